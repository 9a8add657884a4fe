/*
 * Records one reading position. saveReadHistory logs the arguments and copies them into a new
 * ReadhistoryInfoEntity stamped with server time. It stores the entity for the current user
 * through ReadHistoryRepo, then schedules a background read-history sync.
 */
package com.soltetia.cartoon.common.read;

import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.common.utils.BackgroundJobUtils;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.entity.ReadhistoryInfoEntity;
import com.soltetia.cartoon.module.save.ReadHistoryRepo;
import com.soltetia.cartoon.module.save.UserSession;

import com.soltetia.cartoon.module.sync.ServerTimeUtils;

/**
 * 阅读历史保存
 */
public class ReadHistorySaver {
    public static void saveReadHistory(int mangaId, String mangaName, String readSectionName,
                                       String readSectionTitle, int readSectionId, int readSectionPage,
                                       int readSectionAppPage, int adReadSectionPage, boolean isCover) {
        LogUtils.log("mangaId=" + mangaId + ",mangaName=" + mangaName +
                ",readSectionName=" + readSectionName + ",readSectionTitle=" + readSectionTitle +
                ",readSectionId=" + readSectionId + ",readSectionPage=" + readSectionPage +
                ",readSectionAppPage=" + readSectionAppPage + ",clipPage=" + adReadSectionPage);
        ReadhistoryInfoEntity readhistoryInfoEntity = new ReadhistoryInfoEntity();
        readhistoryInfoEntity.setMangaId(mangaId);
        readhistoryInfoEntity.setMangaName(mangaName);
        readhistoryInfoEntity.setSectionName(readSectionName);
        readhistoryInfoEntity.setSectionTitle(readSectionTitle);
        readhistoryInfoEntity.setSectionId(readSectionId);
        readhistoryInfoEntity.setSectionPage(readSectionPage);
        readhistoryInfoEntity.setSectionApppage(readSectionAppPage);
        readhistoryInfoEntity.setClippage(adReadSectionPage);
        // The timestamp is stored as the decimal string of ServerTimeUtils.currentTime(), not
        // device time.
        readhistoryInfoEntity.setLastUpdatetime(String.valueOf(ServerTimeUtils.currentTime()));
        // isCover is passed to the repository unchanged. The record is stored before the sync is
        // scheduled on the next line, so it already exists when the sync job is queued.
        ReadHistoryRepo.addReadHistoryWithFlag(readhistoryInfoEntity, UserSession.getUserId(), isCover);
        BackgroundJobUtils.scheduleReadHistorySync(ManhuarenApplication.getInstance());
    }
}
