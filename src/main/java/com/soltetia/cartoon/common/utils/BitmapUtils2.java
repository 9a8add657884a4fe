/*
 * Static helpers that convert pictures between Bitmap, JPEG bytes, streams, files and Drawables.
 * compressToLimit is the only one with a loop; compressBitmap and compressToStream just forward to
 * other methods.
 */
package com.soltetia.cartoon.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import com.soltetia.cartoon.base.ManhuarenApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片压缩与转换
 */
public class BitmapUtils2 {

    private BitmapUtils2() {
    }

    /**
     * A copy scaled to the given size. Null or a non-positive size gives the picture unchanged.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        // Passing true filters while scaling, which smooths the result.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * The picture as JPEG bytes of the given quality (0-100), to upload. Null gives null.
     */
    public static InputStream toInputStream(Bitmap bitmap, int quality) {
        if (bitmap == null) {
            return null;
        }
        // The whole JPEG is held in memory; a stream over a byte array needs no closing.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    public static InputStream compressToStream(Bitmap bitmap, int quality) {
        return toInputStream(bitmap, quality);
    }

    /**
     * Lowers the JPEG quality step by step until the picture fits in maxBytes (or the quality
     * reaches 10), and returns the picture decoded from that JPEG. When savePath is not empty
     * the JPEG is also written there.
     */
    public static Bitmap compressBitmap(Bitmap bitmap, int maxBytes, String savePath) {
        // The int limit widens to long.
        return compressToLimit(bitmap, maxBytes, savePath);
    }

    public static Bitmap compressToLimit(Bitmap bitmap, long maxBytes, String savePath) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Example: 900 KB at quality 100 with a 300 KB limit tries 90, 80 and so on, and stops at
        // the first quality under the limit; there are at most ten compress passes, from 100 down
        // to 10.
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // The loop stops at quality 10 even when the JPEG is still over the limit, so the result
        // can exceed maxBytes.
        while (out.size() > maxBytes && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        byte[] bytes = out.toByteArray();
        // A failed write is only logged; the decoded picture is still returned.
        if (!StringUtils.isEmpty(savePath)) {
            FileOutputStream fos = null;
            try {
                File file = new File(savePath);
                // A failed mkdirs shows up as the FileOutputStream's IOException, which is caught
                // below.
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                fos = new FileOutputStream(file);
                fos.write(bytes);
            } catch (IOException e) {
                LogUtils.e(e);
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
            }
        }
        // Decoding the JPEG gives a new bitmap that carries the compression loss, not the input
        // bitmap; JPEG also drops transparency.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * A drawable of a picture sent as Base64 text (a "data:image/...;base64," prefix is
     * allowed). Null when the text is empty or not a picture.
     */
    public static Drawable toDrawable(String base64Image) {
        if (StringUtils.isEmpty(base64Image)) {
            return null;
        }
        String data = base64Image;
        // Only text starting with "data:" loses everything up to the first comma, so
        // "data:image/png;base64,AAAA" decodes "AAAA"; other text is decoded whole.
        int comma = data.indexOf(',');
        if (data.startsWith("data:") && comma > 0) {
            data = data.substring(comma + 1);
        }
        try {
            return toDrawable(Base64.decode(data, Base64.DEFAULT));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * A drawable of picture bytes; null when they are not a picture.
     */
    public static Drawable toDrawable(byte[] imageBytes) {
        if (imageBytes == null || imageBytes.length == 0) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        if (bitmap == null) {
            return null;
        }
        // The application's resources give the drawable the screen density.
        return new BitmapDrawable(ManhuarenApplication.getInstance().getResources(), bitmap);
    }
}
