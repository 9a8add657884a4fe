/*
 * Holds one reply written by the user together with what it answered: the parent's text and
 * author, this reply's author and the club it came from. Author and parent author share
 * MyCommentUserBean, so both expose the same id, level and tag fields.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * A reply written by the user.
 */
public class MyCommentBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String content;
    /**
     * Kept as a string, so ordering by it compares text, not instants.
     */
    private String replyTime;
    private int type;
    /**
     * Read together with parentContent and parentAuthor, which stay null unless set, so a reader
     * should not assume they exist.
     */
    private boolean rootReply;
    private String parentContent;
    private MyCommentUserBean author;
    private MyCommentUserBean parentAuthor;
    /**
     * Named source here, while MentionsResultBean and MyLikeBean call the same SourceClubBean
     * field sourceClub.
     */
    private SourceClubBean source;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(String replyTime) {
        this.replyTime = replyTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isRootReply() {
        return rootReply;
    }

    public void setRootReply(boolean rootReply) {
        this.rootReply = rootReply;
    }

    public String getParentContent() {
        return parentContent;
    }

    public void setParentContent(String parentContent) {
        this.parentContent = parentContent;
    }

    public MyCommentUserBean getAuthor() {
        return author;
    }

    public void setAuthor(MyCommentUserBean author) {
        this.author = author;
    }

    public MyCommentUserBean getParentAuthor() {
        return parentAuthor;
    }

    public void setParentAuthor(MyCommentUserBean parentAuthor) {
        this.parentAuthor = parentAuthor;
    }

    public SourceClubBean getSource() {
        return source;
    }

    public void setSource(SourceClubBean source) {
        this.source = source;
    }
}
