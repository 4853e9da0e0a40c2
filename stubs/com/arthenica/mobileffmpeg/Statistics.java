// Stand-in for mobile-ffmpeg 4.4 (com.arthenica.mobileffmpeg.Statistics), whose native code can't run on the JVM.
package com.arthenica.mobileffmpeg;

/** One progress report of an execution: the time reached in the output, in milliseconds. */
public class Statistics {
    private final long executionId;
    private final int time;

    Statistics(long executionId, int time) {
        this.executionId = executionId;
        this.time = time;
    }

    /** The output time reached, in milliseconds. */
    public int getTime() {
        return time;
    }
}
