/*
 * Maps SectionReadCountEntity objects to rows of section_read_count_table for greenDAO.
 * createTable and dropTable manage the table, bindValues writes an entity's fields into an insert
 * or update statement, and readKey and readEntity turn a cursor row back into an entity. One
 * column order is shared by four places: the Properties ordinals, the CREATE statement, the bind
 * positions (ordinal plus one) and the cursor offsets. A new column must therefore take the same
 * position in all four. After an insert, updateKeyAfterInsert writes the new row id into the
 * entity.
 */
package com.soltetia.cartoon.module.save.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.soltetia.cartoon.module.save.greendao.bean.SectionReadCountEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO mapping between SectionReadCountEntity and section_read_count_table, keyed by the Long
 * _id column. One row stands for one section a user has opened in a manga.
 */
public class SectionReadCountTableBeanDao extends AbstractDao<SectionReadCountEntity, Long> {

    public static final String TABLENAME = "section_read_count_table";

    /**
     * Properties of entity SectionReadCountEntity.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key. Each ordinal equals the column's position in the CREATE
         * statement and its offset in readEntity.
         */
        public final static Property id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property userId = new Property(1, int.class, "userid", false, "USERID");
        public final static Property mangaId = new Property(2, int.class, "mangaid", false, "MANGAID");
        public final static Property sectionId = new Property(3, int.class, "sectionid", false, "SECTIONID");
    }


    public SectionReadCountTableBeanDao(DaoConfig config) {
        super(config);
    }

    public SectionReadCountTableBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so an existing
        // table and its rows are left alone. With false, a second call fails because the table
        // already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"section_read_count_table\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USERID\" INTEGER NOT NULL ," + // 1: userId
                "\"MANGAID\" INTEGER NOT NULL ," + // 2: mangaId
                "\"SECTIONID\" INTEGER NOT NULL );"); // 3: sectionId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"section_read_count_table\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SectionReadCountEntity entity) {
        // The statement is reused between entities, so the bindings are cleared first. When id is
        // null, position 1 then stays NULL and SQLite assigns the next AUTOINCREMENT key instead
        // of reusing the previous entity's id.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Positions 2 to 4 follow the CREATE order USERID, MANGAID, SECTIONID. The int values
        // widen to long for bindLong and come back through getInt.
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getMangaId());
        stmt.bindLong(4, entity.getSectionId());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SectionReadCountEntity entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getMangaId());
        stmt.bindLong(4, entity.getSectionId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, so the same code works
        // when other columns come before it. A NULL _id gives a null key, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SectionReadCountEntity readEntity(Cursor cursor, int offset) {
        // Reads the columns in ordinal order. Only _id can be NULL, since the other three are
        // declared NOT NULL.
        SectionReadCountEntity entity = new SectionReadCountEntity(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // userId
                cursor.getInt(offset + 2), // mangaId
                cursor.getInt(offset + 3) // sectionId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SectionReadCountEntity entity, int offset) {
        // Fills an existing entity in place, with the same column order as the constructor form
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getInt(offset + 1));
        entity.setMangaId(cursor.getInt(offset + 2));
        entity.setSectionId(cursor.getInt(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(SectionReadCountEntity entity, long rowId) {
        // rowId is SQLite's new row id, which for an INTEGER PRIMARY KEY column is the _id value.
        // The entity now carries its key, so later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SectionReadCountEntity entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SectionReadCountEntity entity) {
        // An entity with a null id counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets greenDAO write a changed entity back over its existing row.
        return true;
    }

}
