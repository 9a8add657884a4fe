/*
 * Manages downloads inside a Storage Access Framework tree laid out as
 * mangax/download/<mangaId>/<chapterId>, alongside the plain-file download folders. findFileByName
 * and findDirectoryByName look up children and delete same-named entries of the wrong kind.
 * getOrCreateFile and getOrCreateDirectory build on them so that paths are created level by level.
 * The other methods use these to copy local files into the tree, reach chapter folders and config
 * documents, delete manga and chapter folders from both plain storage and the tree, check
 * persisted URI grants, and map the tree's download folder back to a plain SD card path.
 */
package com.soltetia.cartoon.module.manga;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.UriPermission;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.common.utils.AppUtils;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.utils.DownloadUriStore;
import com.soltetia.cartoon.common.utils.FileUtils;
import com.soltetia.cartoon.common.utils.StorageUtils;
import com.soltetia.cartoon.config.AppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MangaSafHelper {

    // ── 文件复制 ──────────────────────────────────────────

    public static boolean copyFileToDocument(String sourcePath, DocumentFile parentDir, String targetName) {
        File sourceFile = new File(sourcePath);
        // The target document is fetched or created before the source is checked, so it can exist
        // even when this method returns false.
        DocumentFile targetFile = getOrCreateFile(parentDir, targetName);

        if (targetFile == null || !new File(sourcePath).exists()) {
            return false;
        }

        FileInputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(sourceFile);
            out = ManhuarenApplication.getInstance().getContentResolver().openOutputStream(targetFile.getUri());
            // Copies in 1024-byte chunks until read returns -1; an IOException while opening or
            // copying returns false.
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Both streams are closed whatever happened; a failed close is only printed and does
            // not change the result.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    // ── 文件/文件夹创建与查找 ──────────────────────────────

    public static DocumentFile getOrCreateFile(DocumentFile parent, String name) {
        // findFileByName has already removed same-named entries that are not files, so a null here
        // means the name is free and a new file is created.
        DocumentFile existing = findFileByName(parent, name);
        if (existing == null) {
            existing = parent.createFile("vnd.example-manga", name);
        }
        if (existing == null) {
            return null;
        }
        // If the entry is not a file, it is deleted and created once more.
        if (existing.isFile()) {
            return existing;
        }
        existing.delete();
        DocumentFile newFile = parent.createFile("vnd.example-manga", name);
        newFile.isFile();
        return newFile;
    }

    /**
     * Returns the child folder called name and creates it when absent. An entry of that name that
     * is not a folder is deleted and the folder is created once more. Null is returned when no
     * folder results.
     */
    public static DocumentFile getOrCreateDirectory(DocumentFile parent, String name) {
        DocumentFile existing = findDirectoryByName(parent, name);
        if (existing == null) {
            existing = parent.createDirectory(name);
        }
        if (existing == null) {
            return null;
        }
        if (existing.isDirectory()) {
            return existing;
        }
        existing.delete();
        DocumentFile newDir = parent.createDirectory(name);
        if (newDir.isDirectory()) {
            return newDir;
        }
        return null;
    }

    /**
     * Walks root/<mangaId>/<chapterId>, creating either level when missing; a null at any level
     * returns null.
     */
    public static DocumentFile getOrCreateChapterDirectory(DocumentFile root, int mangaId, int chapterId) {
        if (root == null) {
            return null;
        }
        DocumentFile mangaDir = getOrCreateDirectory(root, "" + mangaId);
        if (mangaDir == null) {
            return null;
        }
        return getOrCreateDirectory(mangaDir, "" + chapterId);
    }

    /**
     * 从 SAF 樹 URI 中定位下载目录下的章节文件夹。
     */
    public static DocumentFile getDownloadChapterFromTree(String chapterDir, String externalDownloadDir,
                                                          Uri treeUri, int mangaId, int chapterId) {
        // Only proceeds on Lollipop or later, and when chapterDir is the same string as
        // externalDownloadDir, so a difference such as a trailing separator returns null.
        if (!chapterDir.equals(externalDownloadDir) || !AppUtils.isLollipopOrLater()) {
            return null;
        }
        DocumentFile rootDir = DocumentFile.fromTreeUri(ManhuarenApplication.getInstance(), treeUri);
        if (rootDir == null) {
            return null;
        }
        // mangax and download are created under the root when missing, so this lookup can add
        // folders to the tree.
        DocumentFile mangaxDir = getMangaxDirectory(rootDir);
        if (mangaxDir == null) {
            return null;
        }
        DocumentFile downloadDir = getDownloadDirectory(mangaxDir);
        if (downloadDir == null) {
            return null;
        }
        DocumentFile mangaDir = getOrCreateDirectory(downloadDir, "" + mangaId);
        if (mangaDir == null) {
            return null;
        }
        return getOrCreateDirectory(mangaDir, "" + chapterId);
    }

    // ── 文件删除 ──────────────────────────────

    public static void deleteMangaFolders(ArrayList<String> sdCardPaths, int mangaId) {
        // Each SD card path is joined directly with mangaId, so it needs a trailing separator.
        if (sdCardPaths != null) {
            for (int i = 0; i < sdCardPaths.size(); i++) {
                File sdCardMangaFile = new File(sdCardPaths.get(i) + mangaId + File.separator);
                FileUtils.deleteFile(sdCardMangaFile);
            }
        }

        File internalManga = new File(AppConfig.downloadPath + mangaId + File.separator);
        FileUtils.deleteFile(internalManga);

        // The default download path and the cartoonDirPath/download/ folder are cleared too, so
        // all plain-storage locations are handled before the tree.
        File legacyManga = new File(AppConfig.cartoonDirPath + "download" + File.separator + mangaId + File.separator);
        FileUtils.deleteFile(legacyManga);

        // 清理 SAF 樹下的漫画目录
        Uri treeUri = DownloadUriStore.getTreeUri(ManhuarenApplication.getInstance());
        if (treeUri != null && AppUtils.isLollipopOrLater()) {
            DocumentFile rootDir = DocumentFile.fromTreeUri(ManhuarenApplication.getInstance(), treeUri);
            if (rootDir != null) {
                // mangax and download are only looked up here, not created, so a tree without them
                // is left untouched; the manga folder itself goes through getOrCreateDirectory
                // before being deleted.
                DocumentFile mangaxDir = findDirectoryByName(rootDir, "mangax");
                if (mangaxDir != null) {
                    DocumentFile downloadDir = findDirectoryByName(mangaxDir, "download");
                    if (downloadDir != null) {
                        DocumentFile mangaDir = getOrCreateDirectory(downloadDir, "" + mangaId);
                        if (mangaDir != null) {
                            mangaDir.delete();
                        }
                    }
                }
            }
        }
    }

    public static void deleteChapterFolder(String downloadPath, int mangaId, int chapterId) {
        // The fallback applies only to an empty downloadPath; any other value must already end
        // with a separator.
        if (CommonUtils.isEmpty(downloadPath)) {
            downloadPath = AppConfig.cartoonDirPath + "download" + File.separator;
        }
        File chapterFile = new File(downloadPath + mangaId + File.separator + chapterId + File.separator);
        FileUtils.deleteFile(chapterFile);

        // 清理 SAF 樹下的章节目录
        Uri treeUri = DownloadUriStore.getTreeUri(ManhuarenApplication.getInstance());
        if (treeUri != null && AppUtils.isLollipopOrLater()) {
            DocumentFile rootDir = DocumentFile.fromTreeUri(ManhuarenApplication.getInstance(), treeUri);
            if (rootDir != null) {
                DocumentFile mangaxDir = findDirectoryByName(rootDir, "mangax");
                if (mangaxDir != null) {
                    DocumentFile downloadDir = findDirectoryByName(mangaxDir, "download");
                    if (downloadDir != null) {
                        DocumentFile mangaDir = getOrCreateDirectory(downloadDir, "" + mangaId);
                        if (mangaDir != null) {
                            // The manga and chapter folders are fetched through
                            // getOrCreateDirectory, so missing ones are created first, and only
                            // the chapter folder is then deleted.
                            DocumentFile chapterDir = getOrCreateDirectory(mangaDir, "" + chapterId);
                            if (chapterDir != null) {
                                chapterDir.delete();
                            }
                        }
                    }
                }
            }
        }
    }

    // ── 文件/文件夹查找 ──────────────────────────────

    public static DocumentFile findFileByName(DocumentFile parent, String name) {
        // Returns the first file whose name equals name and deletes same-named entries that are
        // not files along the way. parent must be non-null, because listFiles is called on it
        // directly.
        DocumentFile[] files = parent.listFiles();
        for (DocumentFile file : files) {
            if (name.equals(file.getName())) {
                if (file.isFile()) {
                    return file;
                }
                file.delete();
            }
        }
        return null;
    }

    public static DocumentFile findDirectoryByName(DocumentFile parent, String name) {
        if (parent == null || !parent.isDirectory()) {
            return null;
        }
        DocumentFile[] files = parent.listFiles();
        for (DocumentFile file : files) {
            // Entries with an empty name are deleted during the scan, before the name comparison.
            if (CommonUtils.isEmpty(file.getName())) {
                file.delete();
                continue;
            }
            if (name.equals(file.getName())) {
                // A same-named entry that is not a folder is deleted and the scan continues, so a
                // later folder with that name can still be returned.
                if (file.isDirectory()) {
                    return file;
                }
                file.delete();
            }
        }
        return null;
    }

    /**
     * 获取 SAF 树下章节的下载配置文件，不存在时创建。
     */
    @Deprecated
    public static DocumentFile getChapterConfigFile(Uri treeUri, int mangaId, int chapterId) {
        DocumentFile rootDir = DocumentFile.fromTreeUri(ManhuarenApplication.getInstance(), treeUri);
        if (rootDir != null) {
            DocumentFile mangaxDir = getMangaxDirectory(rootDir);
            if (mangaxDir != null) {
                DocumentFile downloadDir = getDownloadDirectory(mangaxDir);
                if (downloadDir != null) {
                    DocumentFile mangaDir = getOrCreateDirectory(downloadDir, "" + mangaId);
                    if (mangaDir != null) {
                        // A chapterId of -1 puts the .<mangaId>.down_mangax_config file in the
                        // manga folder itself instead of a chapter folder; every missing level is
                        // created.
                        if (chapterId == -1) {
                            return getOrCreateFile(mangaDir, MangaPathUtils.downloadConfigName(mangaId));
                        }
                        DocumentFile chapterDir = getOrCreateDirectory(mangaDir, "" + chapterId);
                        if (chapterDir != null) {
                            return getOrCreateFile(chapterDir, MangaPathUtils.downloadConfigName(chapterId));
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same walk as getChapterConfigFile, but it returns the .mangax_down_config document; a
     * chapterId of -1 again means the manga folder.
     */
    public static DocumentFile getChapterCacheFile(Uri treeUri, int mangaId, int chapterId) {
        DocumentFile rootDir = DocumentFile.fromTreeUri(ManhuarenApplication.getInstance(), treeUri);
        if (rootDir != null) {
            DocumentFile mangaxDir = getMangaxDirectory(rootDir);
            if (mangaxDir != null) {
                DocumentFile downloadDir = getDownloadDirectory(mangaxDir);
                if (downloadDir != null) {
                    DocumentFile mangaDir = getOrCreateDirectory(downloadDir, "" + mangaId);
                    if (mangaDir != null) {
                        if (chapterId == -1) {
                            return getOrCreateFile(mangaDir, MangaPathUtils.downConfigName(mangaId));
                        }
                        DocumentFile chapterDir = getOrCreateDirectory(mangaDir, "" + chapterId);
                        if (chapterDir != null) {
                            return getOrCreateFile(chapterDir, MangaPathUtils.downConfigName(chapterId));
                        }
                    }
                }
            }
        }
        return null;
    }

    // ── 权限检查 ──────────────────────────────

    /**
     * 检查是否有持久化读权限。
     */
    @TargetApi(19)
    public static boolean hasPersistedReadPermission(Context context, Uri treeUri) {
        // The grant list is fetched before the null check; the result is the read flag of the
        // first grant whose URI equals treeUri, or false when none matches.
        List<UriPermission> permissions = context.getContentResolver().getPersistedUriPermissions();
        if (treeUri == null) {
            return false;
        }
        for (UriPermission perm : permissions) {
            if (perm.getUri().equals(treeUri)) {
                return perm.isReadPermission();
            }
        }
        return false;
    }

    /**
     * 检查是否有持久化写权限。
     */
    @TargetApi(19)
    public static boolean hasPersistedWritePermission(Context context, Uri treeUri) {
        // Mirrors hasPersistedReadPermission but returns the write flag of the matching grant.
        List<UriPermission> permissions = context.getContentResolver().getPersistedUriPermissions();
        if (treeUri == null) {
            return false;
        }
        for (UriPermission perm : permissions) {
            if (perm.getUri().equals(treeUri)) {
                return perm.isWritePermission();
            }
        }
        return false;
    }

    // ── SD 卡路径解析 ──────────────────────────────

    public static String getSdCardDownloadPath(Uri treeUri) {
        ArrayList<String> externalDirs = (ArrayList<String>) StorageUtils.getInstance().getExternalDirs();
        if (treeUri == null) {
            return "";
        }
        DocumentFile rootDir = DocumentFile.fromTreeUri(ManhuarenApplication.getInstance(), treeUri);
        if (rootDir == null) {
            return "";
        }
        // mangax and download are created in the tree when missing, so this call can change the
        // tree even when it returns "".
        DocumentFile mangaxDir = getOrCreateDirectory(rootDir, "mangax");
        if (mangaxDir == null) {
            return "";
        }
        DocumentFile downloadDir = getOrCreateDirectory(mangaxDir, "download");
        if (downloadDir == null) {
            return "";
        }
        if (!downloadDir.isDirectory()) {
            return "";
        }
        // The last segment of a document URI is its document ID, of the form <volume>:<relative
        // path>. The part after the first colon is kept, with a separator added; for example
        // "ABCD-1234:mangax/download" gives "mangax/download/".
        String fullPath = downloadDir.getUri().getLastPathSegment();
        String relativePath = fullPath.substring(fullPath.indexOf(":") + 1) + File.separatorChar;
        // A tree on the primary volume does not map to an SD card, so it gives "".
        if (fullPath.startsWith("primary:")) {
            return "";
        }
        for (String sdPath : externalDirs) {
            // Emulated storage entries are skipped, and the first remaining directory under which
            // the relative path exists is returned.
            if (sdPath.contains("emulated")) {
                continue;
            }
            File candidate = new File(sdPath + File.separatorChar + relativePath);
            if (candidate.exists()) {
                return sdPath + File.separatorChar + relativePath;
            }
        }
        return "";
    }

    // ── 辅助方法 ──────────────────────────────

    public static DocumentFile getDownloadDirectory(DocumentFile mangaxDir) {
        // Creates the folder when missing, so callers such as getDownloadChapterFromTree add
        // mangax/download to the tree as they walk it.
        return getOrCreateDirectory(mangaxDir, "download");
    }

    public static DocumentFile getMangaxDirectory(DocumentFile rootDir) {
        return getOrCreateDirectory(rootDir, "mangax");
    }
}
