/*
 * Holds the three fields of a grade answer. mangaGrade is a String, so any numeric use needs
 * parsing by the caller. A missing status reads 0, which does not equal the success value.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * Answer of a grade submission: status 1 on success, the new grade, and a message.
 */
public class MDGradeBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int status;
    private String mangaGrade;
    private String msg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMangaGrade() {
        return mangaGrade;
    }

    public void setMangaGrade(String mangaGrade) {
        this.mangaGrade = mangaGrade;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
