package callback;

/**
 * Told what the user did in the rating dialog.
 */
public interface RatingCallback {
    void onDismiss();

    void onRated(float rating);

    void onNotNow();
}
