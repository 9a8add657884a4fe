/*
 * Stores and reads the offline-download table, in which each row describes one chapter (section)
 * of one cartoon and is found by its cartoon id and section id. Read methods turn rows into
 * per-cartoon summaries, per-chapter detail beans and maps of unfinished sections. The navigation
 * methods use each row's sectionSort to find the neighbouring finished chapter. Write methods look
 * a row up by cartoon id and section id, then change the rows they find or add a new one. Every
 * query goes through the inherited helpers against the DAO from getDao, and offline state 6 marks
 * a finished chapter throughout.
 */
package com.soltetia.cartoon.module.save.greendao.model;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.MangaDetailBean;
import com.soltetia.cartoon.bean.MangaDownloadBean;
import com.soltetia.cartoon.bean.MangaSectionBean;
import com.soltetia.cartoon.bean.OfflineDetailBean;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.config.AppConfig;
import com.soltetia.cartoon.entity.MangaSectionEntity;
import com.soltetia.cartoon.module.save.greendao.dao.OfflineCartoonTableBeanDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.soltetia.cartoon.module.save.greendao.bean.OfflineCartoonTableBean;

public class OfflineCartoonManager extends BaseDaoModel<OfflineCartoonTableBean, Long> {

    /**
     * 取到本地缓存的所有漫画id
     */
    private ArrayList<Integer> queryCartoonIds() {
        // Collects each cartoon id present in the table once. If the query throws, the exception
        // is logged and whatever ids were read before the failure are returned, so the result can
        // be partial or empty but is never null.
        ArrayList<Integer> ids = new ArrayList<>();
        String sql = "SELECT\t" + "distinct " + OfflineCartoonTableBeanDao.Properties.CartoonId.columnName + "  FROM offline_cartoon_table order by " + OfflineCartoonTableBeanDao.Properties.Id.columnName + " desc";

        Cursor cursor = null;
        try {
            Database database = this.getDatabase();
            cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                int cartoonId = cursor.getInt(cursor.getColumnIndexOrThrow(OfflineCartoonTableBeanDao.Properties.CartoonId.columnName));
                ids.add(cartoonId);
            }
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            closeCursor(cursor);
        }
        return ids;
    }

    /**
     * 构建漫画综合字段
     */
    private MangaDownloadBean buildMangaDownloadBean(int cartoonId) {
        // Loads every row of the cartoon. The "first non-empty value" choices below depend on the
        // order in which these rows come back.
        List<OfflineCartoonTableBean> list = queryList(" WHERE " + OfflineCartoonTableBeanDao.Properties.CartoonId.columnName + " =? ORDER BY " + OfflineCartoonTableBeanDao.Properties.CartoonId.columnName + " DESC ",
                String.valueOf(cartoonId));
        // This bean is returned even when no rows exist, so the method never yields null. With no
        // rows, every field keeps its default, including the manga id.
        MangaDownloadBean mangaDownloadBean = new MangaDownloadBean();
        if (!StringUtils.isEmpty(list)) {
            String mangaName = "";
            String mangaPic = "";
            int downComplete = 0;
            int downCount = 0;
            String sectionName = "";
            String sectionNameTitle = "";
            // The cartoon counts as finished (6) unless at least one row is in state 5 or 4. Only
            // states 6, 5 and 4 are counted. For states [6, 6, 5, 4, 2] the result is downComplete
            // 2, downCount 2 and downState 5, and the state-2 row is counted nowhere.
            int downState = 6;
            for (int i = 0; i < list.size(); i++) {
                OfflineCartoonTableBean bean = list.get(i);
                if (bean != null) {
                    if (bean.getOfflineState() == 6) {
                        downComplete++;
                    } else if (bean.getOfflineState() == 5 || bean.getOfflineState() == 4) {
                        downCount++;
                        downState = 5;
                    }
                    // Each of the four text fields takes the first non-empty value found across
                    // the rows, so the section name and the section title can come from different
                    // rows.
                    if (TextUtils.isEmpty(mangaName))
                        mangaName = bean.getCartoonName();
                    if (TextUtils.isEmpty(mangaPic))
                        mangaPic = bean.getCartoonPic();
                    if (TextUtils.isEmpty(sectionName))
                        sectionName = bean.getSectionName();
                    if (TextUtils.isEmpty(sectionNameTitle))
                        sectionNameTitle = bean.getSectionNameTitle();
                    // Runs for every non-null row, so the chapter type of the last such row is the
                    // one that remains.
                    mangaDownloadBean.setMangaIsOver(bean.getChapterType());
                }
            }

            mangaDownloadBean.setMangaId(cartoonId);
            mangaDownloadBean.setMangaName(mangaName);
            mangaDownloadBean.setMangaPic(mangaPic);
            mangaDownloadBean.setDownComplete(downComplete);
            mangaDownloadBean.setDownCount(downCount);
            mangaDownloadBean.setSectionName(sectionName);
            mangaDownloadBean.setDownState(downState);
            // Builds the newest-section label from the name and the title. For "Ch 12" and
            // "Finale" it gives "Ch 12:Finale". If only one of them is non-empty, that one is used
            // alone. If both are empty, the empty section name is used.
            if (StringUtils.isEmpty(sectionNameTitle)) {
                mangaDownloadBean.setMangaNewestSection(sectionName);
            } else {
                if (StringUtils.isEmpty(sectionName)) {
                    mangaDownloadBean.setMangaNewestSection(sectionNameTitle);
                } else {
                    mangaDownloadBean.setMangaNewestSection(sectionName + ":" + sectionNameTitle);
                }
            }
        }
        return mangaDownloadBean;
    }

    /**
     * 填充字段
     */
    private void fillOfflineBean(int cartoonId, String cartoonName, MangaSectionEntity sectionEntity, String downloadPath,
                                 OfflineCartoonTableBean bean) {
        // Copies the caller's path and the section's progress counts onto the row. It leaves the
        // cover and the chapter type untouched, so an existing row keeps those values when it is
        // updated.
        bean.setCartoonId(cartoonId);
        bean.setCartoonName(cartoonName);
        bean.setSectionId(sectionEntity.getSectionId());
        bean.setSectionName(sectionEntity.getSectionName());
        bean.setSectionNameTitle(sectionEntity.getSectionTitle());
        bean.setSectionType(sectionEntity.getSectionType());
        bean.setOfflineState(sectionEntity.getOfflineState());//6下载完毕  5等待下载或者下载中暂停
        bean.setLocalUrl(downloadPath);
        bean.setSectionSort(sectionEntity.getSectionSort());
        bean.setCurCount(sectionEntity.getCurCount());
        bean.setCount(sectionEntity.getCount());
    }

    /**
     * 填充字段含cover
     */
    private void fillOfflineBeanWithCover(int cartoonId, String cartoonName, String cartoonCover, MangaSectionEntity sectionEntity,
                                          OfflineCartoonTableBean bean) {
        // Unlike fillOfflineBean, this sets the cover and always uses AppConfig.downloadPath, and
        // it does not copy curCount or count. Download progress already stored on an existing row
        // therefore survives.
        bean.setCartoonId(cartoonId);
        bean.setCartoonName(cartoonName);
        bean.setSectionId(sectionEntity.getSectionId());
        bean.setSectionName(sectionEntity.getSectionName());
        bean.setSectionNameTitle(sectionEntity.getSectionTitle());
        bean.setCartoonPic(cartoonCover);
        bean.setSectionType(sectionEntity.getSectionType());
        bean.setOfflineState(sectionEntity.getOfflineState());
        bean.setLocalUrl(AppConfig.downloadPath);
        bean.setSectionSort(sectionEntity.getSectionSort());
    }


    /**
     * Checks only the first row matching the cartoon and section. With no matching row it returns
     * false.
     */
    public boolean isDownloadComplete(int cartoonId, int sectionId) {
        List<OfflineCartoonTableBean> list = queryList("WHERE "
                        + OfflineCartoonTableBeanDao.Properties.CartoonId.columnName + " = ? AND "
                        + OfflineCartoonTableBeanDao.Properties.SectionId.columnName + " =?",
                String.valueOf(cartoonId), String.valueOf(sectionId));
        if (!StringUtils.isEmpty(list)) {
            OfflineCartoonTableBean bean = list.get(0);
            if (6 == bean.getOfflineState())
                return true;
        }
        return false;
    }

    /**
     * 返回漫画下载路径
     */
    public ArrayList<String> getDownloadPaths(int cartoon_id) {
        // Lists the distinct stored folders for one cartoon. An empty or null stored path is
        // replaced by the default folder cartoonDirPath + "download/". Because SQL treats null and
        // "" as distinct values, both can map to that default, so the default can appear more than
        // once.
        ArrayList<String> paths = new ArrayList<>();

        // This call sits outside the try block, so a failure to open the database propagates to
        // the caller instead of being logged.
        Database database = this.getDatabase();
        String sql = "SELECT " + "distinct " + OfflineCartoonTableBeanDao.Properties.LocalUrl.columnName + " FROM offline_cartoon_table WHERE "
                + OfflineCartoonTableBeanDao.Properties.CartoonId.columnName + " =? ";
        String[] selectArgs = new String[]{String.valueOf(cartoon_id)};
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, selectArgs);
            while (cursor.moveToNext()) {
                String download_path = cursor.getString(cursor.getColumnIndexOrThrow(OfflineCartoonTableBeanDao.Properties.LocalUrl.columnName));
                if (!TextUtils.isEmpty(download_path)) {
                    paths.add(download_path);
                } else {
                    paths.add(AppConfig.cartoonDirPath + "download/");
                }
            }
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            closeCursor(cursor);
        }
        return paths;
    }


    /**
     * 查找当前漫画下， 指定sectionId后面一话（已下载完成的）
     */
    public int findNextDownloadedSection(int cartoonId, int sectionId) {

        // The current chapter's sort value comes from its own row. A missing row (-1) or a sort of
        // 0 or less stops navigation with -1.
        int currentSort = getSectionSort(cartoonId, sectionId);
        if (currentSort <= 0)
            return -1;

        Database database = this.getDatabase();
        Cursor cursor = null;
        int resultSectionId = -1;
        try {
            // Picks the finished chapter with the smallest sort above the current one. If the
            // current sort is 3 and finished rows have sorts 5 and 4, the section at sort 4 is
            // returned. The sort is an int, so it is concatenated into the SQL rather than bound.
            String sql = "SELECT " + OfflineCartoonTableBeanDao.Properties.SectionId.columnName + " FROM offline_cartoon_table WHERE " +
                    OfflineCartoonTableBeanDao.Properties.CartoonId.columnName + " = ? AND " +
                    OfflineCartoonTableBeanDao.Properties.SectionSort.columnName + " > " + currentSort + " AND "
                    + OfflineCartoonTableBeanDao.Properties.OfflineState.columnName + " = ?"
                    + " order by " + OfflineCartoonTableBeanDao.Properties.SectionSort.columnName + " asc";

            String[] selectArgs = new String[]{String.valueOf(cartoonId), String.valueOf(6)};
            cursor = database.rawQuery(sql, selectArgs);
            if (cursor.moveToFirst()) {
                resultSectionId = cursor.getInt(cursor.getColumnIndexOrThrow(OfflineCartoonTableBeanDao.Properties.SectionId.columnName));
            }
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            closeCursor(cursor);
        }

        // Stays -1 when no later finished chapter exists or when the query throws.
        return resultSectionId;

    }

    /**
     * 根据sectionId 查找前一话
     */
    public int findPreviousDownloadedSection(int cartoonId, int sectionId) {
        // Uses the same guard as findNextDownloadedSection: an unknown chapter or a sort of 0 or
        // less returns -1.
        int currentSort = getSectionSort(cartoonId, sectionId);
        if (currentSort <= 0)
            return -1;
        // Sorts descending so the first row is the closest earlier finished chapter. If the
        // current sort is 3 and finished rows have sorts 1 and 0, the row at sort 1 is chosen. A
        // row at sort 0 can still be returned as a previous chapter, because only the current sort
        // is checked for being positive.
        List<OfflineCartoonTableBean> list = queryList(" WHERE "
                        + OfflineCartoonTableBeanDao.Properties.CartoonId.columnName + " = ? AND "
                        + OfflineCartoonTableBeanDao.Properties.SectionSort.columnName + " < " + currentSort
                        + " AND " + OfflineCartoonTableBeanDao.Properties.OfflineState.columnName + " = ?"
                        + " order by " + OfflineCartoonTableBeanDao.Properties.SectionSort.columnName + " desc"
                , String.valueOf(cartoonId), String.valueOf(6));
        int lastSectionId = -1;
        if (!StringUtils.isEmpty(list)) {
            lastSectionId = list.get(0).getSectionId();
        }

        return lastSectionId;
    }

    /**
     * 查找当前话在章节列表中的位置
     */
    public int getSectionSort(int cartoonId, int sectionId) {
        // If several rows match, the first one's sort is used. With no row the result is -1, which
        // both navigation methods treat as "no position".
        List<OfflineCartoonTableBean> list = queryList("WHERE "
                + OfflineCartoonTableBeanDao.Properties.CartoonId.columnName + " = ? AND "
                + OfflineCartoonTableBeanDao.Properties.SectionId.columnName + " =?", String.valueOf(cartoonId), String.valueOf(sectionId));
        int currentSort = -1;
        if (!StringUtils.isEmpty(list)) {
            OfflineCartoonTableBean bean = list.get(0);
            currentSort = bean.getSectionSort();
        }
        return currentSort;
    }

    /**
     * Returns the stored path of one chapter as it is. It gives null if there is no row or the
     * query fails, and unlike getDownloadPaths it does not replace an empty value with the default
     * folder.
     */
    public String getDownloadPath(int cartoonId, int sectionId) {
        Database database = this.getDatabase();
        String sql = "SELECT " + OfflineCartoonTableBeanDao.Properties.LocalUrl.columnName + " FROM offline_cartoon_table WHERE "
                + OfflineCartoonTableBeanDao.Properties.CartoonId.columnName + " = ? AND "
                + OfflineCartoonTableBeanDao.Properties.SectionId.columnName + " =?";
        String[] selectArgs = new String[]{String.valueOf(cartoonId), String.valueOf(sectionId)};

        Cursor cursor = null;
        String result = null;
        try {
            cursor = database.rawQuery(sql, selectArgs);
            if (cursor.moveToFirst()) {
                result = cursor.getString(cursor.getColumnIndexOrThrow(OfflineCartoonTableBeanDao.Properties.LocalUrl.columnName));
            }
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            closeCursor(cursor);
        }
        return result;
    }


    /**
     * Builds light entities that carry only the section id, state and progress counts, with the
     * rest left at their defaults. There is no ORDER BY, so the order follows queryList.
     */
    public ArrayList<MangaSectionEntity> getSectionEntities(int cartoonId) {
        ArrayList<MangaSectionEntity> mSectionEntities = new ArrayList<>();
        List<OfflineCartoonTableBean> list = queryList(
                " WHERE "
                        + OfflineCartoonTableBeanDao.Properties.CartoonId.columnName + " = ?",
                String.valueOf(cartoonId));
        MangaSectionEntity sectionEntity;
        if (!StringUtils.isEmpty(list)) {
            for (OfflineCartoonTableBean bean : list) {
                if (bean != null) {
                    sectionEntity = new MangaSectionEntity();
                    sectionEntity.setSectionId(bean.getSectionId());
                    sectionEntity.setOfflineState(bean.getOfflineState());
                    sectionEntity.setCount(bean.getCount());
                    sectionEntity.setCurCount(bean.getCurCount());
                    mSectionEntities.add(sectionEntity);
                }
            }
        }
        return mSectionEntities;
    }

    /**
     * Maps section id to cartoon id for every row not in state 6, reading the whole table through
     * queryList(""). The key is the section id alone, so if two cartoons share a section id, put
     * keeps the cartoon of the row seen last.
     */
    public SparseIntArray getSectionCountArray() {
        SparseIntArray sparseIntArray = new SparseIntArray();
        List<OfflineCartoonTableBean> list = queryList("");
        if (!StringUtils.isEmpty(list)) {
            for (OfflineCartoonTableBean bean : list) {
                if (bean != null) {
                    int offlineState = bean.getOfflineState();
                    if (offlineState != 6) {
                        int cartoonId = bean.getCartoonId();
                        sparseIntArray.put(bean.getSectionId(), cartoonId);
                    }
                }
            }
        }
        return sparseIntArray;
    }

    public ArrayList<OfflineDetailBean> getOfflineDetails(int cartoon_id) {
        ArrayList<OfflineDetailBean> offlineDetailBeen = new ArrayList<>();
        // Rows come back ordered by chapter sort, so the detail list follows chapter order.
        List<OfflineCartoonTableBean> list = queryList(
                " WHERE "
                        + OfflineCartoonTableBeanDao.Properties.CartoonId.columnName + " = ? order by " + OfflineCartoonTableBeanDao.Properties.SectionSort.columnName + ","
                        + OfflineCartoonTableBeanDao.Properties.CartoonId.columnName,
                "" + cartoon_id);
        if (!StringUtils.isEmpty(list)) {
            for (OfflineCartoonTableBean bean : list) {
                if (bean != null) {
                    OfflineDetailBean downloadBean = new OfflineDetailBean();
                    downloadBean.setMangaId(cartoon_id);
                    downloadBean.setSectionId(bean.getSectionId());
                    downloadBean.setSectionName(bean.getSectionName());
                    downloadBean.setOfflineCurCount(bean.getCurCount());
                    downloadBean.setOfflineCount(bean.getCount());
                    downloadBean.setOfflineState(bean.getOfflineState());
                    downloadBean.setShowCover(bean.getCartoonPic());
                    offlineDetailBeen.add(downloadBean);
                }
            }
        }
        return offlineDetailBeen;
    }

    /**
     * Produces one summary per cartoon id, in the order that queryCartoonIds returns them.
     */
    public ArrayList<MangaDownloadBean> getAllDownloadBeans() {
        ArrayList<MangaDownloadBean> mangaDownloadBeens = new ArrayList<>();
        ArrayList<Integer> cartoon_ids = queryCartoonIds();
        if (cartoon_ids != null && cartoon_ids.size() > 0) {
            for (Integer cartoon_id : cartoon_ids) {
                MangaDownloadBean downloadBean = getDownloadBean(cartoon_id);
                if (downloadBean != null) {
                    // Before adding a summary, any earlier entry with the same manga id is
                    // removed, so a repeated id ends up at its later position.
                    for (int i = 0; i < mangaDownloadBeens.size(); i++) {
                        MangaDownloadBean mangaDownloadBean = mangaDownloadBeens.get(i);
                        if (mangaDownloadBean != null && mangaDownloadBean.getMangaId() == downloadBean.getMangaId()) {
                            mangaDownloadBeens.remove(i);
                        }
                    }
                    mangaDownloadBeens.add(downloadBean);
                }
            }
        }
        return mangaDownloadBeens;
    }


    /**
     * Returns the sections of a cartoon whose sort is still 0. Those are the rows from which
     * findNextDownloadedSection and findPreviousDownloadedSection return -1.
     */
    public ArrayList<Integer> getSectionIds(int cartoon_id) {
        ArrayList<Integer> sectionIds = new ArrayList<>();
        List<OfflineCartoonTableBean> list = queryList("WHERE "
                        + OfflineCartoonTableBeanDao.Properties.CartoonId.columnName + " = ? AND "
                        + OfflineCartoonTableBeanDao.Properties.SectionSort.columnName + " =? ",
                String.valueOf(cartoon_id), String.valueOf(0));
        if (!StringUtils.isEmpty(list)) {
            for (OfflineCartoonTableBean bean : list) {
                if (bean != null) {
                    sectionIds.add(bean.getSectionId());
                }
            }
        }

        return sectionIds;
    }

    public HashMap<Integer, ArrayList<Integer>> getCartoonSectionMap() {
        // Selects rows that are neither finished (6) nor in state 3, which the bound arguments
        // below supply.
        String sql = "SELECT " + OfflineCartoonTableBeanDao.Properties.OfflineState.columnName + ", " +
                OfflineCartoonTableBeanDao.Properties.CartoonId.columnName + ", " +
                OfflineCartoonTableBeanDao.Properties.SectionId.columnName + " FROM offline_cartoon_table WHERE " +
                OfflineCartoonTableBeanDao.Properties.OfflineState.columnName + " <> ? AND " +
                OfflineCartoonTableBeanDao.Properties.OfflineState.columnName + " <> ? ";

        String[] selectArgs = new String[]{String.valueOf(6), String.valueOf(3)};

        HashMap<Integer, ArrayList<Integer>> cartoonSectionIdsMap = new HashMap<>();
        Cursor cursor = null;
        int cartoonId = -1;
        int sectionId = -1;
        try {
            Database database = this.getDatabase();
            cursor = database.rawQuery(sql, selectArgs);
            while (cursor.moveToNext()) {
                // These literal column names must match the DAO's column names. Otherwise
                // getColumnIndexOrThrow throws, the exception is caught, and the method returns
                // null.
                cartoonId = cursor.getInt(cursor.getColumnIndexOrThrow("cartoonid"));
                sectionId = cursor.getInt(cursor.getColumnIndexOrThrow("sectionid"));
                // Groups section ids under their cartoon id. For rows (5, c1, s10), (4, c1, s11)
                // and (6, c2, s20) the map is {1: [10, 11]}, because the state-6 row is filtered
                // out by the query.
                if (cartoonSectionIdsMap.containsKey(cartoonId)) {
                    ArrayList<Integer> sectionIds = cartoonSectionIdsMap.get(cartoonId);
                    if (sectionIds != null) {
                        sectionIds.add(sectionId);
                    } else {
                        sectionIds = new ArrayList<>();
                        sectionIds.add(sectionId);
                        cartoonSectionIdsMap.put(cartoonId, sectionIds);
                    }
                } else {
                    ArrayList<Integer> sectionIds = new ArrayList<>();
                    sectionIds.add(sectionId);
                    cartoonSectionIdsMap.put(cartoonId, sectionIds);
                }
            }
            // The finally block still closes the cursor before this value is returned.
            return cartoonSectionIdsMap;
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            closeCursor(cursor);
        }

        // Reached only after an exception. Callers therefore see null on failure and an empty map
        // when no rows match.
        return null;
    }

    /**
     * Does nothing for a null entity. Otherwise every existing row for this cartoon and section is
     * overwritten with the caller's path, and if none exists a new row is added.
     */
    public void saveSectionLocalUrl(int mangaId, String mangaName, MangaSectionEntity sectionEntity, String localUrl) {

        List<OfflineCartoonTableBean> list;
        String where;
        where = "WHERE "
                + OfflineCartoonTableBeanDao.Properties.CartoonId.columnName + " =? AND "
                + OfflineCartoonTableBeanDao.Properties.SectionId.columnName + " =?";
        OfflineCartoonTableBean bean;
        if (sectionEntity != null) {
            list = queryList(where, String.valueOf(mangaId), String.valueOf(sectionEntity.getSectionId()));
            if (!StringUtils.isEmpty(list)) {
                for (OfflineCartoonTableBean cartoonTableBean : list) {
                    if (cartoonTableBean != null) {
                        fillOfflineBean(mangaId, mangaName, sectionEntity, localUrl, cartoonTableBean);
                        update(cartoonTableBean);
                    }
                }
            } else {
                bean = new OfflineCartoonTableBean();
                fillOfflineBean(mangaId, mangaName, sectionEntity, localUrl, bean);
                insertOrReplace(bean);
            }
        }
    }

    /**
     * A count of -1 skips the write entirely. Only existing rows are changed, and no row is
     * created when none matches.
     */
    public void updateSectionCounts(int mangaId, int sectionId, int curCount, int count) {
        List<OfflineCartoonTableBean> list = queryList("WHERE "
                        + OfflineCartoonTableBeanDao.Properties.CartoonId.columnName + " =? AND "
                        + OfflineCartoonTableBeanDao.Properties.SectionId.columnName + " =?",
                String.valueOf(mangaId), String.valueOf(sectionId));
        if (!StringUtils.isEmpty(list)) {
            for (OfflineCartoonTableBean bean : list) {
                if (bean != null && -1 != count) {
                    bean.setCurCount(curCount);
                    bean.setCount(count);
                    // The changed row is passed back through insert rather than update, as the
                    // other single-field updates below also do.
                    insert(bean);
                }
            }
        }

    }

    /**
     * Works like saveSectionLocalUrl but sets the cover and the default download folder. It does
     * not touch curCount or count, so stored progress is kept on existing rows.
     */
    public void saveOrUpdateSection(int mangaId, String mangaName, String mangaPic, MangaSectionEntity entity) {
        String where = "WHERE "
                + OfflineCartoonTableBeanDao.Properties.CartoonId.columnName + " =? AND "
                + OfflineCartoonTableBeanDao.Properties.SectionId.columnName + " =?";
        List<OfflineCartoonTableBean> offlineCartoonTableBeen;
        if (entity != null) {
            offlineCartoonTableBeen = queryList(where, String.valueOf(mangaId), String.valueOf(entity.getSectionId()));
            if (!StringUtils.isEmpty(offlineCartoonTableBeen)) {
                for (OfflineCartoonTableBean bean : offlineCartoonTableBeen) {
                    if (bean == null)
                        bean = new OfflineCartoonTableBean();
                    bean.setCartoonId(mangaId);
                    bean.setCartoonName(mangaName);
                    bean.setSectionId(entity.getSectionId());
                    bean.setSectionName(entity.getSectionName());
                    bean.setSectionNameTitle(entity.getSectionTitle());
                    bean.setCartoonPic(mangaPic);
                    bean.setSectionType(entity.getSectionType());
                    bean.setOfflineState(entity.getOfflineState());
                    bean.setLocalUrl(AppConfig.downloadPath);//全部使用默认下载路径
                    bean.setSectionSort(entity.getSectionSort());
                    update(bean);
                }
            } else {
                OfflineCartoonTableBean bean = new OfflineCartoonTableBean();
                bean.setCartoonId(mangaId);
                bean.setCartoonName(mangaName);
                bean.setSectionId(entity.getSectionId());
                bean.setSectionName(entity.getSectionName());
                bean.setSectionNameTitle(entity.getSectionTitle());
                bean.setCartoonPic(mangaPic);
                bean.setSectionType(entity.getSectionType());
                bean.setOfflineState(entity.getOfflineState());
                bean.setLocalUrl(AppConfig.downloadPath);//全部使用默认下载路径
                bean.setSectionSort(entity.getSectionSort());
                insertOrReplace(bean);
            }
        }

    }

    /**
     * Does the same per-entity update-or-add as saveOrUpdateSection, with one query per entity.
     * Null entities are skipped.
     */
    public void saveSectionEntities(int mangaId, String mangaName, String mangaPic, List<MangaSectionEntity> sectionEntities) {
        if (!StringUtils.isEmpty(sectionEntities)) {
            String where = "WHERE "
                    + OfflineCartoonTableBeanDao.Properties.CartoonId.columnName + " =? AND "
                    + OfflineCartoonTableBeanDao.Properties.SectionId.columnName + " =?";
            List<OfflineCartoonTableBean> offlineCartoonTableBeen;
            OfflineCartoonTableBean offlineCartoonTableBean;
            for (MangaSectionEntity entity : sectionEntities) {
                if (entity != null) {
                    offlineCartoonTableBeen = queryList(where, String.valueOf(mangaId), String.valueOf(entity.getSectionId()));
                    if (!StringUtils.isEmpty(offlineCartoonTableBeen)) {
                        for (OfflineCartoonTableBean bean : offlineCartoonTableBeen) {
                            if (bean == null)
                                bean = new OfflineCartoonTableBean();
                            fillOfflineBeanWithCover(mangaId, mangaName, mangaPic, entity, bean);
                            update(bean);
                        }
                    } else {
                        offlineCartoonTableBean = new OfflineCartoonTableBean();
                        fillOfflineBeanWithCover(mangaId, mangaName, mangaPic, entity, offlineCartoonTableBean);
                        insertOrReplace(offlineCartoonTableBean );
                    }
                }
            }
        }
    }

    /**
     * Returns -1 when no row matches. Otherwise it returns how many of the matched rows insert
     * reported as written, so 0 means rows existed but no write succeeded.
     */
    public int updateSectionPath(int mangaId, int sectionId, String path) {
        List<OfflineCartoonTableBean> offlineCartoonTableBeen = queryList("WHERE "
                        + OfflineCartoonTableBeanDao.Properties.CartoonId.columnName + " =? AND "
                        + OfflineCartoonTableBeanDao.Properties.SectionId.columnName + " =?",
                String.valueOf(mangaId), String.valueOf(sectionId));
        int updateCount = 0;
        if (!StringUtils.isEmpty(offlineCartoonTableBeen)) {
            for (OfflineCartoonTableBean offlineCartoonTableBean : offlineCartoonTableBeen) {
                if (offlineCartoonTableBean != null) {
                    offlineCartoonTableBean.setLocalUrl(path);
                    if (insert(offlineCartoonTableBean))
                        updateCount++;
                }
            }
        } else {
            updateCount = -1;
        }
        return updateCount;

    }

    /**
     * Overwrites the cover on every row of each listed cartoon with the bean's URL, even an empty
     * one. updateDetails, by contrast, skips empty values.
     */
    public void updateCoverUrls(ArrayList<MangaDetailBean> mangaDetailBeen) {
        if (!StringUtils.isEmpty(mangaDetailBeen)) {
            if (!StringUtils.isEmpty(mangaDetailBeen)) {
                String where = "WHERE "
                        + OfflineCartoonTableBeanDao.Properties.CartoonId.columnName + " =? ";
                for (MangaDetailBean bean : mangaDetailBeen) {
                    List<OfflineCartoonTableBean> offlineCartoonTableBeen = queryList(where, String.valueOf(bean.getMangaId()));
                    if (!StringUtils.isEmpty(offlineCartoonTableBeen)) {
                        for (OfflineCartoonTableBean offlineCartoonTableBean : offlineCartoonTableBeen) {
                            if (offlineCartoonTableBean != null) {
                                offlineCartoonTableBean.setCartoonId(bean.getMangaId());
                                offlineCartoonTableBean.setCartoonPic(bean.getMangaCoverimageUrl());
                                insert(offlineCartoonTableBean);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces the name and cover only when the new value is non-empty, but always overwrites the
     * section type and chapter type. The chapter type later feeds setMangaIsOver in
     * buildMangaDownloadBean.
     */
    public void updateDetails(ArrayList<MangaDetailBean> mangaDetailBeen) {
        if (!StringUtils.isEmpty(mangaDetailBeen)) {
            String where = "WHERE "
                    + OfflineCartoonTableBeanDao.Properties.CartoonId.columnName + " =? ";
            for (MangaDetailBean bean : mangaDetailBeen) {
                List<OfflineCartoonTableBean> offlineCartoonTableBeen = queryList(where, String.valueOf(bean.getMangaId()));
                if (!StringUtils.isEmpty(offlineCartoonTableBeen)) {
                    for (OfflineCartoonTableBean offlineCartoonTableBean : offlineCartoonTableBeen) {
                        if (offlineCartoonTableBean != null) {
                            if (!StringUtils.isEmpty(bean.getMangaName()))
                                offlineCartoonTableBean.setCartoonName(bean.getMangaName());
                            if (!StringUtils.isEmpty(bean.getMangaCoverimageUrl()))
                                offlineCartoonTableBean.setCartoonPic(bean.getMangaCoverimageUrl());
                            offlineCartoonTableBean.setSectionType(bean.getMangaSectionType());
                            offlineCartoonTableBean.setChapterType(bean.getMangaIsOver());
                            insert(offlineCartoonTableBean);
                        }
                    }
                }
            }
        }
    }

    /**
     * Matches rows by section id alone, so every cartoon's row with that section id receives the
     * new sort. This sort is what the navigation methods compare.
     */
    public void updateSectionSorts(ArrayList<MangaSectionBean> mangaSectionBeanArrayList) {
        if (!StringUtils.isEmpty(mangaSectionBeanArrayList)) {
            String where = "WHERE "
                    + OfflineCartoonTableBeanDao.Properties.SectionId.columnName + " = ? ";

            for (MangaSectionBean bean : mangaSectionBeanArrayList) {
                List<OfflineCartoonTableBean> offlineCartoonTableBeen = queryList(where, String.valueOf(bean.getSectionId()));
                if (!StringUtils.isEmpty(offlineCartoonTableBeen)) {
                    for (OfflineCartoonTableBean offlineCartoonTableBean : offlineCartoonTableBeen) {
                        if (offlineCartoonTableBean != null) {
                            offlineCartoonTableBean.setSectionSort(bean.getSectionSort());
                            insert(offlineCartoonTableBean);
                        }
                    }
                }
            }
        }
    }


    /**
     * Moves every unfinished row to the given state and leaves finished rows as they are.
     * updateAllState(5) on states [6, 4, 3] gives [6, 5, 5].
     */
    public void updateAllState(int state) {
        List<OfflineCartoonTableBean> offlineCartoonTableBeanList = queryList("WHERE "
                + OfflineCartoonTableBeanDao.Properties.OfflineState.columnName + "<> ? ", String.valueOf(6));
        if (!StringUtils.isEmpty(offlineCartoonTableBeanList)) {
            for (OfflineCartoonTableBean bean : offlineCartoonTableBeanList) {
                bean.setOfflineState(state);
                insert(bean);
            }
        }
    }

    /**
     * Does the same as updateAllState but only for one cartoon's rows. Rows already in state 6 are
     * excluded by the query.
     */
    public void updateStateByCartoon(int state, int cartoonId) {
        List<OfflineCartoonTableBean> offlineCartoonTableBeanList = queryList("WHERE "
                        + OfflineCartoonTableBeanDao.Properties.OfflineState.columnName + "<> ? AND "
                        + OfflineCartoonTableBeanDao.Properties.CartoonId.columnName + " =? ",
                String.valueOf(6), String.valueOf(cartoonId));
        if (!StringUtils.isEmpty(offlineCartoonTableBeanList)) {
            for (OfflineCartoonTableBean bean : offlineCartoonTableBeanList) {
                if (bean != null) {
                    bean.setOfflineState(state);
                    insert(bean);
                }
            }
        }
    }

    /**
     * A finished chapter cannot be moved back: with a state-6 row, updateStateBySection(5, c, s)
     * finds nothing and changes nothing.
     */
    public void updateStateBySection(int state, int cartoonId, int sectionId) {
        List<OfflineCartoonTableBean> offlineCartoonTableBeanList = queryList("WHERE "
                        + OfflineCartoonTableBeanDao.Properties.OfflineState.columnName + "<> ? AND "
                        + OfflineCartoonTableBeanDao.Properties.CartoonId.columnName + " =? AND "
                        + OfflineCartoonTableBeanDao.Properties.SectionId.columnName + " =?",
                String.valueOf(6), String.valueOf(cartoonId), String.valueOf(sectionId));
        if (!StringUtils.isEmpty(offlineCartoonTableBeanList)) {
            for (OfflineCartoonTableBean bean : offlineCartoonTableBeanList) {
                if (bean != null) {
                    bean.setOfflineState(state);
                    insert(bean);
                }
            }
        }
    }


    /**
     * Loads and deletes the cartoon's rows one at a time through the inherited delete.
     */
    public void deleteByCartoon(int cartoonId) {
        List<OfflineCartoonTableBean> offlineCartoonTableBeanList = queryList("WHERE "
                + OfflineCartoonTableBeanDao.Properties.CartoonId.columnName + " = ? ", String.valueOf(cartoonId));
        if (!StringUtils.isEmpty(offlineCartoonTableBeanList)) {
            for (OfflineCartoonTableBean bean : offlineCartoonTableBeanList) {
                if (bean != null) {
                    delete(bean);
                }
            }
        }
    }

    /**
     * Removes every row stored for this cartoon and section, including any duplicates.
     */
    public void deleteSection(int cartoonId, int sectionId) {
        List<OfflineCartoonTableBean> offlineCartoonTableBeanList = queryList("WHERE "
                        + OfflineCartoonTableBeanDao.Properties.CartoonId.columnName + " =? AND "
                        + OfflineCartoonTableBeanDao.Properties.SectionId.columnName + " =?",
                String.valueOf(cartoonId), String.valueOf(sectionId));
        if (!StringUtils.isEmpty(offlineCartoonTableBeanList)) {
            for (OfflineCartoonTableBean bean : offlineCartoonTableBeanList) {
                if (bean != null) {
                    delete(bean);
                }
            }
        }
    }


    /**
     * Returns the builder's result directly, so it is never null. When the cartoon has no rows,
     * the bean carries only defaults.
     */
    public MangaDownloadBean getDownloadBean(int cartoon_id) {
        return buildMangaDownloadBean(cartoon_id);
    }


    /**
     * Supplies the DAO from the application-wide session. Every inherited helper used in this
     * class (queryList, insert, update, delete, getDatabase) works against it.
     */
    @Override
    AbstractDao<OfflineCartoonTableBean, Long> getDao() {
        return ManhuarenApplication.getInstance().getDaoSession().getOfflineCartoonTableBeanDao();
    }
}
