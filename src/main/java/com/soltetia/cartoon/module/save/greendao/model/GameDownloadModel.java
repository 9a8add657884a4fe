/*
 * Stores and looks up game download records by game id or package name, using the inherited query
 * and write helpers against the DAO supplied by getDao. saveDownloadBean is the write path. It
 * first looks up any existing record through getByGameId, then copies that record's stored fields
 * into the incoming bean before writing.
 */
package com.soltetia.cartoon.module.save.greendao.model;

import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.module.save.greendao.bean.GameDownloadBean;
import com.soltetia.cartoon.module.save.greendao.dao.GameDownloadBeanDao;

import org.greenrobot.greendao.AbstractDao;

import java.util.List;

public class GameDownloadModel extends BaseDaoModel<GameDownloadBean, Long> {

    public List<GameDownloadBean> getAll() {
        return queryList("");
    }

    public List<GameDownloadBean> getActiveDownloads() {
        // Matches five ApkIsInstalled codes written straight into the SQL and compared as
        // integers, whereas findByState binds its value as a string parameter.
        return queryList("WHERE " + GameDownloadBeanDao.Properties.ApkIsInstalled.columnName + " IN (5,8,6,2,3)");
    }

    public void saveDownloadBean(GameDownloadBean bean) {
        // A null bean or one without a game id is ignored, because the game id is the only key
        // used to find an earlier record.
        if (bean == null || StringUtils.isNullOrEmpty(bean.getGameId())) {
            return;
        }
        GameDownloadBean sameBean = getByGameId(bean.getGameId());
        // When a record exists, its row id, both file lengths, package name and clean flag
        // overwrite the caller's values, so these fields keep their stored values. insert is tried
        // first, and update runs only when insert returns false.
        if (sameBean != null) {
            bean.set_id(sameBean.get_id());
            bean.setFileLength(sameBean.getFileLength());
            bean.setDownloadFileLength(sameBean.getDownloadFileLength());

            bean.setPackName(sameBean.getPackName());
            bean.setIsInstalledNoteClean(sameBean.getIsInstalledNoteClean());

            if (!insert(bean)) {
                update(bean);
            }
        } else {
            insertOrReplace(bean);
        }
    }

    /**
     * 根据游戏包名得到下载信息bean
     *
     * @param packageName
     */
    public GameDownloadBean getByGameKey(String packageName) {
        // Returns the first record with this package name, or null when the query yields no rows.
        // The same query runs again to fetch that element.
        if (StringUtils.isEmpty(queryList("WHERE " + GameDownloadBeanDao.Properties.PackName.columnName + " = ?", packageName))) {
            return null;
        } else {
            return queryList("WHERE " + GameDownloadBeanDao.Properties.PackName.columnName + " = ?", packageName).get(0);
        }
    }

    /**
     * 根据游戏ID得到下载信息bean
     *
     * @param gameId
     */
    public GameDownloadBean getByGameId(String gameId) {
        // A null or empty game id returns null without touching the table.
        if (StringUtils.isNullOrEmpty(gameId)) {
            return null;
        }
        if (StringUtils.isEmpty(queryList("WHERE " + GameDownloadBeanDao.Properties.GameId.columnName + " = ?", gameId))) {
            return null;
        } else {
            return queryList("WHERE " + GameDownloadBeanDao.Properties.GameId.columnName + " = ?", gameId).get(0);
        }
    }

    public List<GameDownloadBean> findByState(String installState) {
        // installState is bound as a parameter, and forCurrentThread supplies a query instance for
        // the calling thread before the list is read.
        return queryBuilderWhere("WHERE " + GameDownloadBeanDao.Properties.ApkIsInstalled.columnName + " = ?", installState).forCurrentThread().list();
    }

    /**
     * Supplies this model's DAO, fetched from the application's DaoSession on every call.
     */
    @Override
    AbstractDao<GameDownloadBean, Long> getDao() {
        return ManhuarenApplication.getInstance().getDaoSession().getGameDownloadBeanDao();
    }
}
