/*
 * Maps X18CookieEntity objects to rows of x18_cookie_table for greenDAO. createTable and dropTable
 * manage the table, bindValues copies the five fields into a statement by position, and the
 * readEntity forms rebuild an entity from a cursor row starting at a given offset. Properties
 * ordinals, CREATE column order, bind positions (ordinal plus one) and cursor offsets all follow
 * the same order, so they must change together. After an insert the generated row id is written
 * back into the entity through updateKeyAfterInsert.
 */
package com.soltetia.cartoon.module.save.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.soltetia.cartoon.module.save.greendao.bean.X18CookieEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO mapping between X18CookieEntity and x18_cookie_table, keyed by the Long _id column.
 * One row holds when a user last unlocked the X18 chapters of a third-party manga (TIME, in
 * milliseconds) and the flag that was stored with it (VULGAR).
 */
public class X18CookieTableBeanDao extends AbstractDao<X18CookieEntity, Long> {

    public static final String TABLENAME = "x18_cookie_table";

    /**
     * Properties of entity X18CookieEntity.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key column _id. The other ordinals give each column's offset in
         * readEntity and its position in CREATE TABLE.
         */
        public final static Property id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property userId = new Property(1, int.class, "userid", false, "USERID");
        public final static Property cartoonId = new Property(2, int.class, "cartoonid", false, "CARTOONID");
        /**
         * TIME is the only long field: it is bound with bindLong and read with getLong, while the
         * other non-key fields are read with getInt.
         */
        public final static Property time = new Property(3, long.class, "time", false, "TIME");
        public final static Property vulgar = new Property(4, int.class, "vulgar", false, "VULGAR");
    }


    public X18CookieTableBeanDao(DaoConfig config) {
        super(config);
    }

    public X18CookieTableBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // IF NOT EXISTS is added only when ifNotExists is true. Without it, creating an existing
        // table fails.
        db.execSQL("CREATE TABLE " + constraint + "\"x18_cookie_table\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USERID\" INTEGER NOT NULL ," + // 1: userId
                "\"CARTOONID\" INTEGER NOT NULL ," + // 2: cartoonId
                "\"TIME\" INTEGER NOT NULL ," + // 3: time
                "\"VULGAR\" INTEGER NOT NULL );"); // 4: vulgar
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table fails instead of doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"x18_cookie_table\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, X18CookieEntity entity) {
        // Clearing is needed because the statement is reused: with a null id, position 1 stays
        // NULL and SQLite picks the next AUTOINCREMENT key rather than the id of the entity bound
        // before.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getCartoonId());
        // time is bound with its full 64 bits. The int fields around it are widened to long.
        stmt.bindLong(4, entity.getTime());
        stmt.bindLong(5, entity.getVulgar());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, X18CookieEntity entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getCartoonId());
        stmt.bindLong(4, entity.getTime());
        stmt.bindLong(5, entity.getVulgar());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset. A NULL _id gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public X18CookieEntity readEntity(Cursor cursor, int offset) {
        // Builds a new entity from five consecutive columns starting at offset, in ordinal order.
        // Only _id may be NULL.
        X18CookieEntity entity = new X18CookieEntity(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // userId
                cursor.getInt(offset + 2), // cartoonId
                cursor.getLong(offset + 3), // time
                cursor.getInt(offset + 4) // vulgar
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, X18CookieEntity entity, int offset) {
        // Overwrites every field of an existing entity, using the same offsets as the constructor
        // form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getInt(offset + 1));
        entity.setCartoonId(cursor.getInt(offset + 2));
        entity.setTime(cursor.getLong(offset + 3));
        entity.setVulgar(cursor.getInt(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(X18CookieEntity entity, long rowId) {
        // With INTEGER PRIMARY KEY, the row id SQLite returns is the _id, so storing it gives the
        // entity its key for later updates and deletes.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(X18CookieEntity entity) {
        // A null entity gives a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(X18CookieEntity entity) {
        // A null id means the entity has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true allows greenDAO to update an existing row from a changed entity.
        return true;
    }

}
