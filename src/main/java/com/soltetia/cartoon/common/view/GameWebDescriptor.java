package com.soltetia.cartoon.common.view;

import com.soltetia.cartoon.base.BaseMarker;

/**
 * Strings start empty, so the getters return null only if null is set. current and total start at
 * 0, and nothing relates them.
 */
public class GameWebDescriptor implements BaseMarker {
    private boolean enabled = false;
    private String title = "";
    private String author = "";
    private String cover = "";
    private int current;
    private int total;

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public int getCurrent() {
        return current;
    }

    public String getAuthor() {
        return author;
    }

    public int getTotal() {
        return total;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * The page the web view loads. gameId, if set, opens that game's home in the page; otherwise
     * giftId, if set, opens that gift's details.
     */
    private String url;
    private String gameId;
    private String giftId;
    /**
     * Size of the web view in pixels. Both must be above 0 for the view to be resized.
     */
    private int width;
    private int height;
    /**
     * When set, http(s) links followed inside the page open in a new game web page instead of
     * the same view.
     */
    private boolean openInNewPage = false;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isOpenInNewPage() {
        return openInNewPage;
    }

    public void setOpenInNewPage(boolean openInNewPage) {
        this.openInNewPage = openInNewPage;
    }
}
