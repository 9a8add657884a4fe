// Stand-in for a class of the Facebook Login SDK (com.facebook.android:facebook-login), whose
// 4.x releases need the old Android support libraries that Maven Central does not serve.
// No Facebook service exists here: a login never succeeds and no user is signed in.
package com.facebook;

/**
 * The token of a signed-in user. No user signs in here, so none is ever handed out.
 */
public final class AccessToken {

    private final String token;
    private final String userId;

    AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
