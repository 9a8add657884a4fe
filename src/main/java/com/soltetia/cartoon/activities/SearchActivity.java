/*
 * Runs a search screen in one of two modes, chosen by the "fansAttentionMember" intent extra. Mode
 * 0 searches manga and shows hot keywords, history, live keyword suggestions, paged results and a
 * banner ad; any other mode searches members and lists them in searchingList. Typing goes through
 * the TextWatcher, and clearing the input returns to the idle screen via resetSearchState.
 * Submitting from the button, a history row, a hot keyword or a suggestion saves the keyword and
 * calls doSearch, which resets the views and calls searchManga. Shared state includes searchType,
 * attentionMode, pageLimit, the EditText tag (non-null blocks suggestion requests) and the footer
 * tag (0 no-more, 1 retry).
 */
package com.soltetia.cartoon.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import analytics.EventTracker;
import com.soltetia.cartoon.adapter.HistorySearchAdapter;
import com.soltetia.cartoon.adapter.KeywordMatchAdapter;
import com.soltetia.cartoon.adapter.MemberSearchAdapter;
import com.soltetia.cartoon.adapter.SearchMangaAdapter;
import com.soltetia.cartoon.adapter.TopicAdapter;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.AdstrategyBean;
import com.soltetia.cartoon.bean.GetFollowingBean;
import com.soltetia.cartoon.bean.GetKeywordMatchBean;
import com.soltetia.cartoon.bean.GetSearchMangaBean;
import com.soltetia.cartoon.bean.HotKeyBean;
import com.soltetia.cartoon.bean.MangaPlatformAdBean;
import com.soltetia.cartoon.common.utils.AdParamsBuilder;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.common.view.BaseLabelledLayout;
import com.soltetia.cartoon.common.view.FootView;
import com.soltetia.cartoon.common.view.SearchAdWebView;
import com.soltetia.cartoon.entity.GetFollowingEntity;
import com.soltetia.cartoon.entity.GetKeywordMatchEntity;
import com.soltetia.cartoon.entity.GetSearchMangaEntity;
import com.soltetia.cartoon.entity.HotKeyEntity;
import com.soltetia.cartoon.entity.KeywordMatchEntity;
import com.soltetia.cartoon.entity.MemberEntity;
import com.soltetia.cartoon.entity.SearchMangaEntity;
import com.soltetia.cartoon.entity.TopicEntity;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.save.ConfigStore;
import com.soltetia.cartoon.module.save.SearchHistoryRepo;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends BaseActivity{

    /**
     * Passed to setResult in two cases: when a member is picked in mode 4, the intent carries
     * "memberId" and "memberName"; when a manga is picked and searchType is 2, it carries a
     * serialized "addedManga".
     */
    public static final int RESULT_CODE_SELECTED = 555;

    private TextView operatorButton;
    private EditText searchInput;
    private ImageView clearButton;
    private ImageView emptyImage;
    private TextView styleSearchText;
    private BaseLabelledLayout labelLayout;
    private ListView resultList;
    private TextView promptText;
    private View promptLayout;
    private SearchAdWebView adWebView;
    private ListView searchingList;
    private ListView historyList;
    private TopicAdapter topicAdapter;
    private KeywordMatchAdapter keywordMatchAdapter;
    private SearchMangaAdapter mangaAdapter;
    private MemberSearchAdapter memberAdapter;
    private RelativeLayout headLayout;
    private TextView headText;
    private ImageView headIcon;
    private FootView resultFootView;
    private FootView searchingFootView;
    private RelativeLayout historyLayout;
    private HistorySearchAdapter historyAdapter;
    private TextView cleanHistoryText;
    private TextView historyTitle;
    private TextView choiceText;
    private TextView refreshText;
    private TextView noDataText;
    private View headView;
    private View noDataView;
    private View dividerLine;

    /**
     * Filled by loadHistory from SearchHistoryRepo.getHistoryList(3) and copied into
     * historyAdapter; when it is null or empty, the history block is hidden.
     */
    private List<String> historyKeywords;
    /**
     * Set from each hot-keyword response. resetSearchState reads whether it is empty to decide if
     * the hot-search prompt and the ad may be shown.
     */
    private List<String> hotKeywords;
    private int topicCount = 0;
    /**
     * Total taken from the last manga response. updateEmptyState switches to the empty image only
     * when this and topicCount are both 0, and the manga title shows it as the result count.
     */
    private int mangaTotal = 0;
    //0, 综合; 1,帖子; 2,漫画;
    private int searchType = 0;
    /**
     * 0、漫画搜索 1、关注用户搜索 2、关注范围内用户搜索 3、社区搜索  4、禁言用户搜索
     */
    private int attentionMode = 0;
    //漫画每页加载个数
    private int pageLimit = 20;
    //记录搜索过的漫画
    private Map<String , Object> shownMangaIds = new HashMap<>();
    /**
     * Version string passed to ComicApi.getHotKey on the first hot-keyword load and again by the
     * retry handler in showNoDataError.
     */
    private String apiVersion = "2.0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_search;
    }

    @Override
    protected void initListeners() {
        // One shared ClickListener dispatches these taps by view id. Every view used in this
        // method is bound in initViews, so that method must have run first.
        searchInput.setOnClickListener(onClickListener);
        operatorButton.setOnClickListener(onClickListener);
        clearButton.setOnClickListener(onClickListener);
        cleanHistoryText.setOnClickListener(onClickListener);

        searchInput.addTextChangedListener(new TextWatcher() {

            // Fires before afterTextChanged. In mode 0, non-empty text turns the operator button
            // into a search button and shows the cursor and clear icon; empty text returns to the
            // idle screen in every mode.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.toString().length() > 0){
                    if(attentionMode == 0){
                        operatorButton.setText(getResources().getString(R.string.str_search));
                        searchInput.setCursorVisible(true);
                        clearButton.setVisibility(View.VISIBLE);
                    }
                }else{
                    resetSearchState();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Routes typed text by attentionMode: 1 loads followers, 2 and 4 load by type, 3
                // does nothing here, and anything else (mode 0) asks for keyword suggestions.
                if (s.toString().length() > 0) {
                    if (attentionMode == 1) {
                        loadFollowingMembers(s.toString() , 0 , 0);
                    } else if(attentionMode == 2 || attentionMode == 4){
                        loadFollowingMembersByType(s.toString(), 0, 0);
                    } else if(attentionMode == 3){
                        String clubId = StringUtils.toText(getIntent().getStringExtra("clubId"));
                        if(!StringUtils.isEmpty(clubId)){
                        }
                    }else{
                        // The tag works as a flag. It is set to 1 or 0 before each programmatic
                        // setText (history, hot keyword, suggestion) so those fills don't start a
                        // suggestion request. resetSearchState also sets it to 1, so after a reset
                        // typing fetches nothing until a tap on the input runs resetResultViews,
                        // which sets it back to null.
                        if(searchInput.getTag() == null){
                            searchKeywordMatch(s.toString());
                        }
                    }
                } else {
                    resetSearchState();
                }
            }
        });
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a history row saves the keyword again and sets the tag before setText so
                // the TextWatcher skips suggestions. doSearch then clears the tag through
                // resetResultViews.
                String searchKeyword = StringUtils.toText(historyAdapter.getItem(position).toString());
                SearchHistoryRepo.saveHistoryItem(searchKeyword);
                searchInput.setTag(1);
                searchInput.setText(searchKeyword);
                searchingList.setVisibility(View.GONE);
                doSearch();
                EventTracker.trackHistoryItemClick(SearchActivity.this);
            }
        });
        searchingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // memberAdapter is created only in the non-zero attention modes, so it tells the
                // two row types apart. In member modes only mode 4 returns a result; the other
                // member modes just log the tap.
                if(memberAdapter != null){
                    // The list has a footer, so the wrapping adapter returns null for a tap on the
                    // footer row, and the null check skips it.
                    MemberEntity memberEntity = (MemberEntity) parent.getAdapter().getItem(position);
                    if(memberEntity != null && attentionMode == 4){
                        Intent intent = new Intent();
                        intent.putExtra("memberId", memberEntity.getIntId());
                        intent.putExtra("memberName", StringUtils.toText(memberEntity.getUserName()));
                        setResult(SearchActivity.RESULT_CODE_SELECTED, intent);
                        finish();
                        EventTracker.trackMemberSelected(SearchActivity.this);
                    }
                }else{
                    // In mode 0 the rows are keyword suggestions. The tag is set to 0, which is
                    // non-null like 1, so the setText below does not trigger another suggestion
                    // fetch.
                    KeywordMatchEntity keywordMatchEntity = (KeywordMatchEntity) parent.getAdapter().getItem(position);
                    if(keywordMatchEntity != null){
                        String searchKeyword = StringUtils.toText(keywordMatchEntity.getMangaName());
                        SearchHistoryRepo.saveHistoryItem(searchKeyword);
                        searchInput.setTag(0);
                        searchInput.setText(searchKeyword);
                        doSearch();
                    }
                }
                EventTracker.trackSuggestionClick(SearchActivity.this);
            }
        });
        resultList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        //漫画板块
                        if (searchType == 0 || searchType == 2) {
                            // Both counts include the footer row. For example, 20 manga plus the
                            // footer gives 21 rows, which passes the 12-row minimum, so stopping
                            // on the last row loads more.
                            if (view.getLastVisiblePosition() == view.getCount() - 1 && resultList.getAdapter().getCount() >= 12) {
                                if(resultFootView != null && resultFootView.getVisibility() == View.GONE){
                                    resultFootView.setVisibility(View.VISIBLE);
                                }
                                // Paging re-requests from start 0 with a larger limit (20, then
                                // 40, then 60). Because the limit is no longer 20, searchManga
                                // appends only the rows that filterNewMangas has not seen.
                                // doSearch and resetSearchState put the limit back to 20.
                                pageLimit += 20;
                                if (mangaAdapter != null) {
                                    searchManga(StringUtils.toText(searchInput.getText().toString()), 0, pageLimit, false);
                                }
                            } else {
                                // Any idle stop short of the last row, or a list under the 12-row
                                // minimum, marks the footer as no-more with tag 0. updateFootState
                                // and reloadByType read that tag as no-more.
                                if(resultFootView != null){
                                    resultFootView.showNoMore();
                                    resultFootView.setTag(0);
                                }
                            }
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
        searchingList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        //关注用户板块
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            // resultFootView is created only in mode 0, so in member modes these
                            // footer checks do nothing and only searchingFootView shows progress.
                            if(resultFootView != null && resultFootView.getVisibility() == View.GONE){
                                resultFootView.setVisibility(View.VISIBLE);
                            }
                            if(memberAdapter != null && !StringUtils.isEmptyList(memberAdapter.getItems())){
                                int start = memberAdapter.getItems().size();
                                if ((start > 0)) {
                                    if(searchInput == null){
                                        return;
                                    }
                                    String keyword = StringUtils.toText(searchInput.getText().toString());
                                    if (attentionMode == 1) {
                                        loadFollowingMembers(keyword, start, 0);
                                    } else if(attentionMode == 2 || attentionMode == 4){
                                        loadFollowingMembersByType(keyword, start, 0);
                                    } else if(attentionMode == 3){
                                        String clubId = StringUtils.toText(getIntent().getStringExtra("clubId"));
                                        if(!StringUtils.isEmpty(clubId)){
                                        }
                                    }
                                }
                            }
                        } else {
                            if(resultFootView != null){
                                resultFootView.showNoMore();
                            }
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    protected void initViews() {
        findViewById(R.id.rl_search_layout).setBackgroundColor(Color.parseColor("#FF409F"));
        //加载广告
        adWebView = (SearchAdWebView) findViewById(R.id.ad_web_view);
        RelativeLayout adContentRl = (RelativeLayout) findViewById(R.id.rl_ad_content);
        // The ad box is sized to the smaller screen side and that width divided by 6.666. For
        // example, 720 px gives a height of (int)(720 / 6.666) = 108 px.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adWebView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = ManhuarenApplication.getMinScreenSize();
            layoutParams.height = (int) (ManhuarenApplication.getMinScreenSize() / 6.666);
            adWebView.setAdContentRl(adContentRl);
        }
        emptyImage = (ImageView) findViewById(R.id.iv_content);
        searchInput = (EditText) findViewById(R.id.et_operator_name);
        operatorButton = (TextView) findViewById(R.id.tv_operator);
        styleSearchText = (TextView) findViewById(R.id.style_search_tv);
        labelLayout = (BaseLabelledLayout) findViewById(R.id.layout_search_babelle);
        resultList = (ListView) findViewById(R.id.lv_search_content);
        promptText = (TextView) findViewById(R.id.tv_search_text_prompt);
        promptLayout = findViewById(R.id.rl_layout);
        historyLayout = (RelativeLayout) findViewById(R.id.rl_history_search);
        historyList = (ListView) findViewById(R.id.lv_history_search);
        cleanHistoryText = (TextView) findViewById(R.id.tv_clean_history_search);
        historyTitle = (TextView) findViewById(R.id.tv_history_search);
        clearButton = (ImageView) findViewById(R.id.iv_et_cancel);
        choiceText = (TextView) findViewById(R.id.tv_choice);
        searchingList = (ListView) findViewById(R.id.lv_searching);
        dividerLine = findViewById(R.id.v_line);

        //initListsByType必须放在attentionMode拿值之后
        searchInput.setHint(getResources().getString(R.string.str_search_hint));
        operatorButton.setVisibility(View.VISIBLE);
        // attentionMode must be read before the branch below, because only mode 0 builds the
        // header and footer that initListsByType and searchManga depend on.
        attentionMode = getIntent().getIntExtra("fansAttentionMember", 0);
        if(attentionMode == 0){
            // The header is inflated with no parent. headLayout, headText and headIcon are bound
            // only in this branch, so code that reaches them runs only in mode 0.
            headView = LayoutInflater.from(this).inflate(R.layout.lv_search_head, null);
            headLayout = (RelativeLayout) headView.findViewById(R.id.rl_search_head);
            headLayout.setPadding(0, 0, 0, 0);
            headText = (TextView) headView.findViewById(R.id.tv_search_head);
            headIcon = (ImageView) headView.findViewById(R.id.iv_search_head);
            // The result footer stays GONE until a search starts; searchManga and the scroll
            // listener decide when it shows.
            resultFootView = new FootView(this);
            resultFootView.setVisibility(View.GONE);
            resultList.addFooterView(resultFootView);
            // initListsByType uses headLayout and headView, so it must come after they are
            // inflated above.
            initListsByType();
        }else{
            // Member modes hide the history, hot-search prompt and ad, put a MemberSearchAdapter
            // with its own footer on searchingList, and force the soft keyboard up so typing can
            // start at once.
            historyTitle.setVisibility(View.GONE);
            cleanHistoryText.setVisibility(View.GONE);
            promptText.setVisibility(View.GONE);
            promptLayout.setVisibility(View.GONE);
            hideAdWebView();
            searchingFootView = new FootView(this);
            memberAdapter = new MemberSearchAdapter();
            searchingList.addFooterView(searchingFootView);
            searchingList.setAdapter(memberAdapter);
            searchInput.setFocusable(true);
            searchInput.setFocusableInTouchMode(true);
            searchInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // These no-data views are bound last. Only showNoDataError and showNoDataPrompt use them,
        // and those run from network callbacks.
        noDataView = findViewById(R.id.ll_no_data_40013);
        noDataText = (TextView) findViewById(R.id.tv_content);
        refreshText = (TextView) findViewById(R.id.tv_error_refresh);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Inflates a new item_webview, then sets it and the ad's inner WebView to an opaque white
        // background through resetWebViewBackground.
        WebView webView = (WebView) LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_webview,null);
        resetWebViewBackground(adWebView.getWebView());
        resetWebViewBackground(webView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // On pause only a freshly inflated item_webview is reset; the ad's WebView is left alone
        // until onDestroy.
        WebView webView = (WebView) LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_webview,null);
        resetWebViewBackground(webView);
    }

    /**
     * 加载搜索广告
     * */
    private void loadSearchAd() {
        // Loads the ad in two stages. First it fetches the search-ad strategy, then, if the first
        // entry is integrated, it requests the ad material and shows the first batch_ma entry.
        // Every failure path returns without changing the view.
        ComicApi.getSearchAds(new MHRCallbackListener<AdstrategyBean>() {
            @Override
            public void onSuccess(AdstrategyBean bean) {
                if (bean == null) {
                    return;
                }
                AdstrategyBean.Adstrategy adstrategy = bean.getSearchAd();
                if (adstrategy == null || StringUtils.isEmptyList(adstrategy.getAds()) || adstrategy.getAds().get(0) == null) {
                    return;
                }
                AdstrategyBean.Adstrategy.Ad ad = adstrategy.getAds().get(0);
                // Only the first inner entry is checked for getIsIntergrated() == 1. buildAdItems
                // then walks the whole list and stops at the first entry that is not integrated.
                if (StringUtils.isEmptyList(ad.getAds()) || ad.getAds().get(0) == null || 1 != ad.getAds().get(0).getIsIntergrated()) {
                    return;
                }
                // The current time in milliseconds, as text, is passed as the rnd argument of
                // requestAds.
                String rnd = StringUtils.toText(System.currentTimeMillis());
                ArrayList<AdstrategyBean.Adstrategy.Ad.Ads> listStrategy = ad.getAds();
                ArrayList<HashMap<String, Object>> params = buildAdItems(listStrategy);
                if (params == null) {
                    return;
                }

                ComicApi.requestAds(params, "0", "0", "0", rnd, new MHRCallbackListener<MangaPlatformAdBean>() {
                    @Override
                    public void onSuccess(MangaPlatformAdBean bean) {
                        if (bean == null || StringUtils.isEmptyList(bean.getBatch_ma()) || bean.getBatch_ma().get(0) == null) {
                            return;
                        }
                        // The ad is made visible and then passed through
                        // updateAdWebViewVisibility, so it stays visible only while the hot-search
                        // prompt is showing.
                        adWebView.setVisibility(View.VISIBLE);
                        updateAdWebViewVisibility();
                        adWebView.getDescriptor().setTitle(bean.getBatch_ma().get(0).getHtml());
                        adWebView.getDescriptor().setMaterial(bean.getBatch_ma().get(0));
                        adWebView.isReady();
                        // Repeats the sizing from initViews, with width set to the smaller screen
                        // side and height to width / 6.666, after the material is set.
                        RelativeLayout adContentRl = (RelativeLayout) findViewById(R.id.rl_ad_content);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adWebView.getLayoutParams();
                        if (layoutParams != null) {
                            layoutParams.width = ManhuarenApplication.getMinScreenSize();
                            layoutParams.height = (int) (ManhuarenApplication.getMinScreenSize() / 6.666);
                            adWebView.setAdContentRl(adContentRl);
                        }
                    }

                    @Override
                    public void onCustomException(String resultCode, String errorMessage) {
                    }

                    @Override
                    public void onFailure(HttpException e) {
                    }
                });
            }

            @Override
            public void onCustomException(String status, String msg) {
            }

            @Override
            public void onOver() {
            }

            @Override
            public void onFailure(HttpException e) {
            }
        });
    }

    /**
     * 创建广告对象
     *
     * @param listStrategy 请求创建的对象
     */
    public ArrayList<HashMap<String, Object>> buildAdItems(ArrayList<AdstrategyBean.Adstrategy.Ad.Ads> listStrategy) {
        // Returns null for a null or empty list; loadSearchAd treats null as "no ad".
        if (StringUtils.isEmptyList(listStrategy)) {
            return null;
        }
        HashMap<String, Object> item;
        ArrayList<HashMap<String, Object>> params = new ArrayList<>();
        // Collects placement parameters only for the leading run of integrated entries. For
        // example, flags 1, 1, 0, 1 yield two items. Entries for which AdParamsBuilder returns
        // null are skipped, so the result can be an empty list.
        for (AdstrategyBean.Adstrategy.Ad.Ads ads : listStrategy) {
            if (ads.getIsIntergrated() == 1) {
                item = AdParamsBuilder.adPlaceParams(ads.getVendor(), ads.getVendorPid(), ads.getWidth(), ads.getHeight());
                if (item != null) {
                    params.add(item);
                }
            } else {
                break;
            }
        }
        return params;
    }

    /**
     * 影藏广告
     */
    private void hideAdWebView() {
        // INVISIBLE keeps the ad's layout space, so hiding it does not shift the views around it.
        if (adWebView.getVisibility() == View.VISIBLE) {
            adWebView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 显示广告
     */
    private void updateAdWebViewVisibility() {
        //显示状态时，判断是否显示广告
        if (promptText.getVisibility() == View.VISIBLE) {
            // Keeps the ad in step with promptText by switching only between VISIBLE and
            // INVISIBLE. An ad that is GONE is left GONE.
            if (adWebView.getVisibility() == View.INVISIBLE) {
                adWebView.setVisibility(View.VISIBLE);
            }
        } else {//隐藏状态时，判断是否影藏广告
            if (adWebView.getVisibility() == View.VISIBLE) {
                adWebView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 重置状态
     */
    private void resetSearchState() {
        // Returns to the idle screen: spinner off, paging back to 20, operator button set to
        // cancel, result lists hidden, hot-keyword labels shown, and every adapter emptied.
        hideCircularProgress();
        pageLimit = 20;
        // Tag 1 stops the TextWatcher from requesting suggestions until resetResultViews clears
        // the tag.
        searchInput.setTag(1);
        operatorButton.setText(getResources().getString(R.string.str_cancel));
        resultList.setVisibility(View.GONE);
        searchingList.setVisibility(View.GONE);
        emptyImage.setVisibility(View.GONE);
        if(resultFootView != null) resultFootView.setVisibility(View.GONE);
        if(headView != null) headView.setVisibility(View.GONE);
        clearButton.setVisibility(View.GONE);
        labelLayout.setVisibility(View.VISIBLE);
        searchInput.setHint(getResources().getString(R.string.str_search_hint));
        // With no hot keywords, the prompt and ad stay hidden. Otherwise the GONE check below
        // always passes, because searchingList was hidden a few steps earlier.
        if (hotKeywords == null || hotKeywords.size() <= 0) {
            promptText.setVisibility(View.GONE);
            promptLayout.setVisibility(View.GONE);
            hideAdWebView();
        } else {
            //搜索内容为空时显示热搜提示
            if (searchingList.getVisibility() == View.GONE) {
                promptText.setVisibility(View.VISIBLE);
                promptLayout.setVisibility(View.VISIBLE);
                updateAdWebViewVisibility();
            }
        }
        // historyAdapter exists only in mode 0. loadHistory reloads the rows, and the count check
        // then sets the history block's visibility again from the adapter.
        if (historyAdapter != null) {
            loadHistory();
            //在搜索框聚焦时显示 历史搜索
            if (historyAdapter.getCount() > 0) {
                historyLayout.setVisibility(View.VISIBLE);
            } else {
                historyLayout.setVisibility(View.GONE);
            }
        }
        // Emptying the adapters makes ClickListener's "no items" checks pass, so the next tap on
        // the input runs resetResultViews.
        if (mangaAdapter != null){
            mangaAdapter.clearItemsSilently();
        }
        if (topicAdapter != null){
            topicAdapter.clearItemsSilently();
        }
        if(memberAdapter != null){
            memberAdapter.clearItemsSilently();
        }
        searchInput.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        searchInput.setHint(R.string.str_search_hint);
        searchInput.setHintTextColor(getResources().getColor(R.color.color_4));
        searchInput.setPadding((int) getResources().getDimension(com.mangax.pay.R.dimen.space_35), 0, (int) getResources().getDimension(com.mangax.pay.R.dimen.space_25), 0);
        // Padding and hint are restored for the idle layout, and the keyboard is hidden because
        // this state waits for a tap rather than typing.
        hideKeyboard(searchInput);
    }

    /**
     * 重置搜索界面各个元素
     */
    private void resetResultViews() {
        // Prepares the typing state. The tag is cleared so typed text fetches suggestions again,
        // and the hint is cleared; ClickListener reads a null hint as "in typing state", so cancel
        // then clears the text instead of closing.
        searchInput.setTag(null);
        promptText.setVisibility(View.GONE);
        promptLayout.setVisibility(View.GONE);
        hideAdWebView();
        labelLayout.setVisibility(View.GONE);
        historyLayout.setVisibility(View.GONE);
        if(headView != null) headView.setVisibility(View.GONE);
        searchingList.setVisibility(View.GONE);
        resultList.setVisibility(View.GONE);
        searchInput.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        searchInput.setCursorVisible(true);
        searchInput.setHint(null);
        searchInput.setPadding((int)getResources().getDimension(com.mangax.pay.R.dimen.space_35), 0, (int)getResources().getDimension(com.mangax.pay.R.dimen.space_25), 0);
        // The adapter count includes the footer row. A count of 2 or less (at most one result plus
        // the footer) hides the footer; more rows show it.
        if(resultList != null && resultList.getAdapter() != null){
            if(resultList.getAdapter().getCount() <= 2){
                if(resultFootView != null) resultFootView.setVisibility(View.GONE);
            }else{
                if(resultFootView != null) resultFootView.setVisibility(View.VISIBLE);
            }
        }
    }

    private ClickListener onClickListener = new ClickListener();

    private class ClickListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // A tap on the input enters the typing state only when the current result adapter
                // is empty and no suggestion list is open. Topic mode (searchType 1) checks
                // topicAdapter; the other types check mangaAdapter.
                case R.id.et_operator_name:
                    if (searchType == 1) {
                        if(topicAdapter != null && topicAdapter.getItems().size() <= 0 && searchingList.getVisibility() == View.GONE){
                            resetResultViews();
                        }
                    } else {//其他搜索
                        if(mangaAdapter != null && mangaAdapter.getItems().size() <= 0 && searchingList.getVisibility() == View.GONE){
                            resetResultViews();
                        }
                    }
                    break;
                case R.id.tv_operator:
                    // The button's label decides its job. With the cancel label it closes the
                    // screen when launched with "topicDetailSearchManga", clears and resets when
                    // the hint is null (typing state), and otherwise closes. With any other label
                    // it saves the keyword and runs the search.
                    if(operatorButton.getText().toString().equals(getResources().getString(R.string.str_cancel))){
                        if(getIntent().getStringExtra("topicDetailSearchManga") != null){
                            finish();
                        }else if(searchInput.getHint() == null){
                            searchInput.setText(null);
                            resetSearchState();
                        }else{
                            finish();
                        }
                        EventTracker.trackCancelClick(SearchActivity.this);
                    }else{
                        String keyword = StringUtils.toText(searchInput.getText().toString());
                        SearchHistoryRepo.saveHistoryItem(keyword);
                        doSearch();
                        EventTracker.trackSearchSubmit(SearchActivity.this);
                    }
                    break;
                case R.id.iv_et_cancel:
                    // Setting null text also fires the TextWatcher's empty-text path, so the
                    // explicit resetSearchState below runs on top of those resets.
                    searchInput.setText(null);
                    resetSearchState();
                    EventTracker.trackClearClick(SearchActivity.this);
                    break;
                case R.id.tv_clean_history_search:
                    // The stored history and the adapter are both cleared. historyAdapter exists
                    // only in mode 0, where this button stays visible.
                    SearchHistoryRepo.clearHistoryList();
                    historyAdapter.clearItems();
                    historyLayout.setVisibility(View.GONE);
                    ToastUtils.showAppTypedToast(getResources().getString(R.string.str_all_delete_la), ToastUtils.ToastPersonType.SUCCEED);
                    EventTracker.trackClearHistoryClick(SearchActivity.this);
                    break;
                case R.id.rl_search_head:
                    // Header taps open SearchResultActivity with the current searchType and
                    // keyword. This listener is attached in initListsByType and can be toggled by
                    // updateClearVisibility.
                    Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                    intent.putExtra("searchType", searchType);
                    intent.putExtra("searchKeyword", StringUtils.toText(searchInput.getText().toString()));
                    startActivity(intent);
                    EventTracker.trackSearchHeadClick(SearchActivity.this);
                    break;
            }
        }
    }

    /**
     * 加载搜索历史记录
     */
    private void loadHistory(){
        // Asks the repo with argument 3. A null or empty result hides the block; otherwise the
        // adapter's rows are replaced with the new list.
        historyKeywords = SearchHistoryRepo.getHistoryList(3);
        if (historyKeywords == null || historyKeywords.size() <= 0) {
            historyLayout.setVisibility(View.GONE);
        } else {
            historyAdapter.clearItemsSilently();
            historyAdapter.appendItems(historyKeywords);
            historyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 关注用户搜索
     */
    private void loadFollowingMembers(String keyword, int start, int limit){
        // The footer's loading state guards against overlapping requests: while one is running, or
        // when the footer is missing (mode 0), the call returns at once.
        if(searchingFootView != null && !searchingFootView.isLoadingState()){
            searchingFootView.showLoading();
        }else{
            return;
        }
        // Results replace the list when start is 0 or less and are appended otherwise. An empty
        // page shows no-more on the footer, and server or network errors show retry.
        ComicApi.getDiscoverFollowers(keyword, start, limit, new MHRCallbackListener<GetFollowingBean>() {
            @Override
            public void onSuccess(GetFollowingBean bean) {
                if (bean == null) {
                    return;
                }
                resultList.setVisibility(View.GONE);
                searchingList.setVisibility(View.VISIBLE);
                GetFollowingEntity getFollowingEntity = new GetFollowingEntity(bean);
                if (StringUtils.isEmptyList(getFollowingEntity.getFollowingEntities())) {
                    searchingFootView.showNoMore();
                } else {
                    if (start <= 0) {
                        memberAdapter.replaceItems(getFollowingEntity.getFollowingEntities());
                    } else {
                        memberAdapter.appendItems(getFollowingEntity.getFollowingEntities());
                    }
                    searchingFootView.showError();
                }
            }

            @Override
            public void onCustomException(String status, String msg) {
                searchingFootView.showRetry();
            }

            @Override
            public void onFailure(HttpException e) {
                searchingFootView.showRetry();
            }
        });
    }

    /**
     * 关注范围内用户搜索
     */
    private void loadFollowingMembersByType(String keyword, int start, int limit){
        // Same flow as loadFollowingMembers, including the loading guard and the replace-or-append
        // rule on start; only the endpoint differs (getDiscoverFollowing).
        if(searchingFootView != null && !searchingFootView.isLoadingState()){
            searchingFootView.showLoading();
        }else{
            return;
        }
        ComicApi.getDiscoverFollowing(keyword, start, limit, new MHRCallbackListener<GetFollowingBean>() {
            @Override
            public void onSuccess(GetFollowingBean bean) {
                if (bean == null) {
                    return;
                }
                resultList.setVisibility(View.GONE);
                searchingList.setVisibility(View.VISIBLE);
                GetFollowingEntity getFollowingEntity = new GetFollowingEntity(bean);
                if (StringUtils.isEmptyList(getFollowingEntity.getFollowingEntities())) {
                    searchingFootView.showNoMore();
                } else {
                    if (start <= 0) {
                        memberAdapter.replaceItems(getFollowingEntity.getFollowingEntities());
                    } else {
                        memberAdapter.appendItems(getFollowingEntity.getFollowingEntities());
                    }
                    searchingFootView.showError();
                }
            }

            @Override
            public void onCustomException(String status, String msg) {
                searchingFootView.showRetry();
            }

            @Override
            public void onFailure(HttpException e) {
                searchingFootView.showRetry();
            }
        });
    }

    /**
     * 根据type 走不同的逻辑来加载板块
     */
    private void initListsByType(){
        //加载广告
        loadSearchAd();
        //搜索类型 0, 综合; 1,帖子; 2,漫画;
        searchType = getIntent().getIntExtra("searchType", 0);
        // searchType comes from the intent. 1 lists topics that open TopicDetailActivity, 2 lists
        // manga that are returned to the caller through RESULT_CODE_SELECTED, and any other value
        // lists manga that open DetailActivity.
        if(searchType == 1){
            topicAdapter = new TopicAdapter(this, 3);
            topicAdapter.setListener(new TopicItemListener());
            resultList.setAdapter(topicAdapter);
            resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    TopicEntity topicEntity = (TopicEntity) parent.getAdapter().getItem(position);
                    if(topicEntity != null){
                        Intent intent = new Intent(SearchActivity.this, TopicDetailActivity.class);
                        intent.putExtra("topicDetailAtyId", StringUtils.toText(topicEntity.getId()));
                        intent.putExtra("topicDetailAtyType", topicEntity.getType());
                        intent.putExtra("topicDetailDelPost", 3);
                        startActivity(intent);
                        EventTracker.trackTopicItemClick(SearchActivity.this);
                    }
                }
            });
        }else if(searchType == 2){
            mangaAdapter = new SearchMangaAdapter();
            resultList.setAdapter(mangaAdapter);
            resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    SearchMangaEntity searchMangaEntity = (SearchMangaEntity) parent.getAdapter().getItem(position);
                    if(searchMangaEntity != null){
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // The whole SearchMangaEntity goes back serialized under "addedManga", and
                        // the screen closes.
                        bundle.putSerializable("addedManga", searchMangaEntity);
                        intent.putExtras(bundle);
                        setResult(RESULT_CODE_SELECTED, intent);
                        finish();
                        EventTracker.trackMangaSelected(SearchActivity.this);
                    }
                }
            });
        }else{
            mangaAdapter = new SearchMangaAdapter();
            resultList.setAdapter(mangaAdapter);
            resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    SearchMangaEntity searchMangaEntity = (SearchMangaEntity) parent.getAdapter().getItem(position);
                    if(searchMangaEntity != null){
                        //跳转详情页
                        Intent intent = new Intent(SearchActivity.this, DetailActivity.class);
                        // Only the manga id is passed to DetailActivity, and the search screen
                        // stays open underneath.
                        intent.putExtra("mangaId", searchMangaEntity.getMangaId());
                        startActivity(intent);
                        EventTracker.trackMangaDetailOpen(SearchActivity.this);
                    }
                }
            });
        }

        //加载热搜
        loadHotKeywords(apiVersion);

        //加载历史记录
        historyAdapter = new HistorySearchAdapter(this);
        // The history adapter is created after the hot-keyword request starts, so loadHistory
        // fills it right away from local storage.
        historyList.setAdapter(historyAdapter);
        loadHistory();

        //设置头
        headLayout.setOnClickListener(onClickListener);
        headView.setVisibility(View.GONE);
        // When launched with a "topicDetailSearchManga" keyword, the input is filled and a search
        // starts at once. The cancel button then closes the screen instead of resetting it.
        String intentSearchKeyword = getIntent().getStringExtra("topicDetailSearchManga");
        if(intentSearchKeyword != null){
            searchInput.setText(intentSearchKeyword);
            doSearch();
        }
    }

    /**
     *加载热门搜索
     * */
    private void loadHotKeywords(String version) {
        // Uses a cached copy plus a network call. onAsyncPreRequest loads the bean cached under
        // "searchactivity_searchresult" and records its version, onAsyncPreParams sends that
        // version as "version", and onAsyncPreSuccess stores the new response only when its
        // version differs.
        ComicApi.getHotKey(version, new MHRCallbackListener<HotKeyBean>() {
            String localVersion = "";

            @Override
            public Map<String, Object> onAsyncPreParams() {
                Map<String, Object> map = super.onAsyncPreParams();
                map.put("version", localVersion);
                return map;
            }

            @Override
            public HotKeyBean onAsyncPreRequest() {
                HotKeyBean hotKeyBean = (HotKeyBean) ConfigStore.readSerializable("searchactivity_searchresult");
                if (hotKeyBean != null) {
                    localVersion = StringUtils.toText(hotKeyBean.getVersion());
                    return hotKeyBean;
                }
                return null;
            }

            @Override
            public void onAsyncPreSuccess(HotKeyBean data) {
                if (data != null && !data.getVersion().equals(localVersion)) {
                    ConfigStore.saveSerializable(data, "searchactivity_searchresult");
                }
                super.onAsyncPreSuccess(data);
            }

            @Override
            public void onSuccess(HotKeyBean bean) {
                if (bean == null) {
                    return;
                }
                // Rebuilds the hot-keyword chips from scratch. Old chips are removed first, so
                // repeated loads don't duplicate them.
                labelLayout.removeAllViews();
                HotKeyEntity hotKeyEntity = new HotKeyEntity(bean);
                hotKeywords = hotKeyEntity.getHotkeys();
                if (StringUtils.isEmptyList(hotKeywords)) {
                    return;
                }
                // With text present, the prompt and ad are hidden. With empty text, they show only
                // when no suggestion list is open and the hint is set, meaning the screen is not
                // in the typing state from resetResultViews.
                if (searchInput.getText().length() > 0) {
                    promptText.setVisibility(View.GONE);
                    promptLayout.setVisibility(View.GONE);
                    hideAdWebView();
                } else {
                    //搜索内容为空时显示热搜提示
                    if (searchingList.getVisibility() == View.GONE && searchInput.getHint() != null) {
                        promptText.setVisibility(View.VISIBLE);
                        promptLayout.setVisibility(View.VISIBLE);
                        updateAdWebViewVisibility();
                    }
                }
                for (int i = 0; i < hotKeywords.size(); i++) {
                    // The styleSearchText field is reused for each new chip, so after the loop it
                    // points at the last chip.
                    styleSearchText = (TextView) LayoutInflater.from(SearchActivity.this).inflate(R.layout.view_search_text, null);
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) styleSearchText.getLayoutParams();
                    if (params == null) {
                        params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.setMargins((int) SearchActivity.this.getResources().getDimension(com.mangax.pay.R.dimen.space_10), (int) getResources().getDimension(com.mangax.pay.R.dimen.space_10), 0, 0);
                    styleSearchText.setLayoutParams(params);
                    styleSearchText.setText(hotKeywords.get(i));
                    labelLayout.addView(styleSearchText);
                    // Each chip's listener captures its own keyword. It sets tag 1 before setText
                    // so the TextWatcher skips suggestions, then searches.
                    String keyword = hotKeywords.get(i);
                    styleSearchText.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            SearchHistoryRepo.saveHistoryItem(keyword);
                            searchInput.setTag(1);
                            searchInput.setText(keyword);
                            doSearch();
                            EventTracker.trackHotKeywordClick(SearchActivity.this);
                        }
                    });
                }
            }

            @Override
            public void onCustomException(String status, String msg) {
                // Status "40013" goes to showNoDataError; any other status shows the message as a
                // failure toast.
                if ("40013".equals(status)) {
                    showNoDataError(msg);
                } else {
                    ToastUtils.showAppTypedToast(StringUtils.toText(msg), ToastUtils.ToastPersonType.FAILURE);
                }
            }

            @Override
            public void onFailure(HttpException e) {
                if (e != null) {
                    ToastUtils.showAppTypedToast(StringUtils.toText(e.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);
                }
            }
        });
    }

    /**
     * 热搜结果或错误处理
     * */
    private void showNoDataError(String msg) {
        // With no cached hot keywords, shows the no-data view with a refresh that re-requests
        // them. With a cache, only a dialog appears and the existing chips stay.
        HotKeyBean hotKeyBean = (HotKeyBean) ConfigStore.readSerializable("searchactivity_searchresult");
        if (hotKeyBean == null) {
            noDataView.setVisibility(View.VISIBLE);
            noDataText.setText(StringUtils.toText(msg));
            refreshText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadHotKeywords(apiVersion);
                }
            });
        } else {
            showMessageDialog(msg);
        }
    }

    /**
     * 搜索无结果提示
     * */
    private void showNoDataPrompt(String msg) {
        // Shows the no-data view for a manga search, and its refresh button runs doSearch again
        // with the current input.
        noDataView.setVisibility(View.VISIBLE);
        noDataText.setText(StringUtils.toText(msg));
        refreshText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSearch();
            }
        });
    }

    /**
     * 帖子列表的点赞与点击回调
     */
    private class TopicItemListener implements TopicAdapter.TopicActionListener{

        @Override
        public void onPraise(TopicEntity topic, RelativeLayout praiseLayout) {
            // The praise control is disabled until the request finishes, and every callback of
            // praiseTopic and cancelPraiseTopic re-enables it, so repeated taps don't send
            // duplicate likes.
            praiseLayout.setEnabled(false);
            praiseTopic(topic, topic.getId(), praiseLayout);
            EventTracker.trackPraiseClick(SearchActivity.this);
        }

        @Override
        public void onCancelPraise(TopicEntity topic, RelativeLayout praiseLayout) {
            praiseLayout.setEnabled(false);
            cancelPraiseTopic(topic, topic.getId(), praiseLayout);
            EventTracker.trackPraiseClick(SearchActivity.this);
        }

        @Override
        public void onRightFromCircleClick(TopicEntity followingUserInfo, int cellType) {
        }

        @Override
        public void onCommentClick(TopicEntity topic) {
            if(topic == null){
                return;
            }
            // Comment taps open TopicDetailActivity with type 2, whereas row taps in
            // initListsByType pass the topic's own type.
            Intent intent = new Intent(SearchActivity.this, TopicDetailActivity.class);
            intent.putExtra("topicDetailAtyType", 2);
            intent.putExtra("topicDetailAtyId", StringUtils.toText(topic.getId()));
            intent.putExtra("topicDetailDelPost", 3);
            startActivity(intent);
            EventTracker.trackTopicOpen(SearchActivity.this);
        }
    }

    /**
     * 根据type加载结果
     */
    private void doSearch() {
        // Starts by resetting to the typing-state views, then, only in mode 0, shows the result
        // list and collapses the header. In member modes nothing else happens.
        resetResultViews();
        if (attentionMode == 0) {
            searchingList.setVisibility(View.GONE);
            resultList.setVisibility(View.VISIBLE);
            if(headView != null){
                // A top padding of minus the header's height collapses it. For example, a 120 px
                // header gets a top padding of -120. Before layout the height is 0, so the padding
                // has no effect.
                headView.setPadding(0, headView.getHeight() * -1, 0, 0);
                headView.setVisibility(View.GONE);
            }
            // Only manga types (0 and 2) start a request. Paging and the seen-id map are reset so
            // the first page replaces the list.
            if (searchType == 0 || searchType == 2) {//漫画
                pageLimit = 20;
                shownMangaIds.clear();
                searchManga(StringUtils.toText(searchInput.getText().toString()), 0, pageLimit, true);
            }
            hideKeyboard(searchInput);
            operatorButton.setText(getResources().getString(R.string.str_cancel));
        }
    }

    /**
     * 漫画搜索
     * @param keywords 搜索漫画名称
     * @param start 开始数量（分页加载）
     * @param limit 加载多少个（分页加载）
     * @param isShowProgress 是否显示圆形加载
     */
    public void searchManga(String keywords, final int start , final int limit, final boolean isShowProgress) {
        // resultFootView exists only in mode 0, so this return blocks manga searches in member
        // modes. It also means headText is non-null whenever a request is sent.
        if(resultFootView == null){
            return;
        }
        searchingList.setVisibility(View.GONE);
        resultFootView.showLoading();
        // A limit of exactly 20 is treated as the first page: the footer stays hidden and results
        // replace the list. Any other limit is a load-more that shows the footer and appends.
        if(limit == 20){
            resultFootView.setVisibility(View.GONE);
        }else{
            resultFootView.setVisibility(View.VISIBLE);
        }
        ComicApi.searchManga(keywords, start, limit, new MHRCallbackListener<GetSearchMangaBean>() {
            int tempLimit = 0;

            @Override
            public void onOver() {
                // If the input was emptied while the request was running, the idle screen is
                // restored after the response.
                if(searchInput != null && searchInput.getText().length() <= 0){
                    resetSearchState();
                }
            }

            @Override
            public void onCustomException(String status, String msg) {
                // A server-side error marks the footer retry (tag 1). Status "40013" shows the
                // no-data prompt; any other status goes to updateEmptyState, which decides from
                // the mangaTotal and topicCount fields.
                ToastUtils.showAppTypedToast(StringUtils.toText(msg),ToastUtils.ToastPersonType.FAILURE);
                if (resultFootView != null){
                    resultFootView.showRetry();
                    resultFootView.setTag(1);
                }
                showMangaSearchingTitle(keywords);
                updateFootState(searchType);
                hideCircularProgress();
                if("40013".equals(status)){
                    showNoDataPrompt(msg);
                }else{
                    updateEmptyState(0, searchType);
                }
            }

            @Override
            public void onFailure(HttpException e) {
                if (resultFootView != null){
                    resultFootView.showRetry();
                    resultFootView.setTag(1);
                }
                if (e != null) {
                    ToastUtils.showAppTypedToast(StringUtils.toText(e.getErrorMessage()),ToastUtils.ToastPersonType.FAILURE);
                }
                showMangaSearchingTitle(keywords);
                updateEmptyState(0, searchType);
                updateFootState(searchType);
                hideCircularProgress();
            }

            @Override
            public void onPreExecute() {
                // The full-screen spinner appears only for a first-page request that asks for it;
                // load-more requests rely on the footer.
                if(start <= 0 && isShowProgress) showCircularProgress();
            }

            @Override
            public void onSuccess(GetSearchMangaBean bean) {
                hideCircularProgress();
                if (bean == null) {
                    showMangaSearchingTitle(keywords);
                    return;
                }
                if (headText != null) {
                    // mangaTotal is updated before the list so that updateEmptyState and the title
                    // use this response's total.
                    mangaTotal = bean.getTotal();
                    //综合/漫画
                    if(searchType == 0 || searchType == 2){
                        if (mangaAdapter != null) {
                            GetSearchMangaEntity getSearchMangaEntity = new GetSearchMangaEntity(bean);
                            List<SearchMangaEntity> mangalist = new ArrayList<>();
                            mangalist = getSearchMangaEntity.getResult();
                            // An empty page marks the footer no-more (tag 0). On the first page
                            // (limit 20) it also clears the list and updates the empty state; on
                            // later pages the loaded rows stay.
                            if (mangalist.size() <= 0) {
                                if (limit == 20) {
                                    mangaAdapter.replaceItems(mangalist);
                                }
                                if(resultFootView != null){
                                    tempLimit = 20;
                                    resultFootView.showNoMore();
                                    resultFootView.setTag(0);
                                }
                                if (limit == 20) {
                                    updateEmptyState(mangaTotal, searchType);
                                }
                            } else {
                                // The first page replaces the rows and clears the footer tag.
                                // Later pages append only the rows filterNewMangas reports as new;
                                // if none are new, the footer shows no-more.
                                if (limit == 20) {
                                    mangaAdapter.replaceItems(getSearchMangaEntity.getResult());
                                    if(resultFootView != null){
                                        resultFootView.showError();
                                        resultFootView.setTag(null);
                                    }
                                } else {
                                    List<SearchMangaEntity> list = filterNewMangas(getSearchMangaEntity.getResult());
                                    if (list != null && list.size() > 0) {
                                        mangaAdapter.appendItems(list);
                                        if(resultFootView != null){
                                            resultFootView.showError();
                                            resultFootView.setTag(null);
                                        }
                                    } else {
                                        if(resultFootView != null){
                                            resultFootView.showNoMore();
                                            resultFootView.setTag(0);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    //话题
                    else{
                        // Reached only for topic mode. It sets the title and updates the empty
                        // state when a topic adapter exists.
                        showMangaSearchingTitle(keywords);
                        if (topicAdapter != null) {
                            updateEmptyState(mangaTotal, searchType);
                        }
                    }
                } else {
                    updateEmptyState(0, searchType);
                }
                // updateFootState acts only for types other than 0 and 2, so for manga searches
                // the footer is set by the branches above.
                updateFootState(searchType);
            }
        });
    }

    /**
     * Keeps only entries whose id is neither in the adapter nor in shownMangaIds (keyed by the id
     * in double quotes) and records each kept one. For example, 20 loaded rows and a 40-row reply
     * keep rows 21 to 40. Ids repeated inside one reply are kept once. Returns null without an
     * adapter.
     */
    private List<SearchMangaEntity> filterNewMangas(List<SearchMangaEntity> searchMangaEntities){
        List<SearchMangaEntity> mangaList = new ArrayList<>();
        if(mangaAdapter != null){
            List<SearchMangaEntity> oldList = mangaAdapter.getItems();
            for (SearchMangaEntity searchMangaEntity : searchMangaEntities) {
                boolean alreadyListed = false;
                int id = searchMangaEntity.getMangaId();
                for (SearchMangaEntity old : oldList) {
                    if(id == old.getMangaId()){
                        alreadyListed = true;
                        break;
                    }
                }
                String tempId = "\"" + id + "\"";
                if(!alreadyListed && shownMangaIds.get(tempId) == null){
                    shownMangaIds.put(tempId, searchMangaEntity);
                    mangaList.add(searchMangaEntity);
                }
            }
            return mangaList;
        }
        return null;
    }

    /**
     * 显示话题搜索结果数
     * @param keywords 话题名字
     */
    private void showTopicSearchingTitle(String keywords){
        // If either the header layout or its text is hidden, both are hidden together.
        if(headText.getVisibility() == View.GONE || headLayout.getVisibility() == View.GONE){
            headLayout.setVisibility(View.GONE);
            headText.setVisibility(View.GONE);
        }
        if(!StringUtils.isEmpty(keywords)){
            // Keywords longer than six characters are cut to four plus "...". For example,
            // "abcdefgh" becomes "abcd...", while a six-character keyword is shown whole. The
            // count comes from topicCount.
            if(keywords.length() > 6){
                keywords = keywords.substring(0, 4) + "...";
                headText.setText(getString(R.string.str_search_ing) + "“" + keywords + "”" + getString(R.string.str_search_circle_and_post) + topicCount + getString(R.string.str_search_result_ge));
            }else{
                headText.setText(getString(R.string.str_search_ing) + "“" + keywords + "”" + getString(R.string.str_search_circle_and_post) + topicCount + getString(R.string.str_search_result_ge));
            }
        }
    }

    /**
     * 显示漫画搜索结果数
     * @param keywords 漫画名字
     */
    private void showMangaSearchingTitle(String keywords){
        // Same layout and truncation as the topic title, but the count is mangaTotal and the manga
        // suffix strings are used.
        if(headText.getVisibility() == View.GONE || headLayout.getVisibility() == View.GONE){
            headLayout.setVisibility(View.GONE);
            headText.setVisibility(View.GONE);
        }
        if(!StringUtils.isEmpty(keywords)){
            if(keywords.length() > 6){
                keywords = keywords.substring(0, 4) + "...";
                headText.setText(getString(R.string.str_search_ing) + "“" + keywords + "”" + getString(R.string.str_search_manga) + mangaTotal + getString(R.string.str_book_number));
            }else{
                headText.setText(getString(R.string.str_search_ing) + "“" + keywords + "”" + getString(R.string.str_search_manga) + mangaTotal + getString(R.string.str_book_number));
            }
        }
    }

    /**
     * 点赞（喜欢）评论
     * @param topicId 帖子的ID
     */
    private void praiseTopic(final TopicEntity topic , String topicId, final RelativeLayout praiseLayout) {
        // Updates the topic locally only after the server replies with a non-null map: it marks
        // the topic liked, adds one to the count, and refreshes the list. A null map leaves the
        // topic unchanged.
        if (StringUtils.isEmpty(topicId)) {
            return;
        }
        ComicApi.likePost(topicId, new MHRCallbackListener<HashMap<String, String>>() {
            @Override
            public void onSuccess(HashMap<String, String> hashMap) {
                praiseLayout.setEnabled(true);
                if (hashMap == null) {
                    return;
                }
                topic.setAlreadyLiked(true);
                topic.setZanTotal(topic.getZanTotal() + 1);
                if (topicAdapter != null) {
                    topicAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCustomException(String resultCode, String errorMessage) {
                praiseLayout.setEnabled(true);
                ToastUtils.showAppTypedToast(StringUtils.toText(errorMessage),ToastUtils.ToastPersonType.FAILURE);
            }

            @Override
            public void onFailure(HttpException e) {
                praiseLayout.setEnabled(true);
                if(e != null){
                    ToastUtils.showAppTypedToast(StringUtils.toText(e.getErrorMessage()),ToastUtils.ToastPersonType.FAILURE);
                }
            }
        });
    }

    /**
     * 取消点赞 评论
     * @param topicId 帖子的ID
     */
    private void cancelPraiseTopic(final TopicEntity topic , String topicId, final RelativeLayout praiseLayout) {
        // Mirror of praiseTopic: on a non-null reply it clears the liked flag and takes one from
        // the count before refreshing the list.
        if (StringUtils.isEmpty(topicId)) {
            return;
        }
        ComicApi.unlikePost(topicId, new MHRCallbackListener<HashMap<String, String>>() {
            @Override
            public void onSuccess(HashMap<String, String> hashMap) {
                praiseLayout.setEnabled(true);
                if (hashMap == null) {
                    return;
                }
                topic.setAlreadyLiked(false);
                topic.setZanTotal(topic.getZanTotal() - 1);
                if (topicAdapter != null) {
                    topicAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCustomException(String resultCode, String errorMessage) {
                praiseLayout.setEnabled(true);
                ToastUtils.showAppTypedToast(StringUtils.toText(errorMessage),ToastUtils.ToastPersonType.FAILURE);
            }

            @Override
            public void onFailure(HttpException e) {
                praiseLayout.setEnabled(true);
                if(e != null){
                    ToastUtils.showAppTypedToast(StringUtils.toText(e.getErrorMessage()),ToastUtils.ToastPersonType.FAILURE);
                }
            }
        });
    }

    /**
     * 底部状态
     * @param type 0, 综合; 1,帖子; 2,漫画;
     */
    private void updateFootState(int type){
        // Only types other than 0 and 2 are handled. Tag 0 shows no-more and any other Integer
        // shows retry; every setTag call on this footer uses 0, 1 or null, so the cast holds. With
        // no tag, the footer shows only when it is in none of the loading, end and retry states.
        if (type != 0 && type != 2) {
            if (resultFootView != null) {
                if (resultFootView.getTag() != null) {
                    if (((Integer) resultFootView.getTag()) == 0) {
                        resultFootView.showNoMore();
                    } else {
                        resultFootView.showRetry();
                    }
                }else {
                    if(!resultFootView.isLoadingState() && !resultFootView.isEndState() && !resultFootView.isRetryState()){
                        resultFootView.setVisibility(View.VISIBLE);
                    }else{
                        resultFootView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * 类型为1时从头重新搜索，否则按tag更新底部状态
     * @param type 0, 综合; 1,帖子; 2,漫画;
     */
    private void reloadByType(int type){
        // Type 1 restarts the manga request from 0 with the current pageLimit and no spinner.
        // Other types apply the same footer-tag rules as updateFootState.
        if (type == 1) {
            searchManga(StringUtils.toText(searchInput.getText().toString()), 0, pageLimit, false);
        } else {
            if (resultFootView != null) {
                if (resultFootView.getTag() != null) {
                    if (((Integer) resultFootView.getTag()) == 0) {
                        resultFootView.showNoMore();
                    } else {
                        resultFootView.showRetry();
                    }
                }else {
                    if(!resultFootView.isLoadingState() && !resultFootView.isEndState() && !resultFootView.isRetryState()){
                        resultFootView.setVisibility(View.VISIBLE);
                    }else{
                        resultFootView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * 根据当前结果数来分配是否显示数据
     * @param total 当前板块的总数
     * @param type 0, 综合; 1,帖子; 2,漫画;
     */
    private void updateEmptyState(int total,int type){
        // Both counters at 0 switch to the empty image and hide the list, header and footer.
        // Otherwise the list shows, and the empty image depends on whether the adapter for the
        // type has rows: topics for type 1, manga for the rest.
        if(mangaTotal == 0 && topicCount == 0){
            emptyImage.setVisibility(View.VISIBLE);
            resultList.setVisibility(View.GONE);
            if(headView != null && headView.getVisibility() != View.GONE){
                headView.setPadding(0, headView.getHeight() * -1, 0, 0);
                headView.setVisibility(View.GONE);
            }
            if(resultFootView != null) resultFootView.setVisibility(View.GONE);
        }else{
            resultList.setVisibility(View.VISIBLE);
            if(type == 1){
                if(topicAdapter != null){
                    if(topicAdapter.getCount() > 0){
                        emptyImage.setVisibility(View.GONE);
                        if(resultFootView != null) resultFootView.setVisibility(View.VISIBLE);
                    }else{
                        emptyImage.setVisibility(View.VISIBLE);
                        if(resultFootView != null) resultFootView.setVisibility(View.GONE);
                    }
                }
            }else if(type == 2){
                if(mangaAdapter != null){
                    if(mangaAdapter.getCount() > 0){
                        emptyImage.setVisibility(View.GONE);
                        if(resultFootView != null) resultFootView.setVisibility(View.VISIBLE);
                    }else{
                        emptyImage.setVisibility(View.VISIBLE);
                        if(resultFootView != null) resultFootView.setVisibility(View.GONE);
                    }
                }
            }else{
                if(mangaAdapter != null){
                    if(mangaAdapter.getCount() > 0){
                        emptyImage.setVisibility(View.GONE);
                        if(resultFootView != null) resultFootView.setVisibility(View.VISIBLE);
                    }else{
                        emptyImage.setVisibility(View.VISIBLE);
                        if(resultFootView != null) resultFootView.setVisibility(View.GONE);
                    }
                }
            }
            // The header is collapsed only once it has been laid out, because before layout its
            // height is 0.
            if(headView != null && headView.getVisibility() != View.GONE && headView.getHeight() > 0){
                headView.setPadding(0, headView.getHeight() * -1, 0, 0);
                headView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 重置webview背景颜色
     */
    private void resetWebViewBackground(WebView adWebView){
        // The parameter has the same name as the adWebView field, so this acts only on the WebView
        // passed in. A null view is ignored.
        if(adWebView == null) return;
        adWebView.setBackgroundColor(Color.WHITE);
        if(adWebView.getBackground() != null){
            adWebView.getBackground().setAlpha(255);
            adWebView.invalidate();
        }
    }

    /**
     * 更新搜索头部图标及点击
     * @param type 0, 综合; 1,帖子; 2,漫画;
     */
    private void updateClearVisibility(int type){
        // Type 0 hides the header icon and removes the header's click action. Other types show the
        // icon and send header taps to ClickListener, which opens SearchResultActivity.
        if(type == 0){
            headIcon.setVisibility(View.GONE);
            headLayout.setOnClickListener(null);
        }else{
            headIcon.setVisibility(View.VISIBLE);
            headLayout.setOnClickListener(onClickListener);
        }
    }

    /**
     * 根据关键字搜索可能存在的漫画名称
     * @param keywords 可能存在的漫画名字（搜索关键字）
     */
    public void searchKeywordMatch(String keywords) {
        // Each reply builds a new KeywordMatchAdapter for searchingList and hides the prompt, ad,
        // labels and history. With no matches the result list is shown instead; otherwise the
        // suggestions appear above it.
        ComicApi.getKeywordMatch(keywords, new MHRCallbackListener<GetKeywordMatchBean>() {
            @Override
            public void onOver() {
                // If the input was emptied before the reply arrived, the idle screen is restored
                // after it.
                if(searchInput != null && searchInput.getText().length() <= 0){
                    resetSearchState();
                }
            }

            @Override
            public void onSuccess(GetKeywordMatchBean bean) {
                if (bean == null) {
                    return;
                }
                promptText.setVisibility(View.GONE);
                promptLayout.setVisibility(View.GONE);
                hideAdWebView();
                labelLayout.setVisibility(View.GONE);
                historyLayout.setVisibility(View.GONE);
                GetKeywordMatchEntity keywordMatchEntity = new GetKeywordMatchEntity(bean , keywords);
                keywordMatchAdapter = new KeywordMatchAdapter();
                searchingList.setAdapter(keywordMatchAdapter);
                if (keywordMatchAdapter != null) {
                    keywordMatchAdapter.clearItemsSilently();
                    if (StringUtils.isEmptyList(keywordMatchEntity.getItems())) {
                        searchingList.setVisibility(View.GONE);
                        resultList.setVisibility(View.VISIBLE);
                    } else {
                        emptyImage.setVisibility(View.GONE);
                        searchingList.setVisibility(View.VISIBLE);
                        resultList.setVisibility(View.GONE);
                        keywordMatchAdapter.appendItems(keywordMatchEntity.getItems());
                    }
                }
            }

            @Override
            public void onCustomException(String status, String msg) {
                ToastUtils.showAppTypedToast(StringUtils.toText(msg), ToastUtils.ToastPersonType.FAILURE);
            }

            @Override
            public void onFailure(HttpException e) {
                if (e != null) {
                    ToastUtils.showAppTypedToast(StringUtils.toText(e.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);
                }
            }
        });
    }
}
