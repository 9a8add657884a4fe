/*
 * Maps RecentlyReadTableBean objects to rows of the SQLite table recently_read_table through
 * greenDAO's AbstractDao. The two write paths are the bindValues overloads, which fill eighteen
 * statement placeholders from the bean's getters. The read paths are readKey and the two
 * readEntity methods, which rebuild or refill a bean from a cursor row starting at a given offset.
 * Properties ordinals, createTable column order, bind indexes minus one and cursor offsets must
 * all stay aligned. An insert with a null id lets SQLite assign the key, which
 * updateKeyAfterInsert then stores on the bean for getKey and hasKey.
 */
package com.soltetia.cartoon.module.save.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.soltetia.cartoon.module.save.greendao.bean.RecentlyReadTableBean;

import org.greenrobot.greendao.Property;

/**
 * DAO for table "recently_read_table".
 */
public class RecentlyReadTableBeanDao extends org.greenrobot.greendao.AbstractDao<RecentlyReadTableBean, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "recently_read_table";

    /**
     * Properties of entity RecentlyReadTableBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
   public static class Properties {
        /**
         * Ordinal equals the zero-based column position and cursor offset; bind index is ordinal
         * plus one. Only id is the primary key, as a nullable Long.
         */
        public final static Property id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property userId = new Property(1, int.class, "userid", false, "USERID");
        public final static Property cartoonId = new Property(2, int.class, "cartoonid", false, "CARTOONID");
        public final static Property sectionId = new Property(3, int.class, "sectionid", false, "SECTIONID");
        /**
         * String-typed properties are nullable TEXT columns; int-typed ones are INTEGER NOT NULL.
         */
        public final static Property cartoonName = new Property(4, String.class, "cartoonname", false, "CARTOONNAME");
        public final static Property hadSaw = new Property(5, String.class, "hadsaw", false, "HADSAW");
        public final static Property sectionTitle = new Property(6, String.class, "sectiontitle", false, "SECTIONTITLE");
        public final static Property newSection = new Property(7, String.class, "newsection", false, "NEWSECTION");
        public final static Property newSectionId = new Property(8, int.class, "newsectionid", false, "NEWSECTIONID");
        /**
         * newSectionTitle is declared int, so it is an INTEGER NOT NULL column bound with
         * bindLong, while newSectionTitle2 at ordinal 14 is a nullable TEXT column.
         */
        public final static Property newSectionTitle = new Property(9, int.class, "newsectiontitle", false, "NEWSECTIONTITLE");
        public final static Property time = new Property(10, String.class, "time", false, "TIME");
        public final static Property cartoonPic = new Property(11, String.class, "cartoonpic", false, "CARTOONPIC");
        public final static Property readSectionPage = new Property(12, int.class, "readsectionpage", false, "READSECTIONPAGE");
        public final static Property readSectionAppPage = new Property(13, int.class, "readsectionapppage", false, "READSECTIONAPPPAGE");
        public final static Property newSectionTitle2 = new Property(14, String.class, "newsectiontitle2", false, "NEWSECTIONTITLE2");
        public final static Property syncTime = new Property(15, String.class, "sync_time", false, "SYNC_TIME");
        /**
         * The column name IS_SERIALIZE is not the property name upper-cased, so raw SQL must use
         * IS_SERIALIZE while QueryBuilder can use this Property directly.
         */
        public final static Property isSerialize = new Property(16, int.class, "isSerialize", false, "IS_SERIALIZE");
        public final static Property clipPage = new Property(17, int.class, "clip_page", false, "CLIP_PAGE");
    }


    /**
     * Both constructors only forward to AbstractDao; the second one also supplies the DaoSession.
     */
    public RecentlyReadTableBeanDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public RecentlyReadTableBeanDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS
        // "recently_read_table" and is a no-op on an existing table; with false it fails if the
        // table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so inserting NULL there makes SQLite choose
        // the next id. All int fields are NOT NULL, and all String fields are nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"recently_read_table\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USERID\" INTEGER NOT NULL ," + // 1: userId
                "\"CARTOONID\" INTEGER NOT NULL ," + // 2: cartoonId
                "\"SECTIONID\" INTEGER NOT NULL ," + // 3: sectionId
                "\"CARTOONNAME\" TEXT," + // 4: cartoonName
                "\"HADSAW\" TEXT," + // 5: hadSaw
                "\"SECTIONTITLE\" TEXT," + // 6: sectionTitle
                "\"NEWSECTION\" TEXT," + // 7: newSection
                "\"NEWSECTIONID\" INTEGER NOT NULL ," + // 8: newSectionId
                "\"NEWSECTIONTITLE\" INTEGER NOT NULL ," + // 9: newSectionTitle
                "\"TIME\" TEXT," + // 10: time
                "\"CARTOONPIC\" TEXT," + // 11: cartoonPic
                "\"READSECTIONPAGE\" INTEGER NOT NULL ," + // 12: readSectionPage
                "\"READSECTIONAPPPAGE\" INTEGER NOT NULL ," + // 13: readSectionAppPage
                "\"NEWSECTIONTITLE2\" TEXT," + // 14: newSectionTitle2
                "\"SYNC_TIME\" TEXT," + // 15: syncTime
                "\"IS_SERIALIZE\" INTEGER NOT NULL ," + // 16: isSerialize
                "\"CLIP_PAGE\" INTEGER NOT NULL );"); // 17: clipPage
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // IF EXISTS is added only when ifExists is true; without it, dropping a missing table
        // raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"recently_read_table\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, RecentlyReadTableBean entity) {
        // Resets every placeholder to NULL first, so fields skipped below because they are null
        // are written as NULL rather than as values from an earlier bind on the same statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving placeholder 1 unbound keeps it NULL, which makes SQLite assign the row id. For
        // example, if the largest id used so far is 12, the new row gets 13.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Indexes run ordinal plus one: userId is ordinal 1 and goes to placeholder 2, sectionId
        // is ordinal 3 and goes to 4.
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getCartoonId());
        stmt.bindLong(4, entity.getSectionId());
 
        String cartoonName = entity.getCartoonName();
        if (cartoonName != null) {
            stmt.bindString(5, cartoonName);
        }
 
        String hadSaw = entity.getHadSaw();
        if (hadSaw != null) {
            stmt.bindString(6, hadSaw);
        }
 
        String sectionTitle = entity.getSectionTitle();
        if (sectionTitle != null) {
            stmt.bindString(7, sectionTitle);
        }
 
        String newSection = entity.getNewSection();
        if (newSection != null) {
            stmt.bindString(8, newSection);
        }
        stmt.bindLong(9, entity.getNewSectionId());
        // newSectionTitle is an int, so it is bound as a long with no null check, unlike the
        // String fields around it.
        stmt.bindLong(10, entity.getNewSectionTitle());
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(11, time);
        }
 
        String cartoonPic = entity.getCartoonPic();
        if (cartoonPic != null) {
            stmt.bindString(12, cartoonPic);
        }
        stmt.bindLong(13, entity.getReadSectionPage());
        stmt.bindLong(14, entity.getReadSectionAppPage());
 
        String newSectionTitle2 = entity.getNewSectionTitle2();
        if (newSectionTitle2 != null) {
            stmt.bindString(15, newSectionTitle2);
        }
 
        String syncTime = entity.getSyncTime();
        if (syncTime != null) {
            stmt.bindString(16, syncTime);
        }
        stmt.bindLong(17, entity.getIsSerialize());
        // clipPage, ordinal 17, fills placeholder 18, the last of the eighteen columns.
        stmt.bindLong(18, entity.getClipPage());
    }

    /**
     * Repeats the DatabaseStatement binding for a plain Android SQLiteStatement; any change to one
     * overload must be made to the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RecentlyReadTableBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getCartoonId());
        stmt.bindLong(4, entity.getSectionId());
 
        String cartoonName = entity.getCartoonName();
        if (cartoonName != null) {
            stmt.bindString(5, cartoonName);
        }
 
        String hadSaw = entity.getHadSaw();
        if (hadSaw != null) {
            stmt.bindString(6, hadSaw);
        }
 
        String sectionTitle = entity.getSectionTitle();
        if (sectionTitle != null) {
            stmt.bindString(7, sectionTitle);
        }
 
        String newSection = entity.getNewSection();
        if (newSection != null) {
            stmt.bindString(8, newSection);
        }
        stmt.bindLong(9, entity.getNewSectionId());
        stmt.bindLong(10, entity.getNewSectionTitle());
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(11, time);
        }
 
        String cartoonPic = entity.getCartoonPic();
        if (cartoonPic != null) {
            stmt.bindString(12, cartoonPic);
        }
        stmt.bindLong(13, entity.getReadSectionPage());
        stmt.bindLong(14, entity.getReadSectionAppPage());
 
        String newSectionTitle2 = entity.getNewSectionTitle2();
        if (newSectionTitle2 != null) {
            stmt.bindString(15, newSectionTitle2);
        }
 
        String syncTime = entity.getSyncTime();
        if (syncTime != null) {
            stmt.bindString(16, syncTime);
        }
        stmt.bindLong(17, entity.getIsSerialize());
        stmt.bindLong(18, entity.getClipPage());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key at offset, checking isNull first because a NULL cell must become a
        // null Long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RecentlyReadTableBean readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus ordinal, so with offset 0 the id is column 0 and
        // clipPage column 17. The argument order must match the bean constructor's parameters.
        RecentlyReadTableBean entity = new RecentlyReadTableBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // userId
            cursor.getInt(offset + 2), // cartoonId
            cursor.getInt(offset + 3), // sectionId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // cartoonName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // hadSaw
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // sectionTitle
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // newSection
            cursor.getInt(offset + 8), // newSectionId
            cursor.getInt(offset + 9), // newSectionTitle
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // time
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // cartoonPic
            cursor.getInt(offset + 12), // readSectionPage
            cursor.getInt(offset + 13), // readSectionAppPage
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // newSectionTitle2
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // syncTime
            cursor.getInt(offset + 16), // isSerialize
            cursor.getInt(offset + 17) // clipPage
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RecentlyReadTableBean entity, int offset) {
        // Refills an existing bean from the row instead of creating one; NULL cells give null for
        // the id and String fields.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getInt(offset + 1));
        entity.setCartoonId(cursor.getInt(offset + 2));
        entity.setSectionId(cursor.getInt(offset + 3));
        entity.setCartoonName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setHadSaw(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSectionTitle(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setNewSection(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setNewSectionId(cursor.getInt(offset + 8));
        // Column offset 9 is read with getInt to match the int type of newSectionTitle.
        entity.setNewSectionTitle(cursor.getInt(offset + 9));
        entity.setTime(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCartoonPic(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setReadSectionPage(cursor.getInt(offset + 12));
        entity.setReadSectionAppPage(cursor.getInt(offset + 13));
        entity.setNewSectionTitle2(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setSyncTime(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setIsSerialize(cursor.getInt(offset + 16));
        entity.setClipPage(cursor.getInt(offset + 17));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(RecentlyReadTableBean entity, long rowId) {
        // Since _id is an INTEGER PRIMARY KEY, the row id is the key itself. Setting it here lets
        // the bean carry the id SQLite chose, and the same value is returned.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RecentlyReadTableBean entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(RecentlyReadTableBean entity) {
        // Returns false while id is null, as for a bean not yet inserted.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Always true. The bean exposes setters for every column, including the setId used by
        // updateKeyAfterInsert.
        return true;
    }
    
}
