/*
 * Holds one search result copied from a SearchMangaBean: name, author, theme, content text, cover
 * image URL, finished flag, hot count and id. The bean constructor passes every String through
 * StringUtils.nullToEmpty and copies the ints directly. A null bean, like the no-argument
 * constructor, leaves the Strings null and the ints 0. toString prints most of the fields for
 * logging.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.SearchMangaBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;

public class SearchMangaEntity implements Serializable{
	private static final long serialVersionUID = 3909445921258295098L;
	private String mangaConverimageUrl;
	private String mangaContent;
	private String mangaAuthor;
	private String mangaName;
	private String mangaTheme;
	private int mangaIsOver;
	private int mangaId;
	private int mangaHot;
	
	public SearchMangaEntity() {};
	
	public SearchMangaEntity(SearchMangaBean bean) {
		// Returning here skips every copy, so each String keeps its null default rather than the
		// value nullToEmpty would give.
		if (null == bean) {
			return;
		}
		this.mangaAuthor = StringUtils.nullToEmpty(bean.getMangaAuthor());
		// Reads getMangaCoverImageUrl from the bean into mangaConverimageUrl; the two names
		// differ, so a text search for one does not find the other.
		this.mangaConverimageUrl = StringUtils.nullToEmpty(bean.getMangaCoverImageUrl());
		this.mangaHot = bean.getMangaHot();
		this.mangaId = bean.getMangaId();
		this.mangaName = StringUtils.nullToEmpty(bean.getMangaName());
		this.mangaContent = StringUtils.nullToEmpty(bean.getMangaContent());
		this.mangaTheme = StringUtils.nullToEmpty(bean.getMangaTheme());
		this.mangaIsOver = bean.getMangaIsOver();
	}
	public String getMangaAuthor() {
		return mangaAuthor;
	}
	public String getMangaContent() {
		return mangaContent;
	}
	public String getMangaConverimageUrl() {
		return mangaConverimageUrl;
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
	public void setMangaConverimageUrl(String mangaConverimageUrl) {
		this.mangaConverimageUrl = mangaConverimageUrl;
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
	
	/**
	 * Prints seven of the eight fields, with String values in single quotes; mangaContent is left
	 * out, so the content text never appears in this output.
	 */
	@Override
	public String toString() {
		return "SearchMangaEntity{"
				+ "mangaName='" + mangaName + '\''
				+ ", mangaConverimageUrl='" + mangaConverimageUrl + '\''
				+ ", mangaId=" + mangaId
				+ ", mangaAuthor='" + mangaAuthor + '\''
				+ ", mangaTheme='" + mangaTheme + '\''
				+ ", mangaIsOver=" + mangaIsOver
				+ ", mangaHot=" + mangaHot
				+ '}';
	}
}
