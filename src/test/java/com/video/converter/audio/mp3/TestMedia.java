package com.video.converter.audio.mp3;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Test media made at run time with the host's ffmpeg, and a wait for background ffmpeg jobs. */
public final class TestMedia {
    private TestMedia() {
    }

    /** A short video (test pattern and tone) of the given size, in a fresh temp folder. */
    public static File video(String name, String size, int seconds) throws Exception {
        File out = new File(Files.createTempDirectory("media").toFile(), name);
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=" + size + ":rate=10:duration=" + seconds,
                "-f", "lavfi", "-i", "sine=duration=" + seconds, "-shortest", "-pix_fmt", "yuv420p", out.getAbsolutePath());
        return out;
    }

    /** "codec,width,height" of the first stream, as ffprobe reads it. */
    public static String probe(File file) throws Exception {
        return run("ffprobe", "-v", "error", "-select_streams", "0", "-show_entries", "stream=codec_name,width,height",
                "-of", "csv=p=0", file.getAbsolutePath()).trim();
    }

    public static String run(String... command) throws Exception {
        List<String> args = new ArrayList<>(Arrays.asList(command));
        Process p = new ProcessBuilder(args).redirectErrorStream(true).start();
        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IllegalStateException(String.join(" ", args) + ": " + output);
        return output;
    }

    /** Runs the main looper (and its delays) until done holds, for up to 60 s. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }
}
