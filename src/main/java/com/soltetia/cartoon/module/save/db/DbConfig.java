/*
 * Owns the plain SQL cache database as one SQLiteOpenHelper per application object. Every table
 * comes from CREATE_TABLES through createTables. It runs on first creation, on upgrade and again
 * on each writable open, so a table dropped while the app runs is back at the next open, with no
 * rows. getInstance swaps in a new helper when the application object changes and closes the old
 * one. getWritableDatabase sends any older helper to the current one, so a caller that kept a
 * stale helper still gets a working database. Existing tables are never altered or dropped here.
 */
package com.soltetia.cartoon.module.save.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.soltetia.cartoon.base.ManhuarenApplication;

/**
 * The local database that app.cachedb and cachedb work on with plain SQL, shared through
 * {@link DatabaseManager}. Its column names are the property names of the greenDAO entities
 * (userid, mangaid, sync_time, sortTimestamp, ...), which is also the layout SaveDatabase reads
 * and writes when it moves rows between this database and the greenDAO one.
 */
public class DbConfig extends SQLiteOpenHelper {

    /** File name of the database, in the app's database directory. */
    public static final String DB_NAME = "mangax_cache.db";
    /**
     * A higher value makes SQLiteOpenHelper call onUpgrade once at the next open. Since onUpgrade
     * only creates missing tables, a column added to an existing table's statement does not reach
     * databases that already have that table.
     */
    public static final int DB_VERSION = 1;

    /**
     * One statement per table. Number columns default to 0 because several writers insert only
     * some of the columns (DownloadTask.saveSection leaves the cover and sort to the defaults).
     */
    private static final String[] CREATE_TABLES = {
            "CREATE TABLE IF NOT EXISTS cache_table ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, userid INTEGER DEFAULT 0, "
                    + "jsontype INTEGER DEFAULT 0, jsonid INTEGER DEFAULT 0, "
                    + "jsonsavetime TEXT, jsonvalue TEXT)",
            "CREATE TABLE IF NOT EXISTS classify_list_table ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, listlabel INTEGER DEFAULT 0, "
                    + "listlabelid INTEGER DEFAULT 0, listsort INTEGER DEFAULT 0, "
                    + "listjson TEXT)",
            "CREATE TABLE IF NOT EXISTS click_section_table ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, mangaid INTEGER DEFAULT 0, "
                    + "sectionid INTEGER DEFAULT 0, sectionclicktime TEXT)",
            "CREATE TABLE IF NOT EXISTS collect_table ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, userid INTEGER DEFAULT 0, "
                    + "mangaid INTEGER DEFAULT 0, manganame TEXT, "
                    + "isnewest INTEGER DEFAULT 0, mangapic TEXT, section TEXT, "
                    + "sectiontitle TEXT, isSerialize INTEGER DEFAULT 0, "
                    + "chaptertype INTEGER DEFAULT 0, sync_time INTEGER DEFAULT 0, "
                    + "update_time INTEGER DEFAULT 0, mangahidereason TEXT, "
                    + "iscollect INTEGER DEFAULT 0, iscache INTEGER DEFAULT 0, "
                    + "isshowmoment INTEGER DEFAULT 0, sortTimestamp INTEGER DEFAULT 0, "
                    + "isover INTEGER DEFAULT 0)",
            "CREATE TABLE IF NOT EXISTS collect_list_table ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, userid INTEGER DEFAULT 0, "
                    + "cartoonid INTEGER DEFAULT 0, cartoonname TEXT, "
                    + "isnewest INTEGER DEFAULT 0, readsection TEXT, "
                    + "readsectionid INTEGER DEFAULT 0, readsectiontitle TEXT, "
                    + "readsectionpage INTEGER DEFAULT 0, "
                    + "readsectionapppage INTEGER DEFAULT 0, cartoonpic TEXT, section TEXT, "
                    + "sectiontitle TEXT, isSerialize INTEGER DEFAULT 0, time TEXT, "
                    + "hot INTEGER DEFAULT 0, sort INTEGER DEFAULT 0, "
                    + "chaptertype INTEGER DEFAULT 0, sync_time TEXT, update_time TEXT, "
                    + "ordersort INTEGER DEFAULT 0)",
            "CREATE TABLE IF NOT EXISTS had_read_table ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, userid INTEGER DEFAULT 0, "
                    + "cartoonid INTEGER DEFAULT 0, sectionid INTEGER DEFAULT 0, "
                    + "appreadpage INTEGER DEFAULT 0, remotereadpage INTEGER DEFAULT 0, "
                    + "isread INTEGER DEFAULT 0)",
            "CREATE TABLE IF NOT EXISTS history_table ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, userid INTEGER DEFAULT 0, "
                    + "mangaid INTEGER DEFAULT 0, manganame TEXT, mangacover TEXT, "
                    + "sectionname TEXT, sectiontitle TEXT, readsection TEXT, "
                    + "readsectionid INTEGER DEFAULT 0, readsectiontitle TEXT, "
                    + "readsectionpage INTEGER DEFAULT 0, "
                    + "readsectionapppage INTEGER DEFAULT 0, isnewest INTEGER DEFAULT 0, "
                    + "isserialize INTEGER DEFAULT 0, mangaLastUpdateTime INTEGER DEFAULT 0, "
                    + "chapterType INTEGER DEFAULT 0, mangaHideReason TEXT, "
                    + "synctime INTEGER DEFAULT 0, clip_page INTEGER DEFAULT 0, "
                    + "isadd INTEGER DEFAULT 0, iscache INTEGER DEFAULT 0, "
                    + "isshowmoment INTEGER DEFAULT 0, isover INTEGER DEFAULT 0, "
                    + "mangaauthor TEXT)",
            "CREATE TABLE IF NOT EXISTS json_table ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, jsonkey INTEGER DEFAULT 0, "
                    + "jsonid INTEGER DEFAULT 0, jsonsavetime TEXT, jsonvalue TEXT)",
            "CREATE TABLE IF NOT EXISTS offline_cartoon_table ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, userid INTEGER DEFAULT 0, "
                    + "cartoonid INTEGER DEFAULT 0, cartoonname TEXT, cartoonpic TEXT, "
                    + "sectionname TEXT, sectionnametitle TEXT, sectionid INTEGER DEFAULT 0, "
                    + "count INTEGER DEFAULT 0, curcount INTEGER DEFAULT 0, "
                    + "sectiontype INTEGER DEFAULT 0, chaptertype INTEGER DEFAULT 0, "
                    + "offlinestate INTEGER DEFAULT 0, localurl TEXT, finishsectionids TEXT, "
                    + "sectionsort INTEGER DEFAULT 0, isover INTEGER DEFAULT 0)",
            "CREATE TABLE IF NOT EXISTS recently_read_table ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, userid INTEGER DEFAULT 0, "
                    + "cartoonid INTEGER DEFAULT 0, sectionid INTEGER DEFAULT 0, "
                    + "cartoonname TEXT, hadsaw TEXT, sectiontitle TEXT, newsection TEXT, "
                    + "newsectionid INTEGER DEFAULT 0, newsectiontitle INTEGER DEFAULT 0, "
                    + "time TEXT, cartoonpic TEXT, readsectionpage INTEGER DEFAULT 0, "
                    + "readsectionapppage INTEGER DEFAULT 0, newsectiontitle2 TEXT, "
                    + "sync_time TEXT, isSerialize INTEGER DEFAULT 0, "
                    + "clip_page INTEGER DEFAULT 0)",
            "CREATE TABLE IF NOT EXISTS search_record_table ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER DEFAULT 0, "
                    + "searchrecord TEXT)",
            "CREATE TABLE IF NOT EXISTS section_read_count_table ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, userid INTEGER DEFAULT 0, "
                    + "mangaid INTEGER DEFAULT 0, sectionid INTEGER DEFAULT 0)",
            "CREATE TABLE IF NOT EXISTS x18_cookie_table ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, userid INTEGER DEFAULT 0, "
                    + "cartoonid INTEGER DEFAULT 0, time INTEGER DEFAULT 0, "
                    + "vulgar INTEGER DEFAULT 0)",
            "CREATE TABLE IF NOT EXISTS id_map_table ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, userid INTEGER DEFAULT 0, "
                    + "mangaid INTEGER DEFAULT 0, sectionid INTEGER DEFAULT 0)",
            "CREATE TABLE IF NOT EXISTS task_record_table ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, recordid INTEGER DEFAULT 0, "
                    + "userid TEXT, value TEXT, value1 TEXT, value2 TEXT)"
    };

    /**
     * The current helper. getInstance replaces it when another application context arrives, and
     * getWritableDatabase compares against it to redirect older helpers.
     */
    private static DbConfig instance;

    /**
     * Held so getInstance can compare application objects by identity. It is the application
     * context, so no Activity is kept alive through it.
     */
    private final Context appContext;

    /**
     * The helper on the application context. The database itself is opened by the first
     * DatabaseManager.openDatabase call.
     */
    public static synchronized DbConfig getInstance() {
        // ManhuarenApplication.getInstance() must already return the application, or the call to
        // getApplicationContext fails on null. No database is opened here.
        return getInstance(ManhuarenApplication.getInstance());
    }

    /**
     * One helper per application object: a new application object (a new process, or a new test
     * run in the same one) gets a helper on its own database, and the previous one is closed.
     */
    public static synchronized DbConfig getInstance(Context context) {
        // Reducing any context to its application context makes calls from an Activity and from a
        // Service compare equal below.
        Context appContext = context.getApplicationContext();
        // Example: the helper was built on application A1 and a test run now passes A2. Since A1
        // != A2, the A1 helper is closed and a new one on A2 is stored. With the same application,
        // the existing helper is returned unchanged.
        if (instance == null || instance.appContext != appContext) {
            if (instance != null) {
                // Closing releases the old helper's open connection. Code still holding that
                // helper reopens through getWritableDatabase, which delegates to the new one.
                instance.close();
            }
            instance = new DbConfig(appContext);
        }
        return instance;
    }

    private DbConfig(Context appContext) {
        // A null CursorFactory means the default cursors. The file DB_NAME is opened or created
        // lazily, at the first getWritableDatabase or getReadableDatabase call.
        super(appContext, DB_NAME, null, DB_VERSION);
        this.appContext = appContext;
    }

    /**
     * DatabaseManager keeps the helper it was first given; an older helper hands out the database
     * of the current one.
     */
    @Override
    public SQLiteDatabase getWritableDatabase() {
        // Read once into a local so the null check and the delegation use the same helper, even if
        // getInstance replaces instance in between.
        DbConfig current = instance;
        if (current != null && current != this) {
            // When the current helper makes this call, instance equals this for it, so the call
            // reaches super and no recursion loop forms.
            return current.getWritableDatabase();
        }
        // Reached when this is the current helper or no helper is registered. The normal open then
        // runs, creating the file if needed and calling onCreate or onUpgrade before onOpen.
        return super.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A new file gets every table at once from the shared list.
        createTables(db);
    }

    /**
     * Keeps every row: tables that a newer version adds are created, nothing is dropped.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // oldVersion and newVersion are not read, because the same IF NOT EXISTS statements suit
        // any jump, for instance from 1 to 3 in one step.
        createTables(db);
    }

    /**
     * Creates the tables that are missing, e.g. after SaveDatabase.clearAllTables dropped them
     * when their rows were moved into the greenDAO database.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // CREATE TABLE cannot run on a read-only connection, so it is skipped then; the next
        // writable open creates whatever is missing.
        if (!db.isReadOnly()) {
            createTables(db);
        }
    }

    /**
     * Each statement uses IF NOT EXISTS, so running the list on a database that already has all
     * tables changes nothing. execSQL throws SQLException on a failing statement, which stops the
     * loop and leaves the later tables uncreated.
     */
    private static void createTables(SQLiteDatabase db) {
        for (String sql : CREATE_TABLES) {
            db.execSQL(sql);
        }
    }
}
