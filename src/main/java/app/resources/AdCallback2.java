package app.resources;

public interface AdCallback2 {
    void onItemClicked(AudioItem clicked);
    void onItemFailed(AudioItem failed);
    void onItemLoaded(AudioItem loaded);
    /**
     * Only the shown callback also receives lastNativeIndex.
     */
    void onItemShown(AudioItem shown, int lastNativeIndex);
}
