/*
 * Holds one reading-history entry for display, along with list-state flags (last, showTitleSpace,
 * select, detailLoadSuccess) that only setters change. An entry can be built from a stored history
 * row (HistoryTableBean) or from a ReadhistoryInfoBean. The two constructors copy overlapping but
 * different sets of fields, so which one was used decides which fields are filled. Both return
 * early on null, which leaves every field at its default of false, 0 or null.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.ReadhistoryInfoBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import com.soltetia.cartoon.module.save.greendao.bean.HistoryTableBean;

import java.io.Serializable;

/**
 * ReadhistoryInfoBean实体类
 */
public class ReadhistoryInfoEntity implements Serializable {

    private static final long serialVersionUID = 4142853041768651057L;

    /**
     * 是列表中的最后一个item
     */
    private boolean last = false;
    /**
     * 是否显示头部空白
     */
    private boolean showTitleSpace = false;
    private boolean select = false;
    private boolean detailLoadSuccess = false;

    /**
     * No constructor fills titleView, so it stays null until setTitleView is called.
     */
    private String titleView;

    /**
     * 漫画ID
     */
    private int mangaId;

    /**
     * 漫画名称
     */
    private String mangaName;

    /**
     * 漫画封面
     */
    private String mangaCoverimageUrl;

    /**
     * 漫画更新到 的话名称
     */
    private String mangaNewsectionName;

    /**
     * 漫画更新到的话标题
     */
    private String mangaNewsectionTitle;

    /**
     * 漫画话ID
     */
    private int sectionId;

    /**
     * 漫画话名称
     */
    private String sectionName;

    /**
     * 漫画话标题
     */
    private String sectionTitle;

    /**
     * sectionPage comes from getReadSectionPage in the HistoryTableBean constructor and from
     * getSectionPage in the other constructor. sectionApppage follows the same split.
     */
    private int sectionPage;

    private int sectionApppage;

    private int mangaIsNewest;

    private int mangaIsSerialize;

    /**
     * 漫画最后更新时间
     */
    private String mangaLastUpdatetime;

    private int mangaSectionType;

    /**
     * 漫画屏蔽原因
     */
    private String mangaHideReason;
    /**
     * 浏览历史时间
     */
    private String lastUpdatetime;

    /**
     * Both constructors fill mangaIsOver. Only the HistoryTableBean constructor fills clippage, so
     * it stays 0 when the entry is built from a ReadhistoryInfoBean.
     */
    private int mangaIsOver;
    private int clippage;

    /**
     * No constructor fills mangaSectionUrl, so it is null until setMangaSectionUrl is called.
     */
    private String mangaSectionUrl;

    /**
     * These three int fields and mangaAuthor are copied only from a HistoryTableBean. An entry
     * built from a ReadhistoryInfoBean keeps 0 and null for them.
     */
    private int isAdd;
    private int isCache;
    private int isshowmoment;

    private String mangaAuthor;

    public ReadhistoryInfoEntity(){}

    /**
     * Maps stored history columns onto display fields. The bean's section name and title become
     * the newest-section fields (mangaNewsectionName, mangaNewsectionTitle), while its
     * read-section values become sectionId, sectionName and sectionTitle.
     */
    public ReadhistoryInfoEntity(HistoryTableBean bean){
        if(bean==null){
            return;
        }
        mangaId                 = bean.getMangaId();
        mangaName               = StringUtils.safeString(bean.getMangaName());
        mangaCoverimageUrl      = StringUtils.safeString(bean.getMangaCover());
        mangaNewsectionName     = StringUtils.safeString(bean.getSectionName());
        mangaNewsectionTitle    = StringUtils.safeString(bean.getSectionTitle());
        sectionName             = StringUtils.safeString(bean.getReadSection());
        sectionId               = bean.getReadSectionId();
        sectionTitle            = StringUtils.safeString(bean.getReadSectionTitle());
        sectionPage             = bean.getReadSectionPage();
        sectionApppage          = bean.getReadSectionAppPage();
        mangaIsNewest           = bean.getIsNewest();
        mangaIsSerialize        = bean.getIsSerialize();
        // Concatenating with an empty string turns whatever getMangaLastUpdateTime returns into
        // text, so this field is always a non-null string. Unlike its neighbours, it does not go
        // through safeString.
        mangaLastUpdatetime     = bean.getMangaLastUpdateTime()+"";
        mangaSectionType        = bean.getChapterType();
        // mangaHideReason is copied without safeString, as is mangaAuthor below, so both hold
        // exactly what the bean returns, null included.
        mangaHideReason         = bean.getMangaHideReason();
        // Uses safeToString on getSyncTime. The other constructor uses safeString on
        // getLastUpdateTimestamp.
        lastUpdatetime          = StringUtils.safeToString(bean.getSyncTime());
        clippage                = bean.getClipPage();
        isAdd                   = bean.getIsAdd();
        isCache                 = bean.getIsCache();
        isshowmoment = bean.getIsShowMoment();
        mangaIsOver = bean.getIsOver();
        mangaAuthor = bean.getMangaAuthor();
    }

    /**
     * Fills fields of the same names from the bean, passing every string through safeString. This
     * constructor does not touch clippage, isAdd, isCache, isshowmoment or mangaAuthor.
     */
    public ReadhistoryInfoEntity(ReadhistoryInfoBean bean){
        if(bean==null){
            return;
        }
        mangaId                 = bean.getMangaId();
        mangaName               = StringUtils.safeString(bean.getMangaName());
        mangaCoverimageUrl      = StringUtils.safeString(bean.getMangaCoverimageUrl());
        mangaNewsectionName     = StringUtils.safeString(bean.getMangaNewsectionName());
        mangaNewsectionTitle    = StringUtils.safeString(bean.getMangaNewsectionTitle());
        sectionId               = bean.getSectionId();
        sectionName             = StringUtils.safeString(bean.getSectionName());
        sectionTitle            = StringUtils.safeString(bean.getSectionTitle());
        sectionPage             = bean.getSectionPage();
        sectionApppage          = bean.getSectionApppage();
        mangaIsNewest           = bean.getMangaIsNewest();
        mangaIsSerialize        = bean.getMangaIsSerialize();
        mangaLastUpdatetime     = StringUtils.safeString(bean.getMangaLastUpdatetime());
        mangaSectionType        = bean.getMangaSectionType();
        mangaHideReason         = StringUtils.safeString(bean.getMangaHideReason());
        lastUpdatetime          = StringUtils.safeString(bean.getLastUpdateTimestamp());
        mangaIsOver = bean.getMangaIsOver();
    }

    public String getMangaSectionUrl() {
        return mangaSectionUrl;
    }

    public int getClippage() {
        return clippage;
    }

    public void setClippage(int clippage) {
        this.clippage = clippage;
    }

    public boolean isDetailLoadSuccess() {
        return detailLoadSuccess;
    }

    public void setIsDetailLoadSuccess(boolean detailLoadSuccess) {
        this.detailLoadSuccess = detailLoadSuccess;
    }

    public int getIsAdd() {
        return isAdd;
    }

    public void setIsAdd(int isAdd) {
        this.isAdd = isAdd;
    }

    public int getIsCache() {
        return isCache;
    }

    public void setIsCache(int isCache) {
        this.isCache = isCache;
    }

    public int getIsshowmoment() {
        return isshowmoment;
    }

    public void setIsshowmoment(int isshowmoment) {
        this.isshowmoment = isshowmoment;
    }

    public int getMangaIsOver() {
        return mangaIsOver;
    }

    public void setMangaIsOver(int mangaIsOver) {
        this.mangaIsOver = mangaIsOver;
    }

    public boolean isShowTitleSpace() {
        return showTitleSpace;
    }

    public void setIsShowTitleSpace(boolean showTitleSpace) {
        this.showTitleSpace = showTitleSpace;
    }

    public void setMangaSectionUrl(String mangaSectionUrl) {
        this.mangaSectionUrl = mangaSectionUrl;
    }

    public boolean isSelect() {
        return select;
    }

    public void setIsSelect(boolean isSelect) {
        this.select = isSelect;
    }

    /**
     * The flag is set only by callers through setIsLast; the entry does not track its own position
     * in any list.
     */
    public boolean isLast() {
        return last;
    }

    public void setIsLast(boolean last) {
        this.last = last;
    }

    public String getTitleView() {
        return titleView;
    }

    public void setTitleView(String titleView) {
        this.titleView = titleView;
    }

    public String getLastUpdatetime() {
        return lastUpdatetime;
    }

    public void setLastUpdatetime(String lastUpdatetime) {
        this.lastUpdatetime = lastUpdatetime;
    }


    public int getMangaId() {
        return mangaId;
    }

    public void setMangaId(int mangaId) {
        this.mangaId = mangaId;
    }

    public String getMangaName() {
        return mangaName;
    }

    public void setMangaName(String mangaName) {
        this.mangaName = mangaName;
    }

    public String getMangaCoverimageUrl() {
        return mangaCoverimageUrl;
    }

    public void setMangaCoverimageUrl(String mangaCoverimageUrl) {
        this.mangaCoverimageUrl = mangaCoverimageUrl;
    }

    public String getMangaNewsectionName() {
        return mangaNewsectionName;
    }

    public void setMangaNewsectionName(String mangaNewsectionName) {
        this.mangaNewsectionName = mangaNewsectionName;
    }

    public String getMangaNewsectionTitle() {
        return mangaNewsectionTitle;
    }

    public void setMangaNewsectionTitle(String mangaNewsectionTitle) {
        this.mangaNewsectionTitle = mangaNewsectionTitle;
    }

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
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

    public int getMangaIsNewest() {
        return mangaIsNewest;
    }

    public void setMangaIsNewest(int mangaIsNewest) {
        this.mangaIsNewest = mangaIsNewest;
    }

    public int getMangaIsSerialize() {
        return mangaIsSerialize;
    }

    public void setMangaIsSerialize(int mangaIsSerialize) {
        this.mangaIsSerialize = mangaIsSerialize;
    }

    public String getMangaLastUpdatetime() {
        return mangaLastUpdatetime;
    }

    public void setMangaLastUpdatetime(String mangaLastUpdatetime) {
        this.mangaLastUpdatetime = mangaLastUpdatetime;
    }

    public int getMangaSectionType() {
        return mangaSectionType;
    }

    public void setMangaSectionType(int mangaSectionType) {
        this.mangaSectionType = mangaSectionType;
    }

    public String getMangaHideReason() {
        return mangaHideReason;
    }

    public void setMangaHideReason(String mangaHideReason) {
        this.mangaHideReason = mangaHideReason;
    }

    public String getMangaAuthor() {
        return mangaAuthor;
    }

    public void setMangaAuthor(String mangaAuthor) {
        this.mangaAuthor = mangaAuthor;
    }
}
