package app.animation;

/**
 * How the page indicator animates a change of the selected item. The order matches the
 * indicator's animationType attribute values.
 */
public enum AnimationType {
    NONE, COLOR, SCALE, WORM, SLIDE, FILL, THIN_WORM, DROP, SWAP, SCALE_DOWN
}
