// Stand-in for a class of the Facebook Login SDK (com.facebook.android:facebook-login), whose
// 4.x releases need the old Android support libraries that Maven Central does not serve.
// No Facebook service exists here: a login never succeeds and no user is signed in.
package com.facebook.login;

public enum LoginBehavior {
    NATIVE_WITH_FALLBACK,
    NATIVE_ONLY,
    WEB_ONLY,
    WEB_VIEW_ONLY
}
