/*
 * Keeps each user's collect_table rows in the local SQLite cache in step with collect changes made
 * on the device and with incoming change sets. Rows are keyed by userid and mangaid, and the
 * methods set and filter on two flags, iscollect and iscache. getCacheList returns the rows
 * flagged iscache = 1, and removeCacheRecords and markCollectsSynced later clear or confirm those
 * rows. Each batch writer runs its loop in one transaction and closes the database in finally, so
 * a failure rolls back the whole batch. Merges of incoming data delete and reinsert a row only
 * when its stored sync_time or update_time is older than the incoming value.
 */
package app.cachedb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.soltetia.cartoon.bean.CollectInfoBean;
import com.soltetia.cartoon.bean.GetCollectBean;
import com.soltetia.cartoon.bean.MangaDetailBean;
import com.soltetia.cartoon.bean.SaveCollectBean;
import com.soltetia.cartoon.common.utils.DateUtils;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.entity.BookListMangaEntity;
import com.soltetia.cartoon.entity.CollectInfoEntity;
import com.soltetia.cartoon.module.save.db.DatabaseManager;
import com.soltetia.cartoon.module.sync.ServerTimeUtils;

import java.util.ArrayList;

/**
 * Extending CacheDatabase makes its static helpers openDatabase, closeDatabase, closeCursor,
 * deleteRows, updateRows and insertRow reachable without qualification; every method here is
 * static and nothing is kept between calls.
 */
public class CollectDao extends CacheDatabase {

	/**
	 * Applies a batch of collect changes for one user: updateType 1 deletes the row, and any other
	 * type writes that type into iscollect and the record's timestamp into sync_time. A missing
	 * row is not created, because update() then just matches zero rows.
	 */
	public static void updateCollects(int userId, ArrayList<SaveCollectBean> records) {
		// An empty batch, as judged by StringUtils.isEmpty, returns before the database is opened.
		if (StringUtils.isEmpty(records))
			return;

		// The open happens outside try, so a failure to open reaches the caller instead of the
		// catch below.
		SQLiteDatabase sqliteDB = CacheDatabase.openDatabase();
		try {
			sqliteDB.beginTransaction();
			for (SaveCollectBean record : records) {
				if (record.getUpdateType() == 1) {
					String whereClause = "userid = ? AND mangaid =? ";
					String[] whereArgs = new String[] { String.valueOf(userId), String.valueOf(record.getMangaId()) };
					sqliteDB.delete("collect_table", whereClause, whereArgs);
				} else {
					ContentValues values = new ContentValues();
					values.put("userid", userId);
					values.put("mangaid", record.getMangaId());
					values.put("sync_time", StringUtils.nullToEmpty(record.getLastUpdateTimestamp()));
					values.put("iscollect", record.getUpdateType());

					String whereClause = "userid = ? AND mangaid =? ";
					String[] whereArgs = new String[] { String.valueOf(userId), String.valueOf(record.getMangaId()) };
					sqliteDB.update("collect_table", values, whereClause, whereArgs);
				}
			}
			// This is reached only when every record succeeded. Any exception skips it, the catch
			// records nothing, and endTransaction in finally rolls back the whole batch.
			sqliteDB.setTransactionSuccessful();
		} catch (Exception e) {
			
		} finally {
			if (sqliteDB != null)
				sqliteDB.endTransaction();
			// Runs on success and failure alike, pairing the openDatabase above.
			CacheDatabase.closeDatabase();
		}
	}
	
	/**
	 * Settles cached rows for one user: updateType 0 keeps the row but clears iscache, updateType
	 * 1 deletes it, and any other type leaves the row unchanged.
	 */
	public static void removeCacheRecords(int userId, ArrayList<SaveCollectBean> records) {
		if (StringUtils.isEmpty(records))
			return;

		SQLiteDatabase sqliteDB = null;
		try {
			// Opens through DatabaseManager rather than CacheDatabase, so the close in finally
			// goes through DatabaseManager too. Because the open is inside try, an open failure
			// leaves sqliteDB null and the null check skips endTransaction.
			sqliteDB = DatabaseManager.getInstance().openDatabase();
			sqliteDB.beginTransaction();
			for (SaveCollectBean record : records) {
				// Built once per record and shared by both branches, since both match on the same
				// user and manga pair.
				String[] whereArgs = new String[] { String.valueOf(userId), String.valueOf(record.getMangaId()) };
				if (record.getUpdateType() == 0) {
					ContentValues values = new ContentValues();
					values.put("iscache", 0);

					String whereClause = "userid = ? AND mangaid =?";
					sqliteDB.update("collect_table", values, whereClause, whereArgs);
				} else if (record.getUpdateType() == 1) {
					String whereClause = "userid = ? AND mangaid =?";
					sqliteDB.delete("collect_table", whereClause, whereArgs);
				}
			}
			sqliteDB.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtils.error(e);
		} finally {
			if (sqliteDB != null)
				sqliteDB.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	/**
	 * Removes every collect_table row of the user, whatever its flags.
	 */
	public static void deleteByUser(int userId) {
		String whereClause = "userid = ?";
		String[] whereArgs = new String[] { String.valueOf(userId) };
		deleteRows("collect_table", whereClause, whereArgs);
	}

	/**
	 * Returns true when at least one row for the pair was removed; a missing row gives false.
	 */
	public static boolean deleteCollect(int userId, int mangaId) {
		String whereClause = "userid = ? AND mangaid =?";
		String[] whereArgs = new String[] { String.valueOf(userId), String.valueOf(mangaId) };
		int count = deleteRows("collect_table", whereClause, whereArgs);
		return count > 0;
	}

	/**
	 * Lists the user's rows with iscollect = 0, newest sortTimestamp first, each joined with the
	 * same user's reading progress from history_table. Returns an empty list when nothing matches
	 * and null when the query or a column lookup throws, so callers have to handle both.
	 */
	public static ArrayList<CollectInfoEntity> getCollectList(int userid) {
		ArrayList<CollectInfoEntity> list = new ArrayList<CollectInfoEntity>();
		SQLiteDatabase sqliteDB = CacheDatabase.openDatabase();
		// The LEFT JOIN keeps mangas that have no history row; for those, every read-progress
		// column is NULL.
		String sql = "SELECT collect_table.*,history_table.readsection,history_table.readsectionid,"
				+ "history_table.readsectiontitle,history_table.readsectionpage,history_table.readsectionapppage,"
				+ "history_table.synctime FROM collect_table LEFT JOIN history_table ON collect_table.mangaid = history_table.mangaid "
				+ "AND collect_table.userid = history_table.userid WHERE collect_table.userid =? AND collect_table.iscollect =?"
				+ " order by collect_table.sortTimestamp DESC";
		Cursor cursor = null;
		// The second argument binds iscollect to 0, so rows with any other iscollect value are
		// left out.
		String args[] = new String[] { String.valueOf(userid), String.valueOf(0) };
		try {
			cursor = sqliteDB.rawQuery(sql, args);
			while (cursor.moveToNext()) {
				CollectInfoEntity entity = new CollectInfoEntity();
				// getColumnIndexOrThrow makes a missing column throw, which reaches the catch and
				// turns the whole result into null.
				entity.setMangaId(cursor.getInt(cursor.getColumnIndexOrThrow("mangaid")));
				entity.setMangaName(cursor.getString(cursor.getColumnIndexOrThrow("manganame")));
				entity.setMangaIsNewest(cursor.getInt(cursor.getColumnIndexOrThrow("isnewest")));
				entity.setMangaCoverimageUrl(cursor.getString(cursor.getColumnIndexOrThrow("mangapic")));
				entity.setMangaNewsectionName(cursor.getString(cursor.getColumnIndexOrThrow("section")));
				entity.setMangaNewsectionTitle(cursor.getString(cursor.getColumnIndexOrThrow("sectiontitle")));
				entity.setMangaLastUpdatetime(cursor.getString(cursor.getColumnIndexOrThrow("update_time")));
				entity.setMangaSectionType(cursor.getInt(cursor.getColumnIndexOrThrow("chaptertype")));
				entity.setLastUpdatetime(cursor.getString(cursor.getColumnIndexOrThrow("sync_time")));
				entity.setMangaIsSerialize(cursor.getInt(cursor.getColumnIndexOrThrow("isSerialize")));
				entity.setMangaHideReason(cursor.getString(cursor.getColumnIndexOrThrow("mangahidereason")));
				entity.setIsCollect(cursor.getInt(cursor.getColumnIndexOrThrow("iscollect")));
				entity.setIsCache(cursor.getInt(cursor.getColumnIndexOrThrow("iscache")));
				entity.setIsshowmoment(cursor.getInt(cursor.getColumnIndexOrThrow("isshowmoment")));
				entity.setMangaIsOver(cursor.getInt(cursor.getColumnIndexOrThrow("isover")));

				entity.setReadHistorySection(cursor.getString(cursor.getColumnIndexOrThrow("readsection")));
				entity.setReadHistorySectionId(cursor.getInt(cursor.getColumnIndexOrThrow("readsectionid")));
				entity.setReadHistorySectionTitle(cursor.getString(cursor.getColumnIndexOrThrow("readsectiontitle")));
				entity.setReadHistorySectionAppPage(cursor.getInt(cursor.getColumnIndexOrThrow("readsectionapppage")));
				entity.setReadHistorySectionPage(cursor.getInt(cursor.getColumnIndexOrThrow("readsectionpage")));
				entity.setMangaLastReadTime(cursor.getString(cursor.getColumnIndexOrThrow("synctime")));

				list.add(entity);
			}
			// Returning inside try still runs finally, so the cursor and the database are closed
			// before the caller gets the list.
			return list;
		} catch (Exception e) {
			LogUtils.error(e);
			return null;
		} finally {
			CacheDatabase.closeCursor(cursor);
			CacheDatabase.closeDatabase();
		}
	}

	/**
	 * Returns up to limit rows flagged iscache = 1 for the user, mapping iscollect into
	 * updateType. The result is a list of SaveCollectBean, the type that updateCollects and
	 * removeCacheRecords take. On an error it returns the rows read before the failure, possibly
	 * none.
	 */
	public static ArrayList<SaveCollectBean> getCacheList(int userId, int limit) {
		// limit is joined into the SQL text rather than bound; for example, 20 gives "LIMIT 20".
		// In SQLite a negative limit means no upper bound.
		String sql = "SELECT mangaid,sync_time,iscollect,isshowmoment FROM collect_table WHERE userid =? AND iscache =? LIMIT " + limit;
		String[] args = new String[] { String.valueOf(userId), String.valueOf(1) };
		ArrayList<SaveCollectBean> list = new ArrayList<SaveCollectBean>();
		
		SQLiteDatabase sqliteDB = CacheDatabase.openDatabase();
		Cursor cursor = null;
		try {
			cursor = sqliteDB.rawQuery(sql, args);
			while (cursor.moveToNext()) {
				SaveCollectBean bean = new SaveCollectBean();
				bean.setMangaId(cursor.getInt(cursor.getColumnIndexOrThrow("mangaid")));
				bean.setUpdateType(cursor.getInt(cursor.getColumnIndexOrThrow("iscollect")));
				bean.setLastUpdateTimestamp(cursor.getString(cursor.getColumnIndexOrThrow("sync_time")));
				bean.setIsShowMoment(cursor.getInt(cursor.getColumnIndexOrThrow("isshowmoment")));
				list.add(bean);
			}
        } catch (Exception e) {
			LogUtils.error(e);
        } finally {
            CacheDatabase.closeCursor(cursor);
            CacheDatabase.closeDatabase();
		}
		return list;
	}
	
	/**
	 * True when the user has a row for this manga with iscollect = 0; any other iscollect value,
	 * or a query error, gives false.
	 */
	public static boolean isCached(int userId, int mangaId) {
		boolean result = false;
		String sql = "SELECT mangaid FROM collect_table WHERE userid = ? AND mangaid =? AND iscollect =?";
		String[] args = new String[] { String.valueOf(userId), String.valueOf(mangaId), String.valueOf(0) };

		SQLiteDatabase sqliteDB = CacheDatabase.openDatabase();
		Cursor cursor = null;
		try {
			cursor = sqliteDB.rawQuery(sql, args);
			// Only whether a first row exists matters; the cursor's values are never read.
			if (cursor.moveToNext())
				result = true;
        } catch (Exception e) {
			LogUtils.error(e);
        } finally {
            CacheDatabase.closeCursor(cursor);
            CacheDatabase.closeDatabase();
		}
		return result;
	}
	
	/**
	 * True when the user has at least one row with iscollect = 0. It runs the same joined, ordered
	 * query as getCollectList but only checks whether a first row exists.
	 */
	public static boolean hasCacheRecords(int userId) {
		boolean result = false;
		SQLiteDatabase sqliteDB = CacheDatabase.openDatabase();
		String sql = "SELECT collect_table.*,history_table.readsection,history_table.readsectionid,"
				+ "history_table.readsectiontitle,history_table.readsectionpage,history_table.readsectionapppage,"
				+ "history_table.synctime FROM collect_table LEFT JOIN history_table ON collect_table.mangaid = history_table.mangaid "
				+ "AND collect_table.userid = history_table.userid WHERE collect_table.userid =? AND collect_table.iscollect =?"
				+ " order by collect_table.sortTimestamp DESC";

		Cursor cursor = null;
		String args[] = new String[] { String.valueOf(userId), String.valueOf(0) };
		try {
			cursor = sqliteDB.rawQuery(sql, args);
			if (cursor.moveToNext())
				result = true;
        } catch (Exception e) {
			LogUtils.error(e);
        } finally {
            CacheDatabase.closeCursor(cursor);
            CacheDatabase.closeDatabase();
		}
		return result;
	}

	/**
	 * Copies the source user's iscollect = 0 rows to targetUserId, stored with iscollect = 0 and
	 * iscache = 1. getCollectList opens and closes the database itself, so it finishes before this
	 * method opens its own transaction.
	 */
	public static void saveCollectInfos(int userId, int targetUserId) {
		ArrayList<CollectInfoEntity> newCollectList = getCollectList(userId);
		if (StringUtils.isEmpty(newCollectList))
			return;

		SQLiteDatabase sqliteDB = CacheDatabase.openDatabase();
		Cursor cursor = null;
		try {
			sqliteDB.beginTransaction();
			for (CollectInfoEntity entity : newCollectList) {
				// a collected entry ends the copy without committing the transaction
				if (entity.getIsCollect() == 1)
					return;
				
				ContentValues values = new ContentValues();
				values.put("userid", targetUserId);
				values.put("mangaid", entity.getMangaId());
				values.put("manganame", StringUtils.nullToEmpty(entity.getMangaName()));
				values.put("mangapic", StringUtils.nullToEmpty(entity.getMangaCoverimageUrl()));
				values.put("section", StringUtils.nullToEmpty(entity.getMangaNewsectionName()));
				values.put("sectiontitle", StringUtils.nullToEmpty(entity.getMangaNewsectionTitle()));
				values.put("isSerialize", entity.getMangaIsSerialize());
				values.put("isnewest", entity.getMangaIsNewest());
				values.put("chaptertype", entity.getMangaSectionType());
				values.put("sync_time", StringUtils.nullToEmpty(entity.getLastUpdatetime()));
				values.put("update_time", DateUtils.parseTimestamp(entity.getMangaLastUpdatetime()));
				values.put("mangahidereason", StringUtils.nullToEmpty(entity.getMangaHideReason()));
				values.put("iscollect", 0);
				values.put("iscache", 1);
				values.put("isshowmoment", entity.getIsshowmoment());
				values.put("sortTimestamp", StringUtils.toLong(entity.getSortTimestamp()));
				values.put("isover", entity.getMangaIsOver());
				
				// Replace if older: a stored row whose sync_time or update_time is below the
				// incoming value is deleted and then reinserted with the new values. For example,
				// a stored sync_time of 100 against an incoming 200 deletes one row and inserts a
				// fresh one.
				String whereClause = "userid = ? AND mangaid =? AND (sync_time <? or update_time < ? ) ";
				String[] whereArgs = new String[] { String.valueOf(targetUserId), String.valueOf(entity.getMangaId()),
						entity.getLastUpdatetime(), entity.getMangaLastUpdatetime() };
				int count = sqliteDB.delete("collect_table", whereClause, whereArgs);
				if (count > 0) {
					sqliteDB.insert("collect_table", null, values);
				} else if (count <= 0) {
					String sql = "SELECT mangaid FROM collect_table WHERE userid = ? AND mangaid =?";
					cursor = sqliteDB.rawQuery(sql, new String[] { String.valueOf(targetUserId), String.valueOf(entity.getMangaId()) });
					if (!cursor.moveToNext())
						sqliteDB.insert("collect_table", null, values);
				}
                // Closing the cursor on each pass stops cursors piling up over the loop; if an
                // error occurs first, the finally closes the last one.
                CacheDatabase.closeCursor(cursor);
			}
			sqliteDB.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtils.warn(e);
		} finally {
			if (sqliteDB != null)
				sqliteDB.endTransaction();
            CacheDatabase.closeCursor(cursor);
			CacheDatabase.closeDatabase();
		}
	}

	/**
	 * Upserts book-list mangas for the user as rows with iscollect = 0 and iscache = 1, skipping
	 * entries flagged as collected. Each row gets the current server time as its sortTimestamp,
	 * and isShowMoment becomes 1 or 0 for the whole batch.
	 */
	public static void saveBookListManga(ArrayList<BookListMangaEntity> list, int userId, boolean isShowMoment) {
		if (StringUtils.isEmpty(list))
			return;
		
		SQLiteDatabase sqliteDB = CacheDatabase.openDatabase();
		try {
			sqliteDB.beginTransaction();
			for (BookListMangaEntity mangadetailbean : list) {
				if (mangadetailbean.is_isCollect())
					continue;
				
				String whereClause = "userid = ? AND mangaid =? ";
				String[] whereArgs = new String[] { String.valueOf(userId), String.valueOf(mangadetailbean.getMangaId()) };

				ContentValues values = new ContentValues();
				values.put("userid", userId);
				values.put("mangaid", mangadetailbean.getMangaId());
				values.put("manganame", StringUtils.nullToEmpty(mangadetailbean.getMangaName()));
				values.put("mangapic", StringUtils.nullToEmpty(mangadetailbean.getMangaCoverimageUrl()));
				values.put("isnewest", mangadetailbean.getMangaIsNewest());
				values.put("iscollect", 0);
				values.put("iscache", 1);
				values.put("isshowmoment", isShowMoment ? 1 : 0);
				values.put("sortTimestamp", String.valueOf(ServerTimeUtils.getServerTime()));
				values.put("isover", mangadetailbean.getMangaIsOver());

				// Update first, and insert only when no row matched, so an existing pair is
				// overwritten rather than duplicated.
				int cnt = sqliteDB.update("collect_table", values, whereClause, whereArgs);
				if (cnt <= 0)
					sqliteDB.insert("collect_table", null, values);
			}
			sqliteDB.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtils.error(e);
		} finally {
			if (sqliteDB != null)
				sqliteDB.endTransaction();
			CacheDatabase.closeDatabase();
		}
	}

	/**
	 * Upserts one manga for the user with iscollect = 0 and iscache = 1, where issync sets
	 * isshowmoment. Returns false for a null entity or when the fallback insert gives a row id of
	 * 0 or less, and true otherwise.
	 */
	public static boolean saveCollectInfo(CollectInfoBean entity, int userid, boolean issync) {
		if (entity == null)
			return false;
		String whereClause = "userid = ? AND mangaid =? ";
		String[] whereArgs = new String[] { String.valueOf(userid), String.valueOf(entity.getMangaId()) };

		ContentValues values = new ContentValues();
		values.put("userid", userid);
		values.put("mangaid", entity.getMangaId());
		values.put("manganame", StringUtils.nullToEmpty(entity.getMangaName()));
		values.put("mangapic", StringUtils.nullToEmpty(entity.getMangaCoverimageUrl()));
		// Blank optional fields are left out of values, so an update keeps the stored section,
		// sectiontitle, update_time and mangahidereason instead of overwriting them.
		if (!StringUtils.isBlank(entity.getMangaNewsectionName()))
			values.put("section", StringUtils.nullToEmpty(entity.getMangaNewsectionName()));
		if (!StringUtils.isBlank(entity.getMangaNewsectionTitle())) 
			values.put("sectiontitle", StringUtils.nullToEmpty(entity.getMangaNewsectionTitle()));
		values.put("isSerialize", entity.getMangaIsSerialize());
		values.put("isnewest", entity.getMangaIsNewest());
		values.put("chaptertype", entity.getMangaSectionType());
		values.put("sync_time", StringUtils.toLong(entity.getLastUpdateTimestamp()));
		if (!StringUtils.isBlank(entity.getMangaLastUpdatetime())) 
			values.put("update_time", DateUtils.parseTimestamp(entity.getMangaLastUpdatetime()));
		if (!StringUtils.isBlank(entity.getMangaHideReason())) 
			values.put("mangahidereason", StringUtils.nullToEmpty(entity.getMangaHideReason()));
		values.put("iscollect", 0);
		values.put("iscache", 1);
		values.put("isshowmoment", issync ? 1 : 0);

		// sortTimestamp prefers the parsed update time and falls back to the numeric sync
		// timestamp when the update time is blank.
		if (!StringUtils.isBlank(entity.getMangaLastUpdatetime())) 
			values.put("sortTimestamp", DateUtils.parseTimestamp(entity.getMangaLastUpdatetime()));
		else
			values.put("sortTimestamp", StringUtils.toLong(entity.getLastUpdateTimestamp()));
		values.put("isover", entity.getMangaIsOver());
		// A count of zero means no row exists for the pair, so the insert below creates one.
		int count = updateRows("collect_table", values, whereClause, whereArgs);
		if (count <= 0) {
			long rowId = insertRow("collect_table", null, values);
			if (rowId > 0)
				return true;
			else
				return false;
		}

		return true;
	}

	/**
	 * Merges an incoming change set in one transaction. Changed entries go through the same
	 * replace-if-older step as saveCollectInfos but are stored with iscache = 0 and isshowmoment =
	 * 1. Removed entries are deleted only where the stored sync_time is older than the entry's
	 * timestamp. A null bean returns before the database is opened, and a null or empty list is
	 * skipped.
	 */
	public static void applyCollectChanges(GetCollectBean bean, int userid) {
		if (bean == null)
			return;
		
		SQLiteDatabase sqliteDB = CacheDatabase.openDatabase();
		String sql = "SELECT mangaid FROM collect_table WHERE userid = ? AND mangaid =?";
		Cursor cursor = null;
		try {
			sqliteDB.beginTransaction();
			if (bean.getChangedCollectInfo() != null && bean.getChangedCollectInfo().size() > 0) {
				for (CollectInfoBean info : bean.getChangedCollectInfo()) {
					ContentValues values = new ContentValues();
					values.put("userid", userid);
					values.put("mangaid", info.getMangaId());
					values.put("manganame", StringUtils.nullToEmpty(info.getMangaName()));
					values.put("mangapic", StringUtils.nullToEmpty(info.getMangaCoverimageUrl()));
					values.put("section", StringUtils.nullToEmpty(info.getMangaNewsectionName()));
					values.put("sectiontitle", StringUtils.nullToEmpty(info.getMangaNewsectionTitle()));
					values.put("isSerialize", info.getMangaIsSerialize());
					values.put("isnewest", info.getMangaIsNewest());
					values.put("chaptertype", info.getMangaSectionType());
					values.put("sync_time", StringUtils.nullToEmpty(info.getLastUpdateTimestamp()));
					values.put("update_time", DateUtils.parseTimestamp(info.getMangaLastUpdatetime()));
					values.put("mangahidereason", StringUtils.nullToEmpty(info.getMangaHideReason()));
					values.put("iscollect", 0);
					// With iscache = 0, getCacheList does not return these rows.
					values.put("iscache", 0);
					values.put("isshowmoment", 1);
					values.put("sortTimestamp", StringUtils.toLong(info.getSortTimestamp()));
					values.put("isover", info.getMangaIsOver());

					String whereClause = "userid = ? AND mangaid =? AND (sync_time <? or update_time < ? ) ";
					String[] whereArgs = new String[] { String.valueOf(userid), String.valueOf(info.getMangaId()),
							info.getLastUpdateTimestamp(), info.getMangaLastUpdatetime() };
					int num = sqliteDB.delete("collect_table", whereClause, whereArgs);
					if (num > 0) {
						sqliteDB.insert("collect_table", null, values);
					} else if (num <= 0) {
						cursor = sqliteDB.rawQuery(sql, new String[] { String.valueOf(userid), String.valueOf(info.getMangaId()) });
						if (!cursor.moveToNext())
							sqliteDB.insert("collect_table", null, values);
					}
					CacheDatabase.closeCursor(cursor);
				}
			}

			if (bean.getRemovedCollectInfo() != null && bean.getRemovedCollectInfo().size() > 0) {
				for (CollectInfoBean info : bean.getRemovedCollectInfo()) {
					// Example: a stored sync_time of 100 against a removal timestamp of 150
					// deletes the row, while a stored 200 keeps it.
					String whereClause = "userid = ? AND mangaid =? AND (sync_time <? )";
					String[] whereArgs = new String[] { String.valueOf(userid), String.valueOf(info.getMangaId()),
						String.valueOf(info.getLastUpdateTimestamp()) };
					sqliteDB.delete("collect_table", whereClause, whereArgs);
				}
			}

			sqliteDB.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtils.error(e);
		} finally {
			if (sqliteDB != null)
				sqliteDB.endTransaction();
			CacheDatabase.closeCursor(cursor);
			CacheDatabase.closeDatabase();
		}
	}

	/**
	 * On an existing row only, sets iscollect, flags iscache = 1 and stamps sync_time. Returns
	 * false when no row exists, since nothing is inserted.
	 */
	public static boolean updateCollectStatus(int userId, int mangaId, int collectType, long updateTimestamp) {
		String whereClause = "userid = ? AND mangaid =?";
		String[] whereArgs = new String[] { String.valueOf(userId), String.valueOf(mangaId) };

		ContentValues values = new ContentValues();
		values.put("iscollect", collectType);
		values.put("iscache", 1);
		values.put("sync_time", updateTimestamp);
		int cnt = updateRows("collect_table", values, whereClause, whereArgs);
		return cnt > 0;
	}

	/**
	 * Marks each listed manga with iscollect = 1 and iscache = 1 and gives all of them the same
	 * sync_time, in one transaction. Ids without a row are skipped without notice. The result is
	 * true only when the transaction committed; a null list or a null element throws inside the
	 * try, rolls back and returns false.
	 */
	public static boolean markCollectsSynced(int userId, ArrayList<Integer> ids, long updateTimestamp) {
		boolean result = false;
		// One ContentValues is reused for every id, since nothing in it varies per row.
		ContentValues values = new ContentValues();
		values.put("iscollect", 1);
		values.put("iscache", 1);
		values.put("sync_time", updateTimestamp);
		SQLiteDatabase sqliteDB = null;
		try {
			// Opens through DatabaseManager, matched by the DatabaseManager close in finally.
			sqliteDB = DatabaseManager.getInstance().openDatabase();
			sqliteDB.beginTransaction();
			for (int mangaId : ids) {
				String whereClause = "userid = ? AND mangaid =?";
				String[] whereArgs = new String[] { String.valueOf(userId), String.valueOf(mangaId) };
				sqliteDB.update("collect_table", values, whereClause, whereArgs);
			}
			sqliteDB.setTransactionSuccessful();
			result = true;
		} catch (Exception e) {
			LogUtils.error(e);
		} finally {
			if (sqliteDB != null)
				sqliteDB.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
		return result;
	}

	/**
	 * Refreshes the display fields of rows the user already has. update() never inserts, so mangas
	 * without a row are ignored, and iscollect, iscache, sync_time and sortTimestamp keep their
	 * stored values.
	 */
	public static void updateMangaDetails(ArrayList<MangaDetailBean> cmdibList, int userid) {
		// A null or empty list returns before the database is opened.
		if (cmdibList == null || cmdibList.size() == 0)
			return;
		SQLiteDatabase sqliteDB = CacheDatabase.openDatabase();
		try {
			sqliteDB.beginTransaction();
			for (MangaDetailBean mangadetailbean : cmdibList) {
				ContentValues values = new ContentValues();
				values.put("userid", userid);
				values.put("mangaid", mangadetailbean.getMangaId());
				values.put("manganame", StringUtils.nullToEmpty(mangadetailbean.getMangaName()));
				values.put("mangapic", StringUtils.nullToEmpty(mangadetailbean.getMangaCoverimageUrl()));
				values.put("section", StringUtils.nullToEmpty(mangadetailbean.getMangaNewsectionName()));
				values.put("sectiontitle", StringUtils.nullToEmpty(mangadetailbean.getMangaNewsectionTitle()));
				values.put("isnewest", mangadetailbean.getMangaIsNewest());
				values.put("isSerialize", mangadetailbean.getMangaIsOver());
				values.put("chaptertype", mangadetailbean.getMangaSectionType());
				values.put("update_time", DateUtils.parseTimestamp(mangadetailbean.getMangaNewestTime()));
				values.put("mangahidereason", StringUtils.nullToEmpty(mangadetailbean.getMangaHideReason()));
				values.put("isover", mangadetailbean.getMangaIsOver());

				String whereClause = "userid = ? AND mangaid =?";
				String[] whereArgs = new String[] { String.valueOf(userid), String.valueOf(mangadetailbean.getMangaId()) };
				sqliteDB.update("collect_table", values, whereClause, whereArgs);
			}
			sqliteDB.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtils.error(e);
		} finally {
			if (sqliteDB != null)
				sqliteDB.endTransaction();
			CacheDatabase.closeDatabase();
		}
	}
}
