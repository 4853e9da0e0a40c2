/*
 * Checks AztecWriter by reading its output back with the ZXing AztecReader. The matrix has the
 * requested size and its text reads back. The layer, charset and error-correction hints change the
 * code as expected. Empty text, another format, an unknown charset, a non-numeric error correction
 * or too many layers throw.
 */
package app.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.EncodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.aztec.AztecReader;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import java.nio.charset.UnsupportedCharsetException;
import java.util.Map;
import org.junit.Test;

public class AztecWriterTest {

    // The writer adds no quiet zone, so the reader gets a white border of 8 pixels around the matrix.
    private static String read(BitMatrix m) throws Exception {
        // 8 pixels on each side, so 16 added to each dimension.
        int w = m.getWidth() + 16, h = m.getHeight() + 16;
        int[] px = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Inside the border, pixel (x, y) shows module (x-8, y-8); set modules are black,
                // all else white.
                boolean on = x >= 8 && y >= 8 && x < w - 8 && y < h - 8 && m.get(x - 8, y - 8);
                px[y * w + x] = on ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        // HybridBinarizer turns the luminance back into bits for the reader.
        return new AztecReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px))))
                .getText();
    }

    @Test
    public void encodesTextThatReadsBack() throws Exception {
        AztecWriter writer = new AztecWriter();
        // Non-square 120x90: the returned matrix takes exactly the requested size, not the code's
        // square module count.
        BitMatrix m = writer.encode("Caf\u00e9 au lait", BarcodeFormat.AZTEC, 120, 90, null);
        assertEquals(120, m.getWidth());
        assertEquals(90, m.getHeight());
        assertEquals("Caf\u00e9 au lait", read(m));

        // Layers hint: 5 full layers make a 37-module code; the UTF-8 hint writes "é" as two bytes,
        // which the reader (ISO-8859-1 without an ECI) gives back as two characters.
        Map<EncodeHintType, Object> hints =
                Map.of(EncodeHintType.AZTEC_LAYERS, 5, EncodeHintType.CHARACTER_SET, "UTF-8");
        // With 0x0 requested the code is not enlarged, so the width equals the 37 modules of 5
        // layers.
        assertEquals(37, writer.encode("R\u00e9sum\u00e9", BarcodeFormat.AZTEC, 0, 0, hints).getWidth());
        BitMatrix utf8 = writer.encode("R\u00e9sum\u00e9", BarcodeFormat.AZTEC, 150, 150, hints);
        // The writer keeps the UTF-8 bytes and the reader maps each byte to one character.
        assertEquals("R\u00c3\u00a9sum\u00c3\u00a9", read(utf8));

        // More error correction needs a bigger code.
        int low = writer.encode("a longer text to encode here", BarcodeFormat.AZTEC, 0, 0,
                Map.of(EncodeHintType.ERROR_CORRECTION, 10)).getWidth();
        // The hint is accepted as an Integer (10) or a numeric String ("80"); a non-numeric String
        // throws NumberFormatException further down.
        int high = writer.encode("a longer text to encode here", BarcodeFormat.AZTEC, 0, 0,
                Map.of(EncodeHintType.ERROR_CORRECTION, "80")).getWidth();
        assertTrue(high > low);
    }

    @Test
    public void refusesEmptyTextWrongFormatAndBadHints() {
        AztecWriter writer = new AztecWriter();
        assertThrows(IllegalArgumentException.class, () -> writer.encode("", BarcodeFormat.AZTEC, 10, 10, null));
        assertThrows(IllegalArgumentException.class, () -> writer.encode("a", BarcodeFormat.QR_CODE, 10, 10, null));
        assertThrows(UnsupportedCharsetException.class, () -> writer.encode("a", BarcodeFormat.AZTEC, 10, 10,
                Map.of(EncodeHintType.CHARACTER_SET, "no-such-charset")));
        assertThrows(NumberFormatException.class, () -> writer.encode("a", BarcodeFormat.AZTEC, 10, 10,
                Map.of(EncodeHintType.ERROR_CORRECTION, "high")));
        // 40 layers is beyond the 32 an Aztec code can hold.
        assertThrows(IllegalArgumentException.class, () -> writer.encode("a", BarcodeFormat.AZTEC, 10, 10,
                Map.of(EncodeHintType.AZTEC_LAYERS, 40)));
    }
}
