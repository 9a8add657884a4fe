/*
 * Scans an external download folder laid out as <mangaId>/<chapterId>/ and registers each chapter
 * whose image list matches the image files on disk. importDownloadedChapters drives the work:
 * listMangaDirs supplies numeric manga folders, each numeric chapter folder yields a
 * ReadChapterBean from one of three chapter files, and countMangaArchives gives the on-disk counts
 * that are checked against that bean before MangaDownloadManager.saveSection is called.
 * listMangaArchives uses the same .cartoon/.mangax suffix test.
 */
package com.soltetia.cartoon.module.manga;

import com.soltetia.cartoon.bean.CartoonDownloadBean;
import com.soltetia.cartoon.bean.ReadChapterBean;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.utils.StorageSizeUtils;
import com.soltetia.cartoon.entity.MangaSectionEntity;
import com.soltetia.cartoon.module.save.MangaDownloadManager;
import com.soltetia.cartoon.module.save.file.SerializedCache;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

public class MangaDownloadScanner {

    /**
     * Returns absolute paths of direct children ending in .cartoon or .mangax, folders included; a
     * missing path, a plain file, or an empty or unlistable folder gives an empty list.
     */
    public static ArrayList<String> listMangaArchives(String parentDir) {
        ArrayList<String> archivePaths = new ArrayList<>();
        File dir = new File(parentDir);
        if (!dir.exists()) {
            return archivePaths;
        }
        if (!dir.isDirectory()) {
            return archivePaths;
        }
        File[] children = dir.listFiles();
        if (children == null || children.length == 0) {
            return archivePaths;
        }
        for (int i = 0; i < children.length; i++) {
            String absolutePath = children[i].getAbsolutePath();
            if (absolutePath.endsWith(".cartoon") || absolutePath.endsWith(".mangax")) {
                archivePaths.add(children[i].getAbsolutePath());
            }
        }
        return archivePaths;
    }

    /**
     * Returns {cartoon, mangax, total} counts using the same suffix test; 3 .cartoon and 2 .mangax
     * children give {3, 2, 5}, and every early exit gives {0, 0, 0}.
     */
    public static int[] countMangaArchives(String parentDir) {
        int cartoonCount = 0;
        int mangaxCount = 0;
        int totalCount = 0;
        File dir = new File(parentDir);
        if (!dir.exists()) {
            return new int[]{cartoonCount, mangaxCount, totalCount};
        }
        if (!dir.isDirectory()) {
            return new int[]{cartoonCount, mangaxCount, totalCount};
        }
        File[] children = dir.listFiles();
        if (children == null || children.length == 0) {
            return new int[]{cartoonCount, mangaxCount, totalCount};
        }
        for (int i = 0; i < children.length; i++) {
            String absolutePath = children[i].getAbsolutePath();
            if (absolutePath.endsWith(".cartoon") || absolutePath.endsWith(".mangax")) {
                if (absolutePath.endsWith(".cartoon")) {
                    cartoonCount++;
                } else if (absolutePath.endsWith(".mangax")) {
                    mangaxCount++;
                }
                totalCount++;
            }
        }
        return new int[]{cartoonCount, mangaxCount, totalCount};
    }

    /**
     * Returns null when external storage is not mounted or the folder is missing, but an empty
     * list for a plain file or when there are no numeric entries; importDownloadedChapters stops
     * only on null.
     */
    public static ArrayList<String> listMangaDirs(String parentDir) {
        if (!StorageSizeUtils.isExternalStorageMounted()) {
            return null;
        }
        File dir = new File(parentDir);
        if (!dir.exists()) {
            return null;
        }
        ArrayList<String> dirPaths = new ArrayList<>();
        if (!dir.isDirectory()) {
            return dirPaths;
        }
        File[] children = dir.listFiles(getDirectoryFilter());
        if (children == null || children.length == 0) {
            return dirPaths;
        }
        for (File child : children) {
            dirPaths.add(child.getAbsolutePath());
        }
        return dirPaths;
    }

    public static void importDownloadedChapters(String externalPath) {
        ArrayList<String> mangaDirPaths = listMangaDirs(externalPath);
        if (mangaDirPaths == null) {
            return;
        }
        for (int i = 0; i < mangaDirPaths.size(); i++) {
            File mangaDir = new File(mangaDirPaths.get(i));
            // A folder name that does not parse gives 0, which is used below only when the bean
            // has no positive manga id.
            int mangaId = CommonUtils.parseIntOrDefault(mangaDir.getName(), 0);
            // getDirectoryFilter tests the parent rather than each entry, so a plain file with a
            // numeric name can reach this point and is skipped here.
            if (!mangaDir.exists() || !mangaDir.isDirectory()) {
                continue;
            }
            File[] chapterDirs = mangaDir.listFiles();
            if (chapterDirs == null || chapterDirs.length == 0) {
                continue;
            }
            for (int j = 0; j < chapterDirs.length; j++) {
                File file = chapterDirs[j];
                if (!file.isDirectory()) {
                    continue;
                }
                int chapterId = CommonUtils.parseNumericName(file.getName());
                if (chapterId <= 0) {
                    continue;
                }
                // The trailing separator matters because the config paths and countMangaArchives
                // append names directly to this string.
                String chapterDir = file.getAbsolutePath() + File.separator;
                String chapterDirName = file.getName();
                // Sources are tried in order: .<name>.mangax_down_config, then
                // .<name>.down_mangax_config, then the serialized <name>.down_cache; a bean
                // without an image list counts as missing.
                ReadChapterBean bean = MangaPathUtils.readChapterBeanFromFile(
                        MangaPathUtils.getDownConfigFilePath(chapterDir, chapterDirName));
                if (bean == null || bean.getMangaSectionImages() == null) {
                    bean = MangaPathUtils.readChapterBean(
                            MangaPathUtils.getDownloadConfigFilePath(chapterDir, chapterDirName));
                    if (bean == null || bean.getMangaSectionImages() == null) {
                        CartoonDownloadBean cartoonBean = (CartoonDownloadBean) SerializedCache.loadFromFile(
                                chapterDir + file.getName() + ".down_cache");
                        if (cartoonBean == null || cartoonBean.getSil() == null) {
                            continue;
                        }
                        bean = cartoonBean.toReadChapterBean();
                        if (bean == null || bean.getMangaSectionImages() == null) {
                            continue;
                        }
                        // Saving the converted bean as .<name>.mangax_down_config lets the next
                        // scan of this chapter stop at the first source.
                        SerializedCache.saveBase64ToFileCreatingDirs(bean,
                                chapterDir + MangaPathUtils.downConfigNameFor(file.getName()));
                    }
                }
                int imageCount = bean.getMangaSectionImages().size();
                // The image count only has to equal one of the three counts. For example, 20
                // images beside 20 .mangax files and no .cartoon files give {0, 20, 20}, which
                // matches, while 19 files on disk would not.
                int[] archiveCounts = countMangaArchives(chapterDir);
                if (imageCount == archiveCounts[0] || imageCount == archiveCounts[1] || imageCount == archiveCounts[2]) {
                    MangaSectionEntity section = new MangaSectionEntity();
                    section.setSectionName(bean.getMangaSectionName());
                    section.setCurCount(imageCount);
                    section.setCount(imageCount);
                    section.setSectionId(bean.getMangaSectionId());
                    section.setSectionType(bean.getSectionType());
                    section.setOfflineState(6);
                    // A positive manga id from the bean takes precedence over the id parsed from
                    // the folder name.
                    MangaDownloadManager.saveSection(
                            bean.getMangaId() > 0 ? bean.getMangaId() : mangaId,
                            bean.getMangaName(), section, externalPath + File.separator);
                }
            }
        }
    }

    /**
     * Accepts an entry when its name parses to a positive number; the isDirectory test is on the
     * listed parent, which holds whenever that parent is a folder.
     */
    public static FilenameFilter getDirectoryFilter() {
        return new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                if (dir.isDirectory()) {
                    return CommonUtils.parseNumericName(name) > 0;
                }
                return false;
            }
        };
    }
}
