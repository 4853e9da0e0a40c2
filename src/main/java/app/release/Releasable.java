package app.release;

/**
 * Marks a holder that releases what it is handed.
 */
public interface Releasable {
}
