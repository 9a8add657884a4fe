/*
 * Serializable pair of a manga id and its comment count. Both are ints that default to 0 and are
 * stored without checks.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GetCommentTotalBean implements Serializable {

    private static final long serialVersionUID = 8665824774775837118L;
    private int mangaId;
    private int commentTotal;

    public int getMangaId() {
        return mangaId;
    }

    public int getCommentTotal() {
        return commentTotal;
    }

    public void setMangaId(int mangaId) {
        this.mangaId = mangaId;
    }

    public void setCommentTotal(int commentTotal) {
        this.commentTotal = commentTotal;
    }
}
