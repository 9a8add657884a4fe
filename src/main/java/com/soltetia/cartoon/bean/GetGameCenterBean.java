/*
 * Serializable game center result made of a list of banners and a list of themes. Each
 * GameHomeThemeBean carries a title string, an int type, an isMore flag and three separate lists
 * for games, hot gifts and hot clubs. Getters and setters store and return the references
 * unchanged.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GetGameCenterBean implements Serializable {

    private static final long serialVersionUID = -5114625778334590997L;
    private ArrayList<HomeBannerBean> banners;
    private ArrayList<GameHomeThemeBean> themes;

    public ArrayList<HomeBannerBean> getBanners() {
        return banners;
    }

    public ArrayList<GameHomeThemeBean> getThemes() {
        return themes;
    }

    public void setBanners(ArrayList<HomeBannerBean> banners) {
        this.banners = banners;
    }

    public void setThemes(ArrayList<GameHomeThemeBean> themes) {
        this.themes = themes;
    }

    /**
     * Static nested, so themes serialize without the outer object.
     */
    public static class GameHomeThemeBean implements Serializable {

        private static final long serialVersionUID = 7533559467014967523L;
        private String theme;
        /**
         * type is stored alongside all three lists, and nothing here decides which list goes with
         * which type. Any list that was never set stays null, so callers must check each one.
         */
        private int type;
        /**
         * An int flag that defaults to 0 and is stored unchecked.
         */
        private int isMore;
        private ArrayList<GameCommonItemBean> gameItems;
        private ArrayList<HotGiftItemBean> hotGiftItems;
        private ArrayList<HotClubBean> hotClubItems;

        public String getTheme() {
            return theme;
        }

        public int getType() {
            return type;
        }

        public int getIsMore() {
            return isMore;
        }

        public ArrayList<GameCommonItemBean> getGameItems() {
            return gameItems;
        }

        public ArrayList<HotGiftItemBean> getHotGiftItems() {
            return hotGiftItems;
        }

        public ArrayList<HotClubBean> getHotClubItems() {
            return hotClubItems;
        }

        public void setTheme(String theme) {
            this.theme = theme;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setIsMore(int isMore) {
            this.isMore = isMore;
        }

        public void setGameItems(ArrayList<GameCommonItemBean> gameItems) {
            this.gameItems = gameItems;
        }

        public void setHotGiftItems(ArrayList<HotGiftItemBean> hotGiftItems) {
            this.hotGiftItems = hotGiftItems;
        }

        public void setHotClubItems(ArrayList<HotClubBean> hotClubItems) {
            this.hotClubItems = hotClubItems;
        }
    }
}
