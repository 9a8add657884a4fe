/*
 * Shows the comments of one topic, mixes ad rows into them, and lets the user comment on the topic
 * or reply to, like and unlike single comments. initViews reads the topic id from the launching
 * intent, builds the list with its adapter and footer, and starts the first load; initListeners
 * then wires taps, paging, pull-to-refresh and the emoji panel. Full reloads go through
 * loadAdThenComments, which fetches the ad strategy before it calls loadComments, while reaching
 * the bottom and footer retry call loadComments directly with the last row's post time plus the
 * ids of the trailing rows that share it. Each page is merged into the adapter's own list and
 * insertAds adds the ads to it. Sending treats the send button's label as an in-flight marker and
 * reads the input's tag to choose between a topic comment and a reply.
 */
package com.soltetia.cartoon.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import analytics.AdHelper;
import analytics.EventTracker;

import com.soltetia.cartoon.adapter.BaseListAdapter;
import com.soltetia.cartoon.adapter.TopicCommentDetailAdapter;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.AdstrategyBean;
import com.soltetia.cartoon.bean.ContentParserBean;
import com.soltetia.cartoon.bean.FacialBean;
import com.soltetia.cartoon.bean.TopicDetailCommentBean;
import com.soltetia.cartoon.common.dialog.LoadingDialog;
import com.soltetia.cartoon.common.factory.FacialWords;
import com.soltetia.cartoon.common.read.ReadScreenUtil;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.utils.DateUtils;
import com.soltetia.cartoon.common.utils.KeyboardUtils;
import com.soltetia.cartoon.common.utils.RichTextUtils;
import com.soltetia.cartoon.common.utils.RouteUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.common.view.FacialView;
import com.soltetia.cartoon.common.view.FootView;
import com.soltetia.cartoon.common.view.MentionTextWatcher;
import com.soltetia.cartoon.common.view.adview.AdViewDescriptor;
import com.soltetia.cartoon.common.view.adview.TopicDetailCommentAdView;
import com.soltetia.cartoon.entity.AdEntity;
import com.soltetia.cartoon.entity.AdEntity.Ad;
import com.soltetia.cartoon.entity.AdEntity.Ad.Ads;
import com.soltetia.cartoon.entity.CommentInfoEntity;
import com.soltetia.cartoon.entity.TopicDetailCommentEntity;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class CommentTopicActivity extends BaseActivity {
    private RelativeLayout titleLayout;
    private ImageView backIcon;
    private TextView sendButton;
    private TextView titleView;
    private ListView commentList;
    private SwipeRefreshLayout refreshLayout;
    private EditText inputEdit;
    private ImageView facialButton;
    private FacialView facialView;

    private FootView footView;
    private TopicCommentDetailAdapter adapter;
    private LoadingDialog progressDialog;

    /**
     * Comment chosen by replyTo; a send only uses it while the input carries a non-null reply tag,
     * and resetInput leaves it in place.
     */
    public CommentInfoEntity replyComment;
    /**
     * Topic whose comments are shown, taken from the intent in initViews; while it is empty
     * neither load method sends a request.
     */
    private String topicId = "";
    private int topicAuthorId = 0;
    /**
     * Latest soft-keyboard height reported by the keyboard listener; replyTo stores the first
     * value it sees in the title bar's tag and keeps using that one.
     */
    private int keyboardHeight = 0;
    /**
     * Time in milliseconds of the last like click that was acted on; clicks within one second of
     * it are dropped.
     */
    private long lastZanTime = 0;
    /**
     * Set by loadAdThenComments and cleared in the loadComments response callbacks, so a new
     * ad-then-comments load cannot start while one is running.
     */
    private boolean isLoading = false;
    /**
     * Ads from the latest ad-strategy response; cleared at each loadAdThenComments call, so a
     * failed ad request leaves the reloaded list without ads, while paging loads reuse it.
     */
    private AdEntity adEntity = null;

    @Override
    protected void initListeners() {
        // Each view gets its own listener from the same factory, which then branches on the
        // clicked view's id.
        backIcon.setOnClickListener(createClickListener());
        sendButton.setOnClickListener(createClickListener());
        facialButton.setOnClickListener(createClickListener());
        inputEdit.setOnClickListener(createClickListener());

        // Everything below needs the adapter, so if it does not exist yet no paging, item, refresh
        // or footer listener is attached.
        if (adapter == null) {
            return;
        }
        adapter.setBottomListener(new BaseListAdapter.OnBottomReachedListener() {
            @Override
            public void onReached(int position) {
                if (adapter != null) {
                    // The next page is asked for after the post time of the last row; when that
                    // time comes out empty, no request is made.
                    String lastTime = CommonUtils
                        .safeString(adapter.getItem(adapter.getCount() - 1).getPostTime());
                    if (!CommonUtils.isEmpty(lastTime)) {
                        loadComments(lastTime, buildCommentIds(adapter), false);
                    }
                }
            }
        });
        adapter.setClickListener(createClickListener());
        facialView.getDescriptor()
            .setFacialListener(new FacialView.OnFacialItemClickListener() {
                @Override
                public void onFacialSelected(FacialBean facial) {
                    // The emoji goes in at the cursor position, so the text on both sides of it is
                    // kept.
                    Editable editable = inputEdit.getText();
                    int index = inputEdit.getSelectionStart();
                    if (facial.isPic()) {
                        // Picture emojis are stored as their bracketed name, e.g. a facial named
                        // smile becomes "[smile]", and an ImageSpan over that whole text draws the
                        // picture while the plain text stays what gets sent.
                        String value = "[" + facial.getName() + "]";
                        SpannableStringBuilder builder = new SpannableStringBuilder(value);
                        // 获取表情图片资源
                        Drawable d = getResources().getDrawable(facial.getId());
                        // Fixed bounds of 50 by 50 pixels, whatever the text size.
                        d.setBounds(0, 0, 50, 50);
                        // 创建ImageSpan
                        ImageSpan span = new ImageSpan(d);
                        // 用ImageSpan替换表情字符串的文字显示
                        builder.setSpan(span, 0, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        editable.insert(index, builder);
                    } else {
                        editable.insert(index, facial.getName());
                    }
                }
            });
        facialView.isReady();


        this.inputEdit
            .addTextChangedListener(new MentionTextWatcher(this.inputEdit, this));

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from the first page with empty time and ids, without the
                // progress circle and without the cache.
                loadAdThenComments("", "", false);
            }
        });

        try {
            commentList.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Touching the list hides the emoji panel and the keyboard; if the keyboard
                    // call returns true, that value consumes the touch so the list does not act on
                    // it. Any exception, such as there being no focused view, leaves the result
                    // false and the list handles the touch as usual.
                    boolean result = false;
                    try {
                        facialView.setVisibility(View.GONE);
                        InputMethodManager manager = (InputMethodManager) getSystemService(
                            INPUT_METHOD_SERVICE);
                        result = manager
                            .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                    return result;
                }
            });
        } catch (Exception e) {
        }

        commentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions with no comment behind them, such as the footer row, give null and are
                // ignored.
                CommentInfoEntity comment = (CommentInfoEntity) parent.getAdapter().getItem(position);
                if (comment == null) {
                    return;
                }
                // View type 1 marks an ad row added by insertAds; ad rows never open a reply.
                if (comment.getViewType() == 1) {
                    //广告
                    if (view instanceof TopicDetailCommentAdView) {
                        AdViewDescriptor descriptor = ((TopicDetailCommentAdView) view).getDescriptor();
                        Ads ads = descriptor.getCurrentAd();
                        if (ads == null) {
                            return;
                        }
                        // Integrated ads are only reported as clicked; non-integrated ads from
                        // vendor 1 that have an ad item are routed to their own target and then
                        // reported, and other ads do nothing.
                        if (ads.getIsIntergrated() == 1) {
                            AdHelper.onAdClick(CommentTopicActivity.this, AdHelper
                                .getAdPid(AdHelper
                                    .convertAd(descriptor.getAd())), position, "manyPlatformAd",
                                "api");
                        } else if (ads.getIsIntergrated() == 0 && ads.getVendor() == 1) {
                            if (ads.getGetAditem() != null) {
                                RouteUtils.routeTo(CommentTopicActivity.this,
                                    "" + ads.getAdId(),
                                    ads.getGetAditem().getAdRouteUrl(),
                                    ads.getGetAditem().getAdRouteParams(),
                                    "postDetailMore-" + position,
                                    CommonUtils.safeString(ads.getVendorName()));
                                AdHelper.onAdClick(CommentTopicActivity.this, ads.getVendorPid(), position, ads
                                        .getGetAditem().getAdTitle(),
                                    CommonUtils.safeString(ads.getVendorName()));
                            }
                        }
                    }
                    return;
                }

                // A normal comment row starts a reply to that comment, and the list position lets
                // replyTo scroll it into view.
                replyTo(comment, position);
            }
        });

        footView.setFootClickCallback(new FootView.OnFootClickListener() {
            @Override
            public void onRetryClick() {
                // Retry acts only when the list already has rows; it then asks again for the page
                // after the last row's post time.
                if (adapter != null && !CommonUtils.isListEmpty(adapter.getItems())) {
                    if (adapter.getItems().size() <= 0) {
                        loadAdThenComments("", "", false);
                    } else {
                        String lastTime = CommonUtils
                            .safeString(adapter.getItem(adapter.getCount() - 1).getPostTime());
                        if (!CommonUtils.isEmpty(lastTime)) {
                            loadComments(lastTime, buildCommentIds(adapter), false);
                        }
                    }
                }
            }
        });
        this.inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focusing an empty input drops any pending reply, so the next send goes to
                    // the topic.
                    if (CommonUtils.isEmpty(inputEdit.getText().toString())) {
                        resetInput();
                    }
                }
            }
        });
    }

    private void resetInput() {
        // Clearing this tag is what makes the next send a topic comment instead of a reply;
        // replyComment itself is not cleared.
        inputEdit.setTag(R.id.tag_detail_comment, null);
        this.inputEdit.setText(null);
        this.inputEdit.setHint(getString(R.string.str_c_publish_topic_detail_remakes));
        facialView.setVisibility(View.GONE);
    }

    // 按位置升序排序，对应的广告随之交换
    private void sortAdPositions(int[] positions, ArrayList<Ad> ads) {
        // Each outer pass swaps positions[i] with a later smaller value as soon as it finds one,
        // so after pass i the smallest remaining position sits at i. An ad moves with its position
        // only while both indices are inside the ads list, and both are reordered in place.
        // Example: positions [5, 2, 8] with ads [A, B, C] swap once at i=0, j=1, giving [2, 5, 8]
        // and [B, A, C].
        int length = positions.length;

        for (int i = 0; i < length; i++) {
            int min = i;
            int j = min + 1;
            for (; j < length; j++) {
                if (positions[min] > positions[j]) {
                    min = j;
                    int temp = positions[i];
                    positions[i] = positions[min];
                    positions[min] = temp;
                    if (i < ads.size() && min < ads.size()) {
                        Ad ad = ads.get(i);
                        ads.set(i, ads.get(min));
                        ads.set(min, ad);
                    }
                    min = i;
                }
            }
        }
    }

    /**
     * Adds ad rows to the given comment list at the positions the ad entity names, sorted
     * ascending first. Nothing happens when there are no ads, no positions or no comments.
     */
    private void insertAds(AdEntity ads, ArrayList<CommentInfoEntity> commentList) {
        if (ads == null) {
            return;
        }
        if (ads.getAdIndexPosition() == null || ads.getAdIndexPosition().length <= 0
            || CommonUtils.isListEmpty(ads.getAds())
            || CommonUtils.isListEmpty(commentList)) {
            return;
        }
        // Positions must be ascending for the shift by index below to be right, since each earlier
        // ad pushes later rows down by one.
        sortAdPositions(ads.getAdIndexPosition(), ads.getAds());
        int adindex = 0;
        int index = 0;
        // Counting the ad rows already in the list lets the loop resume with the first ad not yet
        // placed, so appending a page never inserts an ad twice, and a replaced list without ads
        // starts again from the first ad.
        for (CommentInfoEntity entity : commentList) {
            if (entity.getViewType() == 1) {
                index++;
            }
        }
        for (; index < ads.getAdIndexPosition().length; index++) {
            if (ads.getAds().size() > index) {
                Ad ad = ads.getAds().get(index);
                CommentInfoEntity comment = new CommentInfoEntity();
                comment.setAd(ad);
                comment.setViewType(1);
                // Positions are 1-based; zero or negative values are clamped so the ad goes to the
                // top. Adding index then accounts for the ads already placed above it. Example:
                // positions [2, 5] over six comments put the first ad at index 1 and the second at
                // 4 + 1 = 5.
                adindex = ads.getAdIndexPosition()[index] - 1;
                if (adindex < 0) {
                    adindex = 0;
                }
                // An ad that would land at or past the end is skipped for now; as the loop
                // restarts from the count of placed ads, it is tried again once a later page makes
                // the list long enough.
                if (adindex + index < commentList.size()) {// 小于列表大小
                    commentList.add(adindex + index, comment);
                }
            }
        }
    }

    /**
     * Scrolls the chosen comment into view and turns the input into a reply to it. For positions 0
     * to 2 the window resizes and the row is pinned to the top; further down the window pans and
     * the row after the chosen one is placed at the height left above the keyboard.
     */
    private void replyTo(final CommentInfoEntity reply, final int position) {
        int adapterOffset = 0;
        int row = position;
        if (row <= 2) {
            adapterOffset = 0;
            // row drops by one here and rises by one again at setSelectionFromTop, so positions 0
            // to 2 select themselves at offset 0.
            row--;
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {//需要设定弹出输入法定位选中的位置
            if (titleLayout.getTag() == null) {
                // Only the first keyboard height seen is stored; if no keyboard has been shown
                // yet, 0 is stored.
                titleLayout.setTag(keyboardHeight);
            }
            // Screen height minus status bar, minus twice the title height less 14dp, minus the
            // stored keyboard height. Example: a 1920 screen, 60 status bar, 150 title, 14dp as
            // 42px and an 800 keyboard give 1920 - 60 - 258 - 800 = 802.
            adapterOffset =
                (ManhuarenApplication.getScreenHeight() - ReadScreenUtil
                    .getStatusBarHeight(this)
                    - (titleLayout.getLayoutParams().height * 2 - ManhuarenApplication
                    .dpToPxInt(14)))
                    - Integer.parseInt(titleLayout.getTag().toString());
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        if (null != reply) {
            if (null != inputEdit) {
                this.replyComment = reply;
                this.inputEdit.setFocusable(true);
                this.inputEdit.setFocusableInTouchMode(true);
                this.inputEdit.requestFocus();
                // With no author nickname the input keeps the default hint and a null reply tag,
                // so the send goes to the topic even though replyComment is set.
                if (this.replyComment.getAuthor() == null || CommonUtils
                    .isEmpty(this.replyComment.getAuthor().getNickName())) {
                    this.inputEdit.setHint(getString(R.string.str_c_publish_topic_detail_remakes));
                    this.inputEdit.setTag(R.id.tag_detail_comment, null);
                } else {
                    this.inputEdit.setText(null);
                    this.inputEdit.setHint(
                        getResources().getString(
                            R.string.str_reply)
                            + ":"
                            + CommonUtils.safeString(this.replyComment.getAuthor().getNickName()));
                    // The nickname tag marks the input as a reply; the click handler then sends to
                    // replyComment's id.
                    this.inputEdit.setTag(R.id.tag_detail_comment,
                        CommonUtils.safeString(this.replyComment.getAuthor().getNickName()));
                }
            }
        }
        // For positions above 2 this selects position + 1, the row after the chosen one.
        commentList.setSelectionFromTop(row + 1,
            adapterOffset);
        showKeyboard(inputEdit);
    }

    /**
     * Redraws one visible row in place after its entity changed, instead of notifying the whole
     * adapter. Only rows from the first to the last visible position are checked; the match is
     * redrawn by passing its existing child view to adapter.getView, with i - start turning the
     * list position into a child index. Rows off screen are left alone and show the changed entity
     * when next bound.
     */
    private void refreshCommentView(ListView listview, final String commentId, TopicCommentDetailAdapter adapter) {
        if (listview == null) {
            return;
        }
        int start = listview.getFirstVisiblePosition(), end = listview.getLastVisiblePosition();
        for (int i = start; i <= end; i++) {
            // Rows such as the footer give null here and are skipped.
            if (((CommentInfoEntity) listview.getItemAtPosition(i)) == null) {
                continue;
            }
            if (commentId
                .equals(((CommentInfoEntity) listview.getItemAtPosition(i)).getId())) {
                View view = listview.getChildAt(i - start);
                if (adapter != null) {
                    adapter.getView(i, view, listview);
                }
                break;
            }
        }
    }

    private void stopRefreshing() {
        // runOnUiThread runs at once on the UI thread and posts otherwise, so this can be called
        // from any callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Builds the id list sent with a page request: the ids of the trailing rows whose post time
     * equals that of the last row, walking back from the end and stopping at the first different
     * time. Each id is quoted and the list's toString gives a bracketed, comma-separated string;
     * e.g. times ending 10:00, 10:05, 10:05 with ids x, y, z give ["z", "y"]. Index 0 only gets in
     * through the single-row case, as the loop stops at 1.
     */
    private String buildCommentIds(TopicCommentDetailAdapter commentAdapter) {
        ArrayList<String> commentIds = new ArrayList<>();
        if (commentAdapter.getItems().size() == 1) {
            commentIds.add("\"" + commentAdapter.getItem(0).getId() + "\"");
        }
        String lastTime = "";
        for (int i = commentAdapter
            .getItems().size() - 1; i > 0; i--) {
            if (CommonUtils.isEmpty(lastTime)) {
                lastTime = commentAdapter.getItem(i).getPostTime();
                commentIds.add("\"" + commentAdapter.getItem(i).getId() + "\"");
            } else {
                if (DateUtils.compareDateTime(lastTime,
                    commentAdapter.getItem(i).getPostTime()) == 0) {
                    commentIds.add("\"" + commentAdapter.getItem(i).getId() + "\"");
                } else {
                    break;
                }
            }
        }
        return commentIds.toString();
    }

    /**
     * Returns at once when there is no topic or a load is running; otherwise marks loading, clears
     * the old ads and requests the ad strategy. The comment request is started from onOver of the
     * ad request rather than in parallel, so ads set in onSuccess are in adEntity before the page
     * is merged. Ad errors are ignored and leave adEntity null.
     */
    private void loadAdThenComments(final String lastTime, final String lastcommentIds, final boolean progressVisiable) {
        if (CommonUtils.isEmpty(topicId) || isLoading) {
            return;
        }
        isLoading = true;
        adEntity = null;
        ComicApi.getClubPostCommentDetailAds(topicId,
            new MHRCallbackListener<AdstrategyBean>() {
                @Override
                public void onSuccess(AdstrategyBean adstrategyEntity) {
                    // A null strategy leaves adEntity null, so the page loads without ads.
                    if (adstrategyEntity == null) {
                        return;
                    }
                    adEntity = new AdEntity(adstrategyEntity.getClubPostCommentDetailAd());
                }

                @Override
                public void onCustomException(String errorCode, String errorMsg) {

                }

                @Override
                public void onFailure(HttpException error) {

                }

                @Override
                public void onOver() {
                    loadComments(lastTime, lastcommentIds, progressVisiable);
                }
            });
    }

    /**
     * Requests one page of replies: an empty lastTime means the first page, which replaces the
     * list, otherwise the page is appended. It will not run while the footer still shows its
     * loading state, and it puts the footer into that state before the request.
     */
    private void loadComments(final String lastTime, String lastcommentIds, final boolean progressVisiable) {
        if (CommonUtils.isEmpty(topicId) || footView == null || footView.isLoadingState()) {
            if (null != commentList) {
                stopRefreshing();
            }
            return;
        }
        footView.showLoading();
        if (CommonUtils.isEmpty(lastTime)) {
            // The footer is hidden during a first-page load and shown for later pages.
            footView.setVisibility(View.GONE);
        } else {
            footView.setVisibility(View.VISIBLE);
        }
        ComicApi.getReplies(topicId, lastTime, lastcommentIds,
            new MHRCallbackListener<TopicDetailCommentBean>() {
                @Override
                public void onPreExecute() {
                    // The progress circle appears only on a first-page load that asked for it,
                    // which is the initial load from initViews.
                    if (CommonUtils.isEmpty(lastTime) && progressVisiable) {
                        showCircularProgress();
                    }
                }

                @Override
                public TopicDetailCommentBean onAsyncPreRequest() {
                    TopicDetailCommentBean bean = null;
                    // Only loads that ask for progress, i.e. the initial one, read and write the
                    // per-topic cache, keyed by commentTopicActivity_ plus the topic id.
                    if (progressVisiable) {
                        bean = (TopicDetailCommentBean) loadCache("commentTopicActivity_" + topicId);
                    }
                    return bean;
                }

                @Override
                public void onAsyncPreSuccess(TopicDetailCommentBean bean) {
                    if (progressVisiable) {
                        saveCache(bean, "commentTopicActivity_" + topicId);
                    }
                }

                @Override
                public void onSuccess(TopicDetailCommentBean topicDetailCommentEntity) {
                    isLoading = false;
                    // 添加隐藏加载框
                    hideCircularProgress();
                    if (null != commentList) {
                        stopRefreshing();
                    }
                    // A null body counts as a failed page and offers retry.
                    if (topicDetailCommentEntity == null) {
                        if (footView != null) {
                            footView.showRetry();
                        }
                        if (null != commentList) {
                            stopRefreshing();
                        }
                        return;
                    }
                    if (adapter == null) {
                        if (null != commentList) {
                            stopRefreshing();
                        }
                        return;
                    }
                    // An empty result shows the no-more footer and leaves the current rows as they
                    // are.
                    if (topicDetailCommentEntity.getResult().size() <= 0) {
                        if (footView != null) {
                            footView.showNoMore();
                            footView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        TopicDetailCommentEntity entity = new TopicDetailCommentEntity(topicDetailCommentEntity);
                        if (CommonUtils.isEmpty(lastTime)) {
                            // Replacing on the first page also drops the ad rows inserted before,
                            // so insertAds below places them again from the first ad.
                            adapter.replaceItemsSilently(entity.getResult());
                        } else {
                            adapter.appendItemsSilently(entity.getResult());
                        }
                        // Ads go straight into the adapter's list, and the single notify below
                        // redraws comments and ads together.
                        insertAds(adEntity, (ArrayList) adapter.getItems());
                        adapter.notifyDataSetChanged();
                        footView.showError();
                    }
                }

                @Override
                public void onCustomException(String errorCode, String errorMsg) {
                    // The error paths clear isLoading, offer retry and stop the spinner, so the
                    // user can load again.
                    isLoading = false;
                    ToastUtils.showAppTypedToast(CommonUtils.safeString(errorMsg),
                        ToastUtils.ToastPersonType.FAILURE);
                    if (footView != null) {
                        footView.showRetry();
                    }
                    if (null != commentList) {
                        stopRefreshing();
                    }
                    hideCircularProgress();
                }

                @Override
                public void onFailure(HttpException error) {
                    isLoading = false;
                    if (footView != null) {
                        footView.showRetry();
                    }
                    if (null != error) {
                        ToastUtils.showAppTypedToast(CommonUtils.safeString(error.getErrorMessage()),
                            ToastUtils.ToastPersonType.FAILURE);
                    }
                    if (null != commentList) {
                        stopRefreshing();
                    }
                    hideCircularProgress();
                }
            });
    }

    /**
     * 点赞
     */
    private void likeComment(final CommentInfoEntity reply) {
        // Likes the comment and on success raises its like count and sets its flag on the entity
        // itself, then redraws only that row if it is visible. A null response leaves the entity
        // unchanged.
        if (adapter == null) {
            return;
        }
        ComicApi.likePost(reply.getId(),
            new MHRCallbackListener<HashMap<String, String>>() {
                @Override
                public void onSuccess(HashMap<String, String> hashMap) {
                    if (hashMap == null) {
                        return;
                    }
                    reply.setZanTotal(reply.getZanTotal() + 1);
                    reply.setAlreadyZan(true);
                    refreshCommentView(commentList, reply.getId(), adapter);
                }

                @Override
                public void onCustomException(String errorCode, String errorMsg) {
                    ToastUtils.showAppTypedToast(CommonUtils.safeString(errorMsg),
                        ToastUtils.ToastPersonType.FAILURE);
                }

                @Override
                public void onFailure(HttpException error) {
                    if (null != error) {
                        ToastUtils.showAppTypedToast(CommonUtils.safeString(error.getErrorMessage()),
                            ToastUtils.ToastPersonType.FAILURE);
                    }
                }
            });
    }

    /**
     * 取消点赞
     */
    private void unlikeComment(final CommentInfoEntity reply) {
        // Mirror of likeComment: on success the count drops by one and the flag is cleared.
        if (adapter == null) {
            return;
        }
        ComicApi.unlikePost(reply.getId(),
            new MHRCallbackListener<HashMap<String, String>>() {
                @Override
                public void onSuccess(HashMap<String, String> hashMap) {
                    if (hashMap == null) {
                        return;
                    }
                    reply.setZanTotal(reply.getZanTotal() - 1);
                    reply.setAlreadyZan(false);
                    refreshCommentView(commentList, reply.getId(), adapter);
                }

                @Override
                public void onCustomException(String errorCode, String errorMsg) {
                    ToastUtils.showAppTypedToast(CommonUtils.safeString(errorMsg),
                        ToastUtils.ToastPersonType.FAILURE);
                }

                @Override
                public void onFailure(HttpException error) {
                    if (null != error) {
                        ToastUtils.showAppTypedToast(CommonUtils.safeString(error.getErrorMessage()),
                            ToastUtils.ToastPersonType.FAILURE);
                    }
                }
            });
    }

    /**
     * 发表圈子评论,成功后重新加载最新网络数据，刷新列表
     */
    private void sendComment(final String postId, final String commentContent) {
        // postId is either the topic id or the id of the comment being replied to. Empty content
        // or id stops here and restores the send label, which the click handler had switched to
        // its sending text.
        if (CommonUtils.isEmpty(commentContent) || CommonUtils.isEmpty(postId)) {
            ToastUtils.showAppTypedToast(getString(R.string.str_topic_comment_no_content),
                ToastUtils.ToastPersonType.NONE);
            sendButton.setText(getString(R.string.str_d_send));
            return;
        }
        ComicApi.newReply(postId, commentContent,
            new MHRCallbackListener<HashMap<String, String>>() {
                @Override
                public void onSuccess(HashMap<String, String> hashMap) {
                    // Restoring the label first lets the user send again even when the response
                    // body is null.
                    sendButton.setText(getString(R.string.str_d_send));
                    if (hashMap == null) {
                        return;
                    }
                    if (null != progressDialog && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ToastUtils.showAppTypedToast(
                        CommonUtils.safeString(hashMap.get("message")),
                        ToastUtils.ToastPersonType.SUCCEED);
                    // A successful send reloads from the first page so the new comment shows, then
                    // clears the input and any reply target.
                    loadAdThenComments("", "", false);
                    resetInput();
                }

                @Override
                public void onCustomException(String errorCode, String errorMsg) {
                    if (null != progressDialog && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ToastUtils.showAppTypedToast(
                        CommonUtils.safeString(errorMsg),
                        ToastUtils.ToastPersonType.FAILURE);
                    sendButton.setText(getString(R.string.str_d_send));
                }

                @Override
                public void onFailure(HttpException error) {
                    // Only a non-null error shows its message, but the label is restored either
                    // way.
                    if (null != error) {
                        if (null != progressDialog && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        ToastUtils.showAppTypedToast(CommonUtils.safeString(error.getErrorMessage()),
                            ToastUtils.ToastPersonType.FAILURE);
                    }
                    sendButton.setText(getString(R.string.str_d_send));
                }
            });
    }

    /**
     * 实现 基本的隐藏表情，显示键盘，点击表情隐藏显示键盘交换
     */
    private void toggleFacialPanel() {
        // With the panel open it closes it and forces the keyboard up; otherwise it hides the
        // keyboard first and then shows the panel. The button icon shows what the next tap brings
        // up. Exceptions are ignored.
        try {
            InputMethodManager im = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);
            if (facialView.getVisibility() == View.VISIBLE) {
                facialButton.setImageResource(R.mipmap.icon_c_expression_normal);
                facialView.setVisibility(View.GONE);
                // 强制弹出输入键盘
                im.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                    InputMethodManager.HIDE_NOT_ALWAYS);
            } else {
                facialButton.setImageResource(R.mipmap.icon_c_keyboard_normal);
                im.hideSoftInputFromWindow(inputEdit.getWindowToken(),
                    0);
                facialView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * One listener for every clickable view here, branching on the view id.
     */
    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.iv_left) {// 返回
                    finish();
                    EventTracker.onCommentBackClick(CommentTopicActivity.this);
                } else if (id == R.id.tv_send) {// 发送按钮
                    // While the label shows the sending text, a send is running and further taps
                    // do nothing.
                    if (!sendButton.getText().toString()
                        .equals(CommonUtils.safeString(getString(R.string.str_d_send_ing)))) {
                        if (CommonUtils.isEmpty(inputEdit.getText().toString())) {
                            ToastUtils.showAppTypedToast(getResources().getString(
                                R.string.str_send_post_content_error),
                                ToastUtils.ToastPersonType.NONE);
                        } else {
                            String content = inputEdit.getText().toString();
                            sendButton.setText(getString(R.string.str_d_send_ing));
                            hideKeyboard(inputEdit);
                            // A non-null reply tag set by replyTo makes this a reply to
                            // replyComment; otherwise the text is posted to the topic.
                            if (inputEdit.getTag(R.id.tag_detail_comment) != null) {
                                if (inputEdit.getTag(R.id.tag_detail_at) != null) {
                                    // tag_detail_at holds a map; every occurrence of each key in
                                    // the text is replaced by its value before sending.
                                    HashMap<String, String> mentionMap = (HashMap<String, String>) inputEdit
                                        .getTag(R.id.tag_detail_at);
                                    Object[] keys = mentionMap.keySet().toArray();
                                    for (Object key : keys) {
                                        content = content.replace(key.toString(),
                                            mentionMap.get(key));
                                    }
                                }
                                if (replyComment != null) {
                                    sendComment(CommonUtils.safeString(replyComment.getId()),
                                        content);
                                } else {
                                    ToastUtils.showStringResWithType(
                                        R.string.str_comment_error,
                                        ToastUtils.ToastPersonType.NONE);
                                }
                            } else {
                                if (inputEdit.getTag(R.id.tag_detail_at) != null) {
                                    HashMap<String, String> mentionMap = (HashMap<String, String>) inputEdit
                                        .getTag(R.id.tag_detail_at);
                                    Object[] keys = mentionMap.keySet().toArray();
                                    for (Object key : keys) {
                                        content = content.replace(key.toString(),
                                            mentionMap.get(key));
                                    }
                                }
                                sendComment(topicId, content);
                            }
                        }
                    }
                    EventTracker.onCommentSendClick(CommentTopicActivity.this);
                } else if (id == R.id.iv_facial) {// 打开表情
                    toggleFacialPanel();
                    EventTracker.onCommentFacialClick(CommentTopicActivity.this);
                } else if (id == R.id.et_send) {// 输入框
                    // Tapping the input switches to resize mode, closes the emoji panel, and drops
                    // a pending reply when nothing is typed.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    if (facialView.getVisibility() == View.VISIBLE) {
                        facialButton.setImageResource(R.mipmap.icon_c_expression_normal);
                        facialView.setVisibility(View.GONE);
                    }
                    if (CommonUtils.isEmpty(inputEdit.getText().toString())) {
                        resetInput();
                    }
                } else if (id == R.id.tv_comment_reply || id == R.id.tv_comment_content) {// 回复
                    // These views carry the comment and its list position as tags; a view without
                    // a comment tag is ignored.
                    if (v.getTag(R.id.tag_detail_comment) == null) return;
                    if (v.getTag(R.id.tag_detail_comment) instanceof CommentInfoEntity) {
                        CommentInfoEntity reply = (CommentInfoEntity) v
                            .getTag(R.id.tag_detail_comment);
                        int position = (int) v
                            .getTag(R.id.tag_detail_comment_position);
                        replyTo(reply, position);
                    }
                    EventTracker.onCommentReplyClick(CommentTopicActivity.this);
                } else if (id == R.id.tv_comment_nice) {// 点赞
                    if (v.getTag() == null) return;
                    CommentInfoEntity reply = (CommentInfoEntity) v.getTag();
                    if (reply == null) return;
                    // Clicks within one second of the last accepted like click are dropped.
                    // Example: after a click accepted at 0 ms, a click at 600 ms is ignored and
                    // one at 1200 ms is accepted, since 1200 > 1000. Whether to like or unlike
                    // follows the entity's current flag, which changes only when a request
                    // succeeds.
                    long clickTime = Calendar.getInstance().getTimeInMillis();
                    if (clickTime - lastZanTime > 1 * 1000) {
                        lastZanTime = clickTime;
                        if (reply.isAlreadyZan()) {
                            unlikeComment(reply);
                        } else {
                            likeComment(reply);
                        }
                    }
                    // Tracking runs for every like tap, dropped ones included, as in the other
                    // branches.
                    EventTracker.onCommentZanClick(CommentTopicActivity.this);
                }
            }
        };
    }

    /**
     * Any request code is accepted; only the member-selected result code matters. The chosen
     * member becomes a mention tag inserted into the input, with id 0 when no intent comes back.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == MembersActivity.RESULT_MEMBER_SELECTED) {
            ContentParserBean descriptor = new ContentParserBean();
            descriptor.setType("mention");
            int userId = 0;
            if (data != null) {
                userId = data.getIntExtra(
                    "memberId", 0);
            }
            descriptor.setIgnoreAtSymbol(0);// @前缀
            descriptor.setUserId(userId);
            descriptor.setUserName(CommonUtils.safeString(data == null ? null : data
                .getStringExtra("memberName")));
            RichTextUtils.insertRichTag(this.inputEdit, descriptor);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    /**
     * Binds views and reads the launching intent before the adapter is created, as the adapter and
     * the first load both need topicId. The footer is added before setAdapter, which older
     * platform versions require for ListView footers. The first load asks for the progress circle
     * and the cache.
     */
    @Override
    protected void initViews() {
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
        backIcon = (ImageView) findViewById(R.id.iv_left);
        titleView = (TextView) findViewById(R.id.tv_title);
        commentList = (ListView) findViewById(R.id.lv_comment);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_comment);
        refreshLayout.setColorSchemeResources(R.color.color_8);
        titleView.setText(getString(R.string.str_comment_title));
        backIcon.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        backIcon.setImageResource(R.mipmap.icon_black_back);
        titleView.setText(getResources().getString(R.string.str_no_commen_title));
        this.inputEdit = (EditText) findViewById(R.id.et_send);
        this.sendButton = (TextView) findViewById(R.id.tv_send);
        this.facialButton = (ImageView) findViewById(R.id.iv_facial);
        this.facialView = (FacialView) findViewById(R.id.fv_facial);
        Intent intent = getIntent();
        this.topicId = intent.getStringExtra("topicDetailAtyId");
        this.topicAuthorId = intent.getIntExtra("topicDetailReplyAuthorId", 0);

        inputEdit.setHint(getString(R.string.str_c_publish_topic_detail_remakes));

        this.footView = new FootView(this);
        this.commentList.addFooterView(this.footView);
        adapter = new TopicCommentDetailAdapter();
        adapter.setActivity(this);
        commentList.setAdapter(adapter);
        adapter.setTopicDetailId(topicId);
        this.loadAdThenComments("", "", true);

        FacialWords.populateEmojis(this.facialView.getDescriptor());

        progressDialog = new LoadingDialog(this);
        progressDialog.setMessage(
            CommonUtils.safeString(getString(R.string.str_send_ing)));

        // The keyboard listener only records the height; replyTo reads it.
        KeyboardUtils.addKeyboardListener(
            this,
            new KeyboardUtils.KeyboardListener() {
                @Override
                public void onKeyboardChanged(int keyboardHeight,
                                              boolean visiable) {
                    CommentTopicActivity.this.keyboardHeight = keyboardHeight;
                }
            });
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_comment_detail;
    }
}
