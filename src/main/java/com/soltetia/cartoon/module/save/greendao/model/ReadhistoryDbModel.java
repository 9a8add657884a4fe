/*
 * Keeps a per-user reading history table through greenDAO and moves records between the reader, a
 * sync server and user accounts. Most methods select rows by user id and manga id, using a WHERE
 * fragment with bound string arguments. They then change fields on every matching row and write
 * each row back one at a time. Two integer flags drive syncing: saveHistory, fillRecord and
 * markSynced set isAdd to 1, listPendingUploads collects those rows, and applyUpdateFlags clears
 * isAdd or deletes the row according to each item's update type. Comparing sync times decides
 * whether server or copied data may overwrite a local row.
 */
package com.soltetia.cartoon.module.save.greendao.model;

import android.database.Cursor;

import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.GetReadhistoryBean;
import com.soltetia.cartoon.bean.MangaDetailBean;
import com.soltetia.cartoon.bean.ReadhistoryInfoBean;
import com.soltetia.cartoon.bean.SaveReadhistoryBean;
import com.soltetia.cartoon.common.utils.DateUtils;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.entity.HomeMangaMoreResultEntity;
import com.soltetia.cartoon.entity.ReadhistoryInfoEntity;
import com.soltetia.cartoon.module.save.greendao.dao.HistoryTableBeanDao;

import com.soltetia.cartoon.module.save.greendao.bean.HistoryTableBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The primary key type is Long; getDao supplies the generated DAO that the inherited query,
 * insert, update and delete helpers work on.
 */
public class ReadhistoryDbModel extends BaseDaoModel<HistoryTableBean, Long> {

    /**
     * Loads every row of the user and deletes them one by one; a user with no rows leaves the
     * table unchanged.
     */
    public void deleteAllForUser(int userid) {
        String query = " WHERE "
                + HistoryTableBeanDao.Properties.UserId.columnName + " = ? ";
        List<HistoryTableBean> existing = queryBuilderWhere(query, String.valueOf(userid)).list();
        if (!StringUtils.isEmptyList(existing)) {
            for (HistoryTableBean record : existing) {
                delete(record);
            }
        }
    }

    /**
     * Removes all rows for one user and manga pair, whatever their sync flags or cache state.
     */
    public void deleteForManga(int userId, int mangaId) {
        String query = " WHERE "
                + HistoryTableBeanDao.Properties.UserId.columnName + " = ? AND "
                + HistoryTableBeanDao.Properties.MangaId.columnName + " =?";
        List<HistoryTableBean> existing = queryBuilderWhere(query, String.valueOf(userId), String.valueOf(mangaId)).list();
        if (!StringUtils.isEmptyList(existing)) {
            for (HistoryTableBean record : existing) {
                delete(record);
            }
        }
    }

    /**
     * Applies change items to rows already stored for the user. Update type 1 deletes every row of
     * that manga; any other type stamps the rows with the item's timestamp and update type. An
     * item whose manga has no stored row creates nothing. A null or empty list returns at once,
     * and null items are skipped.
     */
    public void applyLocalUpdates(int userid, ArrayList<SaveReadhistoryBean> saves) {
        if (StringUtils.isEmptyList(saves)) {
            return;
        }
        String where = "WHERE "
                + HistoryTableBeanDao.Properties.UserId.columnName + " = ? AND "
                + HistoryTableBeanDao.Properties.MangaId.columnName + " =? ";
        for (SaveReadhistoryBean save : saves) {
            if (save == null) {
                continue;
            }
            List<HistoryTableBean> existing = queryList(where, String.valueOf(userid), String.valueOf(save.getMangaId()));
            if (save.getUpdateType() == 1) {
                for (HistoryTableBean histo : existing) {
                    if (histo == null) {
                        continue;
                    }
                    delete(histo);
                }
                continue;
            }
            for (HistoryTableBean histo : existing) {
                if (histo == null) {
                    continue;
                }
                histo.setUserId(userid);
                histo.setMangaId(save.getMangaId());
                // The timestamp arrives as a string and is converted with StringUtils.toLong
                // before it becomes the sync time that applyServerChanges compares against and
                // listHistory sorts on.
                histo.setSyncTime(StringUtils.toLong(save.getLastUpdateTimestamp()));
                histo.setUpdateType(save.getUpdateType());
                insert(histo);
            }
        }
    }

    /**
     * For each manga id, sets update type 1, isAdd 1 and the given sync time on all the user's
     * rows of that manga, so listPendingUploads returns those rows again. Ids without rows are
     * skipped silently.
     */
    public void markSynced(int userid, ArrayList<Integer> readhisIds, long synctime) {
        if (StringUtils.isEmptyList(readhisIds)) {
            return;
        }
        String where = " WHERE "
                + HistoryTableBeanDao.Properties.UserId.columnName + " = ? AND "
                + HistoryTableBeanDao.Properties.MangaId.columnName + " =?";
        for (int mangaId : readhisIds) {
            List<HistoryTableBean> existing = queryList(where, String.valueOf(userid), String.valueOf(mangaId));
            for (HistoryTableBean histo : existing) {
                if (histo == null) {
                    continue;
                }
                histo.setUpdateType(1);
                histo.setIsAdd(1);
                histo.setSyncTime(synctime);
                insert(histo);
            }
        }
    }

    /**
     * Merges a server delta into the local table in two passes, changed records first and removed
     * records second. Both passes only touch local rows whose sync time is below the remote
     * timestamp, so a local row written later than the server's copy is neither overwritten nor
     * deleted. A null argument or empty lists change nothing.
     */
    public void applyServerChanges(GetReadhistoryBean serverChanges, int userid) {
        if (serverChanges == null) {
            return;
        }
        // Matches only local rows older than the remote record, while updateSelection matches any
        // row of the manga.
        String where = " WHERE "
                + HistoryTableBeanDao.Properties.UserId.columnName + " = ? AND "
                + HistoryTableBeanDao.Properties.MangaId.columnName + " =? AND "
                + "(" + HistoryTableBeanDao.Properties.SyncTime.columnName + " < ?" + ") ";
        String updateSelection = " WHERE "
                + HistoryTableBeanDao.Properties.UserId.columnName + " = ? AND "
                + HistoryTableBeanDao.Properties.MangaId.columnName + " =?";
        ArrayList<ReadhistoryInfoBean> remote = serverChanges.getChangedReadhistoryInfo();
        if (remote != null && remote.size() > 0) {
            for (ReadhistoryInfoBean savedHis : remote) {
                if (savedHis == null) {
                    continue;
                }
                // Example: a local row with sync time 1000 against a remote timestamp of 2000 is
                // older, so it takes the server values. With local time 3000 this query finds
                // nothing and the else branch runs.
                List<HistoryTableBean> existingHis = queryList(where,
                        String.valueOf(userid),
                        String.valueOf(savedHis.getMangaId()),
                        StringUtils.safeString(savedHis.getLastUpdateTimestamp())
                );
                if (!StringUtils.isEmptyList(existingHis)) {
                    for (HistoryTableBean histoBean : existingHis) {
                        if (histoBean == null) {
                            continue;
                        }
                        fillRecordFromBean(userid, savedHis, histoBean);
                        insert(histoBean);
                    }
                } else {
                    // Reached when no older row exists. A row is created only if the user has no
                    // row at all for the manga, so a newer local row survives untouched.
                    List<HistoryTableBean> sameMangaHis = queryList(updateSelection,
                            String.valueOf(userid),
                            String.valueOf(savedHis.getMangaId())
                    );
                    if (StringUtils.isEmptyList(sameMangaHis)) {
                        HistoryTableBean record = new HistoryTableBean();
                        // fillRecordFromBean sets isAdd to 0, so rows created from the server are
                        // not picked up by listPendingUploads.
                        fillRecordFromBean(userid, savedHis, record);
                        update(record);
                    }
                }
            }
        }
        ArrayList<ReadhistoryInfoBean> deletedHis = serverChanges.getRemovedReadhistoryInfo();
        if (deletedHis != null && deletedHis.size() > 0) {
            for (ReadhistoryInfoBean info : deletedHis) {
                // Deletion reuses the older-than filter, so a local row saved after the server's
                // removal stays in place.
                List<HistoryTableBean> existingHis = queryList(where,
                        String.valueOf(userid),
                        String.valueOf(info.getMangaId()),
                        info.getLastUpdateTimestamp()
                );
                if (!StringUtils.isEmptyList(existingHis)) {
                    for (HistoryTableBean histoBean : existingHis) {
                        if (histoBean == null) {
                            continue;
                        }
                        delete(histoBean);
                    }
                }
            }
        }
    }

    /**
     * Refreshes catalogue data on rows already stored for each manga: name, cover, newest section,
     * status flags and hide reason. Reading position, sync time and the upload flags stay as they
     * were, and a manga without a row gets none.
     */
    public void updateFromMangaDetails(ArrayList<MangaDetailBean> rows, int userid) {
        if (rows == null || rows.size() == 0) {
            return;
        }
        String where = " WHERE "
                + HistoryTableBeanDao.Properties.UserId.columnName + " = ? AND "
                + HistoryTableBeanDao.Properties.MangaId.columnName + " =?";
        for (MangaDetailBean row : rows) {
            List<HistoryTableBean> existing = queryList(where, String.valueOf(userid), String.valueOf(row.getMangaId()));
            for (HistoryTableBean histoBean : existing) {
                if (histoBean == null) {
                    continue;
                }
                histoBean.setUserId(userid);
                histoBean.setMangaId(row.getMangaId());
                histoBean.setMangaName(StringUtils.safeString(row.getMangaName()));
                histoBean.setMangaCover(StringUtils.safeString(row.getMangaCoverimageUrl()));
                histoBean.setSectionName(StringUtils.safeString(row.getMangaNewsectionName()));
                histoBean.setSectionTitle(StringUtils.safeString(row.getMangaNewsectionTitle()));

                histoBean.setIsNewest(row.getMangaIsNewest());
                histoBean.setIsSerialize(row.getMangaIsOver());
                // The newest-chapter time is a string converted with StringUtils.toLong, whereas
                // saveHistory and fillRecord parse their update time with
                // DateUtils.parseTimestamp.
                histoBean.setMangaLastUpdateTime(StringUtils.toLong(row.getMangaNewestTime()));
                histoBean.setChapterType(row.getMangaSectionType());
                histoBean.setMangaHideReason(StringUtils.safeString(row.getMangaHideReason()));
                histoBean.setIsOver(row.getMangaIsOver());
                insert(histoBean);
            }
        }
    }

    /**
     * Acts on each item by its update type. Type 0 clears isAdd, so listPendingUploads no longer
     * returns those rows; type 1 deletes the rows; any other value leaves them as they are.
     */
    public void applyUpdateFlags(int userid, ArrayList<SaveReadhistoryBean> readhisIds) {
        if (StringUtils.isEmptyList(readhisIds)) {
            return;
        }
        String where = " WHERE "
                + HistoryTableBeanDao.Properties.UserId.columnName + " = ? AND "
                + HistoryTableBeanDao.Properties.MangaId.columnName + " =?";
        for (SaveReadhistoryBean save : readhisIds) {
            List<HistoryTableBean> existing = queryList(where, String.valueOf(userid), String.valueOf(save.getMangaId()));
            if (save.getUpdateType() == 0) {
                for (HistoryTableBean histoBean : existing) {
                    if (histoBean == null) {
                        continue;
                    }
                    histoBean.setIsAdd(0);
                    insert(histoBean);
                }
            } else if (save.getUpdateType() == 1) {
                for (HistoryTableBean histoBean : existing) {
                    if (histoBean == null) {
                        continue;
                    }
                    delete(histoBean);
                }
            }
        }
    }

    /**
     * Builds an upload batch from the user's rows with isAdd 1, at most limit of them. It copies
     * manga id, update type, reading position and show-moment flag, and turns the sync time into a
     * string timestamp. The result is never null; it is an empty list when nothing is pending.
     */
    public ArrayList<SaveReadhistoryBean> listPendingUploads(int userid, int limit) {
        String query = " WHERE "
                + HistoryTableBeanDao.Properties.UserId.columnName + " =? AND "
                + HistoryTableBeanDao.Properties.IsAdd.columnName + " =? "
                + "LIMIT " + limit;
        ArrayList<SaveReadhistoryBean> rows = new ArrayList<SaveReadhistoryBean>();
        List<HistoryTableBean> records = queryBuilderWhere(query, String.valueOf(userid), String.valueOf(1)).list();
        if (StringUtils.isEmptyList(records)) {
            return rows;
        }
        for (HistoryTableBean histo : records) {
            if (histo == null) {
                continue;
            }
            SaveReadhistoryBean bean = new SaveReadhistoryBean();
            bean.setMangaId(histo.getMangaId());
            bean.setUpdateType(histo.getUpdateType());
            bean.setLastUpdateTimestamp(String.valueOf(histo.getSyncTime()));
            bean.setSectionId(histo.getReadSectionId());
            bean.setSectionPage(histo.getReadSectionPage());
            bean.setSectionApppage(histo.getReadSectionAppPage());
            bean.setIsShowMoment(histo.getIsShowMoment());
            rows.add(bean);
        }
        return rows;
    }

    /**
     * Merges the source user's history into the target user with the same older-than rule as
     * applyServerChanges. A target row older than the source record is overwritten, a manga the
     * target lacks gets a new row, and a newer target row is kept. fillRecord sets isAdd 1 on
     * every written row, so the copies are queued for upload under the target user.
     */
    public void copyHistoryToUser(int fromUserId, int toUserId) {
        ArrayList<ReadhistoryInfoEntity> rows = listHistory(fromUserId);
        if (StringUtils.isEmptyList(rows)) {
            return;
        }
        String where = "WHERE "
                + HistoryTableBeanDao.Properties.UserId.columnName + " = ? AND "
                + HistoryTableBeanDao.Properties.MangaId.columnName + " =? AND ("
                + HistoryTableBeanDao.Properties.SyncTime.columnName + " < ?) ";
        String sameMangaWhere = " WHERE "
                + HistoryTableBeanDao.Properties.UserId.columnName + " = ? AND "
                + HistoryTableBeanDao.Properties.MangaId.columnName + " =?";
        // listHistory returns rows newest first, so once the loop breaks no older record is
        // copied; rows with iscache other than 0 are never considered.
        for (ReadhistoryInfoEntity manga : rows) {
            // Stops at the first missing record or the first one still waiting for upload
            if (manga == null || manga.getIsAdd() == 1) {
                break;
            }
            List<HistoryTableBean> olderHis = queryList(where,
                    String.valueOf(toUserId),
                    String.valueOf(manga.getMangaId()),
                    StringUtils.safeString(manga.getLastUpdatetime())
            );
            if (!StringUtils.isEmptyList(olderHis)) {
                for (HistoryTableBean histoBean : olderHis) {
                    if (histoBean == null) {
                        continue;
                    }
                    fillRecord(toUserId, manga, histoBean);
                    insert(histoBean);
                }
                continue;
            }
            if (StringUtils.isEmptyList(queryList(sameMangaWhere, String.valueOf(toUserId), String.valueOf(manga.getMangaId())))) {
                HistoryTableBean record = new HistoryTableBean();
                fillRecord(toUserId, manga, record);
                insertOrReplace(record);
            }
        }
    }

    /**
     * Records the reader's current position in a manga. Every existing row for the user and manga
     * is updated; otherwise one new row is created. Both paths set update type 0 and isAdd 1,
     * which queues the manga for listPendingUploads, and take the sync time from the entity's last
     * update time. A null entity is ignored.
     */
    public void saveHistory(int userid, ReadhistoryInfoEntity manga, boolean isShowMoment) {
        if (manga == null) {
            return;
        }
        String querystr="WHERE " + HistoryTableBeanDao.Properties.UserId.columnName + " = ? AND ";
        querystr=querystr+HistoryTableBeanDao.Properties.MangaId.columnName + " =? ";
        List<HistoryTableBean> existings=queryList(querystr,
                String.valueOf(userid),
                String.valueOf(manga.getMangaId())
        );
        if(!StringUtils.isEmptyList(existings)){
            for(HistoryTableBean existingbeans:existings){
                existingbeans.setUserId(userid);
                existingbeans.setMangaId(manga.getMangaId());
                existingbeans.setMangaName(StringUtils.safeString(manga.getMangaName()));
                // Cover, newest section name and section title are written only when non-empty, so
                // an entity lacking them keeps the stored values instead of blanking them.
                if (!StringUtils.isEmptyText(manga.getMangaCoverimageUrl())) {
                    existingbeans.setMangaCover(StringUtils.safeString(manga.getMangaCoverimageUrl()));
                }
                if (!StringUtils.isEmptyText(manga.getMangaNewsectionName())) {
                    existingbeans.setSectionName(StringUtils.safeString(manga.getMangaNewsectionName()));
                }
                if (!StringUtils.isEmptyText(manga.getMangaNewsectionTitle())) {
                    existingbeans.setSectionTitle(StringUtils.safeString(manga.getMangaNewsectionTitle()));
                }
                existingbeans.setReadSection(StringUtils.safeString(manga.getSectionName()));
                existingbeans.setReadSectionId(manga.getSectionId());
                existingbeans.setReadSectionTitle(StringUtils.safeString(manga.getSectionTitle()));
                existingbeans.setReadSectionPage(manga.getSectionPage());
                existingbeans.setReadSectionAppPage(manga.getSectionApppage());
                existingbeans.setIsNewest(manga.getMangaIsNewest());
                existingbeans.setIsSerialize(manga.getMangaIsSerialize());
                existingbeans.setMangaLastUpdateTime(DateUtils.parseTimestamp(manga.getMangaLastUpdatetime()));
                existingbeans.setChapterType(manga.getMangaSectionType());
                existingbeans.setMangaHideReason(StringUtils.safeString(manga.getMangaHideReason()));
                existingbeans.setSyncTime(StringUtils.toLong(manga.getLastUpdatetime()));
                existingbeans.setClipPage(manga.getClippage());
                existingbeans.setUpdateType(0);
                existingbeans.setIsAdd(1);
                // The boolean is stored as 1 or 0.
                existingbeans.setIsShowMoment(isShowMoment ? 1 : 0);
                existingbeans.setIsOver(manga.getMangaIsOver());
                insert(existingbeans);
            }
        }else {
            // On a new row the same empty-text checks leave those three fields at their defaults.
            HistoryTableBean histo = new HistoryTableBean();
            histo.setUserId(userid);
            histo.setMangaId(manga.getMangaId());
            histo.setMangaName(StringUtils.safeString(manga.getMangaName()));
            if (!StringUtils.isEmptyText(manga.getMangaCoverimageUrl())) {
                histo.setMangaCover(StringUtils.safeString(manga.getMangaCoverimageUrl()));
            }
            if (!StringUtils.isEmptyText(manga.getMangaNewsectionName())) {
                histo.setSectionName(StringUtils.safeString(manga.getMangaNewsectionName()));
            }
            if (!StringUtils.isEmptyText(manga.getMangaNewsectionTitle())) {
                histo.setSectionTitle(StringUtils.safeString(manga.getMangaNewsectionTitle()));
            }
            histo.setReadSection(StringUtils.safeString(manga.getSectionName()));
            histo.setReadSectionId(manga.getSectionId());
            histo.setReadSectionTitle(StringUtils.safeString(manga.getSectionTitle()));
            histo.setReadSectionPage(manga.getSectionPage());
            histo.setReadSectionAppPage(manga.getSectionApppage());
            histo.setIsNewest(manga.getMangaIsNewest());
            histo.setIsSerialize(manga.getMangaIsSerialize());
            histo.setMangaLastUpdateTime(DateUtils.parseTimestamp(manga.getMangaLastUpdatetime()));
            histo.setChapterType(manga.getMangaSectionType());
            histo.setMangaHideReason(StringUtils.safeString(manga.getMangaHideReason()));
            histo.setSyncTime(StringUtils.toLong(manga.getLastUpdatetime()));
            histo.setClipPage(manga.getClippage());
            histo.setUpdateType(0);
            histo.setIsAdd(1);
            histo.setIsShowMoment(isShowMoment ? 1 : 0);
            histo.setIsOver(manga.getMangaIsOver());
            insertOrReplace(histo);
        }
    }

    /**
     * Returns the user's rows with iscache 0, ordered by sync time with the newest first, each
     * wrapped in a ReadhistoryInfoEntity. The result is an empty list, never null, when there are
     * none.
     */
    public ArrayList<ReadhistoryInfoEntity> listHistory(int userid) {
        ArrayList<ReadhistoryInfoEntity> rows = new ArrayList<ReadhistoryInfoEntity>();
        String query = " WHERE "
                + HistoryTableBeanDao.Properties.UserId.columnName + " =? AND "
                + HistoryTableBeanDao.Properties.IsCache.columnName + " =? "
                + "ORDER BY " + HistoryTableBeanDao.Properties.SyncTime.columnName + " DESC ";
        List<HistoryTableBean> readHis = queryList(query,
                String.valueOf(userid),
                String.valueOf(0)
        );
        if (!StringUtils.isEmptyList(readHis)) {
            for (HistoryTableBean bean : readHis) {
                if (bean == null) {
                    continue;
                }
                rows.add(new ReadhistoryInfoEntity(bean));
            }
        }
        return rows;
    }

    /**
     * Runs raw SQL against history_table for the distinct manga ids of the user whose isserialize
     * column is 0. Returns an empty list when nothing matches and null when the query or a column
     * lookup throws; the cursor is closed in the finally block on both paths.
     */
    public ArrayList<Integer> listDistinctMangaIds(int userid) {
        String sql = "SELECT\t" + "distinct " + HistoryTableBeanDao.Properties.MangaId.columnName +
                " FROM " + "history_table" +
                " WHERE " +
                HistoryTableBeanDao.Properties.UserId.columnName + " =? AND " +
                HistoryTableBeanDao.Properties.IsSerialize.columnName + " =? ";
        Cursor cursor = null;
        try {
            ArrayList<Integer> results = new ArrayList<Integer>();
            cursor = getDatabase().rawQuery(sql, new String[]{String.valueOf(userid), "0"});
            while (cursor.moveToNext()) {
                results.add(cursor.getInt(cursor.getColumnIndexOrThrow(HistoryTableBeanDao.Properties.MangaId.columnName)));
            }
            return results;
        } catch (Exception e) {
            LogUtils.e(e);
            return null;
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Looks up the row with iscache 0 for a user and manga. The loop overwrites the result on each
     * pass, so with several matches the last row the query returns wins; null means no row.
     */
    public ReadhistoryInfoEntity findReadRecord(int userid, int mangaid) {
        List<HistoryTableBean> records = queryList(" WHERE "
                + HistoryTableBeanDao.Properties.UserId.columnName + " =? AND "
                + HistoryTableBeanDao.Properties.MangaId.columnName + " =? AND "
                + HistoryTableBeanDao.Properties.IsCache.columnName + " =?\t"
                , String.valueOf(userid), String.valueOf(mangaid), String.valueOf(0));
        ReadhistoryInfoEntity record = null;
        if (!StringUtils.isEmptyList(records)) {
            for (HistoryTableBean bean : records) {
                record = new ReadhistoryInfoEntity(bean);
            }
        }
        return record;
    }

    /**
     * Sets isRead on each item to 1 when the user has any row for its manga, cached or not, and to
     * 0 otherwise, running one query per item. Column names are written literally here instead of
     * through the DAO properties, so they must match the table's userid and mangaid columns.
     */
    public void markReadStatus(ArrayList<HomeMangaMoreResultEntity> data, int userId) {
        if (StringUtils.isEmptyList(data)) {
            return;
        }
        String sql = " WHERE userid =? AND mangaid =? ";
        for (HomeMangaMoreResultEntity item : data) {
            List<HistoryTableBean> existing = queryList(sql, String.valueOf(userId), String.valueOf(item.getMangaId()));
            if (!StringUtils.isEmptyList(existing)) {
                item.setIsRead(1);
            } else {
                item.setIsRead(0);
            }
        }
    }

    /**
     * Fetched from the application's DaoSession on every call.
     */
    @Override
    org.greenrobot.greendao.AbstractDao<HistoryTableBean, Long> getDao() {
        return ManhuarenApplication.getInstance().getDaoSession().getHistoryTableBeanDao();
    }

    /**
     * Copies a local history entity into a table row for the given user. Unlike saveHistory, it
     * writes cover and section fields unconditionally and keeps the entity's own show-moment flag.
     * It marks the row pending with update type 0 and isAdd 1.
     */
    private void fillRecord(int userid, ReadhistoryInfoEntity source, HistoryTableBean target) {
        target.setUserId(userid);
        target.setMangaId(source.getMangaId());
        target.setMangaName(StringUtils.safeString(source.getMangaName()));
        target.setMangaCover(StringUtils.safeString(source.getMangaCoverimageUrl()));
        target.setSectionName(StringUtils.safeString(source.getMangaNewsectionName()));
        target.setSectionTitle(StringUtils.safeString(source.getMangaNewsectionTitle()));
        target.setReadSection(StringUtils.safeString(source.getSectionName()));
        target.setReadSectionId(source.getSectionId());
        target.setReadSectionTitle(StringUtils.safeString(source.getSectionTitle()));
        target.setReadSectionPage(source.getSectionPage());
        target.setReadSectionAppPage(source.getSectionApppage());
        target.setIsNewest(source.getMangaIsNewest());
        target.setIsSerialize(source.getMangaIsSerialize());
        target.setMangaLastUpdateTime(DateUtils.parseTimestamp(source.getMangaLastUpdatetime()));
        target.setChapterType(source.getMangaSectionType());
        target.setMangaHideReason(StringUtils.safeString(source.getMangaHideReason()));
        target.setSyncTime(StringUtils.toLong(source.getLastUpdatetime()));
        target.setClipPage(source.getClippage());
        target.setUpdateType(0);
        target.setIsAdd(1);
        target.setIsShowMoment(source.getIsshowmoment());
        target.setIsOver(source.getMangaIsOver());
    }

    /**
     * Copies a server record into a table row marked as not pending with isAdd 0. The clip page is
     * reset to 0 and the show-moment flag is forced to 1 regardless of the record.
     */
    private void fillRecordFromBean(int userid, ReadhistoryInfoBean remote, HistoryTableBean target) {
        target.setUserId(userid);
        target.setMangaId(remote.getMangaId());
        target.setMangaName(StringUtils.safeString(remote.getMangaName()));
        target.setMangaCover(StringUtils.safeString(remote.getMangaCoverimageUrl()));
        target.setSectionName(StringUtils.safeString(remote.getMangaNewsectionName()));
        target.setSectionTitle(StringUtils.safeString(remote.getMangaNewsectionTitle()));
        target.setReadSection(StringUtils.safeString(remote.getSectionName()));
        target.setReadSectionId(remote.getSectionId());
        target.setReadSectionTitle(StringUtils.safeString(remote.getSectionTitle()));
        target.setReadSectionPage(remote.getSectionPage());
        target.setReadSectionAppPage(remote.getSectionApppage());
        target.setIsNewest(remote.getMangaIsNewest());
        target.setIsSerialize(remote.getMangaIsSerialize());
        target.setMangaLastUpdateTime(DateUtils.parseTimestamp(remote.getMangaLastUpdatetime()));
        target.setChapterType(remote.getMangaSectionType());
        target.setMangaHideReason(StringUtils.safeString(remote.getMangaHideReason()));
        // The remote timestamp string becomes the sync time, so later older-than comparisons use
        // the server's value.
        target.setSyncTime(StringUtils.toLong(remote.getLastUpdateTimestamp()));
        target.setClipPage(0);
        target.setUpdateType(0);
        target.setIsAdd(0);
        target.setIsShowMoment(1);
        target.setIsOver(remote.getMangaIsOver());
    }

    /**
     * Builds an entity straight from a cursor positioned on a history row, reading columns by
     * literal name. getColumnIndexOrThrow throws IllegalArgumentException if a column is absent,
     * and a null cursor yields null.
     */
    private static ReadhistoryInfoEntity readEntity(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        ReadhistoryInfoEntity manga = new ReadhistoryInfoEntity();
        manga.setMangaId(cursor.getInt(cursor.getColumnIndexOrThrow("mangaid")));
        manga.setMangaName(cursor.getString(cursor.getColumnIndexOrThrow("manganame")));
        manga.setMangaCoverimageUrl(cursor.getString(cursor.getColumnIndexOrThrow("mangacover")));
        manga.setMangaNewsectionName(cursor.getString(cursor.getColumnIndexOrThrow("sectionname")));
        manga.setMangaNewsectionTitle(cursor.getString(cursor.getColumnIndexOrThrow("sectiontitle")));
        manga.setSectionName(cursor.getString(cursor.getColumnIndexOrThrow("readsection")));
        manga.setSectionId(cursor.getInt(cursor.getColumnIndexOrThrow("readsectionid")));
        manga.setSectionTitle(cursor.getString(cursor.getColumnIndexOrThrow("readsectiontitle")));
        manga.setSectionPage(cursor.getInt(cursor.getColumnIndexOrThrow("readsectionpage")));
        manga.setSectionApppage(cursor.getInt(cursor.getColumnIndexOrThrow("readsectionapppage")));
        manga.setMangaIsNewest(cursor.getInt(cursor.getColumnIndexOrThrow("isnewest")));
        manga.setMangaIsSerialize(cursor.getInt(cursor.getColumnIndexOrThrow("isserialize")));
        manga.setMangaLastUpdatetime(cursor.getString(cursor.getColumnIndexOrThrow("mangaLastUpdateTime")));//上次更新
        manga.setMangaSectionType(cursor.getInt(cursor.getColumnIndexOrThrow("chapterType")));
        manga.setMangaHideReason(cursor.getString(cursor.getColumnIndexOrThrow("mangaHideReason")));
        // synctime is stored as a long and converted back to the string form the entity holds.
        manga.setLastUpdatetime(StringUtils.longToString(cursor.getLong(cursor.getColumnIndexOrThrow("synctime"))));
        manga.setClippage(cursor.getInt(cursor.getColumnIndexOrThrow("clip_page")));
        manga.setIsAdd(cursor.getInt(cursor.getColumnIndexOrThrow("isadd")));
        manga.setIsCache(cursor.getInt(cursor.getColumnIndexOrThrow("iscache")));
        manga.setIsshowmoment(cursor.getInt(cursor.getColumnIndexOrThrow("isshowmoment")));
        manga.setMangaIsOver(cursor.getInt(cursor.getColumnIndexOrThrow("isover")));
        return manga;
    }
}
