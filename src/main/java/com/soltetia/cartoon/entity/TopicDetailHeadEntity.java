/*
 * Builds the head of a topic detail view from a GetPostBean: post id, content and time, an author,
 * an optional manga, picture and liker lists, a like count and flag, and three share fields.
 * Nested beans are converted one by one into PictureInfoEntity, UserInfoEntity and
 * MangaInfoEntity, keeping list order. replyTotal and type are never set by the constructor and
 * stay 0 until their setters are called. A null bean, like the no-argument constructor, leaves
 * every field at its default.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.GetPostBean;
import com.soltetia.cartoon.bean.PictureInfoBean;
import com.soltetia.cartoon.bean.UserInfoBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class TopicDetailHeadEntity implements Serializable {
	private static final long serialVersionUID = 6051307848167832742L;
	
	private String id;
	private String content;
	private ArrayList<PictureInfoEntity> pictures;
	private String postTime;
	private UserInfoEntity author;
	private MangaInfoEntity manga;
	private int likeTotal;
	private boolean alreadyLiked;
	private ArrayList<UserInfoEntity> likers;

	/** 以下是分享数据 */
	private String shareContent;
	private String shareUrl;
	private String sharePicture;
	
	/** 其他信息 */
	private int replyTotal; //回复数量
	private int type;
	

	public TopicDetailHeadEntity() {}
	
	public TopicDetailHeadEntity(GetPostBean bean) {
		if (null == bean) {
			return;
		}
		this.id = StringUtils.nullToEmpty(bean.getId());
		this.content = StringUtils.nullToEmpty(bean.getContent());
		// pictures, and likers further down, stay null when StringUtils.isEmpty reports the source
		// list empty; no empty list is created.
		if (!StringUtils.isEmpty(bean.getPictures())) {
			pictures = new ArrayList<PictureInfoEntity>();
			for (PictureInfoBean pictureBean : bean.getPictures()) {
				pictures.add(new PictureInfoEntity(pictureBean));
			}
		}
		this.postTime = StringUtils.nullToEmpty(bean.getPostTime());
		// author is always constructed, even when bean.getAuthor() returns null, so the result
		// then depends on UserInfoEntity's constructor. manga, by contrast, is left null when the
		// bean has none.
		this.author = new UserInfoEntity(bean.getAuthor());
		if (null != bean.getManga()) {
			this.manga = new MangaInfoEntity(bean.getManga());
		}
		this.likeTotal = bean.getLikeTotal();
		this.alreadyLiked = bean.isAlreadyLiked();
		if (!StringUtils.isEmpty(bean.getLikers())) {
			likers = new ArrayList<UserInfoEntity>();
			for (UserInfoBean userBean : bean.getLikers()) {
				likers.add(new UserInfoEntity(userBean));
			}
		}
		// With no share object, shareContent, shareUrl and sharePicture stay null rather than
		// empty, even though present values go through nullToEmpty.
		if (null != bean.getShare()) {
			this.shareContent = StringUtils.nullToEmpty(bean.getShare().getShareContent());
			this.shareUrl = StringUtils.nullToEmpty(bean.getShare().getShareUrl());
			this.sharePicture = StringUtils.nullToEmpty(bean.getShare().getSharePicture());
		}
	}

	/** 以下是以上数据的get方法 */
	public UserInfoEntity getAuthor() {
		return author;
	}

	public String getContent() {
		return content;
	}

	public String getId() {
		return id;
	}

	public int getLikeTotal() {
		return likeTotal;
	}

	/**
	 * Returns the stored list itself, so changes a caller makes to it alter this entity's likers.
	 */
	public ArrayList<UserInfoEntity> getLikers() {
		return likers;
	}

	public MangaInfoEntity getManga() {
		return manga;
	}

	public ArrayList<PictureInfoEntity> getPictures() {
		return pictures;
	}

	public String getPostTime() {
		return postTime;
	}

	/** 以下是分享数据的get方法 */
	public String getShareContent() {
		return shareContent;
	}

	public String getSharePicture() {
		return sharePicture;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	/** 以下是其他信息的get方法 */
	public int getReplyTotal() {
		return replyTotal;
	}

	public int getType() {
		return type;
	}

	public boolean isAlreadyLiked() {
		return alreadyLiked;
	}

	/** 以下是以上数据的set方法 */
	public void setAlreadyLiked(boolean alreadyLiked) {
		this.alreadyLiked = alreadyLiked;
	}

	public void setAuthor(UserInfoEntity author) {
		this.author = author;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLikeTotal(int likeTotal) {
		this.likeTotal = likeTotal;
	}

	public void setLikers(ArrayList<UserInfoEntity> likers) {
		this.likers = likers;
	}

	public void setManga(MangaInfoEntity manga) {
		this.manga = manga;
	}

	public void setPictures(ArrayList<PictureInfoEntity> pictures) {
		this.pictures = pictures;
	}

	public void setPostTime(String postTime) {
		this.postTime = postTime;
	}

	/** 以下是分享数据的set方法 */
	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setSharePicture(String sharePicture) {
		this.sharePicture = sharePicture;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	/** 以下是其他信息的set方法 */
	public void setReplyTotal(int replyTotal) {
		this.replyTotal = replyTotal;
	}

	public void setType(int type) {
		this.type = type;
	}

}
