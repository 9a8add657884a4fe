/*
 * Carries one ranked section of a modular page: section display fields plus a list of
 * RankSectionItem entries, each a plain set of manga fields. The icon, title, more-title and
 * show-more accessors override ModularSectionBean's, so code holding a ModularSectionBean
 * reference reads and writes this class's own private fields. The other accessors exist only here.
 * Nothing is validated or derived, so every value is whatever the last setter call stored.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ModularCrRankSectionBean extends ModularSectionBean {

	private String icon;
	private int id;
	/**
	 * Held by reference: setItems stores the caller's list and getItems returns that same list, so
	 * a change made through either is seen by both. It stays null until set.
	 */
	private ArrayList<RankSectionItem> items;
	private String moreTitle;
	private int rankCategoryId;
	private int rankType;
	/**
	 * Stored as an int, not a boolean, and no range is checked here.
	 */
	private int showMore;
	private String title;
	
	@Override
	public String getIcon() {
		return icon;
	}
	public int getId() {
		return id;
	}
	public ArrayList<RankSectionItem> getItems() {
		return items;
	}
	@Override
	public String getMoreTitle() {
		return moreTitle;
	}
	public int getRankCategoryId() {
		return rankCategoryId;
	}
	public int getRankType() {
		return rankType;
	}
	@Override
	public int getShowMore() {
		return showMore;
	}
	@Override
	public String getTitle() {
		return title;
	}
	@Override
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setItems(ArrayList<RankSectionItem> items) {
		this.items = items;
	}
	@Override
	public void setMoreTitle(String moreTitle) {
		this.moreTitle = moreTitle;
	}
	public void setRankCategoryId(int rankCategoryId) {
		this.rankCategoryId = rankCategoryId;
	}
	public void setRankType(int rankType) {
		this.rankType = rankType;
	}
	@Override
	public void setShowMore(int showMore) {
		this.showMore = showMore;
	}
	@Override
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * A non-static inner class, so each item is created through an enclosing section instance
	 * (section.new RankSectionItem()) and keeps a reference to it.
	 */
	public class RankSectionItem implements Serializable {
		private String mangaCoverimageUrl;
		private int mangaHot;
		private int mangaId;
		private String mangaIntro;
		private int mangaIsOver;
		private String mangaName;
		private String mangaNewestContent;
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
		public int getMangaIsOver() {
			return mangaIsOver;
		}
		public String getMangaName() {
			return mangaName;
		}
		public String getMangaNewestContent() {
			return mangaNewestContent;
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
		public void setMangaIsOver(int mangaIsOver) {
			this.mangaIsOver = mangaIsOver;
		}
		public void setMangaName(String mangaName) {
			this.mangaName = mangaName;
		}
		public void setMangaNewestContent(String mangaNewestContent) {
			this.mangaNewestContent = mangaNewestContent;
		}
	}
}
