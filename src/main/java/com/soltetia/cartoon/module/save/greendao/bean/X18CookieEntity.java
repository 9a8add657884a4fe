/*
 * Holds, for a user and a cartoon, a time as a long and the int flag vulgar. getLastTime and
 * setLastTime reach the same field as getTime and setTime, and setFlag writes vulgar, so
 * setFlag(x) followed by getVulgar() returns x.
 */
package com.soltetia.cartoon.module.save.greendao.bean;

/**
 * One row of the greenDAO table "x18_cookie_table". The columns, their order and the full constructor
 * follow X18CookieTableBeanDao (readEntity, bindValues); a new instance has no id until it is inserted.
 */
public class X18CookieEntity {

    private Long id;
    private int userId;
    private int cartoonId;
    /**
     * Primitive long, so a new bean reads 0 until a time is set; 0 therefore also stands for "no
     * time recorded".
     */
    private long time;
    private int vulgar;

    public X18CookieEntity(Long id, int userId, int cartoonId, long time, int vulgar) {
        this.id = id;
        this.userId = userId;
        this.cartoonId = cartoonId;
        this.time = time;
        this.vulgar = vulgar;
    }

    public X18CookieEntity() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getCartoonId() {
        return cartoonId;
    }

    public void setCartoonId(int cartoonId) {
        this.cartoonId = cartoonId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getVulgar() {
        return vulgar;
    }

    public void setVulgar(int vulgar) {
        this.vulgar = vulgar;
    }

    /** When the X18 chapters were last unlocked, in milliseconds; kept in TIME. */
    public long getLastTime() {
        return time;
    }

    public void setLastTime(long lastTime) {
        this.time = lastTime;
    }

    /** The unlock flag (BaseDaoModel.FLAG_ON / FLAG_OFF), kept in VULGAR. */
    public void setFlag(int flag) {
        // There is no getFlag, so read this value back with getVulgar().
        this.vulgar = flag;
    }
}
