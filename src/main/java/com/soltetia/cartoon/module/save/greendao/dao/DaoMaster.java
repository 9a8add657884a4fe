/*
 * Opens, builds and rebuilds the app's greenDAO database and hands out sessions on it. The
 * constructor registers one config per DAO class, and newSession passes that shared config map to
 * a new DaoSession, which copies what it needs. Tables are created and dropped through the static
 * helpers: OpenHelper calls createAllTables when the database is first created, and DevOpenHelper
 * drops and recreates everything when the version changes.
 */
package com.soltetia.cartoon.module.save.greendao.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs of the app's greenDAO database and opens
 * sessions on it.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to the base master and to the open helpers. Raising it makes Android call
     * onUpgrade on existing databases, which in DevOpenHelper erases every table.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false, a table that already exists makes its CREATE fail, so that mode
        // suits only a database that has no tables yet.
        CacheTableBeanDao.createTable(db, ifNotExists);
        ClassifyListTableBeanDao.createTable(db, ifNotExists);
        ClickSectionTableBeanDao.createTable(db, ifNotExists);
        CollectListTableBeanDao.createTable(db, ifNotExists);
        CollectTableBeanDao.createTable(db, ifNotExists);
        GameDownloadBeanDao.createTable(db, ifNotExists);
        HadReadTableBeanDao.createTable(db, ifNotExists);
        HistoryTableBeanDao.createTable(db, ifNotExists);
        JsonTableBeanDao.createTable(db, ifNotExists);
        OfflineCartoonTableBeanDao.createTable(db, ifNotExists);
        RecentlyReadTableBeanDao.createTable(db, ifNotExists);
        SearchRecordTableBeanDao.createTable(db, ifNotExists);
        SectionReadCountTableBeanDao.createTable(db, ifNotExists);
        X18CookieTableBeanDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists true, an absent table is skipped instead of raising an error, so a
        // database with only some tables can still be cleared.
        CacheTableBeanDao.dropTable(db, ifExists);
        ClassifyListTableBeanDao.dropTable(db, ifExists);
        ClickSectionTableBeanDao.dropTable(db, ifExists);
        CollectListTableBeanDao.dropTable(db, ifExists);
        CollectTableBeanDao.dropTable(db, ifExists);
        GameDownloadBeanDao.dropTable(db, ifExists);
        HadReadTableBeanDao.dropTable(db, ifExists);
        HistoryTableBeanDao.dropTable(db, ifExists);
        JsonTableBeanDao.dropTable(db, ifExists);
        OfflineCartoonTableBeanDao.dropTable(db, ifExists);
        RecentlyReadTableBeanDao.dropTable(db, ifExists);
        SearchRecordTableBeanDao.dropTable(db, ifExists);
        SectionReadCountTableBeanDao.dropTable(db, ifExists);
        X18CookieTableBeanDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the Android database in StandardDatabase, so both constructors end on the same
        // path.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Every DAO used by DaoSession must be registered here. DaoSession looks up each config in
        // daoConfigMap and clones it, so a missing entry gives null and fails there.
        registerDaoClass(CacheTableBeanDao.class);
        registerDaoClass(ClassifyListTableBeanDao.class);
        registerDaoClass(ClickSectionTableBeanDao.class);
        registerDaoClass(CollectListTableBeanDao.class);
        registerDaoClass(CollectTableBeanDao.class);
        registerDaoClass(GameDownloadBeanDao.class);
        registerDaoClass(HadReadTableBeanDao.class);
        registerDaoClass(HistoryTableBeanDao.class);
        registerDaoClass(JsonTableBeanDao.class);
        registerDaoClass(OfflineCartoonTableBeanDao.class);
        registerDaoClass(RecentlyReadTableBeanDao.class);
        registerDaoClass(SearchRecordTableBeanDao.class);
        registerDaoClass(SectionReadCountTableBeanDao.class);
        registerDaoClass(X18CookieTableBeanDao.class);
    }

    public DaoSession newSession() {
        // The Session scope makes each DAO cache loaded entities by key, so loading the same row
        // twice in one session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        // Passing IdentityScopeType.None gives DAOs without a cache, so every load builds a new
        // object.
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is enough because onCreate runs only for a newly created database that has no
            // tables yet.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Drops first and only then recreates through onCreate; createAllTables with false
            // would fail on tables still present. All stored rows are lost.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
