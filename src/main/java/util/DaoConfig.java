/*
 * Turns a payment code string into a black-and-white CODE_128 barcode bitmap: ZXing builds a bit
 * matrix, every cell is mapped to one ARGB pixel, and the pixels are written into a new bitmap.
 */
package util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws the payment barcodes of the gangu store-barcode channel.
 */
public class DaoConfig {

    /**
     * Encodes contents as a CODE_128 barcode of the given pixel size, black on white.
     */
    public static Bitmap encodeBarcode(String contents, int width, int height) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // MARGIN 0 asks the writer to add no quiet zone of its own, so any white border has to
        // come from the view that shows the bitmap.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 0);
        BitMatrix matrix = new MultiFormatWriter().encode(contents, BarcodeFormat.CODE_128, width, height, hints);

        // The bitmap takes the matrix's own size, not the requested width and height, because
        // ZXing can return a wider matrix when the code needs more modules than the width allows.
        int matrixWidth = matrix.getWidth();
        int matrixHeight = matrix.getHeight();
        int[] pixels = new int[matrixWidth * matrixHeight];
        for (int y = 0; y < matrixHeight; y++) {
            // Pixels are laid out row by row; with a matrix width of 300, cell (5, 2) goes to
            // index 2 * 300 + 5 = 605.
            int offset = y * matrixWidth;
            for (int x = 0; x < matrixWidth; x++) {
                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888);
        // The stride equals the matrix width, so each row of the array lines up with one row of
        // the bitmap.
        bitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);
        return bitmap;
    }
}
