/*
 * Draws one chapter cell from a SectionItemData descriptor and reports taps to a
 * SectionClickListener. The host stores the descriptor with setDescriptor, and each isReady call
 * runs refreshData. refreshData copies sectionState and themeMode from the descriptor, loads that
 * theme's resource ids into static fields, then sets the title text, the new-chapter dot, the
 * background, the status icon and the lock icon. For download-related states it also sizes the
 * progress overlay. Two view tags cache heights: the title view's tag holds its measured height,
 * and the overlay's tag holds the last height applied. A tap may flip the entity's selection and
 * redraw the icons before the listener is called.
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
 * Registers itself as click and long-click listener on the title view only, so taps elsewhere in
 * the cell never reach onClick or onLongClick.
 */
public class SectionView extends BaseCustomRlView implements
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
     * Copied from the descriptor on each refresh. Only STATE_NORMAL and STATE_READ change
     * resources in applyTheme; any other value leaves the static ids as the previous call set
     * them.
     */
    public int themeMode = 0;

    /**
     * Stays STATE_DOWNLOAD only until the first refresh, which copies
     * descriptor.getSectionState() into it.
     */
    public int sectionState = STATE_DOWNLOAD;

    /**
     * These resource ids are static, so every SectionView shares them. applyTheme overwrites them
     * on each refresh, and updateIcons and updateProgress read whichever theme any cell applied
     * most recently.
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

    private static int lockIcon = R.mipmap.icon_section_lock;
    private static int lockWhiteIcon = R.mipmap.icon_section_lock_white;
    private static int unlockRedIcon = R.mipmap.icon_section_unlock_red;
    private static int unlockWhiteIcon = R.mipmap.icon_section_unlock_white;

    private TextView titleView;
    /**
     * A TextView used as the progress overlay; setProgressImage changes its height and stores that
     * height in its tag.
     */
    private TextView topImageView;
    private ImageView pointView;
    private ImageView statusView;
    private ImageView lockView;

    /**
     * Set by setDescriptor. While it is null, refreshData and onClick do nothing and getDescriptor
     * returns a fresh empty SectionItemData.
     */
    private SectionItemData descriptor;

    private SectionClickListener sectionClickListener;

    /**
     * All three constructors end in initView, so the child view fields and title listeners are set
     * whichever constructor the inflater or a caller uses.
     */
    public SectionView(Context context) {
        super(context);
        initView(context);
    }

    public SectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Redraws from the current descriptor on every call and always returns false, so callers get
     * no readiness signal from it.
     */
    @Override
    public boolean isReady() {
        refreshData();
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_d_section;
    }

    /**
     * Does nothing without a descriptor and a section. sectionState and themeMode are set before
     * applyTheme() and updateIcons() because both read them. updateProgress() runs last because
     * updateIcons() hides the overlay and only updateProgress() shows it again.
     */
    private void refreshData() {
        if (descriptor != null && descriptor.getSection() != null) {
            setSection(StringUtils.nonNull(descriptor.getSection().getSectionSubName()));
            // The dot shows only for a newest chapter, and even then stays hidden in DOWNLOADING
            // or SELECTABLE state. It reads the descriptor directly because sectionState is not
            // copied until below.
            if (descriptor.getSection().getSectionIsNewest() == 0) {
                pointView.setVisibility(GONE);
            } else {
                if (descriptor.getSectionState() == SectionView.STATE_DOWNLOADING || descriptor.getSectionState() == SectionView.STATE_SELECTABLE) {
                    pointView.setVisibility(GONE);
                } else {
                    pointView.setVisibility(VISIBLE);
                }
            }
            sectionState = descriptor.getSectionState();
            themeMode = descriptor.getThemeMode();
            applyTheme();
            updateIcons();
            // READING skips updateProgress, so the overlay stays hidden as updateIcons left it.
            if (sectionState == SectionView.STATE_DOWNLOAD || sectionState == SectionView.STATE_DOWNLOADING || sectionState == SectionView.STATE_SELECTABLE) {
                updateProgress();
            }
        }
    }

    /**
     * Sizes the overlay to curCount out of count of the title's measured height, which it takes
     * from the title view's tag or, when no tag is set yet, measures in a posted task.
     */
    private void updateProgress() {
        final MangaSectionEntity entity = descriptor.getSection();
        int width;
        if (titleView.getTag() != null) {
            width = (int) titleView.getTag();
        } else {
            width = 0;
        }
        // Checked before getProgressHeight, so a zero count never reaches its division. With no
        // progress the overlay is hidden and set to full height.
        if (entity.getCount() == 0 || entity.getCurCount() == 0) {
            topImageView.setVisibility(INVISIBLE);
            topImageView.setBackgroundResource(SectionView.normalBg);
            // The overlay fills the full height.
            setProgressImage(RelativeLayout.LayoutParams.MATCH_PARENT);
        } else if (6 == entity.getOfflineState()) {
            topImageView.setVisibility(VISIBLE);
            topImageView.setBackgroundResource(SectionView.normalBg);
            setProgressImage(RelativeLayout.LayoutParams.MATCH_PARENT);
        } else {
            topImageView.setBackgroundResource(SectionView.downloadingBg);
            if (width != 0) {
                // If the computed height differs from the one cached in the overlay's tag, it is
                // applied and the method returns. Otherwise the code below applies the same height
                // again, so either way the overlay ends at the computed height and visible.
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
     * Uses float math, then truncates: curCount 3, count 12 and width 80 give 3 * 80 / 12 = 20.0,
     * so 20 px. Callers pass the title view's height as width. A curCount above count gives a
     * height taller than the title.
     */
    private int getProgressHeight(float width, MangaSectionEntity entity) {
        return (int) ((entity.getCurCount() * width) / entity.getCount());
    }

    /**
     * Writes the shared static ids for the current themeMode. STATE_READ leaves
     * normalTransparentBg as the last STATE_NORMAL call set it, and the four lock icons are the
     * same in both themes.
     */
    private void applyTheme() {
        if (themeMode == STATE_NORMAL) {
            downloadingBg = R.drawable.bg_d_downloading;
            downloadFinishBg = R.drawable.bg_d_download_finish;
            normalBg = R.drawable.bg_d_normal;
            selectedBg = R.drawable.bg_d_selected;
            normalTransparentBg = R.drawable.bg_d_normal_transparency;
            downloadingTransparentBg = R.drawable.bg_d_downloading_transparency;
            doneIcon = R.mipmap.icon_s_done_s;
            loadingIcon = R.mipmap.icon_s_loading;
            textColor = R.color.color_3;
            selectedTextColor = R.color.color_white;
            lockIcon = R.mipmap.icon_section_lock;
            lockWhiteIcon = R.mipmap.icon_section_lock_white;
            unlockRedIcon = R.mipmap.icon_section_unlock_red;
            unlockWhiteIcon = R.mipmap.icon_section_unlock_white;
        } else if (themeMode == STATE_READ) {
            downloadingBg = R.drawable.bg_r_downloading;
            downloadingTransparentBg = R.drawable.bg_r_downloading_transparency;
            downloadFinishBg = R.drawable.bg_r_download_finish;
            normalBg = R.drawable.bg_r_normal;
            selectedBg = R.drawable.bg_r_selected;
            doneIcon = R.mipmap.icon_s_done_read;
            loadingIcon = R.mipmap.icon_s_loading_read;
            textColor = R.color.color_white;
            selectedTextColor = R.color.color_black;
            lockIcon = R.mipmap.icon_section_lock;
            lockWhiteIcon = R.mipmap.icon_section_lock_white;
            unlockRedIcon = R.mipmap.icon_section_unlock_red;
            unlockWhiteIcon = R.mipmap.icon_section_unlock_white;
        }
    }

    /**
     * Sets the title background, text color, status icon and lock icon. Offline states 3, 4 and 5
     * in a download-related state show the loading icon, and state 6 shows the done icon. Any other
     * state gets the plain or selected look and the purchase check.
     */
    private void updateIcons() {
        // Both views start hidden. Only the branches below show the status icon again, and only
        // updateProgress shows the overlay again.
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
            titleView.setBackgroundResource(SectionView.downloadingTransparentBg);
            statusView.setImageResource(loadingIcon);
        } else if (entity.getOfflineState() == 6) {
            statusView.setVisibility(VISIBLE);
            if (sectionState == STATE_DOWNLOADING || sectionState == STATE_SELECTABLE
                    || sectionState == STATE_DOWNLOAD) {
                titleView.setBackgroundResource(SectionView.downloadFinishBg);
            } else {
                titleView.setBackgroundResource(SectionView.normalTransparentBg);
            }
            statusView.setImageResource(doneIcon);
            titleView.setTextColor(getContext().getResources().getColor(textColor));
        } else {
            titleView.setBackgroundResource(SectionView.normalBg);
            titleView.setTextColor(getContext().getResources().getColor(textColor));
            // Selection replaces the plain background and switches to the selected text color.
            if (entity.isSelect() == true) {
                titleView.setBackgroundResource(SectionView.selectedBg);
                titleView.setTextColor(getContext().getResources().getColor(selectedTextColor));
            }
            needCheclPurchased = true;
        }
        // Runs after the offline-state branches. For an unread chapter in DOWNLOAD or READING
        // state it therefore replaces whatever background they chose with the selected look, and
        // hides the status icon again.
        if (sectionState == STATE_DOWNLOAD
                || sectionState == STATE_READING) {
            if (entity.getIsRead() == 0) {// 非閱讀時
                topImageView.setVisibility(INVISIBLE);
                statusView.setVisibility(View.GONE);
                titleView.setBackgroundResource(SectionView.selectedBg);
                titleView.setTextColor(getContext().getResources().getColor(
                        selectedTextColor));
            }
        }
        // 设置权限
        if (needCheclPurchased) {
            if ((entity.getAuthority() & 2) == 2
                    || (entity.getAuthority() & 1) == 1) {
                // Without a purchased map every such chapter gets a lock. A selected cell uses the
                // white variant, and the lock-date icon replaces the lock when getHasUnlockDate()
                // is 1.
                if (MangaSectionClickController.getPurchasedMap() == null) {
                    if (entity.isSelect() == true) {
                        if (entity.getHasUnlockDate() == 1) {
                            lockView.setImageResource(R.mipmap.icon_section_lockdate_white);
                        } else {
                            lockView.setImageResource(lockWhiteIcon);
                        }
                    } else {
                        if (entity.getHasUnlockDate() == 1) {
                            lockView.setImageResource(R.mipmap.icon_section_lockdate);
                        } else {
                            lockView.setImageResource(lockIcon);
                        }
                    }
                } else {
                    // Looks up the map by the descriptor's position, then by the section id
                    // converted to a String. Only a stored value of 1 counts as purchased; a
                    // missing position or id falls to the lock branch.
                    HashMap<String, Integer> tmap = (HashMap<String, Integer>) MangaSectionClickController.getPurchasedMap().get(descriptor.getPosition());
                    if (tmap != null
                            && tmap.get("" + entity.getSectionId()) != null
                            && 1 == tmap.get("" + entity.getSectionId())) {
                        // A purchased chapter shows the red unlock icon only when it is unselected
                        // and getIsRead() is nonzero; every other case gets the white one.
                        if (entity.isSelect() == true) {
                            lockView.setImageResource(unlockWhiteIcon);
                        } else if (entity.getIsRead() != 0) {
                            lockView.setImageResource(unlockRedIcon);
                        } else {
                            lockView.setImageResource(unlockWhiteIcon);
                        }
                    } else {
                        if (entity.isSelect() == true) {
                            if (entity.getHasUnlockDate() == 1) {
                                lockView.setImageResource(R.mipmap.icon_section_lockdate_white);
                            } else {
                                lockView.setImageResource(lockWhiteIcon);
                            }
                        } else {
                            if (entity.getHasUnlockDate() == 1) {
                                lockView.setImageResource(R.mipmap.icon_section_lockdate);
                            } else {
                                lockView.setImageResource(lockIcon);
                            }
                        }
                    }
                }
            } else {
                lockView.setImageBitmap(null);
            }
        } else {
            lockView.setImageBitmap(null);
        }
    }

    private void setProgressImage(int height) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topImageView.getLayoutParams();
        layoutParams.height = height;
        topImageView.setLayoutParams(layoutParams);
        topImageView.setTag(height);
    }

    /**
     * Trims the name, drops a leading 第 if more text remains, then drops one trailing 話, 卷 or 回,
     * so 第12話 becomes 12. An empty name returns early and leaves the previous title text in place.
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
        pointView = (ImageView) findViewById(R.id.iv_point);
        statusView = (ImageView) findViewById(R.id.iv_status);
        lockView = (ImageView) findViewById(R.id.iv_lock);
        titleView.setOnClickListener(this);
        titleView.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // In SELECTABLE or DOWNLOADING state, an offline state other than 4, 5 or 6 flips the
        // entity's selection, redraws the icons and then notifies; states 4, 5 and 6 notify
        // without toggling. DOWNLOAD and READING always notify, and any other sectionState ignores
        // the tap.
        if (descriptor != null && descriptor.getSection() != null) {
            int offlineState = descriptor.getSection().getOfflineState();
            if (sectionState == STATE_SELECTABLE || sectionState == STATE_DOWNLOADING) {
                if (4 != offlineState
                        && 5 != offlineState
                        && 6 != offlineState) {
                    // The toggle happens only when a listener is set, so without one the selection
                    // never changes.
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
        // Returning true consumes the long press, so Android does not also deliver a click; false
        // lets the touch continue.
        if (sectionClickListener != null && descriptor.getSection() != null) {
            sectionClickListener.onSectionLongClick(descriptor.getSection(), descriptor.getItemPosition(), descriptor.getSectionType());
            return true;
        } else {
            return false;
        }
    }

    @Override
    public SectionItemData getDescriptor() {
        // Never returns null, but the fallback instance is not stored, so each such call gets a
        // new object.
        return descriptor == null ? new SectionItemData() : descriptor;
    }

    @Override
    public void setDescriptor(BaseMarker marker) {
        // Throws ClassCastException for a marker that is not a SectionItemData. A null marker
        // clears the descriptor, and refreshes then do nothing.
        this.descriptor = (SectionItemData) marker;
    }

    public void setSectionViewClick(SectionClickListener sectionClickListener) {
        this.sectionClickListener = sectionClickListener;
    }

    /**
     * Both callbacks receive the entity, the descriptor's item position and its section type.
     * onSectionClick runs after any selection toggle and icon redraw.
     */
    public interface SectionClickListener {
        void onSectionLongClick(MangaSectionEntity section, int itemPosition, int sectionType);

        void onSectionClick(MangaSectionEntity section, int itemPosition, int sectionType);
    }
}
