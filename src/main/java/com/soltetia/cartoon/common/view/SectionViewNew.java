/*
 * Renders one chapter cell of a grid from a SectionNewItemData descriptor and forwards taps to a
 * SectionNewClickListener. setDescriptor stores the descriptor, and each isReady call runs
 * refreshData. refreshData copies sectionState and themeMode, loads the theme's resource ids into
 * static fields, then sets the title, the new label, the background, the status icon and the lock
 * slot, plus the progress overlay for download-related states. The title view's tag caches its
 * measured height and the overlay's tag the last height applied. updateIcons ends with an override
 * for unread chapters in DOWNLOAD or READING state, which the early return in its purchase check
 * can skip.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltetia.cartoon.base.BaseCustomRlView;
import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.entity.MangaSectionEntity;
import com.soltetia.cartoon.module.manga.MangaSectionClickController;
import com.manga.mangaxan.R;

import java.util.HashMap;

/**
 * Listens on the title view only, so onClick and onLongClick fire just for taps on the title.
 */
public class SectionViewNew extends BaseCustomRlView implements
        View.OnClickListener, View.OnLongClickListener {

    /**
     * STATE_NORMAL and STATE_READ are theme values compared with themeMode. The values 10 to 13
     * are cell states compared with sectionState.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_READ = 1;
    public static final int STATE_DOWNLOAD = 10;
    public static final int STATE_DOWNLOADING = 11;
    public static final int STATE_READING = 12;
    public static final int STATE_SELECTABLE = 13;

    /**
     * Copied from the descriptor on each refresh. Only STATE_NORMAL and STATE_READ change the ids
     * in applyTheme; other values keep the previous ones.
     */
    public int themeMode = 0;

    /**
     * Stays STATE_DOWNLOAD only until the first refresh copies descriptor.getSectionState() into
     * it.
     */
    public int sectionState = STATE_DOWNLOAD;

    /**
     * Static, so every SectionViewNew shares these ids. The most recent applyTheme call by any
     * cell decides what all cells read afterwards.
     */
    private static int downloadingBg = R.drawable.bg_d_downloading;
    private static int downloadFinishBg = R.drawable.bg_d_download_finish;
    private static int normalBg = R.drawable.bg_d_normal;
    private static int normalTransparentBg = R.drawable.bg_d_normal_transparency;
    private static int downloadingTransparentBg = R.drawable.bg_d_downloading_transparency;
    private static int selectedBg = R.drawable.bg_d_selected;

    private static int doneIcon = R.mipmap.icon_s_done_s;
    private static int loadingIcon = R.mipmap.icon_s_loading;

    private static int textColor = R.color.color_3;
    private static int selectedTextColor = R.color.color_white;

    /**
     * Both lock ids point to one drawable in both themes. unlockedIcon and transparentRes are the
     * transparent color, so a purchased chapter leaves the lock slot visually empty.
     */
    private static int lockIcon = R.mipmap.d_icon_lock;
    private static int lockWhiteIcon = R.mipmap.d_icon_lock;
    /**
     * Shown in place of a lock when getHasUnlockDate() is 1, whether or not the cell is selected.
     */
    private static int limitFreeIcon = R.mipmap.d_icon_limt_free;
    private static int transparentRes = android.R.color.transparent;
    private static int unlockedIcon = android.R.color.transparent;

    private TextView titleView;
    /**
     * A TextView used as the progress overlay; setProgressImage changes its height and caches it
     * in its tag.
     */
    private TextView topImageView;
    /**
     * Label shown only for the newest chapter outside DOWNLOADING and SELECTABLE states.
     */
    private TextView newView;
    private ImageView statusView;
    private ImageView lockView;

    /**
     * While null, refreshData and onClick do nothing and getDescriptor returns a fresh empty
     * SectionNewItemData.
     */
    private SectionNewItemData descriptor;

    private SectionNewClickListener sectionClickListener;

    public SectionViewNew(Context context) {
        super(context);
        initView(context);
    }

    public SectionViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SectionViewNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Redraws from the current descriptor each time and always returns false.
     */
    @Override
    public boolean isReady() {
        refreshData();
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dview_section_gird_item;
    }

    /**
     * sectionState and themeMode must be set before applyTheme() and updateIcons() read them.
     * updateProgress() comes last because updateIcons() hides the overlay first.
     */
    private void refreshData() {
        if (descriptor != null && descriptor.getSection() != null) {
            setSection(StringUtils.nonNull(descriptor.getSection().getSectionSubName()));
            // Reads the state from the descriptor because sectionState is copied only a few lines
            // below.
            if (descriptor.getSection().getSectionIsNewest() == 0) {
                newView.setVisibility(GONE);
            } else {
                if (descriptor.getSectionState() == SectionViewNew.STATE_DOWNLOADING || descriptor.getSectionState() == SectionViewNew.STATE_SELECTABLE) {
                    newView.setVisibility(GONE);
                } else {
                    newView.setVisibility(VISIBLE);
                }
            }
            sectionState = descriptor.getSectionState();
            themeMode = descriptor.getThemeMode();
            applyTheme();
            updateIcons();
            // READING skips updateProgress, so the overlay stays hidden as updateIcons left it.
            if (sectionState == SectionViewNew.STATE_DOWNLOAD || sectionState == SectionViewNew.STATE_DOWNLOADING || sectionState == SectionViewNew.STATE_SELECTABLE) {
                updateProgress();
            }
        }
    }

    /**
     * Scales the overlay to curCount out of count of the title's height, taken from the title
     * view's tag. When no height is cached yet, the calculation is posted to the title view.
     */
    private void updateProgress() {
        final MangaSectionEntity entity = descriptor.getSection();
        int width;
        if (titleView.getTag() != null) {
            width = (int) titleView.getTag();
        } else {
            width = 0;
        }
        // Runs before getProgressHeight, so a zero count never reaches the division; the overlay
        // is hidden at full height.
        if (entity.getCount() == 0 || entity.getCurCount() == 0) {
            topImageView.setVisibility(INVISIBLE);
            topImageView.setBackgroundResource(SectionViewNew.normalBg);
            setProgressImage(RelativeLayout.LayoutParams.MATCH_PARENT);
        } else if (6 == entity.getOfflineState()) {
            topImageView.setVisibility(VISIBLE);
            topImageView.setBackgroundResource(SectionViewNew.normalBg);
            setProgressImage(RelativeLayout.LayoutParams.MATCH_PARENT);
        } else {
            topImageView.setBackgroundResource(SectionViewNew.downloadingBg);
            if (width != 0) {
                // A changed height is applied and the method returns. An unchanged one falls
                // through and is applied again, so the overlay always ends at the computed height
                // and visible.
                if (topImageView.getTag() != null) {
                    int preHeight = (int) topImageView.getTag();
                    int currenHeight = getProgressHeight(width, entity);
                    if (currenHeight != preHeight) {
                        setProgressImage(currenHeight);
                        topImageView.setVisibility(VISIBLE);
                        return;
                    }
                }
                setProgressImage(getProgressHeight(width, entity));
                topImageView.setVisibility(VISIBLE);
            } else {
                // 高度尚未测量时，等布局完成后再计算进度
                titleView.post(new Runnable() {
                    @Override
                    public void run() {
                        int width = titleView.getHeight();
                        titleView.setTag(width);
                        int height = getProgressHeight(width, entity);
                        setProgressImage(height);
                        topImageView.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    /**
     * Float math truncated to int: curCount 5, count 8 and width 64 give 5 * 64 / 8 = 40.0, so 40
     * px.
     */
    private int getProgressHeight(float width, MangaSectionEntity entity) {
        return (int) ((entity.getCurCount() * width) / entity.getCount());
    }

    /**
     * In STATE_NORMAL both text colors are color_front1, so selection changes only the background.
     * STATE_READ does not touch normalTransparentBg, which keeps the last STATE_NORMAL value.
     */
    private void applyTheme() {
        if (themeMode == STATE_NORMAL) {
            downloadingBg = R.drawable.bg_d_downloading;
            downloadFinishBg = R.drawable.bg_d_download_finish;
            normalBg = R.drawable.d_bg_d_normal;
            selectedBg = R.drawable.d_bg_d_selected;

            normalTransparentBg = R.drawable.bg_d_normal_transparency;
            downloadingTransparentBg = R.drawable.bg_d_downloading_transparency;
            doneIcon = R.mipmap.d_icon_download_finish;
            loadingIcon = R.mipmap.d_icon_loading;
            textColor = R.color.color_front1;
            selectedTextColor = R.color.color_front1;
            lockIcon = R.mipmap.d_icon_lock;
            lockWhiteIcon = R.mipmap.d_icon_lock;
            transparentRes = android.R.color.transparent;
            unlockedIcon = android.R.color.transparent;
        } else if (themeMode == STATE_READ) {
            downloadingBg = R.drawable.bg_r_downloading;
            downloadingTransparentBg = R.drawable.bg_r_downloading_transparency;
            downloadFinishBg = R.drawable.bg_r_download_finish;
            normalBg = R.drawable.bg_r_normal;
            selectedBg = R.drawable.bg_r_selected;
            doneIcon = R.mipmap.d_icon_download_finish;
            loadingIcon = R.mipmap.d_icon_loading;
            textColor = R.color.color_white;
            selectedTextColor = R.color.color_front1;
            lockIcon = R.mipmap.d_icon_lock;
            lockWhiteIcon = R.mipmap.d_icon_lock;
            transparentRes = android.R.color.transparent;
            unlockedIcon = android.R.color.transparent;
        }
    }
    /**
     * Offline states 3, 4 and 5 in a download-related state show the loading icon, and state 6
     * shows the done icon. Only other states go on to the purchase check.
     */
    private void updateIcons() {
        // Both start hidden; only the branches below show the status icon, and only updateProgress
        // shows the overlay.
        topImageView.setVisibility(INVISIBLE);
        statusView.setVisibility(GONE);
        boolean needCheclPurchased = false;
        final MangaSectionEntity entity = descriptor.getSection();
        if ((entity.getOfflineState() == 4
                || entity.getOfflineState() == 5
                || entity.getOfflineState() == 3)
                && (sectionState == STATE_SELECTABLE || sectionState == STATE_DOWNLOADING
                || sectionState == STATE_DOWNLOAD)) {
            statusView.setVisibility(VISIBLE);
            titleView.setTextColor(getContext().getResources().getColor(textColor));
            titleView.setBackgroundResource(SectionViewNew.downloadingTransparentBg);
            statusView.setImageResource(loadingIcon);
        } else if (entity.getOfflineState() == 6) {
            statusView.setVisibility(VISIBLE);
            if (sectionState == STATE_DOWNLOADING || sectionState == STATE_SELECTABLE
                    || sectionState == STATE_DOWNLOAD) {
                titleView.setBackgroundResource(SectionViewNew.downloadFinishBg);
            } else {
                titleView.setBackgroundResource(SectionViewNew.normalTransparentBg);
            }
            statusView.setImageResource(doneIcon);
            titleView.setTextColor(getContext().getResources().getColor(textColor));
        } else {
            // Only this branch leads into the purchase check below.
            needCheclPurchased = true;
            titleView.setBackgroundResource(SectionViewNew.normalBg);
            titleView.setTextColor(getContext().getResources().getColor(textColor));
            if (entity.isSelect() == true) {
                titleView.setBackgroundResource(SectionViewNew.selectedBg);
                titleView.setTextColor(getContext().getResources().getColor(selectedTextColor));
            }
        }
        // 设置权限
        if (needCheclPurchased) {
            // The lock logic applies when the authority value has bit 1 or bit 2 set: 1, 2 or 3
            // qualify, 4 does not.
            if ((entity.getAuthority() & 2) == 2
                    || (entity.getAuthority() & 1) == 1) {
                // With no purchased map every such chapter is locked, or shows the limited-free
                // icon when getHasUnlockDate() is 1.
                if (MangaSectionClickController.getPurchasedMap() == null) {
                    if (entity.isSelect() == true) {
                        if (entity.getHasUnlockDate() == 1) {
                            lockView.setImageResource(limitFreeIcon);
                        } else {
                            lockView.setImageResource(lockWhiteIcon);
                        }
                    } else {
                        if (entity.getHasUnlockDate() == 1) {
                            lockView.setImageResource(limitFreeIcon);
                        } else {
                            lockView.setImageResource(lockIcon);
                        }
                    }
                    // Leaves updateIcons here, so the unread override at the end is skipped and
                    // the lock or limited-free icon stays.
                    return;
                } else {
                    // Keyed first by the descriptor's position, then by the section id as a
                    // String. Only a stored 1 counts as purchased; a missing position or id falls
                    // to the lock branch.
                    HashMap<String, Integer> tmap = (HashMap<String, Integer>) MangaSectionClickController.getPurchasedMap().get(descriptor.getPosition());
                    if (tmap != null
                            && tmap.get("" + entity.getSectionId()) != null
                            && 1 == tmap.get("" + entity.getSectionId())) {
                        // Each purchased branch sets a transparent resource, so the slot looks
                        // empty whether the chapter is selected or read.
                        if (entity.isSelect() == true) {
                            lockView.setImageResource(unlockedIcon);
                        } else if (entity.getIsRead() != 0) {
                            lockView.setImageResource(transparentRes);
                        } else {
                            lockView.setImageResource(unlockedIcon);
                        }
                    } else {
                        if (entity.isSelect() == true) {
                            if (entity.getHasUnlockDate() == 1) {
                                lockView.setImageResource(limitFreeIcon);
                            } else {
                                lockView.setImageResource(lockWhiteIcon);
                            }
                        } else {
                            if (entity.getHasUnlockDate() == 1) {
                                lockView.setImageResource(limitFreeIcon);
                            } else {
                                lockView.setImageResource(lockIcon);
                            }
                        }
                    }
                }
            } else {
                // A chapter with neither authority bit still gets the transparent unlocked
                // resource when the map marks it purchased; otherwise the slot is cleared.
                if (MangaSectionClickController.getPurchasedMap() != null) {
                    HashMap<String, Integer> tmap = (HashMap<String, Integer>) MangaSectionClickController.getPurchasedMap().get(descriptor.getPosition());
                    if (tmap != null
                            && tmap.get("" + entity.getSectionId()) != null
                            && 1 == tmap.get("" + entity.getSectionId())) {
                        lockView.setImageResource(unlockedIcon);
                    } else {
                        lockView.setImageBitmap(null);
                    }
                } else {
                    lockView.setImageBitmap(null);
                }
            }
        } else {
            lockView.setImageBitmap(null);
        }
        // Runs after the lock handling. For an unread chapter in DOWNLOAD or READING state it
        // replaces the lock with the reading icon and uses bg_r_selected in either theme.
        if (sectionState == STATE_DOWNLOAD
                || sectionState == STATE_READING) {
            if (entity.getIsRead() == 0) {// 非閱讀時
                topImageView.setVisibility(INVISIBLE);
                statusView.setVisibility(View.GONE);
                titleView.setBackgroundResource(R.drawable.bg_r_selected);
                titleView.setTextColor(getContext().getResources().getColor(
                        selectedTextColor));
                lockView.setImageResource(R.mipmap.d_readon_icon);
            }
        }
    }

    private void setProgressImage(int height) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topImageView.getLayoutParams();
        layoutParams.height = height;
        topImageView.setLayoutParams(layoutParams);
        topImageView.setTag(height);
    }

    /**
     * Trims the name, drops a leading 第 when more follows, then one trailing 話, 卷 or 回: 第3卷
     * becomes 3. An empty name returns early and keeps the old title text.
     */
    private void setSection(String sectionSubName) {
        if (StringUtils.isEmpty(sectionSubName)) return;
        // 话数，00话，
        sectionSubName = sectionSubName.trim();
        // 去掉00话前面的第
        if (sectionSubName.startsWith("第") && sectionSubName.length() > 1) {
            sectionSubName = sectionSubName.substring(1, sectionSubName.length());
        }
        if (sectionSubName.endsWith("話") || sectionSubName.endsWith("卷") || sectionSubName.endsWith("回")) {
            sectionSubName = sectionSubName.substring(0, sectionSubName.length() - 1);
        }
        titleView.setText(sectionSubName);
    }

    @Override
    protected void initView(Context context) {
        titleView = (TextView) findViewById(R.id.tv_section);
        topImageView = (TextView) findViewById(R.id.tv_top_image);
        newView = (TextView) findViewById(R.id.iv_new);
        statusView = (ImageView) findViewById(R.id.iv_status);
        lockView = (ImageView) findViewById(R.id.iv_lock);
        titleView.setOnClickListener(this);
        titleView.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // SELECTABLE or DOWNLOADING with an offline state other than 4, 5 or 6 flips the
        // selection, redraws and notifies. States 4, 5 and 6 notify without toggling. DOWNLOAD and
        // READING always notify, and any other sectionState ignores the tap.
        if (descriptor != null && descriptor.getSection() != null) {
            int offlineState = descriptor.getSection().getOfflineState();
            if (sectionState == STATE_SELECTABLE || sectionState == STATE_DOWNLOADING) {
                if (4 != offlineState
                        && 5 != offlineState
                        && 6 != offlineState) {
                    // Without a listener the selection is not toggled either.
                    if (sectionClickListener != null) {
                        descriptor.getSection().setIsSelect(!descriptor.getSection().isSelect());
                        updateIcons();
                        sectionClickListener.onSectionClick(descriptor.getSection(), descriptor.getItemPosition(), descriptor.getSectionType());
                    }
                } else {
                    if (6 == offlineState) {
                        if (sectionClickListener != null) {
                            sectionClickListener.onSectionClick(descriptor.getSection(), descriptor.getItemPosition(), descriptor.getSectionType());
                        }
                    } else if (4 == offlineState
                            || 5 == offlineState) {
                        if (sectionClickListener != null) {
                            sectionClickListener.onSectionClick(descriptor.getSection(), descriptor.getItemPosition(), descriptor.getSectionType());
                        }
                    }
                }
            } else if (sectionState == STATE_DOWNLOAD
                    || sectionState == STATE_READING) {
                if (sectionClickListener != null) {
                    sectionClickListener.onSectionClick(descriptor.getSection(), descriptor.getItemPosition(), descriptor.getSectionType());
                }
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press, so no click follows it.
        if (sectionClickListener != null && descriptor.getSection() != null) {
            sectionClickListener.onSectionLongClick(descriptor.getSection(), descriptor.getItemPosition(), descriptor.getSectionType());
            return true;
        } else {
            return false;
        }
    }

    @Override
    public SectionNewItemData getDescriptor() {
        // Never returns null; the fallback is not stored, so each such call creates a new object.
        return descriptor == null ? new SectionNewItemData() : descriptor;
    }

    @Override
    public void setDescriptor(BaseMarker marker) {
        // A marker that is not a SectionNewItemData throws ClassCastException; null clears the
        // descriptor.
        this.descriptor = (SectionNewItemData) marker;
    }

    public void setSectionViewClick(SectionNewClickListener sectionClickListener) {
        this.sectionClickListener = sectionClickListener;
    }

    /**
     * Callbacks receive the entity, item position and section type; onSectionClick comes after any
     * selection toggle.
     */
    public interface SectionNewClickListener {
        void onSectionLongClick(MangaSectionEntity section, int itemPosition, int sectionType);

        void onSectionClick(MangaSectionEntity section, int itemPosition, int sectionType);
    }
}
