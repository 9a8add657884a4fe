/*
 * Keeps a directory of prefetched reader pages under a byte limit. put records a page under the
 * key "sectionId:page", deletes any older file stored under that key, then trim sums the whole
 * directory and deletes files until the total fits. Eviction order comes from file modification
 * times, which put refreshes, so lastModified acts as the recency stamp. Both methods run under
 * the instance lock, so the map and the directory scan are never used by two threads at once.
 */
package com.soltetia.cartoon.common.image;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 阅读缓存目录中预加载的图片：超过容量时按最久未用先删，正在读的章节最后才删。
 * 文件名以章节id开头（见 MangaPathUtils.getExportPath），如 "345-12.jpg.mangax"。
 */
public class ReadPageCache {

    private final File directory;
    private final long maxSize;
    /** 章节id:页 -> 文件 */
    private final HashMap<String, File> pages = new HashMap<>();

    public ReadPageCache(File directory, long maxSize) {
        this.directory = directory;
        this.maxSize = maxSize;
    }

    /**
     * 登记一页刚下载好的图片，再把目录容量控制在上限以内
     *
     * @param sectionId 章节id
     * @param page      页序号（从 0 开始）
     * @param file      图片文件
     */
    public synchronized void put(int sectionId, int page, File file) {
        // A missing file, or a path that is a directory, is ignored: nothing is registered and no
        // trimming happens.
        if (file == null || !file.isFile()) {
            return;
        }
        // Touching the file makes it the newest, so it is the last candidate in its group.
        file.setLastModified(System.currentTimeMillis());
        File previous = pages.put(sectionId + ":" + page, file);
        // A different file under the same key is deleted; putting the same file again keeps it.
        if (previous != null && !previous.equals(file) && previous.exists()) {
            previous.delete();
        }
        trim(sectionId, file);
    }

    private void trim(int sectionId, File keep) {
        // A null directory or a limit of zero or less turns trimming off.
        if (directory == null || maxSize <= 0) {
            return;
        }
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            if (f.isFile()) {
                total += f.length();
            }
        }
        if (total <= maxSize) {
            return;
        }
        // Example: sectionId 34 gives the prefix "34-", which does not match "345-12.jpg.mangax",
        // so the dash keeps chapter 34 apart from chapter 345.
        final String sectionPrefix = sectionId + "-";
        List<File> candidates = new ArrayList<>(Arrays.asList(files));
        // 其他章节的在前，同一章节的在后；各自按修改时间从旧到新
        Collections.sort(candidates, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                boolean aCurrent = a.getName().startsWith(sectionPrefix);
                boolean bCurrent = b.getName().startsWith(sectionPrefix);
                if (aCurrent != bCurrent) {
                    return aCurrent ? 1 : -1;
                }
                long diff = a.lastModified() - b.lastModified();
                return diff < 0 ? -1 : (diff > 0 ? 1 : 0);
            }
        });
        for (File f : candidates) {
            if (total <= maxSize) {
                break;
            }
            // The file just put is never deleted, even when it alone exceeds the limit;
            // subdirectories are skipped and their sizes never counted.
            if (!f.isFile() || f.equals(keep)) {
                continue;
            }
            long length = f.length();
            // A failed delete leaves the total unchanged, and the loop moves on to the next
            // candidate.
            if (f.delete()) {
                total -= length;
                // Drops the map entry so it no longer points at a deleted file.
                pages.values().remove(f);
            }
        }
    }
}
