/*
 * Holds a manga's detail data: descriptive text, int flags, three section lists, labels, roles,
 * reading position, frame data, and maps for video, promotions and payment. Every field has a
 * plain getter and setter that stores or returns the value as is, with no validation or copying.
 * Lists and maps are therefore shared with the caller, and object fields read null until set.
 * toString prints the fields from mangaName to readSectionApppage except mangaLabel and
 * mangaReads, and none declared after them.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serializing this bean also serializes every element in its lists and maps, so MangaSectionBean,
 * MDMangaLabelBean, MangaRoleBean and PromotionBean must be serializable for it to succeed.
 */
public class GetDetailBean implements Serializable {

	/**
	 * Fixed id for Java serialization; changing it breaks reading back previously serialized
	 * instances.
	 */
	private static final long serialVersionUID = 162384116739452508L;

	private String mangaName;// 漫画名称
	private String mangaCoverimageUrl;// 漫画封面地址
	private int mangaId;// 漫画主键
	private String mangaAuthor;// 作者名称
	private String mangaGrade;// 漫画评分
	private String mangaTheme;// 漫画题材
	private int mangaHot;// 热度
	private String mangaIntro;// 漫画简介
	private int mangaIsNewest;// 是否最新
	private int mangaIsOver;// 是否完结
	private String mangaNewsectionName;// 最新章节的名称
	private String mangaNewsectionTitle;// 最新章节标题
	private String mangaNewestTime;// 最新章节时间
	private int mangaIsVulgar;
	private int mangaSectionType;//  0>>横向滚动，1>>横向点击，2>>纵向滚动,3>>目录模式
	private String mangaHideReason;// 漫画下架理由
	/**
	 * The words, rolls and episode lists all hold MangaSectionBean, so one element type serves all
	 * three groupings; each is null until its setter runs.
	 */
	private ArrayList<MangaSectionBean> mangaWords;// 漫画序列
	private ArrayList<MangaSectionBean> mangaRolls;// 漫画卷
	private ArrayList<MangaSectionBean> mangaEpisode;// 漫画集
	private int mangaStyle;// 风格
	private int mangaDrama;//有无剧场
	private int mangaWhoset;// 分类
	private int mangaConnotation;
	private String shareUrl;// 分享地址
	private String shareContent;// 分享内容
	private String mangaDetailVersion;//详情版本号
	private int isShowRelateClub;//漫画是否显示相关贝客
	private String relateClubId;
	private ArrayList<MDMangaLabelBean> mangaLabel;
	private String mangaReads;
	/**
	 * These three reading fields are independent ints that default to 0, so an unset position
	 * reads the same as a real 0.
	 */
	private int readSectionId;
	private int readSectionPage;
	private int readSectionApppage;
	
	private String mangaFightingCapacity;
	private ArrayList<MangaRoleBean> mangaRoles;
	/**
	 * A string-to-string map stored as given; this class defines none of its keys.
	 */
	private HashMap<String, String> video;
	private int authority;

	private String frameSourceLogo;
	private String frameSource;
	private int isFrame;
	private int mangaIsVip;//标识此漫画是否属于VIP可享用部分：1-是
	private int isFrameApp;
	private String frameAppUrl;
	private int isShowSectionImageUrl;
	/**
	 * The two maps use different key types: promotionList is keyed by Integer and payedList by
	 * String. A lookup must match the key type; for example, payedList.get(5) with an Integer
	 * returns null even if a "5" key exists.
	 */
	private HashMap<Integer, PromotionBean> promotionList;
	private HashMap<String, Integer> payedList;
	private int isMustPay;//漫画是否为收费漫画：1-收费
	private int isDownloadSelectAll;//下载选集漫画是否为全选模式：1-是
	/**
	 * The field name starts with a capital I, which is why its setter assigns it without this.
	 */
	private int IsShowFighting;//战力显示开关：1-显示；0-不显示
	private String mangaVulgarTitle;
	private String mangaVulgarImage;
	private String mangaVulgarDescription;
	
	public int getAuthority() {
		return authority;
	}

	public String getFrameAppUrl() {
		return frameAppUrl;
	}

	public String getFrameSource() {
		return frameSource;
	}

	public String getFrameSourceLogo() {
		return frameSourceLogo;
	}

	public int getIsDownloadSelectAll() {
		return isDownloadSelectAll;
	}

	public int getIsFrame() {
		return isFrame;
	}

	public int getIsFrameApp() {
		return isFrameApp;
	}

	public int getIsMustPay() {
		return isMustPay;
	}

	/**
	 * Reads the capital-I field; it defaults to 0 when never set.
	 */
	public int getIsShowFighting() {
		return IsShowFighting;
	}
	

	public int getIsShowRelateClub() {
		return isShowRelateClub;
	}

	public int getIsShowSectionImageUrl() {
		return isShowSectionImageUrl;
	}

	public String getMangaAuthor() {
		return mangaAuthor;
	}

	public int getMangaConnotation() {
		return mangaConnotation;
	}
	
	public String getMangaCoverimageUrl() {
		return mangaCoverimageUrl;
	}

	public String getMangaDetailVersion() {
		return mangaDetailVersion;
	}

	public int getMangaDrama() {
		return mangaDrama;
	}

	/**
	 * Returns the stored list itself, so adding to or removing from it changes this bean's data.
	 */
	public ArrayList<MangaSectionBean> getMangaEpisode() {
		return mangaEpisode;
	}

	public String getMangaFightingCapacity() {
		return mangaFightingCapacity;
	}

	public String getMangaGrade() {
		return mangaGrade;
	}

	public String getMangaHideReason() {
		return mangaHideReason;
	}

	/**
	 * Heat is kept as an int, while grade and reads are kept as strings; nothing here converts
	 * between them.
	 */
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

	public int getMangaIsVip() {
		return mangaIsVip;
	}

	public int getMangaIsVulgar() {
		return mangaIsVulgar;
	}

	public ArrayList<MDMangaLabelBean> getMangaLabel() {
		return mangaLabel;
	}

	public String getMangaName() {
		return mangaName;
	}

	public String getMangaNewestTime() {
		return mangaNewestTime;
	}

	public String getMangaNewsectionName() {
		return mangaNewsectionName;
	}

	public String getMangaNewsectionTitle() {
		return mangaNewsectionTitle;
	}

	public String getMangaReads() {
		return mangaReads;
	}

	public ArrayList<MangaRoleBean> getMangaRoles() {
		return mangaRoles;
	}

	public ArrayList<MangaSectionBean> getMangaRolls() {
		return mangaRolls;
	}

	/**
	 * Returns whatever int was stored; values outside the documented modes come back unchanged.
	 */
	public int getMangaSectionType() {
		return mangaSectionType;
	}

	public int getMangaStyle() {
		return mangaStyle;
	}

	public String getMangaTheme() {
		return mangaTheme;
	}
	public String getMangaVulgarDescription() {
		return mangaVulgarDescription;
	}
	public String getMangaVulgarImage() {
		return mangaVulgarImage;
	}
	public String getMangaVulgarTitle() {
		return mangaVulgarTitle;
	}

	public int getMangaWhoset() {
		return mangaWhoset;
	}

	public ArrayList<MangaSectionBean> getMangaWords() {
		return mangaWords;
	}

	/**
	 * Returns null when setPayedList was never called, since the field has no initial value.
	 */
	public HashMap<String, Integer> getPayedList() {
		return payedList;
	}

	public HashMap<Integer, PromotionBean> getPromotionList() {
		return promotionList;
	}

	public int getReadSectionApppage() {
		return readSectionApppage;
	}

	public int getReadSectionId() {
		return readSectionId;
	}

	public int getReadSectionPage() {
		return readSectionPage;
	}

	public String getRelateClubId() {
		return relateClubId;
	}

	public String getShareContent() {
		return shareContent;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	/**
	 * Reads showListType, which is declared at the end of the class; Java allows a method to use a
	 * field declared after it.
	 */
	public int getShowListType() {
		return showListType;
	}

	public HashMap<String, String> getVideo() {
		return video;
	}

	public void setAuthority(int authority) {
		this.authority = authority;
	}

	public void setFrameAppUrl(String frameAppUrl) {
		this.frameAppUrl = frameAppUrl;
	}

	public void setFrameSource(String frameSource) {
		this.frameSource = frameSource;
	}

	public void setFrameSourceLogo(String frameSourceLogo) {
		this.frameSourceLogo = frameSourceLogo;
	}

	public void setIsDownloadSelectAll(int isDownloadSelectAll) {
		this.isDownloadSelectAll = isDownloadSelectAll;
	}

	public void setIsFrame(int isFrame) {
		this.isFrame = isFrame;
	}

	public void setIsFrameApp(int isFrameApp) {
		this.isFrameApp = isFrameApp;
	}

	public void setIsMustPay(int isMustPay) {
		this.isMustPay = isMustPay;
	}

	public void setIsShowFighting(int isShowFighting) {
		// The parameter differs from the field only in case, so the assignment still targets the
		// field.
		IsShowFighting = isShowFighting;
	}

	public void setIsShowRelateClub(int isShowRelateClub) {
		this.isShowRelateClub = isShowRelateClub;
	}

	public void setIsShowSectionImageUrl(int isShowSectionImageUrl) {
		this.isShowSectionImageUrl = isShowSectionImageUrl;
	}

	public void setMangaAuthor(String mangaAuthor) {
		this.mangaAuthor = mangaAuthor;
	}

	public void setMangaConnotation(int mangaConnotation) {
		this.mangaConnotation = mangaConnotation;
	}

	public void setMangaCoverimageUrl(String mangaCoverimageUrl) {
		this.mangaCoverimageUrl = mangaCoverimageUrl;
	}

	public void setMangaDetailVersion(String mangaDetailVersion) {
		this.mangaDetailVersion = mangaDetailVersion;
	}

	public void setMangaDrama(int mangaDrama) {
		this.mangaDrama = mangaDrama;
	}

	public void setMangaEpisode(ArrayList<MangaSectionBean> mangaEpisode) {
		this.mangaEpisode = mangaEpisode;
	}

	public void setMangaFightingCapacity(String mangaFightingCapacity) {
		this.mangaFightingCapacity = mangaFightingCapacity;
	}

	public void setMangaGrade(String mangaGrade) {
		this.mangaGrade = mangaGrade;
	}

	public void setMangaHideReason(String mangaHideReason) {
		this.mangaHideReason = mangaHideReason;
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

	public void setMangaIsVip(int mangaIsVip) {
		this.mangaIsVip = mangaIsVip;
	}

	public void setMangaIsVulgar(int mangaIsVulgar) {
		this.mangaIsVulgar = mangaIsVulgar;
	}

	public void setMangaLabel(ArrayList<MDMangaLabelBean> mangaLabel) {
		this.mangaLabel = mangaLabel;
	}

	public void setMangaName(String mangaName) {
		this.mangaName = mangaName;
	}

	public void setMangaNewestTime(String mangaNewestTime) {
		this.mangaNewestTime = mangaNewestTime;
	}

	public void setMangaNewsectionName(String mangaNewsectionName) {
		this.mangaNewsectionName = mangaNewsectionName;
	}

	public void setMangaNewsectionTitle(String mangaNewsectionTitle) {
		this.mangaNewsectionTitle = mangaNewsectionTitle;
	}

	public void setMangaReads(String mangaReads) {
		this.mangaReads = mangaReads;
	}

	public void setMangaRoles(ArrayList<MangaRoleBean> mangaRoles) {
		this.mangaRoles = mangaRoles;
	}

	public void setMangaRolls(ArrayList<MangaSectionBean> mangaRolls) {
		this.mangaRolls = mangaRolls;
	}

	/**
	 * Accepts any int with no check against the documented modes.
	 */
	public void setMangaSectionType(int mangaSectionType) {
		this.mangaSectionType = mangaSectionType;
	}

	public void setMangaStyle(int mangaStyle) {
		this.mangaStyle = mangaStyle;
	}

	public void setMangaTheme(String mangaTheme) {
		this.mangaTheme = mangaTheme;
	}

	public void setMangaVulgarDescription(String mangaVulgarDescription) {
		this.mangaVulgarDescription = mangaVulgarDescription;
	}

	public void setMangaVulgarImage(String mangaVulgarImage) {
		this.mangaVulgarImage = mangaVulgarImage;
	}
	public void setMangaVulgarTitle(String mangaVulgarTitle) {
		this.mangaVulgarTitle = mangaVulgarTitle;
	}
	
	public void setMangaWhoset(int mangaWhoset) {
		this.mangaWhoset = mangaWhoset;
	}

	public void setMangaWords(ArrayList<MangaSectionBean> mangaWords) {
		this.mangaWords = mangaWords;
	}

	/**
	 * Stores the caller's map by reference, so later changes to that map are seen through
	 * getPayedList.
	 */
	public void setPayedList(HashMap<String, Integer> payedList) {
		this.payedList = payedList;
	}

	public void setPromotionList(HashMap<Integer, PromotionBean> promotionList) {
		this.promotionList = promotionList;
	}

	public void setReadSectionApppage(int readSectionApppage) {
		this.readSectionApppage = readSectionApppage;
	}

	public void setReadSectionId(int readSectionId) {
		this.readSectionId = readSectionId;
	}

	public void setReadSectionPage(int readSectionPage) {
		this.readSectionPage = readSectionPage;
	}

	public void setRelateClubId(String relateClubId) {
		this.relateClubId = relateClubId;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	/**
	 * Sets the field declared after toString; toString does not print it.
	 */
	public void setShowListType(int showListType) {
		this.showListType = showListType;
	}

	public void setVideo(HashMap<String, String> video) {
		this.video = video;
	}

	/**
	 * Strings are wrapped in single quotes and numbers are left bare, so a null string prints as
	 * 'null'. Lists print through ArrayList.toString, which calls each element's toString. For
	 * example, mangaName "X" and mangaId 7 give a result starting GetDetailBean{mangaName='X', and
	 * containing mangaId=7.
	 */
	@Override
	public String toString() {
		return "GetDetailBean{mangaName='" + mangaName + "', mangaCoverimageUrl='" + mangaCoverimageUrl + "', mangaId=" + mangaId + ", mangaAuthor='"
				+ mangaAuthor + "', mangaGrade='" + mangaGrade + "', mangaTheme='" + mangaTheme + "', mangaHot=" + mangaHot + ", mangaIntro='" + mangaIntro
				+ "', mangaIsNewest=" + mangaIsNewest + ", mangaIsOver=" + mangaIsOver + ", mangaNewsectionName='" + mangaNewsectionName + "', mangaNewsectionTitle='" + mangaNewsectionTitle
				+ "', mangaNewestTime='" + mangaNewestTime + "', mangaIsVulgar=" + mangaIsVulgar + ", mangaSectionType=" + mangaSectionType + ", mangaHideReason='" + mangaHideReason
				+ "', mangaWords=" + mangaWords + ", mangaRolls=" + mangaRolls + ", mangaEpisode=" + mangaEpisode + ", mangaStyle=" + mangaStyle + ", mangaDrama=" + mangaDrama
				+ ", mangaWhoset=" + mangaWhoset + ", mangaConnotation=" + mangaConnotation + ", shareUrl='" + shareUrl + "', shareContent='" + shareContent + "', mangaDetailVersion='" + mangaDetailVersion
				+ "', isShowRelateClub=" + isShowRelateClub + ", relateClubId='" + relateClubId + "', readSectionId=" + readSectionId + ", readSectionPage=" + readSectionPage + ", readSectionApppage=" + readSectionApppage + "}";
	}

	/**
	 * Declared after toString but still an ordinary instance field that defaults to 0, like the
	 * other int fields.
	 */
	private int showListType;
}
