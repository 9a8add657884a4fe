/*
 * Shows a titled screen with a back button and an empty comment list, marked @Deprecated.
 * initViews binds the views, hides the no-data icon and attaches a new CircleHotPostAdapter;
 * nothing here loads data into it.
 */
package com.soltetia.cartoon.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soltetia.cartoon.adapter.CircleHotPostAdapter;
import com.soltetia.cartoon.base.BaseActivity;
import com.manga.mangaxan.R;

@Deprecated
public class CommenMeActivity extends BaseActivity {
    private ListView listView;
    private CircleHotPostAdapter adapter;
    /*************************标题相关***********************************/
    private ImageView backButton;
    private TextView titleView;
    /*************************无数据提示***********************************/
    private ImageView noDataIcon;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_at_me;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(createBackClickListener());
    }

    /**
     * Views must be bound here before initListeners runs, because initListeners uses backButton
     * directly.
     */
    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.listview);
        /*************************初始化标题***********************************/
        backButton = (ImageView) findViewById(R.id.iv_left);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.str_no_commen_title));
        backButton.setImageResource(R.mipmap.icon_black_back);
        noDataIcon = (ImageView) findViewById(R.id.iv_no_data);
        noDataIcon.setImageResource(R.mipmap.icon_no_at);
        // The no-data icon is set but hidden, so an empty list shows nothing.
        noDataIcon.setVisibility(View.GONE);
        /*************************初始化listview***********************************/
        adapter = new CircleHotPostAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * 初始化返回监听
     */
    private View.OnClickListener createBackClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the left title button is handled; clicks on any other view do nothing.
                switch (v.getId()) {
                    case R.id.iv_left:
                        finish();
                        break;
                }
            }
        };
    }
}
