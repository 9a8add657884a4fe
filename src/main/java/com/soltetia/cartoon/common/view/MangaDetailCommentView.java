/*
 * Shows a manga's comment list with an input bar for posting new comments and replies, an emoji
 * panel and ad rows mixed into the list. isReady starts loadHotComments when the adapter is empty.
 * That request's onOver hook calls loadComments for the first page of regular comments, and later
 * pages are keyed by the commentId of the last row, fetched when the list reaches bottom or on
 * footer retry. The send listener picks a reply or a new comment by the input's reply tag and
 * calls sendReply or sendComment. Success on either clears the input and reloads from the hot
 * comments. The send label's text doubles as the in-flight flag.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltetia.cartoon.activities.CircleContentsActivity;
import com.soltetia.cartoon.activities.DetailActivity;
import com.soltetia.cartoon.adapter.BaseListAdapter;
import com.soltetia.cartoon.adapter.MangaDetailCommentAdapter;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.base.BaseCustomRlView;
import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.bean.FacialBean;
import com.soltetia.cartoon.bean.GetDetailCommentBean;
import com.soltetia.cartoon.bean.GetHotCommentBean;
import com.soltetia.cartoon.bean.SendCommentBean;
import com.soltetia.cartoon.common.dialog.LoadingDialog;
import com.soltetia.cartoon.common.factory.FacialWords;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.common.utils.RouteUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.common.view.adview.AdDescriptor;
import com.soltetia.cartoon.common.view.adview.DetailCommentAdView;
import com.soltetia.cartoon.entity.AdEntity;
import com.soltetia.cartoon.entity.GetDetailCommentEntity;
import com.soltetia.cartoon.entity.GetHotCommentEntity;
import com.soltetia.cartoon.entity.HotCommentEntity;
import com.soltetia.cartoon.entity.SendCommentEntity;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.save.UserSession;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import analytics.AdHelper;
import analytics.EventTracker;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *  漫画详情--漫评
 * @ClassName: MangaDetailCommentView 
 */
public class MangaDetailCommentView extends BaseCustomRlView {
	
	// Set in initView, which the super constructor calls: no initializers here, or they would
	// clear the views again once the constructor returns.
	private ImageView noCommentView;
	private MyListView listView;
	/**
	 * Holds hot rows, regular rows and ad rows in one list; this view marks them with viewType 0
	 * for a comment, 1 for the hot-section title and 2 for an ad.
	 */
	private MangaDetailCommentAdapter adapter;
	/**
	 * Inflated once in initView; only becomes a list header when isReady sees showRelateClub 1.
	 */
	private View headView;
	private RelativeLayout facialPanel; //表情面板
	private ImageView facialButton; // 表情按钮
	private EditText commentInput; //评论输入框
	private TextView sendBackground; //发送按钮背景
	private ImageView sendButton;//发送按钮
	private TextView sendText; //发送按钮文本
	private FacialView facialView; // 表情视图
	/**
	 * Stays null until setDescriptor; getDescriptor never returns this null but a fresh default
	 * instead.
	 */
	private ListItemDescriptor descriptor=null;
	
	/**
	 * Its loading state is the guard that keeps loadComments from starting a second page while one
	 * is in flight; its retry click reloads from the last row.
	 */
	private FootView footView;// FootView--加载更多

	private LoadingDialog loadingDialog;
	
	/**
	 * Set by replyTo; send only reads it while the input carries a reply tag, and resetInput
	 * clears the tag but leaves this field set.
	 */
	private HotCommentEntity replyTarget=null;
	
	/**
	 * Turns each ad into a viewType 2 row and inserts it into results in place, pairing ads and
	 * positions by index after sorting both. Position p puts the ad before the p-th original row:
	 * positions {3,1} with ads {A,B} sort to {1,3} and {B,A}. B goes to index 0, then A to
	 * 3-1+1=3, giving B,c0,c1,A,c2,c3. Nothing happens when any of the inputs is null or empty.
	 */
	private void insertAds(AdEntity ads,ArrayList<HotCommentEntity> results,boolean isHotComment) {
		if(ads==null){
			return;
		}
		if(ads.getAdIndexPosition()!=null&&ads.getAdIndexPosition().length>0&&!StringUtils.isEmptyList(ads.getAds())&&!StringUtils.isEmptyList(results)){
			int[] positions=ads.getAdIndexPosition();
			AdEntity.Ad ad=null;
			sortAdPositions(positions,ads.getAds());//排序
			int insertIndex=0;
			for (int i = 0; i < positions.length; i++) {
				// Extra positions with no matching ad are skipped.
				if(ads.getAds().size()>i){
					ad=ads.getAds().get(i);
					HotCommentEntity adBean=new HotCommentEntity();//将广告也处理成Beam
					adBean.setAd(ad);
					adBean.setViewType(2);
					adBean.setHotComment(isHotComment);
					adBean.setRefreshIfReappear(ads.getRefreshIfReappear());
					// Position 0 or below is clamped to the front; adding i counts the ads already
					// inserted ahead of this one.
					insertIndex=positions[i]-1;
					if(insertIndex<0)
						insertIndex=0;			
					insertIndex=insertIndex+(i);
					// An index at or past the current end is not appended, so that ad is dropped.
					if(insertIndex<results.size()){
						results.add(insertIndex, adBean);
					}					
				}
			}			
		}
	}
	

	/**
	 * 重置输入框
	 */
	private void resetInput(){
		// With the tag gone, the next send takes the new-comment branch, whatever replyTarget
		// holds.
		commentInput.setTag(R.id.tag_detail_comment, null);
		commentInput.setText(null);
		commentInput.setHint(context.getString(R.string.str_c_publish_topic_detail_remakes));
		facialView.setVisibility(GONE);
	}
	
	/**
	 * 加载评论
	 * @param mangaId 漫画ID
	 * @param topicId 起始评论ID
	 * @param limit   加载数
	 */
	private void loadComments(final int mangaId,final int topicId,final int limit,final int isPre){
		
        // A null footer means initView has not run; a loading footer means a page request is still
        // pending.
        if(footView==null||footView.isLoadingState()){
        	return;
        }

		footView.showLoading();
		// A topicId of 0 or below is a first-page load, so the footer stays hidden until a later
		// page is asked for.
		if (topicId <= 0) {

			footView.setVisibility(GONE);
		} else {

			footView.setVisibility(VISIBLE);
		}
		ComicApi.getComments(mangaId, topicId, limit, isPre, new MHRCallbackListener<GetDetailCommentBean>() {
			@Override
			public void onCustomException(String errorCode, String errorMessage) {

            	// Both error callbacks leave the footer offering retry and show the empty image
            	// only if the adapter has no rows at all.
            	if (footView!= null) {
            		
            		footView.showRetry();
				}
            	
            	if (adapter!=null&&adapter.getCount()<=0) {
            		
            		noCommentView.setVisibility(VISIBLE);

				}else{
				
					noCommentView.setVisibility(GONE);
				}
			}

			@Override
			public void onFailure(HttpException exception) {

            	if (footView != null) {
            		
            		footView.showRetry();
				}

            	if (adapter!=null&&adapter.getCount()<=0) {

					noCommentView.setVisibility(VISIBLE);

            	}else{
            
            		noCommentView.setVisibility(GONE);
            	}
			}

			@Override
			public void onSuccess(GetDetailCommentBean result) {
				// A non-empty page gets its ad rows merged in and is appended after the existing
				// rows; it never replaces them.
				if (null != result && !StringUtils.isEmptyList(result.getComments())) {
					GetDetailCommentEntity convertedResult = new GetDetailCommentEntity(result);
					AdEntity ads=new AdEntity(result.getCommentAd());					
				    insertAds(ads,convertedResult.getComments(),true);
					
					adapter.appendItems(convertedResult.getComments());
					
					if(footView!=null){
						
						footView.showError();
					}
                    
                    if (adapter!=null&&adapter.getCount()<=0) {

    					noCommentView.setVisibility(VISIBLE);

                	}else{

            			noCommentView.setVisibility(GONE);
                	}

					
				} else {

					// An empty or null page is treated as the end of the list, and the footer
					// stays visible to say so.
					if (footView != null) {
						
						footView.showNoMore();
						
						footView.setVisibility(VISIBLE);
					}

                    if (adapter!=null&&adapter.getCount()<=0) {
                    	
    					noCommentView.setVisibility(VISIBLE);

                	}else{

						noCommentView.setVisibility(GONE);
                	}

				}
			}
		});
	}

	/**
	 * 显示/隐藏表情面板
	 */
	private void toggleFacialPanel(){
		
		try{
			
	        // The panel and the soft keyboard are toggled against each other: if the panel is
	        // showing it is hidden and the keyboard forced up, otherwise the keyboard is hidden
	        // and the panel shown. Any failure is swallowed.
	        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
	        
	        // 显示键盘
	        if(facialView.getVisibility()==View.VISIBLE){
	        	
	        	facialButton.setImageResource(R.mipmap.icon_c_expression_normal);
	    		facialView.setVisibility(View.GONE);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);

					// 隐藏键盘
			}else{
				
					facialButton.setImageResource(R.mipmap.icon_c_expression_normal);			
		    		imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);//隐藏显示
		    		facialView.setVisibility(View.VISIBLE);
				}
       
		}catch (Exception e) {
		}
	}
	
    /**
     * Exchange-sorts positions ascending in place and swaps the ads at the same two indices, so
     * each ad keeps its position. Ads are only swapped when both indices fall inside adList, so
     * the pairing holds only for indices below its size.
     */
    private void sortAdPositions(int[] positions,ArrayList<AdEntity.Ad> adList){
			int temp=0;
			AdEntity.Ad ad=null;
			for (int i = 0; i < positions.length; i++) {
					for (int j = i+1; j < positions.length; j++) {
							if(positions[i]>positions[j]){
									temp=positions[i];
									positions[i]=positions[j];
									positions[j]=temp;
									if(i<adList.size()&&j<adList.size()){
										ad=adList.get(i);
										adList.set(i,adList.get(j));
										adList.set(j, ad);
									}																			
							}
					}			
		      }
	}	
	
    /**
     * 关闭输入法
     */
    public void hideKeyboard(EditText editText) {
        // Exceptions from the input-method lookup or call are swallowed, so this does nothing
        // where no service is available.
        try {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    /**
     * 打开输入键盘
     */
    public void showKeyboard(EditText editText) {
        try {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        } catch (Exception e) {
        }
    }
	
	
	/**
	 * 回复
	 * @param replyPosition 回复位置
	 */
	public void replyTo(final HotCommentEntity item,int replyPosition){
			// A null item skips the reply setup but still raises the keyboard and logs the click.
			if(item!=null){
				
				replyTarget = item;

                commentInput.setFocusable(true);
                commentInput.setFocusableInTouchMode(true);
                commentInput.requestFocus();
				// The reply tag holds the target's user name, and the send listener reads it to
				// choose sendReply. With no user name the tag is cleared, so the text is posted as
				// a new comment even though replyTarget was set.
				if(!StringUtils.isEmpty(item.getUserName())){
                    commentInput.setText(null);
                    commentInput.setHint(this.getResources().getString(
							R.string.str_reply) + ":" + item.getUserName());
                    commentInput.setTag(R.id.tag_detail_comment, item.getUserName());
				}else{
					
                    commentInput.setHint(context.getString(R.string.str_c_publish_topic_detail_remakes));
                    commentInput.setTag(R.id.tag_detail_comment, null);
				}
				
			}
			
      ((BaseActivity)context).showKeyboard(commentInput);

      EventTracker.onReplyClick(context);
	}
	
	
	/**
	 * 构造一个含有头部的ListView
	 * 
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void initView(Context context) {
		 
		// Runs from the super constructor, before this class's constructors finish; every view
		// field is assigned here and nowhere else.
		noCommentView=(ImageView) findViewById(R.id.iv_no_comment);
		noCommentView.setVisibility(VISIBLE);
		listView = (MyListView) findViewById(R.id.listview);
		headView = LayoutInflater.from(context).inflate(
				R.layout.headview_md_coment, null);
		facialPanel=(RelativeLayout) findViewById(R.id.rl_facial);
		facialButton=(ImageView) findViewById(R.id.iv_facial);
		sendBackground=(TextView) findViewById(R.id.tv_send_bg);
		commentInput=(EditText) findViewById(R.id.et_send);
		sendButton=(ImageView) findViewById(R.id.iv_send);
		sendText=(TextView) findViewById(R.id.tv_send);
		facialView=(FacialView) findViewById(R.id.fv_facial);
		// The emoji descriptor is filled before isReady so the panel has its items when first
		// shown.
		FacialWords.populateEmojis(facialView.getDescriptor());
		facialView.isReady();
		footView=new FootView(context);
		
		listView.addFooterView(footView);				
		adapter=new MangaDetailCommentAdapter();
		listView.setAdapter(adapter);
		// Called by the adapter after its data changes; lowers the activity's comment count by one
		// when hosted in DetailActivity, then reloads everything from the hot comments.
		adapter.setListener(new MangaDetailCommentAdapter.OnDataChangedListener() {
			
			@Override
			public void onDataChanged() {
				if (context instanceof DetailActivity) {
					
					((DetailActivity)context).updateCommentCount(-1);
				}
				
				refreshComments();
			}
		});
		
		if (context instanceof BaseActivity) {
			
			adapter.setActivity((BaseActivity)context);
		}
		
		/**
		 * list点击
		 */
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Starts as the list position and is shifted down by one when a header was added,
				// so it can index the adapter.
				int itemIndex = position;

				// A showRelateClub of 1 means isReady added the header view. Position 0 is then
				// the header, and every adapter index is one less than the list position.
				if (getDescriptor().getShowRelateClub() == 1) {

					if (position == 0) {
						// 查看圈子内容
						if (!StringUtils.isEmpty(getDescriptor()
								.getRelateClubId())) {
							Intent subIntent = new Intent(context,
									CircleContentsActivity.class);
							// The relateClubId is passed as the club id. Without it, a header
							// click does nothing.
							subIntent.putExtra("clubId", getDescriptor().getRelateClubId());
							context.startActivity(subIntent);
						}
						return;
					} else
						itemIndex = position - 1;
				}

				HotCommentEntity item = adapter.getItem(itemIndex);
				
				if (item != null) {
					
					// Title rows take no action. Ad rows are handled only when the clicked view is
					// a DetailCommentAdView with a current ad, and any other row opens a reply.
					if (item.getViewType()== 1) {
						// 标题行不处理
					}else  if (item.getViewType() == 2){
						
						if(view instanceof DetailCommentAdView){
							AdDescriptor dsp=((DetailCommentAdView)view).getDescriptor();
							AdEntity.Ad.Ads ads = dsp.getCurrentAd();
							if(ads==null){
								return;
							}
							// Integrated ads only report the click with the platform pid. Ads with
							// isIntergrated 0 also route, but only when the vendor is 1 and ad
							// item data is present.
							if(ads.getIsIntergrated()==1){
								if(dsp.isHotComment()){									
									AdHelper.onHotCommentAdClick(context, AdHelper.getPlatformPid(AdHelper.getPlatformAds(dsp.getAd())), itemIndex, "manyPlatformAd", "api");
								}else{
									AdHelper.onCommentAdClick(context, AdHelper.getPlatformPid(AdHelper.getPlatformAds(dsp.getAd())), itemIndex, "manyPlatformAd", "api");
								}
							}else if(ads.getIsIntergrated()==0){
								if(ads.getVendor()==1&&ads.getGetAditem()!=null){
									if(dsp.isHotComment()){
										// The source label passed to routing separates hot-section
										// ads from regular ones and carries the adapter index.
										RouteUtils.routeTo(context, ads.getAdId()+"", ads.getGetAditem().getAdRouteUrl(),ads.getGetAditem().getAdRouteParams(),
												"mangaDetailHotComments-"+itemIndex, ads.getVendorName());
										AdHelper.onHotCommentAdClick(context, ads.getVendorPid(), itemIndex, ads.getGetAditem().getAdTitle(), StringUtils.nullToEmpty(ads.getVendorName()));
									}else{
										RouteUtils.routeTo(context, ads.getAdId()+"", ads.getGetAditem().getAdRouteUrl(),ads.getGetAditem().getAdRouteParams(),
												"mangaDetailComments-"+itemIndex, ads.getVendorName());
										AdHelper.onCommentAdClick(context, ads.getVendorPid(), itemIndex, ads.getGetAditem().getAdTitle(), StringUtils.nullToEmpty(ads.getVendorName()));
									}									
								}						
							}																
						}								
					} else {
						 replyTo(adapter.getItem(itemIndex),itemIndex);
					}
				}
			}
		});
		
		
		// Send and emoji buttons share one listener; it branches on the clicked view's id.
		sendButton.setOnClickListener(createSendClickListener());
		
		loadingDialog=new LoadingDialog(context);
		loadingDialog.setMessage(StringUtils.nullToEmpty(context.getString(R.string.str_send_ing)));

		footView.setFootClickCallback(new FootView.OnFootClickListener() {
			
			@Override
			public void onRetryClick() {
				// Retry does nothing while the adapter is empty.
				if (adapter != null&&!StringUtils.isEmptyList(adapter.getItems())) {
					
					if (adapter.getItems().size()<= 0) {

						isReady();

					} 
					else {
						
						// If the last row is still a hot-section row, no regular page has arrived
						// yet, so retry asks for the first page. Otherwise it continues after the
						// last row's commentId; a commentId of 0 or less does nothing.
						HotCommentEntity bean=adapter.getItem(adapter.getCount()-1);
						
						if(bean.isHotComment()){
							
							loadComments(getDescriptor().getMangaId(),0,20,0);
						}else{
							
							int topicId=bean.getCommentId();
							if (topicId > 0) {
								
								loadComments(getDescriptor().getMangaId(),topicId,20, 0);
							}
						}						
					}
				}
			}
		});
		
		// Fires when the list nears its end; only a regular last row with a positive commentId
		// leads to a 20-row page after it. While the hot section is last, the footer's retry is
		// the only path to the first regular page.
		adapter.setBottomListener(new BaseListAdapter.OnBottomReachedListener() {
			
			@Override
			public void onReached(int index) {
				if (adapter.getItems().size() <= 0) {

					return;
				}
				
				HotCommentEntity bean=adapter.getItem(adapter.getCount()-1);
				if(!bean.isHotComment()){
					
					int topicId=bean.getCommentId();
					if (topicId> 0) {

						loadComments(getDescriptor().getMangaId(), topicId, 20, 0);
					}
				}
			}
		});	
		
		facialButton.setOnClickListener(createSendClickListener());
		
		facialView.getDescriptor().setFacialListener(new FacialView.OnFacialItemClickListener() {
			
			@Override
			public void onFacialSelected(FacialBean bean) {
				
				// Inserts at the cursor's selection start, so the emoji lands where the user is
				// typing.
				Editable editable=commentInput.getText();
				int index=commentInput.getSelectionStart();
				if(bean.isPic()){
					// A picture emoji goes in as the text "[name]" with one ImageSpan over all of
					// it, so the field shows the image while its string, which is what send reads,
					// still holds the bracketed name.
					String text="["+bean.getName()+"]";
					SpannableStringBuilder sb=new SpannableStringBuilder(text);
					Drawable drawable=getResources().getDrawable(bean.getId());
					// The drawable is bounded to 50 by 50 pixels whatever its own size.
					drawable.setBounds(0, 0, 50, 50);
					ImageSpan span=new ImageSpan(drawable);
					sb.setSpan(span, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					editable.insert(index, sb);
				}else{
					editable.insert(index, bean.getName());
				}
				
			}
		});
		
		try {		
			
			listView.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
					 // Any touch on the list closes the emoji panel and hides the keyboard from
					 // the focused view, or from the input if nothing has focus.
					 boolean isHide=false;
					     try{
					    	 
							 facialView.setVisibility(View.GONE);	
							   InputMethodManager imm=(InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
							   if(((BaseActivity)context).getCurrentFocus()!=null){
								   isHide=imm.hideSoftInputFromWindow(((BaseActivity)context).getCurrentFocus().getWindowToken(), 0);//隐藏显示
							   
							   }else{
								   isHide=imm.hideSoftInputFromWindow(
								   			commentInput.getWindowToken(), 0);// 隐藏
							   }
					     }catch(Exception e){
					     }
						// Returning true when the keyboard was actually hidden consumes that
						// touch, so the list doesn't scroll or click on it; otherwise the touch
						// passes through.
						return isHide;
					
				}
			});
			
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * 	构造函数
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public MangaDetailCommentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * 	构造函数
	 * @param context
	 * @param attrs
	 */
	public MangaDetailCommentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	

	@Override
	public ListItemDescriptor getDescriptor() {
		// The fallback object is made fresh on each call and never stored, so settings made on it
		// are lost and reads see its defaults.
		return descriptor!=null?descriptor:new ListItemDescriptor();
	}

	/**
	 * 构造函数
	 * @param context
	 */
	public MangaDetailCommentView(Context context) {
		super(context);
		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.view_md_tabview3;
	}

	@Override
	public boolean isReady() {
				
		// Each call with showRelateClub 1 adds the header view again.
		if (getDescriptor().getShowRelateClub()==1) 
			listView.addHeaderView(headView);
		
		// Loading only on an empty adapter means a repeat call does not reload data that is
		// already shown.
		if(adapter.getCount()==0){
			
			 loadHotComments(getDescriptor().getMangaId(),UserSession.getUserId());
		}
		
		// Hands the descriptor's callback to the list as its top listener on every call.
		listView.setmIOnTopListener(getDescriptor().getCallback());
			
		return false;
	}

	@Override
	public void setDescriptor(BaseMarker descriptor) {
		this.descriptor=(ListItemDescriptor) descriptor;
	}
	
	public void setScrollViewCanScrolling(boolean canScroll) {
	
		if (listView!=null) {
			
			listView.setCanScroll(canScroll);
		}
	}
	
    private OnClickListener createSendClickListener(){
    	
    	return new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.iv_send://发布
					// While the label reads the sending text a request is in flight and the click
					// is ignored; every callback of sendComment and sendReply puts the normal
					// label back.
					if(!sendText.getText().toString().equals(StringUtils.nullToEmpty(context.getString(R.string.str_d_send_ing)))){//发送中--不执行
						if(StringUtils.isEmpty(commentInput.getText().toString())){
							ToastUtils.showAppTypedToast(MangaDetailCommentView.this.getResources().getString(
									R.string.str_send_post_content_error),
									ToastUtils.ToastPersonType.NONE);
							
						}else{
						final String contentCommon=commentInput.getText().toString();
						sendText.setText(context.getString(R.string.str_d_send_ing));
						((BaseActivity)context).showCircularProgress();
						((BaseActivity)context).hideKeyboard(commentInput); //隐藏键盘
						// A non-null reply tag picks the reply branch; sendReply is only called
						// when replyTarget is also set, otherwise the click posts nothing.
						if (commentInput.getTag(R.id.tag_detail_comment)!= null) {//回复
							String content=contentCommon;
							if(commentInput.getTag(R.id.tag_detail_at)!=null){
								// Each key of the mention map that appears in the text is replaced
								// by its mapped value before sending; with key "@A" and value "B",
								// "@A hi" is sent as "B hi".
								HashMap<String, String> tags = (HashMap<String, String>)commentInput.getTag(R.id.tag_detail_at);                        
								for(Object key:tags.keySet().toArray()){  
			                                          
							                    content = content.replace(key.toString(), tags.get(key)); 
					            }
							}
                           if (adapter != null&&replyTarget!=null) {
                          	
                           	    // A user id value of -1 sends under the display name; otherwise
                           	    // the nickname is used, falling back to the user name when the
                           	    // nickname is empty.
                           	    if(UserSession.getUserIdValue()==-1){
 	                          	   
                          	    	sendReply(getDescriptor().getMangaId(),replyTarget.getTopicId(),replyTarget.getCommentId(),StringUtils.nullToEmpty(UserSession.getDisplayName()),replyTarget.getUserId(),replyTarget.getUserName(),content);
                           	    	
                           	    }else{
 	                          	   
                           	    	if(StringUtils.isEmpty(UserSession.getNickName())){
 	                          		 
                           	    		sendReply(getDescriptor().getMangaId(),replyTarget.getTopicId(),replyTarget.getCommentId(),StringUtils.nullToEmpty(UserSession.getUserName()),replyTarget.getUserId(),replyTarget.getUserName(),content);
                           	    	}else{
                           	    		
                           	    		sendReply(getDescriptor().getMangaId(),replyTarget.getTopicId(),replyTarget.getCommentId(),StringUtils.nullToEmpty(UserSession.getNickName()),replyTarget.getUserId(),replyTarget.getUserName(),content);
                           	    	}
                           	    }
                           }
                           
                       }else{//非回复
                    	   
                           	 String content=contentCommon;
     						if(commentInput.getTag(R.id.tag_detail_at)!=null){  
     						    //找到所有需要替换的内容  
     							HashMap<String, String> tags = (HashMap<String, String>)commentInput.getTag(R.id.tag_detail_at);                          
     						           
     							for(Object key:tags.keySet().toArray()){  
     						                                          
     						                    content = content.replace(key.toString(), tags.get(key)); 
     						            }
     						}
                       	   
                       	    // Uses the same name choice as the reply branch.
                       	    if(UserSession.getUserIdValue()==-1){
	                          	   
                       	    	sendComment(getDescriptor().getMangaId(),StringUtils.nullToEmpty(UserSession.getDisplayName()),content);
                       	    	
	                        }else{
	                           
	                        	if(StringUtils.isEmpty(UserSession.getNickName())){
	                          		 
	                        		sendComment(getDescriptor().getMangaId(),StringUtils.nullToEmpty(UserSession.getUserName()),content);
	                        	}else{
	                        		
	                        		sendComment(getDescriptor().getMangaId(),StringUtils.nullToEmpty(UserSession.getNickName()),content);
	                        	}
	                       }
                      }
						}
      				}
					// Logged on every click of the send button, including empty input and ignored
					// clicks.
					EventTracker.onSendClick(context);
					break;
				case R.id.iv_facial://表情
					toggleFacialPanel();
					EventTracker.onFacialClick(context);
					break;				
				default:
					break;
				}
				
			}
		};
	}
    
    /**
     * 加载热门评论
     * @param mangaId 漫画ID
     */
    private void loadHotComments(final int mangaId,final int userId){
    	// A mangaId of -1 loads nothing; regular comments are only loaded through this method's
    	// onOver.
    	if(mangaId==-1)
    		return;
    	ComicApi.getHotComment(mangaId, userId, new MHRCallbackListener<GetHotCommentBean>() {

			@Override
			public void onCustomException(String errorCode,
					String errorMessage) {
			
			}

			@Override
			public void onFailure(HttpException exception) {
				
			}

			@Override
			public void onOver() {
				// Chains the first regular page after the hot request ends, so regular rows are
				// appended after whatever the hot result left in the adapter.
				loadComments(mangaId,0,20,0);
			}

			@Override
			public void onSuccess(GetHotCommentBean result) {
				if(result!=null){
					// An empty hot list clears the adapter, so a reload starts from nothing before
					// the regular page is appended.
					if (StringUtils.isEmptyList(result.getComments())) {
	                       if(adapter!=null){
	                    	   adapter.clearItems();
	                       }
					}else{
						GetHotCommentEntity convertedResult = new GetHotCommentEntity(result);
						HotCommentEntity titleBean = new HotCommentEntity();
						titleBean.setHotComment(true);
						titleBean.setTitle(context.getString(R.string.str_md_hot_comment));
						titleBean.setViewType(1);
						titleBean.setHotComment(true);
						// Every hot row is flagged hot; retry and bottom loading rely on that flag
						// to tell whether regular pages have begun.
						for(HotCommentEntity bean:convertedResult.getComments()){
							bean.setHotComment(true);
							bean.setViewType(0);
						}
						AdEntity ads=new AdEntity(result.getHotcommentAd());					
						insertAds(ads,convertedResult.getComments(),true);
						// The header bean is added first, so it heads the hot section. The last
						// row of the hot section is the row given the divider line.
						convertedResult.getComments().add(0, titleBean);
						// Clearing just before appending replaces all old rows, regular ones
						// included, with the new hot section.
						adapter.clearItems();
						// The divider goes on the last hot-section row, which can be an ad row.
						convertedResult.getComments().get(convertedResult.getComments().size()-1).setShowLine(true);
						adapter.appendItems(convertedResult.getComments());
					}			
				}
			}

    	});
    }
    
    /**
     * 发布评论
     */
    private void sendComment(final int mangaId,String userName,String content){
    	// Posts a new top-level comment. Success resets the input, reloads the list from the hot
    	// comments and raises DetailActivity's count by one.
    	ComicApi.commentManga(mangaId, userName, content, new MHRCallbackListener<SendCommentBean>() {
					@Override
					public void onCustomException(String errorCode, String errorMessage) {
						if(loadingDialog!=null&&loadingDialog.isShowing()){
							loadingDialog.dismiss();
						}
						ToastUtils.showAppTypedToast(StringUtils.nullToEmpty(errorMessage),
								ToastUtils.ToastPersonType.FAILURE);
						sendText.setText(context.getString(R.string.str_d_send));
						((BaseActivity)context).hideCircularProgress();
					}

					@Override
					public void onFailure(HttpException exception) {
						// A null exception still restores the label and hides the progress, but
						// shows no toast.
						if (exception != null) {

							if(loadingDialog!=null&&loadingDialog.isShowing()){
								loadingDialog.dismiss();
							}
							ToastUtils.showAppTypedToast(StringUtils.nullToEmpty(exception.getErrorMessage()),
									ToastUtils.ToastPersonType.FAILURE);
						} 
						sendText.setText(context.getString(R.string.str_d_send));
						((BaseActivity)context).hideCircularProgress();
					}

					@Override
					public void onSuccess(SendCommentBean result) {
						((BaseActivity)context).hideCircularProgress();
						sendText.setText(context.getString(R.string.str_d_send));
						if (result != null) {
							
							SendCommentEntity convertedResult=new SendCommentEntity(result);
							if(loadingDialog!=null&&loadingDialog.isShowing()){
								loadingDialog.dismiss();
							}
							ToastUtils.showAppTypedToast(convertedResult.getMessage(),
									ToastUtils.ToastPersonType.SUCCEED);
							
			                resetInput();
			                
			                // The reload passes getUserIdValue, where isReady and refreshComments
			                // pass getUserId.
			                loadHotComments(mangaId,UserSession.getUserIdValue());

							if(context instanceof DetailActivity){

								((DetailActivity)context).updateCommentCount(1);
							}
						} else {

							LogUtils.log("result is null");
						}
					}

					@Override
					public void onAsyncPreOriginal(String responseJson) {
						LogUtils.log(responseJson);
					}

				});
    }
    
    /**
     * 回复
     * @param mangaId 漫画ID
     * @param topicId  话题ID
     */
    public void sendReply(final int mangaId,int topicId,int commentId,String userName,String userId,String toUserName,String content){
    	
		// Posts a reply under topicId and commentId to the named user. Its callbacks match
		// sendComment's, except that success leaves the activity's comment count unchanged.
		ComicApi.replyComment(mangaId, topicId, commentId, userName, userId, toUserName, content, new MHRCallbackListener<SendCommentBean>() {
				    	         
				    	          @Override
				    						public void onCustomException(String errorCode, String errorMessage) {
				    							if(loadingDialog!=null&&loadingDialog.isShowing()){
				    								loadingDialog.dismiss();
				    							}
				    							ToastUtils.showAppTypedToast(StringUtils.nullToEmpty(errorMessage),
				    									ToastUtils.ToastPersonType.FAILURE);
				    							sendText.setText(context.getString(R.string.str_d_send));
				    							((BaseActivity)context).hideCircularProgress();
				    						}

				    						@Override
				    						public void onFailure(HttpException exception) {
				    							if (exception != null) {

				    								if(loadingDialog!=null&&loadingDialog.isShowing()){
				    									loadingDialog.dismiss();
				    								}
				    								ToastUtils.showAppTypedToast(StringUtils.nullToEmpty(exception.getErrorMessage()),
				    										ToastUtils.ToastPersonType.FAILURE);
				    							} 
				    							sendText.setText(context.getString(R.string.str_d_send));
				    							((BaseActivity)context).hideCircularProgress();
				    						}

				    						@Override
				    						public void onSuccess(SendCommentBean result) {
				    							((BaseActivity)context).hideCircularProgress();
				    							sendText.setText(context.getString(R.string.str_d_send));
				    							if (result != null) {
				    								
				    								SendCommentEntity convertedResult=new SendCommentEntity(result);
  												if(loadingDialog!=null&&loadingDialog.isShowing()){
				    									loadingDialog.dismiss();
				    								}
				    								ToastUtils.showAppTypedToast(convertedResult.getMessage(),
				    										ToastUtils.ToastPersonType.SUCCEED);
				    								
								                resetInput();
								                
								                loadHotComments(mangaId,UserSession.getUserIdValue()
																	);
				    							} else {

				    								LogUtils.log("result is null");
				    							}
				    						}

				    						@Override
				    						public void onAsyncPreOriginal(String responseJson) {
				    							LogUtils.log(responseJson);
				    						}

				    					});
    }
    
    /**
     * 重新加载评论
     */
    public void refreshComments(){
    	// Goes through loadHotComments, so the hot section is rebuilt first and the first regular
    	// page follows from its onOver.
    	loadHotComments(getDescriptor().getMangaId(),UserSession.getUserId());
    }
    

}
