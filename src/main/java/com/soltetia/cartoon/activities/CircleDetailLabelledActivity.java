/*
 * Shows a grid of label images with a back icon and a confirm action. initViews decodes eight
 * bitmaps, passes the same list to LabelledBitmapAdapter three times and attaches the adapter to
 * the grid. Confirming starts CircleCreateActivity with the circleLabel marker extra and then
 * finishes this screen, so the create screen can refresh its label row.
 */
package com.soltetia.cartoon.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltetia.cartoon.adapter.LabelledBitmapAdapter;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.manga.mangaxan.R;

import java.util.ArrayList;

@Deprecated
public class CircleDetailLabelledActivity extends BaseActivity {

    private ImageView backIcon;
    private TextView confirmText;
    private TextView titleText;
    private GridView labelGrid;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_circle_detail_labelled;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListeners() {
        // Both views use the same switch on view id, so one listener body serves the back and
        // confirm actions.
        backIcon.setOnClickListener(createClickListener());
        confirmText.setOnClickListener(createClickListener());
    }

    @Override
    protected void initViews() {
        backIcon = (ImageView)findViewById(R.id.iv_left);
        confirmText = (TextView)findViewById(R.id.tv_right);
        titleText = (TextView)findViewById(R.id.tv_title);
        labelGrid = (GridView) findViewById(R.id.gv_detail_labelled);

        backIcon.setImageResource(R.mipmap.icon_black_back);
        titleText.setVisibility(View.VISIBLE);
        confirmText.setVisibility(View.VISIBLE);

        titleText.setText(StringUtils.toDisplayText(getResources().getString(R.string.str_labelled)));
        confirmText.setText(StringUtils.toDisplayText(getResources().getString(R.string.str_confirm_d)));

        LabelledBitmapAdapter labelledBitmapAdapter = new LabelledBitmapAdapter();
        ArrayList<Bitmap> bitmapList = new ArrayList<>();
        // The array length and the loop bound are both 8, so changing one without the other would
        // overrun or skip entries.
        int [] resourceId = {0,0,0,0,0,0,0,0};
        for(int count = 0; count < 8; count++){
            bitmapList.add(BitmapFactory.decodeResource(getResources(), resourceId[count]));
        }
        // The same list object is passed three times; no copies of the bitmaps are made here.
        labelledBitmapAdapter.appendItems(bitmapList);
        labelledBitmapAdapter.appendItems(bitmapList);
        labelledBitmapAdapter.appendItems(bitmapList);
        labelGrid.setAdapter(labelledBitmapAdapter);
        labelledBitmapAdapter.notifyDataSetChanged();
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_left:
                        finish();
                        break;
                    case R.id.tv_right:
                        // The value must equal the key, because CircleCreateActivity's onNewIntent
                        // checks that circleLabel equals "circleLabel" before it updates its label
                        // row.
                        Intent intent = new Intent(v.getContext(),CircleCreateActivity.class);
                        intent.putExtra("circleLabel","circleLabel");
                        startActivity(intent);
                        finish();
                        break;
                }
            }
        };
    }
}
