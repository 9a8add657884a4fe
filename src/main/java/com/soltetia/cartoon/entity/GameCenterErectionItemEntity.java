/*
 * Serves as one row type that the game center reuses for many kinds of item: recommended gift
 * games, banner and theme blocks, common game entries, hot clubs, gift details and download
 * entries. Each constructor reads a single source type and fills only the fields that source maps
 * to, so which getters hold data depends on the constructor used, and the rest keep null, 0 or
 * false. Nested lists are built by wrapping every source element in its own entity, in source
 * order. State that no source supplies is written afterwards through the setters.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.GameCommonItemBean;
import com.soltetia.cartoon.bean.GameGiftDetailsBean;
import com.soltetia.cartoon.bean.GameGiftItemBean;
import com.soltetia.cartoon.bean.GetGameCenterBean;
import com.soltetia.cartoon.bean.HomeBannerBean;
import com.soltetia.cartoon.bean.HotClubBean;
import com.soltetia.cartoon.bean.HotGiftItemBean;
import com.soltetia.cartoon.bean.RecommendedGiftBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GameCenterErectionItemEntity implements Serializable {

    private static final long serialVersionUID = 4778748692670676689L;
    /**
     * Of these lists only packetList, hotGiftItems, gameBannerEntityList and
     * gameHomeThemeEntityList are filled by constructors, and each stays null when
     * StringUtils.isNullOrEmpty accepts the source list; gameItems and hotClubItems are set only
     * via their setters.
     */
    private List<GameCommonItemEntity> gameItems;
    private List<GameHotClubEntity> hotClubItems;
    private List<GameHotGiftItemEntity> hotGiftItems;
    private List<GameBannerEntity> gameBannerEntityList;
    private List<GameHomeThemeEntity> gameHomeThemeEntityList;
    private List<GamePacketEntity> packetList;
    /**
     * itemName, itemMore and lineControl are set only through setters, except that the HotClubBean
     * constructor writes itemMore as false.
     */
    private String itemName;
    private boolean itemMore;
    private int lineControl;

    /**
     * A string code rather than an int; the HotClubBean constructor sets it to "2" and no other
     * constructor touches it, so other rows keep null.
     */
    private String type;
    private String gameId;
    private String gameName;
    private String gameHeadIcon;
    private String gameIntroduction;
    private int gamePeopleNum;
    /**
     * Holds the tag list returned by the source itself, with no copy made here, and stays null
     * when that list is null or empty.
     */
    private List<String> gameType;
    private String downPath;
    private String packName;

    private String giftId;
    private String giftName;
    private String giftSurplus;
    /**
     * Like gameType, taken from the gift details bean without a copy here and left null for a null
     * or empty list.
     */
    private ArrayList<String> giftContent;
    private String giftInstructions;
    private String giftStartDate;
    /**
     * Holds the string from getGiftExpiryDate of the gift details bean.
     */
    private String giftPeriod;

    private int jumpType;
    private String jumpUrl;

    private String label;    // 游戏标签
    /**
     * A string rather than a boolean; only the GameCommonItemEntity constructor copies it, and the
     * GameCommonItemBean constructor does not set it.
     */
    private String apkIsInstalled; // 游戏是否安装过

    /**
     * Filled only by the HotClubBean constructor, from getMessageNum.
     */
    private int gameCircleNum;
    /**
     * recommendGame, addCircleName and addCircleNum are not filled by any constructor; they come
     * only from setIsRecommendGame, setAddCircleName and setAddCircleNum.
     */
    private boolean recommendGame;         //同好会是否推荐
    private String addCircleName;          //申请同好会成员名字
    private int addCircleNum;              //申请同好会成员数量

    //以下为下载
    private long fileLength;
    private long downloadFileLength;
    private boolean download;              // 是否是下载 item
    private boolean downloadStop;          // 是否暂停下载
    /**
     * Both install flags default to false and change only through setIsInstalledRefresh and
     * setIsInstalledNoteClean.
     */
    private boolean installedRefresh;      // 是否刷新已安装游戏广播
    private boolean installedNoteClean;    // 是否更新安装已安装的 主界面和下载界面
    /**
     * Copied only from GameDownloadEntity; no range is enforced here, so whatever int the download
     * entity holds is stored.
     */
    private int downloadProgress;

    public GameCenterErectionItemEntity() {

    }

    /**
     * Recommended gift form: copies game identity, intro, icon, join count and jump target, and
     * turns each GameGiftItemBean into a GamePacketEntity. The tag list and packet list are set
     * only when StringUtils.isNullOrEmpty returns false for them, and a null bean leaves every
     * field at its default.
     */
    public GameCenterErectionItemEntity(RecommendedGiftBean recommendedGiftBean) {
        if (recommendedGiftBean == null) return;
        this.gameId = StringUtils.emptyIfNull(recommendedGiftBean.getId());
        this.gameName = StringUtils.emptyIfNull(recommendedGiftBean.getName());
        this.gameIntroduction = StringUtils.emptyIfNull(recommendedGiftBean.getIntro());
        if (!StringUtils.isNullOrEmpty(recommendedGiftBean.getTag())) {
            this.gameType = recommendedGiftBean.getTag();
        }
        this.gameHeadIcon = StringUtils.emptyIfNull(recommendedGiftBean.getIcon());
        this.gamePeopleNum = recommendedGiftBean.getJoinNum();
        if (!StringUtils.isNullOrEmpty(recommendedGiftBean.getGameGiftItems())) {
            // A new list is made on each call, so packetList is never the bean's own list; three
            // gift items give three GamePacketEntity objects in the same order.
            this.packetList = new ArrayList<>();
            for (GameGiftItemBean gamePacketBean : recommendedGiftBean.getGameGiftItems()) {
                this.packetList.add(new GamePacketEntity(gamePacketBean));
            }
        }
        this.jumpType = recommendedGiftBean.getJumpType();
        this.jumpUrl = StringUtils.emptyIfNull(recommendedGiftBean.getJumpUrl());
    }

    /**
     * Game center form: fills only the banner and theme lists, wrapping each HomeBannerBean as a
     * GameBannerEntity and each GameHomeThemeBean as a GameHomeThemeEntity, while all game, gift
     * and download fields stay unset.
     */
    public GameCenterErectionItemEntity(GetGameCenterBean getGameCenterBean) {
        if (!StringUtils.isNullOrEmpty(getGameCenterBean.getBanners())) {
            this.gameBannerEntityList = new ArrayList<>();
            for (HomeBannerBean homeBannerBean : getGameCenterBean.getBanners()) {
                this.gameBannerEntityList.add(new GameBannerEntity(homeBannerBean));
            }
        }
        if (!StringUtils.isNullOrEmpty(getGameCenterBean.getThemes())) {
            this.gameHomeThemeEntityList = new ArrayList<>();
            for (GetGameCenterBean.GameHomeThemeBean themeBean : getGameCenterBean.getThemes()) {
                this.gameHomeThemeEntityList.add(new GameHomeThemeEntity(themeBean));
            }
        }
    }

    /**
     * Rebuilds a row from an existing GameCommonItemEntity, copying id, name, icon, intro, join
     * count, tags, label, download path, package name, install marker and jump target; download
     * state and gift fields are not carried over.
     */
    public GameCenterErectionItemEntity(GameCommonItemEntity gameCommonItemEntity) {
        if (gameCommonItemEntity == null) return;
        this.gameId = StringUtils.emptyIfNull(gameCommonItemEntity.getId());
        this.gameName = StringUtils.emptyIfNull(gameCommonItemEntity.getName());
        this.gameHeadIcon = StringUtils.emptyIfNull(gameCommonItemEntity.getIcon());
        this.gameIntroduction = StringUtils.emptyIfNull(gameCommonItemEntity.getIntro());
        this.gamePeopleNum = gameCommonItemEntity.getJoinNum();
        if (!StringUtils.isNullOrEmpty(gameCommonItemEntity.getTag())) {
            this.gameType = gameCommonItemEntity.getTag();
        }
        this.label = StringUtils.emptyIfNull(gameCommonItemEntity.getLabel());
        this.downPath = StringUtils.emptyIfNull(gameCommonItemEntity.getDownPath());
        this.packName = StringUtils.emptyIfNull(gameCommonItemEntity.getPackageName());
        this.apkIsInstalled = StringUtils.emptyIfNull(gameCommonItemEntity.getApkIsInstalled());
        this.jumpType = gameCommonItemEntity.getJumpType();
        this.jumpUrl = StringUtils.emptyIfNull(gameCommonItemEntity.getJumpUrl());
    }

    /**
     * Same mapping as the entity form above but read from GameCommonItemBean, without
     * apkIsInstalled, which stays null.
     */
    public GameCenterErectionItemEntity(GameCommonItemBean gameCommonItemBean) {
        if (gameCommonItemBean == null) return;
        this.gameId = StringUtils.emptyIfNull(gameCommonItemBean.getId());
        this.gameHeadIcon = StringUtils.emptyIfNull(gameCommonItemBean.getIcon());
        this.gameIntroduction = StringUtils.emptyIfNull(gameCommonItemBean.getIntro());
        this.gameName = StringUtils.emptyIfNull(gameCommonItemBean.getName());
        this.gamePeopleNum = gameCommonItemBean.getJoinNum();
        if (!StringUtils.isNullOrEmpty(gameCommonItemBean.getTag())) {
            this.gameType = gameCommonItemBean.getTag();
        }
        this.label = StringUtils.emptyIfNull(gameCommonItemBean.getLabel());
        this.downPath = StringUtils.emptyIfNull(gameCommonItemBean.getDownPath());
        this.packName = StringUtils.emptyIfNull(gameCommonItemBean.getPackageName());
        this.jumpType = gameCommonItemBean.getJumpType();
        this.jumpUrl = StringUtils.emptyIfNull(gameCommonItemBean.getJumpUrl());
    }

    /**
     * Hot club form: the club's message count goes into gameCircleNum and its name, icon, intro
     * and id reuse the game fields, so a club row is told apart by type "2" rather than by
     * separate club fields.
     */
    public GameCenterErectionItemEntity(HotClubBean hotClubBean) {
        if (hotClubBean == null) return;
        this.itemMore = false;
        this.type = "2";
        this.gameCircleNum = hotClubBean.getMessageNum();
        this.gameName = StringUtils.emptyIfNull(hotClubBean.getName());
        this.gameHeadIcon = StringUtils.emptyIfNull(hotClubBean.getIcon());
        this.gameIntroduction = StringUtils.emptyIfNull(hotClubBean.getIntro());
        this.gameId = StringUtils.emptyIfNull(hotClubBean.getId());
    }

    /**
     * Gift details form, the widest mapping: game identity, download path and package name, the
     * gift's id, name, remaining count text, content list, instructions and dates, plus the hot
     * gift list wrapped as GameHotGiftItemEntity objects.
     */
    public GameCenterErectionItemEntity(GameGiftDetailsBean gameGiftDetailsBean) {
        if (gameGiftDetailsBean == null) return;
        this.gameId = StringUtils.emptyIfNull(gameGiftDetailsBean.getId());
        this.gameHeadIcon = StringUtils.emptyIfNull(gameGiftDetailsBean.getIcon());
        this.gameName = StringUtils.emptyIfNull(gameGiftDetailsBean.getName());
        this.gameIntroduction = StringUtils.emptyIfNull(gameGiftDetailsBean.getIntro());
        if (!StringUtils.isNullOrEmpty(gameGiftDetailsBean.getTag())) {
            this.gameType = gameGiftDetailsBean.getTag();
        }
        this.gamePeopleNum = gameGiftDetailsBean.getJoinNum();
        this.downPath = StringUtils.emptyIfNull(gameGiftDetailsBean.getDownPath());
        this.packName = StringUtils.emptyIfNull(gameGiftDetailsBean.getPackageName());
        this.giftId = StringUtils.emptyIfNull(gameGiftDetailsBean.getGiftId());
        this.giftName = StringUtils.emptyIfNull(gameGiftDetailsBean.getGiftName());
        this.giftSurplus = StringUtils.emptyIfNull(gameGiftDetailsBean.getGiftSurplus());
        if (!StringUtils.isNullOrEmpty(gameGiftDetailsBean.getGiftContent())) {
            this.giftContent = gameGiftDetailsBean.getGiftContent();
        }
        this.giftInstructions = StringUtils.emptyIfNull(gameGiftDetailsBean.getGiftInstructions());
        // As with packets, hotGiftItems is a fresh list here and stays null when the source list
        // is null or empty.
        if (!StringUtils.isNullOrEmpty(gameGiftDetailsBean.getHotGiftItems())) {
            this.hotGiftItems = new ArrayList<>();
            for (HotGiftItemBean hotGiftItemBean : gameGiftDetailsBean.getHotGiftItems()) {
                this.hotGiftItems.add(new GameHotGiftItemEntity(hotGiftItemBean));
            }
        }
        this.giftStartDate = StringUtils.emptyIfNull(gameGiftDetailsBean.getGiftStartDate());
        this.giftPeriod = StringUtils.emptyIfNull(gameGiftDetailsBean.getGiftExpiryDate());
    }

    /**
     * Download form: carries over only identity, download path, package name and the download,
     * pause and progress state, so a row rebuilt here has no icon, intro or tags.
     */
    public GameCenterErectionItemEntity(GameDownloadEntity gameDownloadEntity) {
        if (gameDownloadEntity == null) return;
        this.gameId = StringUtils.emptyIfNull(gameDownloadEntity.getGameId());
        this.gameName = StringUtils.emptyIfNull(gameDownloadEntity.getGameName());
        this.downPath = StringUtils.emptyIfNull(gameDownloadEntity.getDownPath());
        this.packName = StringUtils.emptyIfNull(gameDownloadEntity.getPackageName());
        this.download = gameDownloadEntity.isDownload();
        this.downloadStop = gameDownloadEntity.isDownloadStop();
        this.downloadProgress = gameDownloadEntity.getDownloadProgress();
    }

    public String getAddCircleName() {
        return addCircleName;
    }

    public int getAddCircleNum() {
        return addCircleNum;
    }

    public String getApkIsInstalled() {
        return apkIsInstalled;
    }

    public String getDownPath() {
        return downPath;
    }

    public long getDownloadFileLength() {
        return downloadFileLength;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public long getFileLength() {
        return fileLength;
    }

    public List<GameBannerEntity> getGameBannerEntityList() {
        return gameBannerEntityList;
    }

    public int getGameCircleNum() {
        return gameCircleNum;
    }

    public String getGameHeadIcon() {
        return gameHeadIcon;
    }

    public List<GameHomeThemeEntity> getGameHomeThemeEntityList() {
        return gameHomeThemeEntityList;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameIntroduction() {
        return gameIntroduction;
    }

    public List<GameCommonItemEntity> getGameItems() {
        return gameItems;
    }

    public String getGameName() {
        return gameName;
    }

    public int getGamePeopleNum() {
        return gamePeopleNum;
    }

    public List<String> getGameType() {
        return gameType;
    }

    public ArrayList<String> getGiftContent() {
        return giftContent;
    }

    public String getGiftId() {
        return giftId;
    }

    public String getGiftInstructions() {
        return giftInstructions;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getGiftPeriod() {
        return giftPeriod;
    }

    public String getGiftStartDate() {
        return giftStartDate;
    }

    public String getGiftSurplus() {
        return giftSurplus;
    }

    public List<GameHotClubEntity> getHotClubItems() {
        return hotClubItems;
    }

    public List<GameHotGiftItemEntity> getHotGiftItems() {
        return hotGiftItems;
    }

    public String getItemName() {
        return itemName;
    }

    public int getJumpType() {
        return jumpType;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getLabel() {
        return label;
    }

    public int getLineControl() {
        return lineControl;
    }

    public String getPackName() {
        return packName;
    }

    public List<GamePacketEntity> getPacketList() {
        return packetList;
    }

    public String getType() {
        return type;
    }

    public boolean isDownload() {
        return download;
    }

    public boolean isDownloadStop() {
        return downloadStop;
    }

    public boolean isInstalledNoteClean() {
        return installedNoteClean;
    }

    public boolean isInstalledRefresh() {
        return installedRefresh;
    }

    public boolean isItemMore() {
        return itemMore;
    }

    public boolean isRecommendGame() {
        return recommendGame;
    }

    public void setAddCircleName(String addCircleName) {
        this.addCircleName = addCircleName;
    }

    public void setAddCircleNum(int addCircleNum) {
        this.addCircleNum = addCircleNum;
    }

    public void setApkIsInstalled(String apkIsInstalled) {
        this.apkIsInstalled = apkIsInstalled;
    }

    public void setDownPath(String downPath) {
        this.downPath = downPath;
    }

    public void setDownloadFileLength(long downloadFileLength) {
        this.downloadFileLength = downloadFileLength;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public void setGameBannerEntityList(List<GameBannerEntity> gameBannerEntityList) {
        this.gameBannerEntityList = gameBannerEntityList;
    }

    public void setGameCircleNum(int gameCircleNum) {
        this.gameCircleNum = gameCircleNum;
    }

    public void setGameHeadIcon(String gameHeadIcon) {
        this.gameHeadIcon = gameHeadIcon;
    }

    public void setGameHomeThemeEntityList(List<GameHomeThemeEntity> gameHomeThemeEntityList) {
        this.gameHomeThemeEntityList = gameHomeThemeEntityList;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setGameIntroduction(String gameIntroduction) {
        this.gameIntroduction = gameIntroduction;
    }

    public void setGameItems(List<GameCommonItemEntity> gameItems) {
        this.gameItems = gameItems;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setGamePeopleNum(int gamePeopleNum) {
        this.gamePeopleNum = gamePeopleNum;
    }

    public void setGameType(List<String> gameType) {
        this.gameType = gameType;
    }

    public void setGiftContent(ArrayList<String> giftContent) {
        this.giftContent = giftContent;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public void setGiftInstructions(String giftInstructions) {
        this.giftInstructions = giftInstructions;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public void setGiftPeriod(String giftPeriod) {
        this.giftPeriod = giftPeriod;
    }

    public void setGiftStartDate(String giftStartDate) {
        this.giftStartDate = giftStartDate;
    }

    public void setGiftSurplus(String giftSurplus) {
        this.giftSurplus = giftSurplus;
    }

    public void setHotClubItems(List<GameHotClubEntity> hotClubItems) {
        this.hotClubItems = hotClubItems;
    }

    public void setHotGiftItems(List<GameHotGiftItemEntity> hotGiftItems) {
        this.hotGiftItems = hotGiftItems;
    }

    /**
     * Boolean setters use the setIs prefix while the matching getters are isDownload,
     * isDownloadStop and so on, so calls must use these exact names.
     */
    public void setIsDownload(boolean download) {
        this.download = download;
    }

    public void setIsDownloadStop(boolean downloadStop) {
        this.downloadStop = downloadStop;
    }

    public void setIsInstalledNoteClean(boolean installedNoteClean) {
        this.installedNoteClean = installedNoteClean;
    }

    public void setIsInstalledRefresh(boolean installedRefresh) {
        this.installedRefresh = installedRefresh;
    }

    public void setIsItemMore(boolean itemMore) {
        this.itemMore = itemMore;
    }

    public void setIsRecommendGame(boolean recommendGame) {
        this.recommendGame = recommendGame;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLineControl(int lineControl) {
        this.lineControl = lineControl;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public void setPacketList(List<GamePacketEntity> packetList) {
        this.packetList = packetList;
    }

    public void setType(String type) {
        this.type = type;
    }

}
