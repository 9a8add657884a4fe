package com.soltetia.cartoon.module.save;

import android.util.SparseArray;

import com.soltetia.cartoon.bean.SectionInfoBean;
import com.soltetia.cartoon.module.save.db.dao.SectionDao;

import java.util.List;

/**
 * Static pass-through to SectionDao.
 */
public class SectionSaveFacade {

    public static void clearSections(){
        SectionDao.clearSections();
    }

    public static void saveSections(List<SectionInfoBean> sections){
        SectionDao.saveSections(sections);
    }

    public static void flushSections(List<SectionInfoBean> sections){
    }

    public static void removeSection(int sectionId){
        SectionDao.removeSection(sectionId);
    }

    public static SparseArray<SectionInfoBean> getSectionMap(int comicId){
        return null;
    }

    /**
     * trimSectionIds runs with a limit of 5 after the load. The array returned is the one read
     * before that call.
     */
    public static int[] loadSectionIds(int sectionType){
        int[] ids = SectionDao.loadSectionIds(sectionType);
        SectionDao.trimSectionIds(sectionType, ids, 5);
        return ids;
    }

    /**
     * Calling with no ids passes an empty array.
     */
    public static void setSectionIds(int sectionType, int... ids){
        SectionDao.setSectionIds(sectionType, ids);
    }

    public static void setSectionValue(int targetId, int sectionId, int sectionType){
        SectionDao.setSectionValue(targetId, sectionId, sectionType);
    }

    public static void setSectionStatus(int sectionId, int sectionType){
        SectionDao.setSectionStatus(sectionId, sectionType);
    }

    public static String getSectionTitle(int sectionId, int sectionType){
        return SectionDao.getSectionTitle(sectionId, sectionType);
    }

    public static void updateSectionRange(int sectionType, int begin, int count){
        SectionDao.updateSectionRange(sectionType, begin, count);
    }

    public static int getSectionCount(int count){
        return SectionDao.getSectionCount(count);
    }
}
