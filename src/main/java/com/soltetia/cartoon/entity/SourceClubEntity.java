/*
 * Copies a source reference from a SourceClubBean: id and name, club id and name, manga name, both
 * a String mangaId and an int intMangaId, an isManga flag and a post id. The constructor body runs
 * only for a non-null bean. A null bean, like the no-argument constructor, leaves the Strings
 * null, intMangaId 0 and isManga false.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.SourceClubBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;

public class SourceClubEntity implements Serializable{
	private static final long serialVersionUID = -1510282906465538372L;
	private String id;
	private String name;
	private String clubId;
	private String clubName;
	private String mangaName;
	private String mangaId;
	private int intMangaId;
	private boolean isManga;
	private String postId;
	
	public SourceClubEntity() {};
	
	public SourceClubEntity(SourceClubBean bean) {
		if (null != bean) {
			// id and name are copied as is and can stay null. The other five String fields go
			// through StringUtils.nullToEmpty.
			this.id = bean.getId();
			this.name = bean.getName();
			this.clubId = StringUtils.nullToEmpty(bean.getClubId());
			this.clubName = StringUtils.nullToEmpty(bean.getClubName());
			this.mangaName = StringUtils.nullToEmpty(bean.getMangaName());
			// mangaId and intMangaId are read separately from the bean; nothing here checks that
			// they hold the same value.
			this.mangaId = StringUtils.nullToEmpty(bean.getMangaId());
			this.intMangaId = bean.getIntMangaId();
			this.isManga = bean.isManga();
			this.postId = StringUtils.nullToEmpty(bean.getPostId());
		}
	}

	public String getClubId() {
		return clubId;
	}
	public String getClubName() {
		return clubName;
	}
	public String getId() {
		return id;
	}
	public int getIntMangaId() {
		return intMangaId;
	}
	public String getMangaId() {
		return mangaId;
	}
	public String getMangaName() {
		return mangaName;
	}
	public String getName() {
		return name;
	}
	public String getPostId() {
		return postId;
	}
	public boolean isManga() {
		return isManga;
	}
	public void setClubId(String clubId) {
		this.clubId = clubId;
	}
	public void setClubName(String clubName) {
		this.clubName = clubName;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setIntMangaId(int intMangaId) {
		this.intMangaId = intMangaId;
	}
	public void setIsManga(boolean isManga) {
		this.isManga = isManga;
	}
	public void setMangaId(String mangaId) {
		this.mangaId = mangaId;
	}
	public void setMangaName(String mangaName) {
		this.mangaName = mangaName;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPostId(String postId) {
		this.postId = postId;
	}
}
