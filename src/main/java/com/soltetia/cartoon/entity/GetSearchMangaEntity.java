/*
 * Wraps a search response bean as a serializable list of SearchMangaEntity, one per
 * SearchMangaBean, in the same order.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.GetSearchMangaBean;
import com.soltetia.cartoon.bean.SearchMangaBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Class: 搜索结果集
 */
public class GetSearchMangaEntity implements Serializable {
    private static final long serialVersionUID = -2364095856413925097L;
    /**
     * Not filled by the bean constructor; it stays 0 unless setTotal is called.
     */
    private int total;
    private List<SearchMangaEntity> result;

    public GetSearchMangaEntity() {
    }

    public GetSearchMangaEntity(GetSearchMangaBean getSearchMangaBean) {
        if(getSearchMangaBean==null){
            return;
        }
        // Unlike the other list holders, result is created before the null check on the bean's
        // list, so any non-null bean yields a non-null, possibly empty, list; only a null bean
        // leaves it null.
        result = new ArrayList<>();
        if (getSearchMangaBean.getResult() != null) {
            for (SearchMangaBean searchMangaBean : getSearchMangaBean.getResult()) {
                result.add(new SearchMangaEntity(searchMangaBean));
            }
        }
    }

    public List<SearchMangaEntity> getResult() {
        return result;
    }

    public int getTotal() {
        return total;
    }

    public void setResult(List<SearchMangaEntity> result) {
        this.result = result;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
