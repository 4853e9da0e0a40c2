// Stand-in for mobile-ffmpeg 4.4 (com.arthenica.mobileffmpeg.ExecuteCallback), whose native code can't run on the JVM.
package com.arthenica.mobileffmpeg;

/** Called once when an asynchronous execution ends, with its id and return code (0 = success, 255 = cancelled). */
public interface ExecuteCallback {
    void apply(long executionId, int returnCode);
}
