/*
 * Serves as the common base for home-screen list entries, holding an item type from
 * HomeModularAdapter.ITEM_TYPE and a few display fields behind plain getters and setters;
 * HomeHeadEntity extends it. Nothing is set at construction, so references start null and ints
 * start at 0.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.fragments.home.HomeModularAdapter;

import java.io.Serializable;

/**
 * 描述:主界面基类
 */

public class HomeBaseEntity implements Serializable {
	/**
	 * No serialVersionUID is declared, so the JVM computes one from the class shape, and adding or
	 * removing fields changes it for serialized instances.
	 */
	private HomeModularAdapter.ITEM_TYPE itemType;
	private int								  showMore;
	private String							  imageUrl;
	private String                            title;
	private String                            contentTv;
	private int                               skipType;
	private int                               id;
	private int								  mangaType;

	public String getContentTv() {
		return contentTv;
	}

	public int getId() {
		return id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public HomeModularAdapter.ITEM_TYPE getItemType() {
		return itemType;
	}

	public int getMangaType() {
		return mangaType;
	}

	public int getShowMore() {
		return showMore;
	}

	public int getSkipType() {
		return skipType;
	}

	public String getTitle() {
		return title;
	}

	public void setContentTv(String contentTv) {
		this.contentTv = contentTv;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setItemType(HomeModularAdapter.ITEM_TYPE itemType) {
		this.itemType = itemType;
	}

	public void setMangaType(int mangaType) {
		this.mangaType = mangaType;
	}

	public void setShowMore(int showMore) {
		this.showMore = showMore;
	}

	public void setSkipType(int skipType) {
		this.skipType = skipType;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
