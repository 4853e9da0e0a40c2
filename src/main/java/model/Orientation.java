package model;

/**
 * How the indicator lays out its items.
 */
public enum Orientation {
    HORIZONTAL, VERTICAL
}
