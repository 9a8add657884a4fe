/*
 * Lists the root folders of the storage volumes this app can use. It asks the system for the app's
 * own files folder on each volume and cuts each path at its "/Android/" part. The singleton keeps
 * the application context, so it never holds an Activity.
 */
package com.soltetia.cartoon.common.utils;

import android.content.Context;

import com.soltetia.cartoon.base.ManhuarenApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The root folders of the mounted storage volumes, e.g. /storage/emulated/0 for the internal
 * shared storage and /storage/1A2B-3C4D for a memory card.
 */
public class StoragePathHelper {

    private static final String APP_DIR_MARKER = File.separator + "Android" + File.separator;

    private static StoragePathHelper instance;

    private final Context context;

    public static synchronized StoragePathHelper getInstance() {
        if (instance == null) {
            instance = new StoragePathHelper(ManhuarenApplication.getInstance());
        }
        return instance;
    }

    private StoragePathHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * One root per mounted volume, the primary volume first. The roots are taken from the app's
     * folders on each volume (".../Android/data/&lt;package&gt;/files"), so a volume that is not
     * mounted is left out.
     */
    public List<String> getStoragePaths() {
        ArrayList<String> paths = new ArrayList<>();
        File[] appDirs = context.getExternalFilesDirs(null);
        if (appDirs == null) {
            return paths;
        }
        for (File appDir : appDirs) {
            // Entries are null for volumes that are not available.
            if (appDir == null) {
                continue;
            }
            String path = appDir.getAbsolutePath();
            // Example: "/storage/emulated/0/Android/data/pkg/files" is cut to
            // "/storage/emulated/0"; a path without the marker, or with it at index 0, is kept
            // whole.
            int index = path.indexOf(APP_DIR_MARKER);
            if (index > 0) {
                path = path.substring(0, index);
            }
            // Two folders that cut to the same root are listed only once.
            if (!paths.contains(path)) {
                paths.add(path);
            }
        }
        return paths;
    }
}
