package qrcode;

import barcode.BarcodeWriter;
import barcode.CodeFormat;
import barcode.EncodeException;
import barcode.EncodeHint;

import encoder.ByteGrid;
import encoder.QrCode;
import encoder.QrEncoder;

import errorcorrection.ErrorCorrectionLevel;

import java.util.Map;

import matrix.BitGrid;

/**
 * Encodes a string as a QR code and scales it into a bit matrix with a quiet zone
 */
public final class QrCodeWriter implements BarcodeWriter {

    @Override
    public BitGrid encode(String contents, CodeFormat format, int width, int height, Map hints) throws EncodeException {
        // Null contents throw NullPointerException here, not IllegalArgumentException.
        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        } else if (format != CodeFormat.QR_CODE) {
            throw new IllegalArgumentException("Can only encode QR_CODE, but got " + format);
        } else if (width >= 0 && height >= 0) {
            ErrorCorrectionLevel errorCorrectionLevel = ErrorCorrectionLevel.L;
            int quietZone = 4;
            if (hints != null) {
                if (hints.containsKey(EncodeHint.ERROR_CORRECTION)) {
                    // The hint's toString must match an ErrorCorrectionLevel constant name
                    // exactly, otherwise valueOf throws IllegalArgumentException.
                    errorCorrectionLevel = ErrorCorrectionLevel.valueOf((String)
                            hints.get(EncodeHint.ERROR_CORRECTION).toString()
                    );
                }
                if (hints.containsKey(EncodeHint.MARGIN)) {
                    // A non-numeric margin hint throws NumberFormatException.
                    quietZone = Integer.parseInt(hints.get(EncodeHint.MARGIN).toString());
                }
            }
            return scaleMatrix(QrEncoder.encode(contents, errorCorrectionLevel, hints), width, height, quietZone);
        } else {
            throw new IllegalArgumentException(
                    "Requested dimensions are too small: " + width + 'x' + height
            );
        }
    }

    private static BitGrid scaleMatrix(QrCode code, int width, int height, int quietZone) {
        ByteGrid matrix = code.getMatrix();
        if (matrix == null) {
            throw new IllegalStateException();
        }
        int matrixWidth = matrix.getWidth();
        int matrixHeight = matrix.getHeight();
        int qrWidth = matrixWidth + (quietZone << 1);
        int qrHeight = matrixHeight + (quietZone << 1);
        // The output is never smaller than the code plus its quiet zone, even when a smaller size
        // is requested.
        int outputWidth = Math.max(width, qrWidth);
        int outputHeight = Math.max(height, qrHeight);
        // For a 21x21 matrix with quiet zone 4, qrWidth is 29. At 100x100 the multiple is 3, so
        // modules span 63 pixels and leftPadding is (100-63)/2 = 18.
        int multiple = Math.min(outputWidth / qrWidth, outputHeight / qrHeight);
        int leftPadding = (outputWidth - (matrixWidth * multiple)) / 2;
        int topPadding = (outputHeight - (matrixHeight * multiple)) / 2;
        BitGrid output = new BitGrid(outputWidth, outputHeight);
        int inputY = 0;
        for (int outputY = topPadding; inputY < matrixHeight; outputY += multiple) {
            int inputX = 0;
            for (int outputX = leftPadding; inputX < matrixWidth; outputX += multiple) {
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
