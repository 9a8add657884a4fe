/*
 * Bundles a message, a post converted to a CircleSendPostEntity, and share data kept as the
 * source's own ShareBean object, all built from a CircleSendPostInfoBean. A null bean leaves all
 * three fields null.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.CircleSendPostInfoBean;
import com.soltetia.cartoon.bean.ShareBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;

public class CircleSendPostInfoEntity implements Serializable {

    private static final long serialVersionUID = -1120399050301201528L;
    private String message;
    private CircleSendPostEntity post;
    /**
     * Holds the same ShareBean reference that the source bean returns, not a converted entity, so
     * changes made through either are seen by both.
     */
    private ShareBean share;

    public CircleSendPostInfoEntity() {
    }

    /**
     * A null bean returns before anything is set, so message stays null instead of passing through
     * safeString.
     */
    public CircleSendPostInfoEntity(CircleSendPostInfoBean bean) {
        if(bean == null) {
            return;
        }

        // The post is converted only when present, so getPost returns null otherwise.
        if(bean.getPost() != null) {
            this.post = new CircleSendPostEntity(bean.getPost());
        }
        // share stays null when the bean has none.
        if(bean.getShare() != null) {
            this.share = bean.getShare();
        }
        // The message is set last, and it is set whether or not a post or share was present.
        this.message = StringUtils.safeString(bean.getMessage());
    }

    public String getMessage() {
        return message;
    }

    public CircleSendPostEntity getPost() {
        return post;
    }

    public ShareBean getShare() {
        return share;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPost(CircleSendPostEntity post) {
        this.post = post;
    }

    public void setShare(ShareBean share) {
        this.share = share;
    }
}
