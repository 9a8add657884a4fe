/*
 * Shows search results for a keyword passed in the launching Intent. They appear either as topic
 * posts (searchType 0) or as mangas (searchType 1) in one ListView, with a footer row that reports
 * loading state. initViews reads the extras, picks the adapter and sends the first request, and
 * initListeners wires row taps to detail screens and an idle-scroll handler that asks for more
 * rows once the end of the list is visible. Topics page by offset through loadTopics, while manga
 * paging re-requests from start 0 with a growing pageSize and keeps only unseen entries via
 * filterNewMangas. Like and unlike taps disable the tapped control until the server answers, then
 * update the entity in place and refresh the adapter.
 */
package com.soltetia.cartoon.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import analytics.EventTracker;

import com.soltetia.cartoon.adapter.SearchMangaAdapter;
import com.soltetia.cartoon.adapter.TopicAdapter;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.bean.GetSearchMangaBean;
import com.soltetia.cartoon.bean.MyPostsBean;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.view.FootView;
import com.soltetia.cartoon.entity.GetSearchMangaEntity;
import com.soltetia.cartoon.entity.HotTopicEntity;
import com.soltetia.cartoon.entity.SearchMangaEntity;
import com.soltetia.cartoon.entity.TopicEntity;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchResultActivity extends BaseActivity {

    private ImageView backIcon;
    private TextView titleView;
    private ListView resultList;
    /**
     * 0 selects topics and 1 selects mangas; any other value leaves both adapters null, so the
     * list stays empty and scrolling requests nothing.
     */
    private int searchType = 0;
    /**
     * Replaced in initViews by the "searchKeyword" extra, which is null if absent; paging requests
     * wrap it with CommonUtils.safeString, but the first request passes it as read.
     */
    private String keyword = "";
    private TopicAdapter topicAdapter;
    private SearchMangaAdapter mangaAdapter;
    /**
     * Grows by 20 on each manga page-in, and manga requests always start at 0, so it is the total
     * row count asked for: the second page asks for 40 rows from the start.
     */
    private int pageSize = 20;
    private FootView footView;
    /**
     * Manga ids already appended, keyed as the id wrapped in double quotes (id 57 gives "\"57\"");
     * only presence is checked, and entries are never removed here, so an id appended once is
     * skipped for the life of this activity.
     */
    private Map<String, Object> seenMangaKeys = new HashMap<>();
    /**
     * True while a topic request is in flight, so idle scrolls do not start an overlapping topic
     * page; manga searches do not read it.
     */
    private boolean topicLoading = false;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_search_result;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initViews() {
        backIcon = (ImageView) findViewById(R.id.iv_left);
        titleView = (TextView) findViewById(R.id.tv_title);
        resultList = (ListView) findViewById(R.id.lv_content);

        titleView.setVisibility(View.VISIBLE);
        backIcon.setVisibility(View.VISIBLE);
        titleView.setText(getResources().getString(R.string.str_search_result));

        backIcon.setImageResource(R.mipmap.icon_black_back);
        // A missing "searchType" extra falls back to 0, the topic list.
        searchType = getIntent().getIntExtra("searchType", 0);
        keyword = getIntent().getStringExtra("searchKeyword");

        // The footer is added as the last list row in both branches, which is what the scroll
        // listener detects by comparing the last visible position with getCount() - 1.
        footView = new FootView(this);
        if (searchType == 0) {
            topicAdapter = new TopicAdapter(this, 3);
            topicAdapter.setListener(new TopicItemListener());
            resultList.addFooterView(footView);
            resultList.setAdapter(topicAdapter);
            // First topic page: loadType 0 replaces the items, and offset 0 hides the footer and
            // lets the full-screen progress show.
            loadTopics(0, keyword, 0, 0, true);
        } else if (searchType == 1) {
            mangaAdapter = new SearchMangaAdapter();
            resultList.addFooterView(footView);
            resultList.setAdapter(mangaAdapter);
            // First manga page: start 0 with pageSize 20, which searchManga treats as the
            // replacing first page.
            searchManga(keyword, 0, pageSize, true);
        }
    }

    @Override
    protected void initListeners() {
        backIcon.setOnClickListener(createBackClickListener());
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from parent.getAdapter(), which wraps the adapter once a footer
                // is added; tapping the footer row yields null there, which the null checks below
                // skip.
                if (SearchResultActivity.this.searchType == 0) {
                    TopicEntity entity = (TopicEntity) parent.getAdapter().getItem(position);
                    if (entity != null) {
                        Intent intent = new Intent(SearchResultActivity.this, TopicDetailActivity.class);
                        intent.putExtra("topicDetailAtyId", CommonUtils.safeString(entity.getId()));
                        intent.putExtra("topicDetailAtyType", 2);
                        startActivity(intent);
                    }
                } else if (SearchResultActivity.this.searchType == 1) {
                     SearchMangaEntity entity = (SearchMangaEntity) parent.getAdapter().getItem(position);
                     if (entity != null) {
                        Intent intent = new Intent(SearchResultActivity.this, DetailActivity.class);
                        intent.putExtra("mangaId", entity.getMangaId());
                        startActivity(intent);
                     }
                }
                // Tracked for every tap, including footer taps and a searchType with no matching
                // branch.
                EventTracker.onSearchResultItemClick(SearchResultActivity.this);
            }
        });

        resultList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (searchType == 1) {
                        // Both counts include the footer row, so this holds when the footer is on
                        // screen, and lists under 12 rows never page; for example 20 mangas plus
                        // the footer give 21, which passes.
                        if (view.getLastVisiblePosition() == (view.getCount() - 1)
                                && resultList.getAdapter().getCount() >= 12) {
                            // Example: after the first 20, this becomes 40 and rows 0 to 39 are
                            // requested again; filterNewMangas then drops the 20 already shown.
                            pageSize += 20;
                            if (mangaAdapter != null) {
                                searchManga(CommonUtils.safeString(keyword), 0, pageSize, false);
                            }
                        }
                    } else if (searchType == 0) {
                        // Topics page by offset instead: the next request starts at the adapter's
                        // current item count and uses loadType 1 to append. This runs on an idle
                        // scroll state once the footer is on screen and no topic request is pending.
                        if (!topicLoading && view.getLastVisiblePosition() == (view.getCount() - 1)) {
                            loadTopics(1, CommonUtils.safeString(keyword), topicAdapter.getCount(), 0, false);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    public View.OnClickListener createBackClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id check makes the listener finish only when attached to the back icon, even
                // if reused on other views.
                if (view.getId() == R.id.iv_left) {
                    finish();
                }
            }
        };
    }

    /**
     * Receives row actions from TopicAdapter; the praise control is disabled here and re-enabled
     * by the likeTopic or unlikeTopic callbacks when the server answers.
     */
    private class TopicItemListener implements TopicAdapter.TopicActionListener {

        @Override
        public void onPraise(TopicEntity entity, RelativeLayout praiseRl) {
            // Disabling first stops a second tap from sending another like while this one is
            // pending.
            praiseRl.setEnabled(false);
            likeTopic(entity, entity.getId(), praiseRl);
        }

        @Override
        public void onCancelPraise(TopicEntity entity, RelativeLayout praiseRl) {
            praiseRl.setEnabled(false);
            unlikeTopic(entity, entity.getId(), praiseRl);
        }

        @Override
        public void onCommentClick(TopicEntity enity) {
            // A null entity has no id to open, so the tap is ignored.
            if (enity == null) {
                return;
            }

            Intent intentDetailActivity = new Intent(SearchResultActivity.this, TopicDetailActivity.class);
            intentDetailActivity.putExtra("topicDetailAtyId", CommonUtils.safeString(enity.getId()));
            intentDetailActivity.putExtra("topicDetailAtyType", 2);
            startActivity(intentDetailActivity);
        }

        @Override
        public void onRightFromCircleClick(TopicEntity enity, int selectedPosition) {

        }
    }

    /**
     * loadType 0 replaces the adapter's items, any other value appends them.
     */
    private void loadTopics(final int loadType, final String searchKeyWord, final int offSet, final int requestFlag, boolean isShowProgress) {
        // Captured as a local final so the callbacks below use the same footer instance.
        final FootView footView = this.footView;
        if (null == footView) {
            return;
        }

        // Offset 0 is the first page, where the footer is hidden while the full-screen progress
        // shows; later pages show the footer as the loading indicator instead.
        if (offSet <= 0) {
            footView.setVisibility(View.GONE);
        } else {
            footView.setVisibility(View.VISIBLE);
        }

        footView.showLoading();
        // Stays true until one of onSuccess, onCustomException or onFailure clears it.
        topicLoading = true;
        ComicApi.searchPosts(searchKeyWord, offSet, requestFlag, new MHRCallbackListener<MyPostsBean>() {

            @Override
            public void onSuccess(MyPostsBean response) {
                topicLoading = false;
                // Progress is hidden before the null check so a null response does not leave it
                // spinning.
                hideCircularProgress();
                if (response == null) {
                    return;
                }

                if (topicAdapter != null) {
                    HotTopicEntity hotTopicEntity = new HotTopicEntity(response);
                    // An empty or missing result keeps the current items and only switches the
                    // footer to its no-more state.
                    if (hotTopicEntity.getResult() != null && hotTopicEntity.getResult().size() > 0) {
                        if (loadType == 0) {
                            topicAdapter.replaceItems(hotTopicEntity.getResult());
                        } else {
                            topicAdapter.appendItems(hotTopicEntity.getResult());
                        }

                        if (footView != null) {
                            footView.showError();
                        }
                    } else { // 无数据
                        if (footView != null) {
                            footView.showNoMore();
                        }
                    }
                }
            }

            @Override
            public void onCustomException(String errorCode, String errorMsg) {
                // On any error the items already shown stay, and the footer offers a retry.
                topicLoading = false;
                ToastUtils.showAppTypedToast(CommonUtils.safeString(errorMsg), ToastUtils.ToastPersonType.FAILURE);
                if (footView != null) {
                    footView.showRetry();
                }
                hideCircularProgress();
            }

            @Override
            public void onFailure(HttpException e) {
                if (footView != null) {
                    footView.showRetry();
                }
                topicLoading = false;
                if (e != null) {
                    ToastUtils.showAppTypedToast(CommonUtils.safeString(e.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);
                }
                hideCircularProgress();
            }

            @Override
            public void onPreExecute() {
                // Full-screen progress only on the first page and when the caller asked for it;
                // paging relies on the footer's loading state.
                if (offSet <= 0 && isShowProgress) {
                    showCircularProgress();
                }
            }
        });
    }

    private void likeTopic(final TopicEntity topicEntity, String postId, final RelativeLayout praiseRl) {
        // No request is sent without a post id.
        if (CommonUtils.isEmpty(postId)) {
            return;
        }

        ComicApi.likePost(postId, new MHRCallbackListener<HashMap<String, String>>() {

            @Override
            public void onSuccess(HashMap<String, String> response) {
                if (response == null) {
                    return;
                }
                // The count is adjusted locally rather than reloaded, so 5 likes become 6;
                // notifyDataSetChanged then redraws the rows from the changed entity.
                praiseRl.setEnabled(true);
                topicEntity.setAlreadyLiked(true);
                topicEntity.setZanTotal(topicEntity.getZanTotal() + 1);
                if (topicAdapter != null) {
                    topicAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCustomException(String errorCode, String errorMsg) {
                praiseRl.setEnabled(true);
                ToastUtils.showAppTypedToast(CommonUtils.safeString(errorMsg), ToastUtils.ToastPersonType.FAILURE);
            }

            @Override
            public void onFailure(HttpException e) {
                praiseRl.setEnabled(true);
                if (e != null) {
                    ToastUtils.showAppTypedToast(CommonUtils.safeString(e.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);
                }
            }
        });
    }

    private void unlikeTopic(final TopicEntity topicEntity, String postId, final RelativeLayout praiseRl) {

        if (CommonUtils.isEmpty(postId)) {
            return;
        }

        // Mirrors likeTopic, but clears the liked flag and lowers the local count by one on
        // success.
        ComicApi.unlikePost(postId, new MHRCallbackListener<HashMap<String, String>>() {

            @Override
            public void onSuccess(HashMap<String, String> response) {
                if (response == null) {
                    return;
                }
                praiseRl.setEnabled(true);
                topicEntity.setAlreadyLiked(false);
                // Example: 6 likes become 5.
                topicEntity.setZanTotal(topicEntity.getZanTotal() - 1);
                if (topicAdapter != null) {
                    topicAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCustomException(String errorCode, String errorMsg) {
                praiseRl.setEnabled(true);
                ToastUtils.showAppTypedToast(CommonUtils.safeString(errorMsg), ToastUtils.ToastPersonType.FAILURE);
            }

            @Override
            public void onFailure(HttpException e) {
                praiseRl.setEnabled(true);
                if (e != null) {
                    ToastUtils.showAppTypedToast(CommonUtils.safeString(e.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);
                }
            }
        });
    }

    public void searchManga(final String keyWord, final int startNum, final int PageSize, boolean isShowProgress) {
        final FootView footView = this.footView;
        if (null == footView) {
            return;
        }
        // A PageSize above 20 marks a later page, so the footer is shown; the first page at 20
        // hides it while the progress shows.
        if (PageSize > 20) {
            footView.setVisibility(View.VISIBLE);
        } else {
            footView.setVisibility(View.GONE);
        }
        footView.showLoading();
        ComicApi.searchManga(keyWord, startNum, PageSize, new MHRCallbackListener<GetSearchMangaBean>() {
            int tempLimit = 0;

            @Override
            public void onSuccess(GetSearchMangaBean response) {
                hideCircularProgress();
                if (response == null)
                    return;

                if (mangaAdapter != null) {
                    GetSearchMangaEntity getSearchMangaEntity = new GetSearchMangaEntity(response);
                    List<SearchMangaEntity> data = new ArrayList<SearchMangaEntity>();
                    // Zero results keep the current items and only show the no-more footer.
                    if (getSearchMangaEntity.getResult().size() <= 0) {
                        if (footView != null) {
                            tempLimit = 20;
                            footView.showNoMore();
                        }
                    } else {
                        // PageSize 20 identifies the first page, which replaces the list; its ids
                        // are not recorded in seenMangaKeys, but later pages still skip them
                        // through the adapter scan in filterNewMangas.
                        if (PageSize == 20) {
                            mangaAdapter.replaceItems(getSearchMangaEntity.getResult());
                            if (footView != null) {
                                footView.showError();
                            }
                        } else {
                            // Later pages return the whole list from 0 again, so only entries not
                            // already shown are appended; if none are new, the footer shows
                            // no-more.
                            data = filterNewMangas(getSearchMangaEntity.getResult());
                            if (data != null && data.size() > 0) {
                                mangaAdapter.appendItems(data);
                                if (footView != null) {
                                    footView.showError();
                                }
                            } else {
                                if (footView != null) {
                                    footView.showNoMore();
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onCustomException(String errorCode, String errorMsg) {
                ToastUtils.showAppTypedToast(CommonUtils.safeString(errorMsg), ToastUtils.ToastPersonType.FAILURE);
                if (footView != null) {
                    footView.showRetry();
                }
                hideCircularProgress();
            }

            @Override
            public void onFailure(HttpException e) {
                if (footView != null) {
                    footView.showRetry();
                }
                hideCircularProgress();
            }

            @Override
            public void onPreExecute() {
                // In the calls shown here startNum is always 0, so isShowProgress decides: true
                // for the first search, false for paging.
                if (startNum <= 0 && isShowProgress) {
                    showCircularProgress();
                }
            }
        });
    }

    /**
     * Returns the mangas not yet shown by the adapter nor seen before, or null without an adapter.
     */
    private List<SearchMangaEntity> filterNewMangas(List<SearchMangaEntity> response) {
        // Each candidate is compared linearly against every adapter item and then checked in
        // seenMangaKeys, so the cost grows with both list sizes.
        List<SearchMangaEntity> newMangaEntityList = new ArrayList<SearchMangaEntity>();
        if (mangaAdapter != null) {
            List<SearchMangaEntity> allMangaEntityList = mangaAdapter.getItems();

            for (SearchMangaEntity searchMangaEntity : response) {
                boolean isContain = false;
                int searchMangaId = searchMangaEntity.getMangaId();
                for (SearchMangaEntity mangaEntity : allMangaEntityList) {
                    if (searchMangaId == mangaEntity.getMangaId()) {
                        isContain = true;
                        break;
                    }
                }

                String key = "\"" + searchMangaId + "\"";
                // Example: with ids 1 to 20 in the adapter and 1 to 40 returned, ids 21 to 40 are
                // recorded and returned; an id repeated within one response is kept once, since
                // its first occurrence records the key.
                if (!isContain && seenMangaKeys.get(key) == null) {
                    seenMangaKeys.put(key, searchMangaEntity);
                    newMangaEntityList.add(searchMangaEntity);
                }
            }
            return newMangaEntityList;
        }

        // Without an adapter there is nothing to compare against; searchManga treats null like an
        // empty list and shows no-more.
        return null;
    }
}
