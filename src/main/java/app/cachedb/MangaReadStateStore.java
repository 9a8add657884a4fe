/*
 * Records and checks when a user last opened a manga, each call through a fresh X18CookieModel.
 * The time stored by updateReadTime is the one getReadState measures its 12-hour window from.
 */
package app.cachedb;

import com.soltetia.cartoon.module.save.greendao.model.X18CookieModel;

/**
 * When a user last opened a manga, kept in x18_cookie_table through X18CookieModel.
 */
public class MangaReadStateStore {

    /**
     * 0 when never stored, 1 when stored less than 12 hours ago, 2 when older.
     */
    public static int getReadState(int userId, int mangaId) {
        return new X18CookieModel().checkX18CookieState(userId, mangaId);
    }

    /**
     * Stores time (milliseconds) as the last time for this user and manga.
     */
    public static void updateReadTime(int userId, int mangaId, long time) {
        new X18CookieModel().saveX18Cookie(userId, mangaId, time);
    }
}
