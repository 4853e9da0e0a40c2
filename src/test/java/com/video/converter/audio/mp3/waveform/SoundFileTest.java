/*
 * Checks that SoundFile decodes audio made by ffmpeg into frames whose count, samples per frame
 * and sample rate add up to the real length, and whose gains follow the loudness. decode makes a
 * ten-second tone that steps from quiet to loud and runs both checks, so every format case gets
 * them. Unsupported names give null, while supported names holding other bytes throw IOException.
 */
package com.video.converter.audio.mp3.waveform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import testutil.TestMediaStore;

@RunWith(RobolectricTestRunner.class)
public class SoundFileTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A 10 s tone, quiet for 5 s then loud, made by ffmpeg with the given output options. */
    private SoundFile decode(String name, String... options) throws Exception {
        File out = new File(tmp.getRoot(), name);
        String[] head = {"ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=10",
                "-af", "volume='if(lt(t,5),0.1,1)':eval=frame"};
        String[] command = new String[head.length + options.length + 1];
        System.arraycopy(head, 0, command, 0, head.length);
        System.arraycopy(options, 0, command, head.length, options.length);
        command[command.length - 1] = out.getPath();
        TestMediaStore.run(command);
        // The progress callback always answers true.
        SoundFile soundFile = SoundFile.create(out.getPath(), fraction -> true);
        int frames = soundFile.getNumFrames();
        // Frames times samples per frame over the rate is the length: e.g. 383 frames of 1152
        // samples at 44100 Hz is about 10.005 s, within 0.2.
        assertEquals(name, 10.0, (double) frames * soundFile.getSamplesPerFrame() / soundFile.getSampleRate(), 0.2);
        int[] gains = soundFile.getFrameGains();
        // The frame at three quarters lies in the loud half, and the one at one quarter in the
        // quiet half.
        assertTrue(name + " loud half has the larger gains", gains[frames * 3 / 4] > gains[frames / 4]);
        return soundFile;
    }

    @Test
    public void decodesEachSupportedFormatFromItsBytes() throws Exception {
        SoundFile mp3 = decode("a.mp3", "-b:a", "128k");
        assertEquals("MP3", mp3.getFileType());
        assertEquals(44100, mp3.getSampleRate());
        assertEquals(128, mp3.getAvgBitrateKbps(), 3);
        // At 22050 Hz the MP3 is MPEG-2, with 576 samples per frame.
        SoundFile mpeg2 = decode("b.mp3", "-ar", "22050");
        assertEquals(22050, mpeg2.getSampleRate());
        assertEquals(576, mpeg2.getSamplesPerFrame());
        SoundFile wav = decode("c.wav", "-ac", "2");
        assertEquals("WAV", wav.getFileType());
        // Stereo 16-bit PCM at 44100 Hz: 44100 × 16 × 2 = 1,411,200 bit/s, about 1411 kbps.
        assertEquals(1411, wav.getAvgBitrateKbps(), 5);
        assertEquals(48000, decode("d.wav", "-ar", "48000", "-c:a", "pcm_s24le").getSampleRate());
        // An M4A goes through ffmpeg to a WAV, and keeps its own type.
        assertEquals("M4A", decode("g.m4a").getFileType());

        // Unsupported or missing extensions give null; a supported name with other bytes is an error.
        assertNull(SoundFile.create(tmp.newFile("e.flac").getPath(), null));
        assertNull(SoundFile.create(tmp.newFile("noext").getPath(), null));
        File bad = tmp.newFile("f.wav");
        // 2000 zero bytes under a .wav name.
        Files.write(bad.toPath(), new byte[2000]);
        // An empty .ogg also has a supported name but no readable content.
        for (File unreadable : new File[]{bad, tmp.newFile("h.ogg")}) {
            try {
                SoundFile.create(unreadable.getPath(), null);
                fail(unreadable.getName());
            } catch (IOException expected) {
            }
        }
    }
}
