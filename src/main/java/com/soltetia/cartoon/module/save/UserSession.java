/*
 * Holds the app's current login state in static fields: a signed-in user and an anonymous user,
 * each read lazily from SerializedCache and copied into plain fields. fetchUser and
 * fetchAnonymousUser return the in-memory bean first, then the serialized one, then convert a
 * legacy record; loadUser and loadAnonymousUser copy that bean into the fields, and several
 * getters call loadUser before reading. The token field is shared: whichever of the loads or
 * setToken ran last decides it. getUserId falls back to the anonymous id when no signed-in id is
 * set.
 */
package com.soltetia.cartoon.module.save;

import android.text.TextUtils;

import com.soltetia.cartoon.bean.MHRAnonyUserBean;
import com.soltetia.cartoon.bean.MHRUserBean;
import com.soltetia.cartoon.bean.TokenResultBean;
import com.soltetia.cartoon.bean.UserBean;
import com.soltetia.cartoon.bean.VipBean;
import com.soltetia.cartoon.bean.VisiterBean;
import com.soltetia.cartoon.common.utils.DeviceUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.module.save.file.SerializedCache;

public class UserSession {

    /**
     * -1 means no signed-in user; getUserId tests against it to fall back to the anonymous id.
     */
    private static int userId = -1;
    private static String userCode = "";
    private static String userName = "";
    private static String nickName = "";

    /**
     * Shared by getDeviceId and getDeviceInfo: whichever runs first while it is empty fills it,
     * from the device id or from the config file, and the other then returns that same value.
     */
    private static String deviceInfo = "";

    private static int anonymousUserId = -1;
    private static String anonymousUserName = "";
    private static String anonymousNickName = "";
    /**
     * Set by loadUser, loadAnonymousUser, setToken and cleared by clearUser; getToken returns it
     * without loading, so it holds a value only after one of those has run.
     */
    private static String token = "";

    private static int authorityType;
    private static int userType;

    private static VipBean vip;

    private static MHRUserBean user;

    private static MHRAnonyUserBean anonymousUser;

    public static void clearAnonymousUser() {
        anonymousUserId = -1;
        anonymousUserName = "";
        anonymousNickName = "";
        anonymousUser = null;
        // Also deletes the serialized anonymous user, so a later load can only find a legacy
        // visitor record.
        clearAnonymousStore();
    }

    public static void clearUser() {
        userId = -1;
        userCode = "";
        userName = "";
        nickName = "";
        token = "";
        authorityType = 0;
        vip = null;
        user = null;
        // userType is left as it is; the serialized signed-in user is deleted.
        clearUserStore();
    }

    public static int getAnonymousUserId() {
        // A positive id counts as cached; otherwise the store is read, and if it has nothing,
        // loadAnonymousUser clears the anonymous fields and store, leaving -1.
        if (anonymousUserId > 0) {
            return anonymousUserId;
        } else {
            loadAnonymousUser();
            return anonymousUserId;
        }
    }

    public static int getAuthorityType() {
        loadUser();
        return authorityType;
    }

    public static String getDeviceId() {
        if (TextUtils.isEmpty(deviceInfo)) {
            deviceInfo = DeviceUtils.getUniqueDeviceId();
        }
        return deviceInfo;
    }

    public static int getUserId() {
        loadUser();
        if (userId != -1) {
            return userId;
        } else {
            loadAnonymousUser();
            // Falling back to the anonymous id also resets userType to 0.
            userType = 0;
            return anonymousUserId;
        }
    }

    public static String getDisplayName() {
        loadUser();
        if (!TextUtils.isEmpty(userName)) {
            return userName;
        } else {
            loadAnonymousUser();
            return anonymousUserName;
        }
    }

    public static String getNickName() {
        loadUser();
        return nickName;
    }

    public static String getUserCode() {
        loadUser();
        if (!TextUtils.isEmpty(userCode)) {
            return userCode;
        }
        return "";
    }

    public static String getToken() {
        return token;
    }

    public static int getUserIdValue() {
        loadUser();
        return userId;
    }

    public static String getUserName() {
        loadUser();
        return userName;
    }

    public static int getUserType() {
        return userType;
    }

    public static VipBean getVip() {
        if (vip == null) {
            // Only vip is filled from the bean here; unlike loadUser, the other fields stay
            // untouched.
            MHRUserBean user = fetchUser();
            if (user != null) {
                vip =  user.getVip();
            }
        }
        return vip;
    }

    private static String buildToken(TokenResultBean token) {
        // Joins scheme and parameter with one space, e.g. scheme "S" and parameter "p" give "S p".
        return StringUtils.toNonNull(token.getScheme()) + " " + StringUtils.toNonNull(token.getParameter());
    }

    public static String getDeviceInfo() {
        if (StringUtils.isEmpty(deviceInfo)) {
            deviceInfo = ConfigStore.readFileString("deveice_info_config", deviceInfo);
        }
        return deviceInfo;
    }

    public static void loadAnonymousUser() {
        MHRAnonyUserBean user = fetchAnonymousUser();
        if (user != null) {
            anonymousUserId = user.getUserId();
            anonymousUserName = user.getUserName();
            anonymousNickName = user.getNickname();
            // Loading the anonymous user overwrites the shared token, even if a signed-in user's
            // token was loaded before.
            if (user.getTokenResult() != null) {
                token = buildToken(user.getTokenResult());
            } else {
                token = "";
            }
            anonymousUser = user;
        } else {
            clearAnonymousUser();
        }
    }

    /**
     * Leaves every field as it is when no user is stored. userCode is never set here.
     */
    public static void loadUser() {
        MHRUserBean user = fetchUser();
        if (user != null) {
            userType = user.getUserType();
            authorityType = user.getAuthorityType();
            userId = StringUtils.parseInt(user.getUserId(), -1);
            if (user.getTokenResult() != null) {
                token = buildToken(user.getTokenResult());
            } else {
                token = "";
            }
            userName = StringUtils.toNonNull(user.getUserName());
            nickName = StringUtils.toNonNull(user.getNickName());
            vip = user.getVip();
        }
    }

    public static MHRAnonyUserBean fetchAnonymousUser() {
        if (anonymousUser != null) {
            return anonymousUser;
        }

        MHRAnonyUserBean loadAnonyUser = SerializedCache.loadAnonyUser();
        if (loadAnonyUser != null) {
            anonymousUser = loadAnonyUser;
            return loadAnonyUser;
        }

        VisiterBean visitor = SerializedCache.readVisitor();
        if (visitor != null) {
            MHRAnonyUserBean user = new MHRAnonyUserBean();
            user.setUserId(visitor.getU());
            user.setUserName(visitor.getUn());
            // The legacy visitor record is deleted while the converted bean is only held in memory
            // by this method, not written to the anonymous store.
            SerializedCache.clearVisitor();
            anonymousUser = user;
            return user;
        }
        return null;
    }

    public static MHRUserBean fetchUser() {
        if (user != null) {
            return user;
        }

        MHRUserBean loadMhrUser = SerializedCache.loadMhrUser();
        if (loadMhrUser != null) {
            user = loadMhrUser;
            return loadMhrUser;
        }

        UserBean oldUser = SerializedCache.readUser();
        if (oldUser != null) {
            MHRUserBean mhrUser = new MHRUserBean();
            mhrUser.setUserId(oldUser.getUi());
            mhrUser.setUserHeadimageUrl(oldUser.getH());
            mhrUser.setUserName(oldUser.getUn());
            // The converted legacy user is saved in the new format before the legacy record is
            // cleared, so the conversion runs once.
            SerializedCache.saveMhrUser(mhrUser);
            SerializedCache.clearUser();
            user = mhrUser;
            return mhrUser;
        }
        return null;
    }

    public static boolean saveAnonymousUser(MHRAnonyUserBean user) {
        // Updating the in-memory bean as well makes fetchAnonymousUser return this object straight
        // away.
        anonymousUser = user;
        return SerializedCache.saveAnonyUser(user);
    }

    public static boolean saveUser(MHRUserBean user) {
        // Writes only to the store; a user already cached in memory stays what fetchUser returns
        // until clearUser drops it.
        return SerializedCache.saveMhrUser(user);
    }

    public static void setToken(TokenResultBean token) {
        // A null token keeps the current token string, yet the stored user still gets a null token
        // result written.
        if (token != null) {
            UserSession.token = StringUtils.toNonNull(token.getScheme()) + " " + StringUtils.toNonNull(token.getParameter());
        }

        MHRUserBean user = fetchUser();
        if (user != null) {
            user.setTokenResult(token);
            saveUser(user);
        }
    }

    public static void clearAnonymousStore() {
        SerializedCache.clearAnonyUser();
    }

    public static void clearUserStore() {
        SerializedCache.clearMhrUser();
    }

}
