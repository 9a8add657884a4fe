/*
 * Turns either of two server beans into one display model for a recommended game: a
 * recommended-gift item or a recommendation ad. The two constructors map differently named bean
 * fields onto the same entity fields: icon, name, a primary type label, the full tag list, a
 * player-count text, the game id, and a jump type plus URL. Later code can therefore read one set
 * of getters whatever the source was. Both constructors accept null and then leave every field at
 * its default.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.GameRecommendAdBean;
import com.soltetia.cartoon.bean.RecommendedGiftBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

public class GameRecommendEntity implements Serializable {

    private static final long serialVersionUID = 4940072582841235662L;

    private String gameHeadIcon;
    private String gameName;
    private String gameType;
    private List<String> gameTypes;
    /**
     * Player count is kept as display text. The ad constructor builds it from popularity by string
     * concatenation, while the gift constructor copies getJoinNum.
     */
    private String gamePalyingPeople;
    private String gameId;
    /**
     * Copied as-is from getJumpType() or getType(); no mapping between the two sources' codes
     * happens here.
     */
    private int jumpType;
    private String jumpUrl;

    public GameRecommendEntity(){

    }

    public GameRecommendEntity(RecommendedGiftBean bean){
        if(bean!=null){

            gameHeadIcon= StringUtils.nullToEmpty(bean.getIcon());
            gameName= StringUtils.nullToEmpty(bean.getName());
            gameType= StringUtils.nullToEmpty(bean.getClassify());
            gameTypes = bean.getTag();
            // fall back to the first tag when no classify is given
            if(StringUtils.isEmpty(gameType) && gameTypes != null && gameTypes.size()> 0 && gameTypes.get(0)!= null) {
                // Example: if classify is null or empty and the tags are ["RPG", "Card"], gameType
                // becomes "RPG". If classify is "Action", the tags are ignored for gameType. A
                // null first tag leaves gameType as the normalized classify value.
                gameType = gameTypes.get(0).toString();
            }
            gamePalyingPeople= StringUtils.nullToEmpty(bean.getJoinNum());
            gameId= StringUtils.nullToEmpty(bean.getId());
            jumpType = bean.getJumpType();
            jumpUrl = StringUtils.nullToEmpty(bean.getJumpUrl());
        }

    }

    public GameRecommendEntity(GameRecommendAdBean bean){
        if(bean!=null){
            gameHeadIcon= StringUtils.nullToEmpty(bean.getIcon());
            gameName= StringUtils.nullToEmpty(bean.getName());

            // The ad bean has no classify source. gameType is the first tag when the list is
            // non-empty and its first item is non-null; otherwise it stays null, unlike in the
            // other constructor.
            gameTypes = bean.getTags();
            if(!StringUtils.isListEmpty(gameTypes) && gameTypes.get(0)!= null) {
                gameType = gameTypes.get(0);
            }

            // Concatenating with "" turns popularity into text, for example 1520 becomes "1520".
            // The result of concatenation is never null, so no nullToEmpty is needed.
            gamePalyingPeople= bean.getPopularity() + "";
            gameId= StringUtils.nullToEmpty(bean.getId());
            jumpType = bean.getType();
            jumpUrl = StringUtils.nullToEmpty(bean.getUrl());
        }

    }

    public String getGameHeadIcon() {
        return gameHeadIcon;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getGamePalyingPeople() {
        return gamePalyingPeople;
    }

    public String getGameType() {
        return gameType;
    }

    /**
     * Returns the tag list as stored from the bean; it is null when the bean had no tag list.
     */
    public List<String> getGameTypes() {
        return gameTypes;
    }

    public int getJumpType() {
        return jumpType;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setGameHeadIcon(String gameHeadIcon) {
        this.gameHeadIcon = gameHeadIcon;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setGamePalyingPeople(String gamePalyingPeople) {
        this.gamePalyingPeople = gamePalyingPeople;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public void setGameTypes(List<String> gameTypes) {
        this.gameTypes = gameTypes;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}
