// Stand-in for mobile-ffmpeg 4.4 (com.arthenica.mobileffmpeg.Config), whose native code can't run on the JVM.
package com.arthenica.mobileffmpeg;

import android.util.Log;

/** Holds the statistics callback, the last statistics and the last command's output. */
public class Config {
    static final String TAG = "mobile-ffmpeg";
    private static StatisticsCallback statisticsCallback;
    private static Statistics lastReceivedStatistics;
    static volatile String lastCommandOutput = "";

    public static void enableStatisticsCallback(StatisticsCallback callback) {
        statisticsCallback = callback;
    }

    /** Writes the last command's output to the log. */
    public static void printLastCommandOutput(int logPriority) {
        for (String line : lastCommandOutput.split("\n")) {
            Log.println(logPriority, TAG, line);
        }
    }

    /** Forgets the last received statistics. */
    public static void resetStatistics() {
        lastReceivedStatistics = null;
    }

    static void statistics(long executionId, int timeMs) {
        Statistics statistics = new Statistics(executionId, timeMs);
        lastReceivedStatistics = statistics;
        StatisticsCallback callback = statisticsCallback;
        if (callback != null) callback.apply(statistics);
    }
}
