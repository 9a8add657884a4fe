/*
 * Persists one tree Uri as its string form in a private preferences file and turns it back into a
 * Uri on each read. Saving null clears the entry, and getDownloadUri is the same lookup as
 * getTreeUri.
 */
package com.soltetia.cartoon.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * The storage access framework folder the user granted for downloads (StorageActivity), kept in
 * the app's preferences. Downloads under it are written through document Uris instead of paths.
 */
public class DownloadUriStore {

    private static final String PREFS = "download_uri";
    private static final String KEY_TREE_URI = "tree_uri";

    /**
     * The granted folder, or null when none is stored.
     */
    public static Uri getTreeUri(Context context) {
        String uri = prefs(context).getString(KEY_TREE_URI, null);
        // The stored string is parsed again on every call; nothing is cached in memory.
        return uri == null ? null : Uri.parse(uri);
    }

    /**
     * The folder downloads are written to: the granted folder, or null for the plain download
     * path.
     */
    public static Uri getDownloadUri(Context context) {
        return getTreeUri(context);
    }

    public static void save(Context context, Uri treeUri) {
        if (treeUri == null) {
            clear(context);
            return;
        }
        // apply writes to disk asynchronously, but the in-memory preferences are updated at once,
        // so a following getTreeUri already sees the new value.
        prefs(context).edit().putString(KEY_TREE_URI, treeUri.toString()).apply();
    }

    public static void clear(Context context) {
        prefs(context).edit().remove(KEY_TREE_URI).apply();
    }

    private static SharedPreferences prefs(Context context) {
        // The application context is used so every caller reaches the same preferences file,
        // whatever Activity or Service passes its context.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
