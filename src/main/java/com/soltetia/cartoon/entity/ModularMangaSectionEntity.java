/*
 * Holds one manga card for a home module, built either from a manga section item or from a book
 * list item. The manga item constructor copies all nine fields and uses the isCover flag to choose
 * which image fills mangaCoverimageUrl. The book list constructor maps a book list entry onto the
 * same shape, filling only name, image, id and content. A null argument to either constructor
 * throws NullPointerException.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.ModularBookListSectionBean;
import com.soltetia.cartoon.bean.ModularMangaSectionBean;

import java.io.Serializable;

/**
 * 用来适配模块漫画的实体类
 */
public class ModularMangaSectionEntity implements Serializable {
	/** 漫画ID  */
	private int mangaId;
	/** 漫画是否完结 */
	private int mangaIsOver;
	/** 漫画名称  */
	private String mangaName;
	/** 漫画封面url  */
	private String mangaCoverimageUrl;
	/** 漫画内容简介 */
	private String mangaContent;
	/** 漫画作者 */
	private String mangaAuthor;
	/** 漫画最新集数 */
	private String mangaNewestContent;
	/** 漫画标签 */
	private String mangaTags;
	/** 漫画logo类型  */
	private int mangaLogoType;
	
	public ModularMangaSectionEntity(ModularMangaSectionBean.MangaSectionItem mangaSectionItem, boolean isCover){
		this.mangaName = mangaSectionItem.getMangaName();
		// For example, isCover true stores getMangaCoverimageUrl() and false stores
		// getMangaPicimageUrl() in the same field, so getMangaCoverimageUrl returns whichever
		// image the caller chose.
		if(isCover){
			this.mangaCoverimageUrl = mangaSectionItem.getMangaCoverimageUrl();
		}else{
			this.mangaCoverimageUrl = mangaSectionItem.getMangaPicimageUrl();
		}
		this.mangaId = mangaSectionItem.getMangaId();
		this.mangaIsOver = mangaSectionItem.getMangaIsOver();
		this.mangaAuthor = mangaSectionItem.getMangaAuthor();
		this.mangaNewestContent = mangaSectionItem.getMangaNewestContent();
		this.mangaContent = mangaSectionItem.getMangaContent();
		this.mangaTags = mangaSectionItem.getMangaTags();
		this.mangaLogoType = mangaSectionItem.getMangaLogoType();
	}

	/**
	 * title becomes mangaName and imageUrl becomes mangaCoverimageUrl; author, newest content and
	 * tags stay null, and mangaIsOver and mangaLogoType stay 0.
	 */
	public ModularMangaSectionEntity(ModularBookListSectionBean.BookListSectionItem bookListItem){
		this.mangaName = bookListItem.getTitle();
		this.mangaCoverimageUrl = bookListItem.getImageUrl();
		this.mangaId = bookListItem.getId();
		this.mangaContent = bookListItem.getContent();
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
	public int getMangaId() {
		return mangaId;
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
	public String getMangaTags() {
		return mangaTags;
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
	
	public void setMangaId(int mangaId) {
		this.mangaId = mangaId;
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
	
	public void setMangaTags(String mangaTags) {
		this.mangaTags = mangaTags;
	}
}
