/*
 * Turns a GameGiftCodeBean into a serializable pair of a gift code and its expiry time text.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.GameGiftCodeBean;
import com.soltetia.cartoon.common.utils.DateUtils;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;

public class GameCodeEntity implements Serializable {

    private static final long serialVersionUID = 5986889552833093591L;
    private String gameCode;
    private String gameCodeTime;

    public GameCodeEntity() {

    }

    public GameCodeEntity(GameGiftCodeBean gameGiftCodeBean) {
        if (gameGiftCodeBean == null) return;
        this.gameCode = StringUtils.emptyIfNull(gameGiftCodeBean.getSecretKey());
        // The expiry date passes through StringUtils.emptyIfNull before
        // DateUtils.normalizeDateTime, so normalizeDateTime receives emptyIfNull's result rather
        // than the raw bean value; a null bean leaves both fields null.
        this.gameCodeTime = DateUtils.normalizeDateTime(StringUtils.emptyIfNull(gameGiftCodeBean.getGiftExpiryDate()));
    }

    public String getGameCode() {
        return gameCode;
    }

    public String getGameCodeTime() {
        return gameCodeTime;
    }

    public void setGameCode(String gameCode) {
        this.gameCode = gameCode;
    }

    public void setGameCodeTime(String gameCodeTime) {
        this.gameCodeTime = gameCodeTime;
    }
}
