/*
 * Keeps objects as files through Java serialization, either raw or wrapped as Base64 text, in
 * three places: any given path or document Uri, the path ConfigStore.buildConfigPath derives from
 * a file name, and the app's private files folder. Every public read or write funnels into the
 * private helpers writeObject, writeBase64, readObject and readAll, which close the stream they
 * are given whether or not the work succeeds. The typed load, save and clear methods differ only
 * in their fixed file name and in the instanceof check that turns a file holding some other class
 * into null. Failures never throw: they are logged through LogUtils and reported as null or false.
 */
package com.soltetia.cartoon.module.save.file;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.CategoryBean;
import com.soltetia.cartoon.bean.DownInfoBean;
import com.soltetia.cartoon.bean.GetMessageBean;
import com.soltetia.cartoon.bean.GetStartPageAdsBean;
import com.soltetia.cartoon.bean.MHRAnonyUserBean;
import com.soltetia.cartoon.bean.MHRUserBean;
import com.soltetia.cartoon.bean.ReadChapterBean;
import com.soltetia.cartoon.bean.SubcategoryBean;
import com.soltetia.cartoon.bean.UserBean;
import com.soltetia.cartoon.bean.VisiterBean;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.module.manga.MangaPathUtils;
import com.soltetia.cartoon.module.save.ConfigStore;
import com.soltetia.cartoon.module.sync.SyncTimeBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * Objects kept as files with Java serialization, either plain or as Base64 text.
 * <p>
 * Three places are used: any path (the download folders), the config path
 * (ConfigStore.buildConfigPath, under the app's cache root) for data the server can send again,
 * and the app's private files for the signed-in user, the visitor and the sync times. A missing or
 * unreadable file, or one holding another type, reads as null; a failed write returns false.
 */
public class SerializedCache {

    /**
     * These names are the on-disk identity of each stored object, so renaming one leaves the old
     * file behind and makes its reader return null until the next save.
     */
    private static final String CATEGORY_FILE = "CategoryBean";
    private static final String DOWN_INFO_FILE = "DownInfoBean";
    /**
     * A prefix: the message id is appended, so id 7 is stored as GetMessageBean_7 and each id gets
     * its own file.
     */
    private static final String MESSAGE_FILE = "GetMessageBean_";
    /**
     * Also a prefix: readSubcategory(42) and saveSubcategory(42, ...) both use the file name
     * SubcategoryBean_42.
     */
    private static final String SUBCATEGORY_FILE = "SubcategoryBean_";
    private static final String START_PAGE_ADS_FILE = "GetStartPageAdsBean";
    /**
     * This name and the four after it are used only with appFile, so those files sit in the app's
     * private files folder and not on the config path.
     */
    private static final String SYNC_TIME_FILE = "SyncTimeBean";
    private static final String USER_FILE = "UserBean";
    private static final String VISITOR_FILE = "VisiterBean";
    private static final String ANONY_USER_FILE = "MHRAnonyUserBean";
    private static final String MHR_USER_FILE = "MHRUserBean";

    // ------------------------------------------------------------------ any path

    public static boolean fileExists(String path) {
        // A null path or a path naming a directory both give false, so the loaders below return
        // null for them without trying to open anything.
        return path != null && new File(path).isFile();
    }

    /**
     * Returns whatever single object the file holds, of any class; a missing file, a truncated or
     * empty file, or a class that cannot be found all end as null.
     */
    public static Object loadFromFile(String path) {
        if (!fileExists(path)) {
            return null;
        }
        try {
            // readObject closes this FileInputStream together with the ObjectInputStream that
            // wraps it.
            return readObject(new FileInputStream(path));
        } catch (Exception e) {
            LogUtils.e(e);
            return null;
        }
    }

    /**
     * Writes data to path, creating the missing folders first.
     */
    public static boolean saveToFileCreatingDirs(Serializable data, String path) {
        try {
            // openFileCreatingDirs truncates an existing file before writeObject looks at data, so
            // saving null leaves an empty file behind, returns false, and that file then loads as
            // null.
            return writeObject(data, openFileCreatingDirs(path));
        } catch (Exception e) {
            LogUtils.e(e);
            return false;
        }
    }

    /**
     * Writes data to a document (a storage access framework Uri), replacing its content.
     */
    public static boolean saveToUri(Serializable data, Uri uri) {
        try {
            // Mode "wt" opens the document for writing and truncates it; if the resolver hands
            // back a null stream, writeObject returns false.
            return writeObject(data, getContext().getContentResolver().openOutputStream(uri, "wt"));
        } catch (Exception e) {
            LogUtils.e(e);
            return false;
        }
    }

    /**
     * Writes data as Base64 text to path, creating the missing folders first.
     */
    public static boolean saveBase64ToFileCreatingDirs(Serializable data, String path) {
        try {
            // The same truncate-first order as saveToFileCreatingDirs applies here, so a null data
            // or a serialization failure leaves an empty file.
            return writeBase64(data, openFileCreatingDirs(path));
        } catch (Exception e) {
            LogUtils.e(e);
            return false;
        }
    }

    /**
     * Writes data as Base64 text to a document, replacing its content.
     */
    public static boolean saveBase64ToUri(Serializable data, Uri uri) {
        try {
            return writeBase64(data, getContext().getContentResolver().openOutputStream(uri, "wt"));
        } catch (Exception e) {
            LogUtils.e(e);
            return false;
        }
    }

    /**
     * Reads a file written by saveBase64ToFileCreatingDirs or saveBase64ToUri.
     */
    public static Object loadBase64File(String path) {
        if (!fileExists(path)) {
            return null;
        }
        try {
            // The whole file is read into memory before decoding, so its size is bounded only by
            // the heap.
            byte[] text = readAll(new FileInputStream(path));
            // Base64.DEFAULT matches the flag writeBase64 encodes with, and its decoder skips the
            // line breaks that encoding inserts; malformed text throws IllegalArgumentException,
            // which the catch below turns into null.
            byte[] bytes = Base64.decode(text, Base64.DEFAULT);
            return readObject(new ByteArrayInputStream(bytes));
        } catch (Exception e) {
            LogUtils.e(e);
            return null;
        }
    }

    // ------------------------------------------------------------------ downloaded chapters

    /**
     * The file of one downloaded page.
     */
    public static String pageFileUrl(int mangaId, int sectionId, int pageIndex) {
        // Only delegates; the layout of page files belongs to MangaPathUtils.
        return MangaPathUtils.getMangaxFilePath(mangaId, sectionId, pageIndex);
    }

    /**
     * The folder of one downloaded chapter, ending with a separator.
     */
    public static String readChapterFilePath(int mangaId, int sectionId) {
        // The ids are appended after whatever getMangaDownloadDir returns, so mangaId 12 and
        // sectionId 34 give that folder followed by 12, a separator, 34 and a closing separator.
        return MangaPathUtils.getMangaDownloadDir(mangaId, sectionId) + mangaId + File.separator
                + sectionId + File.separator;
    }

    /**
     * Stores the chapter description next to the downloaded pages (ConfigStore.saveReadChapter).
     */
    public static boolean saveReadChapterAt(ReadChapterBean bean, int mangaId, int sectionId) {
        // Only forwards to ConfigStore, so the chapter file's place and format are decided there,
        // not by this class's helpers.
        return ConfigStore.saveReadChapter(bean, mangaId, sectionId);
    }

    /**
     * Reads what saveReadChapterAt stored.
     */
    public static ReadChapterBean loadReadChapterAt(int mangaId, int sectionId) {
        return ConfigStore.getCachedReadChapter(mangaId, sectionId);
    }

    // ------------------------------------------------------------------ config path

    public static Serializable loadFromConfigPath(String filename) {
        // Non-Serializable results are mapped to null as well, keeping the declared return type
        // Serializable without an unchecked cast.
        return asSerializable(loadFromFile(ConfigStore.buildConfigPath(filename)));
    }

    /**
     * Same as {@link #loadFromConfigPath(String)}.
     */
    public static Serializable readFromConfigPath(String filename) {
        return loadFromConfigPath(filename);
    }

    /**
     * Same as {@link #loadFromConfigPath(String)}.
     */
    public static Serializable read(String filename) {
        return loadFromConfigPath(filename);
    }

    public static boolean saveToConfigPath(Serializable data, String filename) {
        // The folders above the config file are created on demand, so the first save works even
        // before the cache root exists.
        return saveToFileCreatingDirs(data, ConfigStore.buildConfigPath(filename));
    }

    /**
     * Same as {@link #saveToConfigPath(Serializable, String)}.
     */
    public static boolean save(Serializable data, String filename) {
        return saveToConfigPath(data, filename);
    }

    public static CategoryBean loadCategory() {
        Object data = loadFromConfigPath(CATEGORY_FILE);
        // A file that holds another class gives null here instead of a ClassCastException; the
        // typed loaders below follow the same pattern.
        return data instanceof CategoryBean ? (CategoryBean) data : null;
    }

    public static boolean saveCategory(CategoryBean category) {
        return saveToConfigPath(category, CATEGORY_FILE);
    }

    public static void clearCategory() {
        // Deleting a file that is not there does nothing, so clearing twice is harmless.
        deleteFile(ConfigStore.buildConfigPath(CATEGORY_FILE));
    }

    public static DownInfoBean loadDownInfo() {
        Object data = loadFromConfigPath(DOWN_INFO_FILE);
        return data instanceof DownInfoBean ? (DownInfoBean) data : null;
    }

    public static boolean saveDownInfo(DownInfoBean downInfo) {
        return saveToConfigPath(downInfo, DOWN_INFO_FILE);
    }

    public static void clearDownInfo() {
        deleteFile(ConfigStore.buildConfigPath(DOWN_INFO_FILE));
    }

    public static GetMessageBean loadMessage(int messageId) {
        // Each message id reads its own file, so a message saved under id 7 is never returned for
        // id 8.
        Object data = loadFromConfigPath(MESSAGE_FILE + messageId);
        return data instanceof GetMessageBean ? (GetMessageBean) data : null;
    }

    public static boolean saveMessage(GetMessageBean message, int messageId) {
        return saveToConfigPath(message, MESSAGE_FILE + messageId);
    }

    public static SubcategoryBean readSubcategory(int mangaId) {
        // Reads the file that saveSubcategory writes for the same mangaId; the argument order of
        // the two methods differs, but the file name is built the same way.
        Object data = loadFromConfigPath(SUBCATEGORY_FILE + mangaId);
        return data instanceof SubcategoryBean ? (SubcategoryBean) data : null;
    }

    public static boolean saveSubcategory(int mangaId, SubcategoryBean subcategory) {
        return saveToConfigPath(subcategory, SUBCATEGORY_FILE + mangaId);
    }

    public static void clearSubcategory(int mangaId) {
        // Removes only the one manga's file; other SubcategoryBean_ files remain.
        deleteFile(ConfigStore.buildConfigPath(SUBCATEGORY_FILE + mangaId));
    }

    public static GetStartPageAdsBean loadStartPageAds() {
        Object data = loadFromConfigPath(START_PAGE_ADS_FILE);
        return data instanceof GetStartPageAdsBean ? (GetStartPageAdsBean) data : null;
    }

    /**
     * Same as {@link #loadStartPageAds()}.
     */
    public static GetStartPageAdsBean getStartPageAds() {
        return loadStartPageAds();
    }

    public static boolean saveStartPageAds(GetStartPageAdsBean ads) {
        return saveToConfigPath(ads, START_PAGE_ADS_FILE);
    }

    // ------------------------------------------------------------------ app files

    public static Serializable loadFromAppFiles(String filename) {
        // Uses the app's private files folder from getContext, so the application instance must be
        // available before this is called.
        return asSerializable(loadFromFile(appFile(filename).getPath()));
    }

    public static boolean saveToAppFile(Serializable data, String filename) {
        // The parent is getFilesDir itself, so no folders normally need creating here, but the
        // same creating writer is reused.
        return saveToFileCreatingDirs(data, appFile(filename).getPath());
    }

    public static SyncTimeBean readSyncTime() {
        // Returns null until saveSyncTime has run once, or if the stored file is unreadable.
        Object data = loadFromAppFiles(SYNC_TIME_FILE);
        return data instanceof SyncTimeBean ? (SyncTimeBean) data : null;
    }

    public static boolean saveSyncTime(SyncTimeBean times) {
        return saveToAppFile(times, SYNC_TIME_FILE);
    }

    public static UserBean readUser() {
        Object data = loadFromAppFiles(USER_FILE);
        return data instanceof UserBean ? (UserBean) data : null;
    }

    public static boolean saveUser(UserBean user) {
        return saveToAppFile(user, USER_FILE);
    }

    public static void clearUser() {
        // Removes the signed-in user's file; readUser returns null afterwards.
        deleteFile(appFile(USER_FILE).getPath());
    }

    public static VisiterBean readVisitor() {
        Object data = loadFromAppFiles(VISITOR_FILE);
        return data instanceof VisiterBean ? (VisiterBean) data : null;
    }

    public static boolean saveVisitor(VisiterBean visitor) {
        return saveToAppFile(visitor, VISITOR_FILE);
    }

    public static void clearVisitor() {
        deleteFile(appFile(VISITOR_FILE).getPath());
    }

    public static MHRAnonyUserBean loadAnonyUser() {
        Object data = loadFromAppFiles(ANONY_USER_FILE);
        return data instanceof MHRAnonyUserBean ? (MHRAnonyUserBean) data : null;
    }

    public static boolean saveAnonyUser(MHRAnonyUserBean user) {
        return saveToAppFile(user, ANONY_USER_FILE);
    }

    public static void clearAnonyUser() {
        deleteFile(appFile(ANONY_USER_FILE).getPath());
    }

    public static MHRUserBean loadMhrUser() {
        Object data = loadFromAppFiles(MHR_USER_FILE);
        return data instanceof MHRUserBean ? (MHRUserBean) data : null;
    }

    public static boolean saveMhrUser(MHRUserBean user) {
        return saveToAppFile(user, MHR_USER_FILE);
    }

    public static void clearMhrUser() {
        deleteFile(appFile(MHR_USER_FILE).getPath());
    }

    // ------------------------------------------------------------------ helpers

    private static Context getContext() {
        // Every Uri method and every app-files method obtains its Context here.
        return ManhuarenApplication.getInstance();
    }

    private static File appFile(String filename) {
        // Only the plain file name is joined to the folder, so a name containing separators would
        // reach into subfolders of it.
        return new File(getContext().getFilesDir(), filename);
    }

    private static Serializable asSerializable(Object data) {
        // Also maps null to null, since instanceof is false for null.
        return data instanceof Serializable ? (Serializable) data : null;
    }

    private static void deleteFile(String path) {
        File file = new File(path);
        // A missing path or a directory is skipped silently; a file that exists but cannot be
        // deleted is only logged, never thrown.
        if (file.isFile() && !file.delete()) {
            LogUtils.e("SerializedCache: cannot delete " + path);
        }
    }

    private static OutputStream openFileCreatingDirs(String path) throws Exception {
        File file = new File(path);
        File dir = file.getParentFile();
        // A bare relative file name has no parent and skips folder creation.
        if (dir != null && !dir.isDirectory()) {
            // The result of mkdirs is not checked; if the folders are still missing, the
            // FileOutputStream below throws FileNotFoundException and the calling save returns
            // false.
            dir.mkdirs();
        }
        // Opening without append truncates any earlier content, so each save replaces the whole
        // file.
        return new FileOutputStream(file);
    }

    private static boolean writeObject(Serializable data, OutputStream out) throws Exception {
        // The stream was already opened by the caller, so it is closed here on the early return to
        // avoid leaving it open.
        if (data == null || out == null) {
            if (out != null) {
                out.close();
            }
            return false;
        }
        // Closing objectOut in the finally block also closes the underlying out, so the caller
        // never has to close it.
        ObjectOutputStream objectOut = new ObjectOutputStream(out);
        try {
            objectOut.writeObject(data);
            objectOut.flush();
            return true;
        } finally {
            // Runs after a NotSerializableException too, so the stream is released on every path
            // that gets this far.
            objectOut.close();
        }
    }

    private static boolean writeBase64(Serializable data, OutputStream out) throws Exception {
        if (data == null || out == null) {
            if (out != null) {
                out.close();
            }
            return false;
        }
        try {
            // The object is serialized into memory first, so the target stream receives only
            // complete Base64 text or nothing.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream objectOut = new ObjectOutputStream(bytes);
            objectOut.writeObject(data);
            objectOut.close();
            // DEFAULT encoding emits 4 characters per 3 bytes plus line breaks, so 300 serialized
            // bytes become 400 characters before the newlines are added.
            out.write(Base64.encode(bytes.toByteArray(), Base64.DEFAULT));
            out.flush();
            return true;
        } finally {
            out.close();
        }
    }

    private static Object readObject(InputStream in) throws Exception {
        // Closing objectIn closes the wrapped stream too, so callers pass a fresh stream and do
        // not close it themselves.
        ObjectInputStream objectIn = new ObjectInputStream(in);
        try {
            return objectIn.readObject();
        } finally {
            objectIn.close();
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 8192-byte chunks until -1; a 20000-byte file takes reads of 8192, 8192 and
            // 3616 bytes.
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            // The input stream is closed even if a read fails partway.
            in.close();
        }
    }
}
