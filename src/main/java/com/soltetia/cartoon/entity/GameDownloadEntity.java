/*
 * Holds the state of one game download: identity, download URL, package name, install flag,
 * lengths and progress. It can be built from whichever source object a screen has at hand. Five
 * constructors copy from a GameCenterErectionItemEntity, a GameCommonItemEntity, a
 * GameCommonItemBean, a persisted GameDownloadBean or a GameDetailEntity. Only the first and the
 * persisted bean supply progress and flags. Values are copied without null normalization, so null
 * source fields stay null here. Setters let download code update progress and flags on the same
 * object while a download runs.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.GameCommonItemBean;
import com.soltetia.cartoon.module.save.greendao.bean.GameDownloadBean;

import java.io.Serializable;

/**
 * 说明：游戏下载
 */

public class GameDownloadEntity implements Serializable {

	private static final long serialVersionUID = 7565334615163545317L;
	private String gameId;// 游戏id
	private String gameIcon;// 游戏头像
	private String gameName;// 游戏名称
	private String downPath;// 游戏下载地址
	private String packageName;// 游戏包名
	private String apkIsInstalled;// apk是否已安装

	/**
	 * Primitive flags and counters default to false and 0, which is the state left by the three
	 * constructors that copy identity fields only.
	 */
	private boolean isDownload;// 下载中
	private boolean isDownloadStop;// 停止下载
	private long downloadFileLength;// 已下载长度
	private long fileLength;// 文件总长度
	/**
	 * No method here keeps downloadProgress in step with downloadFileLength and fileLength; each
	 * is set on its own by constructors or setters.
	 */
	private int downloadProgress;// 下载进度
	/**
	 * No constructor sets isInstalledRefresh; it changes only through setIsInstalledRefresh.
	 */
	private boolean isInstalledRefresh; // 正在安装
	private boolean isInstalledNoteClean; // 正在安装且未清除


	/**
	 * Copies lengths, progress and the download and install flags along with identity, but not
	 * isInstalledRefresh. The package name comes from getPackName.
	 */
	public GameDownloadEntity(GameCenterErectionItemEntity erectionGameBean) {
		if (null != erectionGameBean) {
			this.gameId = erectionGameBean.getGameId();
			this.gameIcon = erectionGameBean.getGameHeadIcon();
			this.gameName = erectionGameBean.getGameName();
			this.downPath = erectionGameBean.getDownPath();
			this.packageName = erectionGameBean.getPackName();
			this.isDownload = erectionGameBean.isDownload();
			this.isDownloadStop = erectionGameBean.isDownloadStop();
			this.downloadProgress = erectionGameBean.getDownloadProgress();
			this.apkIsInstalled=erectionGameBean.getApkIsInstalled();
			this.fileLength=erectionGameBean.getFileLength();
			this.downloadFileLength=erectionGameBean.getDownloadFileLength();
			this.isInstalledNoteClean=erectionGameBean.isInstalledNoteClean();
		}
	}

	/**
	 * Copies identity and install flag only; lengths and progress stay 0 and both download flags
	 * false.
	 */
	public GameDownloadEntity(GameCommonItemEntity itemEntity) {
		if (null != itemEntity) {
			this.gameId = itemEntity.getId();
			this.gameIcon = itemEntity.getIcon();
			this.gameName = itemEntity.getName();
			this.downPath = itemEntity.getDownPath();
			this.packageName = itemEntity.getPackageName();
			this.apkIsInstalled=itemEntity.getApkIsInstalled();		}
	}

	public GameDownloadEntity(GameCommonItemBean downloadBean) {
		if (null != downloadBean) {
			this.gameId = downloadBean.getId();
			this.gameIcon = downloadBean.getIcon();
			this.gameName = downloadBean.getName();
			this.downPath = downloadBean.getDownPath();
			this.packageName = downloadBean.getPackageName();
			this.apkIsInstalled=downloadBean.getApkIsInstalled();
		}
	}

	/**
	 * Restores a download from the persisted GameDownloadBean. The path comes from getDownloadUrl,
	 * and the (int) cast narrows whatever numeric type getProgress returns to fit the int field.
	 */
	public GameDownloadEntity(GameDownloadBean downloadBean) {
		if (null != downloadBean) {
			this.gameId = downloadBean.getGameId();
			this.gameIcon = downloadBean.getGameIcon();
			this.gameName = downloadBean.getGameName();
			this.downPath = downloadBean.getDownloadUrl();
			this.packageName = downloadBean.getPackName();
			this.isDownload = downloadBean.getIsDownload();
			this.isDownloadStop = downloadBean.getIsDownloadStop();
			this.downloadProgress = (int) downloadBean.getProgress();
			this.apkIsInstalled=downloadBean.getApkIsInstalled();
			this.fileLength=downloadBean.getFileLength();
			this.downloadFileLength=downloadBean.getDownloadFileLength();
			this.isInstalledNoteClean=downloadBean.getIsInstalledNoteClean();
		}
	}

	/**
	 * GameDetailEntity carries no install flag, so apkIsInstalled stays null here, unlike the
	 * constructors that take a GameCommonItemEntity or a GameCommonItemBean.
	 */
	public GameDownloadEntity(GameDetailEntity gameDetailBean) {
		if (null != gameDetailBean) {
			this.gameId = gameDetailBean.getGameId();
			this.gameIcon = gameDetailBean.getGameHead();
			this.gameName = gameDetailBean.getGameName();
			this.downPath = gameDetailBean.getDownPath();
			this.packageName = gameDetailBean.getPackageName();
		}
	}

	public String getApkIsInstalled() {
		return apkIsInstalled;
	}

	public String getDownPath() {
		return downPath;
	}

	public long getDownloadFileLength() {
		return downloadFileLength;
	}

	public int getDownloadProgress() {
		return downloadProgress;
	}

	public long getFileLength() {
		return fileLength;
	}

	public String getGameIcon() {
		return gameIcon;
	}

	public String getGameId() {
		return gameId;
	}

	public String getGameName() {
		return gameName;
	}

	public String getPackageName() {
		return packageName;
	}

	public boolean isDownload() {
		return isDownload;
	}

	public boolean isDownloadStop() {
		return isDownloadStop;
	}

	public boolean isInstalledNoteClean() {
		return isInstalledNoteClean;
	}

	public boolean isInstalledRefresh() {
		return isInstalledRefresh;
	}

	public void setApkIsInstalled(String apkIsInstalled) {
		this.apkIsInstalled = apkIsInstalled;
	}

	public void setDownPath(String downPath) {
		this.downPath = downPath;
	}

	public void setDownloadFileLength(long downloadFileLength) {
		this.downloadFileLength = downloadFileLength;
	}

	public void setDownloadProgress(int downloadProgress) {
		this.downloadProgress = downloadProgress;
	}

	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}

	public void setGameIcon(String gameIcon) {
		this.gameIcon = gameIcon;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public void setIsDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}

	public void setIsDownloadStop(boolean isDownloadStop) {
		this.isDownloadStop = isDownloadStop;
	}

	public void setIsInstalledNoteClean(boolean isInstalledNoteClean) {
		this.isInstalledNoteClean = isInstalledNoteClean;
	}

	public void setIsInstalledRefresh(boolean isInstalledRefresh) {
		this.isInstalledRefresh = isInstalledRefresh;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/**
	 * Leaves every reference null and every flag and counter at its default, for code that fills
	 * the object through setters.
	 */
	public GameDownloadEntity() {

	}


	
}
