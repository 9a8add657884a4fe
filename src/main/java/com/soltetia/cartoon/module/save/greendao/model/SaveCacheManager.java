/*
 * Reads and deletes rows of a local cache table scoped by user id and device number, and turns
 * each row's JSON content into collect or read-history beans. Each query builds a WHERE clause
 * from the generated DAO column names and binds the user id and device as string arguments. The
 * work then goes through queryList, getDatabase, deleteByKey and closeCursor, which are inherited
 * from BaseDaoModel. Both remove methods delegate to deleteCache once per bean.
 */
package com.soltetia.cartoon.module.save.greendao.model;

import android.database.Cursor;

import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.SaveCollectBean;
import com.soltetia.cartoon.bean.SaveReadhistoryBean;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.module.save.greendao.dao.CacheTableBeanDao;
import com.soltetia.cartoon.module.save.greendao.bean.CacheTableBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveCacheManager extends BaseDaoModel<CacheTableBean, Long> {

    /**
     * Supplies the CacheTableBean DAO taken from the application-wide DAO session.
     */
    @Override
    AbstractDao<CacheTableBean, Long> getDao() {
        return ManhuarenApplication.getInstance().getDaoSession().getCacheTableBeanDao();
    }

    /**
     * Deletes, for each given bean, every cached row matching the user, the device and that bean's
     * manga id. An empty input returns before any query runs.
     */
    public void removeCollects(int userId, int device, ArrayList<SaveCollectBean> beans) {
        if (StringUtils.isEmpty(beans)) {
            return;
        }
        for (SaveCollectBean bean : beans) {
            deleteCache(userId, device, bean.getMangaId());
        }
    }

    public void removeReadHistories(int userId, int device, ArrayList<SaveReadhistoryBean> beans) {
        if (StringUtils.isEmpty(beans)) {
            return;
        }
        for (SaveReadhistoryBean bean : beans) {
            deleteCache(userId, device, bean.getMangaId());
        }
    }

    /**
     * Builds one SaveCollectBean per non-null row for this user and device, reading at most limit
     * rows.
     */
    public ArrayList<SaveCollectBean> getCollectBeans(int userId, int device, int limit) {
        ArrayList<SaveCollectBean> beans = new ArrayList<>();
        // The limit is appended as text rather than bound. With limit 20, userId 5 and device 1,
        // the clause ends in "LIMIT 20" and the two placeholders take "5" and "1".
        String where = " WHERE "
                + CacheTableBeanDao.Properties.UserId.columnName + " =? AND "
                + CacheTableBeanDao.Properties.Device.columnName + " =? "
                + "LIMIT " + limit;
        List<CacheTableBean> list = queryList(where,
                String.valueOf(userId), String.valueOf(device));
        for (CacheTableBean bean : list) {
            if (bean == null) {
                continue;
            }
            SaveCollectBean saveCollectBean = new SaveCollectBean();
            saveCollectBean.setMangaId(bean.getMangaId());
            try {
                // The cached content is a JSON object with the update type and last update time
                JSONObject jsonObject = new JSONObject(StringUtils.nullToEmpty(bean.getContent()));
                saveCollectBean.setUpdateType(jsonObject.optInt("ut"));
                saveCollectBean.setLastUpdateTimestamp(jsonObject.optString("lut"));
            } catch (JSONException e) {
                LogUtils.e(e);
            }
            // The bean is added even when parsing fails, so the result has one entry per non-null
            // row.
            beans.add(saveCollectBean);
        }
        return beans;
    }

    /**
     * Runs raw SQL on the database directly instead of queryList. Besides the fields in
     * getCollectBeans, it also reads the section id, page and app page.
     */
    public ArrayList<SaveReadhistoryBean> getReadHistoryBeans(int userId, int device, int limit) {
        ArrayList<SaveReadhistoryBean> beans = new ArrayList<>();
        String sql = "SELECT * FROM cache_table" +
                " WHERE " + CacheTableBeanDao.Properties.UserId.columnName + " =? AND "
                + CacheTableBeanDao.Properties.Device.columnName + " =? "
                + "LIMIT " + limit;
        Database database = getDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, new String[]{String.valueOf(userId), String.valueOf(device)});
            while (cursor.moveToNext()) {
                SaveReadhistoryBean bean = new SaveReadhistoryBean();
                // Column indexes are looked up by name for each row. A missing column throws and
                // ends the whole read.
                int index = cursor.getColumnIndexOrThrow(CacheTableBeanDao.Properties.MangaId.columnName);
                bean.setMangaId(cursor.getInt(index));
                index = cursor.getColumnIndexOrThrow(CacheTableBeanDao.Properties.Content.columnName);
                JSONObject json = new JSONObject(cursor.getString(index));
                bean.setUpdateType(json.optInt("ut"));
                bean.setLastUpdateTimestamp(json.optString("lut"));
                // optInt yields 0 for an absent key. For example, content of {"ut":2} gives a
                // section id, page and app page of 0.
                bean.setSectionId(json.optInt("si"));
                bean.setSectionPage(json.optInt("p"));
                bean.setSectionApppage(json.optInt("ap"));
                beans.add(bean);
            }
        } catch (Exception e) {
            LogUtils.e(e);
            // Any failure, whether in the query or in any row's JSON, discards the rows already
            // read and returns null rather than a partial list.
            return null;
        } finally {
            // Runs on success and on failure, so the cursor is passed on even when rawQuery itself
            // threw and it is still null.
            closeCursor(cursor);
        }
        return beans;
    }

    /**
     * True when at least one row exists for this user and device. It loads the full matching list
     * to find out.
     */
    public boolean hasCache(int userId, int device) {
        String where = " WHERE "
                + CacheTableBeanDao.Properties.UserId.columnName + " =? AND "
                + CacheTableBeanDao.Properties.Device.columnName + " =?";
        List<CacheTableBean> list = queryList(where,
                String.valueOf(userId), String.valueOf(device));
        return !StringUtils.isEmpty(list);
    }

    /**
     * Deletes rows one at a time by primary key, so each matching row costs its own delete call.
     */
    public void deleteAllCache(int userId, int device) {
        String where = " WHERE "
                + CacheTableBeanDao.Properties.UserId.columnName + " =? AND "
                + CacheTableBeanDao.Properties.Device.columnName + " =?";
        List<CacheTableBean> list = queryList(where,
                String.valueOf(userId), String.valueOf(device));
        if (!StringUtils.isEmpty(list)) {
            for (CacheTableBean bean : list) {
                if (bean != null) {
                    deleteByKey(bean.getId());
                }
            }
        }
    }

    /**
     * Adds the manga id to the user and device filter. Every duplicate row for that manga is
     * removed.
     */
    public void deleteCache(int userId, int device, int mangaId) {
        String where = " WHERE "
                + CacheTableBeanDao.Properties.UserId.columnName + " =? AND "
                + CacheTableBeanDao.Properties.Device.columnName + " =? AND "
                + CacheTableBeanDao.Properties.MangaId.columnName + " =?";
        List<CacheTableBean> list = queryList(where,
                String.valueOf(userId), String.valueOf(device), String.valueOf(mangaId));
        if (!StringUtils.isEmpty(list)) {
            for (CacheTableBean bean : list) {
                if (bean != null) {
                    deleteByKey(bean.getId());
                }
            }
        }
    }

}
