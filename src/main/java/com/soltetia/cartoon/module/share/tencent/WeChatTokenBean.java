/*
 * Serializable holder for the six values of a token response: access and refresh tokens, openid,
 * unionid, scope and expires_in. Each field has a matching getter and setter named after its
 * underscore field name.
 */
package com.soltetia.cartoon.module.share.tencent;

import java.io.Serializable;

/**
 * 1.的openid ,Unionid, access_token
 */
public class WeChatTokenBean implements Serializable {
    /**
     * String fields stay null until set; nothing here checks them.
     */
    private String access_token;
    /**
     * An int field, so expires_in reads 0 until set; this class does not fix its unit.
     */
    private int expires_in;
    private String refresh_token;
    private String openid;
    private String scope;
    private String unionid;

    public String getAccess_token() {
        return access_token;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public String getOpenid() {
        return openid;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getScope() {
        return scope;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setExpires_in(int expires_in) {
        this.expires_in = expires_in;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
