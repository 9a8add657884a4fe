/*
 * Adds percentage reporting to the progress bar drawable: each level change goes first to an
 * optional listener, then to the bar.
 */
package com.soltetia.cartoon.common.view;

import com.soltetia.cartoon.common.impl.ProgressListener;

public class ProgressReportingDrawable extends CircleProgressBarDrawable {

	// Reports the level (0..10000) as a percentage before updating the bar
	@Override
	protected boolean onLevelChange(int level) {
		// Truncates toward zero: level 9999 gives 99, and only 10000 reaches 100.
		int progress = (int) (level / 10000.0 * 100);
		if (null != this.progressListener) {
			progressListener.onProgress(progress);
		}
		return super.onLevelChange(level);
	}

	/**
	 * @see #onLevelChange(int)
	 */
	private ProgressListener progressListener;

	public void setProgressListener(ProgressListener progressListener) {
		this.progressListener = progressListener;
	}

}
