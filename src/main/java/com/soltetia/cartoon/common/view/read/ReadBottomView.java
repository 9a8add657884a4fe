/*
 * Builds the reader's bottom toolbar: a row of five mode buttons plus an auto-read speed panel
 * that starts hidden. initView inflates both layouts, adds them as children and binds listeners,
 * so it must run before any setter that touches the buttons. The speed seek bar stores progress
 * plus one in ReadConfig and reports it to the AutomaticReadListener. Mode buttons go to the
 * ReadBottomListener, with the screen button throttled and reported for statistics.
 * setVerticalScreen and setReadBottomListener both call updateScreenButton, which relabels the
 * screen button and reports read mode 1 or 2 through onModeChanged.
 */
package com.soltetia.cartoon.common.view.read;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;

import com.soltetia.cartoon.base.BaseCustomLlView;
import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.common.impl.AutomaticReadListener;
import com.soltetia.cartoon.common.read.ReadConfig;
import com.soltetia.cartoon.common.utils.ClickUtils;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.entity.ReadMangaEntity;
import com.manga.mangaxan.R;

import java.util.ArrayList;

import com.soltetia.cartoon.common.view.read.AdStatsReporter;
import com.soltetia.cartoon.common.view.read.ReadStatsReporter;

public class ReadBottomView extends BaseCustomLlView {

    /**
     * Both listeners are optional; every call site checks them for null, so events before
     * registration are dropped.
     */
    private ReadBottomListener readBottomListener;
    private AutomaticReadListener automaticReadListener;

    private LinearLayout bottomLayout;
    private Button readModeButton, screenButton, sectionButton, brightnessButton, setupButton;
    private View automaticView;
    private ImageView automaticAddView, automaticMinusView;
    private SeekBar automaticSeekBar;
    private int slicePage = 0;
    private int sliceY = 0;
    private int sliceClipPage = 0;
    private int sliceServerPage = 0;
    private int sliceSection = 0;
    private ArrayList<ReadMangaEntity> mangaEntities;
    private boolean isVerticalScreen;
    /**
     * A value of 1 sends updateScreenButton down its vertical-manga path for horizontal screens;
     * any other value takes the normal path.
     */
    private int isVerticalManga = 0;
    /**
     * When set, the next horizontal-screen update of a vertical manga shows a toast, clears the
     * flag and skips the mode notification.
     */
    private boolean verticalTipShown = false;

    public ReadBottomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void initAutomaticViews() {
        automaticAddView = automaticView.findViewById(R.id.iv_automatic_add_btn);
        automaticMinusView = automaticView.findViewById(R.id.iv_automatic_minus_btn);
        automaticSeekBar = automaticView.findViewById(R.id.sb_automatic_progress);

        // Seek bar progress is the stored time minus one, so a saved time of 1 shows as progress
        // 0. This runs before bindListeners, so this initial setProgress does not reach the speed
        // listener.
        automaticSeekBar.setProgress(ReadConfig.getAutoTime() - 1);
        automaticAddView.setOnClickListener(getOnClickListener());
        automaticMinusView.setOnClickListener(getOnClickListener());
    }

    @NonNull
    private View.OnClickListener getOnClickListener() {
        // The plus and minus buttons only step the progress by one; the resulting
        // onProgressChanged, with no drag in progress, saves the new time and notifies the
        // listener. setProgress keeps the value within the bar's range, but the stats event is
        // sent even at a limit.
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.iv_automatic_add_btn) {
                    automaticSeekBar.setProgress(automaticSeekBar.getProgress() + 1);
                    ReadStatsReporter.reportAutoSpeedUp(view.getContext());
                } else if (view.getId() == R.id.iv_automatic_minus_btn) {
                    automaticSeekBar.setProgress(automaticSeekBar.getProgress() - 1);
                    ReadStatsReporter.reportAutoSpeedDown(view.getContext());
                }
            }
        };
    }

    @NonNull
    private View.OnClickListener createModeClickListener(final ReadBottomMode mode) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The screen button is the only throttled mode and the only one handled here.
                // onScreenChanged receives the orientation held before the tap, and statistics
                // record 1 for vertical and 0 for horizontal.
                if (mode == ReadBottomMode.SCREEN) {
                    if (ClickUtils.isClickAllowed()) {
                        if (readBottomListener != null) {
                            readBottomListener.onScreenChanged(isVerticalScreen);
                        }
                        if (isVerticalScreen) {
                            AdStatsReporter.setScreenOrientation(view.getContext(), 1);
                            ReadStatsReporter.reportVerticalScreen(view.getContext());
                        } else {
                            AdStatsReporter.setScreenOrientation(view.getContext(), 0);
                            ReadStatsReporter.reportHorizontalScreen(view.getContext());
                        }
                    } else {
                        LogUtils.logInfo("重復點擊橫豎屏切換");
                        ToastUtils.showDefaultToast(ManhuarenApplication.getInstance(),
                                context.getResources().getString(R.string.str_no_executable));
                    }
                } else {
                    if (readBottomListener != null) {
                        readBottomListener.onModeSelected(mode);
                    }
                }
            }
        };
    }

    private void bindListeners() {
        automaticSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // isTracking is true while the user drags the thumb, so intermediate positions are
            // ignored and only the final one is saved.
            private boolean isTracking = false;

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isTracking = false;
                // Example: releasing the thumb at progress 4 saves and reports a time of 5.
                ReadConfig.setAutoTime(seekBar.getProgress() + 1);
                if (automaticReadListener != null) {
                    automaticReadListener.onSpeedChanged(seekBar.getProgress() + 1);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTracking = true;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Changes that are not part of a drag, such as those from the plus and minus
                // buttons, save immediately with the same progress-plus-one mapping.
                if (!isTracking) {
                    ReadConfig.setAutoTime(progress + 1);
                    if (automaticReadListener != null) {
                        automaticReadListener.onSpeedChanged(progress + 1);
                    }
                }
            }
        });

        readModeButton.setOnClickListener(createModeClickListener(ReadBottomMode.READMODE));

        screenButton.setOnClickListener(createModeClickListener(ReadBottomMode.SCREEN));

        sectionButton.setOnClickListener(createModeClickListener(ReadBottomMode.SECTION));

        brightnessButton.setOnClickListener(createModeClickListener(ReadBottomMode.BRIGHTNESS));

        setupButton.setOnClickListener(createModeClickListener(ReadBottomMode.SETUP));
    }

    public ReadBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReadBottomView(Context context) {
        super(context);
    }

    @Override
    protected void initView(Context context) {
        setBackgroundColor(getResources().getColor(R.color.color_read_bg));
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // The panel is inflated without a parent and added before the button row, so this view
        // starts with two children, which updateAutomaticViewLayout relies on.
        automaticView = layoutInflater.inflate(R.layout.view_read_bottom_automatic, null);
        automaticView.setVisibility(GONE);
        initAutomaticViews();
        addView(automaticView);

        bottomLayout = (LinearLayout) layoutInflater.inflate(R.layout.view_read_bottom, null);
        readModeButton = (Button) bottomLayout.findViewById(R.id.btn_b_readmode);
        sectionButton = (Button) bottomLayout.findViewById(R.id.btn_b_section);
        screenButton = (Button) bottomLayout.findViewById(R.id.btn_b_screen);
        brightnessButton = (Button) bottomLayout.findViewById(R.id.btn_b_brightness);
        setupButton = (Button) bottomLayout.findViewById(R.id.btn_b_setup);
        addView(bottomLayout);
        bindListeners();
    }

    public void setVerticalScreen(boolean isVerticalScreen) {
        this.isVerticalScreen = isVerticalScreen;
        // Re-runs the screen button update, which also calls onModeChanged if a listener is set.
        updateScreenButton(true);
    }

    /**
     * The child count records where the panel is: two children means it sits directly in this
     * view, one means it sits inside the button row. The guards stop it being added to a new
     * parent while it still has one, which Android rejects with an exception.
     */
    public void updateAutomaticViewLayout(boolean isPortrait) {
        if (!isPortrait) {
            if (getChildCount() < 2) {
                bottomLayout.removeView(automaticView);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                automaticView.setLayoutParams(layoutParams);
                addView(automaticView, 0);
            }
        } else {
            if (getChildCount() > 1) {
                removeView(automaticView);
                int screenWidth = ManhuarenApplication.getScreenWidth();
                int screenHeight = ManhuarenApplication.getScreenHeight();
                // The width uses the longer screen side, so it is the same in either rotation; for
                // a 1080 by 1920 screen, 1920 * 564 / 1334 gives 811 px.
                int max = screenWidth > screenHeight ? screenWidth : screenHeight;
                int showWidth = max * 564 / 1334;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        showWidth,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                automaticView.setLayoutParams(layoutParams);
                bottomLayout.addView(automaticView, 0);
            }
        }
    }

    public void setReadBottomListener(ReadBottomListener readBottomListener) {
        this.readBottomListener = readBottomListener;
        // Registering a listener immediately reports the current read mode to it.
        updateScreenButton(true);
    }

    /**
     * Mode 2 is reported only when the relevant ReadConfig getter returns 2; any other value is
     * reported as 1. The horizontal-screen branch reads getVerticalReadMode and the
     * vertical-screen branch reads getHorizontalReadMode, so a change here must keep this pairing.
     */
    private void updateScreenButton(boolean notifyChange) {
        if (!isVerticalScreen) {
            screenButton.setText(R.string.str_h_screen);
            setButtonIcon(screenButton, R.mipmap.read_h_screen);
            // A vertical manga on a horizontal screen reports mode 1 and leaves the read-mode
            // button color unchanged, unless the pending tip is shown instead.
            if (isVerticalManga == 1) {
                if (verticalTipShown) {
                    ToastUtils.showStringRes(R.string.str_read_vertical_manga);
                    verticalTipShown = false;
                    return;
                }
                if (notifyChange && readBottomListener != null) {
                    readBottomListener.onModeChanged(isVerticalScreen, 1);
                }
            } else {
                readModeButton.setTextColor(Color.WHITE);
                if (ReadConfig.getVerticalReadMode() == 2) {
                    if (notifyChange && readBottomListener != null) {
                        readBottomListener.onModeChanged(isVerticalScreen, 2);
                    }
                } else {
                    if (notifyChange && readBottomListener != null) {
                        readBottomListener.onModeChanged(isVerticalScreen, 1);
                    }
                }
            }
        } else {
            screenButton.setText(R.string.str_v_screen);
            setButtonIcon(screenButton, R.mipmap.read_v_screen);
            if (ReadConfig.getHorizontalReadMode() == 2) {
                if (notifyChange && readBottomListener != null) {
                    readBottomListener.onModeChanged(isVerticalScreen, 2);
                }
            } else {
                if (notifyChange && readBottomListener != null) {
                    readBottomListener.onModeChanged(isVerticalScreen, 1);
                }
            }
        }
    }

    private void setButtonIcon(Button button, int icon) {
        setButtonIconText(button, icon, -1);
    }

    private void setButtonIconText(Button button, int icon, int text) {
        // setCompoundDrawables draws using the drawable's bounds, so they are set to its minimum
        // size first; without this the icon would have empty bounds and not show. A text of -1
        // leaves the button's text unchanged.
        Drawable drawable = context.getResources().getDrawable(icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        button.setCompoundDrawables(null, drawable, null, null);
        if (-1 != text) {
            button.setText(text);
        }
    }

    @Override
    public boolean isReady() {
        return false;
    }

    /**
     * No layout id is given; initView inflates its two layouts itself.
     */
    @Override
    protected int getLayoutId() {
        return -1;
    }

    @Override
    public BaseMarker getDescriptor() {
        return null;
    }

    @Override
    public void setDescriptor(BaseMarker descriptor) {

    }

    public int getSlicePage() {
        return slicePage;
    }

    public int getSliceY() {
        return sliceY;
    }

    public int getSliceClipPage() {
        return sliceClipPage;
    }

    public int getSliceServerPage() {
        return sliceServerPage;
    }

    public int getSliceSection() {
        return sliceSection;
    }

    public int getIsVerticalManga() {
        return isVerticalManga;
    }

    /**
     * The new value takes effect only the next time updateScreenButton runs, through
     * setVerticalScreen or setReadBottomListener.
     */
    public void setIsVerticalManga(int isVertical) {
        this.isVerticalManga = isVertical;
    }

    public void setAutomaticReadListener(AutomaticReadListener automaticReadListener) {
        this.automaticReadListener = automaticReadListener;
    }


    public enum ReadBottomMode {
        READMODE, SCREEN, SECTION, BRIGHTNESS, SETUP
    }


    /**
     * Receives toolbar events; onModeChanged gets the screen orientation and a read mode that this
     * view only ever sends as 1 or 2.
     */
    public interface ReadBottomListener {
        public void onModeSelected(ReadBottomMode mode);

        public void onScreenChanged(boolean isVertical);

        /**
         * 模式改变
         */
        public void onModeChanged(boolean isVertical, int mode);

    }

}
