/*
 * Reports whether any network of type WIFI or MOBILE is connected by scanning every entry
 * ConnectivityManager returns; connected networks of other types do not count.
 */
package app.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public abstract class NetworkUtils {
    public static boolean isNetworkConnected(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] nets = cm.getAllNetworkInfo();
        boolean wifi = false, mobile = false;
        for (NetworkInfo net : nets) {
            // Type names are matched ignoring case.
            if (net.getTypeName().equalsIgnoreCase("WIFI") && net.isConnected()) {
                wifi = true;
            }
            if (net.getTypeName().equalsIgnoreCase("MOBILE") && net.isConnected()) {
                mobile = true;
            }
        }
        return wifi || mobile;
    }
}
