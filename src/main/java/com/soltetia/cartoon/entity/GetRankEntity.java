/*
 * Holds one ranking row as a flat, serializable set of manga fields copied from a
 * GetRankBean.Manga. The constructor fills only the manga fields and never reads type, position or
 * ad from the bean. A row built here therefore has type 0, position 0 and a null ad until a caller
 * sets them through their setters.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.GetRankBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;

public class GetRankEntity implements Serializable{

	private static final long serialVersionUID = -8736629676405678138L;
	/**
	 * Neither constructor changes this, so every row starts with type 0 until setType is called.
	 */
	private int type = 0;
	/**
	 * Not filled by any constructor; a caller assigns it through setPosition.
	 */
	private int position;
	private int mangaId;
	private String mangaName;
	private String mangaCoverimageUrl;
	private String mangaAuthor;
	private String mangaIntro;
	private String mangaNewestContent;
	private int mangaIsNewest;
	private int mangaNewsectionId;
	private int mangaHot;
	private int mangaChange;
	/**
	 * Copied as a float straight from the bean, with no rounding or range check.
	 */
	private float mangaScore;
	private int mangaIsOver;
	/**
	 * Not filled from GetRankBean.Manga; it is only reachable through setAd.
	 */
	private GetRankBean.TopAd.Ad ad;

	public GetRankEntity() {
	}

	public GetRankEntity(GetRankBean.Manga manga) {
		// A null manga gives an entity whose String fields are null and whose numbers are 0,
		// because all the copies below are skipped.
		if(manga==null){
			return;
		}
		// Every String field goes through StringUtils.nullToEmpty, while the int and float fields
		// are copied directly from the bean's getters.
		mangaName=StringUtils.nullToEmpty(manga.getMangaName());
		mangaCoverimageUrl=StringUtils.nullToEmpty(manga.getMangaCoverimageUrl());
		mangaAuthor=StringUtils.nullToEmpty(manga.getMangaAuthor());
		mangaId=manga.getMangaId();
		mangaIntro=StringUtils.nullToEmpty(manga.getMangaIntro());
		mangaNewestContent=StringUtils.nullToEmpty(manga.getMangaNewestContent());
		mangaIsNewest=manga.getMangaIsNewest();
		mangaNewsectionId=manga.getMangaNewsectionId();
		mangaHot=manga.getMangaHot();
		mangaChange=manga.getMangaChange();
		mangaScore=manga.getMangaScore();
		mangaIsOver=manga.getMangaIsOver();
	}

	public GetRankBean.TopAd.Ad getAd() {
		return ad;
	}

	public String getMangaAuthor() {
		return mangaAuthor;
	}

	public int getMangaChange() {
		return mangaChange;
	}

	public String getMangaCoverimageUrl() {
		return mangaCoverimageUrl;
	}

	public int getMangaHot() {
		return mangaHot;
	}

	public int getMangaId() {
		return mangaId;
	}

	public String getMangaIntro() {
		return mangaIntro;
	}

	public int getMangaIsNewest() {
		return mangaIsNewest;
	}

	public int getMangaIsOver() {
		return mangaIsOver;
	}

	public String getMangaName() {
		return mangaName;
	}

	public String getMangaNewestContent() {
		return mangaNewestContent;
	}

	public int getMangaNewsectionId() {
		return mangaNewsectionId;
	}

	public float getMangaScore() {
		return mangaScore;
	}

	public int getPosition() {
		return position;
	}

	public int getType() {
		return type;
	}

	public void setAd(GetRankBean.TopAd.Ad ad) {
		this.ad = ad;
	}

	public void setMangaAuthor(String mangaAuthor) {
		this.mangaAuthor = mangaAuthor;
	}

	public void setMangaChange(int mangaChange) {
		this.mangaChange = mangaChange;
	}

	public void setMangaCoverimageUrl(String mangaCoverimageUrl) {
		this.mangaCoverimageUrl = mangaCoverimageUrl;
	}

	public void setMangaHot(int mangaHot) {
		this.mangaHot = mangaHot;
	}

	public void setMangaId(int mangaId) {
		this.mangaId = mangaId;
	}

	public void setMangaIntro(String mangaIntro) {
		this.mangaIntro = mangaIntro;
	}

	public void setMangaIsNewest(int mangaIsNewest) {
		this.mangaIsNewest = mangaIsNewest;
	}

	public void setMangaIsOver(int mangaIsOver) {
		this.mangaIsOver = mangaIsOver;
	}

	public void setMangaName(String mangaName) {
		this.mangaName = mangaName;
	}

	public void setMangaNewestContent(String mangaNewestContent) {
		this.mangaNewestContent = mangaNewestContent;
	}

	public void setMangaNewsectionId(int mangaNewsectionId) {
		this.mangaNewsectionId = mangaNewsectionId;
	}

	public void setMangaScore(float mangaScore) {
		this.mangaScore = mangaScore;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setType(int type) {
		this.type = type;
	}
}
