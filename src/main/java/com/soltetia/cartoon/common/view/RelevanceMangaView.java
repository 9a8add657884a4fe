/*
 * Opens the search screen for a result when the picture in this view is tapped. The base class
 * inflates view_c_relevance_manga, the layout id returned by getLayoutId. initView finds the image
 * and attaches the click listener. The descriptor methods carry no data, and isReady always
 * reports false. The click handler casts the context to PublishTopicActivity, so the view only
 * works when hosted by that activity.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.soltetia.cartoon.activities.PublishTopicActivity;
import com.soltetia.cartoon.activities.SearchActivity;
import com.soltetia.cartoon.base.BaseCustomRlView;
import com.soltetia.cartoon.base.BaseMarker;
import com.manga.mangaxan.R;

public class RelevanceMangaView extends BaseCustomRlView{

    private ImageView pictureView;

    public RelevanceMangaView(Context context) {
        super(context);
    }

    public RelevanceMangaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelevanceMangaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {

        pictureView = (ImageView) findViewById(R.id.iv_pic);
        pictureView.setOnClickListener(createClickListener());


    }

    private OnClickListener createClickListener(){
        return new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The intent carries searchType 2 to SearchActivity. The host activity gets the
                // answer back under request code 0.
                Intent mangaintent = new Intent(context, SearchActivity.class);
                mangaintent.putExtra("searchType",2);
                ((PublishTopicActivity)context).startActivityForResult(mangaintent, 0);
            }
        };
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public BaseMarker getDescriptor() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_c_relevance_manga;
    }

    @Override
    public void setDescriptor(BaseMarker marker) {

    }
}
