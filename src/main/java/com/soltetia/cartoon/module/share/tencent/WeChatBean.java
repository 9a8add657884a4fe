/*
 * Serializable holder for a user's openid, nickname and avatar URL, read and written through plain
 * getters and setters. There is no validation and no default value, so any field that is never set
 * stays null.
 */
package com.soltetia.cartoon.module.share.tencent;

import java.io.Serializable;

/**
 *
 * Avatar:{@link WeChatBean#headimgurl}
 * UserId: {@link WeChatBean#openid}
 * UserName:{@link WeChatBean#nickname}
 */
public class WeChatBean implements Serializable {
    private String openid;//用户 id

    private String nickname;//用户名

    private String headimgurl;//头像

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOpenid() {
        return openid;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    @Override
    public String toString() {
        // Prints all three fields inside quotes; a null field shows as null within them.
        return "WeChatBean{" +
                "openid='" + openid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", headimgurl='" + headimgurl + '\'' +
                '}';
    }
}
