/*
 * Holds two literal resource id numbers as mutable public static ints.
 */
package app.resources;

public abstract class MiscIds {
    public static int VALUE_7F0E0001 = 2131623937, VALUE_7F0E0003 = 2131623939;
}
