/*
 * Holds one reading history entry: which manga and chapter were read, the page reached, cover and
 * latest update details, and status flags. It is a plain getter and setter container, so each
 * value is stored and returned unchanged, and no field is derived from or checked against another.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class ReadhistoryInfoBean implements Serializable{
	private static final long serialVersionUID = 4142853041768651057L;
	/**
	 * Both update times are Strings, so this class neither parses nor compares them; any ordering
	 * by time has to parse them first.
	 */
	private String lastUpdateTimestamp;
	private String mangaCoverimageUrl;
	private String mangaHideReason;
	private int mangaId;
	/**
	 * The int flags default to 0 when never set, so for mangaIsOver an unset value reads as the
	 * first state in its comment.
	 */
	private int mangaIsNewest;
	private int mangaIsOver;//是否完结	0/1:连载/完结
	/**
	 * Stored separately from mangaIsOver; nothing here keeps the two consistent, so an entry can
	 * hold both set to 1 or both set to 0.
	 */
	private int mangaIsSerialize;//是否连载
	private String mangaLastUpdatetime;
	private String mangaName;
	private String mangaNewsectionName;
	private String mangaNewsectionTitle;//最近更新的话
	private int mangaSectionType;
	/**
	 * sectionApppage and sectionPage are two separate page fields; the setters write only their
	 * own field, so updating one leaves the other as it was.
	 */
	private int sectionApppage;
	private int sectionId;
	private String sectionName;
	private int sectionPage;//阅读记录 页码
	/**
	 * mangaNewsectionName and mangaNewsectionTitle describe the newest chapter, while sectionName
	 * and sectionTitle describe the chapter read; the two pairs are set independently.
	 */
	private String sectionTitle;
	public String getLastUpdateTimestamp() {
		return lastUpdateTimestamp;
	}
	public String getMangaCoverimageUrl() {
		return mangaCoverimageUrl;
	}
	public String getMangaHideReason() {
		return mangaHideReason;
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
	public int getMangaIsSerialize() {
		return mangaIsSerialize;
	}
	public String getMangaLastUpdatetime() {
		return mangaLastUpdatetime;
	}
	public String getMangaName() {
		return mangaName;
	}
	public String getMangaNewsectionName() {
		return mangaNewsectionName;
	}
	public String getMangaNewsectionTitle() {
		return mangaNewsectionTitle;
	}
	public int getMangaSectionType() {
		return mangaSectionType;
	}
	public int getSectionApppage() {
		return sectionApppage;
	}
	public int getSectionId() {
		return sectionId;
	}
	public String getSectionName() {
		return sectionName;
	}
	public int getSectionPage() {
		return sectionPage;
	}
	public String getSectionTitle() {
		return sectionTitle;
	}
	public void setLastUpdateTimestamp(String lastUpdateTimestamp) {
		this.lastUpdateTimestamp = lastUpdateTimestamp;
	}
	public void setMangaCoverimageUrl(String mangaCoverimageUrl) {
		this.mangaCoverimageUrl = mangaCoverimageUrl;
	}
	public void setMangaHideReason(String mangaHideReason) {
		this.mangaHideReason = mangaHideReason;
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
	public void setMangaIsSerialize(int mangaIsSerialize) {
		this.mangaIsSerialize = mangaIsSerialize;
	}
	public void setMangaLastUpdatetime(String mangaLastUpdatetime) {
		this.mangaLastUpdatetime = mangaLastUpdatetime;
	}
	public void setMangaName(String mangaName) {
		this.mangaName = mangaName;
	}
	public void setMangaNewsectionName(String mangaNewsectionName) {
		this.mangaNewsectionName = mangaNewsectionName;
	}
	public void setMangaNewsectionTitle(String mangaNewsectionTitle) {
		this.mangaNewsectionTitle = mangaNewsectionTitle;
	}
	public void setMangaSectionType(int mangaSectionType) {
		this.mangaSectionType = mangaSectionType;
	}
	public void setSectionApppage(int sectionApppage) {
		this.sectionApppage = sectionApppage;
	}
	public void setSectionId(int sectionId) {
		this.sectionId = sectionId;
	}
	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}
	public void setSectionPage(int sectionPage) {
		this.sectionPage = sectionPage;
	}
	public void setSectionTitle(String sectionTitle) {
		this.sectionTitle = sectionTitle;
	}
	
}
