/*
 * Shows and drives the reading position in the manga reader through an inflated layout holding a
 * seek bar, a page-count text and left and right arrows. The seek bar's default tag holds a page
 * offset taken from the entity, and its progress is the page within the current range, so
 * getProgress and getShowMaxProgress add the two. setProgress and updateEntity fill the bar from a
 * ReadMangaEntity, and updateEntity also records the slice fields that the getters return. One
 * ReadProgressListener receives text changes, the offset and progress when dragging stops, and
 * arrow clicks. initView must run before setProgress or updateEntity, because both use seekBar
 * without a null check.
 */
package com.soltetia.cartoon.common.view.read;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.soltetia.cartoon.base.BaseCustomLlView;
import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.entity.ReadMangaEntity;
import com.manga.mangaxan.R;

/**
 * 阅读拖拽进度
 */
public class ReadProgressView extends BaseCustomLlView {

    /**
     * With resetSlice true this is the entity's app current page, otherwise its server current
     * page.
     */
    private int slicePage = 0;
    private int sliceY = 0;

    /**
     * These three are only written by updateEntity and only read through their getters.
     */
    private int sliceClipPage = 0;
    private int sliceServerPage = 0;
    private int sliceSection = 0;

    private SeekBar seekBar;
    private TextView sectionText;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private View container;
    private ReadProgressListener listener;


    /**
     * The listener is read at click time, not when the click listener is created, so
     * setReadProgressListener may be called after initView.
     */
    @NonNull
    private View.OnClickListener createSectionClickListener(final ReadProgressMode mode) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onSectionClicked(mode);
                }
            }
        };
    }

    public ReadProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ReadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReadProgressView(Context context) {
        super(context);
    }

    private void setButtonIcon(Button v, int resId) {
        setButtonIconAndText(v, resId, -1);
    }

    private void setButtonIconAndText(Button v, int resId, int textResID) {
        Drawable drawable = context.getResources().getDrawable(resId);
        /// 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        v.setCompoundDrawables(null, drawable, null, null);
        // A textResID of -1 keeps the button's current text and only swaps the top icon.
        if (-1 != textResID) {
            v.setText(textResID);
        }
    }

    private void initListeners() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private boolean tracking = false;

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tracking = false;
                // Nothing is reported until setProgress or updateEntity has put an offset in the
                // tag; the listener gets that offset and the raw zero-based progress.
                if (null != listener && null != seekBar.getTag()) {
                    listener.onSeekStopped(CommonUtils.toInt(seekBar.getTag()), seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tracking = true;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The text is one-based, so progress 0 with max 9 gives "1/10". This also runs for
                // programmatic changes such as setProgress calls.
                String str = "" + (progress + 1) + "/" + (seekBar.getMax() + 1);
                if (null != listener) {
                    listener.onProgressTextChanged(str);
                }
                sectionText.setText(str);
            }
        });
        leftArrow.setOnClickListener(createSectionClickListener(ReadProgressMode.LEFT_SECTION));
        rightArrow.setOnClickListener(createSectionClickListener(ReadProgressMode.RIGHT_SECTION));
    }

    /**
     * 初始化控件
     *
     * @param context
     */
    @Override
    protected void initView(Context context) {
        setBackgroundColor(getResources().getColor(R.color.color_read_bg));
        // The layout is inflated without a parent and then added, so the XML root's own layout
        // attributes are not applied.
        container = LayoutInflater.from(context).inflate(R.layout.view_read_section_progress, null);
        seekBar = container.findViewById(R.id.sb_progress);
        sectionText = container.findViewById(R.id.tv_progress);
        leftArrow = container.findViewById(R.id.iv_read_section_left);
        rightArrow = container.findViewById(R.id.iv_read_section_right);
        addView(container);
        initListeners();
    }

    /**
     * Returns -1 until an offset tag exists. For example, tag 20 and progress 4 give 24, but a
     * positive original offset of 30 under tag_read_original replaces the 20 and gives 34.
     */
    public int getProgress() {
        if (null == seekBar || null == seekBar.getTag()) {
            return -1;
        }
        int tagLen = CommonUtils.toInt(seekBar.getTag());
        if (null != seekBar.getTag(R.id.tag_read_original)) {
            int oLen = CommonUtils.toInt(seekBar.getTag(R.id.tag_read_original));
            if (oLen > 0) {
                tagLen = oLen;
            }
        }
        return tagLen + seekBar.getProgress();
    }

    public String getSectionProgress() {
        if (null == sectionText) {
            return "";
        }
        return sectionText.getText().toString();
    }

    /**
     * Returns the bar max, which is the page count minus one, or -1 before any entity is set.
     */
    public int getShowMax() {
        if (null == seekBar || null == seekBar.getTag()) {
            return -1;
        }
        return seekBar.getMax();
    }

    public int getShowMaxProgress() {
        if (null == seekBar || null == seekBar.getTag()) {
            return -1;
        }
        // The last absolute page, for example offset 20 plus max 9 gives 29.
        return CommonUtils.toInt(seekBar.getTag()) + seekBar.getMax();
    }

    public int getShowProgress() {
        if (null == seekBar || null == seekBar.getTag()) {
            return -1;
        }
        return seekBar.getProgress();
    }

    /**
     * With resetSlice true the app numbering is used, through setProgress. Otherwise the server
     * numbering is used, where serverCurRead is already zero-based and goes straight into the
     * progress. The server branch leaves tag_read_original untouched, so a positive value stored
     * earlier still wins in getProgress.
     */
    public void updateEntity(boolean resetSlice, ReadMangaEntity entity, int sliceY, int clipPage) {
        if (entity == null) {
            return;
        }
        if (resetSlice) {
            setProgress(entity);
            slicePage = entity.getAppCurRead();
        } else {
            seekBar.setTag(entity.getSeeReadLen());
            slicePage = entity.getServerCurRead();
            seekBar.setMax(entity.getServerReadCount() - 1);
            seekBar.setProgress(entity.getServerCurRead());
        }
        this.sliceY = sliceY;
        this.sliceClipPage = clipPage;
        this.sliceServerPage = entity.getServerCurRead();
        this.sliceSection = entity.getSectionId();
    }

    public void setProgress(ReadMangaEntity entity) {
        if (entity == null) {
            return;
        }
        /// seekTo
        seekBar.setTag(R.id.tag_read_original, entity.getSeeOriginalReadLen());
        seekBar.setTag(entity.getSeeReadLen());
        seekBar.setMax(entity.getAppReadCount() - 1);
        // appCurRead is one-based. For example, page 3 of 10 gives max 9 and progress 2.
        seekBar.setProgress(entity.getAppCurRead() - 1);
        /// formatText
        String str = "" + entity.getAppCurRead() + "/" + entity.getAppReadCount();
        if (null != listener) {
            listener.onProgressTextChanged(str);
        }
        sectionText.setText(str);
    }

    public int getSliceClipPage() {
        return sliceClipPage;
    }

    public int getSlicePage() {
        return slicePage;
    }

    public int getSliceSection() {
        return sliceSection;
    }

    public int getSliceServerPage() {
        return sliceServerPage;
    }

    public int getSliceY() {
        return sliceY;
    }

    /**
     * Ignored before initView has created the seek bar.
     */
    public void setSecondaryProgress(int secondaryProgress) {
        if (null != seekBar) {
            seekBar.setSecondaryProgress(secondaryProgress);
        }
    }

    public void setReadProgressListener(ReadProgressListener listener) {
        this.listener = listener;
    }

    public interface ReadProgressListener {

        public void onProgressTextChanged(String text);

        /**
         * pastLen is the seek bar's offset tag and seek is its zero-based progress.
         */
        public void onSeekStopped(int pastLen, int seek);

        public void onSectionClicked(ReadProgressMode mode);

    }

    @Override
    protected int getLayoutId() {
        // No layout id is supplied; initView inflates and adds its own layout.
        return -1;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void setDescriptor(BaseMarker marker) {

    }

    @Override
    public BaseMarker getDescriptor() {
        return null;
    }

    public enum ReadProgressMode {

        LEFT_SECTION, RIGHT_SECTION;

    }

}
