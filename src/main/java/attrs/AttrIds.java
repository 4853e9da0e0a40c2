/*
 * Holds, as static fields, the page indicator's styleable array and the position of each of its
 * attributes inside that array. Each index only has meaning together with the styleable array, so
 * the two are read as a pair when the view's XML attributes are parsed.
 */
package attrs;

import app.resources.R;

/**
 * The page indicator's styleable and the index of each of its attributes in it.
 */
public abstract class AttrIds {
    /**
     * The attribute set used to read the view's XML attributes. Every index field below is a
     * position inside this array.
     */
    public static int[] styleable = R.styleable.PageIndicatorView;
    public static int count = R.styleable.PageIndicatorView_piv_count;
    /**
     * Index of the piv_select attribute.
     */
    public static int position = R.styleable.PageIndicatorView_piv_select;
    public static int viewPager = R.styleable.PageIndicatorView_piv_viewPager;
    public static int visible = R.styleable.PageIndicatorView_piv_visible;
    public static int fadeEnabled = R.styleable.PageIndicatorView_piv_fadeEnabled;
    public static int drawableRes = R.styleable.PageIndicatorView_piv_drawable;
    /**
     * This field holds the index of the unselected color attribute.
     */
    public static int backgroundColor = R.styleable.PageIndicatorView_piv_unselectedColor;
    public static int selectedColor = R.styleable.PageIndicatorView_piv_selectedColor;
    public static int interactive = R.styleable.PageIndicatorView_piv_interactiveAnimation;
    public static int animationDuration = R.styleable.PageIndicatorView_piv_animationDuration;
    public static int animationType = R.styleable.PageIndicatorView_piv_animationType;
    public static int interactiveMode = R.styleable.PageIndicatorView_piv_interactiveMode;
    public static int autoPlay = R.styleable.PageIndicatorView_piv_autoPlay;
    public static int autoPlayDuration = R.styleable.PageIndicatorView_piv_autoPlayDuration;
    public static int orientation = R.styleable.PageIndicatorView_piv_orientation;
    public static int radius = R.styleable.PageIndicatorView_piv_radius;
    public static int padding = R.styleable.PageIndicatorView_piv_padding;
    public static int scaleFactor = R.styleable.PageIndicatorView_piv_scaleFactor;
    public static int strokeWidth = R.styleable.PageIndicatorView_piv_strokeWidth;
}
