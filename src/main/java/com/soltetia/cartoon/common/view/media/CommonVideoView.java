/*
 * Video view that takes whatever size the parent allows in each dimension, without keeping the
 * video's aspect ratio, and fixes its drawing surface to that same size.
 */
package com.soltetia.cartoon.common.view.media;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class CommonVideoView extends VideoView {

	public CommonVideoView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Zero when a spec is UNSPECIFIED.
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);

		getHolder().setFixedSize(width, height);
		setMeasuredDimension(width, height);
	}

	public CommonVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommonVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

}
