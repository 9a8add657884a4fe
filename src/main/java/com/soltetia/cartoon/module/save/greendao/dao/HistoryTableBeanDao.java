/*
 * Maps HistoryTableBean objects to rows of the SQLite table history_table for greenDAO, whose
 * AbstractDao calls these methods when it inserts, updates, loads or refreshes beans. The ordinal
 * in each Properties entry ties the parts together. createTable declares the columns in that
 * order, bindValues writes each field to statement parameter ordinal plus one, and both readEntity
 * forms read it from cursor column offset plus ordinal. A bean without an id is inserted with a
 * NULL key so SQLite assigns one, and updateKeyAfterInsert copies that row id back into the bean.
 * Text fields may be null, while numeric fields are primitives kept in NOT NULL columns.
 */
package com.soltetia.cartoon.module.save.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.soltetia.cartoon.module.save.greendao.bean.HistoryTableBean;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "history_table".
 */
public class HistoryTableBeanDao extends org.greenrobot.greendao.AbstractDao<HistoryTableBean, Long> {

    /**
     * Must match the table name quoted in createTable and dropTable, since greenDAO builds its own
     * SQL from this constant.
     */
    public static final String TABLENAME = "history_table";

    /**
     * Properties of entity HistoryTableBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The Property arguments are ordinal, Java type, property name, primary-key flag and
         * column name. The ordinal is the cursor position relative to offset and one less than the
         * bind index, so Id at ordinal 0 is bound at 1. Id is a boxed Long so it can be null
         * before the first insert.
         */
        public final static Property Id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property UserId = new Property(1, int.class, "userid", false, "USERID");
        public final static Property MangaId = new Property(2, int.class, "mangaid", false, "MANGAID");
        public final static Property MangaName = new Property(3, String.class, "manganame", false, "MANGANAME");
        public final static Property MangaCover = new Property(4, String.class, "mangacover", false, "MANGACOVER");
        public final static Property SectionName = new Property(5, String.class, "sectionname", false, "SECTIONNAME");
        public final static Property SectionTitle = new Property(6, String.class, "sectiontitle", false, "SECTIONTITLE");
        public final static Property ReadSection = new Property(7, String.class, "readsection", false, "READSECTION");
        public final static Property ReadSectionId = new Property(8, int.class, "readsectionid", false, "READSECTIONID");
        public final static Property ReadSectionTitle = new Property(9, String.class, "readsectiontitle", false, "READSECTIONTITLE");
        public final static Property ReadSectionPage = new Property(10, int.class, "readsectionpage", false, "READSECTIONPAGE");
        public final static Property ReadSectionAppPage = new Property(11, int.class, "readsectionapppage", false, "READSECTIONAPPPAGE");
        public final static Property IsNewest = new Property(12, int.class, "isnewest", false, "ISNEWEST");
        public final static Property IsSerialize = new Property(13, int.class, "isserialize", false, "ISSERIALIZE");
        /**
         * Timestamp-like fields are long and are read back with getLong, so values beyond the int
         * range survive the round trip.
         */
        public final static Property MangaLastUpdateTime = new Property(14, long.class, "mangaLastUpdateTime", false, "MANGA_LAST_UPDATE_TIME");
        public final static Property ChapterType = new Property(15, int.class, "chapterType", false, "CHAPTER_TYPE");
        public final static Property MangaHideReason = new Property(16, String.class, "mangaHideReason", false, "MANGA_HIDE_REASON");
        public final static Property SyncTime = new Property(17, long.class, "synctime", false, "SYNCTIME");
        public final static Property ClipPage = new Property(18, int.class, "clip_page", false, "CLIP_PAGE");
        public final static Property IsAdd = new Property(19, int.class, "isadd", false, "ISADD");
        public final static Property IsCache = new Property(20, int.class, "iscache", false, "ISCACHE");
        public final static Property IsShowMoment = new Property(21, int.class, "isshowmoment", false, "ISSHOWMOMENT");
        public final static Property IsOver = new Property(22, int.class, "isover", false, "ISOVER");
        /**
         * The last ordinal is 23, giving 24 columns. A new column needs ordinal 24, a matching
         * entry at the end of createTable, a bind at index 25 in both bindValues overloads and a
         * read at offset + 24 in both readEntity forms.
         */
        public final static Property MangaAuthor = new Property(23, String.class, "mangaAuthor", false, "MANGA_AUTHOR");
    }


    /**
     * Hands the config, which carries the database and table metadata, to AbstractDao with no
     * session.
     */
    public HistoryTableBeanDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as above, but also gives AbstractDao the owning DaoSession.
     */
    public HistoryTableBeanDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must follow the Property ordinals. INTEGER PRIMARY KEY AUTOINCREMENT
        // makes SQLite pick a new, never-reused id when _id is inserted as NULL. Primitive fields
        // are NOT NULL, while String fields allow NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"history_table\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USERID\" INTEGER NOT NULL ," + // 1: userId
                "\"MANGAID\" INTEGER NOT NULL ," + // 2: mangaId
                "\"MANGANAME\" TEXT," + // 3: mangaName
                "\"MANGACOVER\" TEXT," + // 4: mangaCover
                "\"SECTIONNAME\" TEXT," + // 5: sectionName
                "\"SECTIONTITLE\" TEXT," + // 6: sectionTitle
                "\"READSECTION\" TEXT," + // 7: readSection
                "\"READSECTIONID\" INTEGER NOT NULL ," + // 8: readSectionId
                "\"READSECTIONTITLE\" TEXT," + // 9: readSectionTitle
                "\"READSECTIONPAGE\" INTEGER NOT NULL ," + // 10: readSectionPage
                "\"READSECTIONAPPPAGE\" INTEGER NOT NULL ," + // 11: readSectionAppPage
                "\"ISNEWEST\" INTEGER NOT NULL ," + // 12: isNewest
                "\"ISSERIALIZE\" INTEGER NOT NULL ," + // 13: isSerialize
                "\"MANGA_LAST_UPDATE_TIME\" INTEGER NOT NULL ," + // 14: mangaLastUpdateTime
                "\"CHAPTER_TYPE\" INTEGER NOT NULL ," + // 15: chapterType
                "\"MANGA_HIDE_REASON\" TEXT," + // 16: mangaHideReason
                "\"SYNCTIME\" INTEGER NOT NULL ," + // 17: syncTime
                "\"CLIP_PAGE\" INTEGER NOT NULL ," + // 18: clipPage
                "\"ISADD\" INTEGER NOT NULL ," + // 19: isAdd
                "\"ISCACHE\" INTEGER NOT NULL ," + // 20: isCache
                "\"ISSHOWMOMENT\" INTEGER NOT NULL ," + // 21: isShowMoment
                "\"ISOVER\" INTEGER NOT NULL ," + // 22: isOver
                "\"MANGA_AUTHOR\" TEXT);"); // 23: mangaAuthor
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent raises an SQL error rather than
        // being ignored.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"history_table\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement from the bean, binding property ordinal i at parameter i
     * + 1.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, HistoryTableBean entity) {
        // Needed because statements are reused. Null fields are skipped rather than bound, so
        // without clearing they would keep the previous bean's value instead of becoming NULL.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound, which is NULL, so SQLite assigns the next
        // autoincrement id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Primitive getters cannot yield null, so these are bound every time, which keeps the NOT
        // NULL columns satisfied; int values widen to long for bindLong.
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getMangaId());
 
        String mangaName = entity.getMangaName();
        if (mangaName != null) {
            stmt.bindString(4, mangaName);
        }
 
        String mangaCover = entity.getMangaCover();
        if (mangaCover != null) {
            stmt.bindString(5, mangaCover);
        }
 
        String sectionName = entity.getSectionName();
        if (sectionName != null) {
            stmt.bindString(6, sectionName);
        }
 
        String sectionTitle = entity.getSectionTitle();
        if (sectionTitle != null) {
            stmt.bindString(7, sectionTitle);
        }
 
        // Each nullable text field follows the same pattern: bind only when present, otherwise the
        // cleared parameter stays NULL.
        String readSection = entity.getReadSection();
        if (readSection != null) {
            stmt.bindString(8, readSection);
        }
        stmt.bindLong(9, entity.getReadSectionId());
 
        String readSectionTitle = entity.getReadSectionTitle();
        if (readSectionTitle != null) {
            stmt.bindString(10, readSectionTitle);
        }
        stmt.bindLong(11, entity.getReadSectionPage());
        stmt.bindLong(12, entity.getReadSectionAppPage());
        stmt.bindLong(13, entity.getIsNewest());
        stmt.bindLong(14, entity.getIsSerialize());
        // Bound as a full long, the counterpart of the getLong read at ordinal 14.
        stmt.bindLong(15, entity.getMangaLastUpdateTime());
        stmt.bindLong(16, entity.getChapterType());
 
        String mangaHideReason = entity.getMangaHideReason();
        if (mangaHideReason != null) {
            stmt.bindString(17, mangaHideReason);
        }
        stmt.bindLong(18, entity.getSyncTime());
        stmt.bindLong(19, entity.getClipPage());
        stmt.bindLong(20, entity.getIsAdd());
        stmt.bindLong(21, entity.getIsCache());
        stmt.bindLong(22, entity.getIsShowMoment());
        stmt.bindLong(23, entity.getIsOver());
 
        // Parameter 24 is the last one and matches MANGA_AUTHOR, the 24th column.
        String mangaAuthor = entity.getMangaAuthor();
        if (mangaAuthor != null) {
            stmt.bindString(24, mangaAuthor);
        }
    }

    /**
     * Same binding for Android's own SQLiteStatement. Both overloads must change together, or the
     * two statement paths would write different columns.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, HistoryTableBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getMangaId());
 
        String mangaName = entity.getMangaName();
        if (mangaName != null) {
            stmt.bindString(4, mangaName);
        }
 
        String mangaCover = entity.getMangaCover();
        if (mangaCover != null) {
            stmt.bindString(5, mangaCover);
        }
 
        String sectionName = entity.getSectionName();
        if (sectionName != null) {
            stmt.bindString(6, sectionName);
        }
 
        String sectionTitle = entity.getSectionTitle();
        if (sectionTitle != null) {
            stmt.bindString(7, sectionTitle);
        }
 
        String readSection = entity.getReadSection();
        if (readSection != null) {
            stmt.bindString(8, readSection);
        }
        stmt.bindLong(9, entity.getReadSectionId());
 
        String readSectionTitle = entity.getReadSectionTitle();
        if (readSectionTitle != null) {
            stmt.bindString(10, readSectionTitle);
        }
        stmt.bindLong(11, entity.getReadSectionPage());
        stmt.bindLong(12, entity.getReadSectionAppPage());
        stmt.bindLong(13, entity.getIsNewest());
        stmt.bindLong(14, entity.getIsSerialize());
        stmt.bindLong(15, entity.getMangaLastUpdateTime());
        stmt.bindLong(16, entity.getChapterType());
 
        String mangaHideReason = entity.getMangaHideReason();
        if (mangaHideReason != null) {
            stmt.bindString(17, mangaHideReason);
        }
        stmt.bindLong(18, entity.getSyncTime());
        stmt.bindLong(19, entity.getClipPage());
        stmt.bindLong(20, entity.getIsAdd());
        stmt.bindLong(21, entity.getIsCache());
        stmt.bindLong(22, entity.getIsShowMoment());
        stmt.bindLong(23, entity.getIsOver());
 
        String mangaAuthor = entity.getMangaAuthor();
        if (mangaAuthor != null) {
            stmt.bindString(24, mangaAuthor);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, for greenDAO's identity lookups, and maps a NULL _id to null
        // rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public HistoryTableBean readEntity(Cursor cursor, int offset) {
        // offset lets the bean's columns start partway into a cursor row, such as after another
        // table's columns in a joined query. With offset 0, readSectionPage (ordinal 10) comes
        // from column 10; with offset 5 it comes from column 15. Nullable text columns are checked
        // with isNull first so they map to null, while primitive columns are read directly.
        HistoryTableBean entity = new HistoryTableBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // userId
            cursor.getInt(offset + 2), // mangaId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mangaName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mangaCover
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // sectionName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // sectionTitle
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // readSection
            cursor.getInt(offset + 8), // readSectionId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // readSectionTitle
            cursor.getInt(offset + 10), // readSectionPage
            cursor.getInt(offset + 11), // readSectionAppPage
            cursor.getInt(offset + 12), // isNewest
            cursor.getInt(offset + 13), // isSerialize
            cursor.getLong(offset + 14), // mangaLastUpdateTime
            cursor.getInt(offset + 15), // chapterType
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // mangaHideReason
            cursor.getLong(offset + 17), // syncTime
            cursor.getInt(offset + 18), // clipPage
            cursor.getInt(offset + 19), // isAdd
            cursor.getInt(offset + 20), // isCache
            cursor.getInt(offset + 21), // isShowMoment
            cursor.getInt(offset + 22), // isOver
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23) // mangaAuthor
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HistoryTableBean entity, int offset) {
        // Overwrites every field of an existing bean in the same order as the constructor form, so
        // greenDAO can refresh a bean it already holds without building a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getInt(offset + 1));
        entity.setMangaId(cursor.getInt(offset + 2));
        entity.setMangaName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMangaCover(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSectionName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSectionTitle(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setReadSection(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setReadSectionId(cursor.getInt(offset + 8));
        entity.setReadSectionTitle(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setReadSectionPage(cursor.getInt(offset + 10));
        entity.setReadSectionAppPage(cursor.getInt(offset + 11));
        entity.setIsNewest(cursor.getInt(offset + 12));
        entity.setIsSerialize(cursor.getInt(offset + 13));
        entity.setMangaLastUpdateTime(cursor.getLong(offset + 14));
        entity.setChapterType(cursor.getInt(offset + 15));
        entity.setMangaHideReason(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setSyncTime(cursor.getLong(offset + 17));
        entity.setClipPage(cursor.getInt(offset + 18));
        entity.setIsAdd(cursor.getInt(offset + 19));
        entity.setIsCache(cursor.getInt(offset + 20));
        entity.setIsShowMoment(cursor.getInt(offset + 21));
        entity.setIsOver(cursor.getInt(offset + 22));
        entity.setMangaAuthor(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(HistoryTableBean entity, long rowId) {
        // Called after an insert with the row id SQLite assigned. Storing it makes later updates
        // and deletes of this bean target the new row. For example, if the highest id used so far
        // is 41, the new row usually gets 42 and the bean's id becomes 42.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(HistoryTableBean entity) {
        // Gives null both for a null bean and for a bean that has not been inserted yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HistoryTableBean entity) {
        // Unlike getKey this dereferences the bean, so it must not be null. A false result marks a
        // bean that has never received an id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets greenDAO change beans of this type in place, both through the refreshing
        // readEntity and through updateKeyAfterInsert.
        return true;
    }
    
}
