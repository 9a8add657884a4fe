/*
 * Presents a grid of share targets built from the launching intent's extras, and sends a tap on a
 * tile either to the system share sheet or to the clipboard. initViews reads the extras and fills
 * the adapter through loadShardItems. When shareType is 1 it also hides the grid behind a progress
 * indicator until requestShareDetail replaces the content, image address and link with server
 * values. A share tile is marked clicked before sharing starts, so a second tap on it does
 * nothing, while the copy tile is never marked. Share results reach the nested handler, which
 * shows a toast for the message code and then finishes the screen.
 */
package com.soltetia.cartoon.activities;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.soltetia.cartoon.adapter.ShareAdapter;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.bean.GetShareDetailBean;
import com.soltetia.cartoon.common.utils.AppUtils;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.entity.ShardEntity;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import java.util.ArrayList;
import java.util.List;

import analytics.EventTracker;

public class ContentShareActivity extends BaseActivity {

	/** 分享内容 **/
	private String shareContent;
	/** 分享地址 **/
	private String shareUrl;
	/** 分享类型 **/
	private int shareType;
	/** 漫画名字 **/
	private String mangaName;
	/** 分享的路径地址 **/
	private String sharePath;
	/**分享内容的图片地址 **/
	private String shareImageUrl;
	/** 微信*/
	private final int wechatTag = 1;
	/** 微信朋友圈*/
	private final int wechatMomentsTag = 2;
	/** 微博*/
	private final int weiboTag = 3;
	/** QQ*/
	private final int qqTag = 4;
	/** QQ空间*/
	private final int qzoneTag = 5;
	/** 复制链接到剪切板*/
	private final int copyLinkTag = 6;
	/** Facebook*/
	private final int facebookTag = 7;
	
	/** 声明Handler对象 */
	private Handler messageHandler;
	
	/** 分享的Grid视图*/
	private GridView shardGridView;
	/**
	 * Holds the tiles whose clicked flags resetShardState and the click listener read and change;
	 * both treat a null adapter as nothing to do.
	 */
	private ShareAdapter shardAdapter;
	private ImageView exitButton;
	
	/** 分享来源*/
	private String shareFrom;
	/** 漫画封面*/
	private String shareMangaCover;
	/** 消息结果集*/
	public static final int MSG_ERROR = 0;
	/**
	 * Message codes read by ShareResultHandler; any other code still finishes the screen, just
	 * without a toast.
	 */
	public static final int MSG_SUCCESS = 1;
	public static final int MSG_CANCEL = 2;
	
	/** 重置Shardag的状态*/
	private void resetShardState(int tag){
		// Until initViews has created the adapter there are no tiles to reset.
		if(shardAdapter == null){
			return;
		}
		List<ShardEntity> lsits = shardAdapter.getItems();
		// Only the first tile with a matching tag is cleared, and loadShardItems gives each tag to
		// one tile.
		for(ShardEntity item : lsits){
			if(tag == item.getTag()){
				item.setIsClick(false);
				break;
			}
		}
	}
	
	/**
	 * 复制到剪切板
	 * @param url
	 */
	@TargetApi(11) 
	private void copyToClipboard(String url){
		// Replaces the current clipboard content with a plain-text clip labelled "text"; the
		// ClipboardManager and ClipData used here need API 11, as the annotation marks.
		ClipboardManager cmp = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("text", url);
		cmp.setPrimaryClip(clip);
	}	
	
	/** 加载分享的Item*/
	private void loadShardItems(){
		// Builds five share tiles in a fixed order, then a sixth copy-link tile unless shareType
		// is 2. No tile built here carries facebookTag.
		List<ShardEntity> lsits = new ArrayList<ShardEntity>();
		ShardEntity shard = new ShardEntity();
		shard.setShardName(getString(R.string.str_wechat));
		shard.setShardIconId(R.mipmap.logo_wechat_shard);
		shard.setTag(wechatTag);
		lsits.add(shard);
		shard = new ShardEntity();
		shard.setShardName(getString(R.string.str_wechat_moments));
		shard.setShardIconId(R.mipmap.logo_wechat_moments_shard);
		shard.setTag(wechatMomentsTag);
		lsits.add(shard);
		
		shard = new ShardEntity();
		shard.setShardName(getString(R.string.str_weibo));
		shard.setShardIconId(R.mipmap.logo_sina_weibo_shard);
		shard.setTag(weiboTag);
		lsits.add(shard);
		
		shard = new ShardEntity();
		shard.setShardName(getString(R.string.str_qq));
		shard.setShardIconId(R.mipmap.logo_qq_shard);
		shard.setTag(qqTag);	
		lsits.add(shard);
		
		shard = new ShardEntity();
		shard.setShardName(getString(R.string.str_qzone));
		shard.setShardIconId(R.mipmap.logo_qzone_shard);
		shard.setTag(qzoneTag);
		lsits.add(shard);
		// A shareType of 2 leaves out the copy tile; every other value, including the default 0,
		// keeps it.
		if(shareType != 2){
			shard = new ShardEntity();
			shard.setShardName(getString(R.string.str_copy_addr));
			shard.setShardIconId(R.mipmap.logo_copy_shard);
			shard.setTag(copyLinkTag);
			lsits.add(shard);
		}
		
		// Needs shardAdapter to exist already; initViews creates it just before calling this.
		shardAdapter.appendItems(lsits);
	}
	
	/**
	 * Static nested class, so it reaches the activity only through the Context it is given;
	 * initViews passes the activity itself, which the cast before finish depends on.
	 */
	static class ShareResultHandler extends Handler {
		Context context;

		ShareResultHandler(Context context) {
			this.context = context;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SUCCESS://成功
				ToastUtils.showAppTypedToast(
						context.getResources().getString(
								R.string.str_share_ok),
						ToastUtils.ToastPersonType.SUCCEED);
				break;
			case MSG_ERROR://失败
				ToastUtils.showAppTypedToast(
						context.getResources().getString(
								R.string.str_share_error),
						ToastUtils.ToastPersonType.FAILURE);
				break;
			case MSG_CANCEL:
				ToastUtils.showAppTypedToast(
						context.getResources().getString(
								R.string.str_share_cancel),
						ToastUtils.ToastPersonType.FAILURE);
				break;
			// Unknown codes show no toast but still fall through to finish.
			default:
				break;
			}
			((ContentShareActivity)context).finish();
		}
	}
	
	/**
	 * Hands the share text and address to the system share sheet and closes this screen, as a
	 * share result does. If nothing can take the text, the failure is reported the same way.
	 */
	private void startShare(){
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, CommonUtils.safeString(mangaName));
		// Content and link are joined by a newline into one body, e.g. content "Read this" and
		// link L give "Read this\nL"; safeString is applied to each part, so no null check is done
		// here.
		intent.putExtra(Intent.EXTRA_TEXT, CommonUtils.safeString(shareContent) + "\n" + CommonUtils.safeString(shareUrl));
		intent.setType("text/plain");
		try {
			// The chooser lets the user pick the receiving app, so the tag of the tapped tile has
			// no effect on what is sent or where it goes.
			startActivity(Intent.createChooser(intent, getString(R.string.label_share_to)));
			finish();
		} catch (ActivityNotFoundException e) {
			// Posting MSG_ERROR makes the handler show the failure toast and then finish the
			// screen, matching the success path, which also closes it.
			messageHandler.sendEmptyMessage(MSG_ERROR);
		}
	}
	
	/** 复制链接   到剪切板中*/
	public void copyShareText(String shareText){
		// Unlike the share tiles, copying neither finishes the screen nor marks the tile, so the
		// user can copy again or go on to share.
		copyToClipboard(shareText);
		ToastUtils.showAppTypedToast(
				getResources().getString(
						R.string.str_copy_ok),
				ToastUtils.ToastPersonType.SUCCEED);
	}
	
	@Override
	protected int getContentLayout() {
		return R.layout.activity_share_content;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		
	}

	@Override
	protected void initViews() {
		exitButton = (ImageView) findViewById(R.id.iv_right_exit);
		shardGridView = (GridView) findViewById(R.id.gv_shard_content);
		shardAdapter = new ShareAdapter();
		shardGridView.setAdapter(shardAdapter);
		// Must exist before any tile can be tapped, because startShare posts to it when no app can
		// take the text.
		messageHandler = new ShareResultHandler(this);
		
		Intent intent = getIntent();
		shareContent = intent.getStringExtra("shareContent");
		shareUrl = intent.getStringExtra("shareUrl");
		// Defaults to 0 when missing, which keeps the copy tile and skips the server request.
		shareType = intent.getIntExtra("shareType", 0);
		mangaName = intent.getStringExtra("mangaName");
		sharePath = intent.getStringExtra("sharePath");
		shareImageUrl = intent.getStringExtra("shareImgeUrl");
		shareFrom = intent.getStringExtra("shareFrom");
		shareMangaCover = intent.getStringExtra("shareMangaCover");
		loadShardItems();
		// Type 1 hides the grid (INVISIBLE keeps its layout space) until the success callback of
		// requestShareDetail shows it again.
		if(shareType == 1){
			showCircularProgress();
			shardGridView.setVisibility(View.INVISIBLE);
			requestShareDetail();
		}
	}
	
	/** 通过接口获取分享详情 */
	private void requestShareDetail(){
		ComicApi.getShareDetail(new MHRCallbackListener<GetShareDetailBean>() {
			@Override
			public void onCustomException(String resultcode, String resultmsg) {
				// Server-reported errors show the server's message, passed through safeString in
				// case it is null.
				ToastUtils.showAppTypedToast(CommonUtils.safeString(resultmsg), ToastUtils.ToastPersonType.FAILURE);
				hideCircularProgress();
			}
			
			@Override
			public void onFailure(HttpException exception) {
				hideCircularProgress();
				// A null exception only hides the progress, with no toast.
				if (null != exception) {
					String error = exception.getErrorMessage();
					ToastUtils.showAppTypedToast(CommonUtils.safeString(error), ToastUtils.ToastPersonType.FAILURE);
				}
			}
			
			@Override
			public void onSuccess(GetShareDetailBean result) {
				hideCircularProgress();
				// A null body keeps the intent values and leaves the grid hidden.
				if (null == result) {
					return;
				}
				// Server values overwrite the intent extras; a null field becomes the safeString
				// result instead of keeping the earlier value.
				shareContent = CommonUtils.safeString(result.getShareContent());
				shareImageUrl = CommonUtils.safeString(result.getShareIcon());
				shareUrl = CommonUtils.safeString(result.getShareUrl());
				
				shardGridView.setVisibility(View.VISIBLE);
			}
		});
	}
	
	@Override
	protected void initListeners() {
		exitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The close event is logged only here; the share and copy paths log a click event
				// instead.
				finish();
				//退出分享页面
				EventTracker.onShareClose(ContentShareActivity.this);
			}
		});
		shardGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Ignores positions at or past the tile count.
				if(shardAdapter != null && shardAdapter.getCount() > position ){
					ShardEntity shardEntity = shardAdapter.getItem(position);
					// A marked tile stays inert for the rest of this screen unless resetShardState
					// clears its flag.
					if(shardEntity.isClick()){//已经点击过则不处理
						return;
					}
					// Copying needs no network, so it is the only tile that works offline, e.g. an
					// offline tap on the first tile shows the no-network toast and leaves it
					// unmarked.
					if(shardEntity.getTag() != copyLinkTag && !AppUtils.isNetworkAvailable(ContentShareActivity.this)){//复制到剪切板无需网络
						ToastUtils.showToastMessage(getString(R.string.str_share_not_network));
						return;
					}
					// Every share branch follows one pattern: mark the tile clicked, log its own
					// event name, then call startShare; only the event name differs.
					if(shardEntity.getTag() == wechatTag){
						shardEntity.setIsClick(true);
						EventTracker.onShareClick(ContentShareActivity.this, "wechat");
						startShare();
					}else if(shardEntity.getTag() == wechatMomentsTag){
						shardEntity.setIsClick(true);
						EventTracker.onShareClick(ContentShareActivity.this, "wechatmoments");
						startShare();
					}else if(shardEntity.getTag() == qzoneTag){
						shardEntity.setIsClick(true);
						EventTracker.onShareClick(ContentShareActivity.this, "qzone");
						startShare();
					}else if(shardEntity.getTag() == qqTag){
						shardEntity.setIsClick(true);
						EventTracker.onShareClick(ContentShareActivity.this, "qq");
						startShare();
					}else if(shardEntity.getTag() == weiboTag){
						shardEntity.setIsClick(true);
						EventTracker.onShareClick(ContentShareActivity.this, "sinaweibo");
						startShare();
					}else if(shardEntity.getTag() == copyLinkTag){
						// Copies the link alone, not the content text that startShare sends with
						// it.
						copyShareText(CommonUtils.safeString(shareUrl));
						EventTracker.onShareClick(ContentShareActivity.this, "copy_link");
					}else if(shardEntity.getTag() == facebookTag){
						shardEntity.setIsClick(true);
						EventTracker.onShareClick(ContentShareActivity.this, "facebook");
						startShare();
					}
				}
			}
		});
	}
}
