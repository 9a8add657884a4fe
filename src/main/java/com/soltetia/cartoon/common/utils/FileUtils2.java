/*
 * Groups stateless file-system helpers: existence and age checks, folder creation and deletion,
 * sorted directory listings, a buffered copy, size totals with unit conversion and display text,
 * and an append-only debug log. Listings and sizes walk java.io.File directly. compareNames sets
 * the order for both listing methods, and closeQuietly closes the streams of both copy and the
 * log. Nothing is cached, so each call reads the disk afresh.
 */
package com.soltetia.cartoon.common.utils;

import com.soltetia.cartoon.base.ManhuarenApplication;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * 文件工具类
 */
public class FileUtils2 {
    /** Size units for getFileSize. */
    public static final int SIZE_TYPE_B = 1;
    public static final int SIZE_TYPE_KB = 2;
    public static final int SIZE_TYPE_MB = 3;
    public static final int SIZE_TYPE_GB = 4;

    /**
     * Name of the debug log inside getFilesDir; writeLog only ever appends to it.
     */
    private static final String LOG_FILE_NAME = "mhr_debug.log";

    private FileUtils2() {
    }

    // ------------------------------------------------------------------ existence

    public static boolean exists(String path) {
        // A null or empty path gives false without touching the disk. All the existence aliases
        // below share this check.
        return !StringUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean isFileExist(String path) {
        return exists(path);
    }

    public static boolean isFileExists(String path) {
        return exists(path);
    }

    /**
     * Whether a file is already at the path (callers use it to skip work that is done).
     */
    public static boolean isExistingFile(String path) {
        // exists alone is also true for a folder; isFile narrows it to regular files.
        return exists(path) && new File(path).isFile();
    }

    /**
     * Whether the file or folder exists and was changed less than the given milliseconds ago.
     */
    public static boolean isModifiedWithin(String path, int millis) {
        if (!exists(path)) {
            return false;
        }
        // A timestamp in the future gives a negative age, which age >= 0 rejects. E.g. with millis
        // 60000, a file changed 30 s ago has age 30000 and gives true.
        long age = System.currentTimeMillis() - new File(path).lastModified();
        return age >= 0 && age < millis;
    }

    // ------------------------------------------------------------------ folders

    /**
     * Creates the folder and its missing parents.
     *
     * @return true when the folder exists afterwards
     */
    public static boolean createDirectory(String path) {
        if (StringUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        // An existing folder returns true before mkdirs is tried, since mkdirs returns false when
        // the folder is already there.
        if (dir.isDirectory()) {
            return true;
        }
        // The second check covers the folder being created by someone else between the isDirectory
        // test and mkdirs.
        return dir.mkdirs() || dir.isDirectory();
    }

    public static void createDirs(String path) {
        createDirectory(path);
    }

    /**
     * Deletes the folder with everything in it.
     */
    public static boolean deleteDirectory(String path) {
        // Unlike deleteFile below, this goes to FileUtils, so it also removes folders recursively,
        // and an empty path gives true there.
        return FileUtils.deleteFile(path);
    }

    /**
     * Deletes one file; a folder is left alone.
     */
    public static boolean deleteFile(String path) {
        if (StringUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // isFile makes folders and missing paths give false without deleting anything.
        return file.isFile() && file.delete();
    }

    /**
     * The paths of the files directly in a folder, in the order of their names with numbers
     * compared by value ("2.jpg" before "10.jpg"). Null when the folder does not exist.
     */
    public static ArrayList<String> listFiles(String dirPath) {
        if (StringUtils.isEmpty(dirPath)) {
            return null;
        }
        File[] files = new File(dirPath).listFiles();
        // File.listFiles gives null for a missing path, for a path that is not a folder and on an
        // I/O error, so all of these return null here.
        if (files == null) {
            return null;
        }
        // All entries are sorted, including folders; the loop below then drops the folders, so the
        // result holds only regular files in sorted order.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return compareNames(a.getName(), b.getName());
            }
        });
        ArrayList<String> paths = new ArrayList<>();
        for (File file : files) {
            if (file.isFile()) {
                paths.add(file.getAbsolutePath());
            }
        }
        return paths;
    }

    /**
     * The names of the visible sub-folders of a folder, sorted; an empty list when there are
     * none or the folder cannot be read.
     */
    public static ArrayList<String> listSubfolderNames(String dirPath) {
        ArrayList<String> names = new ArrayList<>();
        if (StringUtils.isEmpty(dirPath)) {
            return names;
        }
        File[] files = new File(dirPath).listFiles();
        if (files == null) {
            return names;
        }
        for (File file : files) {
            // Names starting with a dot are skipped as hidden.
            if (file.isDirectory() && !file.getName().startsWith(".")) {
                names.add(file.getName());
            }
        }
        Collections.sort(names, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return compareNames(a, b);
            }
        });
        return names;
    }

    /**
     * Compares names with their leading numbers by value, then case-insensitively.
     */
    private static int compareNames(String a, String b) {
        long na = leadingNumber(a);
        long nb = leadingNumber(b);
        // Numeric order applies only when both names start with digits and their numbers differ.
        // E.g. "2.jpg" against "10.jpg" compares 2 with 10. "02.jpg" against "2.jpg" gives 2 for
        // both and falls back to text order, and so does "a" against "1".
        if (na >= 0 && nb >= 0 && na != nb) {
            return na < nb ? -1 : 1;
        }
        return a.compareToIgnoreCase(b);
    }

    private static long leadingNumber(String name) {
        int end = 0;
        // At most 18 digits are read, so the value always fits in a long; longer digit runs are
        // compared on their first 18 digits only.
        while (end < name.length() && end < 18 && Character.isDigit(name.charAt(end))) {
            end++;
        }
        // -1 marks a name with no leading digit, which compareNames treats as non-numeric.
        return end == 0 ? -1 : Long.parseLong(name.substring(0, end));
    }

    // ------------------------------------------------------------------ copy

    /**
     * Copies a file, creating the target's folder.
     *
     * @return true when the whole file was copied
     */
    public static boolean copyFile(String fromPath, String toPath) {
        // The source must be a regular file; a folder or a missing path fails at once.
        if (!isExistingFile(fromPath) || StringUtils.isEmpty(toPath)) {
            return false;
        }
        File target = new File(toPath);
        File parent = target.getParentFile();
        // If the target's folder cannot be created, the copy fails before any file is opened.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(fromPath);
            // FileOutputStream truncates an existing target, so copying over an older file
            // replaces its contents.
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            // A failure after the target was opened leaves whatever was written so far in that
            // file; the false result is the only signal.
            LogUtils.e(e);
            return false;
        } finally {
            // Both streams close in finally whether or not the copy succeeded. Close errors are
            // ignored, so the result is settled by the flush above.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    // ------------------------------------------------------------------ sizes

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        // A file counts its length. A folder adds up its children recursively, and an unreadable
        // folder, whose list is null, counts as 0.
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * The size of a file or folder in the given unit (SIZE_TYPE_B, _KB, _MB or _GB), rounded to
     * two decimals.
     */
    public static double getFileSize(String path, int sizeType) {
        long bytes = StringUtils.isEmpty(path) ? 0 : sizeOf(new File(path));
        double value;
        switch (sizeType) {
            case SIZE_TYPE_KB:
                value = bytes / 1024d;
                break;
            case SIZE_TYPE_MB:
                value = bytes / 1048576d;
                break;
            case SIZE_TYPE_GB:
                value = bytes / 1073741824d;
                break;
            case SIZE_TYPE_B:
            // An unknown sizeType falls through and gives bytes.
            default:
                value = bytes;
                break;
        }
        // The value is rounded half-up to two decimals, e.g. 1000 bytes in SIZE_TYPE_KB is
        // 0.9765625 and gives 0.98.
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * The size of everything below a folder, formatted like formatFileSize.
     */
    public static String getFolderSize(String path) {
        return formatFileSize(StringUtils.isEmpty(path) ? 0 : sizeOf(new File(path)));
    }

    /**
     * A byte count for display, e.g. 0 gives "0B", 1536 gives "1.50KB", 3145728 gives "3.00MB".
     */
    public static String formatFileSize(long bytes) {
        // DecimalFormat built from a pattern uses the default locale's symbols, so the decimal
        // separator can be a comma on some devices.
        DecimalFormat df = new DecimalFormat("0.00");
        if (bytes <= 0) {
            return "0B";
        } else if (bytes < 1024) {
            return bytes + "B";
        } else if (bytes < 1048576) {
            return df.format(bytes / 1024d) + "KB";
        } else if (bytes < 1073741824) {
            return df.format(bytes / 1048576d) + "MB";
        }
        // There is no unit above GB, e.g. 2 TB shows as "2048.00GB".
        return df.format(bytes / 1073741824d) + "GB";
    }

    /**
     * A size with two decimals, e.g. 3.456 gives "3.46".
     */
    public static String formatSize(double size) {
        return new DecimalFormat("0.00").format(size);
    }

    // ------------------------------------------------------------------ debug log

    /**
     * Appends a time-stamped line to the debug log in the app's files folder.
     */
    public static void writeLog(String message) {
        ManhuarenApplication app = ManhuarenApplication.getInstance();
        // With no application instance the line is dropped silently.
        if (app == null) {
            return;
        }
        BufferedWriter writer = null;
        try {
            // FileWriter with append set to true adds to the end of the file and creates it on
            // first use.
            writer = new BufferedWriter(new FileWriter(new File(app.getFilesDir(), LOG_FILE_NAME),
                    true));
            // A new SimpleDateFormat is made per call because that class is not thread-safe, so
            // one shared instance could not serve concurrent callers.
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS",
                    Locale.US).format(new Date()));
            writer.write(" ");
            writer.write(StringUtils.nullToEmpty(message));
            writer.newLine();
        } catch (IOException e) {
            LogUtils.e(e);
        } finally {
            // Closing the BufferedWriter flushes the line to the file; until then it sits in the
            // buffer.
            closeQuietly(writer);
        }
    }
}
