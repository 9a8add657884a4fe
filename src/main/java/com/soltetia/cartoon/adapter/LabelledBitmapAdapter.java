/*
 * Shows a grid of bitmaps, each with a label and a "love" checkbox. Checking the box dims the
 * picture to 0.5 alpha and the label to 0.3, and unchecking restores 1.0 and 0.8. A tap anywhere
 * on the row layout toggles the box. The checked state is not stored per item, so every bind
 * starts the cell unchecked.
 */
package com.soltetia.cartoon.adapter;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.manga.mangaxan.R;

@Deprecated
public class LabelledBitmapAdapter extends SimpleItemAdapter<Bitmap> {

    @Override
    @TargetApi(16)
    protected void convertItem(CommonViewHolder holder, Bitmap labelled, final int position) {
        final TextView label = (TextView) holder.findView(R.id.tv_detail_labelled);
        CheckBox loved = (CheckBox) holder.findView(R.id.cb_detail_labelled_love);
        final ImageView picture = (ImageView) holder.findView(R.id.iv_detail_labelled);
        RelativeLayout layout = (RelativeLayout) holder.findView(R.id.rl_detail_labelled);


        // The bitmap is read from getItems() by position rather than from the labelled parameter.
        picture.setImageBitmap(getItems().get(position));
        // The old listener is detached before the reset so that setChecked(false) does not run it.
        loved.setOnCheckedChangeListener(null);
        loved.setChecked(false);
        picture.setAlpha(1.0f);
        label.setAlpha(0.8f);
        // 153 of 255 gives the label background about 60% opacity.
        label.getBackground().setAlpha(153);
        loved.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (loved.isChecked()) {
                    picture.setAlpha(0.5f);
                    label.setAlpha(0.3f);
                } else {
                    picture.setAlpha((float) 1.0);
                    label.setAlpha((float) 0.8);
                }
            }
        });
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setChecked also fires onCheckedChanged, which reapplies the same alpha values
                // set just above.
                if (loved.isChecked()) {
                    picture.setAlpha((float) 1.0);
                    label.setAlpha((float) 0.8);
                    loved.setChecked(false);
                } else {
                    picture.setAlpha(0.5f);
                    label.setAlpha(0.3f);
                    loved.setChecked(true);
                }


            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gv_item_detail_labelled;
    }

}
