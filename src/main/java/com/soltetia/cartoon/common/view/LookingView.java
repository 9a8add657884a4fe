/*
 * Shows a row of round avatar images for the users in the descriptor passed to setDescriptor,
 * rebuilt each time isReady runs, which always returns false. The avatars are added in a posted
 * Runnable after layout so the container width can limit how many fit, and the more label is
 * hidden again once they all fit.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.base.BaseCustomRlView;
import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.manga.mangaxan.R;

/**
 * 显示正在看的用户头像
 */
public class LookingView extends BaseCustomRlView {

   
    private LinearLayout headContainer;
    private TextView     moreText;
    private UserListDescriptor descriptor;

    @Override
    protected int getLayoutId() {

        return R.layout.view_looking;
    }

    @Override
    protected void initView(Context context) {

        headContainer = (LinearLayout) findViewById(R.id.ll_people_head);
        moreText = (TextView) findViewById(R.id.tv_more);
    }

    @Override
    public boolean isReady() {

        updateAvatars();
        return false;
    }


    public LookingView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
    }

    public LookingView(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public LookingView(Context context) {

        super(context);
    }


    private void updateAvatars() {

        // With no descriptor or no users it returns before touching anything, so avatars and label
        // from an earlier call stay as they were.
        if (descriptor!=null &&!StringUtils.isEmpty(descriptor.getUsers())) {
            moreText.setVisibility(View.VISIBLE);
        }else{
            return;
        }
        
        headContainer.post(new Runnable() {
            @Override
            public void run() {

                // Counts 40dp slots, matching each 30dp avatar plus 5dp margins on both sides; a
                // zero width gives 0, which the loop reads as no limit.
                int max = headContainer.getWidth() / (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, ManhuarenApplication.getInstance().getResources()
                    .getDisplayMetrics());
                // Cleared first so a second call replaces the avatars rather than adding to them.
                headContainer.removeAllViews();

                for (int i = 0; i < descriptor.getUsers().size(); i++) {
                    if (max != 0 && headContainer.getChildCount() >= max) {
                        break;
                    }
                    ImageView view = createAvatarView(descriptor.getUsers().get(i).getAvatar());
                    headContainer.addView(view);
                }
                // The label shown above is hidden only when all users fit; if the list was cut off
                // it stays visible.
                if (headContainer.getChildCount() < max) {
                    moreText.setVisibility(View.GONE);
                }
            }
        });
    }
    
    
    private SimpleDraweeView createAvatarView(String url) {

        SimpleDraweeView headView = (SimpleDraweeView) LayoutInflater.from(context).inflate(R.layout.view_circle_pic, null);
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, ManhuarenApplication.getInstance().getResources().getDisplayMetrics());
        int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, ManhuarenApplication.getInstance().getResources().getDisplayMetrics());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        params.setMargins(space, space, space, space);
        headView.setLayoutParams(params);
        // FIT_XY stretches the image to fill the 30dp square.
        headView.setScaleType(ImageView.ScaleType.FIT_XY);
        headView.setImageURI(Uri.parse(StringUtils.toAbsoluteUrl(url)));
        return headView;
    }

    @Override
    public UserListDescriptor getDescriptor() {

        // Unlike a plain getter, this creates and keeps an empty descriptor when none is set, so
        // later calls see the same object.
        if (descriptor == null) {
            descriptor = new UserListDescriptor();
        }
        return descriptor;
    }

    @Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
    public void setDescriptor(BaseMarker baseMarker) {

        // Throws ClassCastException for any other BaseMarker type; call isReady to redraw.
        this.descriptor = (UserListDescriptor) baseMarker;
        
    }

}
