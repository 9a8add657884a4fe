/*
 * Holds the data needed to read one chapter: manga and chapter identity, the image address list
 * and image host choices, neighbouring chapter ids, payment and access flags, hiding texts, share
 * texts and layout settings for vertical reading. Every method is a plain getter or setter over a
 * private field, with no checks and no derived values, so each field holds exactly what a caller
 * or a mapper last wrote. toString prints a subset of the fields for logging.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization writes every non-transient field, so when vip, imgSliceInfo or inciseInfo is
 * non-null, the element types VipBean, MHRImgSliceInfoBean and MHRImageInciseBean must also be
 * Serializable, or writing the bean throws NotSerializableException.
 */
public class ReadChapterBean implements Serializable {
	/**
	 * The explicit serialVersionUID lets instances serialized before a compatible change, such as
	 * adding a field, still be read; changing the value makes every earlier serialized copy fail
	 * to load with InvalidClassException.
	 */
	private static final long serialVersionUID = 914741104795646373L;
	/**
	 * authority, hasPayed, isFrameApp, isMustPay, payStatus and the other int flags have no
	 * constants or checks here, and an unset field reads as 0, so a value of 0 cannot be told
	 * apart from a value that was never supplied.
	 */
	private int authority;
	private String frameAppUrl;// 封面app地址|混更平台frameApp地址
	private int hasPayed;
	private String hostKey;
	/**
	 * Declared as ArrayList rather than List, so whatever list is set is always a Serializable
	 * implementation; the getter returns this same instance and no copy is made, so a caller who
	 * edits the returned list changes the bean.
	 */
	private ArrayList<String> hostList;
	private int isFrameApp;
	private int isMustPay;
	private String mangaHideReason;
	private int mangaId;
	private int mangaIsVulgar;
	private String mangaName;
	private int mangaSectionId;
	/**
	 * The setter stores the caller's list reference as is, so the bean and the caller share one
	 * list, and later edits on either side are seen by both.
	 */
	private ArrayList<String> mangaSectionImages;
	private String mangaSectionName;
	private String mangaSectionTitle;
	private String mangaVulgarDescription;// 漫画隐藏描述
	private String mangaVulgarImage;// 漫画隐藏描述图片
	private String mangaVulgarTitle;// 漫画隐藏标题
	/**
	 * previousId and nextId are stored separately from realPreChapter and realNextChapter below;
	 * nothing in this class ties the two pairs together, so each pair must be set on its own.
	 */
	private int previousId;
	private int nextId;
	private int readWay;
	/**
	 * Both booleans default to false, and their getters use the is prefix, so bean-style tools see
	 * them as properties named readPreIsWai and readNextIsWai.
	 */
	private boolean readPreIsWai;
	private boolean readNextIsWai;
	private int payStatus;
	private String sectionUrl;
	private String query;
	private VipBean vip;
	private int realPreChapter;// 真正的上一章（后台分配的上章；可能是免费的或其它未购买的）
	private int realNextChapter;// 真正的下一章（后台分配的下章；可能是免费的或其它未购买的）
	private String version;
	private int sectionType;
	private String shareUrl;
	private String shareContent;
	private String shareIcon;
	/**
	 * imgSliceInfo and inciseInfo are independent lists with no link kept between them here; the
	 * comments define only the null and non-empty cases, and an empty list falls under neither.
	 */
	private ArrayList<MHRImgSliceInfoBean> imgSliceInfo;// 图片切片信息，null;非空则需要切割
	private ArrayList<MHRImageInciseBean> inciseInfo;// 图片切片信息，null;非空则需要切割
	private int isVerticalManga = 0;// （优化阅读功能中的，这个字段是用来判断是否是设置中的优化阅读，这里不要赋值） 【参数仅再APP内部使用（自定义）】从漫画列表页进入是否是【竖向漫画】，0:否，1：是，
	private int isVerticalMangaSection = 0;// （优化阅读功能中的，这个字段是用来判断是否是设置中的优化阅读，这里不要赋值）【参数仅再APP内部使用（自定义）】从漫画章节页进入是否是【竖向漫画】，0:否，1：是，
	/**
	 * Starts at 0, the value the comment gives for no cutting, so a bean whose cut type is never
	 * set carries the no-cut value.
	 */
	private int verticalMangaCutType = 0;// 切割方式VerticalMangaCutType【参数仅再APP内部使用（自定义）】「漫画」切割方式，（1左切慢3左切快2右切慢4右切快
														// 0：不切割）

	public int getAuthority() {
		return authority;
	}

	public String getFrameAppUrl() {
		return frameAppUrl;
	}

	public int getHasPayed() {
		return hasPayed;
	}

	public String getHostKey() {
		return hostKey;
	}

	public ArrayList<String> getHostList() {
		return hostList;
	}

	public ArrayList<MHRImgSliceInfoBean> getImgSliceInfo() {
		return imgSliceInfo;
	}

	public ArrayList<MHRImageInciseBean> getInciseInfo() {
		return inciseInfo;
	}

	public int getIsFrameApp() {
		return isFrameApp;
	}

	public int getIsMustPay() {
		return isMustPay;
	}

	public int getIsVerticalManga() {
		return isVerticalManga;
	}

	public int getIsVerticalMangaSection() {
		return isVerticalMangaSection;
	}

	public String getMangaHideReason() {
		return mangaHideReason;
	}

	public int getMangaId() {
		return mangaId;
	}

	public int getMangaIsVulgar() {
		return mangaIsVulgar;
	}

	public String getMangaName() {
		return mangaName;
	}

	public int getMangaSectionId() {
		return mangaSectionId;
	}

	public ArrayList<String> getMangaSectionImages() {
		return mangaSectionImages;
	}

	public String getMangaSectionName() {
		return mangaSectionName;
	}

	public String getMangaSectionTitle() {
		return mangaSectionTitle;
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

	public int getNextId() {
		return nextId;
	}

	public int getPayStatus() {
		return payStatus;
	}

	public int getPreviousId() {
		return previousId;
	}

	public String getQuery() {
		return query;
	}

	public int getReadWay() {
		return readWay;
	}

	public int getRealNextChapter() {
		return realNextChapter;
	}

	public int getRealPreChapter() {
		return realPreChapter;
	}

	public int getSectionType() {
		return sectionType;
	}

	public String getSectionUrl() {
		return sectionUrl;
	}

	public String getShareContent() {
		return shareContent;
	}

	public String getShareIcon() {
		return shareIcon;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public String getVersion() {
		return version;
	}

	public int getVerticalMangaCutType() {
		return verticalMangaCutType;
	}

	public VipBean getVip() {
		return vip;
	}

	public boolean isReadNextIsWai() {
		return readNextIsWai;
	}

	public boolean isReadPreIsWai() {
		return readPreIsWai;
	}

	public void setAuthority(int authority) {
		this.authority = authority;
	}

	public void setFrameAppUrl(String frameAppUrl) {
		this.frameAppUrl = frameAppUrl;
	}

	public void setHasPayed(int hasPayed) {
		this.hasPayed = hasPayed;
	}

	public void setHostKey(String hostKey) {
		this.hostKey = hostKey;
	}

	public void setHostList(ArrayList<String> hostList) {
		this.hostList = hostList;
	}

	public void setImgSliceInfo(ArrayList<MHRImgSliceInfoBean> imgSliceInfo) {
		this.imgSliceInfo = imgSliceInfo;
	}

	public void setInciseInfo(ArrayList<MHRImageInciseBean> inciseInfo) {
		this.inciseInfo = inciseInfo;
	}

	public void setIsFrameApp(int isFrameApp) {
		this.isFrameApp = isFrameApp;
	}

	public void setIsMustPay(int isMustPay) {
		this.isMustPay = isMustPay;
	}

	public void setIsVerticalManga(int isVerticalManga) {
		this.isVerticalManga = isVerticalManga;
	}

	public void setIsVerticalMangaSection(int isVerticalMangaSection) {
		this.isVerticalMangaSection = isVerticalMangaSection;
	}

	public void setMangaHideReason(String mangaHideReason) {
		this.mangaHideReason = mangaHideReason;
	}

	public void setMangaId(int mangaId) {
		this.mangaId = mangaId;
	}

	public void setMangaIsVulgar(int mangaIsVulgar) {
		this.mangaIsVulgar = mangaIsVulgar;
	}

	public void setMangaName(String mangaName) {
		this.mangaName = mangaName;
	}

	public void setMangaSectionId(int mangaSectionId) {
		this.mangaSectionId = mangaSectionId;
	}

	public void setMangaSectionImages(ArrayList<String> mangaSectionImages) {
		this.mangaSectionImages = mangaSectionImages;
	}

	public void setMangaSectionName(String mangaSectionName) {
		this.mangaSectionName = mangaSectionName;
	}

	public void setMangaSectionTitle(String mangaSectionTitle) {
		this.mangaSectionTitle = mangaSectionTitle;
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

	public void setNextId(int nextId) {
		this.nextId = nextId;
	}

	public void setPayStatus(int payStatus) {
		this.payStatus = payStatus;
	}

	public void setPreviousId(int previousId) {
		this.previousId = previousId;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public void setReadNextIsWai(boolean readNextIsWai) {
		this.readNextIsWai = readNextIsWai;
	}

	public void setReadPreIsWai(boolean readPreIsWai) {
		this.readPreIsWai = readPreIsWai;
	}

	public void setReadWay(int readWay) {
		this.readWay = readWay;
	}

	public void setRealNextChapter(int realNextChapter) {
		this.realNextChapter = realNextChapter;
	}

	public void setRealPreChapter(int realPreChapter) {
		this.realPreChapter = realPreChapter;
	}

	public void setSectionType(int sectionType) {
		this.sectionType = sectionType;
	}

	public void setSectionUrl(String sectionUrl) {
		this.sectionUrl = sectionUrl;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setShareIcon(String shareIcon) {
		this.shareIcon = shareIcon;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setVerticalMangaCutType(int verticalMangaCutType) {
		this.verticalMangaCutType = verticalMangaCutType;
	}

	public void setVip(VipBean vip) {
		this.vip = vip;
	}

	@Override
	public String toString() {
		// Builds the text by plain concatenation, so a null String prints as 'null' inside its
		// quotes and a null list prints as bare null; lists print through ArrayList.toString,
		// which calls toString on each slice bean. authority, frameAppUrl, hasPayed, isFrameApp,
		// isMustPay, payStatus, vip, shareIcon and the three mangaVulgar fields are left out, so
		// they never show up in this text, and any new field must be added here to appear.
		return "ReadChapterBean{" +
				"mangaId=" + mangaId +
				", readNextIsWai=" + readNextIsWai +
				", readPreIsWai=" + readPreIsWai +
				", realPreChapter=" + realPreChapter +
				", realNextChapter=" + realNextChapter +
				", previousId=" + previousId +
				", nextId=" + nextId +
				", mangaSectionId=" + mangaSectionId +
				", mangaName='" + mangaName + '\'' +
				", mangaSectionName='" + mangaSectionName + '\'' +
				", mangaSectionTitle='" + mangaSectionTitle + '\'' +
				", query='" + query + '\'' +
				", hostKey='" + hostKey + '\'' +
				", hostList=" + hostList +
				", mangaSectionImages=" + mangaSectionImages +
				", imgSliceInfo=" + imgSliceInfo +
				", inciseInfo=" + inciseInfo +
				", readWay=" + readWay +
				", mangaIsVulgar=" + mangaIsVulgar +
				", sectionUrl='" + sectionUrl + '\'' +
				", mangaHideReason='" + mangaHideReason + '\'' +
				", version='" + version + '\'' +
				", sectionType=" + sectionType +
				", shareUrl='" + shareUrl + '\'' +
				", shareContent='" + shareContent + '\'' +
				", isVerticalManga=" + isVerticalManga +
				", isVerticalMangaSection=" + isVerticalMangaSection +
				", verticalMangaCutType=" + verticalMangaCutType +
				'}';
	}
}
