package ad;

import android.content.Context;

/**
 * Collects the signals that ad requests carry.
 */
public interface c_2 {
    void a(Context context, boolean testMode, b_2 listener);

    void b(Context context, String adUnitId, zc.d_2 queryInfo, b_2 listener);
}
