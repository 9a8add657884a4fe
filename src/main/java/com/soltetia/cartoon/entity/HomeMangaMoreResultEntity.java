/*
 * Holds one manga entry converted from a HomeMangaMoreResultBean; the constructor copies the
 * bean's fields once, and the getters and setters only read and write them. The constructor never
 * fills ad or viewType, which change only through setAd and setViewType, so an entity built from a
 * bean has a null ad and a viewType of 0 until a caller sets them.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.HomeMangaMoreResultBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;

/**
 * 主界面漫画实体
 */
public class HomeMangaMoreResultEntity implements Serializable {
	private static final long serialVersionUID = -7157684607951063585L;
	/**
	 * mangaLogoType, mangaIsNewest, mangaHot and mangaIsOver are ints copied from the bean with no
	 * range check in this class.
	 */
	private int         mangaLogoType;

	private String      mangaTags;

	private String		mangaReads;

	private String      mangaContent;

	/**
	 * Not filled from the bean; setAd attaches an AdEntity.Ad to this entry.
	 */
	private AdEntity.Ad ad;
	private String      mangaName;
	private String      mangaCoverimageUrl;
	private int         mangaId;
	private String      mangaAuthor;
	private String      mangaNewestContent;
	private int         mangaIsNewest;
	private int         mangaNewsectionId;
	private String      mangaNewestTime;// 最新章節創建時間
	private int         mangaHot;
	/**
	 * Starts at -1 rather than 0, so the no-argument constructor also yields -1. Only a non-null
	 * bean or setIsRead replaces it, with whatever int is supplied.
	 */
	private int         isRead = -1;
	/**
	 * Both constructors leave this at 0; only setViewType assigns it.
	 */
	private int         viewType;
	private String		mangaCreateTime;
	private int			mangaIsOver;

	/**
	 * Leaves every field at its default: Strings and ad are null and ints are 0, except isRead,
	 * which is -1.
	 */
	public HomeMangaMoreResultEntity(){}

	/**
	 * A null bean returns early: Strings stay null, ints stay 0 and isRead stays -1. A non-null bean
	 * sends every String through StringUtils.nonNull except mangaReads.
	 */
	public HomeMangaMoreResultEntity(HomeMangaMoreResultBean bean){
		if(bean==null){
			return;
		}
		this.mangaLogoType    	 = bean.getMangaLogoType();

		this.mangaTags			 = StringUtils.nonNull(bean.getMangaTags());
		// mangaReads is not passed through StringUtils.nonNull, so unlike the other Strings it may
		// be null even when bean is non-null.
		this.mangaReads			 = bean.getMangaReads();
		this.mangaContent		 = StringUtils.nonNull(bean.getMangaContent());
		this.mangaName			 = StringUtils.nonNull(bean.getMangaName());
		this.mangaCoverimageUrl	 = StringUtils.nonNull(bean.getMangaCoverimageUrl());
		this.mangaId			 = bean.getMangaId();
		this.mangaAuthor		 = StringUtils.nonNull(bean.getMangaAuthor());
		this.mangaNewestContent	 = StringUtils.nonNull(bean.getMangaNewestContent());
		this.mangaIsNewest		 = bean.getMangaIsNewest();
		this.mangaNewsectionId	 = bean.getMangaNewsectionId();
		this.mangaNewestTime	 = StringUtils.nonNull(bean.getMangaNewestTime());
		this.mangaHot			 = bean.getMangaHot();
		// Overwrites the -1 default, so after bean construction isRead is -1 only if the bean
		// itself returns -1.
		this.isRead				 = bean.getIsRead();
		this.mangaCreateTime	 = StringUtils.nonNull(bean.getMangaCreateTime());
		this.mangaIsOver	 	 = bean.getMangaIsOver();
	}

	public AdEntity.Ad getAd() {
		return ad;
	}

	public int getIsRead() {
		return isRead;
	}

	public String getMangaAuthor() {
		return mangaAuthor;
	}

	public String getMangaContent() {
		return mangaContent;
	}

	public String getMangaCoverimageUrl() {
		return mangaCoverimageUrl;
	}

	public String getMangaCreateTime() {
		return mangaCreateTime;
	}

	public int getMangaHot() {
		return mangaHot;
	}

	public int getMangaId() {
		return mangaId;
	}

	public int getMangaIsNewest() {
		return mangaIsNewest;
	}

	public int getMangaIsOver() {
		return mangaIsOver;
	}

	public int getMangaLogoType() {
		return mangaLogoType;
	}

	public String getMangaName() {
		return mangaName;
	}

	public String getMangaNewestContent() {
		return mangaNewestContent;
	}

	public String getMangaNewestTime() {
		return mangaNewestTime;
	}

	public int getMangaNewsectionId() {
		return mangaNewsectionId;
	}

	public String getMangaReads() {
		return mangaReads;
	}

	public String getMangaTags() {
		return mangaTags;
	}

	public int getViewType() {
		return viewType;
	}

	public void setAd(AdEntity.Ad ad) {
		this.ad = ad;
	}

	/**
	 * Accepts any int, including -1, the value the field holds when no bean was given.
	 */
	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public void setMangaAuthor(String mangaAuthor) {
		this.mangaAuthor = mangaAuthor;
	}

	public void setMangaContent(String mangaContent) {
		this.mangaContent = mangaContent;
	}

	public void setMangaCoverimageUrl(String mangaCoverimageUrl) {
		this.mangaCoverimageUrl = mangaCoverimageUrl;
	}

	public void setMangaCreateTime(String mangaCreateTime) {
		this.mangaCreateTime = mangaCreateTime;
	}

	public void setMangaHot(int mangaHot) {
		this.mangaHot = mangaHot;
	}

	public void setMangaId(int mangaId) {
		this.mangaId = mangaId;
	}

	public void setMangaIsNewest(int mangaIsNewest) {
		this.mangaIsNewest = mangaIsNewest;
	}

	public void setMangaIsOver(int mangaIsOver) {
		this.mangaIsOver = mangaIsOver;
	}

	public void setMangaLogoType(int mangaLogoType) {
		this.mangaLogoType = mangaLogoType;
	}

	public void setMangaName(String mangaName) {
		this.mangaName = mangaName;
	}

	public void setMangaNewestContent(String mangaNewestContent) {
		this.mangaNewestContent = mangaNewestContent;
	}

	public void setMangaNewestTime(String mangaNewestTime) {
		this.mangaNewestTime = mangaNewestTime;
	}

	public void setMangaNewsectionId(int mangaNewsectionId) {
		this.mangaNewsectionId = mangaNewsectionId;
	}

	/**
	 * Like every setter in this class, it stores the given value as is, null included; only the
	 * bean constructor routes Strings through StringUtils.nonNull.
	 */
	public void setMangaReads(String mangaReads) {
		this.mangaReads = mangaReads;
	}

	public void setMangaTags(String mangaTags) {
		this.mangaTags = mangaTags;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}
}
