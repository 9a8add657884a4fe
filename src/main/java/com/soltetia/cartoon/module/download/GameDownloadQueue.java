/*
 * Tracks game APK downloads in three in-memory lists that mirror records in GameDownloadManager's
 * store. pendingList takes up to maxConcurrent beans, the overflow goes to waitingList, and
 * downloadingList holds beans loaded from the store under key "0". addToQueue picks a bean's
 * apkIsInstalled value by how full pendingList is, then persists it. loadDisplayList rebuilds the
 * lists from the store and flattens them into displayList between two marker beans for a list
 * adapter. The mutators lock the singleton, while the getters hand out the live lists.
 */
package com.soltetia.cartoon.module.download;

import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.module.save.GameDownloadManager;
import com.soltetia.cartoon.module.save.greendao.bean.GameDownloadBean;

import java.util.ArrayList;
import java.util.List;

public class GameDownloadQueue {
    private static GameDownloadQueue instance;
    private static List<GameDownloadBean> pendingList;
    private static List<GameDownloadBean> waitingList;
    private static List<GameDownloadBean> downloadingList;
    private static List<GameDownloadBean> displayList;
    /**
     * The threshold checked against pendingList's size: with 3 beans already pending, the next
     * bean goes to waitingList.
     */
    private int maxConcurrent = 3;


    public static GameDownloadQueue getInstance() {
        if (instance == null) {
            synchronized (GameDownloadQueue.class) {
                if (instance == null) {
                    instance = new GameDownloadQueue();
                }
            }
        }
        return instance;
    }

    public GameDownloadQueue() {
        downloadingList = new ArrayList<>();
        pendingList = new ArrayList<>();
        waitingList = new ArrayList<>();
        displayList = new ArrayList<>();

    }

    public synchronized void clearDownloadingList() {
        if (CommonUtils.isEmpty(downloadingList))
            return;

        downloadingList.clear();
    }

    /**
     * Example: with 3 pending beans, a new bean gets "5" and, if the store has no record for its
     * game id, goes to the front of waitingList. A bean already in the store is only updated, not
     * added to any list.
     */
    public synchronized void addToQueue(GameDownloadBean gameBean) {
        if (gameBean == null) {
            return;
        }
        // Used only to tell new games from known ones; the stored copy itself is not read further.
        GameDownloadBean storedBean = GameDownloadManager.getBeanById(gameBean.getGameId());

        if (pendingList.size() >= maxConcurrent)
            gameBean.setApkIsInstalled("5");
        else
            gameBean.setApkIsInstalled("4");

        if (storedBean == null) {
            if (pendingList.size() >= maxConcurrent)
                waitingList.add(0, gameBean);
            else
                pendingList.add(0, gameBean);
        }
        GameDownloadManager.updateBean(gameBean);
    }

    public synchronized void addDownloading(GameDownloadBean gameBean) {
        if (gameBean == null) {
            return;
        }
        downloadingList.add(0, gameBean);
    }

    /**
     * The lock is held only while returning the reference, so callers then work on the live list
     * with no lock held.
     */
    public List<GameDownloadBean> getDownloadingList() {
        synchronized (downloadingList) {
            return downloadingList;
        }
    }

    public List<GameDownloadBean> getWaitingList() {
        synchronized (waitingList) {
            return waitingList;
        }
    }

    public List<GameDownloadBean> getPendingList() {
        synchronized (pendingList) {
            return pendingList;
        }
    }

    /**
     * Rebuilds from the store and lays out displayList as: header bean (type "0"), pending and
     * waiting beans, footer bean (type "100"), then downloading beans. Example: 2 pending, 1
     * waiting and 4 downloading puts the header at 0, items at 1 to 3, the footer at 4 and
     * downloading beans at 5 to 8.
     */
    public synchronized List<GameDownloadBean> loadDisplayList() {
        downloadingList.clear();
        pendingList.clear();
        waitingList.clear();
        displayList.clear();

        GameDownloadBean aheadBean = new GameDownloadBean();
        aheadBean.setType("0");

        GameDownloadBean tailBean = new GameDownloadBean();
        tailBean.setType("100");

        // All lists were cleared just above, so this branch runs on every call, and pendingList
        // and waitingList are replaced by the lists the store returns.
        if (CommonUtils.isEmpty(pendingList)) {
            pendingList = GameDownloadManager.getBeansByKey("4");
            waitingList = GameDownloadManager.getInstalledBeans();
        }
        for (GameDownloadBean bean : pendingList) {
            bean.setType("2");
            displayList.add(bean);
        }
        for (GameDownloadBean bean : waitingList) {
            bean.setType("2");
            displayList.add(bean);
        }
        displayList.add(0, aheadBean);

        if (CommonUtils.isEmpty(downloadingList)) {
            List<GameDownloadBean> dbBeans = GameDownloadManager.getBeansByKey("0");
            if (!CommonUtils.isEmpty(dbBeans)) {
                for (GameDownloadBean bean : dbBeans) {
                    // Skips null beans, beans with an empty game id, and beans whose
                    // getIsInstalledNoteClean is true.
                    if (bean == null || CommonUtils.isTextEmpty(bean.getGameId()) || bean.getIsInstalledNoteClean()) {
                        continue;
                    }
                    downloadingList.add(bean);
                }
            }
        }
        for (GameDownloadBean bean : downloadingList) {
            bean.setType("2");
            displayList.add(bean);
        }
        // The index counts the header, so the footer lands right after the last waiting bean and
        // before the downloading beans added above.
        displayList.add(pendingList.size() + waitingList.size() + 1, tailBean);

        return displayList;
    }

    /**
     * Chooses the list by the bean's apkIsInstalled value: "5" means waitingList and any other
     * value means pendingList. Beans are matched by game id, with safeString guarding a null id in
     * the stored entry.
     */
    public synchronized void removeFromPending(GameDownloadBean gameBean) {
        if (gameBean == null || gameBean.getGameId() == null)
            return;
        if (gameBean.getApkIsInstalled().equals("5")) {
            if (!CommonUtils.isEmpty(waitingList)) {
                for (int i = 0; i < waitingList.size(); i++) {
                    GameDownloadBean bean = waitingList.get(i);
                    if (bean != null && gameBean.getGameId().equals(CommonUtils.safeString(bean.getGameId()))) {
                        waitingList.remove(i);
                    }
                }
            }
        } else {
            for (int i = 0; i < pendingList.size(); i++) {
                if (!CommonUtils.isEmpty(pendingList)) {
                    GameDownloadBean bean = pendingList.get(i);
                    if (bean != null && gameBean.getGameId().equals(CommonUtils.safeString(bean.getGameId()))) {
                        pendingList.remove(i);
                    }
                }
            }
        }

    }

    /**
     * Acts only when the bean's apkIsInstalled value is "0"; for any other value, downloadingList
     * is left unchanged.
     */
    public synchronized void removeFromDownloading(GameDownloadBean gameBean) {
        if (gameBean == null || gameBean.getGameId() == null)
            return;
        if (gameBean.getApkIsInstalled().equals("0")) {
            if (!CommonUtils.isEmpty(downloadingList)) {
                for (int i = 0; i < downloadingList.size(); i++) {
                    GameDownloadBean bean = downloadingList.get(i);
                    if (bean != null && gameBean.getGameId().equals(CommonUtils.safeString(bean.getGameId()))) {
                        downloadingList.remove(i);
                    }
                }
            }
        }
    }

    public synchronized void saveGameDownload(GameDownloadBean downloadBean) {
        if (downloadBean == null)
            return;
        GameDownloadManager.updateBean(downloadBean);
    }

    /**
     * Returns the list built by the last loadDisplayList call, without taking the lock.
     */
    public List<GameDownloadBean> getDisplayList() {
        return displayList;
    }
}
