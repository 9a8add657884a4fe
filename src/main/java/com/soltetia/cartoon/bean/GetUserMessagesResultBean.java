/*
 * Models one message as a flat header (id, targetId, time, version) plus three nested serializable
 * parts. The nested classes are static, hold no reference back to the outer bean and each have
 * their own serialVersionUID, so changing one part's fields and UID affects only that part's
 * stored data. Every setter stores the reference it receives, and any of the three parts can be
 * null until set.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * One private message: what was written (subject), what it refers to (relatedContent) and where
 * (source).
 */
public class GetUserMessagesResultBean implements Serializable {

    private static final long serialVersionUID = -4173990467394370793L;
    /**
     * id is a String while targetId is an int, so ids compare with equals, not ==. A missing id
     * reads null, while a missing targetId reads 0.
     */
    private String id;
    private int targetId;
    private String time;
    private String version;
    private Subject subject;
    private RelatedContent relatedContent;
    private Source source;

    public String getId() {
        return id;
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

    public Subject getSubject() {
        return subject;
    }

    public RelatedContent getRelatedContent() {
        return relatedContent;
    }

    public Source getSource() {
        return source;
    }

    public void setId(String id) {
        this.id = id;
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

    public void setSubject(Subject subject) {
        this.subject = subject;
    }

    public void setRelatedContent(RelatedContent relatedContent) {
        this.relatedContent = relatedContent;
    }

    public void setSource(Source source) {
        this.source = source;
    }

    public static class Subject implements Serializable {

        private static final long serialVersionUID = -6560898218977633568L;
        private String text;
        private UserInfoBean user;
        /**
         * reply and replyId are independent: replyId can be set while reply is false, or be null
         * while reply is true.
         */
        private boolean reply;
        private String replyId;

        public String getText() {
            return text;
        }

        public UserInfoBean getUser() {
            return user;
        }

        public boolean isReply() {
            return reply;
        }

        public String getReplyId() {
            return replyId;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUser(UserInfoBean user) {
            this.user = user;
        }

        public void setReply(boolean reply) {
            this.reply = reply;
        }

        public void setReplyId(String replyId) {
            this.replyId = replyId;
        }
    }

    public static class RelatedContent implements Serializable {

        private static final long serialVersionUID = -8015640767299252194L;
        private String text;
        /**
         * text and picture are independent strings with no checks, and either may be null.
         */
        private String picture;

        public String getText() {
            return text;
        }

        public String getPicture() {
            return picture;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }
    }

    public static class Source implements Serializable {

        private static final long serialVersionUID = 2307606707316869810L;
        /**
         * The manga flag and both groups of source fields are stored without constraint, so a
         * Source can carry manga and club values together or neither; mangaId reads 0 when unset.
         */
        private boolean manga;
        private int mangaId;
        private String mangaName;
        /**
         * clubId and postId are strings while mangaId is an int, so club and post ids compare with
         * equals.
         */
        private String clubId;
        private String clubName;
        private String postId;

        public boolean isManga() {
            return manga;
        }

        public int getMangaId() {
            return mangaId;
        }

        public String getMangaName() {
            return mangaName;
        }

        public String getClubId() {
            return clubId;
        }

        public String getClubName() {
            return clubName;
        }

        public String getPostId() {
            return postId;
        }

        public void setManga(boolean manga) {
            this.manga = manga;
        }

        public void setMangaId(int mangaId) {
            this.mangaId = mangaId;
        }

        public void setMangaName(String mangaName) {
            this.mangaName = mangaName;
        }

        public void setClubId(String clubId) {
            this.clubId = clubId;
        }

        public void setClubName(String clubName) {
            this.clubName = clubName;
        }

        public void setPostId(String postId) {
            this.postId = postId;
        }
    }
}
