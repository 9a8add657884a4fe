/*
 * Maps GameDownloadBean objects to rows of the SQLite table game_download_table for the greenDAO
 * framework, which calls these overrides from AbstractDao during inserts, updates and queries. The
 * Properties ordinals, the column order in createTable, the bind indexes in both bindValues
 * overloads and the cursor offsets in both readEntity methods all describe one column layout, so a
 * change to one must be repeated in every other. Writes go entity to statement through bindValues,
 * reads go cursor to entity through readEntity, and the generated row id is copied back into the
 * entity by updateKeyAfterInsert after an insert.
 */
package com.soltetia.cartoon.module.save.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.soltetia.cartoon.module.save.greendao.bean.GameDownloadBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "game_download_table".
 */
public class GameDownloadBeanDao extends AbstractDao<GameDownloadBean, Long> {

    /**
     * Table name used in the CREATE and DROP statements below; it must match the quoted name
     * written in those SQL strings.
     */
    public static final String TABLENAME = "game_download_table";

    /**
     * Properties of entity GameDownloadBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column's position: a property with ordinal n is bound at
         * statement index n + 1 and read at cursor column offset + n. For example, GameId has
         * ordinal 1, so it is bound at index 2 and read from offset + 1; the last argument is the
         * SQL column name.
         */
        public final static Property Id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property GameId = new Property(1, String.class, "gameId", false, "GAME_ID");
        public final static Property GameName = new Property(2, String.class, "gameName", false, "GAME_NAME");
        public final static Property GameIcon = new Property(3, String.class, "gameIcon", false, "GAME_ICON");
        public final static Property GameIntroduction = new Property(4, String.class, "gameIntroduction", false, "GAME_INTRODUCTION");
        public final static Property GameType = new Property(5, String.class, "gameType", false, "GAME_TYPE");
        public final static Property PackName = new Property(6, String.class, "packName", false, "PACK_NAME");
        /**
         * Properties typed with a Java primitive (int, long, boolean) correspond to NOT NULL
         * columns in createTable and are always bound; String and Long properties may be NULL.
         */
        public final static Property JumpType = new Property(7, int.class, "jumpType", false, "JUMP_TYPE");
        public final static Property JumpUrl = new Property(8, String.class, "jumpUrl", false, "JUMP_URL");
        public final static Property GamePlayingNum = new Property(9, int.class, "gamePlayingNum", false, "GAME_PLAYING_NUM");
        public final static Property Label = new Property(10, String.class, "label", false, "LABEL");
        public final static Property DownloadUrl = new Property(11, String.class, "downloadUrl", false, "DOWNLOAD_URL");
        public final static Property FileName = new Property(12, String.class, "fileName", false, "FILE_NAME");
        public final static Property FilePath = new Property(13, String.class, "filePath", false, "FILE_PATH");
        public final static Property Progress = new Property(14, long.class, "progress", false, "PROGRESS");
        public final static Property FileLength = new Property(15, long.class, "fileLength", false, "FILE_LENGTH");
        public final static Property DownloadFileLength = new Property(16, long.class, "downloadFileLength", false, "DOWNLOAD_FILE_LENGTH");
        public final static Property FileLengthBalance = new Property(17, long.class, "fileLengthBalance", false, "FILE_LENGTH_BALANCE");
        /**
         * Boolean properties are stored in INTEGER columns as 1 for true and 0 for false, and read
         * back as true for any nonzero value.
         */
        public final static Property IsDownloadStop = new Property(18, boolean.class, "isDownloadStop", false, "IS_DOWNLOAD_STOP");
        public final static Property IsDownload = new Property(19, boolean.class, "isDownload", false, "IS_DOWNLOAD");
        public final static Property ApkIsInstalled = new Property(20, String.class, "apkIsInstalled", false, "APK_IS_INSTALLED");
        public final static Property IsInstalledRefresh = new Property(21, boolean.class, "isInstalledRefresh", false, "IS_INSTALLED_REFRESH");
        public final static Property IsInstalledNoteClean = new Property(22, boolean.class, "isInstalledNoteClean", false, "IS_INSTALLED_NOTE_CLEAN");
        public final static Property Time = new Property(23, long.class, "time", false, "TIME");
        public final static Property Type = new Property(24, String.class, "type", false, "TYPE");
        public final static Property IsDownloadDone = new Property(25, boolean.class, "isDownloadDone", false, "IS_DOWNLOAD_DONE");
    }


    /**
     * Passes the table and column configuration to AbstractDao without a session.
     */
    public GameDownloadBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session is handed to AbstractDao along with the configuration.
     */
    public GameDownloadBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement becomes CREATE TABLE IF NOT EXISTS, so running it on a
        // database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are listed in ordinal order, matching Properties and the bind and read indexes.
        // Because _id is INTEGER PRIMARY KEY AUTOINCREMENT, inserting NULL there makes SQLite
        // assign a new key that is never reused.
        db.execSQL("CREATE TABLE " + constraint + "\"game_download_table\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"GAME_ID\" TEXT," + // 1: gameId
                "\"GAME_NAME\" TEXT," + // 2: gameName
                "\"GAME_ICON\" TEXT," + // 3: gameIcon
                "\"GAME_INTRODUCTION\" TEXT," + // 4: gameIntroduction
                "\"GAME_TYPE\" TEXT," + // 5: gameType
                "\"PACK_NAME\" TEXT," + // 6: packName
                "\"JUMP_TYPE\" INTEGER NOT NULL ," + // 7: jumpType
                "\"JUMP_URL\" TEXT," + // 8: jumpUrl
                "\"GAME_PLAYING_NUM\" INTEGER NOT NULL ," + // 9: gamePlayingNum
                "\"LABEL\" TEXT," + // 10: label
                "\"DOWNLOAD_URL\" TEXT," + // 11: downloadUrl
                "\"FILE_NAME\" TEXT," + // 12: fileName
                "\"FILE_PATH\" TEXT," + // 13: filePath
                "\"PROGRESS\" INTEGER NOT NULL ," + // 14: progress
                "\"FILE_LENGTH\" INTEGER NOT NULL ," + // 15: fileLength
                "\"DOWNLOAD_FILE_LENGTH\" INTEGER NOT NULL ," + // 16: downloadFileLength
                "\"FILE_LENGTH_BALANCE\" INTEGER NOT NULL ," + // 17: fileLengthBalance
                "\"IS_DOWNLOAD_STOP\" INTEGER NOT NULL ," + // 18: isDownloadStop
                "\"IS_DOWNLOAD\" INTEGER NOT NULL ," + // 19: isDownload
                "\"APK_IS_INSTALLED\" TEXT," + // 20: apkIsInstalled
                "\"IS_INSTALLED_REFRESH\" INTEGER NOT NULL ," + // 21: isInstalledRefresh
                "\"IS_INSTALLED_NOTE_CLEAN\" INTEGER NOT NULL ," + // 22: isInstalledNoteClean
                "\"TIME\" INTEGER NOT NULL ," + // 23: time
                "\"TYPE\" TEXT," + // 24: type
                "\"IS_DOWNLOAD_DONE\" INTEGER NOT NULL );"); // 25: isDownloadDone
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists a missing table is ignored; without it SQLite raises an error when the
        // table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"game_download_table\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GameDownloadBean entity) {
        // The statement object can be reused across entities, so earlier values are cleared first;
        // any index not bound below then stays NULL instead of keeping the previous entity's
        // value.
        stmt.clearBindings();
 
        // A null id is left unbound, so NULL is inserted into _id and SQLite generates the key,
        // which updateKeyAfterInsert later writes back into the entity.
        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Null strings are skipped rather than bound, which stores SQL NULL in the column because
        // the bindings were cleared above.
        String gameId = entity.getGameId();
        if (gameId != null) {
            stmt.bindString(2, gameId);
        }
 
        String gameName = entity.getGameName();
        if (gameName != null) {
            stmt.bindString(3, gameName);
        }
 
        String gameIcon = entity.getGameIcon();
        if (gameIcon != null) {
            stmt.bindString(4, gameIcon);
        }
 
        String gameIntroduction = entity.getGameIntroduction();
        if (gameIntroduction != null) {
            stmt.bindString(5, gameIntroduction);
        }
 
        String gameType = entity.getGameType();
        if (gameType != null) {
            stmt.bindString(6, gameType);
        }
 
        String packName = entity.getPackName();
        if (packName != null) {
            stmt.bindString(7, packName);
        }
        // Primitive values cannot be null, so they are bound unconditionally into the NOT NULL
        // columns; the int is widened to long for bindLong.
        stmt.bindLong(8, entity.getJumpType());
 
        String jumpUrl = entity.getJumpUrl();
        if (jumpUrl != null) {
            stmt.bindString(9, jumpUrl);
        }
        stmt.bindLong(10, entity.getGamePlayingNum());
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(11, label);
        }
 
        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(12, downloadUrl);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(13, fileName);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(14, filePath);
        }
        stmt.bindLong(15, entity.getProgress());
        stmt.bindLong(16, entity.getFileLength());
        stmt.bindLong(17, entity.getDownloadFileLength());
        stmt.bindLong(18, entity.getFileLengthBalance());
        // Booleans are converted to 1L or 0L because SQLite has no boolean type; readEntity turns
        // them back with a nonzero test.
        stmt.bindLong(19, entity.getIsDownloadStop() ? 1L: 0L);
        stmt.bindLong(20, entity.getIsDownload() ? 1L: 0L);
 
        String apkIsInstalled = entity.getApkIsInstalled();
        if (apkIsInstalled != null) {
            stmt.bindString(21, apkIsInstalled);
        }
        stmt.bindLong(22, entity.getIsInstalledRefresh() ? 1L: 0L);
        stmt.bindLong(23, entity.getIsInstalledNoteClean() ? 1L: 0L);
        stmt.bindLong(24, entity.getTime());
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(25, type);
        }
        // Index 26 is the last column, ordinal 25 plus one; every one of the 26 columns has a bind
        // slot in this method.
        stmt.bindLong(26, entity.getIsDownloadDone() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GameDownloadBean entity) {
        // Same binding as the DatabaseStatement overload but for Android's native SQLiteStatement;
        // both overloads must use the same indexes and null handling or rows written through one
        // path would differ from rows written through the other.
        stmt.clearBindings();
 
        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String gameId = entity.getGameId();
        if (gameId != null) {
            stmt.bindString(2, gameId);
        }
 
        String gameName = entity.getGameName();
        if (gameName != null) {
            stmt.bindString(3, gameName);
        }
 
        String gameIcon = entity.getGameIcon();
        if (gameIcon != null) {
            stmt.bindString(4, gameIcon);
        }
 
        String gameIntroduction = entity.getGameIntroduction();
        if (gameIntroduction != null) {
            stmt.bindString(5, gameIntroduction);
        }
 
        String gameType = entity.getGameType();
        if (gameType != null) {
            stmt.bindString(6, gameType);
        }
 
        String packName = entity.getPackName();
        if (packName != null) {
            stmt.bindString(7, packName);
        }
        stmt.bindLong(8, entity.getJumpType());
 
        String jumpUrl = entity.getJumpUrl();
        if (jumpUrl != null) {
            stmt.bindString(9, jumpUrl);
        }
        stmt.bindLong(10, entity.getGamePlayingNum());
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(11, label);
        }
 
        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(12, downloadUrl);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(13, fileName);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(14, filePath);
        }
        stmt.bindLong(15, entity.getProgress());
        stmt.bindLong(16, entity.getFileLength());
        stmt.bindLong(17, entity.getDownloadFileLength());
        stmt.bindLong(18, entity.getFileLengthBalance());
        stmt.bindLong(19, entity.getIsDownloadStop() ? 1L: 0L);
        stmt.bindLong(20, entity.getIsDownload() ? 1L: 0L);
 
        String apkIsInstalled = entity.getApkIsInstalled();
        if (apkIsInstalled != null) {
            stmt.bindString(21, apkIsInstalled);
        }
        stmt.bindLong(22, entity.getIsInstalledRefresh() ? 1L: 0L);
        stmt.bindLong(23, entity.getIsInstalledNoteClean() ? 1L: 0L);
        stmt.bindLong(24, entity.getTime());
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(25, type);
        }
        stmt.bindLong(26, entity.getIsDownloadDone() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the _id column at position 0 relative to offset; a NULL there is returned as
        // null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GameDownloadBean readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the columns starting at offset, passing values in the order the
        // GameDownloadBean constructor expects. Nullable text and the id are checked with isNull
        // so a SQL NULL becomes Java null, while NOT NULL columns are read directly.
        GameDownloadBean entity = new GameDownloadBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // gameId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // gameName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // gameIcon
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // gameIntroduction
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // gameType
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // packName
            cursor.getInt(offset + 7), // jumpType
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // jumpUrl
            cursor.getInt(offset + 9), // gamePlayingNum
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // label
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // downloadUrl
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // fileName
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // filePath
            cursor.getLong(offset + 14), // progress
            cursor.getLong(offset + 15), // fileLength
            cursor.getLong(offset + 16), // downloadFileLength
            cursor.getLong(offset + 17), // fileLengthBalance
            cursor.getShort(offset + 18) != 0, // isDownloadStop
            cursor.getShort(offset + 19) != 0, // isDownload
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // apkIsInstalled
            cursor.getShort(offset + 21) != 0, // isInstalledRefresh
            cursor.getShort(offset + 22) != 0, // isInstalledNoteClean
            cursor.getLong(offset + 23), // time
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // type
            cursor.getShort(offset + 25) != 0 // isDownloadDone
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GameDownloadBean entity, int offset) {
        // Overwrites every field of an existing entity from the cursor using the same column
        // positions as the constructor-based readEntity, so both read paths give the same result
        // for a row.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGameId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGameName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGameIcon(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGameIntroduction(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGameType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPackName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setJumpType(cursor.getInt(offset + 7));
        entity.setJumpUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setGamePlayingNum(cursor.getInt(offset + 9));
        entity.setLabel(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDownloadUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setFileName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setFilePath(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setProgress(cursor.getLong(offset + 14));
        entity.setFileLength(cursor.getLong(offset + 15));
        entity.setDownloadFileLength(cursor.getLong(offset + 16));
        entity.setFileLengthBalance(cursor.getLong(offset + 17));
        entity.setIsDownloadStop(cursor.getShort(offset + 18) != 0);
        entity.setIsDownload(cursor.getShort(offset + 19) != 0);
        entity.setApkIsInstalled(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setIsInstalledRefresh(cursor.getShort(offset + 21) != 0);
        entity.setIsInstalledNoteClean(cursor.getShort(offset + 22) != 0);
        entity.setTime(cursor.getLong(offset + 23));
        entity.setType(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setIsDownloadDone(cursor.getShort(offset + 25) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GameDownloadBean entity, long rowId) {
        // After an insert the row id SQLite produced is stored as the entity's key, so later
        // update, delete or getKey calls on the same object find its row.
        entity.set_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GameDownloadBean entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GameDownloadBean entity) {
        // Reports whether the entity already has an id, i.e. whether it has a row key yet; it
        // calls get_id on the argument directly.
        return entity.get_id() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Tells AbstractDao that rows of this type may be updated in place after insertion.
        return true;
    }
    
}
