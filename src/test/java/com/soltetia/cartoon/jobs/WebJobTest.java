/*
 * Exercises the app's in-app web screen and H5 game centre under Robolectric, through their
 * JavaScript bridges and their link handling. Each test signs in and opens a page. It then calls
 * methods on the bridge instance registered with the shadow WebView under "mhr" or "mhrapp", as
 * the page's script would. Results are read from the shadow WebView's last loaded URL and headers,
 * from intents taken with nextStarted, and from toasts, the clipboard and finishing state. Several
 * tests compare the app's own page host with another host to check that the token and config reach
 * only the former.
 */
package com.soltetia.cartoon.jobs;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.manga.mangaxan.R;
import com.soltetia.cartoon.activities.ContentShareActivity;
import com.soltetia.cartoon.activities.DetailActivity;
import com.soltetia.cartoon.activities.HomeActivity;
import com.soltetia.cartoon.activities.MHRWebActivity;
import com.soltetia.cartoon.activities.RechargeActivity;
import com.soltetia.cartoon.activities.CircleContentsActivity;
import com.soltetia.cartoon.activities.game.GameWebActivity;
import com.soltetia.cartoon.common.impl.IMHRGameJavascriptInterface;
import com.soltetia.cartoon.common.impl.IMHRJavascriptInterface;
import com.soltetia.cartoon.module.recharge.RechargeController;
import com.soltetia.cartoon.module.save.ConfigStore;
import com.soltetia.cartoon.module.save.UserSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

import app.api.ApiEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 17: the app's web pages and their JavaScript bridges. Robolectric's WebView runs no
 * JavaScript, so each test calls the bridge methods that the page's script calls, on the screen's
 * own bridge instance, and checks what the app does.
 */
public class WebJobTest extends JobTest {

    /**
     * Clears the first-use intro flag and logs in before launching the home screen, so pages
     * opened later see a signed-in user. Tapping iv_self then shows the Me tab, which holds the
     * about row.
     */
    private HomeActivity signInAndOpenMe() {
        ConfigStore.setBooleanPref("firstuse_intro", false);
        logIn("reader@example.com", "reader123");
        HomeActivity home = launch(HomeActivity.class);
        tap(home, R.id.iv_self);
        return home;
    }

    private MHRWebActivity openAbout(HomeActivity home) {
        tap(home, R.id.tv_about);
        return follow(MHRWebActivity.class);
    }

    /**
     * The shadow of wv_readweb holds the loaded URL, the extra headers and the registered bridges
     * that the tests inspect.
     */
    private static ShadowWebView page(MHRWebActivity web) {
        return shadowOf((WebView) web.findViewById(R.id.wv_readweb));
    }

    // ---- the app's web screen ----

    @Test
    public void aboutPageLoadsSignedForTheUserAndItsBridgeSharesAndCloses() {
        MHRWebActivity web = openAbout(signInAndOpenMe());
        assertEquals(app.getString(R.string.str_web_about_us), text(web, R.id.tv_title));
        ShadowWebView page = page(web);
        // The about page loads from the app's own page host with a query appended, whose gui
        // parameter carries the signed-in user id. The token travels in the Authorization header,
        // not in the URL.
        assertTrue(page.getLastLoadedUrl().startsWith("https://www.pages.example/gypage/?"));
        assertTrue(page.getLastLoadedUrl().contains("gui=" + UserSession.getUserId()));
        assertEquals(UserSession.getToken(), page.getLastAdditionalHttpHeaders().get("Authorization"));

        // The bridge has to be the instance the screen registered, so that calls on it act on this
        // very screen.
        IMHRJavascriptInterface mhr = (IMHRJavascriptInterface) page.getJavascriptInterface("mhr");
        mhr.share("{\"shareContent\":\"Read with me\",\"shareUrl\":\"https://share.example/1\","
                + "\"shareIcon\":\"https://share.example/1.png\"}");
        // The share JSON is acted on through the right title icon: after idling, tapping it starts
        // ContentShareActivity with shareContent and shareUrl taken from the JSON.
        idle(100);
        tap(web, R.id.iv_right);
        Intent share = nextStarted();
        assertEquals(ContentShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("Read with me", share.getStringExtra("shareContent"));
        assertEquals("https://share.example/1", share.getStringExtra("shareUrl"));

        // goBack from the page finishes the screen directly.
        mhr.goBack();
        assertTrue(web.isFinishing());
    }

    @Test
    public void thePageCanTakeOverTheBackButton() {
        MHRWebActivity web = openAbout(signInAndOpenMe());
        IMHRJavascriptInterface mhr = (IMHRJavascriptInterface) page(web).getJavascriptInterface("mhr");
        // Once the page registers a back handler name, tapping the left title icon no longer
        // finishes the screen. It loads javascript:goBackCtrl with that name instead, so the page
        // decides what happens. Passing GO_BACK_VALUE restores the normal close.
        mhr.backCtrl("leaveForm");
        tap(web, R.id.iv_left);
        assertFalse(web.isFinishing());
        assertEquals("javascript:goBackCtrl('leaveForm')", page(web).getLastLoadedUrl());

        mhr.backCtrl(MHRWebActivity.GO_BACK_VALUE);
        tap(web, R.id.iv_left);
        assertTrue(web.isFinishing());
    }

    @Test
    public void thePageGetsTheAppsConfigAndOpensScreens() {
        MHRWebActivity web = openAbout(signInAndOpenMe());
        IMHRJavascriptInterface mhr = (IMHRJavascriptInterface) page(web).getJavascriptInterface("mhr");
        // getConfig returns a JSON string with the numeric user id, the manga API base URL, and a
        // head object whose Authorization equals the session token.
        JSONObject config = JSON.parseObject(mhr.getConfig());
        assertEquals(UserSession.getUserIdValue(), config.getIntValue("userID"));
        assertEquals(ApiEndpoints.mangaBaseUrl, config.getString("mangaApiServer"));
        assertEquals(UserSession.getToken(), config.getJSONObject("head").getString("Authorization"));

        // skipRoute takes a class name and a parameter string; INT_MANGA_ID=105 arrives as the int
        // extra mangaId 105 on the started intent.
        mhr.skipRoute(DetailActivity.class.getName(), "INT_MANGA_ID=105");
        Intent detail = nextStarted();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(105, detail.getIntExtra("mangaId", 0));

        // The app bridge ("mhrapp") of the same page opens screens too.
        IMHRGameJavascriptInterface mhrapp = (IMHRGameJavascriptInterface) page(web).getJavascriptInterface("mhrapp");
        mhrapp.skipRoute(DetailActivity.class.getName(), "INT_MANGA_ID=101");
        assertEquals(101, nextStarted().getIntExtra("mangaId", 0));
    }

    @Test
    public void aRechargeFromThePageThatIsNotPaidTellsThePageNothing() {
        MHRWebActivity web = openAbout(signInAndOpenMe());
        IMHRJavascriptInterface mhr = (IMHRJavascriptInterface) page(web).getJavascriptInterface("mhr");
        // The URL is saved so the last check can show that the page was sent no JavaScript
        // callback.
        String loaded = page(web).getLastLoadedUrl();
        mhr.gotoRechargePage("coins");
        Intent opened = nextStarted();
        assertEquals(RechargeActivity.class.getName(), opened.getComponent().getClassName());
        // The recharge screen is built from the intent the bridge started, then torn down after
        // idling, without any payment.
        ActivityController<RechargeActivity> recharge = Robolectric.buildActivity(RechargeActivity.class, opened).setup();
        idle(300);
        recharge.pause().stop().destroy();
        // After destroy, no recharge listener stays registered. The page's last loaded URL is also
        // unchanged, so nothing was reported back to it.
        assertNull(RechargeController.getRechargeListener());
        assertEquals(loaded, page(web).getLastLoadedUrl());
    }

    // ---- the H5 game centre ----

    private GameWebActivity openGameCentre() {
        signInAndOpenMe();
        // What the Me tab's game centre row sends when the global config names an H5 game centre.
        Intent intent = new Intent(app, GameWebActivity.class).putExtra("h5GameUrl", "https://games.portal.example/center/");
        GameWebActivity game = launch(GameWebActivity.class, intent);
        // nextStarted is called until it returns null, which empties the started-intent queue.
        // Each test's first nextStarted then sees only what the bridge started.
        while (nextStarted() != null) {
            // screens started before the game centre opened (the home screen's permission request)
        }
        return game;
    }

    private static IMHRGameJavascriptInterface bridge(GameWebActivity game) {
        // The game centre's bridge is registered under "mhr" on the view wrapped by
        // getGameWebView, and it is typed as the game interface.
        return (IMHRGameJavascriptInterface) shadowOf(game.getGameWebView().getView()).getJavascriptInterface("mhr");
    }

    @Test
    public void gameCentreLoadsSignedAndItsBridgeRenamesOpensAndCloses() {
        GameWebActivity game = openGameCentre();
        ShadowWebView page = shadowOf(game.getGameWebView().getView());
        // As with the about page, the game URL gets a query appended with gui set to the user id.
        assertTrue(page.getLastLoadedUrl().startsWith("https://games.portal.example/center/?"));
        assertTrue(page.getLastLoadedUrl().contains("gui=" + UserSession.getUserId()));
        IMHRGameJavascriptInterface mhr = bridge(game);
        assertEquals(UserSession.getUserIdValue(), JSON.parseObject(mhr.getConfig()).getIntValue("userID"));

        // replaceGameTitle sets the title text once the looper idles, and the test expects
        // tv_right to be hidden afterwards.
        mhr.replaceGameTitle("Kite Racer");
        idle(100);
        assertEquals("Kite Racer", text(game, R.id.tv_title));
        assertEquals(View.GONE, game.findViewById(R.id.tv_right).getVisibility());

        // gotoManhuaDetail passes its id as mangaId. gotoGameClub opens CircleContentsActivity
        // with clubId. copySrt returns true and puts the text in the clipboard as its first item.
        mhr.gotoManhuaDetail(101);
        assertEquals(101, nextStarted().getIntExtra("mangaId", 0));
        mhr.gotoGameClub("club-101");
        Intent club = nextStarted();
        assertEquals(CircleContentsActivity.class.getName(), club.getComponent().getClassName());
        assertEquals("club-101", club.getStringExtra("clubId"));
        assertTrue(mhr.copySrt("KITE-0001"));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("KITE-0001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // gotoWebView loads the given URL into the game centre's own view.
        mhr.gotoWebView("https://games.portal.example/center/#/gameHome?id=g1");
        assertEquals("https://games.portal.example/center/#/gameHome?id=g1", page.getLastLoadedUrl());

        // closeGameCenter finishes the screen.
        mhr.closeGameCenter();
        assertTrue(game.isFinishing());
    }

    @Test
    public void gameCentreBridgeRefusesBadDataAndKeepsTheConfigFromOtherSites() {
        GameWebActivity game = openGameCentre();
        IMHRGameJavascriptInterface mhr = bridge(game);
        // The toast shadow is reset first, so toast() reads only the toast from this call.
        ShadowToast.reset();
        // A negative manga id starts no screen and shows the expected error toast instead.
        mhr.gotoManhuaDetail(-1);
        idle(100);
        assertEquals("数据有误,请稍后重试", toast());
        assertNull(nextStarted());

        // A page of another site opened in the game centre does not get the user's token.
        Intent other = new Intent(app, GameWebActivity.class).putExtra("h5GameUrl", "https://other.example/game/");
        GameWebActivity foreign = launch(GameWebActivity.class, other);
        assertEquals("", bridge(foreign).getConfig());
    }

    // ---- links and the user's token: the app's own pages only ----

    private static void openLink(MHRWebActivity web, String url) {
        WebView view = (WebView) web.findViewById(R.id.wv_readweb);
        // The assertion only checks that the client claimed the link, whether or not a screen
        // started. The later null checks therefore show the ad screen swallowed the links rather
        // than passing them on.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url));
    }

    /**
     * The ad-type page takes its URL and title from extras. Draining afterwards leaves the queue
     * empty for the checks that follow.
     */
    private MHRWebActivity openAd(String url) {
        // What a home banner of the H5 type sends.
        Intent intent = new Intent(app, MHRWebActivity.class).putExtra("webType", MHRWebActivity.WEB_TYPE_AD)
                .putExtra("webAdUrl", url).putExtra("webTitle", "Offer");
        MHRWebActivity web = launch(MHRWebActivity.class, intent);
        while (nextStarted() != null) {
            // screens started before the page opened (the home screen's permission request)
        }
        return web;
    }

    @Test
    public void onlyTheAppsOwnPagesOpenScreensFromTheirLinks() {
        MHRWebActivity about = openAbout(signInAndOpenMe());
        // A class-scheme link names an activity and a parameter string. A method-scheme link names
        // an activity and a method, which the started intent carries for that activity to run.
        String detailLink = MHRWebActivity.CLASS_SCHEME + DetailActivity.class.getName() + "/INT_MANGA_ID=105";
        String selfTabLink = MHRWebActivity.METHOD_SCHEME + HomeActivity.class.getName() + "/showSelfTab";
        openLink(about, detailLink);
        Intent detail = nextStarted();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(105, detail.getIntExtra("mangaId", 0));
        openLink(about, selfTabLink);
        // Launching home with the intent from the method link leaves the Me tab icon selected,
        // which shows that showSelfTab ran.
        HomeActivity home = launch(HomeActivity.class, nextStarted());
        assertTrue(home.findViewById(R.id.iv_self).isSelected());

        // The same two links, opened from an ad page on another host, are claimed but start
        // nothing.
        MHRWebActivity ad = openAd("https://offers.other.example/spring/");
        openLink(ad, detailLink);
        assertNull(nextStarted());
        openLink(ad, selfTabLink);
        assertNull(nextStarted());
    }

    @Test
    public void anOutsidePageGetsNeitherTheTokenNorTheConfigButTheAppsOwnPageDoes() {
        signInAndOpenMe();
        ShadowWebView outside = page(openAd("https://offers.other.example/spring/"));
        // The outside page still gets a query appended, but no Authorization or X-Yq-Key header.
        // The headers map may be null when no headers were added.
        assertTrue(outside.getLastLoadedUrl().startsWith("https://offers.other.example/spring/?"));
        Map<String, String> headers = outside.getLastAdditionalHttpHeaders();
        assertTrue(headers == null || (headers.get("Authorization") == null && headers.get("X-Yq-Key") == null));
        // Both bridges on the outside page return an empty config string.
        assertEquals("", ((IMHRJavascriptInterface) outside.getJavascriptInterface("mhr")).getConfig());
        assertEquals("", ((IMHRGameJavascriptInterface) outside.getJavascriptInterface("mhrapp")).getConfig());

        // An ad page on the app's own host gets the token both as a header and inside the head
        // object of getConfig.
        ShadowWebView own = page(openAd("https://www.pages.example/spring/"));
        assertEquals(UserSession.getToken(), own.getLastAdditionalHttpHeaders().get("Authorization"));
        assertEquals(UserSession.getToken(), JSON.parseObject(((IMHRJavascriptInterface) own.getJavascriptInterface("mhr"))
                .getConfig()).getJSONObject("head").getString("Authorization"));
    }

    @Test
    public void aMethodLinkRunsNoPrivateMethodOfTheScreen() {
        MHRWebActivity about = openAbout(signInAndOpenMe());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification is posted on the downloads channel before the link runs, so the count
        // afterwards shows whether cleanupDownloads ran.
        notifications.notify(7, new Notification.Builder(app, "downloads").setContentTitle("Kite Racer").build());
        openLink(about, MHRWebActivity.METHOD_SCHEME + HomeActivity.class.getName() + "/cleanupDownloads");
        Intent home = nextStarted();
        // The method link reaches HomeActivity as the methodName extra. After launching with it,
        // the notification is still there, so the named method was not run.
        assertEquals("cleanupDownloads", home.getStringExtra("methodName"));
        launch(HomeActivity.class, home);
        assertEquals(1, shadowOf(notifications).size());
    }
}
