/*
 * Manages offline manga downloads: deletes downloaded manga and chapters from storage folders and
 * from OfflineCartoonDao, merges stored per-section download progress into section lists, and
 * forwards progress, URL and state updates to the DAO. The public delete methods check whether
 * they run on the Android main thread; if they do, the work moves to an RxJava io scheduler, and
 * otherwise it runs synchronously. getOfflineDetails refreshes section sort order from
 * SectionCache before reading the details.
 */
package com.soltetia.cartoon.module.save;

import android.os.Looper;
import android.util.SparseIntArray;

import app.cachedb.OfflineCartoonDao;
import com.soltetia.cartoon.bean.GetSectionsBean;
import com.soltetia.cartoon.bean.MangaDetailBean;
import com.soltetia.cartoon.bean.MangaDownloadBean;
import com.soltetia.cartoon.bean.MangaSectionBean;
import com.soltetia.cartoon.bean.OfflineDetailBean;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.entity.GetDetailEntity;
import com.soltetia.cartoon.entity.GetSectionsEntity;
import com.soltetia.cartoon.entity.MangaSectionEntity;
import com.soltetia.cartoon.module.manga.MangaSafHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

// 下载数据管理（保存、读取、删除---书籍下载、获取缓存章节）-----
public class MangaDownloadManager {

    public static void deleteManga(final int mangaId) {
        // Looper.myLooper() equals the main looper only on the UI thread; there the deletion is
        // wrapped in an Observable subscribed on Schedulers.io(), so the caller returns before it
        // finishes, and the subscriber is never sent any item.
        if(Looper.myLooper() == Looper.getMainLooper()){
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    deleteDownloadedManga(mangaId);
                }
            }).subscribeOn(Schedulers.io()).subscribe();
        } else {
            deleteDownloadedManga(mangaId);
        }
    }

    public static void deleteMangas(final ArrayList<Integer> mangaIds) {
        // Same thread switch as deleteManga; on the main thread the whole list is deleted in a
        // single background task, one manga after another.
        if(Looper.myLooper() == Looper.getMainLooper()){
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    deleteDownloadedMangas(mangaIds);
                }
            }).subscribeOn(Schedulers.io()).subscribe();
        } else {
            deleteDownloadedMangas(mangaIds);
        }
    }

    public static void deleteSection(final int mangaId, final int sectionId) {
        // Same thread switch for a single chapter; from a background thread the chapter is deleted
        // before this method returns.
        if(Looper.myLooper() == Looper.getMainLooper()){
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    deleteDownloadedSection(mangaId, sectionId);
                }
            }).subscribeOn(Schedulers.io()).subscribe();
        } else {
            deleteDownloadedSection(mangaId, sectionId);
        }
    }

    private static void deleteDownloadedManga(int mangaId){
        // Folders are deleted before the DAO rows because getLocalUrls reads the folder paths from
        // the same records that deleteCartoon removes.
        MangaSafHelper.deleteMangaFolders(getLocalUrls(mangaId),mangaId);
        OfflineCartoonDao.deleteCartoon(mangaId);
    }

    /**
     * Each manga is removed completely, folders and then rows, before the next one starts; an
     * empty list deletes nothing.
     */
    private static void deleteDownloadedMangas(ArrayList<Integer> mangaIds) {
        for (Integer mangaId : mangaIds) {
            deleteDownloadedManga(mangaId);
        }
    }

    private static void deleteDownloadedSection(int mangaId, int sectionId){
        // Same order for one chapter: its local URL is read before deleteSection removes the row
        // that holds it.
        MangaSafHelper.deleteChapterFolder(getLocalUrl(mangaId, sectionId),mangaId,sectionId);
        OfflineCartoonDao.deleteSection(mangaId, sectionId);
    }

    /**
     * Builds an entity from the cached section list and overlays the stored download progress;
     * returns null when SectionCache has nothing for this manga.
     */
    public static GetSectionsEntity getSections(int mangaId) {
        GetSectionsBean sectionBean = SectionCache.getSectionsBean(mangaId);
        GetSectionsEntity sectionsEntity = null;
        if (sectionBean != null) {
            sectionsEntity = new GetSectionsEntity(sectionBean);
            applySectionStates(sectionsEntity,mangaId);
        }
        return sectionsEntity;
    }

    public static GetSectionsEntity buildSectionsEntity(int type, GetSectionsBean bean) {
        GetSectionsEntity entity = null;
        if (bean != null) {
            entity = new GetSectionsEntity(bean);
            // The value named type is passed where applySectionStates expects the manga id for its
            // DAO lookup, so callers must supply a manga id here.
            applySectionStates(entity,type);
        }
        return entity;
    }

    public static void saveDetailSections(int mangaId, GetDetailEntity detailEntity) {
        if (detailEntity != null) {
            // A new entity takes the detail's three section lists, words, rolls and episodes,
            // before download states are applied to them.
            GetSectionsEntity dataEntity = new GetSectionsEntity();
            dataEntity.setMangaWords(detailEntity.getMangaWords());
            dataEntity.setMangaRolls(detailEntity.getMangaRolls());
            dataEntity.setMangaEpisode(detailEntity.getMangaEpisode());
            applySectionStates(dataEntity,mangaId);
        }
    }

    /**
     * For each downloaded section, looks for the section with the same id in words, then rolls,
     * then episodes, and copies its current count, total count and offline state. The first match
     * ends the search, so an id listed in two lists is updated only in the first. An empty
     * download list returns at once and leaves availableSections unchanged. Cost is downloaded
     * times listed sections, e.g. 20 downloaded against 300 listed is at most 6000 comparisons.
     */
    public static void applySectionStates(GetSectionsEntity availableSections,int mangaId) {
        ArrayList<MangaSectionEntity> downloadedSections = OfflineCartoonDao.getSectionEntities(mangaId);
        if (CommonUtils.isListEmpty(downloadedSections)) {
            return;
        }
        for (MangaSectionEntity downloadedSection : downloadedSections) {
            // flag is reset for each downloaded section and lets a match in words or rolls skip
            // the later lists through continue.
            boolean flag = false;
            if (!CommonUtils.isListEmpty(availableSections.getMangaWords())) {
                for (MangaSectionEntity section : availableSections.getMangaWords()) {
                    if (downloadedSection.getSectionId() == section.getSectionId()) {
                        section.setCurCount(downloadedSection.getCurCount());
                        section.setCount(downloadedSection.getCount());
                        section.setOfflineState(downloadedSection.getOfflineState());
                        flag = true;
                        break;
                    }
                }
                if (flag) {
                    continue;
                }
            }

            if (!CommonUtils.isListEmpty(availableSections.getMangaRolls())) {
                for (MangaSectionEntity section : availableSections.getMangaRolls()) {
                    if (downloadedSection.getSectionId() == section.getSectionId()) {
                        section.setCurCount(downloadedSection.getCurCount());
                        section.setCount(downloadedSection.getCount());
                        section.setOfflineState(downloadedSection.getOfflineState());
                        flag = true;
                        break;
                    }
                }
                if (flag) {
                    continue;
                }
            }

            // The episode loop needs no flag because it is the last list and the outer loop moves
            // on after it anyway.
            if (!CommonUtils.isListEmpty(availableSections.getMangaEpisode())) {
                for (MangaSectionEntity section : availableSections.getMangaEpisode()) {
                    if (downloadedSection.getSectionId() == section.getSectionId()) {
                        section.setCurCount(downloadedSection.getCurCount());
                        section.setCount(downloadedSection.getCount());
                        section.setOfflineState(downloadedSection.getOfflineState());
                        break;
                    }
                }
            }

        }
    }

    public static ArrayList<OfflineDetailBean> getOfflineDetails(int mangaId) {
        // Only a manga with at least one stored section id gets the sort refresh. The cached lists
        // are joined in the order words, episodes, rolls, and updateSectionSorts runs on them
        // before the details are read.
        if(!CommonUtils.isListEmpty(OfflineCartoonDao.getSectionIds(mangaId))){
            GetSectionsBean sectionsBean = SectionCache.getSectionsBean(mangaId);
            ArrayList<MangaSectionBean> sectionBeans = new ArrayList<>();
            if(sectionsBean != null){
                if(!CommonUtils.isListEmpty(sectionsBean.getMangaWords()))
                    sectionBeans.addAll(sectionsBean.getMangaWords());
                if(!CommonUtils.isListEmpty(sectionsBean.getMangaEpisode()))
                    sectionBeans.addAll(sectionsBean.getMangaEpisode());
                if(!CommonUtils.isListEmpty(sectionsBean.getMangaRolls()))
                    sectionBeans.addAll(sectionsBean.getMangaRolls());
            }
            if(!CommonUtils.isListEmpty(sectionBeans))
                OfflineCartoonDao.updateSectionSorts(sectionBeans);
        }
        // Reached for every manga; without stored section ids, or without cached sections, the
        // details are read with no sort update.
        return OfflineCartoonDao.getOfflineDetails(mangaId);
    }

    public static boolean hasDownloads(ArrayList<Integer> mangaIds) {
        // A null or empty list returns false without querying the DAO.
        if (CommonUtils.isListEmpty(mangaIds)) {
            return false;
        }
        return OfflineCartoonDao.isAnyCartoonOffline(mangaIds);
    }

    public static void updateAllOfflineState(){
        // Sets the value 3 on every offline record; the two methods below set the same value for
        // one manga or for one section.
        OfflineCartoonDao.updateAllOfflineState(3);
    }

    public static void updateCartoonOfflineState(int mangaId) {
        OfflineCartoonDao.updateCartoonOfflineState(3,mangaId);
    }

    public static void updateSectionOfflineState(int mangaId, int sectionId) {
        OfflineCartoonDao.updateSectionOfflineState(3,mangaId,sectionId);
    }

    public static void updateSectionProgress(int mangaId,int sectionId, int curCount, int count){
        OfflineCartoonDao.updateSectionProgress(mangaId,sectionId,curCount,count);
    }

    public static void saveSectionRecord(int mangaId, String mangaName, String mangaCover, MangaSectionEntity section) {
        OfflineCartoonDao.saveSectionRecord(mangaId,mangaName,mangaCover,section);
    }

    public static void saveSections(int mangaId,String mangaName,String mangaCover,List<MangaSectionEntity> sections){
        OfflineCartoonDao.saveSections(mangaId,mangaName,mangaCover,sections);
    }

    public static void updateLocalUrl(int mangaId,int sectionId,String localUrl){
        OfflineCartoonDao.updateLocalUrl(mangaId,sectionId,localUrl);
    }

    public static void updateCartoonCovers(ArrayList<MangaDetailBean> mangaDetailBeans) {
        OfflineCartoonDao.updateCartoonCovers(mangaDetailBeans);
    }

    public static void updateCartoonInfos(ArrayList<MangaDetailBean> mangaDetailBeans) {
        OfflineCartoonDao.updateCartoonInfos(mangaDetailBeans);
    }

    public static boolean isSectionDownloaded(int mangaId,int sectionId){
        return OfflineCartoonDao.isSectionDownloaded(mangaId,sectionId);
    }

    public static ArrayList<String> getLocalUrls(int mangaId){
        return OfflineCartoonDao.getLocalUrls(mangaId);
    }

    public static int getNextSectionId(int mangaId, int sectionId){
        return OfflineCartoonDao.getNextSectionId(mangaId,sectionId);
    }

    public static int getPrevSectionId(int mangaId, int sectionId){
        return OfflineCartoonDao.getPrevSectionId(mangaId,sectionId);
    }

    public static String getLocalUrl(int mangaId,int sectionId){
        return OfflineCartoonDao.getLocalUrl(mangaId,sectionId);
    }

    public static SparseIntArray getSectionCartoonMap(){
       return OfflineCartoonDao.getSectionCartoonMap();
    }

    public  static MangaDownloadBean getDownloadBean(int mangaId){
        return OfflineCartoonDao.getDownloadBean(mangaId);
    }

    public  static ArrayList<MangaDownloadBean> getAllDownloadBeans(){
        return OfflineCartoonDao.getAllDownloadBeans();
    }

    public  static ArrayList<MangaDownloadBean> getAllDownloadBeansWithHistory(){
        return OfflineCartoonDao.getAllDownloadBeansWithHistory();
    }

    public static HashMap<Integer, ArrayList<Integer>> getUnfinishedSectionMap(){
        return OfflineCartoonDao.getUnfinishedSectionMap();
    }

    public static void saveSection(int mangaId, String mangaName, MangaSectionEntity section, String localUrl) {
        OfflineCartoonDao.saveSection(mangaId,mangaName,section,localUrl);
    }

}
