/*
 * Hosts the three home pages in a ViewPager and uses a RadioGroup as its tab bar, with an
 * indicator bar that slides under the tabs. Each radio button's id equals its page index (0 to 2),
 * which lets page selection click the matching button and lets a checked button select the
 * matching page. Tab width is measured from sample text at runtime and sets both the bar width and
 * the indicator width. Ads on the page at index 1 are turned on when that page is selected, off
 * for other pages, and off in onDestroy. The listeners use views assigned in initViews.
 */
package com.soltetia.cartoon.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.soltetia.cartoon.activities.RankingActivity;
import com.soltetia.cartoon.activities.SearchActivity;
import com.soltetia.cartoon.base.BaseFragment;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.fragments.home.ExternalViewPager;
import com.soltetia.cartoon.fragments.home.HomePageAdapter;
import com.manga.mangaxan.R;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment {
    private RelativeLayout rl_HFrgTitleContainer;//主页顶部布局
    private ExternalViewPager vpFragmentContainer;//外部（首页）viewpager
    private HomePageAdapter pagerAdapter;

    private RadioGroup rg_navContent;//导航控制器信息布局
    private View ivNavIndicatorIcon;

    private RelativeLayout rl_NavIndicator;//导航指示器长度布局
    private RelativeLayout rl_Nav;//导航总布局

    private ImageView iv_rank;//排行图标
    private ImageView iv_search;//搜索图标

    /**
     * Order matters: index 1 must be the HRecommendFrg, because the ad toggles cast that entry
     * directly.
     */
    private List<HBaseFragment> lstPages = new ArrayList<>();

    /**
     * Measured sample-text width plus the space_18 dimension; the nav bar is three of these wide
     * and the indicator one.
     */
    private int viewPagerTabWidth;//viewpagertab宽度
    /**
     * Filled lazily by getHostActivity; the click handlers read it after calling that method.
     */
    private Activity hostActivity;

    @Override
    protected int getLayoutId() {
        return R.layout.frg_home;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews(View view) {
        rl_HFrgTitleContainer = view.findViewById(R.id.rl_title_layout);
        vpFragmentContainer = view.findViewById(R.id.vp_container);

        FragmentManager childFragmentManager = getChildFragmentManager();

        iv_rank = view.findViewById(R.id.iv_rank);
        iv_search = view.findViewById(R.id.iv_search);
        rg_navContent = view.findViewById(R.id.rg_nav_content);
        ivNavIndicatorIcon = view.findViewById(R.id.iv_nav_indicator);
        rl_NavIndicator = view.findViewById(R.id.rl_nav_indicator);
        rl_Nav = view.findViewById(R.id.rl_nav);

        HUpdateFrg hUpdateFrg = new HUpdateFrg();
        HRecommendFrg hRecommendFrg = HRecommendFrg.newInstance(vpFragmentContainer);
        // Ads start enabled because the pager opens on this page (index 1).
        hRecommendFrg.setAdEnabled(true);
        HClassifyFrg hRankFrg = new HClassifyFrg();

        lstPages.add(hUpdateFrg);
        lstPages.add(hRecommendFrg);
        lstPages.add(hRankFrg);

        // The child fragment manager nests the pages under this fragment rather than the activity.
        pagerAdapter = new HomePageAdapter(childFragmentManager);
        pagerAdapter.setPages(lstPages);
        vpFragmentContainer.setAdapter(pagerAdapter);

        //计算导航一项的宽度
        TextView tv_txt = (TextView) LinearLayout.inflate(getContext(), R.layout.view_classifyview_book_head, null)
                .findViewById(R.id.tv_txt);
        // Sample text whose width, drawn with the tab item's paint, sizes every tab.
        String text = "\u63a8\u8350";
        Rect rect = new Rect();
        Paint paint = tv_txt.getPaint();
        paint.getTextBounds(text, 0, text.length(), rect);
        // For example, a 60 px text width plus a dimension of 36 px gives a 96 px tab, a 288 px
        // nav bar and a 96 px indicator.
        viewPagerTabWidth = rect.width() + ((int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_18));

        //设置导航布局宽度
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_Nav.getLayoutParams();
        // Three tab widths, matching the three tab labels built below.
        layoutParams.width = viewPagerTabWidth * 3;
        rl_Nav.setLayoutParams(layoutParams);

        //设置指示器宽度
        ViewGroup.LayoutParams lp = rl_NavIndicator.getLayoutParams();
        lp.width = viewPagerTabWidth;
        rl_NavIndicator.setLayoutParams(lp);

        ArrayList<String> tabs = new ArrayList<>();
        tabs.add("\u66f4\u65b0");
        tabs.add("\u63a8\u85a6");
        tabs.add("\u5206\u985e");
        buildNavTabs(tabs);
        // Opens on the middle page; buildNavTabs already colored button 1 as selected to match.
        vpFragmentContainer.setCurrentItem(1);
    }

    @Override
    protected void initListeners() {
        vpFragmentContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                int offset;
                if (positionOffset != 0) {
                    // Scales the pager's pixel offset to the tab width: with 96 px tabs on a 1080
                    // px screen, a 540 px swipe from page 0 moves the indicator 48 px. This
                    // assumes the pager is as wide as the screen.
                    offset = (int) (positionOffsetPixels * ((float) viewPagerTabWidth / ManhuarenApplication.getScreenWidth()));
                    ViewHelper.setTranslationX(rl_NavIndicator, viewPagerTabWidth * position + offset);
                } else {
                    ViewHelper.setTranslationX(rl_NavIndicator, viewPagerTabWidth * position);
                }
            }

            @Override
            public void onPageSelected(int position) {
                try {//启用广告
                    // Only page index 1 shows ads; the catch swallows a failed cast or index so
                    // paging continues.
                    if (position == 1) {
                        ((HRecommendFrg) lstPages.get(1)).setAdEnabled(true);
                    } else {
                        ((HRecommendFrg) lstPages.get(1)).setAdEnabled(false);
                    }
                } catch (Exception e) {
                }
                // performClick checks the matching button, which triggers onCheckedChanged below
                // to recolor the tabs; the selected page then gets clearState.
                if (rg_navContent != null && rg_navContent.getChildCount() > position) {
                    ((RadioButton) rg_navContent.getChildAt(position)).performClick();
                    if (!CommonUtils.isEmpty(lstPages) && position >= 0 && position < lstPages.size()) {
                        HBaseFragment fragment = lstPages.get(position);
                        fragment.clearState();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        rg_navContent.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId doubles as a child index because buildNavTabs set each button's id to
                // its position. getChildAt returns null for ids outside the range, such as -1 when
                // the check is cleared, so that case is skipped.
                if (rg_navContent.getChildAt(checkedId) != null) {
                    vpFragmentContainer.setCurrentItem(checkedId);
                    // All tabs reset to the normal color, then the checked one gets the highlight
                    // color.
                    for (int i = 0; i < rg_navContent.getChildCount(); i++) {
                        ((RadioButton) (rg_navContent.getChildAt(i))).setTextColor(ManhuarenApplication.getInstance().getResources().getColor(R.color.color_cr_1));
                    }
                    ((RadioButton) (rg_navContent.getChildAt(checkedId))).setTextColor(ManhuarenApplication.getInstance().getResources().getColor(R.color.color_cr_3));

                }

            }
        });

        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling getHostActivity first fills hostActivity; both are null while the
                // fragment has no activity.
                if (getHostActivity() == null || hostActivity == null) {
                    return;
                }
                Intent intent = new Intent(hostActivity, SearchActivity.class);
                hostActivity.startActivity(intent);

            }
        });

        iv_rank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getHostActivity() == null || hostActivity == null) {
                    return;
                }
                Intent intent = new Intent(hostActivity, RankingActivity.class);
                hostActivity.startActivity(intent);
            }
        });
    }

    /**
     * Keeps the first non-null activity it sees; later calls return that cached value without
     * asking again.
     */
    private Activity getHostActivity() {
        if (hostActivity == null) {
            hostActivity = getActivity();
        }
        return hostActivity;
    }

    /**
     * Rebuilds the tab buttons from scratch, giving each one its index as id and the measured tab
     * width. It then highlights button 1, so at least two channels are needed.
     */
    private void buildNavTabs(ArrayList<String> channels) {

        if (CommonUtils.isEmpty(channels)) {
            return;
        }
        rg_navContent.removeAllViews();
        RadioButton button;
        for (int i = 0; i < channels.size(); i++) {
            button = (RadioButton) getHostActivity().getLayoutInflater().inflate(R.layout.ll_item_hfrg_title, null);
            button.setId(i);
            button.setText(channels.get(i));
            button.setLayoutParams(new ViewGroup.LayoutParams(viewPagerTabWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            rg_navContent.addView(button);
        }
        ((RadioButton) rg_navContent.getChildAt(1)).setTextColor(ManhuarenApplication.getInstance().getResources().getColor(R.color.color_cr_3));
    }


    @Override
    public void onDestroy() {
        // Ads are switched off when the home fragment is destroyed; as in onPageSelected, failures
        // are ignored.
        super.onDestroy();

        try {//关闭广告
            ((HRecommendFrg) lstPages.get(1)).setAdEnabled(false);
        } catch (Exception e) {
        }
    }
}
