/*
 * Handles file storage for downloads. DownloadRecordStore keeps each file's per-segment resume
 * records in a properties file named path plus ".record", cached in memory behind one lock that
 * the segment threads share. It also creates directories and moves files by copying and then
 * deleting the source. On Android 5.0 and later it builds the chapter folders and the download
 * file under a granted SD-card tree through DocumentFile when the save directory cannot be written
 * directly. The outer class is only a container and cannot be instantiated.
 */
package com.brinotor.download.core;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Properties;

/**
 * 下载文件在本地和 SD 卡（SAF 授权目录）上的存取
 */
public final class SdCardDownloadUtil {

    private SdCardDownloadUtil() {
    }

    /**
     * 下载文件的存储：分段进度记录、目录创建、文件复制，以及 SD 卡授权目录下的 DocumentFile。
     */
    public static final class DownloadRecordStore {

        /** 分段进度记录文件的后缀，与下载文件放在一起 */
        private static final String RECORD_SUFFIX = ".record";
        /** SD 卡上下载目录的固定层级：根目录/mangax/download/漫画id/章节id/ */
        private static final String DIR_MANGAX = "mangax";
        private static final String DIR_DOWNLOAD = "download";
        /**
         * Every created download file gets this generic binary type, whatever its content.
         */
        private static final String MIME_TYPE = "application/octet-stream";

        /** 每个下载文件一份记录，所有分段线程共用 */
        private static final HashMap<String, Properties> records = new HashMap<>();

        private DownloadRecordStore() {
        }

        /**
         * Callers must hold the records lock, because HashMap is not thread-safe. The first call
         * for a path reads its record file and caches the result even when the file is absent, so
         * later reads of that path never go back to disk until refreshFile drops the entry.
         */
        private static Properties load(String path) {
            Properties properties = records.get(path);
            if (properties == null) {
                properties = new Properties();
                File recordFile = new File(path + RECORD_SUFFIX);
                if (recordFile.isFile()) {
                    InputStream in = null;
                    try {
                        in = new FileInputStream(recordFile);
                        properties.load(in);
                    } catch (IOException ignored) {
                        // A record that can be read only partly, or not at all, is discarded
                        // whole, so every segment of that file counts as having no record.
                        properties.clear();
                    } finally {
                        closeQuietly(in);
                    }
                }
                records.put(path, properties);
            }
            return properties;
        }

        /**
         * 读取下载文件 path 中分段 key 的记录，没有记录时返回 null
         */
        public static String read(String path, String key) {
            synchronized (records) {
                return load(path).getProperty(key);
            }
        }

        /**
         * 保存下载文件 path 中分段 key 的记录
         */
        public static void write(String path, String key, String value) {
            synchronized (records) {
                // Each write stores the whole property set of the path again, replacing the file.
                // The single lock also serializes writes across different paths.
                Properties properties = load(path);
                properties.setProperty(key, value);
                OutputStream out = null;
                try {
                    out = new FileOutputStream(path + RECORD_SUFFIX);
                    properties.store(out, null);
                } catch (IOException ignored) {
                    // 记录写不下时只影响断点续传，下次从头下载该分段
                } finally {
                    closeQuietly(out);
                }
            }
        }

        /**
         * 清除下载文件 path 的分段记录（下载完成或数据作废时）
         */
        public static void refreshFile(String path) {
            synchronized (records) {
                // The cache entry is dropped first so that the next load reads from disk. If the
                // delete fails, that load picks up the old file again.
                records.remove(path);
                File recordFile = new File(path + RECORD_SUFFIX);
                if (recordFile.exists()) {
                    recordFile.delete();
                }
            }
        }

        /**
         * 创建目录（含上级目录）
         */
        public static boolean makeDirs(String dir) {
            // A null or empty dir gives false without touching disk. An existing directory gives
            // true, and a plain file at that path makes mkdirs fail and gives false.
            if (TextUtils.isEmpty(dir)) {
                return false;
            }
            File file = new File(dir);
            return file.isDirectory() || file.mkdirs();
        }

        /**
         * 复制文件，成功后删除源文件
         */
        public static boolean copyFile(String sourcePath, String destPath) {
            File source = new File(sourcePath);
            if (!source.isFile()) {
                return false;
            }
            InputStream in = null;
            OutputStream out = null;
            try {
                in = new FileInputStream(source);
                // FileOutputStream truncates an existing destPath, so the copy replaces it.
                out = new FileOutputStream(destPath);
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                out.flush();
            } catch (IOException e) {
                return false;
            } finally {
                closeQuietly(in);
                closeQuietly(out);
            }
            // Reached only after the whole copy succeeded. On an IOException the method has
            // already returned false and the source stays in place.
            source.delete();
            return true;
        }

        /**
         * 是否通过 DocumentFile 写入 SD 卡：Android 5.0 起 SD 卡只能经授权目录写入
         */
        public static boolean useDocumentFile() {
            // Below API 21 this is false, and getFileName and createDocumentFile then return null.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        }

        /**
         * 授权目录根节点的名称，取不到时返回 null
         */
        public static String getFileName(Context context, Uri treeUri) {
            if (context == null || treeUri == null || !useDocumentFile()) {
                return null;
            }
            DocumentFile root = DocumentFile.fromTreeUri(context, treeUri);
            return root == null ? null : root.getName();
        }

        /**
         * 在 SD 卡授权目录下建好章节目录并创建下载文件。
         * 保存目录能直接写入时不用 DocumentFile，返回 null。
         *
         * @param rootName   授权目录根节点的名称（getFileName）
         * @param saveDir    下载的保存目录
         * @param treeUri    授权目录
         * @param mangaId    漫画id
         * @param sectionId  章节id
         * @param name       要创建的文件名
         */
        public static DocumentFile createDocumentFile(Context context, String rootName, String saveDir, Uri treeUri,
                                                      int mangaId, int sectionId, String name) {
            if (context == null || treeUri == null || TextUtils.isEmpty(saveDir) || !useDocumentFile()) {
                return null;
            }
            File dir = new File(saveDir);
            // A save directory that exists, or can be made, and is writable works with plain File
            // access, so null here means no DocumentFile is needed. The same null also signals
            // every failure below.
            if ((dir.isDirectory() || dir.mkdirs()) && dir.canWrite()) {
                return null;
            }
            DocumentFile root = DocumentFile.fromTreeUri(context, treeUri);
            if (root == null || !root.canWrite()) {
                return null;
            }
            DocumentFile parent = root;
            String relative = relativePath(rootName, saveDir);
            if (relative != null) {
                // Empty segments from trailing or doubled slashes are skipped:
                // "mangax/download/12/345/" yields mangax, download, 12 and 345, each found or
                // created in turn.
                for (String segment : relative.split("/")) {
                    if (segment.length() > 0) {
                        parent = getOrCreateDirectory(parent, segment);
                        if (parent == null) {
                            return null;
                        }
                    }
                }
            } else {
                // Used when rootName is not found in saveDir: manga 12 and chapter 345 give
                // mangax/download/12/345 under the root.
                String[] segments = {DIR_MANGAX, DIR_DOWNLOAD, "" + mangaId, "" + sectionId};
                for (String segment : segments) {
                    parent = getOrCreateDirectory(parent, segment);
                    if (parent == null) {
                        return null;
                    }
                }
            }
            // A file that already has this name is removed first, so the download starts in a
            // fresh file. If createFile fails, its null is what the caller receives.
            DocumentFile existing = parent.findFile(name);
            if (existing != null) {
                existing.delete();
            }
            return parent.createFile(MIME_TYPE, name);
        }

        /**
         * 保存目录中位于根节点名称之后的部分，如根节点 "ABCD-1234"、目录
         * "/storage/ABCD-1234/mangax/download/12/345/" 得到 "mangax/download/12/345/"
         */
        private static String relativePath(String rootName, String saveDir) {
            // Gives null, which sends the caller to the fixed layout, when rootName is empty or
            // does not appear as a whole path segment; "/storage/ABCD-1234" with no trailing
            // separator also gives null. If the name occurs more than once, the first occurrence
            // wins.
            if (TextUtils.isEmpty(rootName)) {
                return null;
            }
            String marker = File.separator + rootName + File.separator;
            int index = saveDir.indexOf(marker);
            if (index < 0) {
                return null;
            }
            return saveDir.substring(index + marker.length());
        }

        /**
         * A same-named entry that is a plain file is deleted so that a folder can take the name. A
         * null from createDirectory makes createDocumentFile give up.
         */
        private static DocumentFile getOrCreateDirectory(DocumentFile parent, String name) {
            DocumentFile dir = parent.findFile(name);
            if (dir != null && dir.isDirectory()) {
                return dir;
            }
            if (dir != null) {
                dir.delete();
            }
            return parent.createDirectory(name);
        }

        /**
         * Close errors are ignored, so they never replace the result of the surrounding operation.
         */
        private static void closeQuietly(java.io.Closeable closeable) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
