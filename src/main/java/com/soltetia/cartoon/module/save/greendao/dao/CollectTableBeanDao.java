/*
 * Maps CollectRecord objects to the SQLite table collect_table through greenDAO's AbstractDao,
 * keyed by a nullable Long _id. One column layout is shared by the Properties ordinals, the CREATE
 * TABLE column list, the statement indexes in both bindValues methods and the cursor offsets in
 * readEntity: ordinal n is bound at n + 1 and read at offset + n. Inserts leave _id NULL when the
 * entity has none, SQLite assigns it, and updateKeyAfterInsert stores it back in the entity. These
 * pieces therefore have to change in step.
 */
package com.soltetia.cartoon.module.save.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.soltetia.cartoon.module.save.greendao.bean.CollectRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "collect_table".
 */
public class CollectTableBeanDao extends AbstractDao<CollectRecord, Long> {

    /**
     * createTable and dropTable spell this name out again, so a rename has to touch all three.
     */
    public static final String TABLENAME = "collect_table";

    /**
     * Properties of entity CollectRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0, primary key; readEntity and readKey take the key from offset + 0.
         */
        public final static Property Id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property UserId = new Property(1, int.class, "userid", false, "USERID");
        /**
         * MangaId, at ordinal 2, is bound at index 3 and read from offset + 2.
         */
        public final static Property MangaId = new Property(2, int.class, "mangaid", false, "MANGAID");
        public final static Property MangaName = new Property(3, String.class, "manganame", false, "MANGANAME");
        public final static Property IsNewest = new Property(4, int.class, "isnewest", false, "ISNEWEST");
        public final static Property MangaPic = new Property(5, String.class, "mangapic", false, "MANGAPIC");
        public final static Property Section = new Property(6, String.class, "section", false, "SECTION");
        public final static Property SectionTitle = new Property(7, String.class, "sectiontitle", false, "SECTIONTITLE");
        public final static Property IsSerialize = new Property(8, int.class, "isSerialize", false, "IS_SERIALIZE");
        public final static Property ChapterType = new Property(9, int.class, "chaptertype", false, "CHAPTERTYPE");
        /**
         * Sync and update times are long properties stored as INTEGER NOT NULL, so they are always
         * bound, compare numerically in SQL and are read back with getLong.
         */
        public final static Property SyncTime = new Property(10, long.class, "sync_time", false, "SYNC_TIME");
        public final static Property UpdateTime = new Property(11, long.class, "update_time", false, "UPDATE_TIME");
        /**
         * MangaHideReason is the only nullable column after ordinal 7; it is bound at index 13
         * only when it is non-null.
         */
        public final static Property MangaHideReason = new Property(12, String.class, "mangahidereason", false, "MANGAHIDEREASON");
        public final static Property IsCollect = new Property(13, int.class, "iscollect", false, "ISCOLLECT");
        public final static Property IsCache = new Property(14, int.class, "iscache", false, "ISCACHE");
        public final static Property IsShowMoment = new Property(15, int.class, "isshowmoment", false, "ISSHOWMOMENT");
        /**
         * SortTimestamp is another long stored as INTEGER NOT NULL, under the column name
         * SORT_TIMESTAMP rather than its property name.
         */
        public final static Property SortTimestamp = new Property(16, long.class, "sortTimestamp", false, "SORT_TIMESTAMP");
        public final static Property IsOver = new Property(17, int.class, "isover", false, "ISOVER");
    }


    /**
     * Used when the DAO is built without a DaoSession.
     */
    public CollectTableBeanDao(DaoConfig config) {
        super(config);
    }

    /**
     * Variant that also receives the DaoSession the DAO belongs to.
     */
    public CollectTableBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS lets this run when the table is already present; with ifNotExists false,
        // an existing table makes SQLite raise an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order equals Property ordinal order, 0 to 17. AUTOINCREMENT keeps SQLite from
        // reusing the _id values of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"collect_table\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USERID\" INTEGER NOT NULL ," + // 1: userid
                "\"MANGAID\" INTEGER NOT NULL ," + // 2: mangaid
                "\"MANGANAME\" TEXT," + // 3: manganame
                "\"ISNEWEST\" INTEGER NOT NULL ," + // 4: isnewest
                "\"MANGAPIC\" TEXT," + // 5: mangapic
                "\"SECTION\" TEXT," + // 6: section
                "\"SECTIONTITLE\" TEXT," + // 7: sectiontitle
                "\"IS_SERIALIZE\" INTEGER NOT NULL ," + // 8: isSerialize
                "\"CHAPTERTYPE\" INTEGER NOT NULL ," + // 9: chaptertype
                "\"SYNC_TIME\" INTEGER NOT NULL ," + // 10: sync_time
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 11: update_time
                "\"MANGAHIDEREASON\" TEXT," + // 12: mangahidereason
                "\"ISCOLLECT\" INTEGER NOT NULL ," + // 13: iscollect
                "\"ISCACHE\" INTEGER NOT NULL ," + // 14: iscache
                "\"ISSHOWMOMENT\" INTEGER NOT NULL ," + // 15: isshowmoment
                "\"SORT_TIMESTAMP\" INTEGER NOT NULL ," + // 16: sortTimestamp
                "\"ISOVER\" INTEGER NOT NULL );"); // 17: isover
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists makes a missing table a no-op instead of an SQLite error; dropping deletes
        // every stored record.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"collect_table\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CollectRecord entity) {
        // Clearing first matters because null strings are skipped below: a skipped slot must read
        // as NULL, not as a value left from the previous entity bound to this statement.
        stmt.clearBindings();

        // A missing id leaves slot 1 NULL, so SQLite generates one on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getMangaId());

        String manganame = entity.getMangaName();
        if (manganame != null) {
            stmt.bindString(4, manganame);
        }
        stmt.bindLong(5, entity.getIsNewest());

        String mangapic = entity.getMangaPic();
        if (mangapic != null) {
            stmt.bindString(6, mangapic);
        }

        String section = entity.getSection();
        if (section != null) {
            stmt.bindString(7, section);
        }

        String sectiontitle = entity.getSectionTitle();
        if (sectiontitle != null) {
            stmt.bindString(8, sectiontitle);
        }
        stmt.bindLong(9, entity.getIsSerialize());
        stmt.bindLong(10, entity.getChapterType());
        // Long timestamps go through bindLong like the int flags, at ordinal + 1: SyncTime, at
        // ordinal 10, goes to index 11.
        stmt.bindLong(11, entity.getSyncTime());
        stmt.bindLong(12, entity.getUpdateTime());

        String mangahidereason = entity.getMangaHideReason();
        if (mangahidereason != null) {
            stmt.bindString(13, mangahidereason);
        }
        stmt.bindLong(14, entity.getIsCollect());
        stmt.bindLong(15, entity.getIsCache());
        stmt.bindLong(16, entity.getIsShowMoment());
        stmt.bindLong(17, entity.getSortTimestamp());
        // Index 18 is the last slot, for the 18 columns numbered 0 to 17.
        stmt.bindLong(18, entity.getIsOver());
    }

    /**
     * Duplicates the SQLiteStatement binding for greenDAO's Database wrapper; its indexes and null
     * checks must match that version exactly.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CollectRecord entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getMangaId());

        String manganame = entity.getMangaName();
        if (manganame != null) {
            stmt.bindString(4, manganame);
        }
        stmt.bindLong(5, entity.getIsNewest());

        String mangapic = entity.getMangaPic();
        if (mangapic != null) {
            stmt.bindString(6, mangapic);
        }

        String section = entity.getSection();
        if (section != null) {
            stmt.bindString(7, section);
        }

        String sectiontitle = entity.getSectionTitle();
        if (sectiontitle != null) {
            stmt.bindString(8, sectiontitle);
        }
        stmt.bindLong(9, entity.getIsSerialize());
        stmt.bindLong(10, entity.getChapterType());
        stmt.bindLong(11, entity.getSyncTime());
        stmt.bindLong(12, entity.getUpdateTime());

        String mangahidereason = entity.getMangaHideReason();
        if (mangahidereason != null) {
            stmt.bindString(13, mangahidereason);
        }
        stmt.bindLong(14, entity.getIsCollect());
        stmt.bindLong(15, entity.getIsCache());
        stmt.bindLong(16, entity.getIsShowMoment());
        stmt.bindLong(17, entity.getSortTimestamp());
        stmt.bindLong(18, entity.getIsOver());
    }

    @Override
    protected final Long updateKeyAfterInsert(CollectRecord entity, long rowId) {
        // Writes the generated rowid into the entity, so later updates and deletes of this object
        // address the inserted row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CollectRecord entity) {
        // Tolerates a null entity by returning a null key.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CollectRecord entity) {
        // Needs a non-null entity; false means the record has no id yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update these rows in place.
        return true;
    }

    @Override
    public CollectRecord readEntity(Cursor cursor, int offset) {
        // offset points at the _id column of this entity within the cursor row. The nullable TEXT
        // columns are checked with isNull first, while the INTEGER ones are read straight with
        // getInt or getLong to match their Java types.
        CollectRecord entity = new CollectRecord(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // userid
                cursor.getInt(offset + 2), // mangaid
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // manganame
                cursor.getInt(offset + 4), // isnewest
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // mangapic
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // section
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // sectiontitle
                cursor.getInt(offset + 8), // isSerialize
                cursor.getInt(offset + 9), // chaptertype
                cursor.getLong(offset + 10), // sync_time
                cursor.getLong(offset + 11), // update_time
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // mangahidereason
                cursor.getInt(offset + 13), // iscollect
                cursor.getInt(offset + 14), // iscache
                cursor.getInt(offset + 15), // isshowmoment
                cursor.getLong(offset + 16), // sortTimestamp
                cursor.getInt(offset + 17) // isover
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CollectRecord entity, int offset) {
        // Refills an existing record from the same positions the constructor-based readEntity
        // uses, so both must keep the same order.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0)); // id
        entity.setUserId(cursor.getInt(offset + 1)); // userid
        entity.setMangaId(cursor.getInt(offset + 2)); // mangaid
        entity.setMangaName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3)); // manganame
        entity.setIsNewest(cursor.getInt(offset + 4)); // isnewest
        entity.setMangaPic(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5)); // mangapic
        entity.setSection(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6)); // section
        entity.setSectionTitle(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7)); // sectiontitle
        entity.setIsSerialize(cursor.getInt(offset + 8)); // isSerialize
        entity.setChapterType(cursor.getInt(offset + 9)); // chaptertype
        entity.setSyncTime(cursor.getLong(offset + 10)); // sync_time
        entity.setUpdateTime(cursor.getLong(offset + 11)); // update_time
        entity.setMangaHideReason(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12)); // mangahidereason
        entity.setIsCollect(cursor.getInt(offset + 13)); // iscollect
        entity.setIsCache(cursor.getInt(offset + 14)); // iscache
        entity.setIsShowMoment(cursor.getInt(offset + 15)); // isshowmoment
        entity.setSortTimestamp(cursor.getLong(offset + 16)); // sortTimestamp
        entity.setIsOver(cursor.getInt(offset + 17)); // isover
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads just the key column, returning null when _id is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
}
