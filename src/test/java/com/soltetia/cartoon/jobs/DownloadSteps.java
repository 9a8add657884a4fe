/*
 * Static helpers the download tests share: they set the shadowed connectivity and storage, build
 * the detail screen's download intent, deliver queued service starts to one DownloadService, and
 * find a chapter's SectionViewNew cell by section id to read its selection and download state.
 * network should run before a download is queued, because the app learns the network state from
 * NetWorkBroadcast. deliverServiceStarts drains only the starts the shadow application has already
 * recorded, so it runs after the screen has queued them.
 */
package com.soltetia.cartoon.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.manga.mangaxan.R;
import com.soltetia.cartoon.activities.DownloadActivity;
import com.soltetia.cartoon.broadcast.NetWorkBroadcast;
import com.soltetia.cartoon.common.view.SectionViewNew;
import com.soltetia.cartoon.entity.MangaSectionEntity;
import com.soltetia.cartoon.services.DownloadService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The device and screen steps of a download, shared by the download and bookshelf jobs. */
final class DownloadSteps {

    private DownloadSteps() {
    }

    /** The device's network as the system announces it to the app's connectivity receiver. */
    static void network(Application app, int type, boolean connected) {
        // One NetworkInfo of the given type and state is built; the wifi slot gets it only for a
        // wifi network and is otherwise cleared to null, and the active network is null when
        // disconnected. The receiver's onReceive is called directly, so it runs at once on the
        // test's thread.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, type == ConnectivityManager.TYPE_MOBILE ? 13 : 0, connected,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, type == ConnectivityManager.TYPE_WIFI ? info : null);
        shadowOf(cm).setActiveNetworkInfo(connected ? info : null);
        new NetWorkBroadcast().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Shared storage mounted with room to spare, and the storage permission the splash asked for granted. */
    static void storageReady(Application app) {
        // The state is mounted and the root directory exists; 1 << 18 free and available blocks
        // out of 1 << 20 let space checks pass, and tests that need a full card register smaller
        // stats after this call.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        root.mkdirs();
        ShadowStatFs.registerStats(root, 1 << 20, 1 << 18, 1 << 18);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The system delivers the service starts the app asked for to one running DownloadService. */
    static ServiceController<DownloadService> deliverServiceStarts(Application app) {
        // One controller is built on the first start and reused, so every start reaches the same
        // service instance, with start ids counting up from 1 on each call. A start for any other
        // service fails the assertion, and null comes back when no start was queued.
        ServiceController<DownloadService> service = null;
        Intent started;
        int startId = 1;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
            if (service == null) {
                service = Robolectric.buildService(DownloadService.class, started).create();
            }
            service.withIntent(started).startCommand(0, startId++);
        }
        return service;
    }

    /** The intent the detail screen's download button sends (DetailActivity, R.id.tv_download). */
    static Intent fromDetail(Application app, int mangaId, String title) {
        Intent intent = new Intent(app, DownloadActivity.class);
        intent.putExtra("mangaId", mangaId);
        // The cover extra is present but empty.
        intent.putExtra("mangaCover", "");
        intent.putExtra("mangaTitle", title);
        return intent;
    }

    /**
     * Collects every SectionViewNew in the tree depth-first, and also searches inside a
     * SectionViewNew that is itself a ViewGroup.
     */
    private static void collect(View v, List<SectionViewNew> out) {
        if (v instanceof SectionViewNew) {
            out.add((SectionViewNew) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The chapter cell of the download screen. */
    static SectionViewNew chapter(Activity activity, int sectionId) {
        // Only cells whose descriptor holds a section can match, and the first with the id is
        // returned; a chapter that is not laid out ends in an AssertionError rather than null.
        List<SectionViewNew> all = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), all);
        for (SectionViewNew v : all) {
            MangaSectionEntity section = v.getDescriptor().getSection();
            if (section != null && section.getSectionId() == sectionId) {
                return v;
            }
        }
        throw new AssertionError("chapter " + sectionId + " is not shown");
    }

    /** The download state the chapter's cell shows (6 = downloaded). */
    static int state(Activity activity, int sectionId) {
        // Reads the offline state from the cell's section data, so it follows the service's
        // progress without reading the cell's drawn texts.
        return chapter(activity, sectionId).getDescriptor().getSection().getOfflineState();
    }
}
