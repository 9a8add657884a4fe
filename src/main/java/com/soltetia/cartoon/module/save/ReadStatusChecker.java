/*
 * Decides whether a manga counts as updated for the current session's user by combining a stored
 * read state with that user's read-history entry, and records read timestamps through the same
 * state store. isMangaUpdated resolves the user through UserSession before either lookup.
 */
package com.soltetia.cartoon.module.save;

import app.cachedb.MangaReadStateStore;
import com.soltetia.cartoon.common.utils.DateUtils;
import com.soltetia.cartoon.entity.ReadhistoryInfoEntity;
import com.soltetia.cartoon.module.sync.ServerTimeUtils;

public class ReadStatusChecker {

    public final static int STATE_NONE = 0;
    public final static int STATE_READ = 1;
    public final static int STATE_UPDATED = 2;

    /**
     * 判断漫画是否有更新
     * @param mangaId 要判断是否更新的漫画id
     * @return false:无更新, true:有更新
     */
    public static boolean isMangaUpdated(int mangaId) {
        int userId = UserSession.getUserId();
        int state = MangaReadStateStore.getReadState(userId, mangaId);
        ReadhistoryInfoEntity entity = ReadHistoryRepo.getReadHistoryEntity(userId, mangaId);
        // Without a history entry only STATE_READ yields true; with one, STATE_NONE and STATE_READ
        // are settled below, and any state outside 0 to 2 ends up false at the final return.
        if (entity == null && (state == STATE_UPDATED || state == STATE_NONE)) {
            return  false;
        } else if (entity == null && state == STATE_READ) {
            return true;
        }
        if (state == STATE_NONE) {
            return false;
        }
        if (state == STATE_READ) {
            return true;
        }

        // A missing entry gives time 0, which only matters for STATE_UPDATED. Example: 10 hours
        // (36,000,000 ms) since the last update is below the 43,200,000 ms window, so
        // STATE_UPDATED returns true; 13 hours returns false.
        long mangaLastUpdateTime = (entity != null) ? DateUtils.parseTimestamp(entity.getMangaLastUpdatetime()) : 0;
        // 12 小时内更新过才算有更新
        return ServerTimeUtils.getServerTime() - mangaLastUpdateTime < 12 * 60 * 60 * 1000
                && state == STATE_UPDATED;
    }

    /**
     * 记录当前的时间戳
     * @param userId 当前用户id
     * @param mangaId 目录对应的漫画id
     */
    public static void saveReadTime(int mangaId, int userId) {
        // Stamps the device clock time, while isMangaUpdated compares against server time.
        MangaReadStateStore.updateReadTime(mangaId, userId, System.currentTimeMillis());
    }

}
