/*
 * XML resource id of the remote config default values.
 */
package app.resources;

public abstract class XmlIds {
    public static int remoteConfigDefaults = R.xml.remote_config_defaults;
}
