// Stand-in for mobile-ffmpeg 4.4 (com.arthenica.mobileffmpeg.StatisticsCallback), whose native code can't run on the JVM.
package com.arthenica.mobileffmpeg;

/** Receives the statistics of the running execution. */
public interface StatisticsCallback {
    void apply(Statistics statistics);
}
