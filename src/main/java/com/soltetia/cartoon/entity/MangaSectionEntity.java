/*
 * Holds one row of a manga chapter list. It combines server data copied from a MangaSectionBean
 * with client-side list state such as selection, visibility, offline state, image size and a
 * current/total count. The bean constructor fills only the server fields; the state fields keep
 * their initial values until the setters change them. Chapter text fields go through
 * StringUtils.safeString, whereas imageUrl, releaseTime and beFreeSince are stored as the bean
 * returns them.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.MangaSectionBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;

/**
 * 用来适配漫画章节列表的实体类
 */
public class MangaSectionEntity implements Serializable {

	private static final long serialVersionUID = -3315159095711908103L;
	/**
	 * Not filled by either constructor; it starts false and only setExitActivity changes it.
	 */
	private boolean exitActivity;
	/** 是否显示项目  */
	private boolean isShow;
	/** 离线状态  */
	private int offlineState = 7;
	/** 阅读章节状态  */
	private int isRead = 1;
	/** 图片大小 */
	private float imageSize = 0;	
	/** 是否选中  */
	private boolean isSelect = false;	
	/** 阅读历史 */
	private ReadhistoryInfoEntity readHistoryEntity;
	private int isNoAllowDownload;
	
	private int sectionId;
	private String sectionName;
	private int sectionIsNewest;
	private String sectionOfflineUrl;
	private int sectionType;
	private String sectionUrl;
	private String sectionTitle;
	private int sectionSort;
	/** 章节副标题 */
	private String sectionSubName;
	
	/** 图片地址 */
	private String imageUrl;
	/** 发布时间 */
	private String releaseTime;
	
	/** 是否必须付费 */
	private int isMustPay;
	/** 是否有解锁时间 */
	private int hasUnlockDate;
	/** 权限  */
	private int authority;
	/** 免费开始时间 */
	private String beFreeSince;
	/** 漫画是否为VIP */
	private int mangaIsVip;
	
	/** 当前计数 */
	private int curCount;
	/** 总数 */
	private int count;

	public MangaSectionEntity(){}
	
	/**
	 * With a null bean the object keeps the initializer values: offlineState 7, isRead 1,
	 * imageSize 0 and isSelect false, with everything else at Java defaults. With a bean, isRead
	 * is replaced by the bean's value, but offlineState, imageSize, isSelect, isShow,
	 * exitActivity, curCount and count still keep their initial values.
	 */
	public MangaSectionEntity(MangaSectionBean bean) {
		if(bean == null){
			return;
		}
		this.isNoAllowDownload = bean.getIsNoAllowDownload();
		this.sectionId = bean.getSectionId();
		this.sectionName = StringUtils.safeString(bean.getSectionName());
		this.sectionIsNewest = bean.getSectionIsNewest();
		this.sectionOfflineUrl = StringUtils.safeString(bean.getSectionOfflineUrl());
		this.sectionType = bean.getSectionType();
		this.sectionUrl = StringUtils.safeString(bean.getSectionUrl());
		this.sectionTitle = StringUtils.safeString(bean.getSectionTitle());
		this.sectionSort = bean.getSectionSort();
		this.sectionSubName = StringUtils.safeString(bean.getSectionSubName());
		
		this.isRead = bean.getIsRead();
		// Stored as the bean's getter returns it; this constructor makes no copy of the history
		// object.
		this.readHistoryEntity = bean.getReadHistoryEntity();
		this.isMustPay = bean.getIsMustPay();
		this.hasUnlockDate = bean.getHasUnlockDate();
		this.authority = bean.getAuthority();
		
		// These four values bypass StringUtils.safeString, so a null from the bean stays null
		// here, unlike the chapter text fields above.
		this.imageUrl = bean.getImageUrl();
		this.releaseTime = bean.getReleaseTime();
		this.beFreeSince = bean.getBeFreeSince();
		this.mangaIsVip = bean.getMangaIsVip();
		
	}
	
	public int getAuthority() {
		return authority;
	}
	public String getBeFreeSince() {
		return beFreeSince;
	}
	public int getCount() {
		return count;
	}
	public int getCurCount() {
		return curCount;
	}
	public int getHasUnlockDate() {
		return hasUnlockDate;
	}
	public float getImageSize() {
		return imageSize;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public int getIsMustPay() {
		return isMustPay;
	}
	public int getIsNoAllowDownload() {
		return isNoAllowDownload;
	}
	public int getIsRead() {
		return isRead;
	}
	
	public int getMangaIsVip() {
		return mangaIsVip;
	}
	
	public int getOfflineState() {
		return offlineState;
	}
	
	public ReadhistoryInfoEntity getReadHistoryEntity() {
		return readHistoryEntity;
	}
	public String getReleaseTime() {
		return releaseTime;
	}
	public int getSectionId() {
		return sectionId;
	}
	public int getSectionIsNewest() {
		return sectionIsNewest;
	}
	public String getSectionName() {
		return sectionName;
	}
	public String getSectionOfflineUrl() {
		return sectionOfflineUrl;
	}
	public int getSectionSort() {
		return sectionSort;
	}
	public String getSectionSubName() {
		return sectionSubName;
	}
	public String getSectionTitle() {
		return sectionTitle;
	}
	public int getSectionType() {
		return sectionType;
	}
	public String getSectionUrl() {
		return sectionUrl;
	}
	public boolean isExitActivity() {
		return exitActivity;
	}
	public boolean isSelect() {
		return isSelect;
	}
	public boolean isShow() {
		return isShow;
	}
	public void setAuthority(int authority) {
		this.authority = authority;
	}
	public void setBeFreeSince(String beFreeSince) {
		this.beFreeSince = beFreeSince;
	}
	
	/**
	 * count and curCount come only from these setters; neither constructor reads them from the
	 * bean.
	 */
	public void setCount(int count) {
		this.count = count;
	}
	
	public void setCurCount(int curCount) {
		this.curCount = curCount;
	}
	public void setExitActivity(boolean exitActivity) {
		this.exitActivity = exitActivity;
	}
	public void setHasUnlockDate(int hasUnlockDate) {
		this.hasUnlockDate = hasUnlockDate;
	}
	public void setImageSize(float imageSize) {
		this.imageSize = imageSize;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	
	public void setIsMustPay(int isMustPay) {
		this.isMustPay = isMustPay;
	}
	public void setIsNoAllowDownload(int isNoAllowDownload) {
		this.isNoAllowDownload = isNoAllowDownload;
	}
	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}
	public void setIsSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	public void setIsShow(boolean isShow) {
		this.isShow = isShow;
	}
	
	public void setMangaIsVip(int mangaIsVip) {
		this.mangaIsVip = mangaIsVip;
	}
	
	/**
	 * Replaces the initial value of 7, which the bean constructor never changes.
	 */
	public void setOfflineState(int offlineState) {
		this.offlineState = offlineState;
	}
	
	public void setReadHistoryEntity(ReadhistoryInfoEntity readHistoryEntity) {
		this.readHistoryEntity = readHistoryEntity;
	}
	public void setReleaseTime(String releaseTime) {
		this.releaseTime = releaseTime;
	}
	public void setSectionId(int sectionId) {
		this.sectionId = sectionId;
	}
	public void setSectionIsNewest(int sectionIsNewest) {
		this.sectionIsNewest = sectionIsNewest;
	}
	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}
	public void setSectionOfflineUrl(String sectionOfflineUrl) {
		this.sectionOfflineUrl = sectionOfflineUrl;
	}
	public void setSectionSort(int sectionSort) {
		this.sectionSort = sectionSort;
	}
	public void setSectionSubName(String sectionSubName) {
		this.sectionSubName = sectionSubName;
	}
	public void setSectionTitle(String sectionTitle) {
		this.sectionTitle = sectionTitle;
	}
	public void setSectionType(int sectionType) {
		this.sectionType = sectionType;
	}
	public void setSectionUrl(String sectionUrl) {
		this.sectionUrl = sectionUrl;
	}
	/**
	 * Prints only sectionName, curCount, count and offlineState; the ids, URLs and payment fields
	 * are left out.
	 */
	@Override
	public String toString() {
		return "MangaSectionEntity{" +
				"sectionName='" + sectionName + '\'' +
				", curCount=" + curCount +
				", count=" + count +
				", offlineState=" + offlineState +
				'}';
	}
}
