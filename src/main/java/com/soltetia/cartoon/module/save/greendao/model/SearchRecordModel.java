/*
 * Stores search keywords with their search time through greenDAO. saveSearch keeps one row per
 * keyword by deleting matches before adding a fresh row, listRecentSearches reads keywords newest
 * first, and deleteSearch and clearAll remove one row or all rows.
 */
package com.soltetia.cartoon.module.save.greendao.model;

import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.module.save.greendao.dao.SearchRecordTableBeanDao;

import com.soltetia.cartoon.module.save.greendao.bean.SearchRecordTableBean;

import java.util.ArrayList;
import java.util.List;

public class SearchRecordModel extends BaseDaoModel<SearchRecordTableBean, Long> {

    /**
     * Sorts all rows by search time descending and keeps the first count. Null rows are skipped,
     * so the list can be shorter than count.
     */
    public ArrayList<String> listRecentSearches(int count) {
        List<SearchRecordTableBean> records = queryList(" order by " + SearchRecordTableBeanDao.Properties.SearchTime.columnName + " desc limit " + count);
        ArrayList<String> keywords = new ArrayList<String>();
        for (SearchRecordTableBean record : records) {
            if (record == null) {
                continue;
            }
            keywords.add(StringUtils.safeString(record.getContent()));
        }
        return keywords;
    }

    public void saveSearch(String content) {
        String query = "WHERE "
                + SearchRecordTableBeanDao.Properties.Content.columnName + " = ?";
        // Removing earlier rows with the same text first means a repeated search keeps a single
        // row, which moves to the top of listRecentSearches.
        List<SearchRecordTableBean> existing = queryBuilderWhere(query, content).list();
        if (!StringUtils.isEmptyList(existing)) {
            for (SearchRecordTableBean record : existing) {
                delete(record);
            }
        }
        SearchRecordTableBean search = new SearchRecordTableBean();
        search.setSearchTime(System.currentTimeMillis());
        search.setContent(content);
        update(search);
    }

    /**
     * 从搜索历史删除一条历史
     */
    public void deleteSearch(String content) {
        String query = "WHERE "
                + SearchRecordTableBeanDao.Properties.Content.columnName + " = ?";
        List<SearchRecordTableBean> existing = queryBuilderWhere(query, content).list();
        if (StringUtils.isEmptyList(existing)) {
            return;
        }
        // Only the first match is deleted, by its id; saveSearch leaves at most one row per text.
        SearchRecordTableBean search = existing.get(0);
        deleteByKey(search.getId());
    }

    public void clearAll() {
        deleteAll();
    }

    @Override
    org.greenrobot.greendao.AbstractDao<SearchRecordTableBean, Long> getDao() {
        return ManhuarenApplication.getInstance().getDaoSession().getSearchRecordTableBeanDao();
    }
}
