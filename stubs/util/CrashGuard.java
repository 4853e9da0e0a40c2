// Stands for the Facebook Android SDK's crash shield (CrashShieldHandler): an object whose code threw
// is flagged and skipped from then on, and the throwable is reported to the log instead of thrown.
package util;

import android.util.Log;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class CrashGuard {
    private static final Set<Object> crashingObjects = Collections.synchronizedSet(
            Collections.newSetFromMap(new WeakHashMap<>()));

    private CrashGuard() {
    }

    public static boolean isObjectCrashing(Object o) {
        return crashingObjects.contains(o);
    }

    public static void handleThrowable(Throwable e, Object o) {
        crashingObjects.add(o);
        Log.e("CrashGuard", "Disabled " + o.getClass().getName() + " after a failure", e);
    }
}
