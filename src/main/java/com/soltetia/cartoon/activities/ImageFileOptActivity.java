/*
 * Lets the user pick images from one folder, shows the chosen ones as thumbnails in a strip, and
 * passes their paths on. initViews reads the folder bean from the "data" extra and the
 * "intentType" extra, then gives the folder's paths to ImageSelectAdapter together with
 * selectListener. A grid tap toggles the item's checkbox, adds or removes a thumbnail in
 * selectedLayout and adds or removes the path in selectedFiles. The cap is 3 when intentType is
 * nonzero and 9 otherwise. Tapping a thumbnail undoes that selection through
 * SelectedImageClickListener. The strip's child count drives both button labels, and goToNextStep
 * sends selectedFiles to FeedbackActivity or PublishTopicActivity depending on intentType.
 */
package com.soltetia.cartoon.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltetia.cartoon.adapter.ImageSelectAdapter;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.bean.FileTraversalBean;
import com.soltetia.cartoon.common.impl.ImageLoadCallback;
import com.soltetia.cartoon.common.utils.BitmapUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.manga.mangaxan.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ImageFileOptActivity extends BaseActivity{
	
	private TextView titleView;
	private ImageView backButton;
	private TextView nextButton;//下一步
	
	private GridView gridView;
	/** 保存选中散图的框 */
	private LinearLayout selectedLayout;
	/** 保存选中散图的个数 */
	private Button chooseButton;
	/** 图片展示区 */
	private RelativeLayout optLayout;

 
	/**
	 * Grid adapter built in initViews over fileBean.filecontent, with selectListener receiving
	 * item taps.
	 */
	private ImageSelectAdapter imageOptAdapter;
	private Bundle extras;
	private FileTraversalBean fileBean;
	private BitmapUtils imageFileManager;
	
	public static final String KEY_FILES = "files";
	
	/**
	 * Paths kept in the order they were picked; an uncheck removes the first entry equal to the
	 * path, and goToNextStep sends the list under KEY_FILES.
	 */
	private ArrayList<String> selectedFiles;
	//选中图片的imgview集合
	private HashMap<Integer, ImageView> imageViews;
	
	/**是否为举报选择图片,否则为发布动态选择图片*/
	private int intentType;

	/**
	 * Builds a square thumbnail whose side is optLayout's measured width minus 10 pixels, so a 200
	 * px wide area gives 190 x 190. setAlpha(int) takes 0 to 255, so 100 draws the thumbnail
	 * partly transparent. The bitmap arrives later through imageLoadCallback. The click listener
	 * keeps the path and the grid checkbox so that tapping the thumbnail can undo the selection.
	 */
	@SuppressLint("NewApi")
	public ImageView createSelectedImageView(String url, int position,CheckBox checkBox) {
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
				optLayout.getMeasuredWidth() - 10,
				optLayout.getMeasuredWidth() - 10);
		ImageView imageView = new ImageView(this);
		imageView.setLayoutParams(layout);
		imageView.setAlpha(100);
		imageFileManager.loadImage(imageView, imageLoadCallback, url);
		imageView.setOnClickListener(new SelectedImageClickListener(url,checkBox));
		return imageView;
	}
	
	/**
	 * 传参给父类 imageview 和bitmap 并加载  
	 */
	private	ImageLoadCallback imageLoadCallback = new ImageLoadCallback() {
		
		// Only places the loaded bitmap on the view that BitmapUtils passes back.
		@Override
		public void onImageLoaded(ImageView pImageView, Bitmap pBitmap) {
			pImageView.setImageBitmap(pBitmap);
		}
	};
	
	//跳转到下一步
	public void goToNextStep(){
		// Runs even with no picks, in which case an empty list is sent. Calling finish after
		// startActivity drops this screen, so going back from the next screen skips it.
		Intent intent;
		/**intentType!=0为举报,否则为发布动态*/
		if (intentType!=0) {
			intent = new Intent(ImageFileOptActivity.this, FeedbackActivity.class);
		}else {
			 intent = new Intent(this, PublishTopicActivity.class);
		}
		Bundle bundle = new Bundle();
		bundle.putStringArrayList(KEY_FILES, selectedFiles);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}
	
	private ImageSelectAdapter.OnItemClickListener selectListener = new ImageSelectAdapter.OnItemClickListener() {
		
		@Override
		public void onItemClick(View view, int position, CheckBox checkBox) {
			// Position indexes fileBean.filecontent, the same list the adapter was given, so it
			// maps straight to a path.
			String filePath = fileBean.filecontent.get(position);
			if (checkBox.isChecked()) {
				checkBox.setChecked(false);
				// The thumbnail is found by grid position; its map entry is left in place and is
				// overwritten if that position is picked again.
				selectedLayout.removeView(imageViews.get(position));
				selectedFiles.remove(filePath);
				chooseButton.setText(ImageFileOptActivity.this.getString(R.string.str_are_choice)
						+ "("
						+ selectedLayout.getChildCount()
						+ ")"+ImageFileOptActivity.this.getString(R.string.str_album));
			} else {
				/**intentType！=0 为举报,否则为发布动态*/
				int select_max;
				// The cap is compared against the strip's child count, so thumbnails removed
				// through SelectedImageClickListener free a slot.
				if (intentType!=0) {
					select_max=3;
				}else {
					select_max=9;
				}
				if (selectedLayout.getChildCount() < select_max) {
					checkBox.setChecked(true);
					ImageView imageView = createSelectedImageView(filePath,position, checkBox);
					if (imageView != null) {
						imageViews.put(position, imageView);
						selectedFiles.add(filePath);
						selectedLayout.addView(imageView);
						chooseButton.setText(ImageFileOptActivity.this.getString(R.string.str_are_choice)
								+ "("
								+ selectedLayout.getChildCount()
								+ ")"+ImageFileOptActivity.this.getString(R.string.str_album));
					}
				} else {
					// Message is str_c_album_max_pics, then the cap, then str_album and "!", for
					// example the cap 9 for publishing.
					ToastUtils.showAppTypedToast(ImageFileOptActivity.this
							.getString(
									R.string.str_c_album_max_pics) +select_max
									+ImageFileOptActivity.this.getString(R.string.str_album)+ "!",
							ToastUtils.ToastPersonType.NONE);
				}
			}
			// Shared label refresh for both branches: with 2 thumbnails it reads str_next plus
			// "(2)", and with none it shows plain str_next.
			if (selectedLayout.getChildCount() > 0) {
				nextButton.setText(ImageFileOptActivity.this.getString(R.string.str_next)+"("+ selectedLayout.getChildCount()+")");
			} else {
				nextButton.setText(ImageFileOptActivity.this.getString(R.string.str_next));
			}
		}
	};
	@Override
	protected void initListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		nextButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				goToNextStep();
			}
		});
	}

	@Override
	protected void initViews() {
		
		backButton = ((ImageView) findViewById(R.id.iv_left));
		titleView=((TextView) findViewById(R.id.tv_title));
		nextButton = (TextView) findViewById(R.id.tv_right);
		gridView = (GridView)findViewById(R.id.gv_album_opt);
		selectedLayout = (LinearLayout) findViewById(R.id.selected_image_layout);
		optLayout=((RelativeLayout)findViewById(R.id.rl_album_opt));
		chooseButton=((Button)findViewById(R.id.btn_album_opt));
		
		
		titleView.setVisibility(View.VISIBLE);
		backButton.setVisibility(View.VISIBLE);
		nextButton.setVisibility(View.VISIBLE);
		titleView.setText(this.getString(R.string.str_choice_image));
		backButton.setImageResource(R.mipmap.icon_back);
		nextButton.setText(ImageFileOptActivity.this.getString(R.string.str_next));
		
		// The collections are created before the adapter is attached, so they are ready for the
		// first tap.
		imageViews = new HashMap<Integer, ImageView>();
		selectedFiles = new ArrayList<String>();
		imageFileManager = new BitmapUtils(this);
		
		extras = getIntent().getExtras();
		// The bean placed here by ImageFileListActivity supplies the paths that both the grid and
		// selectListener index.
		fileBean = extras.getParcelable("data");
		// A default of 0 means the publish flow, with the 9-image cap and PublishTopicActivity.
		intentType = getIntent().getIntExtra("intentType", 0);
		imageOptAdapter = new ImageSelectAdapter(ImageFileOptActivity.this,fileBean.filecontent,selectListener);
		gridView.setAdapter(imageOptAdapter);
		
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected int getContentLayout() {
		return R.layout.activity_album_imgopt;
	}
	
	/**
	 * 删除选中的图片
	 */
	private class SelectedImageClickListener implements View.OnClickListener {
		/** 图片路径 */
		String filePath;
		CheckBox checkBox;
		/**
		 * Handles a tap on a strip thumbnail. It unchecks the grid checkbox, removes the tapped
		 * view itself from the strip, drops the path, and refreshes both labels the same way the
		 * uncheck branch does.
		 */
		public SelectedImageClickListener(String filePath, CheckBox checkBox) {
			this.filePath = filePath;
			this.checkBox = checkBox;
		}
		@Override
		public void onClick(View view) {
			checkBox.setChecked(false);
			selectedLayout.removeView(view);
			chooseButton.setText(ImageFileOptActivity.this.getString(R.string.str_are_choice)
					+ "("
					+ selectedLayout.getChildCount()
					+ ")"+ImageFileOptActivity.this.getString(R.string.str_album));
			selectedFiles.remove(filePath);
			if (selectedLayout.getChildCount() > 0) {
				nextButton.setText(ImageFileOptActivity.this.getString(R.string.str_next)+"("
						+ selectedLayout.getChildCount() + ")");
			} else {
				nextButton.setText(ImageFileOptActivity.this.getString(R.string.str_next));
			}
		}
		
	}
	
}
