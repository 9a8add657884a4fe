/*
 * Deprecated row model for an offline list: a manga id, name, picture and cache status strings,
 * plus a selection flag, all plain stored values.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

@Deprecated
public class OfflineListBean implements Serializable {

	private static final long serialVersionUID = 1147365459392189380L;
	private int mangaId;
	/**
	 * The String fields start as "" rather than null, so getters return an empty string until a
	 * setter stores another value, which may be null.
	 */
	private String mangaName = "";
	private String mangaPic = "";
	/**
	 * Offline status values are kept as text, not numbers, so any arithmetic on them needs parsing
	 * by the caller.
	 */
	private String offlineComplete = "";
	private String offlineBeing = "";
	private String cacheSize = "";
	/**
	 * Defaults to false and changes only through setSelectDelect; nothing else in this class reads
	 * it.
	 */
	private boolean selectDelect;

	public String getCacheSize() {
		return cacheSize;
	}

	public int getMangaId() {
		return mangaId;
	}

	public String getMangaName() {
		return mangaName;
	}

	public String getMangaPic() {
		return mangaPic;
	}

	public String getOfflineBeing() {
		return offlineBeing;
	}

	public String getOfflineComplete() {
		return offlineComplete;
	}

	public boolean isSelectDelect() {
		return selectDelect;
	}

	public void setCacheSize(String cacheSize) {
		this.cacheSize = cacheSize;
	}

	public void setMangaId(int mangaId) {
		this.mangaId = mangaId;
	}

	public void setMangaName(String mangaName) {
		this.mangaName = mangaName;
	}

	public void setMangaPic(String mangaPic) {
		this.mangaPic = mangaPic;
	}

	public void setOfflineBeing(String offlineBeing) {
		this.offlineBeing = offlineBeing;
	}

	public void setOfflineComplete(String offlineComplete) {
		this.offlineComplete = offlineComplete;
	}

	public void setSelectDelect(boolean selectDelect) {
		this.selectDelect = selectDelect;
	}

}
