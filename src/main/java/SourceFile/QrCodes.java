package SourceFile;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Hashtable;

import org.apache.log4j.Logger;

public class QrCodes {
    static {
        Logger.getLogger(QrCodes.class);
    }

    /**
     * Encode the given <code>url</code> into an image with the given <code>size</code>.
     *
     * @param url  The URL to encode
     * @param size The size of the output. 100 will return a 100x100 bitmap.
     * @return The QR code bitmap.
     * @throws Exception when encoding fails
     */
    public static BitMatrix encodeQrCode(String url, int size)
            throws Exception {
        Hashtable hints = new Hashtable();
        // Level M allows about 15% of the code to be damaged and still read.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
        QRCodeWriter writer = new QRCodeWriter();
        // size is used for both width and height, so the matrix is always square.
        return writer.encode(url, BarcodeFormat.QR_CODE, size, size, hints);
    }

    /**
     * A simple method to render a QR <code>code</code> on
     * Graphics2D <code>g2</code>, one pixel per module.
     *
     * @param code The code to draw
     * @param g2   The Graphics2D on which to draw the code
     */
    public static void drawQrCode(BitMatrix code, Graphics2D g2) {
        // Draws at the origin, one pixel per matrix cell, covering w by h pixels.
        int w = code.getWidth();
        int h = code.getHeight();
        // The background is filled white first, so only the set cells need painting.
        g2.setColor(Color.WHITE);
        g2.fillRect(0, 0, w, h);
        g2.setColor(Color.BLACK);
        for (int i = 0; i < w; i++) {
            for (int j = 0; j < h; j++) {
                if (code.get(i, j)) {
                    g2.fillRect(i, j, 1, 1);
                }
            }
        }
    }
}
