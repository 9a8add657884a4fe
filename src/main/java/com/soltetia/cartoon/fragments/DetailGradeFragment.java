/*
 * Shows a manga rating form with five rating rows, each a row of five stars. initViews collects
 * each row's stars into an array and tags every star with its row's layout id. One click listener
 * then takes the star's position from its view id and the row from its tag, and setStarRating
 * repaints that row. The back button plays a slide-out animation and, when the animation ends,
 * removes this fragment from the DetailActivity's cache. requestDetail sends five scores through
 * ComicApi.evaluateManga.
 */
package com.soltetia.cartoon.fragments;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltetia.cartoon.activities.DetailActivity;
import com.soltetia.cartoon.base.BaseFragment;
import com.soltetia.cartoon.bean.MangaSuccessBean;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

/**
 * 漫画评分页面
 */
public class DetailGradeFragment extends BaseFragment {

    /**
     * Row containers; each holds its own copies of the star views start0 to start4.
     */
    private LinearLayout huafengLayout;
    private LinearLayout juqingLayout;
    private LinearLayout renshiLayout;
    private LinearLayout neihanLayout;
    private LinearLayout zongheLayout;

    private ImageView backButton;
    private TextView titleView;
    private TextView confirmButton;

    /**
     * Each array holds one row's five stars in order start0 to start4, so an array index equals
     * the position passed to setStarRating.
     */
    private ImageView huafengStars[];//画风
    private ImageView juqingStars[];//剧情
    private ImageView renshiStars[];//人设
    private ImageView neihanStars[];//内涵
    private ImageView zongheStars[];//综合

    @Override
    protected int getLayoutId() {
        return R.layout.frg_d_grade;
    }

    @Override
    protected void initData() {
    }

    /**
     * 设置星星
     */
    private void setStarRating(View view, int position) {
        // Only stars tagged in initViews carry a row; any other view is ignored.
        if(view.getTag()==null){
            return;
        }
        // The tag was stored as an Integer layout id, so parsing its string form gives that id
        // back.
        int tags = Integer.valueOf(view.getTag().toString());
        if (tags == R.id.huafeng_layout) {
            // Resetting all five stars first lets a lower rating clear stars lit by an earlier,
            // higher one. Stars 0 through position are then lit, so tapping start2 (position 2)
            // leaves stars 0, 1 and 2 red, a rating of three.
            for (int i = 0; i < 5; i++) {
                huafengStars[i].setImageResource(R.mipmap.icon_start_white);
            }
            for (int j = 0; j <= position; j++) {
                huafengStars[j].setImageResource(R.mipmap.icon_start_red);
            }

        } else if (tags == R.id.juqing_layout) {
            // Same reset-then-light pass, applied to juqingStars.
            for (int i = 0; i < 5; i++) {
                juqingStars[i].setImageResource(R.mipmap.icon_start_white);
            }
            for (int j = 0; j <= position; j++) {
                juqingStars[j].setImageResource(R.mipmap.icon_start_red);
            }

        } else if (tags == R.id.renshe_layout) {
            for (int i = 0; i < 5; i++) {
                renshiStars[i].setImageResource(R.mipmap.icon_start_white);
            }
            for (int j = 0; j <= position; j++) {
                renshiStars[j].setImageResource(R.mipmap.icon_start_red);
            }
        } else if (tags == R.id.neihan_layout) {
            for (int i = 0; i < 5; i++) {
                neihanStars[i].setImageResource(R.mipmap.icon_start_white);
            }
            for (int j = 0; j <= position; j++) {
                neihanStars[j].setImageResource(R.mipmap.icon_start_red);
            }

        } else if (tags == R.id.zonghe_layout) {
            for (int i = 0; i < 5; i++) {
                zongheStars[i].setImageResource(R.mipmap.icon_start_white);
            }
            for (int j = 0; j <= position; j++) {
                zongheStars[j].setImageResource(R.mipmap.icon_start_red);
            }
        }
    }

    @Override
    protected void initListeners() {

        // All stars share the same dispatch logic. Each call makes a new listener, but the
        // listeners hold no state, so they behave identically.
        for (int i = 0; i < 5; i++) {
            huafengStars[i].setOnClickListener(createStarClickListener());
        }

        for (int i = 0; i < 5; i++) {
            juqingStars[i].setOnClickListener(createStarClickListener());
        }
        for (int i = 0; i < 5; i++) {
            renshiStars[i].setOnClickListener(createStarClickListener());
        }
        for (int i = 0; i < 5; i++) {
            neihanStars[i].setOnClickListener(createStarClickListener());
        }
        for (int i = 0; i < 5; i++) {
            zongheStars[i].setOnClickListener(createStarClickListener());
        }
        // Confirm and back go through the same listener and are told apart by view id.
        confirmButton.setOnClickListener(createStarClickListener());
        backButton.setOnClickListener(createStarClickListener());
    }

    @Override
    public void clearState() {
        // Removal waits for onAnimationEnd, so the view stays on screen while it slides out.
        // getView() must be non-null, so this works only while the view exists.
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.slide_right_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation anim) {
                // Relies on the host being a DetailActivity.
                FragmentNavigator.removeCachedFragment(getDetailActivity(), DetailGradeFragment.class.getSimpleName());
            }

            @Override
            public void onAnimationRepeat(Animation anim) {
            }

            @Override
            public void onAnimationStart(Animation anim) {
            }
        });
        getView().startAnimation(animation);
    }

    @Override
    protected void initViews(View views) {
        backButton = (ImageView) views.findViewById(R.id.iv_left_btn);
        backButton.setVisibility(View.VISIBLE);
        backButton.setImageResource(R.mipmap.icon_black_back);
        titleView = (TextView) views.findViewById(R.id.tv_title);
        titleView.setText(getString(R.string.str_d_grade));
        titleView.setVisibility(View.VISIBLE);
        confirmButton = (TextView) views.findViewById(R.id.tv_confirm);

        huafengLayout = (LinearLayout) views.findViewById(R.id.huafeng_layout);
        juqingLayout = (LinearLayout) views.findViewById(R.id.juqing_layout);
        renshiLayout = (LinearLayout) views.findViewById(R.id.renshe_layout);
        neihanLayout = (LinearLayout) views.findViewById(R.id.neihan_layout);
        zongheLayout = (LinearLayout) views.findViewById(R.id.zonghe_layout);
        // Every row's stars are found by the same ids, start0 to start4, searched inside that
        // row's layout, so the ids alone cannot tell the rows apart. The tags set below do that.
        huafengStars = new ImageView[5];
        juqingStars = new ImageView[5];
        renshiStars = new ImageView[5];
        neihanStars = new ImageView[5];
        zongheStars = new ImageView[5];
        huafengStars[0] = (ImageView) huafengLayout.findViewById(R.id.start0);
        huafengStars[1] = (ImageView) huafengLayout.findViewById(R.id.start1);
        huafengStars[2] = (ImageView) huafengLayout.findViewById(R.id.start2);
        huafengStars[3] = (ImageView) huafengLayout.findViewById(R.id.start3);
        huafengStars[4] = (ImageView) huafengLayout.findViewById(R.id.start4);
        for (int i = 0; i < 5; i++) {
            // Tagging each star with its row's layout id is how setStarRating knows which array to
            // repaint.
            huafengStars[i].setTag(R.id.huafeng_layout);
        }

        juqingStars[0] = (ImageView) juqingLayout.findViewById(R.id.start0);
        juqingStars[1] = (ImageView) juqingLayout.findViewById(R.id.start1);
        juqingStars[2] = (ImageView) juqingLayout.findViewById(R.id.start2);
        juqingStars[3] = (ImageView) juqingLayout.findViewById(R.id.start3);
        juqingStars[4] = (ImageView) juqingLayout.findViewById(R.id.start4);
        for (int i = 0; i < 5; i++) {
            juqingStars[i].setTag(R.id.juqing_layout);
        }

        renshiStars[0] = (ImageView) renshiLayout.findViewById(R.id.start0);
        renshiStars[1] = (ImageView) renshiLayout.findViewById(R.id.start1);
        renshiStars[2] = (ImageView) renshiLayout.findViewById(R.id.start2);
        renshiStars[3] = (ImageView) renshiLayout.findViewById(R.id.start3);
        renshiStars[4] = (ImageView) renshiLayout.findViewById(R.id.start4);
        for (int i = 0; i < 5; i++) {
            renshiStars[i].setTag(R.id.renshe_layout);
        }

        neihanStars[0] = (ImageView) neihanLayout.findViewById(R.id.start0);
        neihanStars[1] = (ImageView) neihanLayout.findViewById(R.id.start1);
        neihanStars[2] = (ImageView) neihanLayout.findViewById(R.id.start2);
        neihanStars[3] = (ImageView) neihanLayout.findViewById(R.id.start3);
        neihanStars[4] = (ImageView) neihanLayout.findViewById(R.id.start4);
        for (int i = 0; i < 5; i++) {
            neihanStars[i].setTag(R.id.neihan_layout);
        }

        zongheStars[0] = (ImageView) zongheLayout.findViewById(R.id.start0);
        zongheStars[1] = (ImageView) zongheLayout.findViewById(R.id.start1);
        zongheStars[2] = (ImageView) zongheLayout.findViewById(R.id.start2);
        zongheStars[3] = (ImageView) zongheLayout.findViewById(R.id.start3);
        zongheStars[4] = (ImageView) zongheLayout.findViewById(R.id.start4);
        for (int i = 0; i < 5; i++) {
            zongheStars[i].setTag(R.id.zonghe_layout);
        }
    }

    /**
     * Unchecked cast of the host; a host of any other type throws ClassCastException.
     */
    private DetailActivity getDetailActivity() {
        return ((DetailActivity)getActivity());
    }

    private View.OnClickListener createStarClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Star ids map to zero-based positions 0 to 4, one less than the number of stars
                // shown.
                int id = view.getId();
                if (id == R.id.start0) {//1星
                    setStarRating(view, 0);
                } else if (id == R.id.start1) {//2星
                    setStarRating(view, 1);
                } else if (id == R.id.start2) {//3星
                    setStarRating(view, 2);
                } else if (id == R.id.start3) {//4星
                    setStarRating(view, 3);
                } else if (id == R.id.start4) {//5星
                    setStarRating(view, 4);
                } else if (id == R.id.tv_confirm) {//确认
                } else if (id == R.id.iv_left_btn) {
                    // Back reuses clearState, which animates the page out before it is removed.
                    clearState();
                }
            }
        };
    }

    /**
     * Sends the five scores in the order evaluateManga takes them. Apart from printing the raw
     * reply JSON to standard output, every callback is empty, so the response changes nothing on
     * screen.
     */
    private void requestDetail(int huafengScore, int juqingScore, int renshiScore, int neihanScore, int zongheScore) {
        ComicApi.evaluateManga(huafengScore, juqingScore, renshiScore, neihanScore, zongheScore, new MHRCallbackListener<MangaSuccessBean>() {
            @Override
            public void onAsyncPreOriginal(String originalJson) {
                System.out.println("getDetail==" + originalJson);
            }

            @Override
            public void onCustomException(String errorCode, String errorMsg) {

            }

            @Override
            public void onFailure(HttpException error) {

            }

            @Override
            public void onSuccess(MangaSuccessBean detailBean) {

            }
        });
    }
}
