/*
 * Holds one manga search result: author, content text, cover image address, hot count, id,
 * completion flag, name and theme. Getters and setters store and return the values unchanged, with
 * no checks on ranges or on nulls.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class SearchMangaBean implements Serializable {
	private static final long serialVersionUID = 859694274543879923L;
	private String mangaAuthor;// 漫画作者
	private String mangaContent;
	private String mangaCoverImageUrl;// 封面
	/**
	 * An int, so a hot count above Integer.MAX_VALUE, 2147483647, cannot be held here.
	 */
	private int mangaHot;
	private int mangaId;// 漫画id
	/**
	 * Left unset, the flag stays 0, which the comment lists as the first of its two states.
	 */
	private int mangaIsOver;// 漫画是否完结。0\1：连载、完结
	private String mangaName;// 漫画名称
	private String mangaTheme;

	public String getMangaAuthor() {
		return mangaAuthor;
	}

	public String getMangaContent() {
		return mangaContent;
	}

	public String getMangaCoverImageUrl() {
		return mangaCoverImageUrl;
	}

	public int getMangaHot() {
		return mangaHot;
	}

	public int getMangaId() {
		return mangaId;
	}

	public int getMangaIsOver() {
		return mangaIsOver;
	}

	public String getMangaName() {
		return mangaName;
	}

	public String getMangaTheme() {
		return mangaTheme;
	}

	public void setMangaAuthor(String mangaAuthor) {
		this.mangaAuthor = mangaAuthor;
	}

	public void setMangaContent(String mangaContent) {
		this.mangaContent = mangaContent;
	}

	public void setMangaCoverImageUrl(String mangaCoverImageUrl) {
		this.mangaCoverImageUrl = mangaCoverImageUrl;
	}

	public void setMangaHot(int mangaHot) {
		this.mangaHot = mangaHot;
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

}
