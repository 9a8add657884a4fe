package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.HomeMangaMoreResultBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;

/**
 * 主界面漫画实体
 */
public class HomeMangaMoreResultEntity implements Serializable {
	private static final long serialVersionUID = -7157684607951063585L;
	private int         mangaLogoType;

	private String      mangaTags;

	private String		mangaReads;

	private String      mangaContent;

	/**
	 * ad and viewType are never filled from the bean; they change only through setAd and
	 * setViewType, so a bean-built instance starts with a null ad and viewType 0.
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
	 * isRead defaults to -1 instead of 0, so an instance made with the no-arg constructor or from
	 * a null bean can be told apart from one whose value came from a bean. The bean constructor
	 * always overwrites it.
	 */
	private int         isRead = -1;
	private int         viewType;
	private String		mangaCreateTime;
	private int			mangaIsOver;

	public HomeMangaMoreResultEntity(){}

	/**
	 * A null b returns early: Strings stay null, ints stay 0 and isRead stays -1. A non-null b
	 * sends every String through StringUtils.nonNull except mangaReads.
	 */
	public HomeMangaMoreResultEntity(HomeMangaMoreResultBean b){
		if(b==null){
			return;
		}
		this.mangaLogoType    	 = b.getMangaLogoType();

		this.mangaTags			 = StringUtils.nonNull(b.getMangaTags());
		// mangaReads is not passed through StringUtils.nonNull, so unlike the other Strings it may
		// be null even when b is non-null.
		this.mangaReads			 = b.getMangaReads();
		this.mangaContent		 = StringUtils.nonNull(b.getMangaContent());
		this.mangaName			 = StringUtils.nonNull(b.getMangaName());
		this.mangaCoverimageUrl	 = StringUtils.nonNull(b.getMangaCoverimageUrl());
		this.mangaId			 = b.getMangaId();
		this.mangaAuthor		 = StringUtils.nonNull(b.getMangaAuthor());
		this.mangaNewestContent	 = StringUtils.nonNull(b.getMangaNewestContent());
		this.mangaIsNewest		 = b.getMangaIsNewest();
		this.mangaNewsectionId	 = b.getMangaNewsectionId();
		// mangaNewestTime and mangaCreateTime are kept as the bean's Strings and are not parsed
		// into times, so any date handling or ordering is left to the caller.
		this.mangaNewestTime	 = StringUtils.nonNull(b.getMangaNewestTime());
		this.mangaHot			 = b.getMangaHot();
		this.isRead				 = b.getIsRead();
		this.mangaCreateTime	 = StringUtils.nonNull(b.getMangaCreateTime());
		this.mangaIsOver	 	 = b.getMangaIsOver();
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
