/*
 * Stores ClassifyListTableBean objects in the SQLite table classify_list_table through greenDAO's
 * AbstractDao, keyed by a Long in _id. The static createTable and dropTable methods set up and
 * remove the schema. AbstractDao then uses bindValues to write a bean into a statement, readKey
 * and readEntity to rebuild beans from cursor rows, and updateKeyAfterInsert to store the new row
 * id on the bean. Each of these follows the column order _id, LISTLABEL, LISTLABELID, LISTSORT,
 * LISTJSON.
 */
package com.soltetia.cartoon.module.save.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.soltetia.cartoon.module.save.greendao.bean.ClassifyListTableBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class ClassifyListTableBeanDao extends AbstractDao<ClassifyListTableBean, Long> {

    /**
     * Has to match the table name hard-coded in createTable and dropTable, which do not read this
     * constant.
     */
    public static final String TABLENAME = "classify_list_table";

    /**
     * Properties of entity ClassifyListTableBean.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 4 line up with the cursor offsets in readEntity and with bind indexes 1 to
         * 5 in bindValues; LISTJSON, for instance, is ordinal 4, offset + 4 and bind index 5.
         */
        public final static Property id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property listLabel = new Property(1, int.class, "listlabel", false, "LISTLABEL");
        public final static Property listLabelId = new Property(2, int.class, "listlabelid", false, "LISTLABELID");
        public final static Property listSort = new Property(3, int.class, "listsort", false, "LISTSORT");
        public final static Property listJson = new Property(4, String.class, "listjson", false, "LISTJSON");
    }


    public ClassifyListTableBeanDao(DaoConfig config) {
        super(config);
    }

    /**
     * Passes the session on to AbstractDao as well as the config.
     */
    public ClassifyListTableBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // Adding IF NOT EXISTS when ifNotExists is true makes repeated creation a no-op rather
        // than an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"classify_list_table\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LISTLABEL\" INTEGER NOT NULL ," + // 1: listLabel
                "\"LISTLABELID\" INTEGER NOT NULL ," + // 2: listLabelId
                "\"LISTSORT\" INTEGER NOT NULL ," + // 3: listSort
                "\"LISTJSON\" TEXT);"); // 4: listJson
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is true, a missing table is skipped instead of causing an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"classify_list_table\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ClassifyListTableBean entity) {
        // A reused statement still carries the previous entity's bindings, so clearing first
        // ensures a skipped null slot is written as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // Leaving index 1 unbound for a null id makes SQLite assign a fresh AUTOINCREMENT key on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getListLabel());
        stmt.bindLong(3, entity.getListLabelId());
        stmt.bindLong(4, entity.getListSort());

        String listJson = entity.getListJson();
        if (listJson != null) {
            stmt.bindString(5, listJson);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ClassifyListTableBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getListLabel());
        stmt.bindLong(3, entity.getListLabelId());
        stmt.bindLong(4, entity.getListSort());

        String listJson = entity.getListJson();
        if (listJson != null) {
            stmt.bindString(5, listJson);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ClassifyListTableBean readEntity(Cursor cursor, int offset) {
        // LISTLABEL, LISTLABELID and LISTSORT are NOT NULL columns, so only _id and LISTJSON get a
        // null check.
        ClassifyListTableBean entity = new ClassifyListTableBean(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // listLabel
                cursor.getInt(offset + 2), // listLabelId
                cursor.getInt(offset + 3), // listSort
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // listJson
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ClassifyListTableBean entity, int offset) {
        // Overwrites every field of an existing bean from the row, with the same offsets as above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setListLabel(cursor.getInt(offset + 1));
        entity.setListLabelId(cursor.getInt(offset + 2));
        entity.setListSort(cursor.getInt(offset + 3));
        entity.setListJson(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(ClassifyListTableBean entity, long rowId) {
        // Records the generated row id on the bean, so a later update or delete of that object
        // targets the new row; rowId 7 makes getId() return 7.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ClassifyListTableBean entity) {
        // Gives null for a null entity, whereas hasKey needs a non-null entity.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ClassifyListTableBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Reports to AbstractDao that rows of this type may be updated.
        return true;
    }

}
