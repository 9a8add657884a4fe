/*
 * Converts game-download entities to GameDownloadBean records and reads or writes those beans
 * through GameDownloadModel. toBean copies the entity field by field. updateBean adjusts the
 * install-state string before saving. Each query creates its own model and forwards one lookup,
 * and getDownloadCount adds up the sizes of two of those query results.
 */
package com.soltetia.cartoon.module.save;

import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.entity.GameDownloadEntity;
import com.soltetia.cartoon.module.save.greendao.bean.GameDownloadBean;
import com.soltetia.cartoon.module.save.greendao.model.GameDownloadModel;

import java.util.List;

public class GameDownloadManager {

    /**
     * A null entity gives a null bean, so a failed lookup can be passed straight in; some fields
     * change name on the way: downPath becomes downloadUrl, packageName becomes packName and
     * downloadProgress becomes progress.
     */
    public static GameDownloadBean toBean(GameDownloadEntity gameDownloadEntity){
        if(gameDownloadEntity == null)
            return null;

        GameDownloadBean gameDownloadBean = new GameDownloadBean();
        gameDownloadBean.setGameId(gameDownloadEntity.getGameId());
        gameDownloadBean.setGameIcon(gameDownloadEntity.getGameIcon());
        gameDownloadBean.setGameName(gameDownloadEntity.getGameName());
        gameDownloadBean.setDownloadUrl(gameDownloadEntity.getDownPath());
        gameDownloadBean.setIsDownload(gameDownloadEntity.isDownload());
        gameDownloadBean.setIsDownloadStop(gameDownloadEntity.isDownloadStop());
        gameDownloadBean.setProgress(gameDownloadEntity.getDownloadProgress());
        gameDownloadBean.setApkIsInstalled(CommonUtils.nullToEmpty(gameDownloadEntity.getApkIsInstalled()));
        gameDownloadBean.setIsInstalledRefresh(gameDownloadEntity.isInstalledRefresh());
        gameDownloadBean.setFileLength(gameDownloadEntity.getFileLength());
        gameDownloadBean.setDownloadFileLength(gameDownloadEntity.getDownloadFileLength());
        gameDownloadBean.setPackName(gameDownloadEntity.getPackageName());
        gameDownloadBean.setIsInstalledNoteClean(gameDownloadEntity.isInstalledNoteClean());
        return gameDownloadBean;
    }

    /**
     * Adds the size of the beans whose install state is "4" to the size of the list
     * getInstalledBeans returns; a list that isListEmpty reports as empty adds nothing, e.g. 2
     * matching beans plus 3 from getInstalledBeans gives 5. The two sizes are summed without
     * comparing the lists' contents.
     */
    public static int getDownloadCount() {
        int count = 0;
        List<GameDownloadBean> gameDownloadBeans = getBeansByKey("4");
        List<GameDownloadBean> activeDownloads = getInstalledBeans();
        if(!CommonUtils.isListEmpty(gameDownloadBeans))
            count += gameDownloadBeans.size();
        if(!CommonUtils.isListEmpty(activeDownloads))
            count += activeDownloads.size();
        return count;
    }

    public static void updateBean(GameDownloadBean bean) {
        if(bean == null)
            return;
        // State "2" is rewritten to "6" before saving, and state "4" clears the
        // installed-note-clean flag instead; any other state, with null compared as the
        // nullToEmpty result, is saved unchanged. The caller's bean is changed in place, so it
        // sees the new values after the call.
        if(CommonUtils.nullToEmpty(bean.getApkIsInstalled()).equals("2"))
            bean.setApkIsInstalled("6");
        else if(CommonUtils.nullToEmpty(bean.getApkIsInstalled()).equals("4"))
            bean.setIsInstalledNoteClean(false);
        // A new GameDownloadModel is created for this call, as in every lookup below; no model
        // instance is kept between calls.
        GameDownloadModel model = new GameDownloadModel();
        model.saveDownloadBean(bean);
    }

    public static List<GameDownloadBean> getAllBeans() {
        GameDownloadModel model = new GameDownloadModel();
        return model.getAll();
    }

    public static GameDownloadBean getBeanById(String gameId){
        GameDownloadModel model = new GameDownloadModel();
        return model.getByGameId(gameId);
    }

    public static List<GameDownloadBean> getInstalledBeans() {
        GameDownloadModel model = new GameDownloadModel();
        // Returns the model's getActiveDownloads result, whose size getDownloadCount adds to its
        // total.
        return model.getActiveDownloads();
    }

    public static GameDownloadBean getBeanByPackage(String packageName) {
        GameDownloadModel model = new GameDownloadModel();
        return model.getByGameKey(packageName);
    }

    public static List<GameDownloadBean> getBeansByKey(String installState) {
        GameDownloadModel model = new GameDownloadModel();
        // installState is matched as a string by findByState, e.g. the "4" that getDownloadCount
        // passes.
        return model.findByState(installState);
    }
}
