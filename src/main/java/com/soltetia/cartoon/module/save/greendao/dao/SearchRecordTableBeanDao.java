/*
 * Maps SearchRecordTableBean objects to the three-column SQLite table search_record_table through
 * greenDAO's AbstractDao. bindValues writes id, time and record text into placeholders 1 to 3, and
 * readEntity reads them back from offsets 0 to 2. After an insert, updateKeyAfterInsert stores the
 * SQLite row id on the bean.
 */
package com.soltetia.cartoon.module.save.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.soltetia.cartoon.module.save.greendao.bean.SearchRecordTableBean;

import org.greenrobot.greendao.Property;

/**
 * DAO for table "search_record_table".
 */
public class SearchRecordTableBeanDao extends org.greenrobot.greendao.AbstractDao<SearchRecordTableBean, Long> {

    public static final String TABLENAME = "search_record_table";

    /**
     * Properties of entity SearchRecordTableBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
   public static class Properties {
        public final static Property Id = new Property(0, Long.class, "_id", true, "_id");
        /**
         * The Property field names differ from the bean accessors: SearchTime describes the value
         * behind getTime, and Content the one behind getSearchRecord. Ordinals 1 and 2 are the
         * cursor offsets, and placeholders 2 and 3 in bindValues.
         */
        public final static Property SearchTime = new Property(1, long.class, "time", false, "TIME");
        public final static Property Content = new Property(2, String.class, "searchrecord", false, "SEARCHRECORD");
    }


    public SearchRecordTableBeanDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public SearchRecordTableBeanDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // time is a primitive long stored as INTEGER NOT NULL; the record text is nullable TEXT;
        // _id is assigned by SQLite when NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"search_record_table\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TIME\" INTEGER NOT NULL ," + // 1: time
                "\"SEARCHRECORD\" TEXT);"); // 2: searchRecord
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // IF EXISTS is added only when ifExists is true.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"search_record_table\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, SearchRecordTableBean entity) {
        // Reset to NULL first, so a null id or null record text is stored as NULL instead of a
        // value left from an earlier bind.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // time is a primitive long, so it is always bound; for example, 1500 is stored as the
        // INTEGER 1500 in placeholder 2.
        stmt.bindLong(2, entity.getTime());
 
        String searchRecord = entity.getSearchRecord();
        if (searchRecord != null) {
            stmt.bindString(3, searchRecord);
        }
    }

    /**
     * Must bind the same indexes as the DatabaseStatement overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchRecordTableBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTime());
 
        String searchRecord = entity.getSearchRecord();
        if (searchRecord != null) {
            stmt.bindString(3, searchRecord);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key cell gives null rather than a primitive value.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SearchRecordTableBean readEntity(Cursor cursor, int offset) {
        // Reads id at offset 0, time with getLong at offset 1 and the record at offset 2, in the
        // bean constructor's parameter order.
        SearchRecordTableBean entity = new SearchRecordTableBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // time
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // searchRecord
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SearchRecordTableBean entity, int offset) {
        // Overwrites an existing bean's three fields from the row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTime(cursor.getLong(offset + 1));
        entity.setSearchRecord(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SearchRecordTableBean entity, long rowId) {
        // Stores the row id SQLite assigned as the bean's id, since _id is INTEGER PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SearchRecordTableBean entity) {
        if(entity != null) {
            // A null entity yields a null key.
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(SearchRecordTableBean entity) {
        // Returns false until an id has been set, for example before the first insert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
