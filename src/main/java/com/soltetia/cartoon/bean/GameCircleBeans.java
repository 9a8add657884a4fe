/*
 * Holds two HotClubBean lists, joinedClub and hotClub, stored and returned by reference. Nothing
 * here removes a club that appears in both lists.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The game clubs the user joined and the hot ones.
 */
public class GameCircleBeans implements Serializable {

    /**
     * Serializing also needs HotClubBean to be Serializable.
     */
    private static final long serialVersionUID = -3942902529902930119L;
    private ArrayList<HotClubBean> joinedClub;
    private ArrayList<HotClubBean> hotClub;

    public ArrayList<HotClubBean> getJoinedClub() {
        return joinedClub;
    }

    public ArrayList<HotClubBean> getHotClub() {
        return hotClub;
    }

    public void setJoinedClub(ArrayList<HotClubBean> joinedClub) {
        this.joinedClub = joinedClub;
    }

    public void setHotClub(ArrayList<HotClubBean> hotClub) {
        this.hotClub = hotClub;
    }
}
