/*
 * Font resource id of the app font, the default of AppState.appFont.
 */
package app.resources;

public abstract class FontIds {
    public static int appFont = R.font.app_font;
}
