/*
 * Abstract base activity that signs a user in through Facebook or Google and hands the resulting
 * id, name and picture URL to a subclass through onThirdLoginResult. initData must run first: it
 * starts the Facebook SDK and registers a callback on a CallbackManager, so that facebookLogin's
 * outcome reaches the Graph profile request in handleFacebookToken. googleLogin builds the Google
 * client if it is still null, shows a progress dialog and launches the sign-in screen.
 * onActivityResult routes the returned data either to handleGoogleResult or to the Facebook
 * callback manager. Both paths pass false as isRegister, with bindType 6 for Facebook and 7 for
 * Google.
 */
package com.soltetia.cartoon.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.manga.mangaxan.R;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * 第三方登录的基类
 */
public abstract class BaseThirdLogin extends BaseActivity implements GoogleApiClient.OnConnectionFailedListener {
    /**
     * Tags the Google sign-in launch so onActivityResult can recognise its result among the others
     * it receives, including Facebook's.
     */
    private static final int googleSignInRequestCode = 9001;
    private static final String publicProfilePermission = "public_profile";
    /**
     * Created on the first showProgress call and reused afterwards, so it stays null until
     * googleLogin has run.
     */
    private ProgressDialog progressDialog;
    /**
     * Built on demand by googleLogin, or earlier if a subclass calls buildGoogleApiClient itself.
     */
    private GoogleApiClient googleApiClient;
    protected abstract void onThirdLoginResult(boolean isRegister, int bindType, String openID, String nickName, String iconUrl);
    /**
     * Assigned in initData; until then onActivityResult has nothing to forward Facebook results
     * to.
     */
    private CallbackManager callbackManager;

    private void hideProgress() {
        // The null check is needed because the dialog exists only after showProgress has run at
        // least once.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.hide();
        }
    }

    private void revokeGoogleAccess() {
        Auth.GoogleSignInApi.revokeAccess(this.googleApiClient).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(@NonNull Status status) {
                showAuthResult(false);
            }
        });
    }

    private void showProgress() {
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(this);
            this.progressDialog.setMessage(this.getString(R.string.str_third_login_loading));
            this.progressDialog.setIndeterminate(true);
        }
        this.progressDialog.show();
    }

    private void signOutGoogle() {
        Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(@NonNull Status status) {
                showAuthResult(false);
            }
        });
    }

    /**
     * Asks only for the public_profile read permission; success, cancel and error all arrive
     * through the callback registered in initData.
     */
    protected void facebookLogin() {
        LoginManager instance = LoginManager.getInstance();
        instance.setDefaultAudience(instance.getDefaultAudience());
        instance.setLoginBehavior(instance.getLoginBehavior());
        instance.logInWithReadPermissions(this, Arrays.asList("public_profile"));
    }

    protected void buildGoogleApiClient() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
        // enableAutoManage ties the client to this activity's lifecycle and reports connection
        // problems to onConnectionFailed below.
        this.googleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(this, this).addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
    }

    protected void googleLogin() {
        if (this.googleApiClient == null) {
            this.buildGoogleApiClient();
        }

        // The dialog shown here stays up until handleGoogleResult hides it when the sign-in screen
        // returns.
        this.showProgress();
        this.startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(this.googleApiClient), googleSignInRequestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == googleSignInRequestCode) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            this.handleGoogleResult(result);
        }

        // Runs for every request code, so Facebook results are forwarded even when the Google
        // branch above has also run.
        if (this.callbackManager != null) {
            this.callbackManager.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Shows the raw ConnectionResult text to the user.
        showToastMessage(connectionResult.toString());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The SDK is initialised before the callback manager is created and registered on the
        // shared LoginManager.
        FacebookSdk.sdkInitialize(this.getApplicationContext());
        AppEventsLogger.activateApp(this);
        this.callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(this.callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken token = loginResult.getAccessToken();
                String requestId = token.getUserId();
                String accesstoken = token.getToken();
                // The profile request finishes asynchronously, so the toast below usually appears
                // before onThirdLoginResult is called.
                handleFacebookToken(token);
                showToastMessage("正在跳轉登錄操作…");
            }

            @Override
            public void onCancel() {
                showToastMessage("授權操作已取消");
            }

            @Override
            public void onError(FacebookException error) {
                showToastMessage("授權失敗");
            }
        });
    }

    public void handleFacebookToken(AccessToken token) {
        GraphRequest request = GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                // A null object (the Graph request returned no JSON) ends the flow silently: no
                // result reaches the subclass and no message is shown.
                if (object != null) {
                    String requestId = object.optString("id");
                    String requestName = object.optString("name");
                    // The picture URL is nested as picture, then data, then url in the returned
                    // JSON.
                    String picture = object.optJSONObject("picture").optJSONObject("data").optString("url");
                    onThirdLoginResult(false, 6, requestId, requestName, picture);
                }
            }
        });
        Bundle bundle = new Bundle();
        // Many fields are requested, but only id, name and picture are read in the callback above.
        bundle.putString("fields", "id,name,link,gender,birthday,email,picture,locale,updated_time,timezone,age_range,first_name,last_name");
        request.setParameters(bundle);
        request.executeAsync();
    }

    private void handleGoogleResult(GoogleSignInResult result) {
        // Hides the dialog first so it closes in every outcome, whether success, failure or
        // cancel.
        this.hideProgress();
        if (result != null && result.isSuccess()) {
            GoogleSignInAccount account = result.getSignInAccount();
            // If sign-in succeeds but the account is null, the success toast is still shown but
            // the subclass is not called.
            if (account != null) {
                String openID = account.getId();
                String nickName = StringUtils.nonNullString(account.getDisplayName());
                Uri uri = account.getPhotoUrl();
                String iconURL = StringUtils.nonNullString(uri);
                onThirdLoginResult(false, 7, openID, nickName, iconURL);
            }
            showAuthResult(true);
        } else {
            showAuthResult(false);
        }

    }

    /**
     * Both Google result paths in handleGoogleResult report through this method, which shows a
     * success or a failure toast.
     */
    private void showAuthResult(boolean authIsSuccess) {
        if (authIsSuccess) {
            showToastMessage("授權成功");
        } else {
            showToastMessage("授權失敗");
        }

    }
}
