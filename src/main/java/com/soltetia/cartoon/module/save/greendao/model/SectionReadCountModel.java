/*
 * Tracks, per user and manga, which chapters the user has opened, so that countSectionReadCount
 * can report how many distinct chapters that is. replaceSectionReadCount deletes every row for the
 * user, manga and section triple before inserting one fresh row, which leaves one row per triple.
 * deleteSectionReadCount clears all rows for a user and manga.
 */
package com.soltetia.cartoon.module.save.greendao.model;

import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.module.save.greendao.dao.SectionReadCountTableBeanDao;
import com.soltetia.cartoon.module.save.greendao.bean.SectionReadCountEntity;

import org.greenrobot.greendao.AbstractDao;

import java.util.List;

/**
 * 记录用户开启人数阅读数、
 */
public class SectionReadCountModel extends BaseDaoModel<SectionReadCountEntity, Long>{


    public void replaceSectionReadCount(int userId,int mangaId,int sectionId){
        String whereStr = " WHERE " + SectionReadCountTableBeanDao.Properties.userId.columnName + " =? AND " +
                SectionReadCountTableBeanDao.Properties.mangaId.columnName + " = ? " +
                "AND " + SectionReadCountTableBeanDao.Properties.sectionId.columnName + " =? ";
        List<SectionReadCountEntity> list = queryList(whereStr,String.valueOf(userId),String.valueOf(mangaId),String.valueOf(sectionId));
        // Deleting first means a repeated call adds no rows: sections 5, 5, 7 recorded in turn
        // leave two rows, so the count is 2.
        if(!CommonUtils.isEmptyList(list)){
            for (SectionReadCountEntity entity:list) {
                if(entity!=null){
                    delete(entity);
                }
            }
        }
        SectionReadCountEntity sectionReadCountTable = new SectionReadCountEntity();
        sectionReadCountTable.setUserId(userId);
        sectionReadCountTable.setMangaId(mangaId);
        sectionReadCountTable.setSectionId(sectionId);
        // The new entity goes through update(), which ends in the DAO's save; any failure is
        // swallowed by the base class, so this method reports nothing.
        update(sectionReadCountTable);
    }

    public void deleteSectionReadCount(int userId,int mangaId){
        String whereStr = " WHERE " + SectionReadCountTableBeanDao.Properties.userId.columnName + " =? AND " +
                SectionReadCountTableBeanDao.Properties.mangaId.columnName + " = ? ";
        List<SectionReadCountEntity> list = queryList(whereStr,String.valueOf(userId),String.valueOf(mangaId));
        if(!CommonUtils.isEmptyList(list)){
            for (SectionReadCountEntity entity:list) {
                if(entity!=null){
                    delete(entity);
                }
            }
        }
    }

    public int countSectionReadCount(int userId,int mangaId){
        String whereStr = " WHERE " + SectionReadCountTableBeanDao.Properties.userId.columnName + " =? AND " +
                SectionReadCountTableBeanDao.Properties.mangaId.columnName + " = ? ";
        List<SectionReadCountEntity> list = queryList(whereStr,String.valueOf(userId),String.valueOf(mangaId));
        if(!CommonUtils.isEmptyList(list)){
            // Counts by loading every matching row and taking the list size; no rows gives 0.
            return list.size();
        }
        return 0;
    }

    @Override
    AbstractDao<SectionReadCountEntity, Long> getDao() {
        ManhuarenApplication mApp = ManhuarenApplication.getInstance();
        return mApp.getDaoSession().getSectionReadCountTableBeanDao();
    }
}
