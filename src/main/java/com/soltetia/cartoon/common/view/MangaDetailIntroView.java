/*
 * Detail-page intro tab with three sections: an intro text that toggles between four lines and
 * full length, a horizontal list of recommended manga, and an optional embedded game web page.
 * initView hides every section and wires the click handlers; isReady reads the descriptor set
 * through setDescriptor, shows the intro and list when they hold data, shows the web view only
 * when a game URL exists, and always returns false.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import analytics.EventTracker;

import com.soltetia.cartoon.activities.DetailActivity;
import com.soltetia.cartoon.adapter.BaseListAdapter;
import com.soltetia.cartoon.adapter.RecommendAdapter2;
import com.soltetia.cartoon.base.BaseCustomRlView;
import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.entity.MangaRecommendEntity;
import com.manga.mangaxan.R;

public class MangaDetailIntroView extends BaseCustomRlView {

    private MDIntroScrollView    scrollView;
    private TextView     introText;   
    private TextView     recommendText;   
    private GameWebView  webView;
    private HorizontalListView mangaListView;
    private RecommendSectionData descriptor;
    private RecommendAdapter2 adapter;
    private View spaceView;
    
    @Override
    protected void initView(final Context context) {
        scrollView = (MDIntroScrollView) findViewById(R.id.my_scrollview);
        introText = (TextView) findViewById(R.id.tv_intro);
        recommendText = (TextView) findViewById(R.id.tv_recommend);
        mangaListView = (HorizontalListView) findViewById(R.id.hlv_manga_arr);
        webView = (GameWebView) findViewById(R.id.game_webview);
        spaceView = findViewById(R.id.space_view);
        introText.setVisibility(View.GONE);
        recommendText.setVisibility(View.GONE);
        mangaListView.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        spaceView.setVisibility(View.GONE);
        
        introText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int introLines = 4;
				// The tag holds whether the text is expanded; a missing tag counts as collapsed,
				// so the first tap expands it.
				if (introText.getTag()==null) {
					introText.setTag(false);
				}
				if ((Boolean)introText.getTag()) {
					introText.setLines(introLines);
					introText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
					introText.setTag(false);
				}else {
					introText.setSingleLine(false);
					introText.setEllipsize(null);
					introText.setTag(true);
				}
				EventTracker.trackIntroClick(context);
			}
		});
        
        mangaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cast to RecommendAdapter2 throws for any other adapter type; a null adapter
				// is ignored.
				BaseListAdapter adapter = (RecommendAdapter2) mangaListView.getAdapter();
				if (adapter == null) {
					return;
				}
				((DetailActivity)context).finish();
				int mangaId = ((MangaRecommendEntity)adapter.getItem(position)).getMangaId();
				Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtra("mangaId", mangaId);
                context.startActivity(intent);
				
				EventTracker.trackRecommendClick(context);
			}
		});
    
    }

    @Override
    public boolean isReady() {
    	// With no descriptor set, getDescriptor returns a new empty object on each call, so every
    	// line here reads defaults.
    	mangaListView.setIOnTouchListener(getDescriptor().getScrollListener());
        // The intro and recommendation sections are only shown here; when later data is empty they
        // stay as they were.
        if (!StringUtils.isEmpty(getDescriptor().getIntro())) {
            introText.setVisibility(View.VISIBLE);
	    	introText.setText(getDescriptor().getIntro());
		}
        
        if (!StringUtils.isEmpty(getDescriptor().getRecommendEntities())) {
	        recommendText.setVisibility(View.VISIBLE);
			mangaListView.setVisibility(View.VISIBLE);
			// The adapter is made once and refilled on later calls.
			if (adapter == null) {
				adapter = new RecommendAdapter2();
				mangaListView.setAdapter(adapter);
			}
			adapter.replaceItems(getDescriptor().getRecommendEntities());
			adapter.notifyDataSetChanged();
        }
        scrollView.setmIOnTopListener(getDescriptor().getIntroListener());
        // Unlike the other sections, the web view and its spacer are hidden again when the URL is
        // empty.
        if (StringUtils.isEmpty(getDescriptor().getGameUrl())) {
        	webView.setVisibility(View.GONE);
        	spaceView.setVisibility(View.GONE);
            return false;
        }else {
			webView.setVisibility(View.VISIBLE);
			spaceView.setVisibility(View.VISIBLE);
		}
        GameWebDescriptor desc = webView.getDescriptor();
        desc.setOpenInNewPage(true);
        desc.setUrl(StringUtils.toAbsoluteUrl(getDescriptor().getGameUrl()));
        desc.setWidth(ManhuarenApplication.getMinScreenSize());
        // Height keeps a 334:750 ratio to the width; multiplying first keeps integer precision.
        // Example: 1080 * 334 = 360720, / 750 = 480.
        desc.setHeight(ManhuarenApplication.getMinScreenSize() * 334/750);
        webView.setDescriptor(desc);
        // The web view is configured through its descriptor and then refreshed by its own isReady.
        webView.isReady();
		return false;
    }

    public MangaDetailIntroView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
    }

    public MangaDetailIntroView(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public MangaDetailIntroView(Context context) {

        super(context);
    }


    @Override
    protected int getLayoutId() {

        return R.layout.view_md_tabview1;
    }
    
    @Override
    public RecommendSectionData getDescriptor() {

        // An unset descriptor gives a fresh empty RecommendSectionData on each call; it is not
        // stored.
        return descriptor == null ? new RecommendSectionData() : descriptor;
    }

    @Override
    public void setDescriptor(BaseMarker baseMarker) {

        // Any other BaseMarker type throws ClassCastException.
        this.descriptor = (RecommendSectionData) baseMarker;
    }

}
