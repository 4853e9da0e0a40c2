/*
 * Opens an audio file by its extension and turns it into one integer gain per frame, along with
 * the sample rate, the samples per frame and a byte count used for the bitrate. create maps a WAV
 * or MP3 file into memory and hands it to readWav or readMp3. The other listed extensions go
 * through createDecoded, which has ffmpeg write a temporary WAV and then reads that through
 * create. Both readers append through addGain, so getNumFrames, not the array length, is the
 * number of valid gains. A ProgressListener that returns false stops a reader early and keeps the
 * frames read so far.
 */
package com.video.converter.audio.mp3.waveform;

import com.arthenica.mobileffmpeg.FFmpeg;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Reads an audio file into per-frame gains for the waveform. The formats are parsed from their
 * bytes: WAV (PCM 8/16/24/32-bit or 32-bit float) from its samples, MP3 (MPEG 1/2/2.5 layer III)
 * from each frame's header and the global gains of its side information. AAC, M4A, OGG and AMR are
 * decoded by ffmpeg to a temporary WAV, which is read as WAV is.
 */
public class SoundFile {

    /**
     * Both readers call it with the share of the input passed so far, a fraction between 0 and 1.
     */
    public interface ProgressListener {
        /** Returns false to stop reading. */
        boolean reportProgress(double fractionComplete);
    }

    /**
     * WAV audio is cut into frames of this many sample blocks, and each frame yields one gain.
     */
    private static final int WAV_SAMPLES_PER_FRAME = 1024;
    /**
     * Kbps per bitrate index, with the first row for MPEG 1 and the second for MPEG 2 and 2.5;
     * frameLength rejects indexes 0 and 15 before it reads the table.
     */
    private static final int[][] MP3_BITRATES = {
            {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},
            {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}};
    /**
     * MPEG 1 rates per sample-rate index; MPEG 2 halves them and MPEG 2.5 quarters them by a right
     * shift, so 44100 becomes 22050 or 11025.
     */
    private static final int[] MP3_SAMPLE_RATES = {44100, 48000, 32000};
    /**
     * These are compared against the lower-cased extension.
     */
    private static final List<String> DECODED_TYPES = Arrays.asList("aac", "m4a", "ogg", "amr");

    private String fileType;
    private int sampleRate;
    private int channels;
    private int samplesPerFrame;
    private int numFrames;
    /**
     * Grows in addGain and may hold unused slots past numFrames.
     */
    private int[] frameGains = new int[0];
    /**
     * Payload bytes behind the average bitrate: the WAV data chunk, the sum of accepted MP3 frame
     * lengths, or the whole source file for decoded types.
     */
    private long audioBytes;

    /**
     * Returns null for a name without a dot or with an extension that is neither decoded nor WAV
     * or MP3. The whole file is mapped read-only. A mapped buffer starts big-endian, which readMp3
     * needs for frame headers, while the WAV path switches to little-endian first. Parse errors
     * surface as IOException.
     */
    public static SoundFile create(String path, ProgressListener listener) throws IOException {
        String name = new File(path).getName().toLowerCase();
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "";
        if (DECODED_TYPES.contains(ext)) {
            return createDecoded(path, ext, listener);
        }
        if (!ext.equals("wav") && !ext.equals("mp3")) {
            return null;
        }
        SoundFile soundFile = new SoundFile();
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            ByteBuffer bytes = file.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            if (ext.equals("wav")) {
                soundFile.readWav(bytes.order(ByteOrder.LITTLE_ENDIAN), listener);
            } else {
                soundFile.readMp3(bytes, listener);
            }
        }
        return soundFile;
    }

    private static SoundFile createDecoded(String path, String ext, ProgressListener listener) throws IOException {
        // createTempFile already creates the file, so ffmpeg needs -y to write over it.
        File wav = File.createTempFile("decoded", ".wav");
        try {
            // A nonzero return code from ffmpeg becomes an IOException, and the finally block
            // still deletes the temporary file.
            if (FFmpeg.execute(new String[]{"-y", "-i", path, wav.getPath()}) != 0) {
                throw new IOException("ffmpeg could not decode " + path);
            }
            // The temporary name ends in .wav, so this call takes the WAV path and returns a
            // SoundFile or throws, never null.
            SoundFile soundFile = create(wav.getPath(), listener);
            // Type and byte count come from the source file, so getAvgBitrateKbps reports the
            // compressed file's rate rather than that of the decoded PCM.
            soundFile.fileType = ext.toUpperCase(Locale.ROOT);
            soundFile.audioBytes = new File(path).length();
            return soundFile;
        } finally {
            wav.delete();
        }
    }

    public String getFileType() {
        return fileType;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getSamplesPerFrame() {
        return samplesPerFrame;
    }

    public int getNumFrames() {
        return numFrames;
    }

    public int[] getFrameGains() {
        return frameGains;
    }

    /**
     * Bytes times 8 over playing time. Example: 1000 MP3 frames of 1152 samples at 44100 Hz last
     * 26.12 s; with 417,000 bytes that is 3,336,000 bits, about 127,700 bit/s, returned as 127.
     */
    public int getAvgBitrateKbps() {
        if (numFrames == 0) return 0;
        double seconds = (double) numFrames * samplesPerFrame / sampleRate;
        return (int) (audioBytes * 8 / seconds / 1000);
    }

    /**
     * Doubles the capacity when full, starting at 64, so each append costs amortised constant
     * time.
     */
    private void addGain(int gain) {
        if (numFrames == frameGains.length) {
            frameGains = Arrays.copyOf(frameGains, Math.max(64, numFrames * 2));
        }
        frameGains[numFrames++] = gain;
    }

    private void readWav(ByteBuffer in, ProgressListener listener) throws IOException {
        // The file needs at least 12 bytes, with the RIFF tag at offset 0 and the WAVE tag at
        // offset 8, read as little-endian words.
        if (in.limit() < 12 || in.getInt(0) != 0x46464952 || in.getInt(8) != 0x45564157) {
            throw new IOException("Not a RIFF/WAVE file");
        }
        fileType = "WAV";
        int format = 0, bits = 0, blockAlign = 0;
        int pos = 12;
        // Walks the chunk list; each chunk starts with a 4-byte id and a 4-byte size, then its
        // body.
        while (pos + 8 <= in.limit()) {
            int id = in.getInt(pos);
            // Masked into a long so that a size with the top bit set does not turn negative.
            long size = in.getInt(pos + 4) & 0xffffffffL;
            int body = pos + 8;
            if (id == 0x20746d66) { // "fmt "
                format = in.getShort(body) & 0xffff;
                channels = in.getShort(body + 2) & 0xffff;
                sampleRate = in.getInt(body + 4);
                blockAlign = in.getShort(body + 12) & 0xffff;
                bits = in.getShort(body + 14) & 0xffff;
                // Extensible files are judged by their sub-format code, so extensible PCM and
                // float pass the check below just like plain ones.
                if (format == 0xfffe && size >= 26) {
                    format = in.getShort(body + 24) & 0xffff; // extensible: the sub-format's first word
                }
            } else if (id == 0x61746164) { // "data"
                // Stepping through samples needs the block size and channel count, so a data chunk
                // before a usable fmt chunk is rejected.
                if (sampleRate <= 0 || channels <= 0 || blockAlign == 0) {
                    throw new IOException("WAV data before a valid fmt chunk");
                }
                // Accepted are integer PCM of 8, 16, 24 or 32 bits and 32-bit float.
                if (!(format == 1 && (bits == 8 || bits == 16 || bits == 24 || bits == 32)) && !(format == 3 && bits == 32)) {
                    throw new IOException("Unsupported WAV encoding " + format + "/" + bits + " bits");
                }
                // A size that claims more than the file holds is clipped to the end of the file.
                long end = Math.min(in.limit(), body + size);
                audioBytes = end - body;
                // Only the first data chunk is read, and the method returns right after it.
                readPcm(in, body, (int) end, format, bits / 8, blockAlign, listener);
                return;
            }
            // Chunks are padded to an even length, so a 17-byte body moves on to body + 18.
            pos = (int) (body + size + (size & 1));
        }
        throw new IOException("WAV file without data");
    }

    private void readPcm(ByteBuffer in, int start, int end, int format, int width, int blockAlign,
                         ProgressListener listener) {
        samplesPerFrame = WAV_SAMPLES_PER_FRAME;
        // With 16-bit stereo, blockAlign is 4, so each frame spans 4096 bytes.
        int frameBytes = blockAlign * samplesPerFrame;
        for (int frame = start; frame < end; frame += frameBytes) {
            double peak = 0;
            // frameEnd is where the last whole block of this frame starts; the final frame may be
            // shorter but still yields a gain.
            int frameEnd = Math.min(end, frame + frameBytes) - blockAlign;
            for (int block = frame; block <= frameEnd; block += blockAlign) {
                double sum = 0;
                for (int c = 0; c < channels; c++) {
                    // Channel samples lie width bytes apart inside one block.
                    sum += Math.abs(sample(in, block + c * width, format, width));
                }
                // The peak is the loudest block's mean absolute level, 0 to 1. A peak of 0.5 gives
                // a gain of sqrt(16384) = 128, and full scale gives about 181.
                peak = Math.max(peak, sum / channels);
            }
            // Square root of the peak on a 16-bit scale, so quiet parts stay visible.
            addGain((int) Math.sqrt(peak * 32768));
            // Progress is the share of data before this frame; a false answer stops reading and
            // keeps the gains so far.
            if (listener != null && !listener.reportProgress((double) (frame - start) / (end - start))) {
                return;
            }
        }
    }

    /** One sample scaled to -1..1. */
    private static double sample(ByteBuffer in, int at, int format, int width) {
        // Width is bytes per sample; 8-bit samples are unsigned around 128, and the wider integer
        // ones are signed.
        switch (width) {
            case 1:
                return ((in.get(at) & 0xff) - 128) / 128.0;
            case 2:
                return in.getShort(at) / 32768.0;
            case 3:
                // Assembles little-endian 24-bit samples, keeping the top byte signed so the shift
                // carries the sign into the int.
                return ((in.get(at) & 0xff) | (in.get(at + 1) & 0xff) << 8 | in.get(at + 2) << 16) / 8388608.0;
            default:
                // Four-byte samples are either floats clamped to -1..1 or 32-bit integers divided
                // by 2^31.
                return format == 3 ? Math.max(-1, Math.min(1, in.getFloat(at))) : in.getInt(at) / 2147483648.0;
        }
    }

    private void readMp3(ByteBuffer in, ProgressListener listener) throws IOException {
        fileType = "MP3";
        int pos = 0;
        int end = in.limit();
        // An ID3v2 tag at the start: "ID3", version, flags, then a 28-bit syncsafe size.
        if (end >= 10 && in.get(0) == 'I' && in.get(1) == 'D' && in.get(2) == '3') {
            // Frames are searched from just past the tag. Example: size bytes 0, 0, 2, 1 give 2 ×
            // 128 + 1 = 257, so the search starts at 267.
            pos = 10 + ((in.get(6) & 0x7f) << 21 | (in.get(7) & 0x7f) << 14 | (in.get(8) & 0x7f) << 7 | (in.get(9) & 0x7f));
        }
        int lastReport = 0;
        while (pos + 4 <= end) {
            // Big-endian read, since the buffer keeps its mapped byte order.
            int header = in.getInt(pos);
            int length = frameLength(header);
            // A frame counts only where the next one follows it (or the file ends), so stray sync
            // bits in tags or garbage are skipped one byte at a time.
            if (length <= 0 || pos + length > end
                    || (pos + length + 4 <= end && frameLength(in.getInt(pos + length)) <= 0 && numFrames == 0)) {
                // The check for a following header applies only until the first frame is accepted;
                // after that every valid header is taken. A frame that would run past the end is
                // also skipped one byte at a time.
                pos++;
                continue;
            }
            // The version field is 3 for MPEG 1, 2 for MPEG 2 and 0 for MPEG 2.5; frameLength has
            // already refused 1.
            boolean mpeg1 = ((header >> 19) & 3) == 3;
            int rate = MP3_SAMPLE_RATES[(header >> 10) & 3] >> (mpeg1 ? 0 : (((header >> 19) & 3) == 2 ? 1 : 2));
            // Sample rate, frame size and channel count come from the first accepted frame only.
            if (numFrames == 0) {
                sampleRate = rate;
                samplesPerFrame = mpeg1 ? 1152 : 576;
                // Channel mode 3 is mono, and every other mode counts as two channels.
                channels = ((header >> 6) & 3) == 3 ? 1 : 2;
            }
            addGain(maxGlobalGain(in, pos, header, mpeg1));
            audioBytes += length;
            pos += length;
            // Progress is reported only after more than 16384 bytes of input since the last
            // report, not per frame.
            if (listener != null && pos - lastReport > 16384) {
                lastReport = pos;
                if (!listener.reportProgress((double) pos / end)) return;
            }
        }
        // A file with no accepted frame is an error, so a successful read always leaves sampleRate
        // set for the time conversions.
        if (numFrames == 0) {
            throw new IOException("No MP3 frames found");
        }
    }

    /** The byte length of a layer III frame with this header, or 0 if it is not one. */
    private static int frameLength(int header) {
        int version = (header >> 19) & 3;
        int bitrateIndex = (header >> 12) & 15;
        int rateIndex = (header >> 10) & 3;
        // Rejects a header that lacks the 11 sync bits or has the reserved version, a layer other
        // than III, bitrate index 0 or 15, or the reserved sample-rate index.
        if ((header >>> 21) != 0x7ff || version == 1 || ((header >> 17) & 3) != 1
                || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
            return 0;
        }
        boolean mpeg1 = version == 3;
        int bitrate = MP3_BITRATES[mpeg1 ? 0 : 1][bitrateIndex] * 1000;
        int rate = MP3_SAMPLE_RATES[rateIndex] >> (mpeg1 ? 0 : (version == 2 ? 1 : 2));
        int padding = (header >> 9) & 1;
        // Example: MPEG 1 at 128 kbps and 44100 Hz gives 144 × 128000 / 44100 = 417 bytes, plus
        // one when the padding bit is set. MPEG 2 and 2.5 use 72 because their frames hold half as
        // many samples.
        return (mpeg1 ? 144 : 72) * bitrate / rate + padding;
    }

    /** The largest global_gain of the frame's granules and channels, read from its side information. */
    private static int maxGlobalGain(ByteBuffer in, int pos, int header, boolean mpeg1) {
        boolean mono = ((header >> 6) & 3) == 3;
        int nch = mono ? 1 : 2;
        // When the protection bit is 0, a 2-byte CRC follows the header, so side information
        // starts 2 bytes later.
        int sideInfo = pos + 4 + (((header >> 16) & 1) == 0 ? 2 : 0);
        // Bits before the first granule: main_data_begin, private bits and (MPEG 1) scfsi.
        int bit = mpeg1 ? 9 + (mono ? 5 : 3) + 4 * nch : 8 + (mono ? 1 : 2);
        // Side-information bits per granule and channel, and granules per frame: two in MPEG 1,
        // one otherwise.
        int granuleBits = mpeg1 ? 59 : 63;
        int granules = mpeg1 ? 2 : 1;
        int max = 0;
        for (int gr = 0; gr < granules; gr++) {
            for (int ch = 0; ch < nch; ch++) {
                int at = bit + (gr * nch + ch) * granuleBits + 21; // after part2_3_length and big_values
                // global_gain is 8 bits, so each frame's gain is 0 to 255.
                max = Math.max(max, readBits(in, sideInfo, at, 8));
            }
        }
        return max;
    }

    private static int readBits(ByteBuffer in, int base, int bitOffset, int count) {
        int value = 0;
        for (int i = 0; i < count; i++) {
            int b = bitOffset + i;
            // Bits are taken from the most significant end of each byte and stacked into value
            // most significant first.
            value = (value << 1) | ((in.get(base + (b >> 3)) >> (7 - (b & 7))) & 1);
        }
        return value;
    }
}
