/*
 * Persists ClickSectionTableBean objects in the SQLite table click_section_table using greenDAO's
 * AbstractDao, with a Long key in _id. The schema is created and dropped by the static methods. On
 * writes, bindValues fills the statement and updateKeyAfterInsert stores the assigned id on the
 * bean; on reads, readKey and readEntity rebuild values from a cursor. All of them share the
 * column order _id, MANGAID, SECTIONID, SECTIONCLICKTIME.
 */
package com.soltetia.cartoon.module.save.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.soltetia.cartoon.module.save.greendao.bean.ClickSectionTableBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class ClickSectionTableBeanDao extends AbstractDao<ClickSectionTableBean, Long> {

    /**
     * The same name is written literally in createTable and dropTable, so all three must be
     * changed together.
     */
    public static final String TABLENAME = "click_section_table";

    /**
     * Properties of entity ClickSectionTableBean.
     */
    public static class Properties {
        /**
         * The ordinal of each Property is its cursor offset and one less than its bind index;
         * SECTIONCLICKTIME is ordinal 3, offset + 3 and bind index 4.
         */
        public final static Property id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property mangaId = new Property(1, int.class, "mangaid", false, "MANGAID");
        public final static Property sectionId = new Property(2, int.class, "sectionid", false, "SECTIONID");
        public final static Property sectionClickTime = new Property(3, String.class, "sectionclicktime", false, "SECTIONCLICKTIME");
    }


    public ClickSectionTableBeanDao(DaoConfig config) {
        super(config);
    }

    public ClickSectionTableBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, an already existing table is left untouched instead of failing the
        // statement.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"click_section_table\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MANGAID\" INTEGER NOT NULL ," + // 1: mangaId
                "\"SECTIONID\" INTEGER NOT NULL ," + // 2: sectionId
                "\"SECTIONCLICKTIME\" TEXT);"); // 3: sectionClickTime
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists set, dropping an absent table does not fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"click_section_table\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ClickSectionTableBean entity) {
        // Without this, a null sectionClickTime would leave slot 4 holding the value bound for the
        // previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        // Binding nothing at index 1 for a null id inserts NULL, so SQLite generates the
        // AUTOINCREMENT key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMangaId());
        stmt.bindLong(3, entity.getSectionId());

        String sectionClickTime = entity.getSectionClickTime();
        if (sectionClickTime != null) {
            stmt.bindString(4, sectionClickTime);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ClickSectionTableBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMangaId());
        stmt.bindLong(3, entity.getSectionId());

        String sectionClickTime = entity.getSectionClickTime();
        if (sectionClickTime != null) {
            stmt.bindString(4, sectionClickTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ClickSectionTableBean readEntity(Cursor cursor, int offset) {
        // MANGAID and SECTIONID are NOT NULL, so they are read directly; _id and SECTIONCLICKTIME
        // may be NULL and map to null.
        ClickSectionTableBean entity = new ClickSectionTableBean(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // mangaId
                cursor.getInt(offset + 2), // sectionId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // sectionClickTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ClickSectionTableBean entity, int offset) {
        // Updates an existing bean in place, with offsets matching the constructing overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMangaId(cursor.getInt(offset + 1));
        entity.setSectionId(cursor.getInt(offset + 2));
        entity.setSectionClickTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(ClickSectionTableBean entity, long rowId) {
        // Stores the id SQLite generated on the bean and returns it; rowId 3 makes getId() return
        // 3.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ClickSectionTableBean entity) {
        // Accepts a null entity and returns null for it.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ClickSectionTableBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Reports to AbstractDao that rows of this type may be updated.
        return true;
    }

}
