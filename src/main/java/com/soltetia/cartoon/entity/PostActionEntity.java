/*
 * Converts a FriendPostBean, an action id, an action time and a UserInfoBean into a serializable
 * entry for a user's post activity. The outer constructor wraps the user bean in a UserInfoEntity
 * and builds a PostInfoEntity from the post. That inner class in turn converts the post's
 * pictures, author and source club into entities. The outer id and actionTime come from the
 * parameters, while the post's own id and time live in postInfo, so an entry carries two ids and
 * two authors.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.FriendPostBean;
import com.soltetia.cartoon.bean.PictureInfoBean;
import com.soltetia.cartoon.bean.UserInfoBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户帖子
 */
public class PostActionEntity implements Serializable {

    private static final long serialVersionUID = -808078923692852878L;
    private String id;
    private PostInfoEntity postInfo;
    private String actionTime;
    private UserInfoEntity author;

    public PostActionEntity() {
        super();
    }

    /**
     * Returns at once when friendPost is null, even if the other arguments are present, leaving
     * every field null. Otherwise id and actionTime pass through StringUtils.nullToEmpty, and
     * author is wrapped whether or not it is null.
     */
    public PostActionEntity(FriendPostBean friendPost, String id, String actionTime, UserInfoBean author) {
        super();
        if (friendPost == null) {
            return;
        }
        this.id = StringUtils.nullToEmpty(id);
        // Creating the inner class here binds this PostActionEntity as its enclosing instance.
        this.postInfo = new PostInfoEntity(friendPost);
        this.actionTime = StringUtils.nullToEmpty(actionTime);
        this.author = new UserInfoEntity(author);
    }

    public String getActionTime() {
        return actionTime;
    }

    public UserInfoEntity getAuthor() {
        return author;
    }

    public String getId() {
        return id;
    }

    public PostInfoEntity getPostInfo() {
        return postInfo;
    }

    public void setActionTime(String actionTime) {
        this.actionTime = actionTime;
    }

    public void setAuthor(UserInfoEntity author) {
        this.author = author;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPostInfo(PostInfoEntity postInfo) {
        this.postInfo = postInfo;
    }

    /**
     * A non-static inner class, so each instance holds a reference to the enclosing
     * PostActionEntity and can only be created through one, as the outer constructor does. The
     * flags, counts and strings are copied from the FriendPostBean, while pictures, author and
     * source are converted to entities.
     */
    public class PostInfoEntity implements Serializable {
        private boolean hot;
        private boolean top;
        private boolean essential;
        private ArrayList<PictureInfoEntity> pictures;
        private boolean alreadyLiked;
        private int likeTotal;
        private int replyTotal;
        private UserInfoEntity author;
        private String postTime;
        private String id;
        private String content;
        private SourceClubEntity sourceClubBean;

        public PostInfoEntity(FriendPostBean friendPost) {
            super();
            // Not reached through the outer constructor, which already returns on null; it guards
            // other callers and leaves all fields at their defaults.
            if (friendPost == null) {
                return;
            }
            this.hot = friendPost.isHot();
            this.top = friendPost.isTop();
            this.essential = friendPost.isEssential();
            // pictures stays null unless StringUtils.isEmpty reports the bean's list as non-empty;
            // each picture bean becomes one PictureInfoEntity, in order.
            if (!StringUtils.isEmpty(friendPost.getPictures())) {
                this.pictures = new ArrayList<>();
                for (PictureInfoBean pictureInfoBean: friendPost.getPictures()) {
                    pictures.add(new PictureInfoEntity(pictureInfoBean));
                }
            }
            this.alreadyLiked = friendPost.isAlreadyLiked();
            this.likeTotal = friendPost.getLikeTotal();
            this.replyTotal = friendPost.getReplyTotal();
            // The post author is taken from the bean itself and is separate from the outer author
            // passed to PostActionEntity.
            this.author = new UserInfoEntity(friendPost.getAuthor());
            this.postTime = StringUtils.nullToEmpty(friendPost.getPostTime());
            this.id = StringUtils.nullToEmpty(friendPost.getId());
            this.content = StringUtils.nullToEmpty(friendPost.getContent());
            // Built from friendPost.getSource for every non-null bean; how a null source is
            // treated is decided by SourceClubEntity.
            this.sourceClubBean = new SourceClubEntity(friendPost.getSource());
        }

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

        public ArrayList<PictureInfoEntity> getPictures() {
            return pictures;
        }

        public String getPostTime() {
            return postTime;
        }

        public int getReplyTotal() {
            return replyTotal;
        }

        public SourceClubEntity getSourceClubBean() {
            return sourceClubBean;
        }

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

        /**
         * Changes only this flag; likeTotal is not adjusted with it, so a caller that toggles a
         * like must update both.
         */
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

        /**
         * Changes only this copy; the FriendPostBean is not touched.
         */
        public void setIsEssential(boolean essential) {
            this.essential = essential;
        }

        public void setIsHot(boolean hot) {
            this.hot = hot;
        }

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

        public void setSourceClubBean(SourceClubEntity sourceClubBean) {
            this.sourceClubBean = sourceClubBean;
        }

    }
}
