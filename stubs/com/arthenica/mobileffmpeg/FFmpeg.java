// Stand-in for mobile-ffmpeg 4.4 (com.arthenica.mobileffmpeg.FFmpeg), whose native code can't run on the JVM:
// it hands the same arguments to the `ffmpeg` program that the FFMPEG_BINARY environment variable names (the build
// fetches a static one with the AMR-NB encoder, as the library's "audio"/"full" packages have; without the variable,
// the host's `ffmpeg`), runs it in the background (executeAsync) or on the calling thread (execute), reports the time
// reached (parsed from ffmpeg's progress lines) as Statistics, gives the return code to the callback on the main
// thread (as the library's AsyncTask does), and cancels by ending the process.
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FFmpeg {
    public static final int RETURN_CODE_CANCEL = 255;
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+)(?:\\.(\\d+))?");
    private static final AtomicLong nextExecutionId = new AtomicLong(3000);
    private static final Map<Long, Process> running = new ConcurrentHashMap<>();
    private static final Map<Long, Boolean> cancelled = new ConcurrentHashMap<>();
    private static volatile long lastExecutionId;

    /** Starts ffmpeg with these arguments in the background and returns the execution id. */
    public static long executeAsync(String[] arguments, ExecuteCallback callback) {
        final long executionId = nextExecutionId.incrementAndGet();
        lastExecutionId = executionId;
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(() -> {
            final int returnCode = run(executionId, arguments);
            if (callback != null) mainHandler.post(() -> callback.apply(executionId, returnCode));
        }, "mobile-ffmpeg-" + executionId);
        thread.setDaemon(true);
        thread.start();
        return executionId;
    }

    /** Runs ffmpeg with these arguments on the calling thread and returns its return code. */
    public static int execute(String[] arguments) {
        return run(nextExecutionId.incrementAndGet(), arguments);
    }

    private static int run(long executionId, String[] arguments) {
        List<String> command = new ArrayList<>();
        command.add(System.getenv().getOrDefault("FFMPEG_BINARY", "ffmpeg"));
        for (String argument : arguments) command.add(argument);
        int rc;
        StringBuilder output = new StringBuilder();
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            running.put(executionId, process);
            process.getOutputStream().close();
            readOutput(executionId, process.getInputStream(), output);
            rc = process.waitFor();
        } catch (Exception e) {
            output.append(e).append('\n');
            rc = 1;
        } finally {
            running.remove(executionId);
        }
        if (cancelled.remove(executionId) != null) rc = RETURN_CODE_CANCEL;
        Config.lastCommandOutput = output.toString();
        Log.d(Config.TAG, "ffmpeg " + String.join(" ", arguments) + " -> " + rc);
        return rc;
    }

    /** Ends the execution with this id; its callback gets RETURN_CODE_CANCEL. */
    public static void cancel(long executionId) {
        Process process = running.get(executionId);
        if (process != null) {
            cancelled.put(executionId, true);
            process.destroy();
        }
    }

    /** Ends the last started execution. */
    public static void cancel() {
        cancel(lastExecutionId);
    }

    // Progress lines end with '\r', log lines with '\n'; each "time=hh:mm:ss.xx" becomes a Statistics report.
    private static void readOutput(long executionId, InputStream in, StringBuilder output) throws java.io.IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            if (c != '\r' && c != '\n') {
                line.append((char) c);
                continue;
            }
            Matcher m = TIME.matcher(line);
            if (m.find()) {
                String fraction = m.group(4) == null ? "0" : (m.group(4) + "00").substring(0, 3);
                long ms = ((Long.parseLong(m.group(1)) * 60 + Long.parseLong(m.group(2))) * 60
                        + Long.parseLong(m.group(3))) * 1000 + Long.parseLong(fraction);
                Config.statistics(executionId, (int) ms);
            } else if (line.length() > 0) {
                output.append(line).append('\n');
            }
            line.setLength(0);
        }
    }
}
