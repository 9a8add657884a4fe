/*
 * Combines server fields for a recommended manga (ids, a promotional image and its size,
 * dislikeRatio, version) with local bookkeeping of showings in lastShowTime and showRatio. Because
 * both kinds of data live in one Serializable object, the counts can be saved together with the
 * manga data. Nothing here updates the counts: callers set lastShowTime and put into showRatio
 * themselves.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A manga recommended between chapters, with the local record of when and how often it was shown.
 */
public class InterstitialMangaBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int mangaId;
    private int mangaSectionId;
    private String propagandaImageUrl;
    /**
     * Width and height are ints that read 0 when absent; an aspect ratio such as 720/1280 needs
     * both set, and an int division by a 0 height throws ArithmeticException.
     */
    private int propagandaImageWidth;
    private int propagandaImageHeight;
    /**
     * A plain int with no range enforced here.
     */
    private int dislikeRatio;
    private String version;
    /**
     * 0 until set; the class does not fill it when the bean is created.
     */
    private long lastShowTime;
    /**
     * Boxed Integer keys and values. With {12=3}, get(12) gives 3 but get(13) gives null, and
     * unboxing that null into an int throws NullPointerException. The map itself is null until
     * set.
     */
    private HashMap<Integer,Integer> showRatio; // shows per section id

    public int getMangaId() {
        return mangaId;
    }

    public void setMangaId(int mangaId) {
        this.mangaId = mangaId;
    }

    public int getMangaSectionId() {
        return mangaSectionId;
    }

    public void setMangaSectionId(int mangaSectionId) {
        this.mangaSectionId = mangaSectionId;
    }

    public String getPropagandaImageUrl() {
        return propagandaImageUrl;
    }

    public void setPropagandaImageUrl(String propagandaImageUrl) {
        this.propagandaImageUrl = propagandaImageUrl;
    }

    public int getPropagandaImageWidth() {
        return propagandaImageWidth;
    }

    public void setPropagandaImageWidth(int propagandaImageWidth) {
        this.propagandaImageWidth = propagandaImageWidth;
    }

    public int getPropagandaImageHeight() {
        return propagandaImageHeight;
    }

    public void setPropagandaImageHeight(int propagandaImageHeight) {
        this.propagandaImageHeight = propagandaImageHeight;
    }

    public int getDislikeRatio() {
        return dislikeRatio;
    }

    public void setDislikeRatio(int dislikeRatio) {
        this.dislikeRatio = dislikeRatio;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getLastShowTime() {
        return lastShowTime;
    }

    public void setLastShowTime(long lastShowTime) {
        this.lastShowTime = lastShowTime;
    }

    public HashMap<Integer,Integer> getShowRatio() {
        return showRatio;
    }

    public void setShowRatio(HashMap<Integer,Integer> showRatio) {
        this.showRatio = showRatio;
    }
}
