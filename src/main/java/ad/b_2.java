package ad;

/**
 * Receives the signals collected for ad requests.
 */
public interface b_2 {
    void onSignalsCollected(String signals);
}
