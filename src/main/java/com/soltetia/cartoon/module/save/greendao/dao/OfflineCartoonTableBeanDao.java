/*
 * Maps OfflineCartoonTableBean objects to rows of the SQLite table offline_cartoon_table through
 * greenDAO's AbstractDao. createTable and dropTable manage the schema. The two bindValues methods
 * copy an entity's seventeen fields into the placeholders of a prepared statement, and readKey and
 * the two readEntity methods copy a cursor row back into a bean. The Properties ordinals, the
 * column order in createTable, the 1-based bind indexes and the cursor offsets all describe one
 * column order, so adding or moving a column means changing all four together. After an insert,
 * updateKeyAfterInsert writes the new row id into the entity, which getKey and hasKey then report.
 */
package com.soltetia.cartoon.module.save.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.soltetia.cartoon.module.save.greendao.bean.OfflineCartoonTableBean;

import org.greenrobot.greendao.Property;

/**
 * DAO for table "offline_cartoon_table".
 */
public class OfflineCartoonTableBeanDao extends org.greenrobot.greendao.AbstractDao<OfflineCartoonTableBean, Long> {

    /**
     * Must match the quoted table name written out in createTable and dropTable.
     */
    public static final String TABLENAME = "offline_cartoon_table";

    /**
     * Properties of entity OfflineCartoonTableBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
   public static class Properties {
        /**
         * Each Property gives an ordinal, a Java type, a property name, a primary-key flag and a
         * column name. The ordinal is the column's zero-based position, which is also the cursor
         * offset used by readEntity and one less than the bind index used in bindValues. Only Id
         * is the key; it is typed Long so it can be null before insert.
         */
        public final static Property Id = new Property(0, Long.class, "_id", true, "_id");
        /**
         * The int-typed properties map to INTEGER NOT NULL columns, so they are bound and read
         * without a null check.
         */
        public final static Property UserId = new Property(1, int.class, "userid", false, "USERID");
        public final static Property CartoonId = new Property(2, int.class, "cartoonid", false, "CARTOONID");
        public final static Property CartoonName = new Property(3, String.class, "cartoonname", false, "CARTOONNAME");
        /**
         * The String-typed properties map to nullable TEXT columns, so a null value round-trips as
         * SQL NULL.
         */
        public final static Property CartoonPic = new Property(4, String.class, "cartoonpic", false, "CARTOONPIC");
        public final static Property SectionName = new Property(5, String.class, "sectionname", false, "SECTIONNAME");
        public final static Property SectionNameTitle = new Property(6, String.class, "sectionnametitle", false, "SECTIONNAMETITLE");
        public final static Property SectionId = new Property(7, int.class, "sectionid", false, "SECTIONID");
        public final static Property Count = new Property(8, int.class, "count", false, "COUNT");
        public final static Property CurCount = new Property(9, int.class, "curcount", false, "CURCOUNT");
        public final static Property SectionType = new Property(10, int.class, "sectiontype", false, "SECTIONTYPE");
        public final static Property ChapterType = new Property(11, int.class, "chaptertype", false, "CHAPTERTYPE");
        public final static Property OfflineState = new Property(12, int.class, "offlinestate", false, "OFFLINESTATE");
        public final static Property LocalUrl = new Property(13, String.class, "localurl", false, "LOCALURL");
        public final static Property FinishSectionIds = new Property(14, String.class, "finishsectionids", false, "FINISHSECTIONIDS");
        public final static Property SectionSort = new Property(15, int.class, "sectionsort", false, "SECTIONSORT");
        public final static Property IsOver = new Property(16, int.class, "isover", false, "ISOVER");
    }


    /**
     * Both constructors only pass their arguments on to AbstractDao; the session variant also
     * hands over the DaoSession.
     */
    public OfflineCartoonTableBeanDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public OfflineCartoonTableBeanDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL starts CREATE TABLE IF NOT EXISTS "offline_cartoon_table"
        // and does nothing when the table is already there. With false, a second call fails
        // because the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns it when NULL is inserted.
        // Primitive fields are NOT NULL and String fields are nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"offline_cartoon_table\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USERID\" INTEGER NOT NULL ," + // 1: userId
                "\"CARTOONID\" INTEGER NOT NULL ," + // 2: cartoonId
                "\"CARTOONNAME\" TEXT," + // 3: cartoonName
                "\"CARTOONPIC\" TEXT," + // 4: cartoonPic
                "\"SECTIONNAME\" TEXT," + // 5: sectionName
                "\"SECTIONNAMETITLE\" TEXT," + // 6: sectionNameTitle
                "\"SECTIONID\" INTEGER NOT NULL ," + // 7: sectionId
                "\"COUNT\" INTEGER NOT NULL ," + // 8: count
                "\"CURCOUNT\" INTEGER NOT NULL ," + // 9: curCount
                "\"SECTIONTYPE\" INTEGER NOT NULL ," + // 10: sectionType
                "\"CHAPTERTYPE\" INTEGER NOT NULL ," + // 11: chapterType
                "\"OFFLINESTATE\" INTEGER NOT NULL ," + // 12: offlineState
                "\"LOCALURL\" TEXT," + // 13: localUrl
                "\"FINISHSECTIONIDS\" TEXT," + // 14: finishSectionIds
                "\"SECTIONSORT\" INTEGER NOT NULL ," + // 15: sectionSort
                "\"ISOVER\" INTEGER NOT NULL );"); // 16: isOver
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists true, IF EXISTS is added, so dropping a table that is not there is not an
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"offline_cartoon_table\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, OfflineCartoonTableBean entity) {
        // Clearing first resets every placeholder to NULL. A null id or null String skipped below
        // is then stored as NULL instead of a value left on the same statement by an earlier bind.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves placeholder 1 NULL so SQLite picks the key. For example, if the largest
        // id ever used is 7, AUTOINCREMENT gives the new row 8.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Each bind index is the Property ordinal plus one: userId has ordinal 1 and fills
        // placeholder 2.
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getCartoonId());
 
        String cartoonName = entity.getCartoonName();
        if (cartoonName != null) {
            stmt.bindString(4, cartoonName);
        }
 
        String cartoonPic = entity.getCartoonPic();
        if (cartoonPic != null) {
            stmt.bindString(5, cartoonPic);
        }
 
        String sectionName = entity.getSectionName();
        if (sectionName != null) {
            stmt.bindString(6, sectionName);
        }
 
        String sectionNameTitle = entity.getSectionNameTitle();
        if (sectionNameTitle != null) {
            stmt.bindString(7, sectionNameTitle);
        }
        stmt.bindLong(8, entity.getSectionId());
        stmt.bindLong(9, entity.getCount());
        stmt.bindLong(10, entity.getCurCount());
        stmt.bindLong(11, entity.getSectionType());
        stmt.bindLong(12, entity.getChapterType());
        stmt.bindLong(13, entity.getOfflineState());
 
        String localUrl = entity.getLocalUrl();
        if (localUrl != null) {
            stmt.bindString(14, localUrl);
        }
 
        String finishSectionIds = entity.getFinishSectionIds();
        if (finishSectionIds != null) {
            stmt.bindString(15, finishSectionIds);
        }
        stmt.bindLong(16, entity.getSectionSort());
        // isOver, ordinal 16, fills placeholder 17, the last of the seventeen columns.
        stmt.bindLong(17, entity.getIsOver());
    }

    /**
     * Repeats the DatabaseStatement overload for a plain Android SQLiteStatement; both overloads
     * must keep identical indexes and null handling.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, OfflineCartoonTableBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getCartoonId());
 
        String cartoonName = entity.getCartoonName();
        if (cartoonName != null) {
            stmt.bindString(4, cartoonName);
        }
 
        String cartoonPic = entity.getCartoonPic();
        if (cartoonPic != null) {
            stmt.bindString(5, cartoonPic);
        }
 
        String sectionName = entity.getSectionName();
        if (sectionName != null) {
            stmt.bindString(6, sectionName);
        }
 
        String sectionNameTitle = entity.getSectionNameTitle();
        if (sectionNameTitle != null) {
            stmt.bindString(7, sectionNameTitle);
        }
        stmt.bindLong(8, entity.getSectionId());
        stmt.bindLong(9, entity.getCount());
        stmt.bindLong(10, entity.getCurCount());
        stmt.bindLong(11, entity.getSectionType());
        stmt.bindLong(12, entity.getChapterType());
        stmt.bindLong(13, entity.getOfflineState());
 
        String localUrl = entity.getLocalUrl();
        if (localUrl != null) {
            stmt.bindString(14, localUrl);
        }
 
        String finishSectionIds = entity.getFinishSectionIds();
        if (finishSectionIds != null) {
            stmt.bindString(15, finishSectionIds);
        }
        stmt.bindLong(16, entity.getSectionSort());
        stmt.bindLong(17, entity.getIsOver());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset. The isNull check comes first because the key is a
        // nullable Long while getLong yields a primitive.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public OfflineCartoonTableBean readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so offset 0 reads a row
        // whose first column is _id. The argument order must match the bean constructor's
        // parameter order.
        OfflineCartoonTableBean entity = new OfflineCartoonTableBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // userId
            cursor.getInt(offset + 2), // cartoonId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // cartoonName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // cartoonPic
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // sectionName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // sectionNameTitle
            cursor.getInt(offset + 7), // sectionId
            cursor.getInt(offset + 8), // count
            cursor.getInt(offset + 9), // curCount
            cursor.getInt(offset + 10), // sectionType
            cursor.getInt(offset + 11), // chapterType
            cursor.getInt(offset + 12), // offlineState
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // localUrl
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // finishSectionIds
            cursor.getInt(offset + 15), // sectionSort
            cursor.getInt(offset + 16) // isOver
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OfflineCartoonTableBean entity, int offset) {
        // Overwrites every field of an existing bean from the row instead of allocating a new one;
        // a NULL cell sets the id or a String field to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getInt(offset + 1));
        entity.setCartoonId(cursor.getInt(offset + 2));
        entity.setCartoonName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCartoonPic(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSectionName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSectionNameTitle(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSectionId(cursor.getInt(offset + 7));
        entity.setCount(cursor.getInt(offset + 8));
        entity.setCurCount(cursor.getInt(offset + 9));
        entity.setSectionType(cursor.getInt(offset + 10));
        entity.setChapterType(cursor.getInt(offset + 11));
        entity.setOfflineState(cursor.getInt(offset + 12));
        entity.setLocalUrl(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setFinishSectionIds(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setSectionSort(cursor.getInt(offset + 15));
        entity.setIsOver(cursor.getInt(offset + 16));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(OfflineCartoonTableBean entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY, so it is the row id. A bean inserted with a null id
        // therefore receives its new key here, and the same value is returned.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(OfflineCartoonTableBean entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(OfflineCartoonTableBean entity) {
        // Returns false while the id is still null, as for a bean not yet inserted.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Always true. The bean has a setter for every column, including the setId that
        // updateKeyAfterInsert uses.
        return true;
    }
    
}
