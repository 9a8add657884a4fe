/*
 * Shows the reading-preference switches as a list and handles the actions that a change or tap
 * sets off. initViews creates the ReadSettingAdapter, gives it settingListener, and fills it with
 * loadSettings. Each row's starting switch state comes from a ReadConfig getter. The listener then
 * reacts by the row's content string id: it redraws dark mode, opens a further settings screen, or
 * resets the first-read tips.
 */
package com.soltetia.cartoon.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soltetia.cartoon.adapter.ReadSettingAdapter;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.common.read.ReadConfig;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.common.utils.AppUtils;
import com.soltetia.cartoon.entity.ReadSettingEntity;
import com.manga.mangaxan.R;

import java.util.ArrayList;

import analytics.EventTracker;

public class SettingReadActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;
    private ReadSettingAdapter settingAdapter;
    private ImageView backButton;
    private TextView titleView;


    /**
     * Rows with a label begin a new group (download, display, reading), and the rows after a
     * labelled one have no label of their own. There are eleven rows on KitKat or later and ten
     * before that, because the immersive-mode row is added only on KitKat or later. The last row
     * has moreType 2 and no switch state.
     */
    private void loadSettings() {
        ReadSettingEntity entity;
        ArrayList<ReadSettingEntity> entityList = new ArrayList<>();
        entity = new ReadSettingEntity();
        entity.setLabel(R.string.str_read_setting_alert_download);
        entity.setContent(R.string.str_setting_wifi);
        entity.setIsSwitch(ReadConfig.isWifiOnlyDownload());
        entityList.add(entity);
        entity = new ReadSettingEntity();
        entity.setContent(R.string.str_setting_update_remind);
        entity.setIsSwitch(ReadConfig.isUpdateAlert());
        entityList.add(entity);
        entity = new ReadSettingEntity();
        entity.setLabel(R.string.str_read_setting_show);
        entity.setContent(R.string.str_read_setting_night_mode);
        entity.setIsSwitch(ReadConfig.isShowNightMode());
        entityList.add(entity);
        entity = new ReadSettingEntity();
        entity.setContent(R.string.str_read_setting_status_bar);
        entity.setIsSwitch(ReadConfig.isShowStatusBar());
        entityList.add(entity);
        entity = new ReadSettingEntity();
        entity.setContent(R.string.str_read_setting_time_power);
        entity.setIsSwitch(ReadConfig.isShowTimePower());
        entityList.add(entity);
        // The immersive-mode row is left out before KitKat, so the reading rows that follow move
        // up by one.
        if (AppUtils.isKitKatOrLater()) {
            entity = new ReadSettingEntity();
            entity.setIsSwitch(ReadConfig.isImmersiveMode());
            entity.setContent(R.string.str_read_setting_virtual_keyboard);
            entityList.add(entity);
        }
        entity = new ReadSettingEntity();
        entity.setLabel(R.string.str_read_setting_read);
        entity.setContent(R.string.str_read_setting_section_remind);
        entity.setIsSwitch(ReadConfig.isChapterAlert());
        entityList.add(entity);
        entity = new ReadSettingEntity();
        entity.setContent(R.string.str_read_setting_volume_page);
        entity.setIsSwitch(ReadConfig.isVolumePage());
        entityList.add(entity);
        entity = new ReadSettingEntity();
        entity.setContent(R.string.str_read_setting_filter_episode);
        entity.setIsSwitch(ReadConfig.isFilterEpisode());
        entityList.add(entity);
        entity = new ReadSettingEntity();
        entity.setContent(R.string.str_read_setting_left_right);
        entity.setIsSwitch(ReadConfig.isClipWhite());
        entityList.add(entity);
        entity = new ReadSettingEntity();
        entity.setContent(R.string.str_read_setting_reset_remind);
        entity.setMoreType(2);
        entityList.add(entity);

        // Clears the adapter before adding, so calling loadSettings again replaces the rows
        // instead of adding them twice.
        settingAdapter.clearItems();
        settingAdapter.appendItems(entityList);
    }

    /**
     * Gets the content string id of the row that changed and the new switch state. This class's
     * branches react only to night mode, the reading settings entry and the reset-remind row;
     * other ids fall through with no action here.
     */
    ReadSettingAdapter.ReadSettingListener settingListener = new ReadSettingAdapter.ReadSettingListener() {
        @Override
        public void onSettingChanged(int id, boolean isOn) {
            if (id == R.string.str_read_setting_night_mode) {
                refreshDarkMode();
                EventTracker.trackNightModeToggle(SettingReadActivity.this, isOn);
            } else if (id == R.string.str_read_setting) {
                // 设置入口
                Intent intent = new Intent(SettingReadActivity.this, ReadSettingActivity.class);
                intent.putExtra("activityType", 1);
                startActivity(intent);
                EventTracker.trackReadSettingClick(SettingReadActivity.this);
            } else if (id == R.string.str_read_setting_reset_remind) {
                ToastUtils.showStringResWithType(R.string.str_r_reset_remind, ToastUtils.ToastPersonType.SUCCEED);
                // Sets all three first-read tip flags (vertical, horizontal, left-right) back to
                // true, so each tip can be shown again.
                ReadConfig.setTipFirstVertical(true);
                ReadConfig.setTipFirstHorizontal(true);
                ReadConfig.setTipFirstLeftRight(true);
                EventTracker.trackResetRemind(SettingReadActivity.this);
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_left) {
            finish();
            EventTracker.trackReadSettingBack(this);
        }

    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_read_setting;
    }

    @Override
    protected void initViews() {
        backButton = findViewById(R.id.iv_left);
        titleView = findViewById(R.id.tv_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.str_setting_read));
        backButton.setImageResource(R.mipmap.icon_black_back);

        listView = findViewById(R.id.lv_content);
        listView.setBackgroundResource(R.color.color_6);
        settingAdapter = new ReadSettingAdapter();
        // The listener is set before loadSettings fills the rows, so it is already in place when
        // the rows are first drawn.
        settingAdapter.setListener(settingListener);
        listView.setAdapter(settingAdapter);
        loadSettings();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
    }
}
