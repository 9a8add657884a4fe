/*
 * Collects feedback text, a contact, the device model and optional pictures, then submits them.
 * Picture paths arrive as a "files" list in a new intent after the picture area opens the image
 * list screen. On submit without pictures, the opinion is sent at once. With pictures, an upload
 * URL is requested first. Handler message 0 then starts the picture upload, and message 1, sent
 * when the upload ends, submits the opinion with the URLs gathered so far. uploadedUrls is shared
 * by this chain and is cleared on each submit and when the loading dialog is cancelled; cancelling
 * also cancels both in-flight requests.
 */
package com.soltetia.cartoon.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.bean.OpinionBean;
import com.soltetia.cartoon.bean.UpLoadUrlBean;
import com.soltetia.cartoon.common.dialog.LoadingDialog;
import com.soltetia.cartoon.common.utils.BitmapUtils2;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.brinotor.http.HttpRequest;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：反馈页面
 */
public class FeedbackActivity extends BaseActivity{
	/**
	 * Filled from the raw response's "isSuccess" before onSuccess runs. Only the value 1 counts as
	 * success.
	 */
	private int submitResult=0;
	/**
	 * Holds the relative URLs returned by the picture upload, which submitOpinion sends along with
	 * the text.
	 */
	private List<String> uploadedUrls = new ArrayList<>();
	private LoadingDialog loadingDialog;
	/**
	 * Stays null until an intent carries a "files" list.
	 */
	private ArrayList<String> files;
	private FeedbackHandler feedbackHandler;
	private String deviceModel;
	private Matrix matrix=new Matrix();
	/**
	 * Kept so that cancelling the loading dialog can cancel whichever request is running.
	 */
	private HttpRequest uploadRequest,submitRequest;
	//返回按钮
	private ImageView backButton;
	private ListView settingsList;
	private TextView submitText,titleText,picCountText;
	private EditText contentInput,contactInput;
	private RelativeLayout picContainer;
	/**
	 * Routes the upload chain back to the activity through a weak reference. What 0 carries the
	 * upload URL and image paths and starts the upload. What 1 submits the opinion.
	 */
	private static class FeedbackHandler extends Handler {
		WeakReference<FeedbackActivity> activityRef;
		FeedbackActivity activity;
		
		FeedbackHandler(FeedbackActivity activity){
			activityRef = new WeakReference<>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			// If the activity is gone, the message is dropped after a "Time Out" toast.
			if(activityRef.get()==null){
				ToastUtils.showAppTypedToast("Time Out", ToastUtils.ToastPersonType.NONE);
				return;
			}
			activity = activityRef.get();
			String url;
			switch(msg.what){
			case 0:
				url=CommonUtils.safeString(msg.getData().get("uploadUrl"));
				ArrayList<String> uris = msg.getData().getStringArrayList("uris");
				activity.uploadImageFiles(uris, url);
				break;
			case 1://图片上传结束
				// When no picture URL came back, an error string is appended to the typed content.
				// The feedback is still sent, and the text records that the pictures failed.
				if(CommonUtils.isEmptyList(activity.uploadedUrls)){
					activity.contentInput.getText().append(activity.getString(R.string.str_image_upload_error));
				}
				activity.submitOpinion(activity.uploadedUrls, activity.contentInput.getText().
                        toString(), activity.contactInput.getText().toString(), 0, CommonUtils.safeString(activity.deviceModel));
				break;
			default:
				break;
			}
		}
	}
	@Override
	protected int getContentLayout() { return R.layout.activity_feedback; }

	@Override
	protected void initViews() {
		settingsList = findViewById(R.id.lv_setting);
		submitText = findViewById(R.id.tv_right);
		backButton = findViewById(R.id.iv_left);
		titleText = findViewById(R.id.tv_title);
		picContainer=findViewById(R.id.fl_pic);
		picCountText=findViewById(R.id.tv_pic_count);
		submitText.setVisibility(View.VISIBLE);
		submitText.setText(getString(R.string.str_submit));
		submitText.setTextColor(Color.GRAY);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText(getString(R.string.str_feedback_title));
		backButton.setImageResource(R.mipmap.icon_black_back);
		contentInput=findViewById(R.id.et_content);
		contactInput=findViewById(R.id.et_contact_content);
		deviceModel=Build.MODEL;
		feedbackHandler=new FeedbackHandler(this);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		
	}

	/**
	 * setIntent is needed because loadSelectedFiles reads getIntent(), which would otherwise still
	 * return the first intent.
	 */
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		setIntent(intent);
		loadSelectedFiles();
	}
	
	/**
	 * With no extras, nothing changes. A non-empty "files" list marks the picture area selected
	 * and shows the count. An empty or missing list clears both, but only a present list replaces
	 * the files field.
	 */
	private void loadSelectedFiles(){
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			if(bundle.getStringArrayList("files") != null){
				files=bundle.getStringArrayList("files");
				if(!CommonUtils.isEmptyList(files)){
					picContainer.setSelected(true);
					picCountText.setVisibility(View.VISIBLE);
					picCountText.setText(""+files.size());
				}else{
					picContainer.setSelected(false);
					picCountText.setVisibility(View.GONE);
				}
			}else{
				picContainer.setSelected(false);
				picCountText.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Only bitmaps wider than 440 pixels are shrunk, to 440 wide with the aspect kept. Narrower
	 * ones come back as the same object. Example: 1100x800 gives h = 800*440/1100 = 320 and both
	 * scale factors 0.4, producing 440x320.
	 */
	public Bitmap scaleBitmap(Bitmap bitmap){
		if(bitmap==null){
			return null;
		}
		if(matrix!=null){
			matrix.reset();
		}else{
			matrix=new Matrix();
		}
		float sourceW=bitmap.getWidth(),sourceH=bitmap.getHeight();
		float w=0,h=0;
		if(sourceW>440){
			w=440;
			h=sourceH*w/sourceW;
			float scaleW=w/sourceW;
			// The height is truncated before dividing. For a 1000x333 source, h is 146.52, so
			// scaleH is 146/333 ≈ 0.4384 while scaleW is 0.44.
			float scaleH=(int)h/sourceH;
			matrix.postScale(scaleW, scaleH);
			bitmap=Bitmap.createBitmap(bitmap, 0, 0, (int)sourceW, (int)sourceH, matrix, true);
		}

		return bitmap;
	}
	
	/**
	 * The isRecycled check lets callers recycle the same bitmap twice without harm.
	 */
	public void recycleBitmap(Bitmap bitmap){
		if(bitmap!=null&&!bitmap.isRecycled()){
			bitmap.recycle();
		}
	}
	
	@Override
	protected void initListeners() {
		loadingDialog=new LoadingDialog(this);
		backButton.setOnClickListener(createClickListener());
		picContainer.setOnClickListener(createClickListener());
		// Submit is clickable only while the content is non-empty. The listener is attached or
		// removed, and the text turned black or gray, after each edit.
		contentInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				if(contentInput.getText().length()>0){
					submitText.setOnClickListener(createClickListener());
					submitText.setTextColor(Color.BLACK);
				}else{
					submitText.setOnClickListener(null);
					submitText.setTextColor(Color.GRAY);
				}
			}
		});
		if(loadingDialog!=null){
			loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if(!CommonUtils.isEmptyList(uploadedUrls)){
						uploadedUrls.clear();
					}
					if(uploadRequest!=null){
						uploadRequest.cancel();
					}
					if(submitRequest!=null){
						submitRequest.cancel();
					}
					LogUtils.log("=============取消反馈=============");
				}
			});
		}
	}
	
	/**
	 * On success, hands the upload URL and paths to the handler as what 0. On errors it logs and
	 * sends what 1, so the feedback goes without its pictures.
	 */
	private void requestUploadUrl(int type,final ArrayList<String> imageURIs){
		// On success the upload URL and the paths go to the handler as message 0. On errors the
		// error is logged and message 1 is sent, so the feedback goes without its pictures.
		ComicApi.getUploadUrl(type,new MHRCallbackListener<HashMap<String,Object>>() {
			@Override
			public void onSuccess(HashMap<String,Object> hashMap) {
				if(hashMap!=null){
					Message msg = new Message();
					msg.what=0;
					Bundle bundle=new Bundle();
					bundle.putString("uploadUrl", CommonUtils.safeString(hashMap.get("uploadUrl").toString()));
					// The paths travel in the bundle because the handler, not this callback, calls
					// uploadImageFiles.
					bundle.putStringArrayList("uris", imageURIs);
					msg.setData(bundle);
					feedbackHandler.sendMessage(msg);
				}
			}
			@Override
			public void onCustomException(String code, String message) {
				LogUtils.log(CommonUtils.safeString(message));
				feedbackHandler.sendEmptyMessage(1);
			}
			@Override
			public void onFailure(HttpException e) {
				if(e!=null)
					LogUtils.log(CommonUtils.safeString(e.getErrorMessage()));
				feedbackHandler.sendEmptyMessage(1);
			}
		});
	}
	
	/**
	 * Uploads the pictures to the given URL. Each returned relative URL is added to uploadedUrls.
	 * onOver then sends message 1 to the handler so the opinion is submitted.
	 */
	private void uploadImageFiles(final ArrayList<String> imageURIs,final String uploadUrl){
	    uploadRequest=ComicApi.fetchWithReferer(uploadUrl,new MHRCallbackListener<UpLoadUrlBean>() {
          
          @Override
          public Map<String, Object> onAsyncPreParams() {
              Map<String,Object> params=super.onAsyncPreParams();
              for(int i=0;i<imageURIs.size();i++){
                  Bitmap bitmap=BitmapFactory.decodeFile(imageURIs.get(i));
                  if(bitmap!=null){
                      Bitmap scaled=scaleBitmap(bitmap);
                      if(scaled!=null){
                          Bitmap compressed=BitmapUtils2.compressBitmap(scaled, 500*1024, "");
                          // The scaled bitmap is recycled right after compression. When
                          // scaleBitmap returned the original, the later recycle of bitmap is
                          // skipped by the isRecycled check.
                          recycleBitmap(scaled);
                          if(compressed!=null){
                              InputStream is=BitmapUtils2.toInputStream(compressed, 100);
                              recycleBitmap(compressed);
                              if(is!=null){
                                  params.put(""+i, is);
                                  try {
                                      is.close();
                                  } catch (IOException e) {
                                      e.printStackTrace();
                                  }
                              }
                          }
                      }else{
                          LogUtils.log("==========图片资源不存在============");
                      }
                      recycleBitmap(bitmap);
                  }
              }
              
              return params;
          }

          @Override
          public void onCancelled() {
              LogUtils.log("==========反馈图片上传被取消============");
          }

          @Override
	        public void onCustomException(String code, String message) {
	      		// Errors only dismiss the dialog and log. Submitting is left to onOver.
	      		if(loadingDialog!=null&&loadingDialog.isShowing())
	      			loadingDialog.dismiss();
	      		LogUtils.log(CommonUtils.safeString(message));
	      	}

            @Override
            public void onSuccess(UpLoadUrlBean upLoadUrlBean) {
                if(upLoadUrlBean!=null&&!CommonUtils.isEmptyList(upLoadUrlBean.getRelativeUrl())){
                    for(String url:upLoadUrlBean.getRelativeUrl()){
                        uploadedUrls.add(CommonUtils.safeString(url));
                    }
                }
            }

            @Override
	        public void onFailure(HttpException e) {
	      		if(e!=null){
                if(loadingDialog!=null&&loadingDialog.isShowing())
                    loadingDialog.dismiss();
                LogUtils.log(CommonUtils.safeString(e.getErrorMessage()));
            	}
          }

          @Override
	        public void onOver() {
	        	// Sending message 1 here, rather than in onSuccess, makes the submit step follow
	        	// the upload whatever its outcome.
	        	super.onOver();
	        	Message msg = new Message();
	        	msg.what=1;
	        	feedbackHandler.sendMessage(msg);
	        }
        });
	}
	
	private void submitOpinion(List<String> picUrls, String content,
			String contactInformation, int type, String system) {
	   submitRequest=ComicApi.submitOpinion(picUrls, content, contactInformation, type, system,new MHRCallbackListener<OpinionBean>() {
		
		@Override
		public void onAsyncPreOriginal(String original) {
			// The raw response is parsed separately because the success flag is read from
			// "isSuccess", not from the OpinionBean.
			JSONObject jsonObject=JSON.parseObject(original);
			submitResult=jsonObject.getInteger("isSuccess");
		}
		@Override
		public void onSuccess(OpinionBean result) {
			
			// On success both inputs are cleared and the screen closes. Any other value keeps the
			// screen open, dismisses the dialog and shows an error toast.
			if(submitResult==1){
	        	ToastUtils.showAppTypedToast( getString(R.string.str_feedback_success), ToastUtils.ToastPersonType.SUCCEED);
	        	contentInput.setText("");
	        	contactInput.setText("");
	        	finish();
	        }else{
	        	if(loadingDialog!=null&&loadingDialog.isShowing())
	        		loadingDialog.dismiss();
	        	ToastUtils.showAppTypedToast( getString(R.string.str_feedback_error), ToastUtils.ToastPersonType.FAILURE);
	        }
		}
		@Override
		public void onCustomException(String code, String message) {
			if(loadingDialog!=null&&loadingDialog.isShowing())
				loadingDialog.dismiss();
			ToastUtils.showAppTypedToast( CommonUtils.safeString(message), ToastUtils.ToastPersonType.FAILURE);
	      	}
		@Override
		public void onFailure(HttpException e) {
			if(loadingDialog!=null&&loadingDialog.isShowing())
				loadingDialog.dismiss();
	      		if(e!=null){
                ToastUtils.showAppTypedToast( CommonUtils.safeString(CommonUtils.safeString(e.getErrorMessage())), ToastUtils.ToastPersonType.FAILURE);
            	}
          }
      });
	}
	
	private View.OnClickListener createClickListener(){
		return new View.OnClickListener() {
            public void onClick(View v) {
                switch(v.getId()){
                case R.id.iv_left:
                	FeedbackActivity.this.finish();
                	break;
                case R.id.tv_right:
			        // URLs from any earlier attempt are cleared so they are not sent again.
			        uploadedUrls.clear();
                	if(loadingDialog!=null){
                		loadingDialog.show();
                		loadingDialog.setMessage(CommonUtils.safeString(getString(R.string.str_send_opinion_ing)));
                	}
                	if(!CommonUtils.isEmptyList(files)){
                		// Type 2 is passed to the upload-URL request, while the opinion itself is
                		// always submitted with type 0.
                		requestUploadUrl(2, files);
                	}else{
                		submitOpinion(uploadedUrls, contentInput.getText().
                                toString(), contactInput.getText().toString(), 0, CommonUtils.safeString(deviceModel));
                	}
                	break;
                case R.id.fl_pic:
                	Intent intent=new Intent(FeedbackActivity.this,ImageFileListActivity.class);
                	// The image list screen is opened with intentType 100. onNewIntent reads the
                	// "files" list that comes back.
                	intent.putExtra("intentType", 100);
                	startActivity(intent);
                	break;
                default:
                	break;
                }
            }
        };
	}
}
