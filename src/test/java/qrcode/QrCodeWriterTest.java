/*
 * Checks that QrCodeWriter builds a BitMatrix of the requested size, and that ZXing's QRCodeReader
 * reads it back with the same text and error-correction level. It also checks that bad input is
 * refused. read turns the matrix into black-and-white pixels and decodes it as a pure barcode.
 */
package qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import java.util.Map;
import org.junit.Test;

public class QrCodeWriterTest {

    /**
     * Set modules become black and the rest white; PURE_BARCODE tells the reader the image holds
     * only the code.
     */
    private static Result read(BitMatrix m) throws Exception {
        int w = m.getWidth(), h = m.getHeight();
        int[] px = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                px[y * w + x] = m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)));
        return new QRCodeReader().decode(bitmap, Map.of(DecodeHintType.PURE_BARCODE, true));
    }

    @Test
    public void encodesTextThatReadsBack() throws Exception {
        QrCodeWriter writer = new QrCodeWriter();
        // The 120 by 100 size is kept exactly, and with no hints the level read back is L.
        BitMatrix big = writer.encode("https://example.org/a?b=1", BarcodeFormat.QR_CODE, 120, 100, null);
        assertEquals(120, big.getWidth());
        assertEquals(100, big.getHeight());
        assertEquals("https://example.org/a?b=1", read(big).getText());
        assertEquals("L", read(big).getResultMetadata().get(ResultMetadataType.ERROR_CORRECTION_LEVEL));

        // Size 0: the code (21 modules, version 1) plus the MARGIN hint's quiet zone on each side.
        BitMatrix small = writer.encode("HELLO 42", BarcodeFormat.QR_CODE, 0, 0,
                Map.of(EncodeHintType.MARGIN, 2, EncodeHintType.ERROR_CORRECTION, "H"));
        // 21 modules plus 2 of margin on each side is 25; rows and columns 1 and 23 lie in that
        // margin, so none of their modules is set.
        assertEquals(25, small.getWidth());
        for (int i = 0; i < 25; i++) {
            assertFalse(small.get(1, i) || small.get(i, 1) || small.get(23, i) || small.get(i, 23));
        }
        Result r = read(small);
        assertEquals("HELLO 42", r.getText());
        assertEquals("H", r.getResultMetadata().get(ResultMetadataType.ERROR_CORRECTION_LEVEL));
    }

    @Test
    public void refusesEmptyTextWrongFormatNegativeSizeAndBadHints() {
        QrCodeWriter writer = new QrCodeWriter();
        // Empty text, a format other than QR_CODE, a negative size and an unknown level name each
        // give IllegalArgumentException; a MARGIN that is not a number gives
        // NumberFormatException.
        assertThrows(IllegalArgumentException.class, () -> writer.encode("", BarcodeFormat.QR_CODE, 10, 10, null));
        assertThrows(IllegalArgumentException.class, () -> writer.encode("a", BarcodeFormat.AZTEC, 10, 10, null));
        assertThrows(IllegalArgumentException.class, () -> writer.encode("a", BarcodeFormat.QR_CODE, -1, 10, null));
        assertThrows(IllegalArgumentException.class, () -> writer.encode("a", BarcodeFormat.QR_CODE, 10, 10,
                Map.of(EncodeHintType.ERROR_CORRECTION, "X")));
        assertThrows(NumberFormatException.class, () -> writer.encode("a", BarcodeFormat.QR_CODE, 10, 10,
                Map.of(EncodeHintType.MARGIN, "wide")));
    }
}
