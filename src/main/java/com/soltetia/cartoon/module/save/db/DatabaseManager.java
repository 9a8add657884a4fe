/*
 * Shares one SQLiteDatabase across callers with a reference count: initializeInstance must run
 * before getInstance, each openDatabase must be matched by one closeDatabase, and the database
 * closes when the count returns to zero.
 */
package com.soltetia.cartoon.module.save.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {
    private AtomicInteger openCount = new AtomicInteger();

    private static DatabaseManager instance;
    private static SQLiteOpenHelper helper;
    private SQLiteDatabase database;

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(DatabaseManager.class.getSimpleName()
                    + " is not initialized, call initializeInstance(..) method first.");
        }

        return instance;
    }

    public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
        if (instance == null) {
            instance = new DatabaseManager();
            // Later calls keep the first helper and ignore the new one.
            DatabaseManager.helper = helper;
        }
    }

    public synchronized void closeDatabase() {
        if (openCount.decrementAndGet() == 0) {
            // Example: two opens then two closes take the count 1, 2, 1, 0, and only the last
            // close shuts the database.
            database.close();
        }
    }

    public synchronized SQLiteDatabase openDatabase() {
        if(openCount.incrementAndGet() == 1) {
            database = helper.getWritableDatabase();
        }
        return database;
    }
}
