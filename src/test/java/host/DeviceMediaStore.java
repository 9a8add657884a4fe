/*
 * A content provider registered under the media authority so that image queries find real files.
 * query walks external storage recursively and keeps files whose extension maps to an image MIME
 * type. It orders them by modification time and fills a MatrixCursor one cell at a time through
 * value. insert, update and delete change nothing and report nothing done.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The device's media store, which Robolectric lacks: like a phone's media provider after a scan, it
 * answers queries for {@link MediaStore.Images.Media#EXTERNAL_CONTENT_URI} with one row for each
 * picture file (PNG, JPEG, GIF, WebP) held in the device's external storage. Columns: _id, _data,
 * _display_name, mime_type, date_modified (seconds), bucket_display_name (the folder's name).
 * {@link HostSetup} registers it with {@link #install()}, for the start and every test.
 */
public class DeviceMediaStore extends ContentProvider {

    /**
     * The columns returned when the caller passes no projection.
     */
    private static final String[] ALL = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

    /** Makes the media store answer the app's content resolver (authority "media"). */
    public static DeviceMediaStore install() {
        return Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only URIs that start with the external images URI are answered; any other URI gives null
        // rather than an empty cursor.
        if (!uri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())) {
            return null;
        }
        // selection and selectionArgs are never applied; a caller's projection sets which columns
        // appear and in what order.
        String[] columns = projection == null ? ALL : projection;
        List<File> pictures = new ArrayList<File>();
        collect(Environment.getExternalStorageDirectory(), pictures);
        // Only the presence of DESC matters: "date_modified DESC" gives newest first, while null
        // or an ascending order gives oldest first, whatever column is named.
        final boolean newestFirst = sortOrder != null && sortOrder.toUpperCase(Locale.US).contains("DESC");
        Collections.sort(pictures, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Equal times compare as 0, and Collections.sort is stable, so such files keep
                // their listing order.
                int c = Long.compare(a.lastModified(), b.lastModified());
                return newestFirst ? -c : c;
            }
        });
        MatrixCursor cursor = new MatrixCursor(columns);
        for (File f : pictures) {
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                row[i] = value(columns[i], f);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    private static Object value(String column, File f) {
        if (MediaStore.Images.Media._ID.equals(column)) {
            // The cast binds before the mask, so the id is the path's hash with every bit above
            // bit 30 cleared, giving a non-negative long that stays the same for the same path;
            // for example, a hash of -5 becomes 2147483643.
            return (long) f.getAbsolutePath().hashCode() & 0x7fffffffL;
        } else if (MediaStore.Images.Media.DATA.equals(column)) {
            return f.getAbsolutePath();
        } else if (MediaStore.Images.Media.DISPLAY_NAME.equals(column)) {
            return f.getName();
        } else if (MediaStore.Images.Media.MIME_TYPE.equals(column)) {
            return mimeType(f.getName());
        } else if (MediaStore.Images.Media.DATE_MODIFIED.equals(column)) {
            // MediaStore dates are in seconds, so 5,500 ms gives 5.
            return f.lastModified() / 1000;
        } else if (MediaStore.Images.Media.BUCKET_DISPLAY_NAME.equals(column)) {
            // The bucket is the name of the immediate folder, for example Pictures for
            // /sdcard/Pictures/a.png.
            return f.getParentFile().getName();
        }
        // An unknown column reads as null.
        return null;
    }

    private static void collect(File dir, List<File> out) {
        // A null directory, or one whose listFiles returns null, ends that branch without error.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                collect(f, out);
            } else if (mimeType(f.getName()) != null) {
                out.add(f);
            }
        }
    }

    /**
     * The extension is matched without regard to case, so PHOTO.JPEG gives image/jpeg; null marks
     * a file that collect leaves out.
     */
    private static String mimeType(String name) {
        String n = name.toLowerCase(Locale.US);
        if (n.endsWith(".png")) {
            return "image/png";
        } else if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (n.endsWith(".gif")) {
            return "image/gif";
        } else if (n.endsWith(".webp")) {
            return "image/webp";
        }
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/image";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
