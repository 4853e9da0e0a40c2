/*
 * Holds string and drawable resource ids as mutable public static ints; the first three are
 * literal numbers, the rest are copied from R.
 */
package app.resources;

public abstract class ColorIds {
    public static int COLOR_7F0F0002 = 2131689474, COLOR_7F0F0003 = 2131689475, COLOR_7F0F0004 = 2131689476;
    public static int b = R.string.b;
    public static int c = R.string.c;
    public static int music_tab_select_1 = R.drawable.music_tab_select_1;
    public static int video_tab_select_1 = R.drawable.video_tab_select_1;
}
