/*
 * Holds one recommended manga for display. It is filled either through setters or by copying a
 * MangaRecommendBean in the second constructor. String values from the bean go through
 * StringUtils.safeString, while the int values are copied as they are. The hotness icon pic is
 * never taken from the bean, so callers supply it through setPic after construction.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.MangaRecommendBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;

/**
 * 漫画推荐实体类
 */
public class MangaRecommendEntity implements Serializable{

	private static final long serialVersionUID = -4144506774268052591L;
	
	/** 漫画ID  */
	private int mangaId;
	/** 显示类型 */
	private int showType;
	/** 漫画名称  */
	private String mangaName;
	/** 漫画内容题材 */
	private String mangaTheme;
	/** 漫画作者 */
	private String mangaAuthor;
	/** 漫画封面url  */
	private String mangaCoverimageUrl;
	/** 漫画是否完结 */
	private int mangaIsOver;
	/** 热度等级图标 */
	private String pic;

	public MangaRecommendEntity(){}
	
	/**
	 * A null bean returns at once, leaving every field at its Java default: 0 for the ints and
	 * null for the strings, the same as the no-argument constructor; safeString is not applied in
	 * that case.
	 */
	public MangaRecommendEntity(MangaRecommendBean bean) {
		if(bean == null){
			return;
		}
		this.mangaId = bean.getMangaId();
		this.showType = bean.getShowType();
		this.mangaName = StringUtils.safeString(bean.getMangaName());
		this.mangaTheme = StringUtils.safeString(bean.getMangaTheme());
		this.mangaAuthor = StringUtils.safeString(bean.getMangaAuthor());
		this.mangaCoverimageUrl = StringUtils.safeString(bean.getMangaCoverimageUrl());
		this.mangaIsOver = bean.getMangaIsOver();
	}
	
	/** 漫画作者 */
	public String getMangaAuthor() {
		return mangaAuthor;
	}
	/** 漫画封面url */
	public String getMangaCoverimageUrl() {
		return mangaCoverimageUrl;
	}
	/** 漫画ID */
	public int getMangaId() {
		return mangaId;
	}
	/** 漫画是否完结 */
	public int getMangaIsOver() {
		return mangaIsOver;
	}
	/** 漫画名称 */
	public String getMangaName() {
		return mangaName;
	}
	/** 漫画内容题材 */
	public String getMangaTheme() {
		return mangaTheme;
	}
	/** 热度等级图标 */
	public String getPic() {
		return pic;
	}

	/** 显示类型 */
	public int getShowType() {
		return showType;
	}
	
	public void setMangaAuthor(String mangaAuthor) {
		this.mangaAuthor = mangaAuthor;
	}
	
	public void setMangaCoverimageUrl(String mangaCoverimageUrl) {
		this.mangaCoverimageUrl = mangaCoverimageUrl;
	}
	
	public void setMangaId(int mangaId) {
		this.mangaId = mangaId;
	}
	
	public void setMangaIsOver(int mangaIsOver) {
		this.mangaIsOver = mangaIsOver;
	}
	
	public void setMangaName(String mangaName) {
		this.mangaName = mangaName;
	}
	
	public void setMangaTheme(String mangaTheme) {
		this.mangaTheme = mangaTheme;
	}
	
	/**
	 * The only place pic gets a value; neither constructor touches it.
	 */
	public void setPic(String pic) {
		this.pic = pic;
	}
	
	public void setShowType(int showType) {
		this.showType = showType;
	}
}
