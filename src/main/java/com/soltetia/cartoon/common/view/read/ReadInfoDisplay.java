/*
 * Keeps a one-line text in the reading screen up to date: the section name and progress, followed
 * by the time and battery when ReadConfig.isShowTimePower is on. show registers a battery receiver
 * whose sticky intent gives a first level, and starts a clock Runnable that re-posts itself every
 * 30 s while showing. hide stops both and hides the container. Each setter and each tick or
 * battery broadcast rebuilds the whole text through refresh.
 */
package com.soltetia.cartoon.common.view.read;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltetia.cartoon.common.read.ReadConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 阅读时屏幕角落的信息行：章节名、章节内进度，设置中打开“显示时间电量”时再加上时间和电量。
 * 菜单收起时显示，菜单展开或离开页面时隐藏。
 */
public class ReadInfoDisplay {

    /** 时钟每 30 秒刷新一次 */
    private static final long CLOCK_INTERVAL_MS = 30000L;

    /**
     * The application context is kept, so registering and unregistering the receiver do not depend
     * on the context that was passed in.
     */
    private final Context context;
    private final View container;
    private final TextView infoText;
    /**
     * Bound to the main looper, so clock ticks run on the UI thread where setText is allowed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    private String sectionName = "";
    private String sectionProgress = "";
    /**
     * -1 means no reading yet; refresh leaves out the battery part until a valid level arrives.
     */
    private int batteryPercent = -1;
    private boolean showing = false;
    /**
     * Tracks registration so repeated show calls register the receiver once and hide unregisters
     * only what was registered.
     */
    private boolean receiverRegistered = false;

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateBattery(intent);
            refresh();
        }
    };

    private final Runnable clockTick = new Runnable() {
        @Override
        public void run() {
            refresh();
            // Re-posts only while showing, so a tick that runs after hide ends the chain.
            if (showing) {
                handler.postDelayed(this, CLOCK_INTERVAL_MS);
            }
        }
    };

    public ReadInfoDisplay(Context context, View container) {
        this.context = context.getApplicationContext();
        this.container = container;
        // May be null when the container is neither a TextView nor a ViewGroup; refresh then does
        // nothing.
        this.infoText = createInfoText(context, container);
    }

    /**
     * 容器里第一个 TextView 用来显示信息，没有时新建一个加进去
     */
    private static TextView createInfoText(Context context, View container) {
        // Search order: the container itself, then its first TextView child, then a new white 11sp
        // single-line TextView added to the group.
        if (container instanceof TextView) {
            return (TextView) container;
        }
        if (container instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) container;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i) instanceof TextView) {
                    return (TextView) group.getChildAt(i);
                }
            }
            TextView text = new TextView(context);
            text.setTextColor(Color.WHITE);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            text.setSingleLine(true);
            group.addView(text, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return text;
        }
        return null;
    }

    public void show() {
        if (container == null) {
            return;
        }
        showing = true;
        container.setVisibility(View.VISIBLE);
        if (!receiverRegistered) {
            // registerReceiver returns the last sticky battery intent, so a level is shown at once
            // without waiting for the next broadcast.
            Intent sticky = context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            receiverRegistered = true;
            updateBattery(sticky);
        }
        // Removing the pending tick first keeps repeated show calls from starting two re-posting
        // chains.
        handler.removeCallbacks(clockTick);
        clockTick.run();
    }

    public void hide() {
        showing = false;
        handler.removeCallbacks(clockTick);
        if (receiverRegistered) {
            try {
                // Unregistering a receiver that is no longer registered throws
                // IllegalArgumentException, which is ignored here.
                context.unregisterReceiver(batteryReceiver);
            } catch (IllegalArgumentException ignored) {
            }
            receiverRegistered = false;
        }
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName == null ? "" : sectionName;
        refresh();
    }

    public void setSectionProgress(String sectionProgress) {
        this.sectionProgress = sectionProgress == null ? "" : sectionProgress;
        refresh();
    }

    private void updateBattery(Intent intent) {
        if (intent == null) {
            return;
        }
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level >= 0 && scale > 0) {
            // The level is scaled to a percentage with integer division: level 45 of scale 50
            // gives 90, and level 1 of 3 gives 33.
            batteryPercent = level * 100 / scale;
        }
    }

    private void refresh() {
        if (infoText == null) {
            return;
        }
        // Example result: "Chapter 3 5/20  14:05  87%"; a single space separates name and
        // progress, and two spaces come before the time and before the battery.
        StringBuilder text = new StringBuilder();
        text.append(sectionName);
        if (sectionProgress.length() > 0) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(sectionProgress);
        }
        if (ReadConfig.isShowTimePower()) {
            text.append("  ").append(timeFormat.format(new Date()));
            if (batteryPercent >= 0) {
                text.append("  ").append(batteryPercent).append('%');
            }
        }
        infoText.setText(text);
    }
}
