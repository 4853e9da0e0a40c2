/*
 * Turns a string into a QR code bit matrix at a requested pixel size. encode checks the contents,
 * format and dimensions, takes the error correction level (default L) and the quiet zone (default
 * 4 modules) from the hints, and hands the text to the ZXing Encoder. scaleMatrix then enlarges
 * each module by one whole-number factor that fits the code plus its quiet zone into the requested
 * size, and centers the result.
 */
package qrcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.QRCode;

import java.util.Map;

/**
 * Encodes a string as a QR code and scales it into a bit matrix with a quiet zone
 */
public final class QrCodeWriter implements Writer {

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
        // Same as the full encode with no hints, so level L and a quiet zone of 4 apply.
        return encode(contents, format, width, height, null);
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map hints) throws WriterException {
        // Null contents throw NullPointerException here rather than IllegalArgumentException.
        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        } else if (format != BarcodeFormat.QR_CODE) {
            throw new IllegalArgumentException("Can only encode QR_CODE, but got " + format);
        } else if (width >= 0 && height >= 0) {
            ErrorCorrectionLevel errorCorrectionLevel = ErrorCorrectionLevel.L;
            int quietZone = 4;
            if (hints != null) {
                if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                    // The hint is read through toString, so either the enum constant or its name
                    // string works; an unknown name makes valueOf throw IllegalArgumentException.
                    errorCorrectionLevel = ErrorCorrectionLevel.valueOf(
                            hints.get(EncodeHintType.ERROR_CORRECTION).toString()
                    );
                }
                if (hints.containsKey(EncodeHintType.MARGIN)) {
                    // Also read through toString, so an Integer or a numeric string works;
                    // anything else throws NumberFormatException.
                    quietZone = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
                }
            }
            return scaleMatrix(Encoder.encode(contents, errorCorrectionLevel, hints), width, height, quietZone);
        } else {
            throw new IllegalArgumentException(
                    "Requested dimensions are too small: " + width + 'x' + height
            );
        }
    }

    private static BitMatrix scaleMatrix(QRCode code, int width, int height, int quietZone) {
        ByteMatrix matrix = code.getMatrix();
        if (matrix == null) {
            throw new IllegalStateException();
        }
        int matrixWidth = matrix.getWidth();
        int matrixHeight = matrix.getHeight();
        int qrWidth = matrixWidth + (quietZone << 1);
        int qrHeight = matrixHeight + (quietZone << 1);
        int outputWidth = Math.max(width, qrWidth);
        int outputHeight = Math.max(height, qrHeight);
        // Worked example: a 21x21 matrix with quiet zone 4 gives qrWidth 29, and for 200x100 the
        // factor is min(200/29, 100/29) = min(6, 3) = 3; with width 0 the output is 29 wide and
        // the factor is 1.
        int multiple = Math.min(outputWidth / qrWidth, outputHeight / qrHeight);
        // Padding centers the bare matrix, so the quiet zone comes from the padding and is at
        // least quietZone times the factor on each side; in the example above, left is (200-63)/2
        // = 68 and top is (100-63)/2 = 18.
        int leftPadding = (outputWidth - (matrixWidth * multiple)) / 2;
        int topPadding = (outputHeight - (matrixHeight * multiple)) / 2;
        BitMatrix output = new BitMatrix(outputWidth, outputHeight);
        int inputY = 0;
        for (int outputY = topPadding; inputY < matrixHeight; outputY += multiple) {
            int inputX = 0;
            for (int outputX = leftPadding; inputX < matrixWidth; outputX += multiple) {
                // Only modules equal to 1 are drawn, each as a factor-by-factor square; all other
                // cells stay clear.
                if (matrix.get(inputX, inputY) == 1) {
                    output.setRegion(outputX, outputY, multiple, multiple);
                }

                ++inputX;
            }

            ++inputY;
        }

        return output;
    }
}
