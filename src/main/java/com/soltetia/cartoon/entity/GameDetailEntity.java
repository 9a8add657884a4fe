/*
 * Builds the data for a game's detail page from one GameHomeBean. Scalar strings are copied
 * through StringUtils.nullToEmpty and the join count is turned into text. Each nested bean list is
 * converted element by element into its entity type, keeping source order. For a non-null bean,
 * every list field is allocated before its loop, so the list getters return a list that may be
 * empty but is not null. For a null bean, or after the no-arg constructor, every field stays null.
 * GameDownloadEntity reads id, head, name, download path and package name from this object.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.GameGiftItemBean;
import com.soltetia.cartoon.bean.GameHomeBean;
import com.soltetia.cartoon.bean.RecommendedGiftBean;
import com.soltetia.cartoon.bean.ScreenshotBean;
import com.soltetia.cartoon.bean.WatcherBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 说明：游戏进入详情
 */

public class GameDetailEntity implements Serializable {

	private static final long serialVersionUID = 4814447172130769088L;
	private String gameId;// 游戏id
	private String gameHead;// 游戏头像
	private String gameName;// 游戏名称
	private String gameConver;// 游戏封面
	private String gameIntroduction;// 游戏简介
	private String gameJoinNum;// 游戏参与人数
	private String downPath;// 游戏下载地址
	private String packageName;// 游戏包名
	private List<String> gameTypeList;// 游戏类型列表
    private String customerServiceQQ;//游戏客服QQ号码
	private String groupQQ;//游戏客服QQ群号
	private List<WatcherEntity> watcherList;// 游戏观察者列表
	private List<GamePacketEntity> gamePacketList;// 礼包列表
	private List<MangaRecommendEntity> mangaRecommendList;// 游戏截图
	private String gameIntro;// 游戏攻略
	private String clubId;// 游戏圈Id
	private String gameCircleName;// 游戏圈名称
	private int gameCircleAddedPeople;// 游戏圈参与人数
	private List<PostBeanEntity> gameCirclePost;// 游戏圈帖子
	private List<GameRecommendEntity> gameRecommendList;// 推荐游戏列表

	/**
	 * Each assignment reads only from the bean and never from a field set earlier, so the steps
	 * can be reordered without changing the result.
	 */
	public GameDetailEntity(GameHomeBean bean) {
		if (null != bean) {
			this.gameId = StringUtils.nullToEmpty(bean.getId());
			this.gameHead = StringUtils.nullToEmpty(bean.getIcon());
			this.gameName = StringUtils.nullToEmpty(bean.getName());
			this.gameConver = StringUtils.nullToEmpty(bean.getCover());
			// gameIntroduction receives the bean's category. The bean's intro text goes to
			// gameIntro further down.
			this.gameIntroduction = StringUtils.nullToEmpty(bean.getCategory());
			// The int join count becomes text through StringUtils.toStringValue, so gameJoinNum is
			// a String here while GameCommonItemEntity keeps joinNum as an int.
			this.gameJoinNum = StringUtils.toStringValue(bean.getJoinNum());
			this.downPath = StringUtils.nullToEmpty(bean.getDownPath());
			this.packageName = StringUtils.nullToEmpty(bean.getPackageName());
			this.customerServiceQQ=StringUtils.nullToEmpty(bean.getCustomerServiceQQ());
			this.groupQQ = StringUtils.nullToEmpty(bean.getGroupQQ());

			// The list is created before the emptiness check, so it exists even when the bean has
			// no tags. Each tag is normalized on its own, so a null entry inside the list is
			// passed through nullToEmpty instead of being stored as is.
			this.gameTypeList = new ArrayList<>();
			if (!StringUtils.isEmpty(bean.getTag())) {
				for (String tag : bean.getTag()) {
					this.gameTypeList.add(StringUtils.nullToEmpty(tag));
				}
			}
			// One WatcherEntity is created per WatcherBean, added in the bean's order.
			this.watcherList = new ArrayList<>();
			if (!StringUtils.isEmpty(bean.getWatchers())) {
				for (WatcherBean watcher : bean.getWatchers()) {
					this.watcherList.add(new WatcherEntity(watcher));
				}
			}

			this.gamePacketList = new ArrayList<>();
			if (!StringUtils.isEmpty(bean.getRelatedGifts())) {
				for (GameGiftItemBean gift : bean.getRelatedGifts()) {
					// GamePacketEntity's constructor joins each gift's content list into one
					// comma-separated string.
					this.gamePacketList.add(new GamePacketEntity(gift));
				}
			}

			// This list holds screenshots, one MangaRecommendEntity per ScreenshotBean.
			this.mangaRecommendList = new ArrayList<>();
			if (!StringUtils.isEmpty(bean.getScreenshots())) {
				for (ScreenshotBean screenshot : bean.getScreenshots()) {
					MangaRecommendEntity entity = new MangaRecommendEntity();
					// The small picture is normalized and stored as the cover URL. The full
					// picture on the next line is passed as returned, null included.
					entity.setMangaCoverimageUrl(StringUtils.nullToEmpty(screenshot.getSmallPic()));
					entity.setPic(screenshot.getPic());
					this.mangaRecommendList.add(entity);
				}
			}

			this.gameIntro = StringUtils.nullToEmpty(bean.getIntro());
			this.clubId = StringUtils.nullToEmpty(bean.getClubId());
			this.gameCircleName = StringUtils.nullToEmpty(bean.getClubName());
			// The member count is an int and is copied unchanged.
			this.gameCircleAddedPeople = bean.getClubTotalMembers();
			this.gameCirclePost = new ArrayList<>();
			if (!StringUtils.isEmpty(bean.getClubPosts())) {
				// Each post arrives as a map, and only the keys postId and postName are read. A
				// missing key makes HashMap.get return null, and that null is stored as is in the
				// PostBeanEntity.
				for (HashMap<String, String> post : bean.getClubPosts()) {
					PostBeanEntity entity = new PostBeanEntity();
					entity.setId(post.get("postId"));
					entity.setContent(post.get("postName"));
					this.gameCirclePost.add(entity);
				}
			}

			this.gameRecommendList = new ArrayList<>();
			if (!StringUtils.isEmpty(bean.getRecommendedGame())) {
				for (RecommendedGiftBean recommended : bean.getRecommendedGame()) {
					// Recommended games arrive as RecommendedGiftBean items and are converted one
					// by one by GameRecommendEntity.
					this.gameRecommendList.add(new GameRecommendEntity(recommended));
				}
			}
		}
	}

    public String getClubId() {
		return clubId;
	}

    public String getCustomerServiceQQ() {
        return customerServiceQQ;
    }

    public String getDownPath() {
        return downPath;
    }

	public int getGameCircleAddedPeople() {
		return gameCircleAddedPeople;
	}

	public String getGameCircleName() {
		return gameCircleName;
	}

	/**
	 * Returns the stored list itself, so a caller that adds or removes posts changes this object's
	 * state.
	 */
	public List<PostBeanEntity> getGameCirclePost() {
		return gameCirclePost;
	}

	public String getGameConver() {
		return gameConver;
	}

	public String getGameHead() {
		return gameHead;
	}

	public String getGameId() {
		return gameId;
	}

	public String getGameIntro() {
		return gameIntro;
	}

	public String getGameIntroduction() {
		return gameIntroduction;
	}

	public String getGameJoinNum() {
		return gameJoinNum;
	}

	public String getGameName() {
		return gameName;
	}

	public List<GamePacketEntity> getGamePacketList() {
		return gamePacketList;
	}

	public List<GameRecommendEntity> getGameRecommendList() {
		return gameRecommendList;
	}

	public List<String> getGameTypeList() {
		return gameTypeList;
	}

	public String getGroupQQ() {
		return groupQQ;
	}

	public List<MangaRecommendEntity> getMangaRecommendList() {
		return mangaRecommendList;
	}

	public String getPackageName() {
		return packageName;
	}

	public List<WatcherEntity> getWatcherList() {
		return watcherList;
	}
	public void setClubId(String clubId) {
		this.clubId = clubId;
	}

    public void setCustomerServiceQQ(String customerServiceQQ) {
        this.customerServiceQQ = customerServiceQQ;
    }

    public void setDownPath(String downPath) {
        this.downPath = downPath;
    }

    public void setGameCircleAddedPeople(int gameCircleAddedPeople) {
		this.gameCircleAddedPeople = gameCircleAddedPeople;
	}

	public void setGameCircleName(String gameCircleName) {
		this.gameCircleName = gameCircleName;
	}

	public void setGameCirclePost(List<PostBeanEntity> gameCirclePost) {
		this.gameCirclePost = gameCirclePost;
	}

	public void setGameConver(String gameConver) {
		this.gameConver = gameConver;
	}

	public void setGameHead(String gameHead) {
		this.gameHead = gameHead;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public void setGameIntro(String gameIntro) {
		this.gameIntro = gameIntro;
	}

	public void setGameIntroduction(String gameIntroduction) {
		this.gameIntroduction = gameIntroduction;
	}

	public void setGameJoinNum(String gameJoinNum) {
		this.gameJoinNum = gameJoinNum;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public void setGamePacketList(List<GamePacketEntity> gamePacketList) {
		this.gamePacketList = gamePacketList;
	}

	public void setGameRecommendList(List<GameRecommendEntity> gameRecommendList) {
		this.gameRecommendList = gameRecommendList;
	}

	public void setGameTypeList(List<String> gameTypeList) {
		this.gameTypeList = gameTypeList;
	}

	public void setGroupQQ(String groupQQ) {
        this.groupQQ = groupQQ;
    }

	public void setMangaRecommendList(List<MangaRecommendEntity> mangaRecommendList) {
		this.mangaRecommendList = mangaRecommendList;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setWatcherList(List<WatcherEntity> watcherList) {
		this.watcherList = watcherList;
	}

	/**
	 * Unlike the bean constructor, this leaves every field null, including all the lists, so
	 * callers must set them before iterating.
	 */
	public GameDetailEntity() {

	}
}
