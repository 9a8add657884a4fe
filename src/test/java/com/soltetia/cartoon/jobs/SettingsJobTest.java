/*
 * Robolectric tests of the settings and feedback screens, reached from the home screen's Me tab.
 * openMe stores the first-use intro flag as false, launches home and taps the Me icon;
 * openSettings then follows the settings activity. Rows of the settings list are found by the
 * string id their SelfListEntity carries and are clicked through the list. Feedback tests type
 * into the feedback screen, send it, and check the toast, the closing of the screen and, in one
 * case, the picture the server received. Two tests point base URLs at a local port where
 * connections are refused.
 */
package com.soltetia.cartoon.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;
import com.soltetia.cartoon.activities.FeedbackActivity;
import com.soltetia.cartoon.activities.HomeActivity;
import com.soltetia.cartoon.activities.SettingActivity;
import com.soltetia.cartoon.activities.SettingReadActivity;
import com.soltetia.cartoon.activities.StorageActivity;
import com.soltetia.cartoon.bean.UpLoadUrlBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.common.read.ReadConfig;
import com.soltetia.cartoon.config.AppConfig;
import com.soltetia.cartoon.entity.ReadSettingEntity;
import com.soltetia.cartoon.entity.SelfListEntity;
import com.soltetia.cartoon.module.save.ConfigStore;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import app.api.ApiEndpoints;
import standin.ApiStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Job 16: the settings screen (cache, download folder, reading switches, update check) and feedback. */
public class SettingsJobTest extends JobTest {

    private HomeActivity openMe() {
        // firstuse_intro is stored as false before home is launched, so that stored value is what
        // home reads when it starts.
        ConfigStore.setBooleanPref("firstuse_intro", false);
        HomeActivity home = launch(HomeActivity.class);
        tap(home, R.id.iv_self);
        return home;
    }

    private SettingActivity openSettings(HomeActivity home) {
        tap(home, R.id.tv_setting);
        return follow(SettingActivity.class);
    }

    /**
     * Items that are not a SelfListEntity are skipped, and an id that no row carries fails the
     * test.
     */
    private static int position(ListView list, int contentId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof SelfListEntity && ((SelfListEntity) item).getContentId() == contentId) {
                return i;
            }
        }
        throw new AssertionError("no row " + contentId);
    }

    private static View rowView(ListView list, int contentId) {
        // The child index is the adapter position minus the first visible position; getChildAt
        // gives null for a row that is not on screen.
        return list.getChildAt(position(list, contentId) - list.getFirstVisiblePosition());
    }

    private void tapRow(ListView list, int contentId) {
        int p = position(list, contentId);
        // The click carries the row's view, its position and the adapter's id for it; the 300 ms
        // idle lets the row's action run.
        list.performItemClick(rowView(list, contentId), p, list.getItemIdAtPosition(p));
        idle(300);
    }

    // ---- settings ----

    /**
     * The image loader is a process-wide singleton that only the first test's application set up;
     * set it up again in this test's cache, as the app does when it starts on a device.
     */
    private void imageCachesInThisAppsCache() throws Exception {
        // destroy must come first; the private initImagePipelines is then invoked by reflection on
        // the running application.
        ImageLoader.getInstance().destroy();
        Method init = ManhuarenApplication.class.getDeclaredMethod("initImagePipelines");
        init.setAccessible(true);
        init.invoke(ManhuarenApplication.getInstance());
    }

    @Test
    public void clearingTheCacheDeletesItAndShowsWhatIsLeft() throws Exception {
        imageCachesInThisAppsCache();
        // A 64 KB file (64 * 1024 zero bytes) under the cache root gives the cache a known minimum
        // size.
        File pages = new File(AppConfig.cacheRootDir, "pages");
        pages.mkdirs();
        File page = new File(pages, "1.jpg");
        try (FileOutputStream out = new FileOutputStream(page)) {
            out.write(new byte[64 * 1024]);
        }
        SettingActivity settings = openSettings(openMe());
        ListView list = settings.findViewById(R.id.lv_setting);
        TextView size = rowView(list, R.string.str_setting_wipe_cache).findViewById(R.id.tv_context_right);
        // The label is read once it ends in "KB"; with the 64 KB file, the number before "KB" must
        // parse to at least 64.
        waitUntil("the cache size", () -> size.getText().toString().endsWith("KB"));
        assertTrue(Double.parseDouble(size.getText().toString().replace("KB", "")) >= 64);

        // Toasts are reset so that only the clearing's own message ends the wait.
        ShadowToast.reset();
        tapRow(list, R.string.str_setting_wipe_cache);
        waitUntil("the cache is cleared", () -> app.getString(R.string.str_wipe_cache_success).equals(toast()));
        // After clearing, the file is gone and the row shows "0B".
        assertFalse(page.exists());
        assertEquals("0B", ((TextView) rowView(list, R.string.str_setting_wipe_cache)
                .findViewById(R.id.tv_context_right)).getText().toString());
    }

    @Test
    public void theDownloadFolderMovesToTheChosenStorage() {
        SettingActivity settings = openSettings(openMe());
        ListView list = settings.findViewById(R.id.lv_setting);
        // A second tap within 1.5 s of an earlier one is dropped by the screen; tap until it opens.
        Intent[] started = new Intent[1];
        // Each poll taps the row and takes the next started intent; a dropped tap gives null and
        // the poll repeats.
        waitUntil("the storage screen", () -> {
            tapRow(list, R.string.str_setting_download_directory);
            started[0] = nextStarted();
            return started[0] != null;
        });
        assertEquals(StorageActivity.class.getName(), started[0].getComponent().getClassName());
        // The storage screen is launched from that intent and must open on the home folder.
        StorageActivity storage = launch(StorageActivity.class, started[0]);
        ListView folders = storage.findViewById(R.id.lv_content);
        assertEquals(app.getString(R.string.str_home), text(storage, R.id.tv_catalog));
        // The last entry of the folder list is chosen, and its name must then show as the current
        // folder.
        int last = folders.getAdapter().getCount() - 1;
        String volume = (String) folders.getAdapter().getItem(last);
        folders.performItemClick(folders.getChildAt(last - folders.getFirstVisiblePosition()), last, last);
        idle(200);
        assertEquals(volume, text(storage, R.id.tv_catalog));

        tap(storage, R.id.btn_confirm);
        waitUntil("the storage screen closes", () -> storage.isFinishing());
        // The chosen folder is the entry followed by mangax/download/ with a trailing separator.
        // The screen must return result code 2 with that path, store it under download_path_config
        // and create the folder.
        String chosen = volume + File.separator + "mangax" + File.separator + "download" + File.separator;
        assertEquals(2, shadowOf(storage).getResultCode());
        Intent result = shadowOf(storage).getResultIntent();
        assertEquals(chosen, result.getStringExtra("resultDownloadDirectory"));
        assertEquals(chosen, ConfigStore.readFileString("download_path_config", ""));
        assertTrue(new File(chosen).isDirectory());

        // The result is handed to the settings screen by hand, together with the intent that
        // started the storage screen; the download row's subtitle must then show the new path.
        shadowOf(settings).receiveResult(started[0], 2, result);
        SelfListEntity row = (SelfListEntity) list.getAdapter().getItem(position(list, R.string.str_setting_download_directory));
        assertEquals(chosen, row.getSubContent());
    }

    @Test
    public void aReadingSwitchIsKeptWhenTheScreenOpensAgain() {
        SettingActivity settings = openSettings(openMe());
        ListView list = settings.findViewById(R.id.lv_setting);
        // The state before the tap is kept, so the check works whichever way the switch starts;
        // the test sets it back at the end.
        boolean before = ReadConfig.isShowNightMode();
        tapRow(list, R.string.str_setting_read);
        SettingReadActivity reading = follow(SettingReadActivity.class);
        ListView switches = reading.findViewById(R.id.lv_content);
        int night = -1;
        // The loop keeps the last row that carries the night-mode string.
        for (int i = 0; i < switches.getAdapter().getCount(); i++) {
            if (((ReadSettingEntity) switches.getAdapter().getItem(i)).getContent() == R.string.str_read_setting_night_mode) {
                night = i;
            }
        }
        tap(switches.getChildAt(night - switches.getFirstVisiblePosition()).findViewById(R.id.ibtn_switch));
        assertEquals(!before, ReadConfig.isShowNightMode());

        // Reopening builds a new screen, whose row at the same position must show the flipped
        // state, so the switch was stored.
        tapRow(list, R.string.str_setting_read);
        SettingReadActivity again = follow(SettingReadActivity.class);
        ListView reopened = again.findViewById(R.id.lv_content);
        assertEquals(!before, ((ReadSettingEntity) reopened.getAdapter().getItem(night)).isSwitch());
        ReadConfig.setShowNightMode(before);
    }

    @Test
    public void checkingForUpdatesShowsTheServersAnswer() {
        SettingActivity settings = openSettings(openMe());
        tapRow(settings.findViewById(R.id.lv_setting), R.string.str_setting_updates);
        // The update check answers in a dialog; the latest dialog must be showing, its text is
        // checked, and its right button closes it.
        waitUntil("the update answer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("You have the latest version", ((TextView) dialog.findViewById(R.id.tv_info)).getText().toString());
        dialog.findViewById(R.id.tv_right_btn).performClick();
        idle(100);
        assertFalse(dialog.isShowing());
    }

    // ---- feedback ----

    @Test
    public void feedbackIsSentAndTheScreenCloses() {
        HomeActivity home = openMe();
        tap(home, R.id.tv_feedback);
        FeedbackActivity feedback = follow(FeedbackActivity.class);
        // Submit does nothing until something is written.
        assertFalse(feedback.findViewById(R.id.tv_right).hasOnClickListeners());
        type(feedback, R.id.et_content, "The night mode could be darker.");
        type(feedback, R.id.et_contact_content, "reader@example.com");
        // Once content and contact are typed the listener is set; sending must show the success
        // toast and finish the screen.
        assertTrue(feedback.findViewById(R.id.tv_right).hasOnClickListeners());
        ShadowToast.reset();
        tap(feedback, R.id.tv_right);
        waitUntil("the feedback is taken", () -> feedback.isFinishing());
        assertEquals(app.getString(R.string.str_feedback_success), toast());
    }

    @Test
    public void feedbackWithAPictureUploadsItFirst() throws Exception {
        // The attached picture is a 600 x 400 blue PNG in the app's cache folder.
        File picture = png(new File(app.getCacheDir(), "screen.png"), 600, 400, Color.BLUE);
        HomeActivity home = openMe();
        tap(home, R.id.tv_feedback);
        Intent opened = nextStarted();
        // The feedback screen is built here so the controller can deliver a new intent carrying
        // the file list, as the picture screen does; one file makes the count read "1".
        ActivityController<FeedbackActivity> controller = Robolectric.buildActivity(FeedbackActivity.class, opened).setup();
        FeedbackActivity feedback = controller.get();
        // The picture screen hands the chosen files back to the open feedback screen.
        ArrayList<String> files = new ArrayList<>();
        files.add(picture.getAbsolutePath());
        controller.newIntent(new Intent(app, FeedbackActivity.class).putStringArrayListExtra("files", files));
        assertEquals("1", text(feedback, R.id.tv_pic_count));

        type(feedback, R.id.et_content, "The page cut off here.");
        // A failed upload would add its note to the text before sending; record what the box shows.
        List<String> shown = new ArrayList<>();
        ((TextView) feedback.findViewById(R.id.et_content)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every text the box shows after each change is recorded, so a note that is added
                // and then removed before sending is still caught.
                shown.add(s.toString());
            }
        });
        ShadowToast.reset();
        tap(feedback, R.id.tv_right);
        waitUntil("the feedback is taken", () -> feedback.isFinishing());
        assertEquals(app.getString(R.string.str_feedback_success), toast());
        // No recorded text may contain the upload error note; the 600 x 400 picture must then
        // reach the server at 440 x 293, since 400 * 440 / 600 = 293.3.
        for (String text : shown) {
            assertFalse(text.contains(app.getString(R.string.str_image_upload_error)));
        }
        // The picture reaches the server as a file, scaled to the 440 pixels the screen sends.
        assertUploadedPicture(440, 293, Color.BLUE);

        // An upload that carries no file is refused.
        String[] refused = new String[1];
        // The upload address is called directly with no file and must end in onCustomException
        // with the server's message; a transport failure fails the test instead.
        ComicApi.fetchWithReferer(ApiStandIn.baseUrl() + "upload/image", new MHRCallbackListener<UpLoadUrlBean>() {
            @Override
            public void onCustomException(String code, String message) {
                // The message is stored in an array because the anonymous class can only capture
                // effectively final locals, and the wait below polls it.
                refused[0] = message;
            }

            @Override
            public void onFailure(HttpException e) {
                fail(String.valueOf(e));
            }
        });
        waitUntil("the refusal", () -> refused[0] != null);
        assertEquals("Please choose a picture", refused[0]);
    }

    @Test
    public void feedbackOfOnlySpacesIsRefusedAndTheSpinnerGoes() {
        HomeActivity home = openMe();
        tap(home, R.id.tv_feedback);
        FeedbackActivity feedback = follow(FeedbackActivity.class);
        // Content of only spaces counts as empty: a toast refuses it, the latest dialog (the
        // spinner) must no longer be showing, and the screen stays open.
        type(feedback, R.id.et_content, "   ");
        tap(feedback, R.id.tv_right);
        waitUntil("the refusal", () -> "Please write your feedback".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void feedbackShowsTheNetworkError() throws Exception {
        HomeActivity home = openMe();
        tap(home, R.id.tv_feedback);
        FeedbackActivity feedback = follow(FeedbackActivity.class);
        type(feedback, R.id.et_content, "Nothing loads.");
        int closedPort;
        // A server socket bound to port 0 takes a free port and is closed at the end of the try
        // block, which leaves a port where nothing listens, so connecting to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Only the comic base URL is moved to that port; after the reload, sending must show the
        // refused connection and leave the screen open.
        ConfigStore.setStringPref("set_manga_baseurl_config", "http://127.0.0.1:" + closedPort + "/");
        ApiEndpoints.reloadBaseUrls();
        ShadowToast.reset();
        tap(feedback, R.id.tv_right);
        waitUntil("the network error", () -> "Connection refused".equals(toast()));
        assertFalse(feedback.isFinishing());
    }
}
