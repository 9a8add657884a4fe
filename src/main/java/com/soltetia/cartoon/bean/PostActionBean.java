/*
 * Deprecated model for a user's action on a forum post: an id, an author, the action time and a
 * nested PostInfo describing the post. PostInfo holds the post's own author, content, counters,
 * flags, pictures and source club as plain stored values with no derived state. Both levels are
 * Serializable with fixed version ids. PostInfo is a non-static inner class, so each instance is
 * tied to an enclosing PostActionBean.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户对贴子的操作返回的实体
 */
@Deprecated
public class PostActionBean implements Serializable {
	/**
	 * Fixed version id; changing it makes previously serialized objects fail to load with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -2229815775663232451L;
	private String id;
	/**
	 * A separate object from postInfo's author, and this class does not relate the two.
	 */
	private UserInfoBean author;
	private PostInfo postInfo;
	/**
	 * Time is kept as text, as postTime is; nothing here parses or formats it.
	 */
	private String actionTime;

	public String getActionTime() {
		return actionTime;
	}

	public UserInfoBean getAuthor() {
		return author;
	}

	public String getId() {
		return id;
	}

	public PostInfo getPostInfo() {
		return postInfo;
	}

	public void setActionTime(String actionTime) {
		this.actionTime = actionTime;
	}

	public void setAuthor(UserInfoBean author) {
		this.author = author;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPostInfo(PostInfo postInfo) {
		this.postInfo = postInfo;
	}

	/**
	 * Created through an enclosing instance (action.new PostInfo()), and serializing it also
	 * writes that enclosing PostActionBean.
	 */
	public class PostInfo implements Serializable {
		private static final long serialVersionUID = 8879430419615394138L;
		private String id;
		private UserInfoBean author;
		private String content;
		private String postTime; // 发表时间
		private int replyTotal; // 回复总数
		private int likeTotal; // 点赞总数
		private int type; // 贴子类型
		/**
		 * The getters are isHot, isEssential and isTop, while the setters are setIsHot,
		 * setIsEssential and setIsTop, so rename both sides together when changing these fields.
		 */
		private boolean isHot;
		private boolean isEssential;
		private boolean isTop;
		private boolean alreadyLiked;
		/**
		 * Held by reference and null until setPictures is called.
		 */
		private ArrayList<PictureInfoBean> pictures;
		private SourceClubBean sourceClub;

		public boolean isAlreadyLiked() {
			return alreadyLiked;
		}

		public UserInfoBean getAuthor() {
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

		public ArrayList<PictureInfoBean> getPictures() {
			return pictures;
		}

		public String getPostTime() {
			return postTime;
		}

		public int getReplyTotal() {
			return replyTotal;
		}

		public SourceClubBean getSourceClub() {
			return sourceClub;
		}

		public int getType() {
			return type;
		}

		public boolean isEssential() {
			return isEssential;
		}

		public boolean isHot() {
			return isHot;
		}

		public boolean isTop() {
			return isTop;
		}

		public void setAlreadyLiked(boolean alreadyLiked) {
			this.alreadyLiked = alreadyLiked;
		}

		public void setAuthor(UserInfoBean author) {
			this.author = author;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setIsEssential(boolean isEssential) {
			this.isEssential = isEssential;
		}

		public void setIsHot(boolean isHot) {
			this.isHot = isHot;
		}

		public void setIsTop(boolean isTop) {
			this.isTop = isTop;
		}

		public void setLikeTotal(int likeTotal) {
			this.likeTotal = likeTotal;
		}

		public void setPictures(ArrayList<PictureInfoBean> pictures) {
			this.pictures = pictures;
		}

		public void setPostTime(String postTime) {
			this.postTime = postTime;
		}

		public void setReplyTotal(int replyTotal) {
			this.replyTotal = replyTotal;
		}

		public void setSourceClub(SourceClubBean sourceClub) {
			this.sourceClub = sourceClub;
		}

		public void setType(int type) {
			this.type = type;
		}
	}
}
