/*
 * Does two independent jobs: it builds a folder-by-folder index of device pictures from one
 * MediaStore query, and it decodes thumbnail-size bitmaps on a two-thread pool. Loaded thumbnails
 * go into a process-wide soft-reference cache keyed by path and are delivered through mainHandler.
 * loadImage checks the cache on the calling thread, so a hit calls back at once on that thread,
 * while a miss calls back later on the main thread. The avatar methods are static and need no
 * instance.
 */
package com.soltetia.cartoon.common.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.soltetia.cartoon.bean.FileTraversalBean;
import com.soltetia.cartoon.common.impl.ImageLoadCallback;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片管理
 * <p>
 * Lists the pictures on the device by folder and loads reduced copies of them for the picture
 * picker; also crops avatars round.
 */
public class BitmapUtils {
    /** Longest side, in pixels, of a picture loaded for the picker grid. */
    private static final int THUMB_SIZE = 240;

    /**
     * Two threads cap how many decodes run at once; the pool is shared by every instance.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    /**
     * Shared by every instance; SoftReference lets the collector drop bitmaps under memory
     * pressure. Pool threads write while the main thread reads, so every access locks the map.
     */
    private static final Map<String, SoftReference<Bitmap>> CACHE = new HashMap<>();

    private final Context context;
    /**
     * Posting through the main looper delivers callbacks on the UI thread whichever pool thread
     * decoded.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BitmapUtils(Context context) {
        // The application context avoids holding an Activity; with a null context,
        // loadFileTraversals returns an empty list.
        this.context = context == null ? null : context.getApplicationContext();
    }

    /**
     * The folders holding pictures (from the media store), each with the paths of its pictures,
     * newest first. An empty list when nothing can be read.
     */
    public List<FileTraversalBean> loadFileTraversals() {
        List<FileTraversalBean> result = new ArrayList<>();
        if (context == null) {
            return result;
        }
        // LinkedHashMap keeps folders in order of first appearance; since rows arrive newest
        // first, the folder with the newest picture comes first, and paths inside each folder are
        // newest first.
        Map<String, FileTraversalBean> folders = new LinkedHashMap<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            if (cursor != null) {
                int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(dataIndex);
                    if (StringUtils.isEmpty(path)) {
                        continue;
                    }
                    File file = new File(path);
                    File parent = file.getParentFile();
                    // Rows whose file no longer exists on disk are skipped.
                    if (parent == null || !file.exists()) {
                        continue;
                    }
                    // Keyed by absolute path, so two folders with the same name in different
                    // places stay separate, while filename keeps only the last path segment.
                    FileTraversalBean folder = folders.get(parent.getAbsolutePath());
                    if (folder == null) {
                        folder = new FileTraversalBean();
                        folder.filename = parent.getName();
                        folder.filecontent = new ArrayList<>();
                        folders.put(parent.getAbsolutePath(), folder);
                    }
                    folder.filecontent.add(path);
                }
            }
        } catch (Exception e) {
            // On any error, the folders collected so far are still returned.
            LogUtils.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        result.addAll(folders.values());
        return result;
    }

    /**
     * Decodes a reduced copy of the picture off the main thread and hands it to the callback on
     * the main thread. Pictures loaded before come from memory. Nothing is reported when the
     * file cannot be decoded.
     */
    public void loadImage(final ImageView imageView, final ImageLoadCallback callback,
            final String path) {
        if (StringUtils.isEmpty(path) || callback == null) {
            return;
        }
        // A cache hit calls back synchronously on the calling thread.
        Bitmap cached = fromCache(path);
        if (cached != null) {
            callback.onImageLoaded(imageView, cached);
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Two loads of the same path started before either finishes both decode; the later
                // put replaces the earlier cache entry.
                final Bitmap bitmap = decodeThumbnail(path, THUMB_SIZE);
                if (bitmap == null) {
                    return;
                }
                synchronized (CACHE) {
                    CACHE.put(path, new SoftReference<>(bitmap));
                }
                // The view is handed back unchanged, so a caller whose view was reused for another
                // path can compare before showing the bitmap.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onImageLoaded(imageView, bitmap);
                    }
                });
            }
        });
    }

    private static Bitmap fromCache(String path) {
        synchronized (CACHE) {
            SoftReference<Bitmap> ref = CACHE.get(path);
            Bitmap bitmap = ref == null ? null : ref.get();
            // A recycled bitmap counts as a miss and is evicted, so a cache hit always returns a
            // bitmap that can still be drawn.
            if (bitmap == null || bitmap.isRecycled()) {
                CACHE.remove(path);
                return null;
            }
            return bitmap;
        }
    }

    private static Bitmap decodeThumbnail(String path, int maxSide) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The bounds-only pass fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            // sample doubles while both sides would still be at least maxSide after another
            // halving. For 4000×3000 and 240 it stops at 8, decoding to 500×375. An unreadable
            // file reports -1 sizes, so sample stays 1 and the second decode returns null.
            while (options.outWidth / (sample * 2) >= maxSide && options.outHeight / (sample * 2) >= maxSide) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * A round copy of the picture, cut from its centre, for avatars. Null gives null.
     */
    public static Bitmap toAvatarBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The shorter side becomes the circle's diameter.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // A zero-size picture is returned as is, not copied.
        if (size <= 0) {
            return bitmap;
        }
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawARGB(0, 0, 0, 0);
        // The circle is drawn first as a mask; SRC_IN then keeps picture pixels only where the
        // circle is, leaving the corners transparent.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Centre crop: a 300×200 picture gives size 200, left 50, top 0.
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0,
                size, size), paint);
        return output;
    }

    /**
     * Same as toAvatarBitmap.
     */
    public static Bitmap formatBitmap(Bitmap bitmap) {
        return toAvatarBitmap(bitmap);
    }
}
