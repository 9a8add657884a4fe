/*
 * Wraps a CommonVideoView with play/pause, seek bar, time labels, a loading spinner and a
 * full-screen toggle, all built in onFinishInflate. Playback starts through playVideo or
 * startPlayback, usually behind a check that asks before using mobile data. onPrepared then
 * schedules a Timer task that posts to ProgressHandler every 500 ms, and the handler calls
 * updateProgress. The click, seek and sensor paths all read playState and screenState. An
 * accelerometer listener posts tilt angles to OrientationHandler, which rotates the Activity and
 * switches full screen.
 */
package com.soltetia.cartoon.common.view.media;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.soltetia.cartoon.common.dialog.DownloadDialog;
import com.soltetia.cartoon.common.utils.AppUtils;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.common.view.CircularProgress;
import com.manga.mangaxan.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own video view's prepared, completion and error listener. The Context must be an
 * Activity, because the orientation code casts it.
 */
public class MHRMediaView extends FrameLayout implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	private CommonVideoView videoView;
	private LinearLayout pauseButton;
	private FrameLayout viewBox;
	private LinearLayout screenStatusButton;
	private LinearLayout controllerLayout;
	private ImageView screenStatusImage;
	private TextView currentTime;
	private TextView totalTime;
	private SeekBar seekBar;
	private ImageView playImage;
	private ImageView pauseImage;
	private CircularProgress progressBar;
	private Context context;
	private ProgressHandler progressHandler;
	private static final int PROGRESS_MSG = 8888;
	private int normalScreenHeight;// 普通状态下屏幕高度
	
	private int playState = 0;// 0表示播放,1表示暂停,2表示切换到后台状体
	private int screenState = 0;// 0表示竖屏,1表示横屏

	private int duration;// 视频时间总长度

	private static final int MAX_PROGRESS = 100;// 进度条最大进度

	private OrientationHandler orientationHandler;// 屏幕旋转监听Handler
	private SensorManager sensorManager;
	private Sensor sensor;
	private OrientationSensorListener orientationListener;

	private boolean introSkipped;// 是否已重新从头开始播放
	/**
	 * There is one Timer and one TimerTask for the view's lifetime. A TimerTask can be scheduled
	 * only once, and a cancelled Timer takes no new tasks, so onPrepared catches
	 * IllegalStateException.
	 */
	private Timer timer = new Timer();
	private TimerTask progressTask = new TimerTask() {

		@Override
		public void run() {
			// This runs on the Timer thread, so it only posts a message and leaves the UI work to
			// ProgressHandler.
			progressHandler.sendEmptyMessage(PROGRESS_MSG);
		}
	};
	private UpdateMediaTitleListener updateMediaTitleListener;
	/**
	 * Set by the network dialog's buttons. Once true, playback on mobile data proceeds without
	 * asking.
	 */
	private boolean mobileDataAllowed;

	public MHRMediaView(Context context) {
		this(context, null);
	}

	public MHRMediaView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MHRMediaView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Child views are not created here. They exist only after onFinishInflate, so the view
		// must be inflated from layout XML before any public method is used.
		this.context = context;
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_media_controller, null);
		viewBox = (FrameLayout) view.findViewById(R.id.viewBox);
		videoView = (CommonVideoView) view.findViewById(R.id.video_view);
		pauseButton = (LinearLayout) view.findViewById(R.id.video_pause_btn);
		screenStatusButton = (LinearLayout) view.findViewById(R.id.screen_status_btn);
		controllerLayout = (LinearLayout) view.findViewById(R.id.video_controller_layout);
		screenStatusImage = (ImageView) view.findViewById(R.id.screen_status_img);
		currentTime = (TextView) view.findViewById(R.id.video_cur_time);
		totalTime = (TextView) view.findViewById(R.id.video_total_time);
		seekBar = (SeekBar) view.findViewById(R.id.video_seek_bar);
		playImage = (ImageView) view.findViewById(R.id.video_play_img);
		pauseImage = (ImageView) view.findViewById(R.id.video_pause_img);
		progressBar = (CircularProgress) view.findViewById(R.id.progressbar);
		progressHandler = new ProgressHandler(this);
		orientationHandler = new OrientationHandler((Activity) context, this);
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		orientationListener = new OrientationSensorListener(orientationHandler);
		hideControls();
		bindListeners();
		addView(view);
	}

	/**
	 * 绑定事件
	 */
	private void bindListeners() {
		pauseButton.setOnClickListener(createClickListener());
		viewBox.setOnClickListener(createClickListener());
		screenStatusButton.setOnClickListener(createClickListener());
		playImage.setOnClickListener(createClickListener());
		seekBar.setOnSeekBarChangeListener(createSeekBarListener());
		seekBar.setOnTouchListener(createTouchListener());
		videoView.setOnPreparedListener(this);
		videoView.setOnCompletionListener(this);
		videoView.setOnErrorListener(this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	/**
	 * 播放视频
	 */
	public void playVideo(Uri uri, boolean allowed) {
		// The tilt listener is registered and the view shown even when allowed is false; only the
		// steps below depend on the flag.
		sensorManager.registerListener(orientationListener, sensor, SensorManager.SENSOR_DELAY_UI);
		this.setVisibility(VISIBLE);
		if (allowed) {
			playState = 0;
			progressBar.setVisibility(View.VISIBLE);
			playImage.setVisibility(View.INVISIBLE);
			pauseImage.setImageResource(R.mipmap.icon_media_pause);
			showControls();
			// The Uri is kept as the tag so that a suspended view can replay it through
			// togglePlayback. A null or empty Uri only shows a toast.
			if (uri != null && !"".equals(uri.toString())) {
				videoView.setTag(uri);
				videoView.setVideoURI(uri);
				videoView.start();
				videoView.requestFocus();
			} else {
				ToastUtils.showDefaultToast(context, CommonUtils.convertText(this.getResources().getString(R.string.str_media_data_error)));
			}

		}
	}

	/**
	 * 继续播放视频
	 */
	public void startPlayback(boolean allowed) {
		sensorManager.registerListener(orientationListener, sensor, SensorManager.SENSOR_DELAY_UI);
		this.setVisibility(VISIBLE);
		if (allowed) {
			playState = 0;
			videoView.start();
			progressBar.setVisibility(View.VISIBLE);
			playImage.setVisibility(View.INVISIBLE);
			pauseImage.setImageResource(R.mipmap.icon_media_pause);
			showControls();
		}
	}

	/**
	 * 
	 * 重置
	 */
	public void reset(Uri uri) {
		((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Restores the normal-size layout before hiding, so the next play starts out of full
		// screen.
		exitFullScreen();
		if(updateMediaTitleListener != null){
			updateMediaTitleListener.onMediaTitleChanged();
		}
		sensorManager.unregisterListener(orientationListener);
		this.setVisibility(GONE);
		playState = 0;
		// Clearing introSkipped re-arms the two-second restart in updateProgress and locks the
		// seek bar again.
		introSkipped = false;
		videoView.getBackground().setAlpha(255);// 播放结束,显示背景
		playImage.setVisibility(View.VISIBLE);
		pauseImage.setImageResource(R.mipmap.icon_media_play);
		progressBar.setVisibility(View.GONE);
		hideControls();
		// A null Uri keeps the previous tag, which suspendPlayback relies on.
		if(uri != null && !"".equals(uri.toString())){
			videoView.setTag(uri);
		}
		videoView.seekTo(0);
		seekBar.setProgress(0);
		seekBar.setSecondaryProgress(0);
	}

	/**
	 * 更新进度
	 */
	public void updateProgress() {
		if (videoView.isPlaying()) {
			// The first time playback passes 2000 ms, it restarts from zero and the background
			// becomes transparent. Until then the seek bar neither moves nor accepts touches.
			if (!introSkipped && videoView.getCurrentPosition() > 2 * 1000) {
				videoView.pause();
				videoView.seekTo(0);
				videoView.start();
				videoView.getBackground().setAlpha(0);// 开始播放,隐藏背景
				introSkipped = true;
			}
			if (duration > 0 && introSkipped) {
				// Maps milliseconds onto the 0..100 bar. For example, 30000 ms of a 120000 ms
				// video gives 100 * 30000 / 120000 = 25. The product fits in an int only for
				// positions under 21,474,837 ms.
				int pos = MAX_PROGRESS * videoView.getCurrentPosition() / duration;
				seekBar.setProgress(pos);
			}
			// The buffered percentage already uses the 0..100 scale and is shown only once the
			// spinner is gone.
			if (progressBar.getVisibility() == View.GONE && videoView.getBufferPercentage() > 0) {
				seekBar.setSecondaryProgress(videoView.getBufferPercentage());
			}

		}
	}

	/**
	 * 全屏
	 */
	public void enterFullScreen() {
		screenState = 1;
		screenStatusImage.setImageResource(R.mipmap.icon_media_skirt);
		// These are RelativeLayout params, so the parent is expected to be a RelativeLayout.
		MHRMediaView.this.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		videoView.requestLayout();
	}

	/**
	 * 普通屏
	 */
	public void exitFullScreen() {
		screenState = 0;
		this.screenStatusImage.setImageResource(R.mipmap.icon_media_full);
		// Uses the height from setNormalScreenHeight when it is positive, otherwise the space_232
		// dimension.
		MHRMediaView.this.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, normalScreenHeight > 0?normalScreenHeight:(int)getResources().getDimension(com.mangax.pay.R.dimen.space_232)));
		videoView.requestLayout();
	}

	/**
	 * 显示控制器
	 */
	private void showControls() {
		controllerLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏控制器
	 */
	private void hideControls() {
		controllerLayout.setVisibility(View.GONE);
	}

	/**
	 * 播放和暂停使用同一按钮
	 */
	private void togglePlayback() {

		// State 0 pauses and state 1 resumes after the network check. State 2 replays the tagged
		// Uri from the start, because suspendPlayback reset the player. With no tag, state 2 does
		// nothing.
		if (playState == 0) {
			pausePlayback();
		} else if (playState == 1) {
			playIfAllowed();
		} else if (playState == 2) {
			if(videoView.getTag() != null){
				playWithNetworkCheck((Uri)videoView.getTag());
			}
		}
	}
	
	/**
	 * 网络情况检查之后播放
	 */
	public void playWithNetworkCheck(Uri uri){
		// Asks only when the connection is neither Wi-Fi nor none and mobile data has not yet been
		// accepted.
		if (AppUtils.getNetworkType(context) != AppUtils.NETWORK_WIFI && AppUtils.getNetworkType(context) != AppUtils.NETWORK_NONE && !mobileDataAllowed) {
			showNetworkErrorDialog(0, uri);
		} else {
			playVideo(uri, true);
		}
	}
	
	public void playIfAllowed(){
		// Same check as playWithNetworkCheck, but it resumes the current source, so the dialog
		// gets type 1.
		if (AppUtils.getNetworkType(context) != AppUtils.NETWORK_WIFI && AppUtils.getNetworkType(context) != AppUtils.NETWORK_NONE && !mobileDataAllowed) {
			showNetworkErrorDialog(1, null);
		}else{
			startPlayback(true);
		}
	}
	
	/**
	 * 暂停播放
	 */
	private void pausePlayback() {
		sensorManager.unregisterListener(orientationListener);
		playState = 1;
		videoView.pause();
		pauseImage.setImageResource(R.mipmap.icon_media_play);
		playImage.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
	}
	
	/**
	 * 挂起正在播放的视频
	 */
	public void suspendPlayback(){
		// reset sets playState to 0, so state 2 must be assigned after it. onPrepared then ignores
		// any late preparation.
		reset(null);
		videoView.pause();
		playState = 2;
	}

	/**
	 * 进度条监听器
	 */
	private SeekBar.OnSeekBarChangeListener createSeekBarListener() {
		return new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Converts the bar back to milliseconds: progress 25 of a 120000 ms video gives 25
				// * 120000 / 100 = 30000.
				int pos = MHRMediaView.this.seekBar.getProgress() * duration / MAX_PROGRESS;
				videoView.seekTo(pos);
				// Resuming goes through the network check, so a drag can bring up the mobile-data
				// dialog.
				playIfAllowed();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				videoView.pause();
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Also runs for programmatic updates, so the label follows both playback and
				// dragging. The first positive progress hides the spinner.
				int[] times = toMinutesAndSeconds(duration * progress / MAX_PROGRESS);
				if (progress > 0) {
					progressBar.setVisibility(View.GONE);
				}
				currentTime.setText(String.format("%02d:%02d", Math.round(times[0]), Math.round(times[1])));
			}
		};
	}

	/**
	 * 换算毫秒值,用于更新进度条文字
	 */
	private int[] toMinutesAndSeconds(int durationInMilliseconds) {
		// Integer division truncates: 125500 ms gives 125 s, which returns {2, 5} and displays as
		// 02:05.
		int seconds = durationInMilliseconds / 1000;
		return new int[] { seconds / 60, seconds % 60 };
	}

	/**
	 * 控制条触摸监听器
	 */
	private OnTouchListener createTouchListener() {
		return new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes the touch, so the bar cannot be dragged before the
				// two-second restart.
				if (introSkipped) {
					return false;
				} else {
					return true;
				}
			}
		};
	}

	/**
	 * 点击监听器
	 */
	private OnClickListener createClickListener() {
		return new OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.video_play_img:
					togglePlayback();
					break;
				case R.id.video_pause_btn:
					togglePlayback();
					break;
				case R.id.viewBox:
					if (controllerLayout.getVisibility() == View.VISIBLE) {
						hideControls();
					} else {
						showControls();
					}
					break;
				case R.id.screen_status_btn:
					toggleOrientation();
					break;
				}
			}
		};
	}

	/**
	 * 切换横竖屏
	 */
	public void toggleOrientation() {
		// The tilt listener is removed so it cannot undo the manual choice right away. After 6000
		// ms it is registered again only if playState is still 0.
		sensorManager.unregisterListener(orientationListener);
		if (screenState == 1) {
			((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			exitFullScreen();
		} else {
			((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			enterFullScreen();
		}
		screenStatusImage.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (playState == 0) {
					sensorManager.registerListener(orientationListener, sensor, SensorManager.SENSOR_DELAY_UI);
				}
			}
		}, 6000);
	}
	/**
	 * 获取视频当前显示状体
	 */
	public int getVideoTag(){
		return screenState;
	}
	/**
	 * 获取视频当前播放状体
	 */
	public int getVideoType(){
		return playState;
	}
	/**
	 * 播放准备完毕
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		// Skipped while suspended. Records the duration, fills the total-time label and sets the
		// bar to 0..100 before resuming.
		if(playState != 2){
			duration = videoView.getDuration();
			int[] times = toMinutesAndSeconds(duration);
			totalTime.setText(String.format("%02d:%02d", times[0], times[1]));
			seekBar.setMax(MAX_PROGRESS);
			playIfAllowed();
			try {
				// Starts the 500 ms ticks. A later prepare reschedules the same task, which
				// throws, and returning here leaves the existing schedule running.
				timer.schedule(progressTask, 0, 500);
			} catch (IllegalStateException e) {
				return;
			}
		}
	}

	/**
	 * 播放错误
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning true marks the error as handled, so VideoView does not also call onCompletion.
		reset(null);
		ToastUtils.showDefaultToast(context, CommonUtils.convertText(this.getResources().getString(R.string.str_media_error)));
		return true;
	}

	/**
	 * 播放完毕
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		currentTime.setText(totalTime.getText());
		reset(null);
	}

	/**
	 * Created on the thread running onFinishInflate, so updateProgress runs on that thread's
	 * Looper rather than on the Timer thread.
	 */
	static class ProgressHandler extends Handler {
		MHRMediaView mediaView;

		ProgressHandler(MHRMediaView mediaView) {
			this.mediaView = mediaView;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case PROGRESS_MSG:
				mediaView.updateProgress();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 网络提示
	 */
	private void showNetworkErrorDialog(final int type, final Uri uri) {

		// Type 0 starts the given Uri with playVideo and type 1 resumes with startPlayback.
		final DownloadDialog dialog = new DownloadDialog(context);
		dialog.setInfoText(CommonUtils.convertText(this.getResources().getString(R.string.str_media_network_error)));
		dialog.setLeftButton(CommonUtils.convertText(this.getResources().getString(R.string.str_yes)), getResources().getColor(R.color.color_8), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (type == 0) {
					playVideo(uri, true);
				}else if(type == 1){
					startPlayback(true);
				}
				// Kept for the view's lifetime; reset does not clear it.
				mobileDataAllowed = true;
			}
		});
		dialog.setRightButton(CommonUtils.convertText(this.getResources().getString(R.string.str_no)), getResources().getColor(R.color.color_8), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				mobileDataAllowed = false;
			}
		});
		dialog.show();
	}

	/**
	 * 重力感应监听器
	 */
	class OrientationSensorListener implements SensorEventListener {
		private static final int ANGLE_0 = 0;
		private static final int ANGLE_90 = 1;
		private static final int ANGLE_180 = 2;

		public static final int ANGLE_NONE = -1;

		private Handler handler;

		public OrientationSensorListener(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			// Device just rests on the surface of itself
			// Then it's too ambiguous to determine orientation
			int angle = ANGLE_NONE;
			float[] values = event.values;

			float absx = -values[0];
			float absy = -values[1];
			float absz = -values[2];
			// An angle is computed only when the in-plane part is at least half the z part. A
			// device lying flat, for example (0, 0, 9.8), fails this test and sends ANGLE_NONE.
			if (4 * (absx * absx + absy * absy) >= absz * absz) {
				// Radians are scaled to degrees, subtracted from 90 and wrapped into 0..359. For
				// example, (-9.8, 0, 0) gives absx 9.8, atan2(0, 9.8) = 0 and an angle of 90.
				angle = 90 - Math.round((float) Math.atan2(-absy, absx) * 57.29578f);
				while (angle >= 360) {
					angle -= 360;
				}

				while (angle < 0) {
					angle += 360;
				}
			}
			if (handler != null) {
				// Every event is posted, ANGLE_NONE included, with the angle in arg1 and 888 as
				// the code that OrientationHandler checks.
				handler.obtainMessage(888, angle, 0).sendToTarget();
			}

		}
	}

	/**
	 * 横屏处理
	 * */
	static class OrientationHandler extends Handler {

		private Activity activity;
		private MHRMediaView mediaView;

		public OrientationHandler(Activity activity, MHRMediaView mediaView) {
			this.activity = activity;
			this.mediaView = mediaView;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 888) {
				// The exact values 0, 45, 135, 225 and 315, and ANGLE_NONE, match no range and
				// change nothing. For example, 90 requests reverse landscape and enters full
				// screen.
				int orientation = msg.arg1;
				if (orientation > 45 && orientation < 135)
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				else if (orientation > 135 && orientation < 225)
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
				else if (orientation > 225 && orientation < 315)
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				else if ((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45))
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				if (orientation > 45 && orientation < 135) {// 8
					mediaView.enterFullScreen();
				} else if (orientation > 135 && orientation < 225) {// 9
					mediaView.exitFullScreen();
				} else if (orientation > 225 && orientation < 315) {// 0
					mediaView.enterFullScreen();
				} else if ((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45)) {// 1
					mediaView.exitFullScreen();
				}
			}
			super.handleMessage(msg);
		}
	}
	/**
	 * Zero or negative makes exitFullScreen fall back to the space_232 dimension.
	 */
	public void setNormalScreenHeight(int normalScreenHeight) {
		this.normalScreenHeight = normalScreenHeight;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// A cancelled Timer cannot be reused, so after detaching the progress ticks stop for good.
		timer.cancel();
		if (progressHandler != null) {
			progressHandler.removeMessages(PROGRESS_MSG);
		}
	}
	
	@Override
	public void setBackground(Drawable background) {
		// Sends the background to the video view, whose alpha reset and updateProgress change.
		// Calls made before inflation, while videoView is null, are ignored, and this view's own
		// background is never set.
		if(videoView != null && background != null){
			videoView.setBackgroundDrawable(background);
		}
	}
	/**
	 * 重置播放器时回调
	 * */
	public interface UpdateMediaTitleListener {
		/**
		 * Called by reset, which also runs after errors, after completion and on suspension.
		 */
		void onMediaTitleChanged();
	}
	public void setUpdateMediaTitleListener(UpdateMediaTitleListener updateMediaTitleListener) {
		this.updateMediaTitleListener = updateMediaTitleListener;
	}
	
}
