/*
 * Maps JsonTableBean objects to rows of json_table for greenDAO. Each row has an autoincrement _id
 * key, two NOT NULL integer columns and two nullable text columns. Each Property ordinal fixes a
 * column's place in createTable, its bind index (ordinal plus one) in bindValues and its cursor
 * column (offset plus ordinal) when reading. A bean without an id is inserted with a NULL key so
 * SQLite assigns one, and updateKeyAfterInsert writes that id back.
 */
package com.soltetia.cartoon.module.save.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.soltetia.cartoon.module.save.greendao.bean.JsonTableBean;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "json_table".
 */
public class JsonTableBeanDao extends org.greenrobot.greendao.AbstractDao<JsonTableBean, Long> {

    public static final String TABLENAME = "json_table";

    /**
     * Properties of entity JsonTableBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, type, property name, primary-key flag and column name. Id is a
         * boxed Long so it can be null until inserted.
         */
        public final static Property Id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property JsonKey = new Property(1, int.class, "jsonkey", false, "JSONKEY");
        public final static Property JsonId = new Property(2, int.class, "jsonid", false, "JSONID");
        public final static Property JsonSaveTime = new Property(3, String.class, "jsonsavetime", false, "JSONSAVETIME");
        public final static Property JsonValue = new Property(4, String.class, "jsonvalue", false, "JSONVALUE");
    }


    public JsonTableBeanDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public JsonTableBeanDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order must follow the ordinals 0 to 4. A NULL _id on insert makes SQLite assign a
        // fresh autoincrement id.
        db.execSQL("CREATE TABLE " + constraint + "\"json_table\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"JSONKEY\" INTEGER NOT NULL ," + // 1: jsonKey
                "\"JSONID\" INTEGER NOT NULL ," + // 2: jsonId
                "\"JSONSAVETIME\" TEXT," + // 3: jsonSaveTime
                "\"JSONVALUE\" TEXT);"); // 4: jsonValue
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // Without IF EXISTS, dropping an absent table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"json_table\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, JsonTableBean entity) {
        // Statements are reused and null text fields are skipped, so clearing keeps a previous
        // bean's values from leaking into NULL columns.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound, so SQLite generates the key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Primitive ints are bound every time, which keeps the NOT NULL columns filled.
        stmt.bindLong(2, entity.getJsonKey());
        stmt.bindLong(3, entity.getJsonId());
 
        String jsonSaveTime = entity.getJsonSaveTime();
        if (jsonSaveTime != null) {
            stmt.bindString(4, jsonSaveTime);
        }
 
        String jsonValue = entity.getJsonValue();
        if (jsonValue != null) {
            stmt.bindString(5, jsonValue);
        }
    }

    /**
     * Same binding for Android's SQLiteStatement; both overloads must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, JsonTableBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getJsonKey());
        stmt.bindLong(3, entity.getJsonId());
 
        String jsonSaveTime = entity.getJsonSaveTime();
        if (jsonSaveTime != null) {
            stmt.bindString(4, jsonSaveTime);
        }
 
        String jsonValue = entity.getJsonValue();
        if (jsonValue != null) {
            stmt.bindString(5, jsonValue);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column maps to null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public JsonTableBean readEntity(Cursor cursor, int offset) {
        // With offset 0, jsonValue (ordinal 4) comes from column 4. Text columns are checked with
        // isNull so NULL becomes null.
        JsonTableBean entity = new JsonTableBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // jsonKey
            cursor.getInt(offset + 2), // jsonId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // jsonSaveTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // jsonValue
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, JsonTableBean entity, int offset) {
        // Refreshes an existing bean in place, in the same column order as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setJsonKey(cursor.getInt(offset + 1));
        entity.setJsonId(cursor.getInt(offset + 2));
        entity.setJsonSaveTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setJsonValue(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(JsonTableBean entity, long rowId) {
        // Stores SQLite's new row id so later updates and deletes of this bean hit that row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(JsonTableBean entity) {
        // A null bean or an uninserted bean yields null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(JsonTableBean entity) {
        // Dereferences the bean, so it must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO to modify beans in place when refreshing them or assigning ids.
        return true;
    }
    
}
