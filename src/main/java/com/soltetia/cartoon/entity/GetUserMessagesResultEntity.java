/*
 * Converts one user message from a GetUserMessagesResultBean into a serializable entity with three
 * nested parts. Subject holds the message text and its author, RelatedContent holds a picture and
 * text, and Source holds manga and club identifiers. The outer constructor builds all three parts
 * even when the bean's part is null, since each nested constructor returns early on null and
 * leaves its own fields null. Strings throughout go through StringUtils.nullToEmpty, and the
 * nested types are inner classes, so each one holds a reference to its enclosing entity.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.GetUserMessagesResultBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;

public class GetUserMessagesResultEntity implements Serializable {
    private static final long serialVersionUID = 8142306845330289314L;
    /**
     * Kept as an int, while id below is kept as a String.
     */
    private int targetId;
    private String time;
    private Subject subject;
    private RelatedContent relatedContent;
    private Source source;
    private String version;
    private String id;

    public GetUserMessagesResultEntity() {
    }

    public GetUserMessagesResultEntity(GetUserMessagesResultBean getUserMessagesResultBean) {
        if(getUserMessagesResultBean==null){
            return;
        }
        targetId=getUserMessagesResultBean.getTargetId();
        time=StringUtils.nullToEmpty(getUserMessagesResultBean.getTime());
        // The nested parts are built with new here, so for a non-null bean subject, relatedContent
        // and source are never null; a part missing from the bean shows up as an object whose
        // fields are null.
        subject=new Subject(getUserMessagesResultBean.getSubject());
        relatedContent=new RelatedContent(getUserMessagesResultBean.getRelatedContent());
        source=new Source(getUserMessagesResultBean.getSource());
        version=StringUtils.nullToEmpty(getUserMessagesResultBean.getVersion());
        id=StringUtils.nullToEmpty(getUserMessagesResultBean.getId());
    }

    public String getId() {
        return id;
    }

    public RelatedContent getRelatedContent() {
        return relatedContent;
    }

    public Source getSource() {
        return source;
    }

    public Subject getSubject() {
        return subject;
    }

    public int getTargetId() {
        return targetId;
    }

    public String getTime() {
        return time;
    }

    public String getVersion() {
        return version;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRelatedContent(RelatedContent relatedContent) {
        this.relatedContent = relatedContent;
    }

    public void setSource(Source source) {
        this.source = source;
    }

    public void setSubject(Subject subject) {
        this.subject = subject;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * As a non-static inner class, a Source can only be created through an enclosing
     * GetUserMessagesResultEntity instance, and serializing it writes that enclosing entity too.
     */
    public class Source implements Serializable{
        private static final long serialVersionUID = -3749710228985671970L;
        private boolean isManga;
        private int mangaId;
        private String mangaName;
        private String clubId;
        private String clubName;
        private String postId;

        public Source() {
        }

        public Source(GetUserMessagesResultBean.Source source) {
            if(source==null){
                return;
            }
            // Every field is copied whatever isManga holds, so mangaId and the club and post ids
            // can all be set together; clubId and postId are Strings while mangaId is an int.
            isManga=source.isManga();
            mangaId=source.getMangaId();
            clubId=StringUtils.nullToEmpty(source.getClubId());
            postId=StringUtils.nullToEmpty(source.getPostId());
            mangaName=StringUtils.nullToEmpty(source.getMangaName());
            clubName=StringUtils.nullToEmpty(source.getClubName());
        }

        public String getClubId() {
            return clubId;
        }

        public String getClubName() {
            return clubName;
        }

        public int getMangaId() {
            return mangaId;
        }

        public String getMangaName() {
            return mangaName;
        }

        public String getPostId() {
            return postId;
        }

        public boolean isManga() {
            return isManga;
        }

        public void setClubId(String clubId) {
            this.clubId = clubId;
        }

        public void setClubName(String clubName) {
            this.clubName = clubName;
        }

        public void setIsManga(boolean isManga) {
            this.isManga = isManga;
        }

        public void setMangaId(int mangaId) {
            this.mangaId = mangaId;
        }

        public void setMangaName(String mangaName) {
            this.mangaName = mangaName;
        }

        public void setPostId(String postId) {
            this.postId = postId;
        }
    }

    /**
     * Holds the related picture and text of a message, both passed through nullToEmpty when the
     * bean part is present.
     */
    public class RelatedContent implements Serializable{
        private static final long serialVersionUID = 6126067915152081528L;
        private String picture;
        private String text;

        public RelatedContent() {
        }

        public RelatedContent(GetUserMessagesResultBean.RelatedContent relatedContent) {
         // With a null bean part, picture and text stay null rather than empty, which callers of
         // getPicture and getText must allow for.
         if(relatedContent==null){
             return;
         }
            picture=StringUtils.nullToEmpty(relatedContent.getPicture());
            text=StringUtils.nullToEmpty(relatedContent.getText());
        }

        public String getPicture() {
            return picture;
        }

        public String getText() {
            return text;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * Message subject: the text, an author converted through UserInfoEntity, and whether it is a
     * reply, together with the reply id.
     */
    public class Subject implements Serializable{
        private static final long serialVersionUID = 425344304383801873L;
        private String text;
        private UserInfoEntity user;
        private boolean isReply;
        private String replyId;

        public Subject() {
        }

        public Subject(GetUserMessagesResultBean.Subject subject) {
         // Same early return as the other parts: a null bean part leaves text, user and replyId
         // null and isReply false.
         if(subject==null){
             return;
         }
         text=StringUtils.nullToEmpty(subject.getText());
         // The user is passed to UserInfoEntity even when subject.getUser() is null, so any null
         // handling is left to that constructor.
         user=new UserInfoEntity(subject.getUser());
         isReply=subject.isReply();
         replyId=StringUtils.nullToEmpty(subject.getReplyId());
        }

        public String getReplyId() {
            return replyId;
        }

        public String getText() {
            return text;
        }

        public UserInfoEntity getUser() {
            return user;
        }

        public boolean isReply() {
            return isReply;
        }

        public void setIsReply(boolean isReply) {
            this.isReply = isReply;
        }

        public void setReplyId(String replyId) {
            this.replyId = replyId;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUser(UserInfoEntity user) {
            this.user = user;
        }
    }
}
