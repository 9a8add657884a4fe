/*
 * Records which chapters of a manga were opened by plain reading, keeping a row per manga and
 * section pair with the latest click time. saveClickSection is an upsert built on queryList plus
 * update, and both readers query the same manga and section columns. Ids written here are
 * therefore what getClickSectionIds returns and what hasClickSection detects.
 */
package com.soltetia.cartoon.module.save.greendao.model;

import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.module.save.greendao.dao.ClickSectionTableBeanDao;
import com.soltetia.cartoon.module.save.greendao.bean.ClickSectionTableBean;

import org.greenrobot.greendao.AbstractDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 自然阅读漫画ids
 */
public class ClickSectionModel extends BaseDaoModel<ClickSectionTableBean,Long> {

    /**
     *  记录自然阅读的漫画章节id
     * @param mangaId
     * @param sectionId
     */
    public void saveClickSection(int mangaId,int sectionId,String clickTime){
        // Parameters are bound as strings to the ? placeholders, so mangaId 12 and sectionId 3 go
        // in as "12" and "3".
        List<ClickSectionTableBean> beans=queryList("WHERE "+ ClickSectionTableBeanDao.Properties.mangaId.columnName+" = ? AND "+
                        ClickSectionTableBeanDao.Properties.sectionId.columnName+" =? ",
                String.valueOf(mangaId),String.valueOf(sectionId));
        if(!CommonUtils.isEmptyList(beans)){
            // Every matching row, not only the first, gets the new click time; re-setting mangaId
            // and sectionId leaves them unchanged.
            for (ClickSectionTableBean clickTableBean:beans) {
                if (clickTableBean!=null){
                    clickTableBean.setMangaId(mangaId);
                    clickTableBean.setSectionId(sectionId);
                    clickTableBean.setClickTime(clickTime);
                    update(clickTableBean);
                }
            }
        }else{
            ClickSectionTableBean clickSectionTable=new ClickSectionTableBean();
            clickSectionTable.setMangaId(mangaId);
            clickSectionTable.setSectionId(sectionId);
            clickSectionTable.setClickTime(clickTime);
            // The fresh bean goes through update(), which calls save; greenDAO save inserts when
            // the entity has no key.
            update(clickSectionTable);

        }


    }

    /**
     *  获取漫画自然阅读章节列表
     * @param mangaId
     * @return
     */
    public ArrayList<Integer> getClickSectionIds(int mangaId){
        ArrayList<Integer> sectionIds=new ArrayList<>();
        // Ids come back in query order, and a duplicate row for the same section would add its id
        // twice.
        List<ClickSectionTableBean> beans=queryList("WHERE "+ ClickSectionTableBeanDao.Properties.mangaId.columnName+" = ? ", String.valueOf(mangaId));
        if(!CommonUtils.isEmptyList(beans)){
            for (ClickSectionTableBean clickTableBean:beans) {
                if (clickTableBean!=null){
                    sectionIds.add(clickTableBean.getSectionId());
                }
            }
        }
        return sectionIds;
    }

    /**
     *  判断该章节是否自然阅读过
     * @param mangaId
     * @return
     */
    public boolean hasClickSection(int mangaId,int sectionId){
        List<ClickSectionTableBean> beans=queryList("WHERE "+ ClickSectionTableBeanDao.Properties.mangaId.columnName+" = ? AND "+
                ClickSectionTableBeanDao.Properties.sectionId.columnName+" =? ",String.valueOf(mangaId),String.valueOf(sectionId));
        return !CommonUtils.isEmptyList(beans);
    }




    @Override
    AbstractDao<ClickSectionTableBean, Long> getDao() {
        ManhuarenApplication mApp = ManhuarenApplication.getInstance();
        return mApp.getDaoSession().getClickSectionTableBeanDao();
    }
}
