/*
 * Holds one save action record with the user, the manga, the action time and an id; it is a plain
 * container marked @Deprecated, so any use gives a compiler warning. It has the same fields as
 * ReadMangaActionBean except chapterName.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

@Deprecated
public class SaveMangaActionBean implements Serializable {
	private static final long serialVersionUID = 8579620719043274885L;
	private UserInfoBean author;
	private MangaInfoBean mangaInfo;
	private String actionTime;
	private String id;
	public String getActionTime() {
		return actionTime;
	}
	public UserInfoBean getAuthor() {
		return author;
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
	public void setId(String id) {
		this.id = id;
	}
	public void setMangaInfo(MangaInfoBean mangaInfo) {
		this.mangaInfo = mangaInfo;
	}
	
}
