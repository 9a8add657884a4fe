/*
 * Holds the fields of a download notification: a numeric status, content, title and ticker text.
 * The constructors differ in how they take input. The two-argument one parses a status string and
 * stores content unchanged. The one-argument one runs content through StringUtils.normalize and
 * leaves the status at 0.
 */
package com.soltetia.cartoon.bean;

import com.soltetia.cartoon.common.utils.StringUtils;

public class GameDownloadNotificationBean {
	/**
	 * 下载通知状态
	 */
	private int downloadStatus;
	/**
	 * 内容
	 */
	private String notificationContent;
	/**
	 * 标题
	 */
	private String notificationTitle;
	private String tickerContent;
	
	public GameDownloadNotificationBean() {
		// NOP
	}
	
	public GameDownloadNotificationBean(String downloadStatusStr, String notificationContent) {
		// Starts at 0 so that a status string that fails to parse keeps the status at 0 instead of
		// throwing. For example, "abc" or null give 0, while "3" gives 3.
		int downloadStatus = 0;
		try {
			downloadStatus = Integer.parseInt(downloadStatusStr);
		} catch (Exception e) {
			// NOP
		}
		this.downloadStatus = downloadStatus;
		this.notificationContent = notificationContent;
	}
	
	public GameDownloadNotificationBean(String notificationContent) {
		// Only this path normalizes content; the two-argument constructor and
		// setNotificationContent store it exactly as given.
		this.notificationContent = StringUtils.normalize(notificationContent);
	}
	
	public int getDownloadStatus() {
		return downloadStatus;
	}

	public String getNotificationContent() {
		return notificationContent;
	}

	public String getNotificationTitle() {
		return notificationTitle;
	}

	public String getTickerContent() {
		return tickerContent;
	}

	/**
	 * 设置下载通知状态
	 */
	public void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	public void setNotificationContent(String notificationContent) {
		this.notificationContent = notificationContent;
	}

	public void setNotificationTitle(String notificationTitle) {
		this.notificationTitle = notificationTitle;
	}

	public void setTickerContent(String tickerContent) {
		this.tickerContent = tickerContent;
	}
}
