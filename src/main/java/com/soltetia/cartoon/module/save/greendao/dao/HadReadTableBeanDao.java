package com.soltetia.cartoon.module.save.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.soltetia.cartoon.module.save.greendao.bean.HadReadTableBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "had_read_table".
 */
public class HadReadTableBeanDao extends AbstractDao<HadReadTableBean, Long> {

    /**
     * Table name that matches the quoted name in the CREATE and DROP statements.
     */
    public static final String TABLENAME = "had_read_table";

    /**
     * Properties of entity HadReadTableBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal n maps to statement index n + 1 and cursor column offset + n; for example,
         * SectionId has ordinal 3, so it is bound at index 4 and read from offset + 3.
         */
        public final static Property Id = new Property(0, Long.class, "_id", true, "_id");
        /**
         * All properties after the id are Java ints stored in NOT NULL INTEGER columns.
         */
        public final static Property UserId = new Property(1, int.class, "userid", false, "USERID");
        public final static Property CartoonId = new Property(2, int.class, "cartoonid", false, "CARTOONID");
        public final static Property SectionId = new Property(3, int.class, "sectionid", false, "SECTIONID");
        public final static Property AppReadPage = new Property(4, int.class, "appreadpage", false, "APPREADPAGE");
        public final static Property RemoteReadPage = new Property(5, int.class, "remotereadpage", false, "REMOTEREADPAGE");
        public final static Property IsRead = new Property(6, int.class, "isread", false, "ISREAD");
    }


    public HadReadTableBeanDao(DaoConfig config) {
        super(config);
    }
    
    public HadReadTableBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns appear in ordinal order; IF NOT EXISTS is added only when ifNotExists is true,
        // and _id is autoincremented by SQLite when inserted as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"had_read_table\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"USERID\" INTEGER NOT NULL ," + // 1: userid
                "\"CARTOONID\" INTEGER NOT NULL ," + // 2: cartoonid
                "\"SECTIONID\" INTEGER NOT NULL ," + // 3: sectionid
                "\"APPREADPAGE\" INTEGER NOT NULL ," + // 4: appreadpage
                "\"REMOTEREADPAGE\" INTEGER NOT NULL ," + // 5: remotereadpage
                "\"ISREAD\" INTEGER NOT NULL );"); // 6: isread
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"had_read_table\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HadReadTableBean entity) {
        // Bindings from a previous entity are cleared first; a null id therefore stays NULL and
        // SQLite assigns the key on insert.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Each int is bound unconditionally at its ordinal plus one, widened to long; indexes 2 to
        // 7 cover the six NOT NULL columns.
        stmt.bindLong(2, entity.getUserid());
        stmt.bindLong(3, entity.getCartoonid());
        stmt.bindLong(4, entity.getSectionid());
        stmt.bindLong(5, entity.getAppReadPage());
        stmt.bindLong(6, entity.getRemoteReadPage());
        stmt.bindLong(7, entity.getIsRead());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HadReadTableBean entity) {
        // Same bindings as the DatabaseStatement overload for Android's native SQLiteStatement;
        // the two must stay identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserid());
        stmt.bindLong(3, entity.getCartoonid());
        stmt.bindLong(4, entity.getSectionid());
        stmt.bindLong(5, entity.getAppReadPage());
        stmt.bindLong(6, entity.getRemoteReadPage());
        stmt.bindLong(7, entity.getIsRead());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the _id column at offset + 0, returning null for SQL NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public HadReadTableBean readEntity(Cursor cursor, int offset) {
        // Creates a new entity from the row starting at offset; only the id is checked for NULL,
        // since the other columns are NOT NULL integers.
        HadReadTableBean entity = new HadReadTableBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getInt(offset + 1), // userid
            cursor.getInt(offset + 2), // cartoonid
            cursor.getInt(offset + 3), // sectionid
            cursor.getInt(offset + 4), // appreadpage
            cursor.getInt(offset + 5), // remotereadpage
            cursor.getInt(offset + 6) // isread
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HadReadTableBean entity, int offset) {
        // Overwrites an existing entity's fields from the same column positions the
        // constructor-based readEntity uses.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserid(cursor.getInt(offset + 1));
        entity.setCartoonid(cursor.getInt(offset + 2));
        entity.setSectionid(cursor.getInt(offset + 3));
        entity.setAppReadPage(cursor.getInt(offset + 4));
        entity.setRemoteReadPage(cursor.getInt(offset + 5));
        entity.setIsRead(cursor.getInt(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(HadReadTableBean entity, long rowId) {
        // Stores SQLite's generated row id in the entity after an insert so later updates and
        // deletes target that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(HadReadTableBean entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HadReadTableBean entity) {
        // True once the entity has an id, which is the case after insertion or after it was read
        // from the table.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Tells AbstractDao that rows of this type may be updated in place.
        return true;
    }
    
}
