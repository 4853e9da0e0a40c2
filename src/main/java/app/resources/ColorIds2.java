/*
 * Color resource ids kept in static fields, so screens read these colors through this class
 * instead of R.
 */
package app.resources;

public abstract class ColorIds2 {
    public static int languageText = R.color.languageText;
    public static int progressTint = R.color.progressTint;
    public static int selectedText = R.color.selectedText;
    public static int unselectedText = R.color.unselectedText;
    public static int video_color_white = R.color.video_color_white;
}
