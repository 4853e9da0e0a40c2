/*
 * Dimension resource ids for the bubble thumb's height and width.
 */
package app.resources;

public abstract class BubbleDimenRes {
    public static int bubble_thumb_height = R.dimen.bubble_thumb_height;
    public static int bubble_thumb_width = R.dimen.bubble_thumb_width;
}
