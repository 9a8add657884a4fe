/*
 * Builds a stored MHRUserBean from the saved UserBean, but only when a UserBean exists and no
 * MHRUserBean has been stored yet. It copies getUi, getUn and getH into the new profile, saves it,
 * and then clears the read cache. If either check fails, it returns without changing anything.
 */
package app.usersync;

import com.soltetia.cartoon.bean.MHRUserBean;
import com.soltetia.cartoon.bean.UserBean;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.module.save.ConfigStore;
import com.soltetia.cartoon.module.save.UserSession;

public class UserSync {
    public static void syncUserProfile() {
        UserBean baseUser = ConfigStore.getUserBean();
        if (baseUser == null) return;

        MHRUserBean profile = UserSession.fetchUser();
        if (profile != null) return;

        profile = new MHRUserBean();
        profile.setUserId(baseUser.getUi());
        profile.setUserName(StringUtils.safeString(baseUser.getUn()));
        profile.setUserHeadimageUrl(StringUtils.safeString(baseUser.getH()));

        UserSession.saveUser(profile);
        // The read cache is cleared only on this first-creation path, after the new profile has
        // been saved.
        ConfigStore.clearReadCache();
    }
}
