/*
 * Shows first-time reading guides as overlays on a supplied root view, reusing one title image,
 * one line image and three tip images for every screen. Each guide has two steps: showSideTip
 * leads to showHorizontalTip, and showVerticalTip leads to showCenterTip. A tap on the first step
 * fades the overlay out over 300 ms, swaps in the second step's images and fades back in. Only a
 * tap on the second step sets the matching ReadConfig flag to false and hides the overlay, so a
 * guide left at its first step is shown again the next time it is requested.
 */
package com.soltetia.cartoon.common.view.read;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.soltetia.cartoon.common.read.ReadAnimUtil;
import com.soltetia.cartoon.common.read.ReadConfig;
import com.manga.mangaxan.R;

/**
 * 阅读界面-引导提示模块
 * 管理首次阅读的各类引导提示
 */
public class ReadTipView {
	private Context mContext;
	View v;

	private ImageView topLine;
	private LinearLayout llTip;
	private ImageView tip1;
	private ImageView tip2;
	private ImageView tip3;
	private ImageView titleTip;

	/**
	 * Only caches the child views; the root view's visibility is untouched until a show method
	 * runs.
	 */
	public ReadTipView(Context context, View rootView) {
		mContext = context;
		v = rootView;
		topLine = (ImageView) v.findViewById(R.id.iv_line_bg);
		titleTip = (ImageView) v.findViewById(R.id.iv_title_tip);
		llTip = (LinearLayout) v.findViewById(R.id.ll_content_tip);
		tip1 = (ImageView) v.findViewById(R.id.iv_content_one);
		tip2 = (ImageView) v.findViewById(R.id.iv_content_two);
		tip3 = (ImageView) v.findViewById(R.id.iv_content_three);
	}

	/** 左右切换引导 */
	public void showSideTip(final boolean isRightMode) {
		// When the flag is false, the overlay is hidden instead.
		if (ReadConfig.isTipFirstLeftRight()) {
			v.setVisibility(View.VISIBLE);
			topLine.setVisibility(View.GONE);
			// isRightMode picks right- or left-hand images for the first and third tips; tip2
			// keeps whatever image it last had.
			if (isRightMode) {
				tip1.setImageResource(R.mipmap.tip_r_right_up);
				tip3.setImageResource(R.mipmap.tip_r_right_down);
			} else {
				tip1.setImageResource(R.mipmap.tip_r_left_up);
				tip3.setImageResource(R.mipmap.tip_r_left_down);
			}
			titleTip.setImageResource(R.mipmap.tip_r_v_title1);
			llTip.setOrientation(LinearLayout.VERTICAL);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ReadAnimUtil.fadeOut(ReadTipView.this.v, 300, new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							// The second step is swapped in only after the fade-out ends, so the
							// new images never appear while the old ones fade.
							showHorizontalTip(isRightMode);
							ReadAnimUtil.fadeIn(ReadTipView.this.v, 300, null);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}
					});
				}
			});
		} else {
			v.setVisibility(View.GONE);
		}
	}

	/** 水平中间引导滑动 */
	public void showHorizontalTip(boolean isRightMode) {
		// Sets visibility itself, so this step also shows when called directly without the first
		// step.
		v.setVisibility(View.VISIBLE);
		topLine.setImageResource(R.mipmap.tip_r_v_line);
		topLine.setVisibility(View.VISIBLE);
		llTip.setOrientation(LinearLayout.HORIZONTAL);
		if (isRightMode) {
			titleTip.setImageResource(R.mipmap.tip_r_title_right);
			tip1.setImageResource(R.mipmap.tip_r_right_up2);
			tip3.setImageResource(R.mipmap.tip_r_right_down2);
		} else {
			titleTip.setImageResource(R.mipmap.tip_r_title_left);
			// In left mode tip1 gets the down image and tip3 the up image, the reverse of the
			// right-mode order.
			tip1.setImageResource(R.mipmap.tip_r_left_down2);
			tip3.setImageResource(R.mipmap.tip_r_left_up2);
		}
		tip2.setImageResource(R.mipmap.tip_r_v_center2);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the flag stops showSideTip from offering this guide again.
				ReadConfig.setTipFirstLeftRight(false);
				ReadTipView.this.v.setVisibility(View.GONE);
			}
		});
	}

	/** 上下切换引导 */
	public void showVerticalTip(final boolean isH) {
		// && binds tighter than ||, so this reads: portrait with the vertical flag set, or
		// landscape with the horizontal flag set.
		if (ReadConfig.isTipFirstVertical() && !isH
				|| ReadConfig.isTipFirstHorizontal() && isH) {
			v.setVisibility(View.VISIBLE);
			topLine.setVisibility(View.GONE);
			titleTip.setImageResource(R.mipmap.tip_r_v_title1);
			if (isH) {
				llTip.setOrientation(LinearLayout.HORIZONTAL);
			} else {
				llTip.setOrientation(LinearLayout.VERTICAL);
			}
			tip1.setImageResource(R.mipmap.tip_r_v_up1);
			tip2.setImageResource(R.mipmap.tip_r_v_center1);
			tip3.setImageResource(R.mipmap.tip_r_v_down1);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ReadAnimUtil.fadeOut(ReadTipView.this.v, 300, new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							showCenterTip(isH);
							ReadAnimUtil.fadeIn(ReadTipView.this.v, 300, null);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}
					});
				}
			});
		} else {
			v.setVisibility(View.GONE);
		}
	}

	/** 中间引导滑动 */
	public void showCenterTip(final boolean isH) {
		v.setVisibility(View.VISIBLE);
		topLine.setVisibility(View.VISIBLE);
		titleTip.setImageResource(R.mipmap.tip_r_v_title2);
		// Only the line image depends on orientation; the tip row is horizontal in both.
		if (isH) {
			topLine.setImageResource(R.mipmap.tip_r_h_line);
		} else {
			topLine.setImageResource(R.mipmap.tip_r_v_line);
		}
		llTip.setOrientation(LinearLayout.HORIZONTAL);
		tip1.setImageResource(R.mipmap.tip_r_v_up2);
		tip2.setImageResource(R.mipmap.tip_r_v_center2);
		tip3.setImageResource(R.mipmap.tip_r_v_down2);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag cleared matches the orientation passed to showVerticalTip, so the other
				// orientation's guide stays pending.
				if (isH) {
					ReadConfig.setTipFirstHorizontal(false);
				} else {
					ReadConfig.setTipFirstVertical(false);
				}
				ReadTipView.this.v.setVisibility(View.GONE);
			}
		});
	}
}
