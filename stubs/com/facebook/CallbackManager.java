// Stand-in for a class of the Facebook Login SDK (com.facebook.android:facebook-login), whose
// 4.x releases need the old Android support libraries that Maven Central does not serve.
// No Facebook service exists here: a login never succeeds and no user is signed in.
package com.facebook;

import android.content.Intent;

/**
 * Routes activity results to the registered login callback. No Facebook screen ever returns a
 * result here, so onActivityResult handles nothing.
 */
public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Always false, unlike the SDK, which handles its own login results and
                    // returns true for them.
                    return false;
                }
            };
        }
    }
}
