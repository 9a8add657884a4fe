/*
 * Holds one manga entry of the user's collection or reading history. It combines data copied from
 * a CollectInfoBean with local state that only setters fill. The constructor copies the manga
 * identity, newest section, update times, serial and finish flags, and hide reason. The collected,
 * cached and showMoment flags, last read time, selection, detail-load flag and every read-history
 * field keep their defaults until a caller sets them. Several flags are ints rather than booleans,
 * so callers compare against numeric values.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.CollectInfoBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;

/**
 * 收藏历史实体
 */
public class CollectInfoEntity implements Serializable {


    /**
     * Fixed so serialized entries stay readable across builds, and changing it makes earlier
     * serialized data fail to deserialize.
     */
    private static final long serialVersionUID = 2292117947221016509L;
    private String                    mangaName;//漫画名称
    private String                    mangaCoverimageUrl;//漫画头像路径
    private String                    mangaNewsectionName;//漫画最新章节编号
    private String                    mangaNewsectionTitle;//漫画最新章节标题
    private int                        mangaId;//漫画ID
    private int                    mangaIsNewest;//是否最新
    private int                    mangaIsSerialize;//是否连载
    private String                    mangaLastUpdatetime;//漫画最后更新时间
    private int                    mangaSectionType;//章节类型
    private String                    mangaHideReason;//隐删漫画原因
    private String                    lastUpdatetime;//章节最后更新的时间
    private String                    sortTimestamp;//漫画最后排序时间
    private int                        collected;//是否收藏
    private int                        cached;//是否缓存
    private int                        mangaIsOver;//是否完结
    private String                    mangaLastReadTime;//最后一次浏览时间
    private int                        showMoment;//是否显示
    /**
     * Starts false and changes only through setIsDetailLoadSuccess, never from the bean.
     */
    private boolean                 detailLoadSuccess = false;//详情是否加载成功
    //下面是扩展的属性
    private boolean                 selected = false;
    // 历史记录漫画  章节ID
    private int    readHistorySectionId;
    // 历史记录 章节全id
    private String readHistorySection;
    // 历史记录 章节标题
    private String readHistorySectionTitle;
    // 历史记录 app 章节页数
    private int readHistorySectionAppPage;
    // 历史记录阅读到 章节的哪一页
    private int    readHistorySectionPage;

    /**
     * Leaves every field at its default for entries assembled entirely through setters.
     */
    public CollectInfoEntity() {
    }

    public CollectInfoEntity(CollectInfoBean bean) {
        // A null bean returns early, leaving strings null, ints zero and both boolean flags false.
        if (bean == null) {
            return;
        }
        // Only the manga fields are copied. collected, cached, showMoment, mangaLastReadTime and
        // all read-history fields stay zero or null.
        this.mangaId = bean.getMangaId();
        this.mangaName = StringUtils.safeString(bean.getMangaName());
        this.mangaCoverimageUrl = StringUtils.safeString(bean.getMangaCoverimageUrl());
        this.mangaNewsectionName = StringUtils.safeString(bean.getMangaNewsectionName());
        this.mangaNewsectionTitle = StringUtils.safeString(bean.getMangaNewsectionTitle());
        this.mangaIsNewest = bean.getMangaIsNewest();
        this.mangaIsSerialize = bean.getMangaIsSerialize();
        this.mangaLastUpdatetime = StringUtils.safeString(bean.getMangaLastUpdatetime());
        this.mangaSectionType = bean.getMangaSectionType();
        this.mangaHideReason = StringUtils.safeString(bean.getMangaHideReason());
        // The bean's timestamp getter feeds lastUpdatetime, not mangaLastUpdatetime, which comes
        // from getMangaLastUpdatetime a few lines up, so the two time fields can differ.
        this.lastUpdatetime = StringUtils.safeString(bean.getLastUpdateTimestamp());
        this.sortTimestamp = StringUtils.safeString(bean.getSortTimestamp());
        this.mangaIsOver = bean.getMangaIsOver();
    }


    /**
     * The getter and setter names use the IsCache and IsCollect form while the fields are cached
     * and collected. Both are int flags, not booleans.
     */
    public int getIsCache() {
        return cached;
    }

    public int getIsCollect() {
        return collected;
    }

    public int getIsshowmoment() {
        return showMoment;
    }

    public String getLastUpdatetime() {
        return lastUpdatetime;
    }

    public String getMangaCoverimageUrl() {
        return mangaCoverimageUrl;
    }

    public String getMangaHideReason() {
        return mangaHideReason;
    }

    public int getMangaId() {
        return mangaId;
    }

    public int getMangaIsNewest() {
        return mangaIsNewest;
    }

    public int getMangaIsOver() {
        return mangaIsOver;
    }

    public int getMangaIsSerialize() {
        return mangaIsSerialize;
    }

    public String getMangaLastReadTime() {
        return mangaLastReadTime;
    }

    public String getMangaLastUpdatetime() {
        return mangaLastUpdatetime;
    }

    public String getMangaName() {
        return mangaName;
    }

    public String getMangaNewsectionName() {
        return mangaNewsectionName;
    }

    public String getMangaNewsectionTitle() {
        return mangaNewsectionTitle;
    }

    public int getMangaSectionType() {
        return mangaSectionType;
    }

    public String getReadHistorySection() {
        return readHistorySection;
    }

    public int getReadHistorySectionAppPage() {
        return readHistorySectionAppPage;
    }

    public int getReadHistorySectionId() {
        return readHistorySectionId;
    }

    public int getReadHistorySectionPage() {
        return readHistorySectionPage;
    }

    public String getReadHistorySectionTitle() {
        return readHistorySectionTitle;
    }

    public String getSortTimestamp() {
        return sortTimestamp;
    }

    public boolean isDetailLoadSuccess() {
        return detailLoadSuccess;
    }

    /**
     * Exposes selected, and its matching setter is setIsSelect.
     */
    public boolean isSelect() {
        return selected;
    }

    public void setIsCache(int cached) {
        this.cached = cached;
    }

    public void setIsCollect(int collected) {
        this.collected = collected;
    }

    public void setIsDetailLoadSuccess(boolean detailLoadSuccess) {
        this.detailLoadSuccess = detailLoadSuccess;
    }

    public void setIsSelect(boolean selected) {
        this.selected = selected;
    }

    /**
     * Stores into showMoment, and the matching getter is getIsshowmoment.
     */
    public void setIsshowmoment(int iShowmoment) {
        this.showMoment = iShowmoment;
    }

    public void setLastUpdatetime(String lastUpdatetime) {
        this.lastUpdatetime = lastUpdatetime;
    }

    public void setMangaCoverimageUrl(String mangaCoverimageUrl) {
        this.mangaCoverimageUrl = mangaCoverimageUrl;
    }

    public void setMangaHideReason(String mangaHideReason) {
        this.mangaHideReason = mangaHideReason;
    }

    public void setMangaId(int mangaId) {
        this.mangaId = mangaId;
    }

    public void setMangaIsNewest(int mangaIsNewest) {
        this.mangaIsNewest = mangaIsNewest;
    }

    public void setMangaIsOver(int mangaIsOver) {
        this.mangaIsOver = mangaIsOver;
    }

    public void setMangaIsSerialize(int mangaIsSerialize) {
        this.mangaIsSerialize = mangaIsSerialize;
    }

    public void setMangaLastReadTime(String mangaLastReadTime) {
        this.mangaLastReadTime = mangaLastReadTime;
    }

    /**
     * Writes mangaLastUpdatetime despite the parameter name. The separate lastUpdatetime field has
     * its own setter, setLastUpdatetime.
     */
    public void setMangaLastUpdatetime(String lastUpdatetime) {
        this.mangaLastUpdatetime = lastUpdatetime;
    }

    public void setMangaName(String mangaName) {
        this.mangaName = mangaName;
    }

    public void setMangaNewsectionName(String mangaNewsectionName) {
        this.mangaNewsectionName = mangaNewsectionName;
    }

    public void setMangaNewsectionTitle(String mangaNewsectionTitle) {
        this.mangaNewsectionTitle = mangaNewsectionTitle;
    }

    public void setMangaSectionType(int mangaSectionType) {
        this.mangaSectionType = mangaSectionType;
    }

    public void setReadHistorySection(String readHistorySection) {
        this.readHistorySection = readHistorySection;
    }

    /**
     * Two page values are kept: this one and readHistorySectionPage are set independently, and
     * nothing here keeps them in step.
     */
    public void setReadHistorySectionAppPage(int readHistorySectionAppPage) {
        this.readHistorySectionAppPage = readHistorySectionAppPage;
    }

    public void setReadHistorySectionId(int readHistorySectionId) {
        this.readHistorySectionId = readHistorySectionId;
    }

    public void setReadHistorySectionPage(int readHistorySectionPage) {
        this.readHistorySectionPage = readHistorySectionPage;
    }

    public void setReadHistorySectionTitle(String readHistorySectionTitle) {
        this.readHistorySectionTitle = readHistorySectionTitle;
    }

    public void setSortTimestamp(String sortTimestamp) {
        this.sortTimestamp = sortTimestamp;
    }
}
