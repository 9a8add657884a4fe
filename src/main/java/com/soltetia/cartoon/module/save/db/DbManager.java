/*
 * A singleton that owns the greenDAO session and also registers the plain SQL helper with
 * DatabaseManager. Being an Observable, it also passes on transfer progress. init must run before
 * getDaoSession or getReleaseDbHelper return anything; getInstance alone only creates an empty
 * holder.
 */
package com.soltetia.cartoon.module.save.db;

import android.content.Context;

import com.soltetia.cartoon.module.save.greendao.dao.DaoMaster;
import com.soltetia.cartoon.module.save.greendao.dao.DaoSession;

import org.greenrobot.greendao.database.Database;

import java.util.Observable;

/**
 * Opens the app's two local databases and reports the progress of moving rows between them.
 * <p>
 * {@link #init(Context)} is the entry point the application calls once at start: it opens the
 * greenDAO database (DaoMaster / DaoSession, the tables of module/save/greendao) and registers
 * {@link DbConfig} with {@link DatabaseManager}, the plain SQL database of app.cachedb.
 * <p>
 * Observers added with addObserver receive the progress of a transfer (SaveDatabase) as an
 * Integer from 0 to 100; 100 means the transfer is done.
 */
public class DbManager extends Observable {

    /** File name of the greenDAO database. */
    public static final String DB_NAME = "mangax_green.db";

    /**
     * Created lazily by getInstance; it keeps the session across init calls.
     */
    private static DbManager instance;

    private Context appContext;
    private DaoMaster.OpenHelper releaseDbHelper;
    private DaoSession daoSession;

    public static synchronized DbManager getInstance() {
        if (instance == null) {
            instance = new DbManager();
        }
        return instance;
    }

    /**
     * Opens both databases on the application context. A second call with the same application
     * keeps what the first one opened; another application object (a new test run in the same
     * process) closes them and opens its own.
     */
    public static synchronized DbManager init(Context context) {
        DbManager manager = getInstance();
        Context appContext = context.getApplicationContext();
        // A null daoSession means init never ran, and a different appContext means a new
        // application object. In either case the old helper is closed and everything is opened
        // again.
        if (manager.daoSession == null || manager.appContext != appContext) {
            if (manager.releaseDbHelper != null) {
                manager.releaseDbHelper.close();
            }
            manager.appContext = appContext;
            manager.releaseDbHelper = new ReleaseOpenHelper(appContext, DB_NAME);
            // getWritableDb opens, creates or upgrades the file at once on the calling thread, so
            // init does disk work.
            manager.daoSession = new DaoMaster(manager.releaseDbHelper.getWritableDb()).newSession();
        }
        // This runs on every init call, even when the greenDAO side was kept. DbConfig.getInstance
        // returns the same helper for the same application.
        DatabaseManager.initializeInstance(DbConfig.getInstance(context));
        return manager;
    }

    /** The session of the greenDAO database, or null before {@link #init(Context)}. */
    public DaoSession getDaoSession() {
        return daoSession;
    }

    /** The helper of the greenDAO database, or null before {@link #init(Context)}. */
    public DaoMaster.OpenHelper getReleaseDbHelper() {
        return releaseDbHelper;
    }

    /**
     * Hands the progress (0 to 100) to every observer, on the calling thread.
     */
    public void setProgress(int progress) {
        // setChanged is required because Observable.notifyObservers does nothing unless the
        // changed flag is set, and it clears the flag afterwards.
        setChanged();
        // The int is boxed to the Integer that observers receive as their argument.
        notifyObservers(progress);
    }

    /**
     * Keeps the users' rows when the schema version grows: missing tables are created, none is
     * dropped (DaoMaster.DevOpenHelper drops them all).
     */
    static class ReleaseOpenHelper extends DaoMaster.OpenHelper {

        ReleaseOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // With ifNotExists set to true, existing tables and rows stay and only missing tables
            // are created; oldVersion and newVersion are not consulted.
            DaoMaster.createAllTables(db, true);
        }
    }
}
