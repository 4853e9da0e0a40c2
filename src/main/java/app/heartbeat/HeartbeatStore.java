package app.heartbeat;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Keeps heartbeats in shared preferences named after the persistence key: for each user agent the
 * set of days on which one was stored, at most one day entry per day over all agents.
 */
public class HeartbeatStore {
    private static final String LAST_STORED_DATE = "last-used-date";
    private static final String GLOBAL = "fire-global";

    private final SharedPreferences prefs;
    private long checkedGlobalMillis;

    public HeartbeatStore(Context context, String persistenceKey) {
        prefs = context.getSharedPreferences("heartbeat_" + persistenceKey, Context.MODE_PRIVATE);
    }

    private static String formatDate(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    public synchronized void storeHeartbeat(long millis, String userAgent) {
        String date = formatDate(millis);
        SharedPreferences.Editor editor = prefs.edit();
        if (date.equals(prefs.getString(LAST_STORED_DATE, ""))) {
            // Today is stored already (or was sent and cleared): it only moves to this agent if
            // another agent holds it.
            String holder = null;
            for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
                if (entry.getValue() instanceof Set && ((Set<?>) entry.getValue()).contains(date)) {
                    holder = entry.getKey();
                }
            }
            if (holder == null || holder.equals(userAgent)) {
                return;
            }
            Set<String> old = new HashSet<>(prefs.getStringSet(holder, new HashSet<>()));
            old.remove(date);
            editor.putStringSet(holder, old);
        }
        Set<String> dates = new HashSet<>(prefs.getStringSet(userAgent, new HashSet<>()));
        dates.add(date);
        editor.putStringSet(userAgent, dates).putString(LAST_STORED_DATE, date).commit();
    }

    public synchronized List<HeartbeatRecord> getRecords() {
        List<HeartbeatRecord> records = new ArrayList<>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (entry.getValue() instanceof Set && !((Set<?>) entry.getValue()).isEmpty()) {
                records.add(new HeartbeatRecord(entry.getKey(), new ArrayList<>((Set<String>) entry.getValue())));
            }
        }
        return records;
    }

    /**
     * Drops the stored days; the last stored date stays, so no second heartbeat is stored today.
     */
    public synchronized void clearRecords() {
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (entry.getValue() instanceof Set) {
                editor.remove(entry.getKey());
            }
        }
        editor.commit();
    }

    /**
     * True when no global heartbeat was sent on the UTC day of millis; markGlobalSent records that
     * time.
     */
    public synchronized boolean shouldSendGlobal(long millis) {
        checkedGlobalMillis = millis;
        return !prefs.contains(GLOBAL) || !formatDate(prefs.getLong(GLOBAL, -1)).equals(formatDate(millis));
    }

    public synchronized void markGlobalSent() {
        prefs.edit().putLong(GLOBAL, checkedGlobalMillis).commit();
    }
}
