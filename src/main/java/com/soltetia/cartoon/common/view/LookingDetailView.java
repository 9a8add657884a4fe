/*
 * Shows how many people are watching and a row of their round head images, taken from the
 * descriptor passed to setDescriptor. isReady rebuilds the view from that descriptor and always
 * returns false. With no watchers the count, label and heads are hidden and the divider gets a top
 * margin; otherwise the count is styled and the heads are added in a posted Runnable after layout,
 * so the container's width can cap how many fit.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.base.BaseCustomRlView;
import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.mangax.pay.R;

/**
 * 显示正在看的人数和头像
 */
public class LookingDetailView extends BaseCustomRlView {

   
    private LinearLayout headContainer;
    private TextView     lookingText;
    private TextView     lookingMoreText;
    private View         divider;
    /**
     * Set only through setDescriptor and may be null until then.
     */
    private GameDescriptor descriptor;

    @Override
    protected int getLayoutId() {

        return com.manga.mangaxan.R.layout.view_d_looking;
    }

    @Override
    protected void initView(Context context) {

        headContainer = (LinearLayout) findViewById(com.manga.mangaxan.R.id.ll_people_head);
        lookingText = (TextView) findViewById(com.manga.mangaxan.R.id.tv_looing);
        lookingMoreText = (TextView) findViewById(com.manga.mangaxan.R.id.tv_looing_point);
        divider = findViewById(com.brinotor.R.id.line1);
    }

    /**
     * Rebuilds from the current descriptor on every call.
     */
    @Override
    public boolean isReady() {

        updateWatchers();
        return false;
    }



    public LookingDetailView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
    }

    public LookingDetailView(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public LookingDetailView(Context context) {

        super(context);
    }


    private void updateWatchers() {

        // No descriptor, no watcher wrapper, or an empty list all take the hidden path.
        if (descriptor==null||descriptor.getWatchers() == null || descriptor.getWatchers().getWatchers().size() == 0) {
            lookingText.setVisibility(View.GONE);
            lookingMoreText.setVisibility(View.GONE);
            headContainer.setVisibility(View.GONE);
            // With the rest hidden the divider gets a space_10 top margin; the other branch resets
            // it to 0 so one state's margin does not carry into the other.
            RelativeLayout.LayoutParams rl =  (RelativeLayout.LayoutParams) divider.getLayoutParams();
            rl.setMargins(0, (int) context.getResources().getDimension(R.dimen.space_10), 0, 0);
            divider.setLayoutParams(rl);
            return;
        }else{
            RelativeLayout.LayoutParams rl =  (RelativeLayout.LayoutParams) divider.getLayoutParams();
            rl.setMargins(0, 0, 0, 0);
            divider.setLayoutParams(rl);
        }
        headContainer.setVisibility(View.VISIBLE);
        lookingText.setVisibility(View.VISIBLE);
        // The more label starts GONE here and is only changed inside the posted Runnable.
        lookingMoreText.setVisibility(View.GONE);
        int textSize = (int) context.getResources().getDimension(R.dimen.text_size_13);
        String countText = StringUtils.formatCount(descriptor.getWatcherCount());
        SpannableStringBuilder builder  = new SpannableStringBuilder(countText);
        // Both spans cover only the count; EXCLUSIVE_EXCLUSIVE spans do not grow on append, so the
        // label added after the newline keeps the TextView's own color and size.
        builder.setSpan(new ForegroundColorSpan(ManhuarenApplication.getInstance().getResources().getColor(com.manga.mangaxan.R.color.color_8)), 0, countText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置字体大小 （绝对值,单位：像素）  
        builder.setSpan(new AbsoluteSizeSpan(textSize), 0,countText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
        builder.append("\n" + context.getResources().getString(com.manga.mangaxan.R.string.str_d_people_look));
        lookingText.setText(builder);
        
        // Posted so it runs after layout, when getWidth() is known; it reads the descriptor when
        // it runs, not when posted.
        headContainer.post(new Runnable() {
            @Override
            public void run() {

                // Each head is 30dp plus 5dp margins on both sides, 40dp in all, so this counts
                // slots. Example: 1080px wide at density 3 gives 1080 / 120 = 9 heads. A width of
                // 0 gives max 0, which the loop treats as no limit.
                int max = headContainer.getWidth() / (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, ManhuarenApplication.getInstance().getResources()
                    .getDisplayMetrics());
                // Cleared first so repeated calls replace the heads instead of appending.
                headContainer.removeAllViews();

                for (int i = 0; i < descriptor.getWatchers().getWatchers().size(); i++) {
                    if (max != 0 && headContainer.getChildCount() >= max) {
                        break;
                    }
                    ImageView view = createHeadView(descriptor.getWatchers().getWatchers().get(i).getWatcherHeadimageUrl());
                    headContainer.addView(view);
                }
                // When every watcher fit, the label goes from GONE to INVISIBLE, taking space
                // without showing.
                if (headContainer.getChildCount() < max) {
                    lookingMoreText.setVisibility(View.INVISIBLE);
                }
            }
        });
    }
    
    
    private ImageView createHeadView(String url) {

        // Inflated with no parent, so the layout params are set by hand below.
        SimpleDraweeView headView = (SimpleDraweeView) LayoutInflater.from(context).inflate(com.manga.mangaxan.R.layout.view_circle_pic, null);
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, ManhuarenApplication.getInstance().getResources().getDisplayMetrics());
        int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, ManhuarenApplication.getInstance().getResources().getDisplayMetrics());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        params.setMargins(space, space, space, space);
        headView.setLayoutParams(params);
        headView.setImageURI(Uri.parse(StringUtils.toAbsoluteUrl(url)));
        return headView;
    }

    @Override
    public GameDescriptor getDescriptor() {

        // An unset descriptor yields a new empty GameDescriptor on each call; it is not stored.
        return descriptor == null ? new GameDescriptor(): descriptor;
    }

    @Override
    public void setDescriptor(BaseMarker baseMarker) {

        // Any BaseMarker that is not a GameDescriptor throws ClassCastException; nothing is
        // redrawn until isReady runs.
        this.descriptor = (GameDescriptor) baseMarker;
        
    }

}
