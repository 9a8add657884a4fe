/*
 * Maps CacheTableBean objects to rows of the SQLite table cache_table through greenDAO's
 * AbstractDao, keyed by a Long in _id. createTable and dropTable manage the schema. AbstractDao
 * calls bindValues to fill insert and update statements, readKey and readEntity to turn cursor
 * rows back into beans, and updateKeyAfterInsert to copy the generated row id into the bean. All
 * of these depend on one fixed column order (_id, USERID, JSONTYPE, JSONID, JSONSAVETIME,
 * JSONVALUE), which equals the cursor offset and the bind index minus one.
 */
package com.soltetia.cartoon.module.save.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.soltetia.cartoon.module.save.greendao.bean.CacheTableBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class CacheTableBeanDao extends AbstractDao<CacheTableBean, Long> {

    /**
     * Must stay equal to the quoted name in createTable and dropTable, because those build their
     * SQL from literals rather than from this constant.
     */
    public static final String TABLENAME = "cache_table";

    /**
     * Properties of entity CacheTableBean.
     */
    public static class Properties {
        /**
         * Each Property lists ordinal, Java type, property name, primary-key flag and column name.
         * The ordinal must equal the cursor offset used in readEntity and be one less than the
         * bind index in bindValues. For example, JSONSAVETIME is ordinal 4, read at offset + 4 and
         * bound at index 5.
         */
        public final static Property Id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property UserId = new Property(1, int.class, "userid", false, "USERID");
        public final static Property Device = new Property(2, int.class, "jsontype", false, "JSONTYPE");
        public final static Property MangaId = new Property(3, int.class, "jsonid", false, "JSONID");
        public final static Property JsonSaveTime = new Property(4, String.class, "jsonsavetime", false, "JSONSAVETIME");
        public final static Property Content = new Property(5, String.class, "jsonvalue", false, "JSONVALUE");
    }


    public CacheTableBeanDao(DaoConfig config) {
        super(config);
    }

    /**
     * Same as the one-argument form but also hands the session to AbstractDao.
     */
    public CacheTableBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of raising an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"cache_table\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USERID\" INTEGER NOT NULL ," + // 1: userId
                "\"JSONTYPE\" INTEGER NOT NULL ," + // 2: jsonType
                "\"JSONID\" INTEGER NOT NULL ," + // 3: jsonId
                "\"JSONSAVETIME\" TEXT," + // 4: jsonSaveTime
                "\"JSONVALUE\" TEXT);"); // 5: jsonValue
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists likewise turns dropping a missing table from an error into a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"cache_table\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CacheTableBean entity) {
        // Statements are reused across entities, so clearing first matters: a slot skipped below
        // for a null value becomes NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves slot 1 unbound, i.e. NULL, so that on insert SQLite's INTEGER PRIMARY
        // KEY AUTOINCREMENT generates the row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getJsonType());
        stmt.bindLong(4, entity.getJsonId());

        String jsonSaveTime = entity.getJsonSaveTime();
        if (jsonSaveTime != null) {
            stmt.bindString(5, jsonSaveTime);
        }

        String jsonValue = entity.getJsonValue();
        if (jsonValue != null) {
            stmt.bindString(6, jsonValue);
        }
    }

    /**
     * Binds exactly as the SQLiteStatement overload does, but through greenDAO's DatabaseStatement
     * wrapper; the two overloads must change together.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CacheTableBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getJsonType());
        stmt.bindLong(4, entity.getJsonId());

        String jsonSaveTime = entity.getJsonSaveTime();
        if (jsonSaveTime != null) {
            stmt.bindString(5, jsonSaveTime);
        }

        String jsonValue = entity.getJsonValue();
        if (jsonValue != null) {
            stmt.bindString(6, jsonValue);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CacheTableBean readEntity(Cursor cursor, int offset) {
        // The three int columns are declared NOT NULL, so they are read without the null checks
        // used for _id and the two TEXT columns.
        CacheTableBean entity = new CacheTableBean(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // userId
                cursor.getInt(offset + 2), // jsonType
                cursor.getInt(offset + 3), // jsonId
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // jsonSaveTime
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // jsonValue
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CacheTableBean entity, int offset) {
        // Refills an existing bean in place, using the same offsets as the constructing overload
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getInt(offset + 1));
        entity.setJsonType(cursor.getInt(offset + 2));
        entity.setJsonId(cursor.getInt(offset + 3));
        entity.setJsonSaveTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setJsonValue(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(CacheTableBean entity, long rowId) {
        // Copies the id SQLite assigned back into the bean so later updates and deletes of the
        // same object reach its row; a rowId of 42 makes getId() return 42.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CacheTableBean entity) {
        // Returns null for a null entity; hasKey below, by contrast, expects a non-null entity.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CacheTableBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that existing rows of this type may be updated.
        return true;
    }

}
