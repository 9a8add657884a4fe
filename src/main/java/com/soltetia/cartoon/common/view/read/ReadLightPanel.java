/*
 * Wires the reading screen's brightness bar and night-mode switch, both found in a supplied root
 * view. The bar runs from 0 to 40, and each progress change is passed to
 * ReadScreenUtil.applyMaskAlpha. The switch flips a local flag read from ReadConfig when the panel
 * is built, redraws its icon, saves the new value to ReadConfig and then tells the listener.
 */
package com.soltetia.cartoon.common.view.read;

import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.common.read.ReadConfig;
import com.soltetia.cartoon.common.read.ReadScreenUtil;
import com.manga.mangaxan.R;

/**
 * 阅读界面-亮度调节面板
 * 管理亮度调节条、黑暗模式开关等控件
 */
public class ReadLightPanel {
    /** 亮度进度条 */
    private SeekBar brightnessBar;
    /** 黑暗模式按钮 */
    private ImageButton nightButton;
    /** 当前黑暗模式状态 */
    private boolean nightMode = ReadConfig.isShowNightMode();

    public interface LightPanelListener {
        /** 黑暗模式切换 */
        void onChanged();
    }

    public ReadLightPanel(BaseActivity activity, View rootView, final LightPanelListener listener) {
        // 亮度条
        brightnessBar = (SeekBar) rootView.findViewById(R.id.sb_read_light);
        // The bar always starts at its maximum of 40, and the mask is applied at once so the
        // screen matches the bar before any touch; no saved brightness is read back.
        brightnessBar.setMax(40);
        brightnessBar.setProgress(40);
        ReadScreenUtil.applyMaskAlpha(activity, 40);

        // 黑暗模式按钮
        nightButton = (ImageButton) rootView.findViewById(R.id.ibtn_switch_night_mode);
        updateNightIcon();

        nightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon and ReadConfig are updated before the listener runs, so a listener
                // reading ReadConfig.isShowNightMode() already sees the new value.
                nightMode = !nightMode;
                updateNightIcon();
                ReadConfig.setShowNightMode(nightMode);
                if (listener != null) {
                    listener.onChanged();
                }
            }
        });

        // The listener reads the bar's progress without checking fromUser, so programmatic
        // progress changes also move the mask.
        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 调节亮度
                ReadScreenUtil.applyMaskAlpha(activity, seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private void updateNightIcon() {
        if (nightMode) {
            nightButton.setImageResource(R.mipmap.switch_open);
        } else {
            nightButton.setImageResource(R.mipmap.switch_read_close);
        }
    }

    /** 获取亮度值 */
    public int getBrightness() {
        // Returns 40, the value the bar starts at, when the bar field is null.
        return brightnessBar != null ? brightnessBar.getProgress() : 40;
    }
}
