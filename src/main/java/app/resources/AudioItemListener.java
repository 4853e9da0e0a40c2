package app.resources;

public interface AudioItemListener {
    void onItemShare(AudioItem item);
    void onItemOpen(AudioItem item);
    void onItemDelete(AudioItem item);
    /**
     * Only the rename callback also receives the item's position.
     */
    void onItemRename(AudioItem item, int position);
}
