/*
 * Five-star rating dialog. Each star's view tag holds its index, and tapping a star selects it and
 * every star before it while storing a 2-to-10 score. The right button reports that score to
 * OnGradeListener after dismissing; the left button dismisses without reporting. Both buttons
 * clear the star highlights, but rating keeps its last value.
 */
package com.soltetia.cartoon.common.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltetia.cartoon.base.BaseDialog;
import com.manga.mangaxan.R;

public class GradeDialog extends BaseDialog {

    public interface OnGradeListener {
        void onGradeSelected(int grade);
    }

    private ImageView[] starViews;
    private TextView leftButton;
    private TextView rightButton;
    /**
     * Score of the last tapped star, from 2 to 10. It stays 0 until a star is tapped and is not
     * cleared by resetStars, so a later confirm reuses it.
     */
    private int rating;
    private OnGradeListener listener;

    private void resetStars() {
        if(starViews != null)
            for(ImageView v : starViews)
                v.setSelected(false);
    }

    @Override
    protected void initListeners() {
        starViews[0].setOnClickListener(createStarClickListener());
        starViews[1].setOnClickListener(createStarClickListener());
        starViews[2].setOnClickListener(createStarClickListener());
        starViews[3].setOnClickListener(createStarClickListener());
        starViews[4].setOnClickListener(createStarClickListener());
        leftButton.setOnClickListener(createStarClickListener());
        rightButton.setOnClickListener(createStarClickListener());
    }

    @Override
    protected void initData() {
        starViews = new ImageView[5];
        starViews[0] = (ImageView) findViewById(R.id.iv_star1);
        starViews[1] = (ImageView) findViewById(R.id.iv_star2);
        starViews[2] = (ImageView) findViewById(R.id.iv_star3);
        starViews[3] = (ImageView) findViewById(R.id.iv_star4);
        starViews[4] = (ImageView) findViewById(R.id.iv_star5);
        // The tag carries the star's index, which the click handler turns into the score and the
        // selection range.
        for(int i=0;i<5;i++)
            starViews[i].setTag(i);
        leftButton = (TextView) findViewById(R.id.tv_left_btn);
        rightButton = (TextView) findViewById(R.id.tv_right_btn);
    }

    public GradeDialog(Context context) {
        super(context, R.style.dialogStyle);
    }

    /**
     * One listener type serves all seven views and tells them apart by view id; a new instance is
     * created for each view.
     */
    private View.OnClickListener createStarClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.iv_star1 || id == R.id.iv_star2 || id == R.id.iv_star3 || id == R.id.iv_star4 || id == R.id.iv_star5) {
                    if (v.getTag() == null)
                        return;
                    int index = (Integer) v.getTag();
                    // Index 0 to 4 maps to a score of 2 to 10. Tapping the third star (index 2)
                    // gives 6.
                    rating = (index + 1) * 2;
                    if(starViews == null || starViews.length <= index)
                        return;
                    // Stars up to and including the tapped one are selected. For index 2, stars 0
                    // to 2 light up and 3 and 4 clear.
                    for(int i=0;i<starViews.length;i++) {
                        if(i <= index)
                            starViews[i].setSelected(true);
                        else
                            starViews[i].setSelected(false);
                    }
                } else if (id == R.id.tv_left_btn) {
                    resetStars();
                    dismiss();
                } else if (id == R.id.tv_right_btn) {
                    // Highlights are cleared before dismissing so the next show starts blank. The
                    // listener is called after dismiss and receives the stored rating.
                    resetStars();
                    dismiss();
                    if(listener != null)
                        listener.onGradeSelected(rating);
                }
            }
        };
    }

    public void setListener(OnGradeListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutRes(int layoutRes) {
        return R.layout.dialog_grade;
    }
}
