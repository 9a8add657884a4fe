/*
 * Records one reading-history change: an int manga id, a section id, two page positions, an update
 * type, a string timestamp and an int isShowMoment. It carries the same mangaId, updateType,
 * lastUpdateTimestamp and isShowMoment fields as SaveCollectBean and adds the reading position.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * One changed reading-history record: the manga, the position read, whether it was added (0) or removed (1), and when.
 */
public class SaveReadhistoryBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int mangaId;
    private int sectionId;
    /**
     * sectionPage and sectionApppage are separate ints with no link between them. Both read 0 when
     * unset, which code cannot tell apart from a real value of 0.
     */
    private int sectionPage;
    private int sectionApppage;
    private int updateType;
    /**
     * A String kept as given; null until set.
     */
    private String lastUpdateTimestamp;
    private int isShowMoment;

    public int getMangaId() {
        return mangaId;
    }

    public void setMangaId(int mangaId) {
        this.mangaId = mangaId;
    }

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public int getSectionPage() {
        return sectionPage;
    }

    public void setSectionPage(int sectionPage) {
        this.sectionPage = sectionPage;
    }

    public int getSectionApppage() {
        return sectionApppage;
    }

    public void setSectionApppage(int sectionApppage) {
        this.sectionApppage = sectionApppage;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public String getLastUpdateTimestamp() {
        return lastUpdateTimestamp;
    }

    public void setLastUpdateTimestamp(String lastUpdateTimestamp) {
        this.lastUpdateTimestamp = lastUpdateTimestamp;
    }

    public int getIsShowMoment() {
        return isShowMoment;
    }

    public void setIsShowMoment(int isShowMoment) {
        this.isShowMoment = isShowMoment;
    }
}
