/*
 * Stores every value exactly as set and returns it through a matching getter, so a cell can be
 * filled by calling setters in any order; nothing is computed across fields. Comic fields and
 * promotion fields sit side by side, and setting one group leaves the other untouched. A reused
 * instance therefore keeps its old values until each one is overwritten.
 */
package com.soltetia.cartoon.common.view;

import android.view.Gravity;

import com.soltetia.cartoon.base.BaseMarker;

/**
 * One comic cell for CartoonView and HomeCartoonView: the manga's name (title), id, cover, author,
 * newest section text, finished and newest flags, hot count and time text, and for a home
 * promotion its skip type (0 means a comic), id, title, image, logo, route and ad sign. Every field
 * is optional: strings stay null, ints stay 0 and booleans false until set. The one exception is
 * gravity, which starts at Gravity.CENTER.
 */
public class PopupConfig implements BaseMarker {
    /**
     * The comic's name; promoteTitle and themeTitle are separate fields, so each must be set on
     * its own.
     */
    private String title;
    private String coverUrl;
    private String promoteImage;
    /**
     * Raw string kept beside routeUrl; the two are set independently, and nothing here joins or
     * parses them.
     */
    private String routeParams;
    private String promoteTitle;
    private String themeTitle;
    private String sectionText;
    private String author;
    /**
     * Independent of showAdSign: setting the URL does not change the flag, and setting the flag
     * does not change the URL.
     */
    private String adSignUrl;
    private String routeUrl;
    private String promoteLogo;
    /**
     * Separate from showTime; setting the text leaves showTime false until it is set too.
     */
    private String timeText;

    /**
     * No range checks are made. Ids, counts, flags and positions are stored exactly as given, and
     * the last write wins.
     */
    private int mangaId;
    /**
     * Stored apart from showHot, so a count can be held while the hot flag stays false.
     */
    private int hotCount;
    private int promoteId;
    /**
     * The only field with a non-default start; setGravity overwrites it with any int, and nothing
     * restores CENTER.
     */
    private int gravity = Gravity.CENTER;
    /**
     * The newest and finished markers are ints, not booleans; any number is kept, and no values
     * are given meaning here.
     */
    private int mangaIsNewest;
    private int position;
    private int mangaIsOver;
    /**
     * showAdSign is an int flag too, unlike showHot and showTime, which are booleans.
     */
    private int showAdSign;
    /**
     * Set independently of promoteId, promoteTitle, promoteImage and promoteLogo; nothing ties the
     * skip type to which of those are filled.
     */
    private int promoteSkipType;

    /**
     * Initialised to false explicitly, the same value Java gives a boolean field by default.
     */
    private boolean showHot = false;
    private boolean addCoverMargin = false;
    private boolean showTime = false;

    public void setMangaId(int mangaId) {
        this.mangaId = mangaId;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSectionText(String sectionText) {
        this.sectionText = sectionText;
    }

    /**
     * Stored as given; nothing checks it against any list size.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public void setShowAdSign(int showAdSign) {
        this.showAdSign = showAdSign;
    }

    public void setShowHot(boolean showHot) {
        this.showHot = showHot;
    }

    public void setAddCoverMargin(boolean addCoverMargin) {
        this.addCoverMargin = addCoverMargin;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    public void setHotCount(int hotCount) {
        this.hotCount = hotCount;
    }

    public void setMangaIsNewest(int mangaIsNewest) {
        this.mangaIsNewest = mangaIsNewest;
    }

    public void setMangaIsOver(int mangaIsOver) {
        this.mangaIsOver = mangaIsOver;
    }

    public void setThemeTitle(String themeTitle) {
        this.themeTitle = themeTitle;
    }

    public void setPromoteId(int promoteId) {
        this.promoteId = promoteId;
    }

    public void setPromoteImage(String promoteImage) {
        this.promoteImage = promoteImage;
    }

    public void setPromoteLogo(String promoteLogo) {
        this.promoteLogo = promoteLogo;
    }

    public void setRouteParams(String routeParams) {
        this.routeParams = routeParams;
    }

    public void setRouteUrl(String routeUrl) {
        this.routeUrl = routeUrl;
    }

    public void setPromoteSkipType(int promoteSkipType) {
        this.promoteSkipType = promoteSkipType;
    }

    public void setPromoteTitle(String promoteTitle) {
        this.promoteTitle = promoteTitle;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setTimeText(String timeText) {
        this.timeText = timeText;
    }

    public String getAdSignUrl() {
        return adSignUrl;
    }

    public String getAuthor() {
        return author;
    }

    public int getMangaId() {
        return mangaId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getSectionText() {
        return sectionText;
    }

    public int getPosition() {
        return position;
    }

    public int getShowAdSign() {
        return showAdSign;
    }

    public int getHotCount() {
        return hotCount;
    }

    public int getMangaIsNewest() {
        return mangaIsNewest;
    }

    public int getMangaIsOver() {
        return mangaIsOver;
    }

    public String getThemeTitle() {
        return themeTitle;
    }

    public int getPromoteId() {
        return promoteId;
    }

    public String getPromoteImage() {
        return promoteImage;
    }

    public String getPromoteLogo() {
        return promoteLogo;
    }

    public String getRouteParams() {
        return routeParams;
    }

    public String getRouteUrl() {
        return routeUrl;
    }

    public int getPromoteSkipType() {
        return promoteSkipType;
    }

    public String getPromoteTitle() {
        return promoteTitle;
    }

    public int getGravity() {
        return gravity;
    }

    public String getTimeText() {
        return timeText;
    }

    public boolean isShowHot() {
        return showHot;
    }

    public boolean isAddCoverMargin() {
        return addCoverMargin;
    }

    public boolean isShowTime() {
        return showTime;
    }

    public void setAdSignUrl(String adSignUrl) {
        this.adSignUrl = adSignUrl;
    }

    public void setAuthor(String author) {
        this.author = author;
    }
}
