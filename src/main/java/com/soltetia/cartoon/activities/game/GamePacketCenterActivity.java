/*
 * Shows a gift center screen: a pull-to-refresh ListView whose header holds a hot-gift banner and
 * a recommended-gift title, whose rows are recommended gifts, and whose footer reports loading,
 * retry or no-more state. initViews finds the views, attaches header and footer, and requests
 * offset 0. initListeners then attaches the back, refresh, banner-click, bottom-reached and retry
 * handlers, so it depends on the fields initViews sets. Every load goes through loadPacketList,
 * whose callback fills the banner and either replaces (offset 0) or appends list rows. The
 * banner's tag carries the entity list that the click handler later indexes.
 */
package com.soltetia.cartoon.activities.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import analytics.EventTracker;

import com.soltetia.cartoon.adapter.BaseListAdapter;
import com.soltetia.cartoon.adapter.game.GameCenterErectionAdapter2;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.bean.GetGiftCenterBean;
import com.soltetia.cartoon.bean.HotGiftItemBean;
import com.soltetia.cartoon.bean.RecommendedGiftBean;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.view.FootView;
import com.soltetia.cartoon.common.view.game.GameBannerView;
import com.soltetia.cartoon.entity.GameBannerEntity;
import com.soltetia.cartoon.entity.GameCenterErectionItemEntity;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 游戏礼包中心
 * 包含热门礼包轮播和推荐礼包列表
 */
public class GamePacketCenterActivity extends BaseActivity {
    private TextView titleView;
    private ImageView backButton;// 返回按钮
    private SwipeRefreshLayout refreshLayout; // 容器
    private ListView listView; // listview 礼包列表
    private View headerView;//头部view
    private TextView hotCircleText;// 轮播图 热门礼包
    private TextView recommendText;// 推荐礼包标题
    private View barUpView;// 上面一个分割线
    private View line1View;// 下面一个分割线
    /**
     * Its tag holds the List<GameBannerEntity> last passed to setBannerData, which the click
     * listener reads back.
     */
    private GameBannerView bannerView;// 热门礼包图片轮播view
    private GameCenterErectionAdapter2 adapter; //适配器
    /**
     * Created in initViewsAndData; its state gates paging in loadPacketList, and its retry click
     * restarts paging after a failed request.
     */
    private FootView footView; //尾部view

    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        backButton = (ImageView) findViewById(R.id.iv_left);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_game_packet_center);
        refreshLayout.setColorSchemeResources(R.color.color_8);
        listView = (ListView) findViewById(R.id.lv_game_packet_center);
        // Inflated without a parent, so it has no layout params until the ListView adds it as a
        // header.
        headerView = LayoutInflater.from(this).inflate(R.layout.view_game_packet_center_head, null);
        if (headerView != null) {
            barUpView = headerView.findViewById(R.id.bar_up);
            hotCircleText = (TextView) headerView.findViewById(R.id.tv_hot_circle);
            recommendText = (TextView) headerView.findViewById(R.id.tv_packet_recommend);
            line1View = headerView.findViewById(R.id.v_line1);
            bannerView = (GameBannerView) headerView.findViewById(R.id.vp_packs);
            //banner设置下拉刷新布局
            bannerView.setSwipeRefreshLayout(refreshLayout);
        }
        titleView.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);

        // Must come after the header children are found, since it attaches headerView to the list
        // and starts the first load, whose callback touches those views.
        initViewsAndData();
    }

    /**
     * 礼包列表
     */
    private void loadPacketList(final int page, int type) {
        // The swipe spinner is stopped as soon as a request starts, not when it finishes; page-0
        // loads show the circular progress instead.
        stopRefreshing();

        // page is the offset of the next load: 0 for a fresh or pulled refresh, adapter.getCount()
        // for more rows. Loads past 0 are dropped once the footer reports its end state, e.g.
        // after an empty page showed no-more; page 0 is never blocked, so a refresh restarts
        // paging.
        if ((footView == null || footView.isEndState()) && page > 0) {
            return;
        }
        footView.showLoading();
        ComicApi.getGiftCenter(page, type, new MHRCallbackListener<GetGiftCenterBean>() {
            @Override
            public void onPreExecute() {
                // A first page uses the full-screen progress and hides the footer; later pages
                // show the footer's loading state below the rows.
                if (page == 0) {
                    showCircularProgress();
                    footView.setVisibility(View.GONE);
                } else {
                    footView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(HttpException e) {
                hideCircularProgress();
                if (e != null) {
                    ToastUtils.showToastMessage(StringUtils.toSafeString(e.getErrorMessage()));
                }
                if (footView != null) {
                    footView.showRetry();
                }
            }

            @Override
            public void onCustomException(String code, String msg) {
                hideCircularProgress();
                ToastUtils.showToastMessage(StringUtils.toSafeString(msg));
                if (footView != null) {
                    footView.showRetry();
                }
            }

            @Override
            public void onSuccess(GetGiftCenterBean bean) {
                // A null bean only hides the progress; neither the header nor the footer state
                // changes.
                hideCircularProgress();
                //礼包列表成功之后
                if (bean != null) {
                    // Null entries are skipped, so banner positions match the list stored in the
                    // tag rather than the raw response.
                    if (!StringUtils.isEmpty(bean.getHotGiftItems())) {
                        barUpView.setVisibility(View.VISIBLE);
                        bannerView.setVisibility(View.VISIBLE);
                        line1View.setVisibility(View.VISIBLE);
                        hotCircleText.setText(getString(R.string.str_g_people_grab));
                        //热门礼包
                        List<GameBannerEntity> gameBannerEntities = new ArrayList<>();
                        for (int i = 0; i < bean.getHotGiftItems().size(); i++) {
                            HotGiftItemBean hotTemp = bean.getHotGiftItems().get(i);
                            if (hotTemp != null) {
                                gameBannerEntities.add(new GameBannerEntity(hotTemp));
                            }
                        }
                        bannerView.setRollingTime(7000);
                        bannerView.setBannerData(gameBannerEntities, 1);
                        // Stored so the banner click listener can map a clicked position back to
                        // its entity and gift id.
                        bannerView.setTag(gameBannerEntities);
                    } else {//没有热门礼包
                        barUpView.setVisibility(View.GONE);
                        bannerView.setVisibility(View.GONE);
                        line1View.setVisibility(View.GONE);
                    }

                    //推荐礼包列表
                    if (!StringUtils.isEmpty(bean.getRecommendedGiftItems())) {//存在数据
                        recommendText.setVisibility(View.VISIBLE);
                        List<GameCenterErectionItemEntity> gameCenterErectionItemEntities = new ArrayList<>();
                        for (int i = 0; i < bean.getRecommendedGiftItems().size(); i++) {
                            RecommendedGiftBean recommendedTemp = bean.getRecommendedGiftItems().get(i);
                            if (recommendedTemp != null) {
                                gameCenterErectionItemEntities.add(new GameCenterErectionItemEntity(recommendedTemp));
                            }
                        }
                        // Example: a first load returns 10 rows and replaces the adapter contents;
                        // reaching the bottom then calls loadPacketList(10, 0), and those rows are
                        // appended after the first 10.
                        if (page == 0) {
                            adapter.replaceItems(gameCenterErectionItemEntities);
                        } else {
                            adapter.appendItems(gameCenterErectionItemEntities);
                        }
                        // A non-empty page leaves the footer in loading state, so the next
                        // bottom-reached event can fetch more.
                        if (footView != null) {
                            footView.showLoading();
                        }
                    } else {
                        // An empty page hides the recommend title only on the first page, keeping
                        // it when earlier pages already show rows, and ends paging through the
                        // no-more state.
                        if (page == 0) {
                            recommendText.setVisibility(View.GONE);
                        }
                        if (footView != null) {
                            footView.showNoMore();
                        }
                    }
                }
            }
        });
    }

    /**
     * 隐藏刷新动画
     */
    private void stopRefreshing() {
        // Posted through runOnUiThread so the call runs on the UI thread whichever thread
        // loadPacketList is invoked from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    private void initViewsAndData() {
        titleView.setText(StringUtils.toSafeString(getString(R.string.str_game_packet_center)));
        backButton.setImageResource(R.mipmap.icon_black_back);
        footView = new FootView(GamePacketCenterActivity.this);
        adapter = new GameCenterErectionAdapter2();
        // Header and footer are added before setAdapter, which older ListView versions require;
        // they wrap the adapter, so adapter.getCount() counts only gift rows.
        listView.addHeaderView(headerView);//头部
        listView.addFooterView(footView);
        listView.setAdapter(adapter);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);//关闭越界滚动效果

        // The first request uses offset 0 and type 0; footView already exists here, so the
        // showLoading call in loadPacketList has a target.
        loadPacketList(0, 0);
    }

    @Override
    protected void initListeners() {
        // Relies on initViews having run, since backButton, bannerView, adapter and footView are
        // all set there.
        View.OnClickListener backListener = createBackClickListener();
        backButton.setOnClickListener(backListener);

        SwipeRefreshLayout.OnRefreshListener refreshListener = createRefreshListener();
        refreshLayout.setOnRefreshListener(refreshListener);

        //轮播图banner 礼包详情跳转
        bannerView.setOnBannerItemClickListener(new GameBannerView.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The tag stays unset until a successful response carried hot gifts; the position
                // indexes that list directly, and the entity's id is passed as the giftId extra.
                if (bannerView.getTag() != null) {
                    List<GameBannerEntity> gameBannerEntities = (List<GameBannerEntity>) bannerView.getTag();
                    if (!StringUtils.isEmpty(gameBannerEntities)) {
                        GameBannerEntity infoTemp = gameBannerEntities.get(position);
                        if (infoTemp != null) {
                            Intent intent = new Intent(GamePacketCenterActivity.this, GamePacketDetailActivity.class);
                            intent.putExtra("giftId", infoTemp.getId());
                            startActivity(intent);
                            EventTracker.trackGiftBannerClick(GamePacketCenterActivity.this, infoTemp.getPackName());
                        }
                    }
                }
            }
        });


        adapter.setBottomListener(new BaseListAdapter.OnBottomReachedListener() {
            @Override
            public void onReached(int position) {
                // A bottom report at position 0 or below is ignored; otherwise the current row
                // count becomes the next offset.
                if (position <= 0) {
                    return;
                }

                if (adapter != null) {
                    loadPacketList(adapter.getCount(),0);
                }
            }
        });

        if (footView != null) {
            footView.setFootClickCallback(new FootView.OnFootClickListener() {
                @Override
                public void onRetryClick() {
                    // Retries resume from the current row count, the same offset the failed
                    // bottom-reached load used.
                    if (adapter != null && !StringUtils.isEmpty(adapter.getItems())) {
                        if (adapter.getItems().size() <= 0) {
                            loadPacketList(0,0);
                        } else {
                            loadPacketList(adapter.getCount(), 0);
                        }
                    }
                }
            });
        }
    }

    /**
     * 创建返回按钮的监听
     *
     * @return OnClickListener
     */
    private View.OnClickListener createBackClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Matches the view id, so the listener finishes the screen only when the click
                // comes from the back button.
                switch (v.getId()) {
                    case R.id.iv_left:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 创建刷新的监听
     *
     * @return OnRefreshListener
     */
    private SwipeRefreshLayout.OnRefreshListener createRefreshListener() {
        return new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull always reloads from offset 0, which bypasses the end-state guard and
                // replaces the rows.
                loadPacketList(0, 0);
            }
        };
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_game_packet_center;
    }

    @Override
    protected void initData(Bundle bundle) {
        // Swipe-back is switched off for this screen; the incoming bundle is not read.
        setSwipeBackEnable(false);
    }
}
