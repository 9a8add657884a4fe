package com.soltetia.cartoon.common.view;

import com.soltetia.cartoon.base.BaseMarker;

/**
 * One manga cell for VerticalMangaView: the cover URL, the manga name, the subtitle line under it
 * (author, update or finished text), the cover size in pixels, the logo type (1 to 5 pick a label
 * from AppConfig.filterLabels), the finished flag (1 shows the finished marker) and the manga id.
 * BookSetAdapter fills the same cell with a book set's id, title, image and text. Ints start at 0
 * and downloaded at false; the view does not read mangaId or downloaded. Setters store any value.
 */
public class ChapterDownloadData implements BaseMarker {
    private String coverUrl;
    private String mangaName;
    private String subtitle;
    private int coverHeight;
    private int coverWidth;
    private int mangaLogoType;
    private int mangaIsOver;
    private int mangaId;
    private boolean downloaded;

    public int getCoverHeight() {
        return coverHeight;
    }

    public int getCoverWidth() {
        return coverWidth;
    }

    public int getMangaId() {
        return mangaId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public int getMangaIsOver() {
        return mangaIsOver;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getMangaLogoType() {
        return mangaLogoType;
    }

    public String getMangaName() {
        return mangaName;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setCoverHeight(int coverHeight) {
        this.coverHeight = coverHeight;
    }

    public void setCoverWidth(int coverWidth) {
        this.coverWidth = coverWidth;
    }

    public void setMangaId(int mangaId) {
        this.mangaId = mangaId;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setMangaIsOver(int mangaIsOver) {
        this.mangaIsOver = mangaIsOver;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setMangaLogoType(int mangaLogoType) {
        this.mangaLogoType = mangaLogoType;
    }

    public void setMangaName(String mangaName) {
        this.mangaName = mangaName;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }
}
