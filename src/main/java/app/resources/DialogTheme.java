/*
 * Style resource ids for the base dialog and the progress dialog.
 */
package app.resources;

public abstract class DialogTheme {
    public static int baseDialog = R.style.baseDialog;
    public static int progressDialogTheme = R.style.progressDialogTheme;
}
