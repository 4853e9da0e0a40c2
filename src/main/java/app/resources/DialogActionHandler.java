/*
 * Callback invoked when a delete has been confirmed.
 */
package app.resources;

public interface DialogActionHandler {
    void onDeleteConfirmed();
}
