// Stands in for the image servers of the app's API (covers, chapter pages, head images, banners):
// writes plain solid-colour PNG files that the API stand-in serves at its /img/... paths, and the
// digit pictures of its picture verification codes.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Builds PNG bytes in memory: solid fills and scaled 3 x 5 digit pictures become an array of
 * 0xRRGGBB pixels, which encode turns into one compressed IDAT chunk of 8-bit RGB rows, each row
 * led by a zero filter byte, placed between the signature, IHDR and IEND, with every chunk closed
 * by its CRC-32.
 */
final class Png {

    private Png() {
    }

    /**
     * A width x height PNG (8-bit RGB) filled with one colour (0xRRGGBB).
     */
    static byte[] solid(int width, int height, int rgb) {
        int[] pixels = new int[width * height];
        java.util.Arrays.fill(pixels, rgb);
        return encode(width, height, pixels);
    }

    /** 3 x 5 pixel digits 0-9, one row of three bits per line. */
    private static final int[][] DIGITS = {
            {7, 5, 5, 5, 7}, {2, 6, 2, 2, 7}, {7, 1, 7, 4, 7}, {7, 1, 7, 1, 7}, {5, 5, 7, 1, 1},
            {7, 4, 7, 1, 7}, {7, 4, 7, 5, 7}, {7, 1, 1, 1, 1}, {7, 5, 7, 5, 7}, {7, 5, 7, 1, 7}};

    /**
     * The digits of code drawn dark on a light background (a picture verification code), each
     * pixel of the 3 x 5 font scale x scale large.
     */
    static byte[] digits(String code, int scale) {
        int cols = code.length() * 4 + 1;
        int width = cols * scale, height = 7 * scale;
        int[] pixels = new int[width * height];
        java.util.Arrays.fill(pixels, 0xeef2f6);
        for (int i = 0; i < code.length(); i++) {
            int d = code.charAt(i) - '0';
            if (d < 0 || d > 9) {
                continue;
            }
            for (int row = 0; row < 5; row++) {
                for (int bit = 0; bit < 3; bit++) {
                    if ((DIGITS[d][row] & (4 >> bit)) == 0) {
                        continue;
                    }
                    int x0 = (1 + i * 4 + bit) * scale, y0 = (1 + row) * scale;
                    for (int y = y0; y < y0 + scale; y++) {
                        for (int x = x0; x < x0 + scale; x++) {
                            pixels[y * width + x] = 0x203040;
                        }
                    }
                }
            }
        }
        return encode(width, height, pixels);
    }

    static byte[] encode(int width, int height, int[] pixels) {
        try {
            Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            byte[] row = new byte[1 + width * 3];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int rgb = pixels[y * width + x];
                    row[1 + x * 3] = (byte) (rgb >> 16);
                    row[2 + x * 3] = (byte) (rgb >> 8);
                    row[3 + x * 3] = (byte) rgb;
                }
                deflater.setInput(row);
                while (!deflater.needsInput()) {
                    int n = deflater.deflate(buf);
                    raw.write(buf, 0, n);
                }
            }
            deflater.finish();
            while (!deflater.finished()) {
                int n = deflater.deflate(buf);
                raw.write(buf, 0, n);
            }
            deflater.end();

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(out);
            data.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(ihdr);
            h.writeInt(width);
            h.writeInt(height);
            h.writeByte(8);  // bit depth
            h.writeByte(2);  // colour type RGB
            h.writeByte(0);
            h.writeByte(0);
            h.writeByte(0);
            chunk(data, "IHDR", ihdr.toByteArray());
            chunk(data, "IDAT", raw.toByteArray());
            chunk(data, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] body) throws IOException {
        byte[] name = type.getBytes("US-ASCII");
        out.writeInt(body.length);
        out.write(name);
        out.write(body);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(body);
        out.writeInt((int) crc.getValue());
    }
}
