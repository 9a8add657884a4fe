/*
 * Turns one GameHomeThemeBean section of the game center response into a theme block. The block
 * holds a title, a type, an isMore value and up to three converted item lists: games, hot gifts
 * and hot clubs. Each list is allocated only when its source list is non-empty, so getters return
 * null for any section the server left empty, and callers must check for null before iterating.
 * Items are converted through the bean constructors of GameCommonItemEntity, GameHotGiftItemEntity
 * and GameHotClubEntity.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.GameCommonItemBean;
import com.soltetia.cartoon.bean.GetGameCenterBean;
import com.soltetia.cartoon.bean.HotClubBean;
import com.soltetia.cartoon.bean.HotGiftItemBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 主题实体，使用isMore区分是否需要更多
 */
public class GameHomeThemeEntity implements Serializable {

	private static final long serialVersionUID = -2565476249738758617L;
	private String theme = "";// 主题标题
	private int type;// 主题类型
	private ArrayList<GameCommonItemEntity> gameItems;// 游戏信息列表
	private ArrayList<GameHotGiftItemEntity> hotGiftItems;// 热门礼包列表
	private ArrayList<GameHotClubEntity> hotClubItems;// 热门游戏俱乐部列表

	/**
	 * Public, and also reachable through getIsMore and setIsMore. The int is copied from the bean
	 * as is, with no conversion to boolean.
	 */
	public int isMore;//是否需要更多

    public int getIsMore() {
        return isMore;
    }

    /**
     * type and isMore are copied unchanged. Each list keeps the source order, and the title is
     * normalized through nullToEmpty so it is never null for a non-null bean.
     */
    public GameHomeThemeEntity(GetGameCenterBean.GameHomeThemeBean themeBean) {
		if (null != themeBean) {
			this.type = themeBean.getType();
			this.isMore = themeBean.getIsMore();
			if (!StringUtils.isEmpty(themeBean.getGameItems())) {
				gameItems = new ArrayList<GameCommonItemEntity>();
				for (GameCommonItemBean gameItem : themeBean.getGameItems()) {
					gameItems.add(new GameCommonItemEntity(gameItem));
				}
			}

			if (!StringUtils.isEmpty(themeBean.getHotGiftItems())) {
				hotGiftItems = new ArrayList<>();
				for (HotGiftItemBean giftItem : themeBean.getHotGiftItems()) {
					hotGiftItems.add(new GameHotGiftItemEntity(giftItem));
				}
			}

			if (!StringUtils.isEmpty(themeBean.getHotClubItems())) {
				hotClubItems = new ArrayList<>();
				for (HotClubBean clubItem : themeBean.getHotClubItems()) {
					hotClubItems.add(new GameHotClubEntity(clubItem));
				}
			}
			this.theme = StringUtils.nullToEmpty(themeBean.getTheme());
		}
	}


	public ArrayList<GameCommonItemEntity> getGameItems() {
		return gameItems;
	}

	public ArrayList<GameHotClubEntity> getHotClubItems() {
		return hotClubItems;
	}


	public ArrayList<GameHotGiftItemEntity> getHotGiftItems() {
		return hotGiftItems;
	}

	public String getTheme() {
		return theme;
	}

	public int getType() {
		return type;
	}

	public void setGameItems(ArrayList<GameCommonItemEntity> gameItems) {
		this.gameItems = gameItems;
	}

	public void setHotClubItems(ArrayList<GameHotClubEntity> hotClubItems) {
		this.hotClubItems = hotClubItems;
	}

	public void setHotGiftItems(ArrayList<GameHotGiftItemEntity> hotGiftItems) {
		this.hotGiftItems = hotGiftItems;
	}

	public void setIsMore(int isMore) {
		this.isMore = isMore;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Leaves theme at its initializer, type and isMore at 0, and all three lists null.
	 */
	public GameHomeThemeEntity() {

	}
}
