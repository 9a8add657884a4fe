package host;

import app.api.ApiEndpoints;
import com.soltetia.cartoon.module.save.ConfigStore;
import standin.ApiStandIn;

/**
 * Starts the API stand-in (stubs/standin) on 127.0.0.1, once per JVM, and points the app's base URL
 * settings at it, as the app's own settings screen would; installs the device's media store
 * ({@link DeviceMediaStore}).
 */
public final class HostSetup {

    private static final String[] URL_SETTINGS = {"base_url_config", "set_manga_baseurl_config",
            "set_club_baseurl_config", "set_sub_account_baseurl_config", "set_pay_baseurl_config",
            "set_ads_baseurl_config", "set_log_baseurl_config", "set_file_server_baseurl_config",
            "set_post_image_baseurl_config"};

    private static String baseUrl;

    private HostSetup() {
    }

    /**
     * Starts the stand-in if it isn't running, writes its address into the app's settings and installs the
     * device's media store (Robolectric forgets it after each test).
     */
    public static synchronized String pointAppAtStandIn() throws Exception {
        if (baseUrl == null) {
            ApiStandIn.start(0);
            baseUrl = ApiStandIn.baseUrl();
        }
        for (String key : URL_SETTINGS) {
            ConfigStore.setStringPref(key, baseUrl);
        }
        // Runs after all the writes, so the endpoints read the new URLs rather than the old ones.
        ApiEndpoints.reloadBaseUrls();
        DeviceMediaStore.install();
        return baseUrl;
    }
}
