/*
 * Shows the reader's settings as a list of switches, each seeded from the current ReadConfig
 * value, and reacts to changes the adapter reports through a listener. initViews finds the views,
 * builds the adapter, attaches the listener and fills the rows, so it must run before
 * initListeners, which uses the back icon it assigns. Dark mode is re-applied on every resume and
 * whenever the night-mode switch changes.
 */
package com.soltetia.cartoon.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soltetia.cartoon.adapter.ReadSettingAdapter;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.common.read.ReadConfig;
import com.soltetia.cartoon.common.utils.AppUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.entity.ReadSettingEntity;
import com.manga.mangaxan.R;

import java.util.ArrayList;

import analytics.EventTracker;

/**
 * desc   : 阅读器设置
 */
public class ReadSettingActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView;
    private ImageView backIcon;
    private ListView settingsList;
    private ReadSettingAdapter settingsAdapter;
    /**
     * Branches on the string resource id of the changed row. Night mode re-applies the theme.
     * Reset remind shows a success toast, turns the vertical, horizontal and left-right first-time
     * tips back on, and records the reset. Any other id does nothing here.
     */
    ReadSettingAdapter.ReadSettingListener settingsListener = new ReadSettingAdapter.ReadSettingListener() {
        @Override
        public void onSettingChanged(int settingRes, boolean enabled) {
            if (settingRes == R.string.str_read_setting_night_mode) {
                refreshDarkMode();
            } else if (settingRes == R.string.str_read_setting_reset_remind) {
                ToastUtils.showStringResWithType(R.string.str_r_reset_remind, ToastUtils.ToastPersonType.SUCCEED);
                ReadConfig.setTipFirstVertical(true);
                ReadConfig.setTipFirstHorizontal(true);
                ReadConfig.setTipFirstLeftRight(true);
                EventTracker.trackResetRemind(ReadSettingActivity.this);
            }
        }
    };

    /**
     * Rows are added in display order. Only the first row of each group (show, read) gets a label;
     * the rows after it carry only content and switch state.
     */
    private void initSettingItems() {
        ArrayList<ReadSettingEntity> settingEntities = new ArrayList<>();

        ReadSettingEntity showGroup = new ReadSettingEntity();
        showGroup.setLabel(R.string.str_read_setting_show);
        showGroup.setContent(R.string.str_read_setting_status_bar);
        showGroup.setIsSwitch(ReadConfig.isShowStatusBar());
        settingEntities.add(showGroup);

        ReadSettingEntity bottomInfo = new ReadSettingEntity();
        bottomInfo.setContent(R.string.str_read_setting_bottom_info);
        bottomInfo.setIsSwitch(ReadConfig.isShowSection());
        settingEntities.add(bottomInfo);

        // The immersive row is added only on KitKat or later, so the list has seven rows there and
        // six on older systems.
        if (AppUtils.isKitKatOrLater()) {
            ReadSettingEntity immersiveMode = new ReadSettingEntity();
            immersiveMode.setIsSwitch(ReadConfig.isImmersiveMode());
            immersiveMode.setContent(R.string.str_read_setting_virtual_keyboard);
            settingEntities.add(immersiveMode);
        }

        ReadSettingEntity readGroup = new ReadSettingEntity();
        readGroup.setLabel(R.string.str_read_setting_read);
        readGroup.setContent(R.string.str_read_setting_section_remind);
        readGroup.setIsSwitch(ReadConfig.isChapterAlert());
        settingEntities.add(readGroup);

        ReadSettingEntity volumePage = new ReadSettingEntity();
        volumePage.setContent(R.string.str_read_setting_volume_page);
        volumePage.setIsSwitch(ReadConfig.isVolumePage());
        settingEntities.add(volumePage);

        ReadSettingEntity filterEpisode = new ReadSettingEntity();
        filterEpisode.setContent(R.string.str_read_setting_filter_episode);
        filterEpisode.setIsSwitch(ReadConfig.isFilterEpisode());
        settingEntities.add(filterEpisode);

        ReadSettingEntity clipWhite = new ReadSettingEntity();
        clipWhite.setContent(R.string.str_read_setting_left_right);
        clipWhite.setIsSwitch(ReadConfig.isClipWhite());
        settingEntities.add(clipWhite);

        // Clearing first means a repeated call replaces the rows instead of appending a second
        // copy.
        settingsAdapter.clearItems();
        settingsAdapter.appendItems(settingEntities);
    }

    @Override
    public void onClick(View v) {
        // The back icon is the only view this activity registers as a click source.
        if (v.getId() == R.id.iv_left) {
            finish();
            EventTracker.trackBack(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not just the first, so the theme is re-applied
        // each time the screen becomes visible again.
        refreshDarkMode();
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_read_setting;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.rl_title).setBackgroundResource(R.color.color_read_setting_title_bg);
        findViewById(R.id.v_line).setVisibility(View.GONE);
        backIcon = (ImageView) findViewById(R.id.iv_left);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.str_read_setting));
        backIcon.setImageResource(R.mipmap.icon_black_back);
        settingsList = (ListView) findViewById(R.id.lv_content);
        settingsList.setBackgroundResource(R.color.color_6);
        // The adapter and its listener must exist before initSettingItems runs, because that
        // method writes its rows straight into settingsAdapter.
        settingsAdapter = new ReadSettingAdapter();
        settingsAdapter.setListener(settingsListener);
        settingsList.setAdapter(settingsAdapter);
        initSettingItems();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListeners() {
        // backIcon is assigned in initViews; if this runs first, it is still null.
        backIcon.setOnClickListener(this);
    }
}
