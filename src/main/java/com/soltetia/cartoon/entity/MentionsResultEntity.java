/*
 * Carries one post from a mentions result, converted from a MentionsResultBean, and is marked
 * deprecated. The bean constructor turns the nested beans (source club, author and each picture)
 * into entities and runs the text fields through StringUtils.safeString. clubId and clubName are
 * not read from the bean, so they stay null until setClubId and setClubName are called.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.MentionsResultBean;
import com.soltetia.cartoon.bean.PictureInfoBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 提及结果实体类
 */
@Deprecated
public class MentionsResultEntity implements Serializable {
	/** serialVersionUID  */
	private static final long serialVersionUID = -404979073166658330L;
	
	/** 该帖子作者信息  */
	private UserInfoEntity author;
	/** 版块名称存储  */
	private String clubName;
	/** 图片信息  */
	private ArrayList<PictureInfoEntity> pictures;
	/** 版块id存储  */
	private String clubId;
	/** 帖子内容  */
	private String content;
	/** 帖子id  */
	private String id;
	/** 当前用户是否已点赞此帖子  */
	private boolean alreadyLiked;
	/** 点赞数量  */
	private int likeTotal;
	/** 回复数量  */
	private int replyTotal;
	/** 是否精华帖   */
	private boolean essential;
	/** 是否热门帖   */
	private boolean hot;
	/** 是否置顶   */
	private boolean top;
	/**  原始版块 */
	private SourceClubEntity sourceClub;
	/** 帖子发表时间 */
	private String postTime;
	/** 帖子类型 */
	private int type;

	public MentionsResultEntity(){}
	
	/**
	 * A null bean returns before any nested entity is created, so sourceClub, author and pictures
	 * are null as well.
	 */
	public MentionsResultEntity(MentionsResultBean bean) {
		if(bean == null){
			return;
		}
		// A SourceClubEntity is created whatever bean.getSourceClub() returns, so a non-null bean
		// always yields a non-null sourceClub; the same holds for author below.
		sourceClub = new SourceClubEntity(bean.getSourceClub());
		hot = bean.isHot();
		top = bean.isTop();
		essential = bean.isEssential();
		type = bean.getType();
		// When StringUtils.isEmpty reports no pictures, pictures stays null rather than an empty
		// list, so callers of getPictures need to allow for null.
		if(!StringUtils.isEmpty(bean.getPictures())){
			ArrayList<PictureInfoEntity> entitys = new ArrayList<PictureInfoEntity>();
			for(PictureInfoBean pictureInfo : bean.getPictures()){
				entitys.add(new PictureInfoEntity(pictureInfo));
			}
			pictures = entitys;
		}
		alreadyLiked = bean.isAlreadyLiked();
		likeTotal = bean.getLikeTotal();
		replyTotal = bean.getReplyTotal();
		author = new UserInfoEntity(bean.getAuthor());
		postTime = StringUtils.safeString(bean.getPostTime());
		id = StringUtils.safeString(bean.getId());
		content = StringUtils.safeString(bean.getContent());
	}
	
	public UserInfoEntity getAuthor() {
		return author;
	}
	public String getClubId() {
		return clubId;
	}
	
	public String getClubName() {
		return clubName;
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
	
	public ArrayList<PictureInfoEntity> getPictures() {
		return pictures;
	}
	
	public String getPostTime() {
		return postTime;
	}
	public int getReplyTotal() {
		return replyTotal;
	}
	public SourceClubEntity getSourceClub() {
		return sourceClub;
	}
	
	/** 帖子类型 */
	public int getType() {
		return type;
	}
	/** 当前用户是否已点赞对应帖子 */
	public boolean isAlreadyLiked() {
		return alreadyLiked;
	}
	public boolean isEssential() {
		return essential;
	}
	public boolean isHot() {
		return hot;
	}
	public boolean isTop() {
		return top;
	}
	public void setAlreadyLiked(boolean alreadyLiked) {
		this.alreadyLiked = alreadyLiked;
	}
	public void setAuthor(UserInfoEntity author) {
		this.author = author;
	}
	public void setClubId(String clubId) {
		this.clubId = clubId;
	}
	
	public void setClubName(String clubName) {
		this.clubName = clubName;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * 设置是否精华帖
	 */
	public void setIsEssential(boolean essential) {
		this.essential = essential;
	}
	/**
	 * 设置是否热门帖
	 */
	public void setIsHot(boolean hot) {
		this.hot = hot;
	}
	/**
	 * 设置是否置顶
	 */
	public void setIsTop(boolean top) {
		this.top = top;
	}
	public void setLikeTotal(int likeTotal) {
		this.likeTotal = likeTotal;
	}
	public void setPictures(ArrayList<PictureInfoEntity> pictures) {
		this.pictures = pictures;
	}
	public void setPostTime(String postTime) {
		this.postTime = postTime;
	}
	public void setReplyTotal(int replyTotal) {
		this.replyTotal = replyTotal;
	}
	
	public void setSourceClub(SourceClubEntity sourceClub) {
		this.sourceClub = sourceClub;
	}
	
	/** 帖子类型 */
	public void setType(int type) {
		this.type = type;
	}
}
