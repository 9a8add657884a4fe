/*
 * An ad web view for search screens. Every constructor sets the inherited useLayoutInflate flag
 * and makes the inherited webView's background transparent. setAdContentRl registers a JavaScript
 * bridge bound to this view and a given layout under the name app_client.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.soltetia.cartoon.common.impl.IMHRJavascriptInterface;

public class SearchAdWebView extends AdWebView {


	public SearchAdWebView(Context context) {
		super(context);
		init();
		
	}

	public SearchAdWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SearchAdWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	
	private void init(){
		// Runs from each constructor and again from setAdContentRl. Repeating it only sets the
		// same flag and transparency again.
		useLayoutInflate = true;
		applyTransparentBackground();
	}

	/***
	 * 设置广告位内容
	 * @param adContent
	 */
	public void setAdContentRl(RelativeLayout adContent) {
		//添加js接口
		init();
		// Page scripts reach the bridge as app_client. The object appears only in pages loaded
		// after this call.
		webView.addJavascriptInterface(new IMHRJavascriptInterface(this,adContent), "app_client");
	}

	public void applyTransparentBackground() {
		// Returns without changes while the inherited webView is null.
		if(null == webView) return;
		webView.setBackgroundColor(0x00000000);
		
		if(null != webView.getBackground()) {
			// Setting the alpha also clears any background drawable the web view already holds.
			// Invalidating redraws it without that background.
			webView.getBackground().setAlpha(0); // 0~255 透明度值 ，0为完全透明，255为不透明
			webView.invalidate();
		}
	}
	

	/***
	 * 获取WebView
	 * @return
	 */

	public WebView getWebView() {
		return webView;
	}

}
