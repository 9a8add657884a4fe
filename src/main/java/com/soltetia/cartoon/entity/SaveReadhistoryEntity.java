/*
 * Copies a reading-position record from a SaveReadhistoryBean into a Serializable holder with
 * getters and setters. The bean constructor maps each field across. The no-argument constructor
 * and a null bean both leave every field at its default: null for the timestamp and 0 for the
 * ints.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.SaveReadhistoryBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;

public class SaveReadhistoryEntity implements Serializable {
	/**
	 * Fixed serialization version; changing it makes previously serialized instances of this class
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = -1720687391270709044L;
	
	private String lastUpdateTimestamp;
	private int sectionPage;
	private int updateType;
	private int sectionApppage;
	private int sectionId;
	private int mangaId;
	
	public SaveReadhistoryEntity() {}
	
	public SaveReadhistoryEntity(SaveReadhistoryBean bean) {
		// The early return leaves all ids and pages at 0, so such an object looks the same as a
		// record whose values really are 0.
		if (null == bean) {
			return;
		}
		this.mangaId = bean.getMangaId();
		this.sectionId = bean.getSectionId();
		this.sectionPage = bean.getSectionPage();
		this.sectionApppage = bean.getSectionApppage();
		// Only the timestamp goes through StringUtils.nullToEmpty; the int fields cannot be null
		// and are copied directly.
		this.lastUpdateTimestamp = StringUtils.nullToEmpty(bean.getLastUpdateTimestamp());
		this.updateType = bean.getUpdateType();
	}
	
	public String getLastUpdateTimestamp() {
		return lastUpdateTimestamp;
	}
	public int getMangaId() {
		return mangaId;
	}
	public int getSectionApppage() {
		return sectionApppage;
	}
	public int getSectionId() {
		return sectionId;
	}
	public int getSectionPage() {
		return sectionPage;
	}
	public int getUpdateType() {
		return updateType;
	}
	
	public void setLastUpdateTimestamp(String lastUpdateTimestamp) {
		this.lastUpdateTimestamp = lastUpdateTimestamp;
	}
	public void setMangaId(int mangaId) {
		this.mangaId = mangaId;
	}
	public void setSectionApppage(int sectionApppage) {
		this.sectionApppage = sectionApppage;
	}
	public void setSectionId(int sectionId) {
		this.sectionId = sectionId;
	}
	public void setSectionPage(int sectionPage) {
		this.sectionPage = sectionPage;
	}
	public void setUpdateType(int updateType) {
		this.updateType = updateType;
	}

}
