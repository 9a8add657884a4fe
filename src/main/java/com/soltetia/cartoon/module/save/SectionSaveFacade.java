/*
 * Static facade over SectionDao for per-manga chapter data: bulk save, clear and removal of
 * section lists, plus reading and writing chapter ids, progress, status, titles and counts. Most
 * methods forward their arguments unchanged. loadSectionIds is the one method that chains two DAO
 * calls on the same id array.
 */
package com.soltetia.cartoon.module.save;

import android.util.SparseArray;

import com.soltetia.cartoon.bean.SectionInfoBean;
import com.soltetia.cartoon.module.save.db.dao.SectionDao;

import java.util.List;

public class SectionSaveFacade {

    public static void clearSections(){
        SectionDao.clearSections();
    }

    public static void saveSections(List<SectionInfoBean> sections){
        SectionDao.saveSections(sections);
    }

    public static void flushSections(List<SectionInfoBean> sections){
    }

    public static void removeSection(int mangaId){
        SectionDao.removeSection(mangaId);
    }

    public static SparseArray<SectionInfoBean> getSectionMap(int comicId){
        return null;
    }

    /**
     * trimSectionIds then sets the state of the loaded chapters to 5. The array returned is the
     * one read before that call.
     */
    public static int[] loadSectionIds(int mangaId){
        int[] ids = SectionDao.loadSectionIds(mangaId);
        // The trim runs on the array just read for the same mangaId, so the ids that are returned
        // and the ids that are trimmed match.
        SectionDao.trimSectionIds(mangaId, ids, 5);
        return ids;
    }

    /**
     * As varargs, ids may be given as separate ints or as a ready int[], and a call with no ids
     * passes an empty array, not null.
     */
    public static void setSectionIds(int mangaId, int... ids){
        SectionDao.setSectionIds(mangaId, ids);
    }

    public static void setSectionValue(int mangaId, int sectionId, int progress){
        SectionDao.setSectionValue(mangaId, sectionId, progress);
    }

    public static void setSectionStatus(int mangaId, int sectionId){
        SectionDao.setSectionStatus(mangaId, sectionId);
    }

    public static String getSectionTitle(int mangaId, int sectionId){
        return SectionDao.getSectionTitle(mangaId, sectionId);
    }

    public static void updateSectionRange(int mangaId, int sectionId, int totalCount){
        SectionDao.updateSectionRange(mangaId, sectionId, totalCount);
    }

    public static int getSectionCount(int mangaId){
        return SectionDao.getSectionCount(mangaId);
    }
}
