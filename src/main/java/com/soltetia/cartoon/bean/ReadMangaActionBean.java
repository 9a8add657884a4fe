/*
 * Holds one reading action record: the user who acted, the manga, the chapter name, the time of
 * the action and an id, through plain getters and setters with no checks. The class is marked
 * @Deprecated, so the compiler warns wherever it is still used.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

@Deprecated
public class ReadMangaActionBean implements Serializable{
	private static final long serialVersionUID = -8557213068455579767L;
	private UserInfoBean author;
	private MangaInfoBean mangaInfo;
	private String chapterName;
	/**
	 * The time is kept as a String, so no parsing or format check happens here.
	 */
	private String actionTime;
	private String id;
	public String getActionTime() {
		return actionTime;
	}
	public UserInfoBean getAuthor() {
		return author;
	}
	public String getChapterName() {
		return chapterName;
	}
	public String getId() {
		return id;
	}
	public MangaInfoBean getMangaInfo() {
		return mangaInfo;
	}
	public void setActionTime(String actionTime) {
		this.actionTime = actionTime;
	}
	public void setAuthor(UserInfoBean author) {
		this.author = author;
	}
	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setMangaInfo(MangaInfoBean mangaInfo) {
		this.mangaInfo = mangaInfo;
	}
}
