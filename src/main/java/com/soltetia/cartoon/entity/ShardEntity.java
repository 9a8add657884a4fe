/*
 * Plain Serializable holder for shardName, shardIconId, shareUrl, shareContent, a tag and an
 * isClick flag, read and written only through getters and setters. No constructor maps a bean, so
 * every field starts null, 0 or false until set.
 */
package com.soltetia.cartoon.entity;

import java.io.Serializable;

public class ShardEntity implements Serializable {
	private static final long serialVersionUID = -9138419796470517223L;

	private String shardName;
	private int shardIconId;
	private String shareUrl;
	private String shareContent;
    private int tag;
    /**
     * The explicit false matches Java's default for a boolean field, so this initializer does not
     * change the starting state.
     */
    private boolean isClick = false;

	public int getShardIconId() {
		return shardIconId;
	}
	public String getShardName() {
		return shardName;
	}
	public String getShareContent() {
		return shareContent;
	}
	public String getShareUrl() {
		return shareUrl;
	}
	public int getTag() {
		return tag;
	}
	public boolean isClick() {
		return isClick;
	}

	public void setIsClick(boolean isClick) {
		this.isClick = isClick;
	}
	public void setShardIconId(int shardIconId) {
		this.shardIconId = shardIconId;
	}
	public void setShardName(String shardName) {
		this.shardName = shardName;
	}
	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	public void setTag(int tag) {
		this.tag = tag;
	}
}
