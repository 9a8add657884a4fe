// Stand-in for a class of the Facebook Login SDK (com.facebook.android:facebook-login), whose
// 4.x releases need the old Android support libraries that Maven Central does not serve.
// No Facebook service exists here: a login never succeeds and no user is signed in.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject jsonObject;
    private final String error;

    GraphResponse(JSONObject jsonObject, String error) {
        this.jsonObject = jsonObject;
        this.error = error;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    /**
     * Gives a String here, while the SDK's getError returns a FacebookRequestError.
     */
    public String getError() {
        return error;
    }
}
