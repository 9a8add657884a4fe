/*
 * Two static reads of the current session, forwarded to UserSession with no caching here, so every
 * call sees the session as it is now.
 */
package com.soltetia.cartoon.module.save;

import com.soltetia.cartoon.bean.MHRUserBean;

/**
 * The signed-in user as the offline and account screens read it; the state is UserSession's.
 */
public class UserInfoSave {

    /**
     * The signed-in user's id, or the anonymous user's id when nobody is signed in.
     */
    public static int getUserId() {
        return UserSession.getUserId();
    }

    /**
     * The stored signed-in user, or null when there is none.
     */
    public static MHRUserBean getUserBean() {
        // Callers must check for null before using the bean.
        return UserSession.fetchUser();
    }
}
