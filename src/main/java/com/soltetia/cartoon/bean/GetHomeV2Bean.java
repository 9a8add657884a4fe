/*
 * Carries the newer home page layout in one serializable object: top banners, a banner ad, the
 * menu rows, notices and a list of sections. The four nested static classes describe one banner,
 * one menu entry, one notice and one section, and each is Serializable, so the whole tree can be
 * written out together. Every field is set and read only through its plain setter and getter, with
 * no checks. Reference fields therefore start null and int fields start 0 until they are set.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The home page: banners, menus, notices and the page's sections. layoutType 1 adds the VIP
 * menu row.
 */
public class GetHomeV2Bean implements Serializable {

    /**
     * The serialVersionUID must stay the same so that objects serialized earlier still read back
     * into this class; changing it makes their deserialization fail with InvalidClassException.
     */
    private static final long serialVersionUID = 6100251537956023864L;
    private ArrayList<Banner> banners;
    private BannerAdBean bannerAd;
    private ArrayList<Menu> menus;
    private ArrayList<Notice> notices;
    /**
     * Being an int, it reads 0 until set, so a bean that was never given a layout type does not
     * count as layout 1.
     */
    private int layoutType;
    /**
     * Shares the Menu type with menus, so a VIP entry carries the same title, icon, skip type and
     * target fields as an ordinary menu entry.
     */
    private ArrayList<Menu> vipMenus;
    /**
     * Each Sections entry carries a type number plus one holder for each kind of section. Nothing
     * in this class ties the type to which holder is set, so check a holder for null before using
     * it.
     */
    private ArrayList<Sections> sections;

    public ArrayList<Banner> getBanners() {
        return banners;
    }

    public BannerAdBean getBannerAd() {
        return bannerAd;
    }

    public ArrayList<Menu> getMenus() {
        return menus;
    }

    public ArrayList<Notice> getNotices() {
        return notices;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public ArrayList<Menu> getVipMenus() {
        return vipMenus;
    }

    public ArrayList<Sections> getSections() {
        return sections;
    }

    public void setBanners(ArrayList<Banner> banners) {
        this.banners = banners;
    }

    public void setBannerAd(BannerAdBean bannerAd) {
        this.bannerAd = bannerAd;
    }

    public void setMenus(ArrayList<Menu> menus) {
        this.menus = menus;
    }

    public void setNotices(ArrayList<Notice> notices) {
        this.notices = notices;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public void setVipMenus(ArrayList<Menu> vipMenus) {
        this.vipMenus = vipMenus;
    }

    public void setSections(ArrayList<Sections> sections) {
        this.sections = sections;
    }

    /**
     * One banner slide: an id, a title, the image address and how long it shows.
     */
    public static class Banner implements Serializable {

        private static final long serialVersionUID = 6163279314807727545L;
        private int id;
        private String title;
        private String imgUrl;
        /**
         * An int, so it holds at most 2,147,483,647, which is about 24.8 days in milliseconds; it
         * reads 0 if never set.
         */
        private int showDurationMillisecond;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public int getShowDurationMillisecond() {
            return showDurationMillisecond;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setShowDurationMillisecond(int showDurationMillisecond) {
            this.showDurationMillisecond = showDurationMillisecond;
        }
    }

    /**
     * One menu entry, used both for menus and for vipMenus. The class keeps skipType, browserUrl,
     * routeUrl and routeParams side by side and picks none of them as the target.
     */
    public static class Menu implements Serializable {

        private static final long serialVersionUID = -262524723062650985L;
        private String title;
        private String icon;
        private int skipType;
        private String browserUrl;
        private String routeUrl;
        /**
         * Kept as one unparsed string; any structure in it is left to the code that reads it.
         */
        private String routeParams;

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }

        public int getSkipType() {
            return skipType;
        }

        public String getBrowserUrl() {
            return browserUrl;
        }

        public String getRouteUrl() {
            return routeUrl;
        }

        public String getRouteParams() {
            return routeParams;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setSkipType(int skipType) {
            this.skipType = skipType;
        }

        public void setBrowserUrl(String browserUrl) {
            this.browserUrl = browserUrl;
        }

        public void setRouteUrl(String routeUrl) {
            this.routeUrl = routeUrl;
        }

        public void setRouteParams(String routeParams) {
            this.routeParams = routeParams;
        }
    }

    /**
     * One notice line: a title and the url it points to, both null until set.
     */
    public static class Notice implements Serializable {

        private static final long serialVersionUID = -6788234383709114481L;
        private String title;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * One section of the home page. The type field is a plain int, so a number outside the listed
     * ones, or 0 when unset, is stored without complaint.
     */
    public static class Sections implements Serializable {

        private static final long serialVersionUID = -7495838781749403414L;
        private int id;
        /**
         * 1 manga section, 2 topic section, 4 book list section, 5 rank sections.
         */
        private int type;
        private ModularMangaSectionBean mangaSection;
        private ModularTopicSectionBean topicSection;
        private ModularBookListSectionBean booklistSection;
        /**
         * A list, unlike the three single holders above, so one section can carry several rank
         * sections; this matches the plural rank case in the type note.
         */
        private ArrayList<ModularCrRankSectionBean> rankSections;

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public ModularMangaSectionBean getMangaSection() {
            return mangaSection;
        }

        public ModularTopicSectionBean getTopicSection() {
            return topicSection;
        }

        public ModularBookListSectionBean getBooklistSection() {
            return booklistSection;
        }

        public ArrayList<ModularCrRankSectionBean> getRankSections() {
            return rankSections;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setMangaSection(ModularMangaSectionBean mangaSection) {
            this.mangaSection = mangaSection;
        }

        public void setTopicSection(ModularTopicSectionBean topicSection) {
            this.topicSection = topicSection;
        }

        public void setBooklistSection(ModularBookListSectionBean booklistSection) {
            this.booklistSection = booklistSection;
        }

        public void setRankSections(ArrayList<ModularCrRankSectionBean> rankSections) {
            this.rankSections = rankSections;
        }
    }
}
