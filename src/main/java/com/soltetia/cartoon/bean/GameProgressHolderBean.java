/*
 * Holds five view references, each with a plain getter and setter and no other logic. Callers fill
 * it through the setters and later read the same view objects back through the getters. Nothing is
 * copied, and any field read before its setter runs is null.
 */
package com.soltetia.cartoon.bean;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.soltetia.cartoon.common.view.RoundProgressBarWidthNumber;

/**
 * The views of one game row that show its download progress, kept together so the progress can
 * be updated without looking them up again.
 */
public class GameProgressHolderBean {

    private Button gameErection;
    private TextView gamePeopleNum;
    private RelativeLayout gameDownloadRl;
    /**
     * Only the reference is kept, so progress set on the object that getGameProgress returns shows
     * on that same view.
     */
    private RoundProgressBarWidthNumber gameProgress;
    private ImageView downloadState;

    public Button getGameErection() {
        return gameErection;
    }

    public TextView getGamePeopleNum() {
        return gamePeopleNum;
    }

    public RelativeLayout getGameDownloadRl() {
        return gameDownloadRl;
    }

    public RoundProgressBarWidthNumber getGameProgress() {
        return gameProgress;
    }

    public ImageView getDownloadState() {
        return downloadState;
    }

    public void setGameErection(Button gameErection) {
        this.gameErection = gameErection;
    }

    public void setGamePeopleNum(TextView gamePeopleNum) {
        this.gamePeopleNum = gamePeopleNum;
    }

    public void setGameDownloadRl(RelativeLayout gameDownloadRl) {
        this.gameDownloadRl = gameDownloadRl;
    }

    public void setGameProgress(RoundProgressBarWidthNumber gameProgress) {
        this.gameProgress = gameProgress;
    }

    public void setDownloadState(ImageView downloadState) {
        this.downloadState = downloadState;
    }
}
