/*
 * Bundles what a picture pager needs: the list ul, an optional second list acronymsUrls, the start
 * position p, and a flag for game pages.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Pictures for the full-screen pager: the urls, optional small urls, and the page to open.
 */
public class ImagePagerBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<String> ul;
    /**
     * May be null; nothing makes it the same length as ul, so read it by index only after checking
     * its size.
     */
    private List<String> acronymsUrls;
    /**
     * Never checked against the size of ul; a value past the end fails only where it is used as an
     * index.
     */
    private int p;
    private boolean isGamePage;

    public List<String> getUl() {
        return ul;
    }

    public void setUl(List<String> ul) {
        this.ul = ul;
    }

    public List<String> getAcronymsUrls() {
        return acronymsUrls;
    }

    public void setAcronymsUrls(List<String> acronymsUrls) {
        this.acronymsUrls = acronymsUrls;
    }

    public int getP() {
        return p;
    }

    public void setP(int p) {
        this.p = p;
    }

    public boolean isGamePage() {
        return isGamePage;
    }

    public void setIsGamePage(boolean isGamePage) {
        this.isGamePage = isGamePage;
    }
}
