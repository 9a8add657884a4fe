/*
 * Lists the folders that contain images and opens an image picker for the tapped folder. initViews
 * looks up the title, back button and list, then calls setupAlbumList. setupAlbumList asks
 * BitmapUtils for the folder beans and turns each one into a row map of file count text, cover
 * path and folder name for ImageFileListAdapter. initListeners depends on the list view and bean
 * list that initViews set up: a tap sends that bean, plus any nonzero "intentType" extra, to
 * ImageFileOptActivity.
 */
package com.soltetia.cartoon.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soltetia.cartoon.adapter.ImageFileListAdapter;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.bean.FileTraversalBean;
import com.soltetia.cartoon.common.utils.BitmapUtils;
import com.manga.mangaxan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 图片文件列表 
 */
public class ImageFileListActivity extends BaseActivity {
	
	private ListView albumListView;
	private TextView titleView;
	private ImageView backButton;
	
	private ImageFileListAdapter albumAdapter; 
	private List<FileTraversalBean> fileTraversalList;
	private BitmapUtils imageFileManager;
	

	/**
	 * Keys of the row maps built in setupAlbumList and handed to ImageFileListAdapter.
	 */
	public static String KEY_FILE_COUNT = "filecount";
	public static String KEY_IMG_PATH = "imgpath";
	public static String KEY_FILE_NAME = "filename";
	
	protected void setupAlbumList(){
		titleView.setText(this.getString(R.string.str_choice_image));
		backButton.setImageResource(R.mipmap.icon_back);

		imageFileManager = new BitmapUtils(this);
		fileTraversalList = imageFileManager.loadFileTraversals();
		// If loadFileTraversals returns null, this list stays empty and the adapter shows zero
		// rows.
		List<HashMap<String, String>> listMap = new ArrayList<HashMap<String,String>>();
		if(fileTraversalList != null){
			Bitmap[] bitmapArr = new Bitmap[fileTraversalList.size()];
			for(int i = 0; i < fileTraversalList.size(); i++){
		     HashMap<String, String> map = new HashMap<String, String>();
				// Count text is the folder's file count followed by the str_album string, so a
				// folder with 5 files gives "5" plus that string.
				map.put(KEY_FILE_COUNT, fileTraversalList.get(i).filecontent.size() + this.getString(R.string.str_album));
			
			//显示文件夹下的第一个文件为专辑封面
			map.put(KEY_IMG_PATH, fileTraversalList.get(i).filecontent.get(0) == null ? null : fileTraversalList.get(i).filecontent.get(0));
			map.put(KEY_FILE_NAME, fileTraversalList.get(i).filename);
			listMap.add(map);
		
			}
		}
		// Rows are added in fileTraversalList order, so a clicked list position indexes the same
		// bean in the click handler.
		albumAdapter = new ImageFileListAdapter(this, listMap);
		albumListView.setAdapter(albumAdapter);
	}
	
	@Override
	protected void initListeners() {
		albumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// 文件列表点击事件,启动文件选择界面
				Intent intent = new Intent(ImageFileListActivity.this,ImageFileOptActivity.class);
				Bundle bundle = new Bundle();
				//存在intentType则传过去
				if (getIntent().getIntExtra("intentType", 0)!=0) {
					// The extra is forwarded only when nonzero; ImageFileOptActivity reads it with
					// a default of 0, so absent and zero behave the same there.
					bundle.putInt("intentType",
							getIntent().getIntExtra("intentType", 0));
				}
				// The bean goes under "data", which ImageFileOptActivity reads back with
				// getParcelable in its initViews.
				bundle.putParcelable("data", (Parcelable) fileTraversalList.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}

		});
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				finish();
				
			}
		});
		
	}

	@Override
	protected void initViews() {
		// These lookups must come before setupAlbumList, which writes to titleView and backButton.
		titleView=((TextView) findViewById(R.id.tv_title));
		backButton= ((ImageView) findViewById(R.id.iv_left));
		albumListView=((ListView)findViewById(R.id.lv_album));
		
		
		titleView.setVisibility(View.VISIBLE);
		backButton.setVisibility(View.VISIBLE);
		//载入自定义ImageFileListAdapter
		setupAlbumList();
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		
	}

	@Override
	protected int getContentLayout() {
		return R.layout.activity_album_imgfile;
	}


	
}
