/*
 * A single static lookup that forwards the user and manga ids to ReadHistoryRepo unchanged.
 */
package com.soltetia.cartoon.module.save;

import com.soltetia.cartoon.entity.ReadhistoryInfoEntity;

/**
 * Read history as the offline screens read it; the history is ReadHistoryRepo's.
 */
public class ReadHistorySave {

    /**
     * The user's history entry of the manga, or null when there is none.
     */
    public static ReadhistoryInfoEntity getReadHistory(int userId, int mangaId) {
        // Callers must check for null before reading the entry.
        return ReadHistoryRepo.getReadHistoryEntity(userId, mangaId);
    }
}
