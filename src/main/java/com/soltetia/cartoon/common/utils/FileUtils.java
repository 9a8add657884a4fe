/*
 * Deletes recursively: a directory's children are deleted depth first before the directory itself,
 * because File.delete fails on a directory that still has entries.
 */
package com.soltetia.cartoon.common.utils;

import java.io.File;

/**
 * 文件删除
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * Deletes a file, or a directory with everything below it. A missing path does nothing.
     *
     * @return true when nothing is left at the path
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // A child that fails to delete is not reported here; it shows up as the parent
                    // directory's own delete failing.
                    deleteFile(child);
                }
            }
        }
        // The exists check also counts as success a path that vanished between the delete attempt
        // and this test.
        return file.delete() || !file.exists();
    }

    /**
     * A null or empty path counts as already deleted and gives true.
     */
    public static boolean deleteFile(String path) {
        if (StringUtils.isEmpty(path)) {
            return true;
        }
        return deleteFile(new File(path));
    }
}
