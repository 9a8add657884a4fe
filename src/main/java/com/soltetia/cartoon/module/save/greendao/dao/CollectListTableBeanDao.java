/*
 * Maps CollectListTableBean objects to rows of the SQLite table collect_list_table through
 * greenDAO's AbstractDao, with a nullable Long primary key. The Properties ordinals, the column
 * order in createTable, the statement indexes in both bindValues methods and the cursor positions
 * in readEntity form one shared layout: a field with ordinal n is bound at index n + 1 and read at
 * offset + n. On insert, SQLite fills in _id when none is bound, and updateKeyAfterInsert copies
 * that id back into the entity. Reordering or adding a column means changing all of these places
 * together.
 */
package com.soltetia.cartoon.module.save.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.soltetia.cartoon.module.save.greendao.bean.CollectListTableBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "collect_list_table".
 */
public class CollectListTableBeanDao extends AbstractDao<CollectListTableBean, Long> {

    /**
     * createTable and dropTable spell out this same name inside their SQL strings, so renaming one
     * without the others would point the DAO at a table that was never created.
     */
    public static final String TABLENAME = "collect_list_table";

    /**
     * Properties of entity CollectListTableBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 has the primary-key flag set, and its column is _id, which createTable
         * declares INTEGER PRIMARY KEY AUTOINCREMENT. Each ordinal here is also the cursor
         * position readEntity uses: Time, at ordinal 14, is read from offset + 14 and bound at
         * index 15.
         */
        public final static Property Id = new Property(0, Long.class, "_id", true, "_id");
        /**
         * Properties typed int become INTEGER NOT NULL columns and are always bound; String
         * properties become nullable TEXT columns.
         */
        public final static Property UserId = new Property(1, int.class, "userid", false, "USERID");
        public final static Property CartoonId = new Property(2, int.class, "cartoonid", false, "CARTOONID");
        public final static Property CartoonName = new Property(3, String.class, "cartoonname", false, "CARTOONNAME");
        public final static Property IsNewest = new Property(4, int.class, "isnewest", false, "ISNEWEST");
        public final static Property ReadSection = new Property(5, String.class, "readsection", false, "READSECTION");
        public final static Property ReadSectionId = new Property(6, int.class, "readsectionid", false, "READSECTIONID");
        public final static Property ReadSectionTitle = new Property(7, String.class, "readsectiontitle", false, "READSECTIONTITLE");
        public final static Property ReadSectionPage = new Property(8, int.class, "readsectionpage", false, "READSECTIONPAGE");
        public final static Property ReadSectionAppPage = new Property(9, int.class, "readsectionapppage", false, "READSECTIONAPPPAGE");
        public final static Property CartoonPic = new Property(10, String.class, "cartoonpic", false, "CARTOONPIC");
        public final static Property Section = new Property(11, String.class, "section", false, "SECTION");
        public final static Property SectionTitle = new Property(12, String.class, "sectiontitle", false, "SECTIONTITLE");
        /**
         * The column name IS_SERIALIZE differs from the property name isSerialize, and queries
         * built through this Property use the column name it carries.
         */
        public final static Property IsSerialize = new Property(13, int.class, "isSerialize", false, "IS_SERIALIZE");
        public final static Property Time = new Property(14, String.class, "time", false, "TIME");
        public final static Property Hot = new Property(15, int.class, "hot", false, "HOT");
        public final static Property Sort = new Property(16, int.class, "sort", false, "SORT");
        public final static Property ChapterType = new Property(17, int.class, "chaptertype", false, "CHAPTERTYPE");
        /**
         * Sync and update times are kept as String values in nullable TEXT columns, so any SQL
         * ordering on them compares text, not numbers.
         */
        public final static Property SyncTime = new Property(18, String.class, "sync_time", false, "SYNC_TIME");
        public final static Property UpdateTime = new Property(19, String.class, "update_time", false, "UPDATE_TIME");
        public final static Property OrderSort = new Property(20, int.class, "ordersort", false, "ORDERSORT");
    }


    /**
     * Used when the DAO is built without a DaoSession.
     */
    public CollectListTableBeanDao(DaoConfig config) {
        super(config);
    }

    /**
     * Variant that also receives the DaoSession the DAO belongs to.
     */
    public CollectListTableBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists, so it
        // can run on every start; with false, SQLite raises an error for an existing table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Columns are listed in Property ordinal order, which bindValues and readEntity rely on.
        // AUTOINCREMENT makes SQLite pick an _id larger than any used before, so ids of deleted
        // rows are not handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"collect_list_table\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USERID\" INTEGER NOT NULL ," + // 1: userid
                "\"CARTOONID\" INTEGER NOT NULL ," + // 2: cartoonid
                "\"CARTOONNAME\" TEXT," + // 3: cartoonname
                "\"ISNEWEST\" INTEGER NOT NULL ," + // 4: isnewest
                "\"READSECTION\" TEXT," + // 5: readsection
                "\"READSECTIONID\" INTEGER NOT NULL ," + // 6: readsectionid
                "\"READSECTIONTITLE\" TEXT," + // 7: readsectiontitle
                "\"READSECTIONPAGE\" INTEGER NOT NULL ," + // 8: readsectionpage
                "\"READSECTIONAPPPAGE\" INTEGER NOT NULL ," + // 9: readsectionapppage
                "\"CARTOONPIC\" TEXT," + // 10: cartoonpic
                "\"SECTION\" TEXT," + // 11: section
                "\"SECTIONTITLE\" TEXT," + // 12: sectiontitle
                "\"IS_SERIALIZE\" INTEGER NOT NULL ," + // 13: isSerialize
                "\"TIME\" TEXT," + // 14: time
                "\"HOT\" INTEGER NOT NULL ," + // 15: hot
                "\"SORT\" INTEGER NOT NULL ," + // 16: sort
                "\"CHAPTERTYPE\" INTEGER NOT NULL ," + // 17: chaptertype
                "\"SYNC_TIME\" TEXT," + // 18: sync_time
                "\"UPDATE_TIME\" TEXT," + // 19: update_time
                "\"ORDERSORT\" INTEGER NOT NULL );"); // 20: ordersort
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists turns a missing table into a no-op instead of an SQLite error; dropping removes
        // every stored row.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"collect_list_table\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CollectListTableBean entity) {
        // The statement can be reused across entities, and the null strings below are skipped
        // rather than bound; clearing first makes every skipped slot NULL instead of leaving the
        // previous entity's value in it.
        stmt.clearBindings();

        // A null id leaves slot 1 NULL, so on insert SQLite assigns a new _id; a set id writes to
        // that exact key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Primitive fields are bound unconditionally at ordinal + 1: UserId has ordinal 1, so it
        // goes to index 2.
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getCartoonId());

        // A null string is skipped, which after clearBindings stores NULL in the nullable TEXT
        // column.
        String cartoonname = entity.getCartoonName();
        if (cartoonname != null) {
            stmt.bindString(4, cartoonname);
        }
        stmt.bindLong(5, entity.getIsNewest());

        String readsection = entity.getReadSection();
        if (readsection != null) {
            stmt.bindString(6, readsection);
        }
        stmt.bindLong(7, entity.getReadSectionId());

        String readsectiontitle = entity.getReadSectionTitle();
        if (readsectiontitle != null) {
            stmt.bindString(8, readsectiontitle);
        }
        stmt.bindLong(9, entity.getReadSectionPage());
        stmt.bindLong(10, entity.getReadSectionAppPage());

        String cartoonpic = entity.getCartoonPic();
        if (cartoonpic != null) {
            stmt.bindString(11, cartoonpic);
        }

        String section = entity.getSection();
        if (section != null) {
            stmt.bindString(12, section);
        }

        String sectiontitle = entity.getSectionTitle();
        if (sectiontitle != null) {
            stmt.bindString(13, sectiontitle);
        }
        stmt.bindLong(14, entity.getIsSerialize());

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(15, time);
        }
        stmt.bindLong(16, entity.getHot());
        stmt.bindLong(17, entity.getSort());
        stmt.bindLong(18, entity.getChapterType());

        String sync_time = entity.getSyncTime();
        if (sync_time != null) {
            stmt.bindString(19, sync_time);
        }

        String update_time = entity.getUpdateTime();
        if (update_time != null) {
            stmt.bindString(20, update_time);
        }
        // Index 21 is the last slot, matching the 21 columns numbered 0 to 20.
        stmt.bindLong(21, entity.getOrderSort());
    }

    /**
     * Same bindings as the SQLiteStatement version, written for greenDAO's Database wrapper. The
     * two must stay identical, or stored rows would depend on which statement type greenDAO uses.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CollectListTableBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getCartoonId());

        String cartoonname = entity.getCartoonName();
        if (cartoonname != null) {
            stmt.bindString(4, cartoonname);
        }
        stmt.bindLong(5, entity.getIsNewest());

        String readsection = entity.getReadSection();
        if (readsection != null) {
            stmt.bindString(6, readsection);
        }
        stmt.bindLong(7, entity.getReadSectionId());

        String readsectiontitle = entity.getReadSectionTitle();
        if (readsectiontitle != null) {
            stmt.bindString(8, readsectiontitle);
        }
        stmt.bindLong(9, entity.getReadSectionPage());
        stmt.bindLong(10, entity.getReadSectionAppPage());

        String cartoonpic = entity.getCartoonPic();
        if (cartoonpic != null) {
            stmt.bindString(11, cartoonpic);
        }

        String section = entity.getSection();
        if (section != null) {
            stmt.bindString(12, section);
        }

        String sectiontitle = entity.getSectionTitle();
        if (sectiontitle != null) {
            stmt.bindString(13, sectiontitle);
        }
        stmt.bindLong(14, entity.getIsSerialize());

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(15, time);
        }
        stmt.bindLong(16, entity.getHot());
        stmt.bindLong(17, entity.getSort());
        stmt.bindLong(18, entity.getChapterType());

        String sync_time = entity.getSyncTime();
        if (sync_time != null) {
            stmt.bindString(19, sync_time);
        }

        String update_time = entity.getUpdateTime();
        if (update_time != null) {
            stmt.bindString(20, update_time);
        }
        stmt.bindLong(21, entity.getOrderSort());
    }

    @Override
    protected final Long updateKeyAfterInsert(CollectListTableBean entity, long rowId) {
        // Copies the rowid SQLite assigned into the entity, so hasKey turns true and later updates
        // or deletes of this object hit the inserted row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CollectListTableBean entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CollectListTableBean entity) {
        // Unlike getKey, this method needs a non-null entity; false means the object has no row id
        // yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run updates for this entity.
        return true;
    }

    @Override
    public CollectListTableBean readEntity(Cursor cursor, int offset) {
        // offset is the cursor column holding _id, so the entity can be read from a row that
        // starts with other columns. Nullable TEXT columns go through isNull so that they come
        // back as null; int columns are read directly.
        CollectListTableBean entity = new CollectListTableBean(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // userid
                cursor.getInt(offset + 2), // cartoonid
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // cartoonname
                cursor.getInt(offset + 4), // isnewest
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // readsection
                cursor.getInt(offset + 6), // readsectionid
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // readsectiontitle
                cursor.getInt(offset + 8), // readsectionpage
                cursor.getInt(offset + 9), // readsectionapppage
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // cartoonpic
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // section
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // sectiontitle
                cursor.getInt(offset + 13), // isSerialize
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // time
                cursor.getInt(offset + 15), // hot
                cursor.getInt(offset + 16), // sort
                cursor.getInt(offset + 17), // chaptertype
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // sync_time
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // update_time
                cursor.getInt(offset + 20) // ordersort
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CollectListTableBean entity, int offset) {
        // Overwrites every field of an existing instance from the cursor, using the same offsets
        // as the constructor-based readEntity, so the two must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0)); // id
        entity.setUserId(cursor.getInt(offset + 1)); // userid
        entity.setCartoonId(cursor.getInt(offset + 2)); // cartoonid
        entity.setCartoonName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3)); // cartoonname
        entity.setIsNewest(cursor.getInt(offset + 4)); // isnewest
        entity.setReadSection(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5)); // readsection
        entity.setReadSectionId(cursor.getInt(offset + 6)); // readsectionid
        entity.setReadSectionTitle(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7)); // readsectiontitle
        entity.setReadSectionPage(cursor.getInt(offset + 8)); // readsectionpage
        entity.setReadSectionAppPage(cursor.getInt(offset + 9)); // readsectionapppage
        entity.setCartoonPic(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10)); // cartoonpic
        entity.setSection(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11)); // section
        entity.setSectionTitle(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12)); // sectiontitle
        entity.setIsSerialize(cursor.getInt(offset + 13)); // isSerialize
        entity.setTime(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14)); // time
        entity.setHot(cursor.getInt(offset + 15)); // hot
        entity.setSort(cursor.getInt(offset + 16)); // sort
        entity.setChapterType(cursor.getInt(offset + 17)); // chaptertype
        entity.setSyncTime(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18)); // sync_time
        entity.setUpdateTime(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19)); // update_time
        entity.setOrderSort(cursor.getInt(offset + 20)); // ordersort
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at offset, giving null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
}
