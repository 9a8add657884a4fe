/*
 * Keeps per-user reading progress for each cartoon section: an app read page, a remote read page
 * and a read flag. syncReadRecords moves progress to another user id. It first uses
 * getHadReadBeans to snapshot the old user's rows, plus rows stored under user id -1, into
 * HadReadBean objects, then checks each one against the new user's rows. The other methods look up
 * rows by user, cartoon and section to rewrite pages, read the two page numbers, or build a
 * section-to-flag map.
 */
package com.soltetia.cartoon.module.save.greendao.model;

import android.util.SparseIntArray;

import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.HadReadBean;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.module.save.greendao.dao.HadReadTableBeanDao;

import org.greenrobot.greendao.AbstractDao;

import java.util.ArrayList;
import java.util.List;

import com.soltetia.cartoon.module.save.greendao.bean.HadReadTableBean;

public class HadReadModel extends BaseDaoModel<HadReadTableBean, Long> {

    /**
     * 返回已读信息bean
     *
     * @param userId
     */
    private ArrayList<HadReadBean> getHadReadBeans(int userId) {
        // Returns rows whose user id equals userId or -1, with six fields copied into detached
        // HadReadBean objects. Null rows are skipped, and an empty list, never null, is returned
        // when nothing matches.
        ArrayList<HadReadBean> mlist = new ArrayList<HadReadBean>();
        HadReadBean bean;
        List<HadReadTableBean> hadReadList = queryBuilderWhere(" WHERE " + HadReadTableBeanDao.Properties.UserId.columnName + " = ? OR " + HadReadTableBeanDao.Properties.UserId.columnName + " =?", String.valueOf(userId), String.valueOf(-1)).list();
        if (!StringUtils.isEmpty(hadReadList)) {
            for (HadReadTableBean hadRead : hadReadList) {
                if (hadRead != null) {
                    bean = new HadReadBean();
                    bean.setUserId(hadRead.getUserId());
                    bean.setCartoonId(hadRead.getCartoonId());
                    bean.setIsRead(hadRead.getIsRead());
                    bean.setReadAppPage(hadRead.getReadAppPage());
                    bean.setRemoteReadPage(hadRead.getRemoteReadPage());
                    bean.setSectionId(hadRead.getSectionId());
                    mlist.add(bean);
                }
            }
        }
        return mlist;
    }

    /**
     * 同步阅读记录
     *
     * @param oldUserId
     * @param newUserId
     */
    public int syncReadRecords(int oldUserId, int newUserId) {
        // failRecordCount is never reassigned, so both return paths yield -1.
        int failRecordCount = -1;
        ArrayList<HadReadBean> mlist = getHadReadBeans(oldUserId);
        if (mlist == null || mlist.size() == 0)
            return failRecordCount;
        List<HadReadTableBean> table;
        HadReadTableBean bean;
        // Finds a row for the same cartoon and section under the new user id, which decides
        // whether the old record is copied over.
        String where = " WHERE " + HadReadTableBeanDao.Properties.UserId.columnName + " =? AND " + HadReadTableBeanDao.Properties.CartoonId.columnName + " =? AND " + HadReadTableBeanDao.Properties.SectionId.columnName + " =?";// 同步逻辑
        for (HadReadBean hadReadBean : mlist) {
            table = queryBuilderWhere(where, String.valueOf(newUserId), String.valueOf(hadReadBean.getCartoonId()), String.valueOf(hadReadBean.getSectionId())).list();// 新用户下是否已有该章节记录
            // The new user has no row for this section, so a fresh bean carrying newUserId and the
            // old pages and flag is built and passed to update.
            if (StringUtils.isEmpty(table)) {
                bean = new HadReadTableBean();
                bean.setUserId(newUserId);
                bean.setCartoonId(hadReadBean.getCartoonId());
                bean.setSectionId(hadReadBean.getSectionId());
                bean.setReadAppPage(hadReadBean.getReadAppPage());
                bean.setRemoteReadPage(hadReadBean.getRemoteReadPage());
                bean.setIsRead(hadReadBean.getIsRead());
                update(bean);
            } else {
                // The new user already has this section: those existing rows, not the old user's
                // values, are passed to insert unchanged.
                for (HadReadTableBean hadReadRecord : table) {
                    insert(hadReadRecord);
                }
            }
        }
        return failRecordCount;
    }

    public void updateReadRecord(final int userId, final int cartoonId, final int sectionId, final int appReadPage, final int remoteReadPage, final boolean hadRead) {
        List<HadReadTableBean> table = queryBuilderWhere("WHERE " + HadReadTableBeanDao.Properties.UserId.columnName + " =? AND " + HadReadTableBeanDao.Properties.CartoonId.columnName + " =? AND " + HadReadTableBeanDao.Properties.SectionId.columnName + " =?", String.valueOf(userId), String.valueOf(cartoonId), String.valueOf(sectionId)).list();
        // Only existing rows are changed; with no row for this user, cartoon and section, the call
        // returns without creating one.
        if (StringUtils.isEmpty(table))
            return;
        for (HadReadTableBean hadReadRecord : table) {
            hadReadRecord.setUserId(userId);
            hadReadRecord.setCartoonId(cartoonId);
            hadReadRecord.setSectionId(sectionId);
            hadReadRecord.setReadAppPage(appReadPage);
            hadReadRecord.setRemoteReadPage(remoteReadPage);
            // The boolean is stored as 1 or 0; the user, cartoon and section setters write back
            // the values the query matched on.
            hadReadRecord.setIsRead(hadRead ? 1 : 0);
            insert(hadReadRecord);
        }
    }

    /**
     * 获得已读页数
     *
     * @param userId
     * @param cartoonId
     * @return [0]app阅读记录 [1]服务器阅读记录
     */
    public int[] getReadPages(final int userId, final int cartoonId, final int sectionId) {
        int[] readPages = new int[2];
        // Both slots start at -1 so callers can tell a missing record from page 0. For example,
        // with no row the result is {-1, -1}; a row holding app page 12 and remote page 9 gives
        // {12, 9}. Only the first matching row is read.
        readPages[0] = -1;
        readPages[1] = -1;
        List<HadReadTableBean> hadReadList = queryBuilderWhere(" WHERE " + HadReadTableBeanDao.Properties.UserId.columnName + " = ? AND " + HadReadTableBeanDao.Properties.CartoonId.columnName + " = ? AND " + HadReadTableBeanDao.Properties.SectionId.columnName + " =?", String.valueOf(userId), String.valueOf(cartoonId), String.valueOf(sectionId)).list();
        if (!StringUtils.isEmpty(hadReadList)) {
            HadReadTableBean hadRead = hadReadList.get(0);
            readPages[0] = hadRead.getReadAppPage();
            readPages[1] = hadRead.getRemoteReadPage();
        }
        return readPages;
    }

    /**
     * 获取章节阅读状态map
     *
     * @param userId
     * @param cartoonId
     */
    public SparseIntArray getReadStatusMap(int userId, int cartoonId) {
        List<HadReadTableBean> hadReadList = queryBuilderWhere(" WHERE " + HadReadTableBeanDao.Properties.UserId.columnName + " = ? AND " + HadReadTableBeanDao.Properties.CartoonId.columnName + " =?", String.valueOf(userId), String.valueOf(cartoonId)).list();
        // Stays null when the user has no rows for this cartoon, so callers must check for null
        // rather than an empty map. If two rows share a section id, the later row's flag
        // overwrites the earlier one.
        SparseIntArray sparseArray = null;
        if (!StringUtils.isEmpty(hadReadList)) {
            sparseArray = new SparseIntArray();
            for (HadReadTableBean hadRead : hadReadList) {
                if (hadRead != null) {
                    sparseArray.put(hadRead.getSectionId(), hadRead.getIsRead());
                }
            }
        }
        return sparseArray;
    }

    /**
     * Supplies this model's DAO, fetched from the application's DaoSession on every call.
     */
    @Override
    AbstractDao<HadReadTableBean, Long> getDao() {
        return ManhuarenApplication.getInstance().getDaoSession().getHadReadTableBeanDao();
    }
}
