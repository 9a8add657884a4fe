/*
 * Drives three reading-mode buttons (top, left, right) and reports the chosen mode to a
 * ReadModeListener. A click writes the choice to ReadConfig, and notifyModeChanged then re-reads
 * that state. From it, notifyModeChanged picks the button to highlight and the mode number to
 * report: 2 in portrait with a saved vertical mode of 2, otherwise 1. selectV highlights top, and
 * applySavedMode highlights left or right from ReadConfig.getReadMode(). The highlighted button is
 * made unclickable. Registering a listener, changing orientation and clicking all lead to a
 * notification.
 */
package com.soltetia.cartoon.common.view.read;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.soltetia.cartoon.common.read.ReadConfig;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.manga.mangaxan.R;

/**
 * 阅读界面-阅读模式选择模块
 * 负责管理阅读模式的切换
 */
public class ReadModeSelector implements View.OnClickListener {
	private Context mContext;
	/** 是否横屏模式 */
	private boolean isH;
	/** 阅读模式 */
	private int readMode = 0;
	/** 模式回调监听 */
	private ReadModeListener modeListener;

	private LinearLayout top;
	private LinearLayout left;
	private LinearLayout right;
	private View v;
	private boolean isToast = false;
	private boolean isScrollAtTop = false;

	public interface ReadModeListener {
		/** 模式变化回调 */
		void onModeSelected(boolean horizontal, int mode);

		void onOrientationChanged(boolean horizontal);
	}

	/**
	 * Only caches the three views and becomes their click handler; no highlight is drawn until a
	 * notification or updateScrollState runs.
	 */
	public ReadModeSelector(Context context, boolean horizontal, View rootView) {
		mContext = context;
		isH = horizontal;
		v = rootView;
		top = (LinearLayout) v.findViewById(R.id.ll_read_mode_top);
		left = (LinearLayout) v.findViewById(R.id.ll_read_mode_left);
		right = (LinearLayout) v.findViewById(R.id.ll_read_mode_right);
		top.setOnClickListener(this);
		left.setOnClickListener(this);
		right.setOnClickListener(this);
	}

	/** 切换横竖屏 */
	public void changeOrientation(boolean horizontal) {
		// The orientation must be stored first because notifyModeChanged branches on isH.
		setLandscape(horizontal);
		notifyModeChanged();
	}

	/** 记录滚动状态 */
	public void updateScrollState(boolean atTop) {
		// Every branch except a saved vertical mode of 2 ends in selectV. atTop only records isScrollAtTop.
		if (!isH) {
			if (readMode == 1) {
				selectV();
				return;
			}
			if (ReadConfig.getVerticalReadMode() == 2) {
				isScrollAtTop = atTop;
				applySavedMode();
				return;
			}
			if (atTop) {
				isScrollAtTop = true;
				selectV();
			} else {
				isScrollAtTop = false;
				selectV();
			}
		} else {
			selectV();
		}
	}

	public void setModeListener(ReadModeListener listener) {
		this.modeListener = listener;
		// Registering fires onModeSelected right away, so the listener learns the starting mode.
		notifyModeChanged();
	}

	private void notifyModeChanged() {
		if (!isH) {
			// A local readMode of 1, set only through setMode, takes priority over the saved
			// vertical mode. If a click set isToast, a toast replaces the callback once and the
			// flag is cleared, so the next notification reports again.
			if (readMode == 1) {
				selectV();
				if (isToast) {
					ToastUtils.showStringRes(R.string.str_read_vertical_manga);
					isToast = false;
				} else {
					if (modeListener != null) {
						modeListener.onModeSelected(isH, 1);
					}
				}
			} else if (ReadConfig.getVerticalReadMode() == 2) {
				applySavedMode();
				if (modeListener != null) {
					modeListener.onModeSelected(isH, 2);
				}
			} else {
				selectV();
				if (modeListener != null) {
					modeListener.onModeSelected(isH, 1);
				}
			}
		} else {
			selectV();
			if (modeListener != null) {
				modeListener.onModeSelected(isH, 1);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int clickId = v.getId();
		// In landscape no click writes to ReadConfig; only the toast is shown.
		if (isH) {
			ToastUtils.showToastMessage("橫屏只支持滾動翻頁!!!");
			return;
		}
		if (R.id.ll_read_mode_top == clickId) {
			if (isH) {
				ReadConfig.setHorizontalReadMode(1);
			} else {
				isToast = true;
				ReadConfig.setVerticalReadMode(1);
			}
		} else if (R.id.ll_read_mode_left == clickId) {
			// Left and right both save vertical mode 2 and differ only in the read mode saved.
			// applySavedMode maps that value to a button: 1 highlights right, and any other value
			// highlights left.
			isToast = true;
			ReadConfig.setReadMode(2);
			ReadConfig.setVerticalReadMode(2);
		} else if (R.id.ll_read_mode_right == clickId) {
			isToast = true;
			ReadConfig.setReadMode(1);
			ReadConfig.setVerticalReadMode(2);
		}
		notifyModeChanged();
	}

	private void applySavedMode() {
		int savedReadMode = ReadConfig.getReadMode();
		if (1 == savedReadMode) {
			top.setBackgroundResource(R.drawable.bg_r_read_mode);
			left.setBackgroundResource(R.drawable.bg_r_read_mode);
			right.setBackgroundResource(R.drawable.bg_r_read_mode_select);
			top.setClickable(true);
			left.setClickable(true);
			right.setClickable(false);
		} else {
			top.setBackgroundResource(R.drawable.bg_r_read_mode);
			left.setBackgroundResource(R.drawable.bg_r_read_mode_select);
			right.setBackgroundResource(R.drawable.bg_r_read_mode);
			top.setClickable(true);
			left.setClickable(false);
			right.setClickable(true);
		}
	}

	/**
	 * The selected top button is made unclickable so the current mode cannot be re-picked, while
	 * left and right stay clickable.
	 */
	private void selectV() {
		top.setBackgroundResource(R.drawable.bg_r_read_mode_select);
		top.setClickable(false);
		left.setClickable(true);
		right.setClickable(true);
		left.setBackgroundResource(R.drawable.bg_r_read_mode);
		right.setBackgroundResource(R.drawable.bg_r_read_mode);
	}

	/**
	 * Starts at 0 and changes only through setMode; clicks never write it.
	 */
	public int getMode() {
		return readMode;
	}

	public void setMode(int mode) {
		this.readMode = mode;
	}

	public boolean isLandscape() {
		return isH;
	}

	public void setLandscape(boolean landscape) {
		this.isH = landscape;
	}
}
