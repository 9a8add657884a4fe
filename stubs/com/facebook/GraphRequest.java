// Stand-in for a class of the Facebook Login SDK (com.facebook.android:facebook-login), whose
// 4.x releases need the old Android support libraries that Maven Central does not serve.
// No Facebook service exists here: a login never succeeds and no user is signed in.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * A Graph API request. Without a Facebook service every request completes with no data and an
 * error response, on the main thread.
 */
public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        // Sends nothing and ignores the token and parameters; the callback gets a null object and
        // an error response, where the SDK queries the Graph API.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(null, new GraphResponse(null, "Facebook is not available"));
                }
            }
        });
    }
}
