/*
 * Manages tokens for anonymous and logged-in users. Each refresh runs only when a stored user
 * exists but has no token result. It registers the device through ComicApi and stores a returned
 * token that has a non-blank scheme and parameter. A reply code of 1 sends the anonymous flow to
 * uploadAppKeys, which creates a new anonymous user from encrypted device identifiers, and sends
 * the logged-in flow to jumpToLogin, which clears the session and opens LoginActivity. The failure
 * callbacks do nothing.
 */
package com.soltetia.cartoon.module.save;

import android.content.Intent;

import com.soltetia.cartoon.activities.LoginActivity;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.GetRgtBean;
import com.soltetia.cartoon.bean.MHRAnonyUserBean;
import com.soltetia.cartoon.bean.MHRUserBean;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.utils.DeviceUtils;
import com.soltetia.cartoon.common.utils.DesCipherUtils;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.save.file.SerializedCache;
import com.brinotor.http.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TokenController {

    /**
     * Key given to DesCipherUtils.encryptDes for every device identifier that uploadAppKeys sends.
     */
    private static final String DES_KEY = "DES_KEY_PLACEHOLDER";

    public static void jumpToLogin() {
        // The stored user is cleared before the login screen opens, so the session is already
        // empty when that screen starts.
        UserSession.clearUser();
        Intent intent = new Intent(ManhuarenApplication.getInstance() , LoginActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context, not from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ManhuarenApplication.getInstance().startActivity(intent);
    }

    /**
     * 刷新游客Token----
     */
    public static void refreshAnonyToken() {
        final MHRAnonyUserBean mhrAnonyUserBean = UserSession.fetchAnonymousUser();
        // A missing anonymous user, or one that already has a token result, skips the network call
        // entirely.
        if (mhrAnonyUserBean != null && mhrAnonyUserBean.getTokenResult() == null) {
            final String gaid = DeviceUtils.getUniqueDeviceId();
            // The anonymous flow sends user type "0", while refreshUserToken sends the stored
            // user's own type.
            ComicApi.registerDevice(mhrAnonyUserBean.getUserId()+"", "0", gaid, new MHRCallbackListener<GetRgtBean>() {
                @Override
                public void onAsyncPreSuccess(GetRgtBean bean) {
                    if(bean == null)
                        return;

                    // Code 1 leads to creating a new anonymous user through uploadAppKeys instead
                    // of storing a token.
                    if(1 == bean.getCode()) {
                        uploadAppKeys();
                    } else {
                        // A token is stored only when both scheme and parameter are non-blank; any
                        // other reply leaves the user without a token, so the next refresh call
                        // tries again.
                        if(bean.getTokenResult() != null
                             && !CommonUtils.isBlank(bean.getTokenResult().getParameter())
                             && !CommonUtils.isBlank(bean.getTokenResult().getScheme())) {
                            mhrAnonyUserBean.setTokenResult(bean.getTokenResult());
                            // The anonymous user is saved back through UserSession, while the
                            // logged-in flow below saves through SerializedCache.
                            UserSession.saveAnonymousUser(mhrAnonyUserBean);
                        }
                    }
                }

                @Override
                public void onCustomException(String code, String message) {

                }

                @Override
                public void onFailure(HttpException e) {

                }
            });
        }
    }

    /**
     * 刷新用户Token---
     */
    public static void refreshUserToken() {

        final MHRUserBean mhrUserBean = UserSession.fetchUser();
        if (mhrUserBean != null && mhrUserBean.getTokenResult() == null) {
            final String gaid = DeviceUtils.getUniqueDeviceId();
            ComicApi.registerDevice(mhrUserBean.getUserId() + "", mhrUserBean.getUserType() + "", gaid, new MHRCallbackListener<GetRgtBean>() {
                @Override
                public void onAsyncPreSuccess(GetRgtBean bean) {
                    if(bean == null)
                        return;

                    if(1 == bean.getCode()) {
                        // For a logged-in user code 1 ends the session and opens the login screen
                        // instead of storing a token.
                        jumpToLogin();
                    } else {
                        if(bean.getTokenResult() != null
                                && !CommonUtils.isBlank(bean.getTokenResult().getParameter())
                                && !CommonUtils.isBlank(bean.getTokenResult().getScheme())) {
                            mhrUserBean.setTokenResult(bean.getTokenResult());
                            // The updated user is written through SerializedCache.saveMhrUser, not
                            // UserSession.
                            SerializedCache.saveMhrUser(mhrUserBean);
                        }
                    }
                }

                @Override
                public void onCustomException(String code, String message) {

                }

                @Override
                public void onFailure(HttpException e) {

                }
            });
        }
    }


    /**
     * 创建游客用户，并上传加密后的设备标识
     */
    public static void uploadAppKeys() {
        ComicApi.createAnonyUserV2(new MHRCallbackListener<MHRAnonyUserBean>() {
            @Override
            public Map<String, Object> onAsyncPrePostParams() {
                // Extends the base class's parameters with a "keys" list. Each available
                // identifier becomes one map holding its DES-encrypted value and a keyType string,
                // and empty identifiers are left out. E.g. a device with only the unique id and
                // Android id sends two entries, keyType "0" and "2".
                Map<String, Object> map = super.onAsyncPrePostParams();
                try {
                    ArrayList<Map<String, String>> mapArrayList = new ArrayList<>();
                    String did = DeviceUtils.getUniqueDeviceId();
                    Map<String, String> deviceMap = new HashMap<>();
                    if(!CommonUtils.isEmpty(did)){
                        deviceMap.put("key", DesCipherUtils.encryptDes(did, DES_KEY));
                        deviceMap.put("keyType", "0");
                        mapArrayList.add(deviceMap);
                    }

                    String deviceFallbackId = DeviceUtils.getFallbackId();
                    if(!CommonUtils.isEmpty(deviceFallbackId)){
                        // A new map is made for each later identifier; reusing the first map would
                        // overwrite its key and keyType and add the same map to the list twice.
                        deviceMap = new HashMap<>();
                        deviceMap.put("key", DesCipherUtils.encryptDes(deviceFallbackId, DES_KEY));
                        deviceMap.put("keyType", "1");
                        mapArrayList.add(deviceMap);
                    }

                    String deviceAndroidId = DeviceUtils.getAndroidId();
                    if(!CommonUtils.isEmpty(deviceAndroidId)){
                        deviceMap = new HashMap<>();
                        deviceMap.put("key", DesCipherUtils.encryptDes(deviceAndroidId, DES_KEY));
                        deviceMap.put("keyType", "2");
                        mapArrayList.add(deviceMap);
                    }

                    String deviceSimSerial = DeviceUtils.getSimSerial();
                    if(!CommonUtils.isEmpty(deviceSimSerial)){
                        deviceMap = new HashMap<>();
                        deviceMap.put("key", DesCipherUtils.encryptDes(deviceSimSerial, DES_KEY));
                        deviceMap.put("keyType", "3");
                        mapArrayList.add(deviceMap);
                    }

                    String deviceUuid = DeviceUtils.getUuid();
                    if(!CommonUtils.isEmpty(deviceUuid)){
                        deviceMap = new HashMap<>();
                        deviceMap.put("key", DesCipherUtils.encryptDes(deviceUuid, DES_KEY));
                        deviceMap.put("keyType", "-1");
                        mapArrayList.add(deviceMap);
                    }
                    map.put("keys", mapArrayList);
                } catch (Exception e) {
                    // Any exception while gathering or encrypting is logged and passed to
                    // onCustomException, which is empty here. Then cancel() is called and null is
                    // returned instead of the parameter map.
                    LogUtils.logError(e);
                    onCustomException("AppCodeException", e.getMessage());
                    cancel();
                    return null;
                }
                return map;
            }

            @Override
            public void onAsyncPreSuccess(MHRAnonyUserBean bean) {
                if(bean == null)
                    return;
                // A non-null reply replaces the stored anonymous user, which now carries whatever
                // the server returned.
                UserSession.saveAnonymousUser(bean);
            }

            @Override
            public void onCustomException(String code, String message) {

            }

            @Override
            public void onFailure(HttpException e) {

            }
        });
    }

}
