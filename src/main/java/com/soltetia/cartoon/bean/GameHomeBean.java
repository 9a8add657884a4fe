/*
 * Holds one game's home page: the game's own data, tags, watchers, related gifts, screenshots, its
 * club with a member count and posts, and recommended games. Every member is a plain accessor.
 * Lists are stored and returned by reference, so a caller that edits a returned list edits this
 * bean.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A game's home page.
 */
public class GameHomeBean implements Serializable {

    /**
     * Serializing needs WatcherBean, GameGiftItemBean, ScreenshotBean and RecommendedGiftBean to
     * be Serializable. The String, ArrayList and HashMap fields already are.
     */
    private static final long serialVersionUID = -8542951104920806945L;
    private String id;
    private String icon;
    private String name;
    private String cover;
    private String category;
    /**
     * joinNum and clubTotalMembers are separate ints, and neither is derived from watchers or
     * clubPosts.
     */
    private int joinNum;
    private String downPath;
    private String packageName;
    /**
     * customerServiceQQ and groupQQ are free text; nothing here checks their form.
     */
    private String customerServiceQQ;
    private String groupQQ;
    private ArrayList<String> tag;
    private ArrayList<WatcherBean> watchers;
    /**
     * Reuses GameGiftItemBean, the same type held by a gift record entry.
     */
    private ArrayList<GameGiftItemBean> relatedGifts;
    private ArrayList<ScreenshotBean> screenshots;
    private String intro;
    private String clubId;
    private String clubName;
    private int clubTotalMembers;
    /**
     * Each post is a map from String to String rather than a bean. Readers look values up by key
     * and get null for any key a map lacks; no keys are fixed here.
     */
    private ArrayList<HashMap<String, String>> clubPosts;
    /**
     * A list of RecommendedGiftBean that is null until set, not empty.
     */
    private ArrayList<RecommendedGiftBean> recommendedGame;

    public String getId() {
        return id;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getCategory() {
        return category;
    }

    public int getJoinNum() {
        return joinNum;
    }

    public String getDownPath() {
        return downPath;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getCustomerServiceQQ() {
        return customerServiceQQ;
    }

    public String getGroupQQ() {
        return groupQQ;
    }

    public ArrayList<String> getTag() {
        return tag;
    }

    public ArrayList<WatcherBean> getWatchers() {
        return watchers;
    }

    public ArrayList<GameGiftItemBean> getRelatedGifts() {
        return relatedGifts;
    }

    public ArrayList<ScreenshotBean> getScreenshots() {
        return screenshots;
    }

    public String getIntro() {
        return intro;
    }

    public String getClubId() {
        return clubId;
    }

    public String getClubName() {
        return clubName;
    }

    public int getClubTotalMembers() {
        return clubTotalMembers;
    }

    public ArrayList<HashMap<String, String>> getClubPosts() {
        return clubPosts;
    }

    public ArrayList<RecommendedGiftBean> getRecommendedGame() {
        return recommendedGame;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setJoinNum(int joinNum) {
        this.joinNum = joinNum;
    }

    public void setDownPath(String downPath) {
        this.downPath = downPath;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setCustomerServiceQQ(String customerServiceQQ) {
        this.customerServiceQQ = customerServiceQQ;
    }

    public void setGroupQQ(String groupQQ) {
        this.groupQQ = groupQQ;
    }

    public void setTag(ArrayList<String> tag) {
        this.tag = tag;
    }

    public void setWatchers(ArrayList<WatcherBean> watchers) {
        this.watchers = watchers;
    }

    public void setRelatedGifts(ArrayList<GameGiftItemBean> relatedGifts) {
        this.relatedGifts = relatedGifts;
    }

    public void setScreenshots(ArrayList<ScreenshotBean> screenshots) {
        this.screenshots = screenshots;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setClubId(String clubId) {
        this.clubId = clubId;
    }

    public void setClubName(String clubName) {
        this.clubName = clubName;
    }

    public void setClubTotalMembers(int clubTotalMembers) {
        this.clubTotalMembers = clubTotalMembers;
    }

    public void setClubPosts(ArrayList<HashMap<String, String>> clubPosts) {
        this.clubPosts = clubPosts;
    }

    public void setRecommendedGame(ArrayList<RecommendedGiftBean> recommendedGame) {
        this.recommendedGame = recommendedGame;
    }
}
