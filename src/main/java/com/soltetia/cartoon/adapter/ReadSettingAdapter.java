/*
 * Binds reading-setting rows, each entity holding a label and a content string resource id, a
 * more-type and a switch state. convertItem first hides all four dividers, then shows them from
 * the label value and the position, and wires either a switch button (more-type 1) or a row click
 * (more-type 2). A switch tap writes the new value to ReadConfig, logs most settings with
 * EventTracker, and flips both the icon and the entity. Night-mode changes and row clicks are
 * passed to the ReadSettingListener. labelTextSize carries a label size across zero-label rows so
 * that recycled labels can be restored.
 */
package com.soltetia.cartoon.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import analytics.EventTracker;
import com.soltetia.cartoon.common.read.ReadConfig;
import com.soltetia.cartoon.entity.ReadSettingEntity;
import com.manga.mangaxan.R;

/**
 * description：阅读设置adapter
 */
public class ReadSettingAdapter extends SimpleItemAdapter<ReadSettingEntity> {

    /**
     * May be null; each call site checks it before use.
     */
    private ReadSettingListener listener;

    /**
     * Label text size in px, captured before a zero-label row sets it to 0, so that a recycled
     * label can be restored.
     */
    private float labelTextSize;

    public ReadSettingListener getListener() {
        return listener;
    }

    public void setListener(ReadSettingListener listener) {
        this.listener = listener;
    }

    /**
     * Views come from the CommonViewHolder by id; a row's state below is driven by its label id
     * (positive, zero or negative), its content id and its more-type.
     */
    @Override
    protected void convertItem(CommonViewHolder holder, ReadSettingEntity data, int position) {
        View convertView = holder.getConvertView();
        //头标题
        TextView tvLabel = (TextView) holder.findView(R.id.tv_label);
        //内容栏
        TextView tvContent = (TextView) holder.findView(R.id.tv_content);
        //更多时
        ImageView ivMore = (ImageView) holder.findView(R.id.iv_more);
        //是否开启
        ImageButton ibtnSwitch = (ImageButton) holder.findView(R.id.ibtn_switch);
        //分界线
        View lineHead = holder.findView(R.id.line_head);
        View lineAll = holder.findView(R.id.line_all);
        View lineHalf = holder.findView(R.id.line_half);
        View lineEnd = holder.findView(R.id.line_end);
        // All four dividers are hidden first because the row may be recycled; the branches below
        // turn on only what this row needs.
        lineHead.setVisibility(View.GONE);
        lineAll.setVisibility(View.GONE);
        lineHalf.setVisibility(View.GONE);
        lineEnd.setVisibility(View.GONE);

        // A positive label is a string resource id and makes a header row, with lineHead above it
        // except at position 0. A size captured earlier is restored in px, since a previous
        // zero-label bind of this view may have shrunk the text to 0.
        if (data.getLabel() > 0) {
            if (position > 0) {
                lineHead.setVisibility(View.VISIBLE);
            }
            lineAll.setVisibility(View.VISIBLE);
            tvLabel.setVisibility(View.VISIBLE);
            if (labelTextSize > 0) {
                tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
            }
            tvLabel.setText(data.getLabel());
        } else if (data.getLabel() == 0) {
            if (position > 0) {
                lineHead.setVisibility(View.VISIBLE);
            }
            lineAll.setVisibility(View.VISIBLE);
            tvLabel.setVisibility(View.VISIBLE);
            if (tvLabel.getTextSize() > 0) {
                labelTextSize = tvLabel.getTextSize();
            }
            tvLabel.setTextSize(0);
            tvLabel.setText("");
        } else {
            tvLabel.setVisibility(View.GONE);
            lineHalf.setVisibility(View.VISIBLE);
        }

        // A positive content value is a string resource id; any other value clears the text.
        if (data.getContent() > 0) {
            tvContent.setText(data.getContent());
        } else {
            tvContent.setText("");
        }

        //1：开关项；2：更多项
        if (data.getMoreType() == 1) {
            ibtnSwitch.setVisibility(View.VISIBLE);
            if (data.isSwitch()) {
                ibtnSwitch.setImageResource(R.mipmap.switch_open);
            } else {
                ibtnSwitch.setImageResource(R.mipmap.switch_close);
            }
            ibtnSwitch.setOnClickListener(switchClickListener(ibtnSwitch, data, holder.getContext()));
            convertView.setOnClickListener(null);
            ivMore.setVisibility(View.GONE);
        } else if (data.getMoreType() == 2) {
            ivMore.setVisibility(View.VISIBLE);
            ibtnSwitch.setVisibility(View.GONE);
            convertView.setOnClickListener(contentClickListener(data));
            ibtnSwitch.setOnClickListener(null);
        }

        // Only the last row adds the closing divider, on top of the ones set above.
        if (position == getCount() - 1) {
            lineEnd.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Either branch reports the row's content id with isNightChange false.
     */
    @NonNull
    private View.OnClickListener contentClickListener(final ReadSettingEntity data) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int content = data.getContent();
                if (content == R.string.str_read_setting_reset_remind) {
                    if (listener != null) {
                        listener.onSettingChanged(R.string.str_read_setting_reset_remind, false);
                    }
                } else {
                    if (listener != null) {
                        listener.onSettingChanged(content, false);
                    }
                }
            }
        };
    }

    /**
     * The current state is read from the entity at tap time and the inverse is written to the
     * ReadConfig setter chosen by the content id. The icon and the entity are then flipped, so the
     * next tap toggles back. E.g. status bar with isOpen true: setShowStatusBar(false), tracked as
     * false, icon switch_close, entity false.
     */
    @NonNull
    private View.OnClickListener switchClickListener(final ImageButton ibtnSwitch, final ReadSettingEntity data, final Context context) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int content = data.getContent();
                boolean isOpen = data.isSwitch();
                // Night mode is the only switch that notifies the listener, passing the new state,
                // and it logs no tracking event.
                if (content == R.string.str_read_setting_night_mode) {
                    ReadConfig.setShowNightMode(!isOpen);
                    if (listener != null) {
                        listener.onSettingChanged(R.string.str_read_setting_night_mode, !isOpen);
                    }
                } else if (content == R.string.str_read_setting_status_bar) {
                    ReadConfig.setShowStatusBar(!isOpen);
                    //阅读设置，开关触发点击事件
                    EventTracker.trackStatusBarSwitch(context, !isOpen);
                } else if (content == R.string.str_read_setting_bottom_info) {
                    ReadConfig.setShowSection(!isOpen);
                    //阅读设置，开关触发点击事件
                    EventTracker.trackBottomInfoSwitch(context, !isOpen);
                } else if (content == R.string.str_read_setting_virtual_keyboard) {
                    ReadConfig.setImmersiveMode(!isOpen);
                    //阅读设置，开关触发点击事件
                    EventTracker.trackVirtualKeyboardSwitch(context, !isOpen);
                } else if (content == R.string.str_read_setting_scrawl_function) {
                    ReadConfig.setShowScrawl(!isOpen);
                    //阅读设置，开关触发点击事件
                    EventTracker.trackScrawlSwitch(context, !isOpen);
                } else if (content == R.string.str_read_setting_section_remind) {
                    ReadConfig.setChapterAlert(!isOpen);
                    //阅读设置，开关触发点击事件
                    EventTracker.trackSectionRemindSwitch(context, !isOpen);
                } else if (content == R.string.str_read_setting_volume_page) {
                    ReadConfig.setVolumePage(!isOpen);
                    //阅读设置，开关触发点击事件
                    EventTracker.trackVolumePageSwitch(context, !isOpen);
                } else if (content == R.string.str_read_setting_filter_episode) {
                    ReadConfig.setFilterEpisode(!isOpen);
                    //阅读设置，开关触发点击事件
                    EventTracker.trackFilterEpisodeSwitch(context, !isOpen);
                } else if (content == R.string.str_read_setting_left_right) {
                    ReadConfig.setClipWhite(!isOpen);
                    //阅读设置，开关触发点击事件
                    EventTracker.trackLeftRightSwitch(context, !isOpen);
                } else if (content == R.string.str_setting_update_remind) {
                    ReadConfig.setUpdateAlert(!isOpen);
                    //设置，开关触发点击事件
                    EventTracker.trackUpdateRemindSwitch(context, !isOpen);
                } else if (content == R.string.str_setting_wifi) {
                    ReadConfig.setWifiOnlyDownload(!isOpen);
                    //设置，开关触发点击事件
                    EventTracker.trackWifiSwitch(context, !isOpen);
                } else if (content == R.string.str_read_setting_time_power) {
                    ReadConfig.setShowTimePower(!isOpen);
                    //设置，开关触发点击事件
                    EventTracker.trackTimePowerSwitch(context, !isOpen);
                }
                // The icon is changed on the tapped button directly, without a list refresh.
                if (isOpen) {
                    ibtnSwitch.setImageResource(R.mipmap.switch_close);
                } else {
                    ibtnSwitch.setImageResource(R.mipmap.switch_open);
                }
                // Storing the new state keeps later binds and later taps of this row consistent
                // with ReadConfig.
                data.setIsSwitch(!isOpen);

            }
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lv_item_read_setting;
    }

    /**
     * content is the string resource id of the row. The second argument is the new night-mode
     * state for the night-mode switch and false for row clicks.
     */
    public interface ReadSettingListener {
        void onSettingChanged(int content, boolean isNightChange);
    }
}
