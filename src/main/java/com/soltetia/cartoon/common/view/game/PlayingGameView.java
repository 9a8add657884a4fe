/*
 * Shows a row of circular avatars for the people in the GameDescriptor's watcher list under a
 * fixed title, or hides that row when there are none. setDescriptor stores the descriptor and
 * isReady applies it through updateWatchers. initView binds the views of view_d_looking and gives
 * them a white background.
 */
package com.soltetia.cartoon.common.view.game;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.base.BaseCustomRlView;
import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.view.GameDescriptor;
import com.manga.mangaxan.R;

/**
 * 玩这个游戏的人
 */
public class PlayingGameView extends BaseCustomRlView {

	private LinearLayout headsLayout;
	private TextView titleView;
	private TextView pointText;
	private View line;
	private View divider;
	private RelativeLayout container;

	/**
	 * Set by setDescriptor; while it is null, updateWatchers shows the empty state.
	 */
	private GameDescriptor descriptor;

	public PlayingGameView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public PlayingGameView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PlayingGameView(Context context) {
		super(context);
	}

	/**
	 * With no watchers, the title and heads are hidden and the divider gets a space_10 top margin;
	 * pointText is made INVISIBLE, so it keeps its space. Otherwise the margin is cleared and the
	 * heads are filled in after layout.
	 */
	private void updateWatchers() {
		if (descriptor == null || descriptor.getWatchers() == null || descriptor.getWatchers().getWatchers().size() == 0) {
			titleView.setVisibility(View.GONE);
			pointText.setVisibility(View.INVISIBLE);
			headsLayout.setVisibility(View.GONE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) divider.getLayoutParams();
			params.setMargins(0, (int) context.getResources().getDimension(com.mangax.pay.R.dimen.space_10), 0, 0);
			divider.setLayoutParams(params);
		} else {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) divider.getLayoutParams();
			params.setMargins(0, 0, 0, 0);
			divider.setLayoutParams(params);
			headsLayout.setVisibility(View.VISIBLE);
			titleView.setVisibility(View.VISIBLE);
			pointText.setVisibility(View.VISIBLE);
			titleView.setText(context.getString(R.string.str_g_playing));
			// Posted so the heads row has been measured before its width is read.
			headsLayout.post(new Runnable() {
				@Override
				public void run() {
					// Each head takes 30dp plus 5dp margins on both sides, which is 40dp, so
					// maxCounts is how many fit: a 360dp-wide row holds 9. A width under 40dp
					// gives 0, which the loop treats as no limit.
					int maxCounts = headsLayout.getWidth() / (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
							40, ManhuarenApplication.getInstance().getResources().getDisplayMetrics());
					// Clearing first keeps repeated isReady calls from stacking duplicate heads.
					headsLayout.removeAllViews();
					int i = 0;
					for (i = 0; i < descriptor.getWatchers().getWatchers().size()
							&& (maxCounts == 0 || headsLayout.getChildCount() < maxCounts); i++) {
						headsLayout.addView(
								createHeadImage(descriptor.getWatchers().getWatchers().get(i).getWatcherHeadimageUrl()));
					}
				}
			});
		}
	}

	/**
	 * 创建用户头像ImageView
	 * @param headUrl 用户头像URL
	 * @return 用户头像ImageView
	 */
	private ImageView createHeadImage(String headUrl) {
		// Inflates a circular avatar, sizes it to 30dp with 5dp margins and loads the URL, passing
		// a null URL through nullToEmpty first.
		SimpleDraweeView iconIv = (SimpleDraweeView) LayoutInflater.from(context).inflate(R.layout.view_circle_pic,
				null);
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
				ManhuarenApplication.getInstance().getResources().getDisplayMetrics());

		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
				ManhuarenApplication.getInstance().getResources().getDisplayMetrics());
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(size, size);
		param.setMargins(margin, margin, margin, margin);
		iconIv.setLayoutParams(param);
		iconIv.setImageURI(Uri.parse(CommonUtils.nullToEmpty(headUrl)));
		return iconIv;
	}

	@Override
	public GameDescriptor getDescriptor() {
		// When none was set, returns a fresh empty descriptor without storing it.
		if (descriptor == null) {
			return new GameDescriptor();
		}
		return descriptor;
	}

	@Override
	public boolean isReady() {
		updateWatchers();
		return false;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.view_d_looking;
	}

	@Override
	protected void initView(Context context) {
		headsLayout = (LinearLayout) findViewById(R.id.ll_people_head);
		titleView = (TextView) findViewById(R.id.tv_looing);
		pointText = (TextView) findViewById(R.id.tv_looing_point);
		line = findViewById(R.id.line);
		divider = findViewById(com.brinotor.R.id.line1);
		container = (RelativeLayout) findViewById(R.id.rl_looking);
		line.setVisibility(View.GONE);
		container.setBackgroundColor(Color.WHITE);
		headsLayout.setBackgroundColor(Color.WHITE);
		titleView.setBackgroundColor(Color.WHITE);
		pointText.setBackgroundColor(Color.WHITE);
		titleView.setText(CommonUtils.nullToEmpty(getResources().getString(R.string.str_g_playing)));
	}

	@Override
	public void setDescriptor(BaseMarker descriptor) {
		// A marker that is not a GameDescriptor throws ClassCastException here.
		this.descriptor = (GameDescriptor) descriptor;
	}
}
