/*
 * Holds a single game URL string, set and read as given with no validation, and null until set.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GetRecommendedGameBean implements Serializable {

    private static final long serialVersionUID = 7724792893876713248L;
    private String gameUrl;

    public String getGameUrl() {
        return gameUrl;
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }
}
