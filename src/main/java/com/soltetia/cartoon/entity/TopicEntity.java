/*
 * Turns several server beans (hot post, circle post entity, my post, my like, my comment) into one
 * serializable entity for a post or comment, read through getters and setters. Each constructor
 * fills only the fields its source carries, and each returns early on a null source, leaving an
 * empty entity. Bean constructors pass strings through StringUtils.nonNull and convert nested
 * beans into entity objects. The CircleUnderPostEntity constructor instead copies values and list
 * references directly. topicType starts as TYPE_TOPIC and show as false, while position, viewType
 * and ad are set only through setters.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.HotPostBean;
import com.soltetia.cartoon.bean.MyCommentBean;
import com.soltetia.cartoon.bean.MyLikeBean;
import com.soltetia.cartoon.bean.MyPostBean;
import com.soltetia.cartoon.bean.PictureInfoBean;
import com.soltetia.cartoon.bean.UserIdTagsBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 圈子下帖子 entity
 */
public class TopicEntity implements Serializable{

    private static final long serialVersionUID = 1553451045578915652L;

    /**
     * The two values kept in topicType; no constructor changes it, so only setTopicType can mark
     * an entity as TYPE_COMMENT.
     */
    public static final int TYPE_TOPIC = 0, TYPE_COMMENT = 1;

    //帖子
    private String id;
    private String content;
    /**
     * Stays null when the source reported no pictures, so readers of getPictures must handle null
     * as well as a list.
     */
    private ArrayList<PictureInfoEntity> pictures;
    private String clubId;
    private String clubName;
    private String datetime;
    /**
     * For a MyLikeBean source this holds the liker, not the post author. For a MyCommentBean
     * source it stays null, because that author goes to myCommentAuthor.
     */
    private UserInfoEntity author;
    private boolean hot;
    private boolean top;
    private boolean essential;
    /**
     * Taken from getZanTotal for a HotPostBean and from getLikeTotal for the other post sources.
     */
    private int zanTotal;
    private boolean alreadyLiked;
    /**
     * Taken from getCommentTotal for a HotPostBean and from getReplyTotal for MyPostBean and
     * CircleUnderPostEntity.
     */
    private int commentTotal;
    /**
     * Read and written through getSourceClubBean and setSourceClubBean; null whenever the source
     * had no source club.
     */
    private SourceClubEntity sourceClub;


    private boolean rootReply;
    private String parentContent;

    /**
     * Filled only by the MyCommentBean constructor; it is exposed as getMyCommentaAuthor and
     * setMyCommentaAuthor.
     */
    private MyCommentUserEntity myCommentAuthor;

    private String replyTime;
    /**
     * Holds the author of the comment's parent, built from getParentAuthor in the MyCommentBean
     * constructor.
     */
    private MyCommentUserEntity parentPostInfo;

    /**
     * Filled by the CircleUnderPostEntity, MyPostBean and MyCommentBean constructors. The
     * HotPostBean constructor leaves it null, so those tags are reachable only through
     * author.getIdTags().
     */
    private ArrayList<UserIdTagsEntity> idTags;

    //我的回复
    private int type;

    //我的点赞
    private String likeTime;
    /**
     * Set only from a MyLikeBean, where the liked post's data lives here instead of in id, content
     * and the other post fields.
     */
    private PostBeanEntity postBeanInfo;

    //我的发布 & 个人发布
    private String postTime;
    /**
     * No constructor sets this; it is filled only through setAd.
     */
    private AdEntity.Ad ad;
    private String postLikeTime;

    private String activateTime;     //最后活跃时间
    private int topicType = TYPE_TOPIC;  //帖子类型 TYPE_TOPIC：帖子  TYPE_COMMENT：评论

    private boolean show = false;

    /**
     * position and viewType are never set by a constructor and stay 0 until their setters are
     * called.
     */
    private int position;

    private int viewType;

    public TopicEntity() {
    }

    /**
     * A null bean returns at once, leaving every field at its default.
     */
    public TopicEntity(HotPostBean bean) {
        if (bean == null) {
            return;
        }
        this.id = StringUtils.nonNull(bean.getId());
        this.content = StringUtils.nonNull(bean.getContent());
        if (!StringUtils.isEmpty(bean.getPictures())){
            this.pictures = new ArrayList<>();
            for (PictureInfoBean pictureInfoBean : bean.getPictures()) {
                // Converts pictures one by one in source order; a null or empty source list leaves
                // pictures null.
                this.pictures.add(new PictureInfoEntity(pictureInfoBean));
            }
        }
        this.clubId = StringUtils.nonNull(bean.getClubId());
        this.clubName = StringUtils.nonNull(bean.getClubName());
        this.datetime = StringUtils.nonNull(bean.getDatetime());
        // Called even when getAuthor returns null; UserInfoEntity's constructor returns early on
        // null, so author becomes an empty non-null entity here rather than null.
        this.author = new UserInfoEntity(bean.getAuthor());
        this.hot = bean.isHot();
        this.top = bean.isTop();
        this.essential = bean.isEssential();
        this.zanTotal = bean.getZanTotal();
        this.alreadyLiked = bean.isAlreadyLiked();
        this.commentTotal = bean.getCommentTotal();
        if (bean.getSource() != null)
            this.sourceClub = new SourceClubEntity(bean.getSource());
    }

    /**
     * Copies references rather than converting, so pictures, author and idTags are the same
     * objects the source holds, and changing them through either entity affects both. clubId,
     * clubName, datetime and sourceClub are not set by this path.
     */
    public TopicEntity(CircleUnderPostEntity bean) {
        if (bean == null) {
            return;
        }
        this.id = bean.getId();
        this.content = bean.getContent();
        this.pictures = bean.getPictures();
        this.author = bean.getAuthor();
        this.hot = bean.isHot();
        this.top = bean.isTop();
        this.essential = bean.isEssential();
        this.alreadyLiked = bean.isAlreadyLiked();
        this.type = bean.getType();
        this.zanTotal = bean.getLikeTotal();
        this.postTime = bean.getPostTime();
        this.commentTotal = bean.getReplyTotal();
        this.activateTime = bean.getActivateTime();
        // The null check is needed because reading getIdTags from a null author would throw;
        // idTags is then the author's own list, not a copy.
        if (bean.getAuthor() != null) {
            this.idTags = bean.getAuthor().getIdTags();
        }

    }

    public TopicEntity(MyPostBean bean){
        if (bean == null) {
            return;
        }
        this.id = StringUtils.nonNull(bean.getId());
        this.content = StringUtils.nonNull(bean.getContent());
        if (bean.getAuthor() != null) {
            // Unlike the HotPostBean path, author stays null when the bean has no author.
            this.author = new UserInfoEntity(bean.getAuthor());
            // Builds a second, separate list of tag entities from the same beans. UserInfoEntity's
            // constructor builds its own list too, so author.getIdTags() and getIdTags() are
            // different lists.
            if (!StringUtils.isEmpty(bean.getAuthor().getIdTags())) {
                this.idTags = new ArrayList<>();
                for (UserIdTagsBean userIdTagsBean : bean.getAuthor().getIdTags()) {
                    this.idTags.add(new UserIdTagsEntity(userIdTagsBean));
                }
            }
        }
        this.postTime = StringUtils.nonNull(bean.getPostTime());
        this.zanTotal = bean.getLikeTotal();
        this.commentTotal = bean.getReplyTotal();
        this.type = bean.getType();
        if (bean.getSource()!= null) {
            this.sourceClub = new SourceClubEntity(bean.getSource());
        }
        if (!StringUtils.isEmpty(bean.getPictures())) {
            this.pictures = new ArrayList<>();
            for (PictureInfoBean pictureInfoBean : bean.getPictures()) {
                this.pictures.add(new PictureInfoEntity(pictureInfoBean));
            }
        }
        this.alreadyLiked = bean.isAlreadyLiked();

        this.essential = bean.isEssential();
        this.hot = bean.isHot();
        this.top = bean.isTop();
        this.postLikeTime = StringUtils.nonNull(bean.getPostLikeTime());
    }

    /**
     * Leaves id, content, counts and flags at their defaults; the liked post is kept only in
     * postBeanInfo.
     */
    public TopicEntity(MyLikeBean bean){
        if (bean == null) return;
        if (bean.getLiker() != null) {
            this.author = new UserInfoEntity(bean.getLiker());
        }
        this.likeTime = StringUtils.nonNull(bean.getLikeTime());
        if (bean.getPost() != null) {
            this.postBeanInfo = new PostBeanEntity(bean.getPost());
        }
        if (bean.getSourceClub() != null)
            this.sourceClub = new SourceClubEntity(bean.getSourceClub());
    }

    /**
     * Pictures, like counts and flags are not set here. The commenter goes to myCommentAuthor, and
     * topicType still stays TYPE_TOPIC unless setTopicType is called.
     */
    public TopicEntity(MyCommentBean bean) {
        if (bean == null) {
            return;
        }
        this.id = StringUtils.nonNull(bean.getId());
        this.content = StringUtils.nonNull(bean.getContent());

        this.replyTime = StringUtils.nonNull(bean.getReplyTime());
        this.type = bean.getType();

        this.rootReply = bean.isRootReply();
        this.parentContent = StringUtils.nonNull(bean.getParentContent());
        if (bean.getAuthor() != null) {
            this.myCommentAuthor = new MyCommentUserEntity(bean.getAuthor());
            if (!StringUtils.isEmpty(bean.getAuthor().getIdTags())) {
                this.idTags = new ArrayList<>();
                for (UserIdTagsBean userIdTagsBean : bean.getAuthor().getIdTags()) {
                    this.idTags.add(new UserIdTagsEntity(userIdTagsBean));
                }
            }
        }
        if (bean.getParentAuthor() != null) {
            this.parentPostInfo = new MyCommentUserEntity(bean.getParentAuthor());
        }
        if (bean.getSource() != null) {
            this.sourceClub = new SourceClubEntity(bean.getSource());
        }
    }

    public String getActivateTime() {
        return activateTime;
    }

    public AdEntity.Ad getAd() {
        return ad;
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

    public int getCommentTotal() {
        return commentTotal;
    }

    public String getContent() {
        return content;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getId() {
        return id;
    }

    public ArrayList<UserIdTagsEntity> getIdTags() {
        return idTags;
    }

    public String getLikeTime() {
        return likeTime;
    }

    /**
     * Returns the comment author set from a MyCommentBean; null for other sources.
     */
    public MyCommentUserEntity getMyCommentaAuthor() {
        return myCommentAuthor;
    }

    public String getParentContent() {
        return parentContent;
    }

    public MyCommentUserEntity getParentPostInfo() {
        return parentPostInfo;
    }

    public ArrayList<PictureInfoEntity> getPictures() {
        return pictures;
    }

    public int getPosition() {
        return position;
    }

    public PostBeanEntity getPostBeanInfo() {
        return postBeanInfo;
    }

    public String getPostLikeTime() {
        return postLikeTime;
    }

    public String getPostTime() {
        return postTime;
    }

    public String getReplyTime() {
        return replyTime;
    }

    /**
     * Returns the sourceClub field.
     */
    public SourceClubEntity getSourceClubBean() {
        return sourceClub;
    }

    public int getTopicType() {
        return topicType;
    }

    public int getType() {
        return type;
    }

    public int getViewType() {
        return viewType;
    }

    public int getZanTotal() {
        return zanTotal;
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

    public boolean isRootReply() {
        return rootReply;
    }

    public boolean isShow() {
        return show;
    }

    public boolean isTop() {
        return top;
    }

    public void setActivateTime(String activateTime) {
        this.activateTime = activateTime;
    }

    public void setAd(AdEntity.Ad ad) {
        this.ad = ad;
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

    public void setCommentTotal(int commentTotal) {
        this.commentTotal = commentTotal;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdTags(ArrayList<UserIdTagsEntity> idTags) {
        this.idTags = idTags;
    }

    public void setIsEssential(boolean isEssential) {
        this.essential = isEssential;
    }

    public void setIsHot(boolean isHot) {
        this.hot = isHot;
    }

    public void setIsRootReply(boolean isRootReply) {
        this.rootReply = isRootReply;
    }

    public void setIsShow(boolean isShow) {
        this.show = isShow;
    }

    public void setIsTop(boolean isTop) {
        this.top = isTop;
    }

    public void setLikeTime(String likeTime) {
        this.likeTime = likeTime;
    }

    public void setMyCommentaAuthor(MyCommentUserEntity myCommentaAuthor) {
        this.myCommentAuthor = myCommentaAuthor;
    }

    public void setParentContent(String parentContent) {
        this.parentContent = parentContent;
    }

    public void setParentPostInfo(MyCommentUserEntity parentPostInfo) {
        this.parentPostInfo = parentPostInfo;
    }

    public void setPictures(ArrayList<PictureInfoEntity> pictures) {
        this.pictures = pictures;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPostBeanInfo(PostBeanEntity postBeanInfo) {
        this.postBeanInfo = postBeanInfo;
    }

    public void setPostLikeTime(String postLikeTime) {
        this.postLikeTime = postLikeTime;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    public void setReplyTime(String replyTime) {
        this.replyTime = replyTime;
    }

    public void setSourceClubBean(SourceClubEntity sourceClubBean) {
        this.sourceClub = sourceClubBean;
    }

    public void setTopicType(int topicType) {
        this.topicType = topicType;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setZanTotal(int zanTotal) {
        this.zanTotal = zanTotal;
    }
}
