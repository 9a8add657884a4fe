/*
 * Fresco image view for a poster's avatar that opens OtherHomeActivity for userId when tapped.
 * Each constructor registers the view as its own click listener, so every click goes to
 * openHomeActivity. A userId of -1, the default, makes the tap do nothing. After the activity
 * starts, the optional HeadClickListener is told.
 */
package com.soltetia.cartoon.common.view.subview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.activities.OtherHomeActivity;

public class PostHeadView extends SimpleDraweeView implements View.OnClickListener {

    public interface HeadClickListener {
        void onClick();
    }


    /**
     * -1 means no user; setUserId must be called before a tap can open a profile.
     */
    public int userId = -1;


    public HeadClickListener clickListener;

    public PostHeadView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        setOnClickListener(this);
    }

    public PostHeadView(Context context) {
        super(context);
        setOnClickListener(this);
    }

    public PostHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);

    }

    public PostHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }

    public PostHeadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setOnClickListener(this);
    }

    public int getUserId() {
        return userId;
    }

    @Override
    public void onClick(View v) {
        openHomeActivity();
    }

    private void openHomeActivity() {
        if (userId == -1) {
            return;
        }
        // Comparing simple class names detects that the view sits inside an OtherHomeActivity,
        // which is finished before the new one starts, so tapping avatars on profile pages
        // replaces the page instead of stacking another.
        String clsName = getContext().getClass().getSimpleName();
        if (clsName.equals(OtherHomeActivity.class.getSimpleName())) {
            ((OtherHomeActivity) getContext()).finish();
        }
        Intent intent = new Intent(getContext(), OtherHomeActivity.class);
        intent.putExtra("userId", userId);
        getContext().startActivity(intent);

        // Runs only when a profile was opened, because the early return for -1 skips it.
        if (clickListener != null) {
            clickListener.onClick();
        }
    }

    public void setOnClick(HeadClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

}
