package com.soltetia.cartoon.activities;

import android.content.Context;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import app.api.ApiEndpoints;
import app.api.SignUtils;

import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.GetShareDetailBean;
import com.soltetia.cartoon.common.factory.DownloadNotifier;
import com.soltetia.cartoon.common.impl.IMHRGameJavascriptInterface;
import com.soltetia.cartoon.common.impl.IMHRJavascriptInterface;
import com.soltetia.cartoon.common.utils.AppUtils;
import com.soltetia.cartoon.common.utils.DeviceUtils;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.config.AppConfig;
import com.soltetia.cartoon.entity.GameDownloadEntity;
import com.soltetia.cartoon.module.download.DownloadManager2;
import com.soltetia.cartoon.module.save.GameDownloadManager;
import com.soltetia.cartoon.module.save.UserSession;
import com.brinotor.R;
import com.brinotor.http.core.RequestParams;
import com.brinotor.http.util.FastJsonTools;

import com.soltetia.cartoon.module.sync.ServerTimeUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * WebView页面
 */
public class MHRWebActivity extends BaseActivity {

	/**
	 * While backCallbackName still equals this value, back navigates WebView history instead of
	 * calling page script.
	 */
	public static final String GO_BACK_VALUE = "goBack";
	/**
	 * Links with this prefix name an activity class and are consumed in shouldOverrideUrlLoading,
	 * then opened by openClassActivity.
	 */
	public static final String CLASS_SCHEME = "class://";
	public static final String METHOD_SCHEME = "method://";
	// 应用自己的网页域名：关于我们、条款、举报页与游戏中心
	private static final String[] OWN_DOMAINS = {"pages.example", "portal.example"};

	//跳转类型：固定值
	public static final int WEB_TYPE_NONE = -1;			// 默认值
	public static final int WEB_TYPE_ABOUT_US = 0;		// 关于我们
	/**
	 * Has no case of its own in loadWebContent, so it reaches the default branch, which signs and
	 * loads webAdUrl.
	 */
	public static final int WEB_TYPE_SIMPLE = 1;   		// 直接跳转webAdUrl地址
	public static final int WEB_TYPE_WEB_URL = 2;		// 跳转webUrl地址，标题取webTitle
	public static final int WEB_TYPE_AD = 3;			// 广告界面
	public static final int WEB_TYPE_CLAUSE = 4;		// 条款
	public static final int WEB_TYPE_REPORT = 5;		// 举报
	public static final int WEB_TYPE_REPLY = 6;			// 回复消息
	public static final int WEB_TYPE_FEEDBACK = 7;		// 反馈意见
	/**
	 * Only for this type does onReceivedTitle always replace the bar title with the page's title.
	 */
	public static final int WEB_TYPE_PAGE_TITLE = 8;	// 标题取网页标题

	private WebView webView;
	private IMHRJavascriptInterface javascriptInterface;
	private String pageUrl;
	String tempImagePath = "";
	private ImageView shareIcon;

	private ImageView backIcon;
	private ImageView closeIcon;
	private TextView titleView;

	/**js回调的方法名称**/
	private String backCallbackName = GO_BACK_VALUE;

	/**
	 * Read from the intent on each loadWebContent; WEB_TYPE_NONE makes that call load nothing.
	 */
	private int webType = WEB_TYPE_NONE;

	/**
	 * Request codes for the image picker: modeFile answers the single-Uri callback, modeChooser
	 * the Uri[] one.
	 */
	private final int modeFile = 1;
	private final int modeChooser = 2;

	/**
	 * Pending pick callbacks; each is answered once in onActivityResult and then set to null.
	 */
	private ValueCallback<Uri> uploadCallback;
	private ValueCallback<Uri[]> filePathCallback;

	/**
	 * installApk resets this to false; onResume reports a failed install to the page only while it
	 * is false.
	 */
	private boolean installLaunched = false;

	@Override
	protected int getContentLayout() {
		return com.manga.mangaxan.R.layout.activity_web;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	protected void initViews() {

		closeIcon = (ImageView) findViewById(com.manga.mangaxan.R.id.iv_left2);
		// The close button stays hidden until the user has gone back at least once inside the web
		// history.
		closeIcon.setVisibility(View.INVISIBLE);
		closeIcon.setImageResource(com.manga.mangaxan.R.mipmap.icon_web_close);

		backIcon = (ImageView) findViewById(com.manga.mangaxan.R.id.iv_left);
		titleView = (TextView) findViewById(com.manga.mangaxan.R.id.tv_title);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(getString(R.string.app_name));
		backIcon.setVisibility(View.VISIBLE);
		backIcon.setImageResource(com.manga.mangaxan.R.mipmap.icon_back);

		webView = (WebView) findViewById(com.manga.mangaxan.R.id.wv_readweb);
		shareIcon = (ImageView) findViewById(com.manga.mangaxan.R.id.iv_right);
		shareIcon.setImageResource(com.manga.mangaxan.R.mipmap.btn_black_share);
		// Hidden until a page supplies share details through showShareDetail, which stores them in
		// the icon's tag.
		shareIcon.setVisibility(View.GONE);

		// The plain tag starts true and is replaced with the isOwnPage result by loadUrl and
		// onPageFinished.
		webView.setTag(true);
		webView.requestFocus();

		javascriptInterface = new IMHRJavascriptInterface(this);
		// Page script reaches the app through the names mhr and mhrapp; the game bridge also
		// receives the WebView.
		webView.addJavascriptInterface(javascriptInterface, "mhr");
		webView.addJavascriptInterface(new IMHRGameJavascriptInterface(this,webView), "mhrapp");
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		WebSettings webSettings = webView.getSettings();

		webSettings.setSupportZoom(true);

		webSettings.setBuiltInZoomControls(true);

		webSettings.setJavaScriptEnabled(true);

		webSettings.setDomStorageEnabled(true);

		webSettings.setDatabaseEnabled(true);

		webSettings.setDisplayZoomControls(false);
		// 设置缓存模式
		if (AppUtils.isNetworkAvailable(this))
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		else
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// Offline, the cache mode chosen above serves cached copies before trying the network.
		webSettings.setAllowFileAccess(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		// Loading starts only after every view and setting above is ready, since loadWebContent
		// sets the title and uses the WebView.
		loadWebContent();

	}

	/**
	 * 加载页面内容
	 */
	private void loadWebContent() {

		Intent intent = this.getIntent();
		webType = intent.getIntExtra("webType", WEB_TYPE_NONE);
		// Without a webType extra, nothing is loaded and the title keeps the app name.
		if (WEB_TYPE_NONE == webType) {
			return;
		}

		// These headers carry the user's token; loadUrl sends them only when the target host is an
		// own page.
		Map<String, String> headers = new HashMap<String, String>();

		String userAgent = ManhuarenApplication.getInstance().getUserAgentJson();
		headers.put("X-Yq-Yqci", userAgent);
		headers.put("X-Yq-Key", ""+ UserSession.getUserId());
		headers.put("Authorization", UserSession.getToken());
		// User type 0 is reported as anonymous with "1", any other type as "0".
		headers.put("yq_is_anonymous", UserSession.getUserType() == 0 ? "1" : "0");

		String request_id = StringUtils.valueOf(UUID.randomUUID());
		headers.put("x-request-id", request_id);


		//get
		RequestParams params = new RequestParams();
		params.putSignParam("gsm", "md5");
		params.putSignParam("gft", "json");
		params.putSignParam("gts", ServerTimeUtils.getTimestamp());
		params.putSignParam("gak", "your_app_key");
		params.putSignParam("gat", "");
		params.putSignParam("gui", ""+ UserSession.getUserId());
		params.putSignParam("gut", ""+ UserSession.getUserType());
		// The signature is taken from getSignSource() at this point, so every sign param must be
		// added before it; page params added in the cases below come later.
		String gsn = SignUtils.sign(params.getSignSource());
		params.putSignParam("gsn",gsn);



		// WEB_TYPE_SIMPLE and WEB_TYPE_PAGE_TITLE have no case here and go to the default branch.
		switch (webType) {
			case WEB_TYPE_NONE:
				String webAdUrl_none = intent.getStringExtra("webAdUrl");
				titleView.setText(StringUtils.valueOf(getString(R.string.app_name)));
				loadUrl(webView, webAdUrl_none, null);
				break;
			case WEB_TYPE_ABOUT_US:                    // 关于我们
				titleView.setText(StringUtils.valueOf(getString(com.manga.mangaxan.R.string.str_web_about_us)));
				params.putPageParam("k",DeviceUtils.getUniqueDeviceId());
				params.putPageParam("v", ManhuarenApplication.appVersion);
				params.putPageParam("gpakt", ManhuarenApplication.getInstance().getAppPackageName());
				// The base already contains "?", so buildSignedUrl joins with "&", giving
				// ".../gypage/?&" followed by the query string.
				String url = buildSignedUrl(params, "https://www.pages.example/gypage/?");

				loadUrl(webView, url,headers);
				LogUtils.debug("关于漫画人--->>"+url);
				break;
			case WEB_TYPE_WEB_URL:                    // URL跳转
				// An empty or missing webTitle falls back to the app name.
				titleView.setText(StringUtils.defaultIfEmpty(intent.getStringExtra("webTitle"), getString(R.string.app_name)));
				String urlWeb = buildSignedUrl(params,intent.getStringExtra("webUrl"));
				loadUrl(webView, urlWeb,headers);
				break;
			case WEB_TYPE_AD:                    // 广告页，标题取webTitle
				String webAdUrl = intent.getStringExtra("webAdUrl");
				String webTitle = intent.getStringExtra("webTitle");
				titleView.setText(StringUtils.valueOf(webTitle));
				String urlAd = buildSignedUrl(params,webAdUrl);
				loadUrl(webView, StringUtils.valueOf(urlAd),headers);
				break;
			case WEB_TYPE_CLAUSE:                    // 会员制度
				titleView.setText(com.manga.mangaxan.R.string.str_web_user_clause);
				params.putPageParam("k",DeviceUtils.getUniqueDeviceId());
				params.putPageParam("v", ManhuarenApplication.appVersion);
				params.putPageParam("gpakt", ManhuarenApplication.getInstance().getAppPackageName());
				String urlClause = buildSignedUrl(params,"https://www.pages.example/yhxzpage/?");
				loadUrl(webView, urlClause,headers);
				LogUtils.debug("会员制度--->>"+urlClause);
				break;
			case WEB_TYPE_REPORT:
				titleView.setText(StringUtils.valueOf(getString(com.manga.mangaxan.R.string.str_report)));
				//举报参数
				int uid_report = getIntent().getIntExtra("topicDetailPostNameId", -1);
				String nickName_report = "";
				if (getIntent().getStringExtra("topicDetailPostName") != null) {
					nickName_report = getIntent().getStringExtra("topicDetailPostName");
				}
				String content = "";
				if (getIntent().getStringExtra("topicDetailPostContent") != null) {
					content = getIntent().getStringExtra("topicDetailPostContent");
					if (!StringUtils.isEmpty(content)) {
						// Content longer than 22 characters becomes its first 20 plus "...": a
						// 30-character post is sent as 23 characters, while 21 or 22 characters
						// pass whole.
						if (content.length() > 22) {
							content = content.substring(0, 20) + "...";
						}
					}
				}
				// Post type and os are sent as the fixed value 1.
				int posttype = 1;
				int os = 1;
				String pid_report = "";
				if (getIntent().getStringExtra("topicDetailPostId") != null) {
					pid_report = getIntent().getStringExtra("topicDetailPostId");
				}
				params.putPageParam("uid",uid_report+"");
				params.putPageParam("nickname",nickName_report);
				params.putPageParam("content",content);
				params.putPageParam("posttype",posttype+"");
				params.putPageParam("os",os+"");
				params.putPageParam("pid",pid_report+"");
				String url_report = buildSignedUrl(params,"https://www.pages.example/report/?");
				LogUtils.debug("举报url--->>"+url_report);
				loadUrl(webView, url_report,headers);
				break;
			case WEB_TYPE_REPLY:																				// 消息回复
				titleView.setText(StringUtils.valueOf(getString(com.manga.mangaxan.R.string.str_feedback_reply)));
				String url_reply = buildSignedUrl(params, intent.getStringExtra("webAdUrl"));
				LogUtils.debug("系统消息--->>"+url_reply);
				loadUrl(webView, url_reply,headers);
				break;
			case WEB_TYPE_FEEDBACK:																				// 反馈意见
				titleView.setText(StringUtils.valueOf(getString(com.manga.mangaxan.R.string.str_setting_feedback)));
				// Only feedback pages get the device model as a page param.
				params.putPageParam("deviceModel", StringUtils.valueOf(android.os.Build.MODEL));
				String webAdUrl_feedback = intent.getStringExtra("webAdUrl");
				LogUtils.debug("意见反馈--->>"+webAdUrl_feedback);
				String url_feedback = buildSignedUrl(params,webAdUrl_feedback);
				loadUrl(webView,url_feedback, headers);
				break;
			default:
				titleView.setText(StringUtils.valueOf(getString(R.string.app_name)));
				// webAdUrl is signed here; a missing extra leaves only the "?" join done by
				// buildSignedUrl.
				String url_default = buildSignedUrl(params,intent.getStringExtra("webAdUrl"));
				loadUrl(webView, url_default,headers);
				break;

		}
	}

	@Override
	protected void initListeners() {
		shareIcon.setOnClickListener(createClickListener());
		closeIcon.setOnClickListener(createClickListener());
		backIcon.setOnClickListener(createClickListener());
		webView.setWebChromeClient(new WebChromeClient() {

			public void openChooser(ValueCallback<Uri> valueCallback) {
				openChooser(valueCallback, "");
			}

			public void openChooser(ValueCallback<Uri> valueCallback,
									String acceptType) {
				// While an earlier single-Uri pick is still pending, a new request is dropped.
				if (null != uploadCallback)
					return;
				uploadCallback = valueCallback;
				MHRWebActivity.this.openFileChooser(modeFile);

			}

			public void openChooser(ValueCallback<Uri> valueCallback,
									String acceptType, String capture) {
				openChooser(valueCallback, acceptType);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The progress indicator is hidden once loading reaches 100; onPageFinished and
				// errors also hide it.
				if (newProgress == 100) {
					hideCircularProgress();
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, final String title) {
				super.onReceivedTitle(view, title);
				if (StringUtils.isEmptyText(titleView.getText())) {
					titleView.setText(StringUtils.valueOf(title));
				}
				// Other types keep the title set in loadWebContent unless the bar is empty.
				if(webType == WEB_TYPE_PAGE_TITLE){
					titleView.setText(StringUtils.valueOf(title));
				}
			}

			@Override
			public boolean onShowFileChooser(WebView webView,
											 ValueCallback<Uri[]> filePathCallback,
											 FileChooserParams fileChooserParams) {
				// Each call replaces any pending callback; returning true tells the WebView the
				// app will answer it.
				MHRWebActivity.this.filePathCallback = filePathCallback;
				MHRWebActivity.this.openFileChooser(modeChooser);
				return true;
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
									 JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
									   String message, JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}
		});

		// Downloads are not fetched here; the URL is passed to an ACTION_VIEW intent.
		webView.setDownloadListener(new ExternalDownloadListener());

		webView.setWebViewClient(new MHRWebViewClient());

		bindBackKey();

	}

	/**
	 * Ensures the QWB/temp folder exists and deletes any earlier compress.png, then opens an image
	 * picker; mode becomes the request code that onActivityResult switches on.
	 */
	private void openFileChooser(int mode) {
		tempImagePath = Environment.getExternalStorageDirectory().getPath()
				+ "/QWB/temp";
		File dir = new File(tempImagePath);
		if (!dir.exists())
			dir.mkdirs();
		tempImagePath = tempImagePath + File.separator + "compress.png";
		File file = new File(tempImagePath);
		if (file.exists())
			file.delete();
		Intent i = new Intent();
		i.setType("image/*");
		i.setAction(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		startActivityForResult(Intent.createChooser(i, "File Chooser"), mode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Results that arrive with no pending callback are ignored.
		if (null == uploadCallback && null == filePathCallback)
			return;

		Uri result = null;
		switch (requestCode) {
			case modeFile:
				result = getChosenUri(intent);
				// On cancel the intent is null, so the single-Uri callback receives null.
				if (null != uploadCallback) {
					uploadCallback.onReceiveValue(result);
					uploadCallback = null;
				}
				break;
			case modeChooser:
				result = getChosenUri(intent);
				// A picked Uri is wrapped in a one-item array; on cancel null is passed, so the
				// WebView's file input is released either way.
				if (result != null) {
					if (null != filePathCallback) {
						filePathCallback
								.onReceiveValue(new Uri[] { result });
						filePathCallback = null;
					}

				} else {
					if (null != filePathCallback) {
						filePathCallback.onReceiveValue(null);
						filePathCallback = null;
					}
				}
				break;
			default:
				break;

		}
	}

	/**
	 * 获取选择的文件Uri
	 */
	private Uri getChosenUri(Intent data) {
		// A cancelled pick delivers no intent, so null is returned.
		if (data == null) {
			return null;
		}
		return data.getData();

	}

	private View.OnClickListener createClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// One listener type serves the back, close and share icons and is dispatched by
				// view id.
				int i = v.getId();
				if (i == com.manga.mangaxan.R.id.iv_left) {
					// If neither page script nor history consumed back, the screen closes;
					// otherwise the close icon is shown.
					if (!handleBack()) {
						finish();
					} else {
						closeIcon.setVisibility(View.VISIBLE);
					}
				} else if (i == com.manga.mangaxan.R.id.iv_left2) {
					finish();

				} else if (i == com.manga.mangaxan.R.id.iv_right) {
					// The share screen opens only after showShareDetail has put a parsed bean in
					// the tag.
					if (v.getTag() != null && v.getTag() instanceof GetShareDetailBean) {
						GetShareDetailBean shareDetailBean = (GetShareDetailBean) v.getTag();
						Intent intent = new Intent(MHRWebActivity.this, ContentShareActivity.class);
						intent.putExtra("shareContent", shareDetailBean.getShareContent());
						intent.putExtra("shareUrl", shareDetailBean.getShareUrl());
						intent.putExtra("shareImgeUrl", shareDetailBean.getShareIcon());
						startActivity(intent);
					}
				}
			}
		};
	}

	/**
	 * Returns true when back was consumed: a callback name registered through setBackCallbackName
	 * makes back call goBackCtrl with that name, and otherwise the WebView steps back in history
	 * if it can.
	 */
	private boolean handleBack() {
		if(!GO_BACK_VALUE.equals(backCallbackName)){
			webView.loadUrl("javascript:goBackCtrl('"+backCallbackName+"')");
			return true;
		}else{
			return onBackLastWebIndex();
		}
	}

	private boolean onBackLastWebIndex(){
		if (webView.canGoBack()) {
			webView.goBack();
			closeIcon.setVisibility(View.VISIBLE);
			return true;
		}
		return false;
	}

	private void bindBackKey() {
		webView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down of back is handled; returning false lets the activity treat
				// back itself and finish.
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_BACK) {
					if (handleBack()) {
						return true;
					}
				}
				return false;
			}
		});
	}

	private void showTestTitle() {
		titleView.setText("vvvvvvvvvvvv");
	}

	public boolean isHandledUrl(String URL) {
		// Always returns false.
		return false;
	}

	private class MHRWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			hideCircularProgress();
			// Records whether the finished URL, which may differ from the requested one, is an own
			// page.
			view.setTag(isOwnPage(url));
			// 请求结束 完成后的操作
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description,
									String failingUrl) {
			hideCircularProgress();
			// An error hides the WebView; the next loadUrl makes it visible again.
			view.setVisibility(View.GONE);
			view.stopLoading();
			view.clearView();
			// The toast appears only when the network is down; other errors show nothing.
			if (!AppUtils.isNetworkAvailable(MHRWebActivity.this)) {
				MHRWebActivity.this.showToastMessage(StringUtils.valueOf(MHRWebActivity.this.getString(com.manga.mangaxan.R.string.str_nonetworker)));
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, String url) {
			hideCircularProgress();
			// Class and method links are always consumed; they open an activity only when the
			// current page is an own page, and any failure, such as an unknown class, is dropped.
			if (url.startsWith(CLASS_SCHEME)) {
				try {
					if (isOwnPage(view.getUrl())) {
						openClassActivity(url);
					}
				} catch (Exception ignored) {
				}
				return true;
			} else if (url.startsWith(METHOD_SCHEME)) {
				try {
					if (isOwnPage(view.getUrl())) {
						openMethodActivity(url);
					}
				} catch (Exception ignored) {
				}
				return true;
			} else if (url.startsWith("http:") || url.startsWith("https:")) {
				return false;
			} else if (url.startsWith("tel:")) {
				Intent intent = new Intent(Intent.ACTION_DIAL,
				Uri.parse(url));
				startActivity(intent);
				return true;
			} else if (url.startsWith("mailto:")) {
				// The mailto recipient, subject and body are copied into an ACTION_SEND intent.
				MailTo mailTo = MailTo.parse(url);
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("application/octet-stream");
				i.putExtra(Intent.EXTRA_EMAIL, new String[] { mailTo.getTo() });
				i.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
				i.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
				startActivity(i);
				return true;

			} else if (url.startsWith("market://")) {
				openMarket(url);
				return true;
			} else {
				// Any other scheme goes to an external app; if none handles it, the link is still
				// consumed so the WebView does not try to load it.
				try {
					// 其它协议交给外部应用打开
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					MHRWebActivity.this.startActivity(intent);
					return true;
				} catch (Exception e) {
					return true;
				}
			}
		}
		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}
	}

	/**
	 * Opens the market link directly; if that throws, the same intent is retried through a
	 * chooser.
	 */
	public void openMarket(String marketId) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(marketId));
			startActivity(intent);
		} catch (Exception e) {
			Intent marketIntent = new Intent(Intent.ACTION_VIEW);
			marketIntent.setData(Uri.parse(marketId));
			startActivity(Intent.createChooser(marketIntent, "请选择要查看的市场软件"));
		}
	}

	/**
	 * Each download URL is opened by whatever app handles ACTION_VIEW for it.
	 */
	private class ExternalDownloadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
									String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	private void openClassActivity(String url) {
		try {
			url = URLDecoder.decode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		if (url.length() > CLASS_SCHEME.length()) {
			String activityName = url.substring(CLASS_SCHEME.length());
			int seperator = activityName.indexOf("/");
			String params = null;
			if (seperator > -1) {
				params = activityName.substring(seperator + 1);
				activityName = activityName.substring(0, seperator);
			}
			if (!StringUtils.isEmpty(activityName)) {
				Intent intent = new Intent();
				intent.setClassName(this, activityName);
				if (!StringUtils.isEmpty(params)) {
					AppUtils.putExtrasFromParams(intent, params);
				}
				startActivity(intent);
			}
		}
	}

	private void openMethodActivity(String url) {
		try {
			url = URLDecoder.decode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		if (url.length() > METHOD_SCHEME.length()) {
			String activityName = url.substring(METHOD_SCHEME.length());
			String methodName = null;
			String params = null;
			int seperator = activityName.indexOf("/");
			if (seperator > -1) {
				methodName = activityName.substring(seperator + 1);
				activityName = activityName.substring(0, seperator);
				seperator = methodName.indexOf("/");
				if (seperator > -1) {
					params = methodName.substring(seperator + 1);
					methodName = methodName.substring(0, seperator);
				}
			}
			if (!StringUtils.isEmpty(activityName)) {
				Intent intent = new Intent();
				intent.setClassName(this, activityName);
				if (!StringUtils.isEmpty(methodName)) {
					intent.putExtra("methodName", methodName);
					if (!StringUtils.isEmpty(params)) {
						AppUtils.putExtrasFromParams(intent, params);
					}
				}
				startActivity(intent);
			}
		}
	}

	public WebView getWebView() {
		return webView;
	}

	public void setPageUrl(String pageUrl) {
		this.pageUrl = pageUrl;
	}

	/**
	 * Any value other than GO_BACK_VALUE routes back presses to page script through handleBack.
	 */
	public void setBackCallbackName(String backCallbackName) {
		this.backCallbackName = backCallbackName;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The download observer is removed before the WebView is destroyed.
		DownloadManager2.getInstance(this).removeObserver(javascriptInterface.getDownloadListener());
		webView.removeAllViews();
		webView.destroy();
		webView = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (webView != null) {
			webView.onPause();
			// pauseTimers pauses JavaScript timers for every WebView in the process, so onResume
			// must call resumeTimers.
			webView.pauseTimers();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		loadWebContent();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (webView != null) {
			// Tells the page through its mhr_resume script function that the screen is shown
			// again.
			webView.loadUrl("javascript:mhr_resume()");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (webView != null) {
			webView.resumeTimers();
			webView.onResume();
		}


		// A game package name in the tags means a game install was started; an installed package
		// is reported with installComplete and its id, a missing one with installFail.
		if(webView.getTag(com.manga.mangaxan.R.id.web_game_package_name)!=null){
			if(AppUtils.isPackageInstalled(this,webView.getTag(com.manga.mangaxan.R.id.web_game_package_name).toString())){
				if(webView.getTag(com.manga.mangaxan.R.id.web_game_id)!=null){
					String gameID = webView.getTag(com.manga.mangaxan.R.id.web_game_id).toString();
					webView.loadUrl("javascript:installComplete('"+gameID+"')");
					//游戏安装成功状态
					GameDownloadEntity gameDownloadEntity = new GameDownloadEntity();
					gameDownloadEntity.setGameId(gameID);
					gameDownloadEntity.setIsDownload(false);
					gameDownloadEntity.setIsInstalledRefresh(true);
					gameDownloadEntity.setApkIsInstalled("0");
					if(DownloadNotifier.getCache().get("progress_tag")!=null){
						// The cached progress value must be an integer string, or parseInt throws.
						gameDownloadEntity.setDownloadProgress(Integer.parseInt(DownloadNotifier.getCache().get("progress_tag").toString()));
					}
					GameDownloadManager.updateBean(GameDownloadManager.toBean(gameDownloadEntity));
				}
			}else if(!installLaunched){
				if(webView.getTag(com.manga.mangaxan.R.id.web_game_package_download)!=null){
					// A download tag of "1" suppresses the failure report; a missing tag counts as
					// failure.
					if(!webView.getTag(com.manga.mangaxan.R.id.web_game_package_download).toString().equals("1")){
						webView.loadUrl("javascript:installFail()");
					}
				}else{
					webView.loadUrl("javascript:installFail()");
				}
			}
		}

	}



	/**
	 * From Android N, a file Uri passed to another app throws, so the APK is shared as a
	 * FileProvider content Uri with read permission; the new-task flag lets any Context start the
	 * installer.
	 */
	public void installApk(final Context context,String filePath) {
		installLaunched = false;
		// 进入安装程序
		File file = new File(filePath);
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(
					context, "com.manga.mangaxan.fileprovider", file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(file);
		}
		intent.setDataAndType(uri, AppConfig.decodedText);
		context.startActivity(intent);
	}

	@JavascriptInterface
	public void loadUrl(final WebView webView,final String url, final Map<String, String> extraHeaders) {
		showCircularProgress();
		webView.setVisibility(View.VISIBLE);
		// The tag is set before loading, so own-page checks made during this load use the
		// requested URL.
		webView.setTag(isOwnPage(url));
		// Headers, which carry the token, go only to own pages; other URLs are loaded plain.
		if(extraHeaders!=null && isOwnPage(url)){
			webView.loadUrl(url,extraHeaders);
		}else{
			webView.loadUrl(url);
		}

	}

	/**
	 * An empty model is ignored; parsing and view changes run on the UI thread, and the bean in
	 * the tag is what the share click reads.
	 */
	public void showShareDetail(final String shareModel){
		if (StringUtils.isEmpty(shareModel)) {
			return;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				shareIcon.setVisibility(View.INVISIBLE);
				GetShareDetailBean shareDetailBean = FastJsonTools.parseObject(shareModel, GetShareDetailBean.class);
				shareIcon.setTag(shareDetailBean);
			}
		});
	}

	/**
	 * Reads a public static String field of AppConfig.IntentKey by name, e.g. getIntentKey("X")
	 * returns the value of IntentKey.X; a missing or inaccessible field gives null.
	 */
	public String getIntentKey(String keyname) {
		try {
			String value = (String) AppConfig.IntentKey.class.getField(keyname)
					.get(AppConfig.IntentKey.class);
			return value;
		} catch (IllegalAccessException e) {
		} catch (NoSuchFieldException e) {
		}
		return null;
	}


	/**
	 * 是否应用自己的页面（应用的网页域名或接口服务器）：只有这些页面带用户的令牌、拿到配置、打开应用内界面
	 */
	private static boolean isOwnPage(String url) {
		String host = url == null ? null : Uri.parse(url).getHost();
		if (host == null) {
			return false;
		}
		for (String domain : OWN_DOMAINS) {
			if (host.equals(domain) || host.endsWith("." + domain)) {
				return true;
			}
		}
		// Besides the listed domains, only the exact hosts of the two API base URLs count.
		return host.equals(Uri.parse(ApiEndpoints.mangaBaseUrl).getHost())
				|| host.equals(Uri.parse(ApiEndpoints.clubBaseUrl).getHost());
	}

	private String buildSignedUrl(RequestParams params, String basicUrl) {
		String gSignaturedPageString = params.toQueryString();
		if (!StringUtils.isEmpty(basicUrl)) {
			if (basicUrl.contains("?")) {
				return basicUrl + "&" +gSignaturedPageString;
			} else {
				return basicUrl + "?" + gSignaturedPageString;
			}
		} else {
			return basicUrl +  "?" +gSignaturedPageString;
		}
	}
}
