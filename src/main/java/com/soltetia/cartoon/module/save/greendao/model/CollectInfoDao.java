/*
 * Stores each user's collected mangas as CollectRecord rows and keeps them in step with incoming
 * change lists. Rows are matched by user id plus manga id. IsCollect 0 marks a row as collected:
 * only those rows are listed by queryCollectsWithHistory and counted by existsCollect. IsCache 1
 * marks a row as pending: queryPendingSaves returns those rows, and applyUpdateTypes later clears
 * the flag or deletes the row. Two fill helpers copy a CollectInfoEntity or a CollectInfoBean onto
 * a record. Timestamp comparisons in the SQL conditions decide whether incoming data overwrites a
 * stored row, adds a new one, or leaves it alone.
 */
package com.soltetia.cartoon.module.save.greendao.model;

import android.database.Cursor;

import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.CollectInfoBean;
import com.soltetia.cartoon.bean.GetCollectBean;
import com.soltetia.cartoon.bean.MangaDetailBean;
import com.soltetia.cartoon.bean.SaveCollectBean;
import com.soltetia.cartoon.common.utils.DateUtils;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.entity.CollectInfoEntity;
import com.soltetia.cartoon.module.save.greendao.dao.CollectTableBeanDao;
import com.soltetia.cartoon.module.save.greendao.dao.HistoryTableBeanDao;

import com.soltetia.cartoon.module.save.greendao.bean.CollectRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads go through queryList and raw cursors, and writes go through the inherited insert, update,
 * insertOrReplace and delete. Each public method builds its WHERE text from the generated column
 * names, so renaming a property in the generated DAO changes these queries too.
 */
public class CollectInfoDao extends BaseDaoModel<CollectRecord, Long> {

    @Override
    AbstractDao<CollectRecord, Long> getDao() {
        return ManhuarenApplication.getInstance().getDaoSession().getCollectRecordDao();
    }


    /**
     * Copies every field unconditionally, so it suits a full snapshot such as one read back by
     * queryCollectsWithHistory. Null strings become empty strings. The sync time is parsed with
     * StringUtils.toLong and the update time with DateUtils.parseTimestamp. IsCollect is forced to
     * 0 and IsCache to 1, so the row counts as collected and is returned by queryPendingSaves.
     */
    private void fillFromEntity(int userId, CollectInfoEntity source, CollectRecord target) {
        target.setUserId(userId);
        target.setMangaId(source.getMangaId());
        target.setMangaName(StringUtils.nullToEmpty(source.getMangaName()));
        target.setMangaPic(StringUtils.nullToEmpty(source.getMangaCoverimageUrl()));
        target.setSection(StringUtils.nullToEmpty(source.getMangaNewsectionName()));
        target.setSectionTitle(StringUtils.nullToEmpty(source.getMangaNewsectionTitle()));
        target.setIsNewest(source.getMangaIsNewest());
        target.setIsSerialize(source.getMangaIsSerialize());
        target.setChapterType(source.getMangaSectionType());
        target.setSyncTime(StringUtils.toLong(source.getLastUpdatetime()));
        target.setUpdateTime(DateUtils.parseTimestamp(source.getMangaLastUpdatetime()));
        target.setMangaHideReason(StringUtils.nullToEmpty(source.getMangaHideReason()));
        target.setIsCollect(0);
        target.setIsCache(1);
        target.setIsShowMoment(source.getIsshowmoment());
        target.setSortTimestamp(StringUtils.toLong(source.getSortTimestamp()));
        target.setIsOver(source.getMangaIsOver());
    }

    /**
     * Unlike fillFromEntity, this forces IsCache 0 and IsShowMoment 1. Callers that need other
     * values, such as saveCollectInfo, overwrite them after this call.
     */
    private void fillFromBean(int userId, CollectInfoBean source, CollectRecord target) {
        target.setUserId(userId);
        target.setMangaId(source.getMangaId());
        target.setMangaName(StringUtils.nullToEmpty(source.getMangaName()));
        target.setMangaPic(StringUtils.nullToEmpty(source.getMangaCoverimageUrl()));
        target.setIsSerialize(source.getMangaIsSerialize());
        target.setIsNewest(source.getMangaIsNewest());
        target.setChapterType(source.getMangaSectionType());
        target.setSyncTime(StringUtils.toLong(source.getLastUpdateTimestamp()));
        target.setIsCollect(0);
        target.setIsCache(0);
        target.setIsShowMoment(1);
        target.setSortTimestamp(StringUtils.toLong(source.getSortTimestamp()));
        target.setIsOver(source.getMangaIsOver());

        // Optional fields only overwrite stored values when present
        if (!StringUtils.isBlank(source.getMangaNewsectionName())) {
            target.setSection(StringUtils.nullToEmpty(source.getMangaNewsectionName()));
        }
        if (!StringUtils.isBlank(source.getMangaNewsectionTitle())) {
            target.setSectionTitle(StringUtils.nullToEmpty(source.getMangaNewsectionTitle()));
        }
        if (!StringUtils.isBlank(source.getMangaLastUpdatetime())) {
            target.setUpdateTime(DateUtils.parseTimestamp(source.getMangaLastUpdatetime()));
        }
        if (!StringUtils.isBlank(source.getMangaHideReason())) {
            target.setMangaHideReason(StringUtils.nullToEmpty(source.getMangaHideReason()));
        }
    }

    /**
     * Removes every row of the user whatever its IsCollect or IsCache values. Null entries in the
     * result are skipped.
     */
    public void deleteAllForUser(int userId) {
        List<CollectRecord> list = queryList("WHERE " + CollectTableBeanDao.Properties.UserId.columnName + " = ?", String.valueOf(userId));
        if (!StringUtils.isEmpty(list)) {
            for (CollectRecord bean : list) {
                if (bean != null) delete(bean);
            }
        }
    }

    /**
     * Returns true if at least one matching row's delete reports success, and false when nothing
     * matches.
     */
    public boolean deleteForManga(int userId, int mangaId) {
        boolean success = false;
        List<CollectRecord> list = queryList(
                "WHERE " + CollectTableBeanDao.Properties.UserId.columnName + " = ? AND " + CollectTableBeanDao.Properties.MangaId.columnName + " =?",
                String.valueOf(userId), String.valueOf(mangaId)
        );
        if (!StringUtils.isEmpty(list)) {
            for (CollectRecord item : list) {
                // The loop keeps going after a failed delete, so one failure does not stop the
                // other rows from being removed.
                if (delete(item)) {
                    success = true;
                }
            }
        }
        return success;
    }

    /**
     * Returns the user's collected mangas joined with their reading history, newest sort first,
     * or null if the query fails.
     */
    public ArrayList<CollectInfoEntity> queryCollectsWithHistory(int userId) {
        ArrayList<CollectInfoEntity> result = new ArrayList<>();
        Database db = getDatabase();
        String readSectionCol = HistoryTableBeanDao.Properties.ReadSection.columnName;
        String readSectionIdCol = HistoryTableBeanDao.Properties.ReadSectionId.columnName;
        String readSectionTitleCol = HistoryTableBeanDao.Properties.ReadSectionTitle.columnName;
        String readSectionPageCol = HistoryTableBeanDao.Properties.ReadSectionPage.columnName;
        String readSectionAppPageCol = HistoryTableBeanDao.Properties.ReadSectionAppPage.columnName;
        String syncTimeCol = HistoryTableBeanDao.Properties.SyncTime.columnName;
        String mangaIdCol = CollectTableBeanDao.Properties.MangaId.columnName;
        String historyMangaIdCol = HistoryTableBeanDao.Properties.MangaId.columnName;
        String userIdCol = CollectTableBeanDao.Properties.UserId.columnName;
        // The LEFT JOIN keeps collects that have no history row. History is matched on both manga
        // id and user id. A manga with several matching history rows appears once per history row.
        // The WHERE clause keeps only IsCollect 0 rows, and the order is by sort timestamp,
        // highest first.
        String sql = "SELECT " +
                "collect_table.*," +
                "history_table." + readSectionCol + "," +
                "history_table." + readSectionIdCol + "," +
                "history_table." + readSectionTitleCol + "," +
                "history_table." + readSectionPageCol + "," +
                "history_table." + readSectionAppPageCol + "," +
                "history_table." + syncTimeCol +
                " FROM collect_table " +
                "LEFT JOIN history_table ON " +
                "collect_table." + mangaIdCol + " = history_table." + historyMangaIdCol +
                " AND collect_table." + userIdCol + " = history_table." + HistoryTableBeanDao.Properties.UserId.columnName +
                " WHERE collect_table." + userIdCol + " =?" +
                " AND collect_table." + CollectTableBeanDao.Properties.IsCollect.columnName + " =?" +
                " ORDER BY collect_table." + CollectTableBeanDao.Properties.SortTimestamp.columnName + " DESC";

        Cursor cursor = null;
        try {
            // Binds the user id and "0" to the two placeholders, in the order they appear in the
            // SQL.
            cursor = db.rawQuery(sql, new String[]{String.valueOf(userId), String.valueOf(0)});
            while (cursor.moveToNext()) {
                CollectInfoEntity entity = new CollectInfoEntity();
                // Each column is looked up by name with getColumnIndexOrThrow, so a missing column
                // throws. The catch below then turns that into a null result.
                entity.setMangaId(cursor.getInt(cursor.getColumnIndexOrThrow(CollectTableBeanDao.Properties.MangaId.columnName)));
                entity.setMangaName(cursor.getString(cursor.getColumnIndexOrThrow(CollectTableBeanDao.Properties.MangaName.columnName)));
                entity.setMangaIsNewest(cursor.getInt(cursor.getColumnIndexOrThrow(CollectTableBeanDao.Properties.IsNewest.columnName)));
                entity.setMangaCoverimageUrl(cursor.getString(cursor.getColumnIndexOrThrow(CollectTableBeanDao.Properties.MangaPic.columnName)));
                entity.setMangaNewsectionName(cursor.getString(cursor.getColumnIndexOrThrow(CollectTableBeanDao.Properties.Section.columnName)));
                entity.setMangaNewsectionTitle(cursor.getString(cursor.getColumnIndexOrThrow(CollectTableBeanDao.Properties.SectionTitle.columnName)));
                entity.setMangaLastUpdatetime(cursor.getString(cursor.getColumnIndexOrThrow(CollectTableBeanDao.Properties.UpdateTime.columnName)));
                entity.setMangaSectionType(cursor.getInt(cursor.getColumnIndexOrThrow(CollectTableBeanDao.Properties.ChapterType.columnName)));
                entity.setLastUpdatetime(cursor.getString(cursor.getColumnIndexOrThrow(CollectTableBeanDao.Properties.SyncTime.columnName)));
                entity.setMangaIsSerialize(cursor.getInt(cursor.getColumnIndexOrThrow(CollectTableBeanDao.Properties.IsSerialize.columnName)));
                entity.setMangaHideReason(cursor.getString(cursor.getColumnIndexOrThrow(CollectTableBeanDao.Properties.MangaHideReason.columnName)));
                entity.setIsCollect(cursor.getInt(cursor.getColumnIndexOrThrow(CollectTableBeanDao.Properties.IsCollect.columnName)));
                entity.setIsCache(cursor.getInt(cursor.getColumnIndexOrThrow(CollectTableBeanDao.Properties.IsCache.columnName)));
                entity.setIsshowmoment(cursor.getInt(cursor.getColumnIndexOrThrow(CollectTableBeanDao.Properties.IsShowMoment.columnName)));
                entity.setMangaIsOver(cursor.getInt(cursor.getColumnIndexOrThrow(CollectTableBeanDao.Properties.IsOver.columnName)));

                // These columns come from history_table. For a collect with no history row, they
                // are SQL NULL in this result.
                entity.setReadHistorySection(cursor.getString(cursor.getColumnIndexOrThrow(HistoryTableBeanDao.Properties.ReadSection.columnName)));
                entity.setReadHistorySectionId(cursor.getInt(cursor.getColumnIndexOrThrow(HistoryTableBeanDao.Properties.ReadSectionId.columnName)));
                entity.setReadHistorySectionTitle(cursor.getString(cursor.getColumnIndexOrThrow(HistoryTableBeanDao.Properties.ReadSectionTitle.columnName)));
                entity.setReadHistorySectionAppPage(cursor.getInt(cursor.getColumnIndexOrThrow(HistoryTableBeanDao.Properties.ReadSectionAppPage.columnName)));
                entity.setReadHistorySectionPage(cursor.getInt(cursor.getColumnIndexOrThrow(HistoryTableBeanDao.Properties.ReadSectionPage.columnName)));
                entity.setMangaLastReadTime(cursor.getString(cursor.getColumnIndexOrThrow(HistoryTableBeanDao.Properties.SyncTime.columnName)));

                result.add(entity);
            }
        } catch (Exception e) {
            LogUtils.error(e);
            // Rows already read are thrown away, so callers get null on failure rather than a
            // partial list.
            result = null;
        } finally {
            // Runs on success and on failure, so the cursor is released on every path out of the
            // try.
            closeCursor(cursor);
        }
        return result;
    }

    /**
     * Returns up to limit rows whose IsCache is 1, each as a SaveCollectBean. With no ORDER BY,
     * which rows fall inside the limit is not fixed. The limit is joined into the SQL text rather
     * than bound. On an exception it logs and returns the rows read so far, unlike
     * queryCollectsWithHistory, which returns null.
     */
    public ArrayList<SaveCollectBean> queryPendingSaves(int userId, int limit) {
        String sql = "SELECT " + CollectTableBeanDao.Properties.MangaId.columnName + "," + CollectTableBeanDao.Properties.SyncTime.columnName + "," +
                CollectTableBeanDao.Properties.IsCollect.columnName + "," + CollectTableBeanDao.Properties.IsShowMoment.columnName +
                " FROM collect_table" +
                " WHERE " + CollectTableBeanDao.Properties.UserId.columnName + " =?" +
                " AND " + CollectTableBeanDao.Properties.IsCache.columnName + " =?" +
                " LIMIT " + limit;

        String[] params = {String.valueOf(userId), String.valueOf(1)};
        ArrayList<SaveCollectBean> result = new ArrayList<>();
        Database db = getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, params);
            while (cursor.moveToNext()) {
                SaveCollectBean bean = new SaveCollectBean();
                bean.setMangaId(cursor.getInt(cursor.getColumnIndexOrThrow(CollectTableBeanDao.Properties.MangaId.columnName)));
                // The row's IsCollect value travels as the update type. applyUpdateTypes and
                // applyRemoteUpdates treat 1 as a deletion.
                bean.setUpdateType(cursor.getInt(cursor.getColumnIndexOrThrow(CollectTableBeanDao.Properties.IsCollect.columnName)));
                bean.setLastUpdateTimestamp(cursor.getString(cursor.getColumnIndexOrThrow(CollectTableBeanDao.Properties.SyncTime.columnName)));
                bean.setIsShowMoment(cursor.getInt(cursor.getColumnIndexOrThrow(CollectTableBeanDao.Properties.IsShowMoment.columnName)));
                result.add(bean);
            }
        } catch (Exception e) {
            LogUtils.error(e);
        } finally {
            closeCursor(cursor);
        }
        return result;
    }

    /**
     * True only when a matching row has IsCollect 0. A row that exists with IsCollect 1 counts as
     * not collected.
     */
    public boolean existsCollect(int userId, int mangaId) {
        List<CollectRecord> list = queryList(
                "WHERE " + CollectTableBeanDao.Properties.UserId.columnName + " = ?" +
                        " AND " + CollectTableBeanDao.Properties.MangaId.columnName + " =?" +
                        " AND " + CollectTableBeanDao.Properties.IsCollect.columnName + " =?",
                String.valueOf(userId), String.valueOf(mangaId), String.valueOf(0));
        return !StringUtils.isEmpty(list);
    }

    /**
     * Carries the collects of {@code userId} over to {@code targetUserId}.
     */
    public void mergeLocalCollects(int userId, int targetUserId) {
        // The source comes from the joined query, so it holds only the IsCollect 0 rows of userId,
        // highest sort timestamp first. The source rows are left in place after the merge.
        ArrayList<CollectInfoEntity> collects = queryCollectsWithHistory(userId);
        if (StringUtils.isEmpty(collects)) return;

        // Selects target rows that are older on either timestamp. For example, target sync 100 and
        // update 900 against source 200 and 800 matches, because 100 < 200.
        String conditionUpdate = "WHERE " + CollectTableBeanDao.Properties.UserId.columnName + " = ?" +
                " AND " + CollectTableBeanDao.Properties.MangaId.columnName + " =?" +
                " AND (" + CollectTableBeanDao.Properties.SyncTime.columnName + " <? or " + CollectTableBeanDao.Properties.UpdateTime.columnName + " < ? ) ";
        // Matches any target row for the manga, whatever its timestamps. It is used only when no
        // older row was found.
        String conditionExist = " WHERE " + CollectTableBeanDao.Properties.UserId.columnName + " = ?" +
                " AND " + CollectTableBeanDao.Properties.MangaId.columnName + " =?";

        for (CollectInfoEntity entity : collects) {
            // A null entry ends the whole loop, so the collects after it are not merged.
            if (entity == null) break;
            if (entity.getIsCollect() == 1) {
                break;
            }

            List<CollectRecord> existingList = queryList(
                    conditionUpdate,
                    String.valueOf(targetUserId), String.valueOf(entity.getMangaId()),
                    entity.getLastUpdatetime(), entity.getMangaLastUpdatetime());

            // A target row older on either timestamp is overwritten with the source collect.
            if (!StringUtils.isEmpty(existingList)) {
                for (CollectRecord item : existingList) {
                    if (item != null) {
                        // fillFromEntity sets IsCache 1, so each overwritten row is returned by
                        // queryPendingSaves for targetUserId.
                        fillFromEntity(targetUserId, entity, item);
                        update(item);
                    }
                }
            } else {
                // A new record is built only when the target has no row for the manga at all. For
                // example, a target row at sync 500 and update 500 against source 400 and 400
                // fails the older check but exists, so it stays untouched.
                List<CollectRecord> checkList = queryList(conditionExist, String.valueOf(targetUserId), String.valueOf(entity.getMangaId()));
                if (StringUtils.isEmpty(checkList)) {
                    CollectRecord newRecord = new CollectRecord();
                    fillFromEntity(targetUserId, entity, newRecord);
                    update(newRecord);
                }
            }
        }
    }

    /**
     * Writes one bean for the user, marking the row pending (IsCache 1) with the given show-moment
     * flag. Returns false for a null bean. Otherwise it returns the result of the insert or
     * insertOrReplace it issues.
     */
    public boolean saveCollectInfo(CollectInfoBean bean, int userId, boolean isShowMoment) {
        if (bean == null) return false;

        String condition = "WHERE " + CollectTableBeanDao.Properties.UserId.columnName + " = ?" +
                " AND " + CollectTableBeanDao.Properties.MangaId.columnName + " =?";
        List<CollectRecord> list = queryList(condition, String.valueOf(userId), String.valueOf(bean.getMangaId()));

        if (!StringUtils.isEmpty(list)) {
            for (CollectRecord existing : list) {
                if (existing == null) continue;
                fillFromBean(userId, bean, existing);
                // These two lines run after fillFromBean and override its IsCache 0 and
                // IsShowMoment 1.
                existing.setIsCache(1);
                existing.setIsShowMoment(isShowMoment ? 1 : 0);
                // The sort timestamp prefers the parsed manga update time. For example, a blank
                // MangaLastUpdatetime with LastUpdateTimestamp "12345" gives a sort timestamp of
                // 12345.
                if (!StringUtils.isBlank(bean.getMangaLastUpdatetime())) {
                    existing.setSortTimestamp(DateUtils.parseTimestamp(bean.getMangaLastUpdatetime()));
                } else {
                    existing.setSortTimestamp(StringUtils.toLong(bean.getLastUpdateTimestamp()));
                }
                // Returning inside the loop means only the first non-null matching row is written.
                // If every entry is null, the loop ends and the method returns false.
                return insert(existing);
            }
        } else {
            CollectRecord newRecord = new CollectRecord();
            fillFromBean(userId, bean, newRecord);
            newRecord.setIsCache(1);
            newRecord.setIsShowMoment(isShowMoment ? 1 : 0);
            if (!StringUtils.isBlank(bean.getMangaLastUpdatetime())) {
                newRecord.setSortTimestamp(DateUtils.parseTimestamp(bean.getMangaLastUpdatetime()));
            } else {
                newRecord.setSortTimestamp(StringUtils.toLong(bean.getLastUpdateTimestamp()));
            }
            // With no row for this user and manga, a fresh record is written through
            // insertOrReplace.
            return insertOrReplace(newRecord);
        }
        return false;
    }

    /**
     * Applies a change list for the user: changed collects refresh older rows or add missing ones,
     * and removed collects delete rows whose sync time is older. Rows written here get
     * fillFromBean's IsCache 0, so they are not returned by queryPendingSaves.
     */
    public void applyCollectChanges(GetCollectBean response, int userId) {
        if (response == null) return;

        String checkCondition = "WHERE " + CollectTableBeanDao.Properties.UserId.columnName + " = ?" +
                " AND " + CollectTableBeanDao.Properties.MangaId.columnName + " =?" +
                " AND (" + CollectTableBeanDao.Properties.SyncTime.columnName + " <? or " + CollectTableBeanDao.Properties.UpdateTime.columnName + " < ? ) ";
        String replaceCondition = "WHERE " + CollectTableBeanDao.Properties.UserId.columnName + " = ?" +
                " AND " + CollectTableBeanDao.Properties.MangaId.columnName + " =?";

        ArrayList<CollectInfoBean> changedList = response.getChangedCollectInfo();
        if (changedList != null && changedList.size() > 0) {
            for (CollectInfoBean changed : changedList) {
                // When the bean has no update time, Long.MIN_VALUE is bound. No stored long is
                // below it, so only the sync-time comparison can select the row.
                String changedUpdateTime = StringUtils.isBlank(changed.getMangaLastUpdatetime())
                        ? String.valueOf(Long.MIN_VALUE)
                        : String.valueOf(DateUtils.parseTimestamp(changed.getMangaLastUpdatetime()));
                List<CollectRecord> list = queryList(
                        checkCondition,
                        String.valueOf(userId), String.valueOf(changed.getMangaId()),
                        changed.getLastUpdateTimestamp(), changedUpdateTime);

                // For example, a stored sync time of 100 against a changed timestamp of 200
                // refreshes the row. A stored sync time of 300 is refreshed only if its update
                // time is older.
                if (!StringUtils.isEmpty(list)) {
                    for (CollectRecord item : list) {
                        if (item != null) {
                            fillFromBean(userId, changed, item);
                            update(item);
                        }
                    }
                } else {
                    // A new row is added only when none exists. An existing row at least as new on
                    // both timestamps is kept as it is.
                    List<CollectRecord> existCheck = queryList(replaceCondition, String.valueOf(userId), String.valueOf(changed.getMangaId()));
                    if (StringUtils.isEmpty(existCheck)) {
                        CollectRecord newRecord = new CollectRecord();
                        fillFromBean(userId, changed, newRecord);
                        insertOrReplace(newRecord);
                    }
                }
            }
        } else {
            System.out.println("collectArr.size is null");
        }

        // Removal compares only the sync time. For example, a stored sync time of 100 against a
        // removal timestamp of 150 deletes the row, while a stored 200 keeps it.
        String removeCheck = "WHERE " + CollectTableBeanDao.Properties.UserId.columnName + " = ?" +
                " AND " + CollectTableBeanDao.Properties.MangaId.columnName + " =?" +
                " AND (" + CollectTableBeanDao.Properties.SyncTime.columnName + " <? )";
        ArrayList<CollectInfoBean> removedList = response.getRemovedCollectInfo();
        if (removedList != null && removedList.size() > 0) {
            for (CollectInfoBean removed : removedList) {
                List<CollectRecord> existingList = queryList(
                        removeCheck,
                        String.valueOf(userId), String.valueOf(removed.getMangaId()),
                        String.valueOf(removed.getLastUpdateTimestamp()));
                for (CollectRecord item : existingList) {
                    if (item != null) delete(item);
                }
            }
        }
    }

    /**
     * Sets IsCollect, queues the row with IsCache 1 and stamps syncTime on every matching row.
     * Returns true if any insert reports success, and false when no row exists, since nothing is
     * created.
     */
    public boolean updateCollectStatus(int userId, int mangaId, int isCollect, long syncTime) {
        boolean success = false;
        String condition = "WHERE " + CollectTableBeanDao.Properties.UserId.columnName + " = ?" +
                " AND " + CollectTableBeanDao.Properties.MangaId.columnName + " =?";
        List<CollectRecord> list = queryList(condition, String.valueOf(userId), String.valueOf(mangaId));
        if (!StringUtils.isEmpty(list)) {
            for (CollectRecord item : list) {
                if (item != null) {
                    item.setIsCollect(isCollect);
                    item.setIsCache(1);
                    item.setSyncTime(syncTime);
                    if (insert(item)) {
                        success = true;
                    }
                }
            }
        }
        return success;
    }

    /**
     * mangaIds must be non-null, because the for-each loop throws on null. Every matching row gets
     * IsCollect 1, is queued with IsCache 1, and takes syncTime as its sync time.
     */
    public boolean markCollectsRead(int userId, ArrayList<Integer> mangaIds, long syncTime) {
        boolean success = false;
        String condition = "WHERE " + CollectTableBeanDao.Properties.UserId.columnName + " = ?" +
                " AND " + CollectTableBeanDao.Properties.MangaId.columnName + " =?";

        // Each element is unboxed to int, so a null element throws a NullPointerException part-way
        // through. Rows for the ids before it have already been written.
        for (int mangaId : mangaIds) {
            List<CollectRecord> list = queryList(condition, String.valueOf(userId), String.valueOf(mangaId));
            if (!StringUtils.isEmpty(list)) {
                for (CollectRecord item : list) {
                    if (item != null) {
                        item.setIsCollect(1);
                        item.setIsCache(1);
                        item.setSyncTime(syncTime);
                        if (insert(item)) {
                            // The result is true as soon as one insert reports success, even if
                            // others fail.
                            success = true;
                        }
                    }
                }
            }
        }
        return success;
    }

    /**
     * Refreshes the descriptive fields of rows that already exist for the user. IsCollect,
     * IsCache, SyncTime and SortTimestamp are not touched, and mangas with no row are not added.
     * The result of each insert is ignored.
     */
    public void updateMangaDetails(ArrayList<MangaDetailBean> details, int userId) {
        if (details == null || details.size() == 0 || StringUtils.isEmpty(details)) {
            return;
        }

        String condition = "WHERE " + CollectTableBeanDao.Properties.UserId.columnName + " = ?" +
                " AND " + CollectTableBeanDao.Properties.MangaId.columnName + " =?";

        for (MangaDetailBean detail : details) {
            List<CollectRecord> list = queryList(condition, String.valueOf(userId), String.valueOf(detail.getMangaId()));
            if (!StringUtils.isEmpty(list)) {
                for (CollectRecord item : list) {
                    if (item != null) {
                        item.setUserId(userId);
                        item.setMangaId(detail.getMangaId());
                        item.setMangaName(StringUtils.nullToEmpty(detail.getMangaName()));
                        item.setMangaPic(StringUtils.nullToEmpty(detail.getMangaCoverimageUrl()));
                        item.setSection(StringUtils.nullToEmpty(detail.getMangaNewsectionName()));
                        item.setSectionTitle(StringUtils.nullToEmpty(detail.getMangaNewsectionTitle()));
                        item.setIsNewest(detail.getMangaIsNewest());
                        item.setIsSerialize(detail.getMangaIsOver());
                        item.setChapterType(detail.getMangaSectionType());
                        // The update time comes from the detail's newest-section time, parsed with
                        // DateUtils.parseTimestamp.
                        item.setUpdateTime(DateUtils.parseTimestamp(detail.getMangaNewestTime()));
                        item.setMangaHideReason(StringUtils.nullToEmpty(detail.getMangaHideReason()));
                        item.setIsOver(detail.getMangaIsOver());
                        insert(item);
                    }
                }
            }
        }
    }

    /**
     * Applies per-manga update types for the user. Type 1 deletes the local rows. Any other type
     * is stored as IsCollect along with the new sync time.
     */
    public void applyRemoteUpdates(int userId, ArrayList<SaveCollectBean> updates) {
        if (StringUtils.isEmpty(updates)) return;

        String condition = "WHERE " + CollectTableBeanDao.Properties.UserId.columnName + " = ?" +
                " AND " + CollectTableBeanDao.Properties.MangaId.columnName + " =?";

        for (SaveCollectBean update : updates) {
            List<CollectRecord> list = queryList(condition, String.valueOf(userId), String.valueOf(update.getMangaId()));
            // A type of 1 deletes the rows instead of storing IsCollect 1.
            if (update.getUpdateType() == 1) {
                for (CollectRecord item : list) {
                    if (item != null) delete(item);
                }
            } else {
                for (CollectRecord item : list) {
                    if (item != null) {
                        item.setUserId(userId);
                        item.setMangaId(update.getMangaId());
                        item.setSyncTime(StringUtils.toLong(update.getLastUpdateTimestamp()));
                        // IsCache is left as it was, so a pending row stays returned by
                        // queryPendingSaves.
                        item.setIsCollect(update.getUpdateType());
                        insert(item);
                    }
                }
            }
        }
    }

    /**
     * Settles rows returned by queryPendingSaves. Type 0 clears IsCache so the row no longer
     * appears there, and type 1 deletes the row. Any other type, or a manga with no row, changes
     * nothing.
     */
    public void applyUpdateTypes(int userId, ArrayList<SaveCollectBean> updates) {
        if (StringUtils.isEmpty(updates)) return;

        String condition = "WHERE " + CollectTableBeanDao.Properties.UserId.columnName + " = ?" +
                " AND " + CollectTableBeanDao.Properties.MangaId.columnName + " =?";

        for (SaveCollectBean update : updates) {
            List<CollectRecord> list = queryList(condition, String.valueOf(userId), String.valueOf(update.getMangaId()));
            if (!StringUtils.isEmpty(list)) {
                if (update.getUpdateType() == 0) {
                    for (CollectRecord item : list) {
                        if (item != null) {
                            // Only the pending flag changes. IsCollect and the timestamps keep
                            // their stored values.
                            item.setIsCache(0);
                            insert(item);
                        }
                    }
                } else if (update.getUpdateType() == 1) {
                    for (CollectRecord item : list) {
                        if (item != null) delete(item);
                    }
                }
            }
        }
    }
}
