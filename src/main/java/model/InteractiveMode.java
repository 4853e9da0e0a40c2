package model;

/**
 * The indicator's interactiveMode attribute, in attribute order.
 */
public enum InteractiveMode {
    On, Off, Auto
}
