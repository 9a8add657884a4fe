/*
 * Shows one post's reply thread as a paged, pull-to-refresh list and lets the user post replies,
 * like or unlike replies, and insert emoji into the input. initData reads the session and topic
 * ids from the intent and loads page one. Later pages are requested at the current item count when
 * the adapter reports the bottom or the footer's retry is tapped. The FootView state gates
 * loadComments so only one page request runs at a time. The input box's tag_detail_comment tag
 * chooses the send target: when a reply is picked it routes to replyTarget's id, and when
 * resetInputBox clears it the send goes to topicId.
 */
package com.soltetia.cartoon.activities;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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

import com.soltetia.cartoon.adapter.BaseListAdapter;
import com.soltetia.cartoon.adapter.PostCommentDialogAdapter;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.FacialBean;
import com.soltetia.cartoon.bean.TopicDetailCommentBean;
import com.soltetia.cartoon.common.factory.FacialWords;
import com.soltetia.cartoon.common.read.ReadScreenUtil;
import com.soltetia.cartoon.common.utils.KeyboardUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.common.view.FacialView;
import com.soltetia.cartoon.common.view.FootView;
import com.soltetia.cartoon.common.view.MentionTextWatcher;
import com.soltetia.cartoon.entity.CommentInfoEntity;
import com.soltetia.cartoon.entity.TopicDetailCommentEntity;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import java.util.Calendar;
import java.util.HashMap;

/**
 * description：帖子评论
 */
public class PostCommentDialogActivity extends BaseActivity{
    /**标题栏**/
    private RelativeLayout titleBar;
    private ImageView backIcon;
    private TextView titleView;
    /**main**/
    private ListView commentList;
    private SwipeRefreshLayout refreshLayout;
    /**input**/
    private FacialView facialView;
    private ImageView facialButton;
    private EditText inputEdit;
    private TextView sendButton;
    /**dynamic**/
    private PostCommentDialogAdapter adapter;
    private FootView footView;
    /**data**/
    private CommentInfoEntity replyTarget;//回复目标
    /**
     * topicId is the target of sends made with no reply tag on the input; sessionId selects which
     * replies loadComments fetches. Both come from intent extras in initData.
     */
    private String topicId, sessionId;
    /**
     * Time in ms of the last like/unlike tap that passed the 1000 ms throttle; it starts at 0, so
     * the first tap passes.
     */
    private long lastZanTime = 0;
    /**
     * Updated by the keyboard listener registered in initData; replyToComment copies the first
     * value it sees into titleBar's tag.
     */
    private int keyboardHeight = 0;// 键盘高度

    /**
     * 重置输入框
     */
    private void resetInputBox() {
        // Clearing this tag makes the next send go to topicId instead of replyTarget.
        inputEdit.setTag(R.id.tag_detail_comment, null);
        inputEdit.setText(null);
        inputEdit.setHint(getString(R.string.str_c_publish_topic_detail_remakes));
        facialView.setVisibility(View.GONE);
    }


    /**
     * 点赞
     *
     * @param entity 实体
     */
    private void praiseComment(final CommentInfoEntity entity) {
        // The adapter is created in initData; before that there is no row to rebind, so the
        // request is skipped.
        if (adapter == null) {
            return;
        }
        ComicApi.likePost(entity.getId(), new MHRCallbackListener<HashMap<String, String>>() {

            @Override
            public void onSuccess(HashMap<String, String> result) {
                if (result == null) {
                    return;
                }
                // The count and flag change locally only after the server accepts, with no reload;
                // a null result leaves the row as it was.
                entity.setZanTotal(entity.getZanTotal() + 1);
                entity.setAlreadyZan(true);
                refreshCommentView(commentList, entity.getId(), adapter);
            }

            @Override
            public void onCustomException(String status, String msg) {
                ToastUtils.showAppTypedToast(StringUtils.nullToEmpty(msg), ToastUtils.ToastPersonType.FAILURE);
            }

            @Override
            public void onFailure(HttpException e) {
                if (e != null) {
                    ToastUtils.showAppTypedToast(StringUtils.nullToEmpty(e.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);
                }
            }
        });
    }

    /**
     * 取消点赞
     *
     * @param entity 实体
     */
    private void unpraiseComment(final CommentInfoEntity entity) {
        if (adapter == null) {
            return;
        }
        ComicApi.unlikePost(entity.getId(), new MHRCallbackListener<HashMap<String, String>>() {

            @Override
            public void onSuccess(HashMap<String, String> result) {
                if (result == null) {
                    return;
                }
                // Mirror of praiseComment: the local count drops by one and the flag clears before
                // the visible row is rebound.
                entity.setZanTotal(entity.getZanTotal() - 1);
                entity.setAlreadyZan(false);
                refreshCommentView(commentList, entity.getId(), adapter);
            }

            @Override
            public void onCustomException(String status, String msg) {
                ToastUtils.showAppTypedToast(StringUtils.nullToEmpty(msg), ToastUtils.ToastPersonType.FAILURE);
            }

            @Override
            public void onFailure(HttpException e) {
                if (e != null) {
                    ToastUtils.showAppTypedToast(StringUtils.nullToEmpty(e.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);
                }
            }
        });
    }

    /**
     * 弹出表情
     */
    private void toggleFacialPanel() {
        try {
            InputMethodManager im = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // Keeps the panel and the soft keyboard exclusive. Closing the panel brings the
            // keyboard back with SHOW_FORCED, and opening it hides the keyboard first. The button
            // icon shows which one the next tap will switch to.
            if (facialView.getVisibility() == View.VISIBLE) {
                facialButton.setImageResource(R.mipmap.icon_c_expression_normal);
                facialView.setVisibility(View.GONE);
                im.toggleSoftInput(
                        InputMethodManager.SHOW_FORCED,
                        InputMethodManager.HIDE_NOT_ALWAYS);

            } else {
                facialButton.setImageResource(R.mipmap.icon_c_keyboard_normal);
                im.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);//隐藏
                facialView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 发送评论
     *
     * @param commentId 评论ID(话题为话题ID,回复为回复ID)
     * @param content   评论内容
     */
    private void sendComment(String commentId, String content) {
        // An empty commentId here comes from a replyTarget whose id was null, passed through
        // nullToEmpty. The button text is restored because the click handler set it to the sending
        // label, which blocks further sends.
        if (StringUtils.isEmpty(content) || StringUtils.isEmpty(commentId)){
            ToastUtils.showAppTypedToast(getString(R.string.str_topic_comment_no_content), ToastUtils.ToastPersonType.NONE);
            sendButton.setText(getString(R.string.str_d_send));
            return;
        }
        // Each callback path puts the button text back to the send label, ending the in-flight
        // state; only a non-null success result clears the input.
        ComicApi.newReply(commentId, content, new MHRCallbackListener<HashMap<String, String>>() {

            @Override
            public void onCustomException(String status, String msg) {
                ToastUtils.showAppTypedToast(StringUtils.nullToEmpty(msg), ToastUtils.ToastPersonType.FAILURE);
                sendButton.setText(getString(R.string.str_d_send));
            }

            @Override
            public void onFailure(HttpException e) {
                if (e != null) {
                    ToastUtils.showAppTypedToast(StringUtils.nullToEmpty(e.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);
                }
                sendButton.setText(getString(R.string.str_d_send));
            }

            @Override
            public void onSuccess(HashMap<String, String> t) {
                sendButton.setText(getString(R.string.str_d_send));
                if (t != null) {
                    // The toast shows the map's "message" entry, or an empty string if the map
                    // lacks it.
                    ToastUtils.showAppTypedToast(StringUtils.nullToEmpty(t.get("message")), ToastUtils.ToastPersonType.SUCCEED);
                    resetInputBox();
                }
            }
        });
    }

    /**
     * 加载全部评论
     *
     * @param sessionId       评论ID
     * @param start           评论开始下标
     * @param isShowWaitProgs 是否显示加载框
     */
    private void loadComments(final String sessionId, final int start, final boolean isShowWaitProgs) {
        // 正在加载或者已经加载完,则不执行操作
        if (footView == null || footView.isLoadingState() || (footView.isEndState() && start > 0)) {
            // A null footView means initData has not run yet. Any blocked call still stops the
            // refresh spinner, so a dropped pull-to-refresh does not keep spinning.
            if (commentList != null) {
                stopRefreshing();
            }
            return;
        }
        // showLoading marks the footer busy before the request starts. The guard above relies on
        // this to drop bottom-reached and retry calls while a page is in flight. Once the footer
        // is in end state, only first-page loads such as pull-to-refresh pass that guard.
        footView.showLoading();
        // Page one hides the footer so an empty list shows no loading row; later pages show it as
        // the loading indicator.
        if (start <= 0) {
            footView.setVisibility(View.GONE);
        } else {
            footView.setVisibility(View.VISIBLE);
        }
        ComicApi.getRepliesBySession(sessionId, start, new MHRCallbackListener<TopicDetailCommentBean>() {

            @Override
            public void onPreExecute() {
                // The blocking progress circle appears only for page one of the initial load,
                // where initData passes true; refresh and paging rely on the spinner or the
                // footer.
                if (start <= 0 && isShowWaitProgs) {
                    showCircularProgress();
                }
            }

            @Override
            public void onCustomException(String status, String msg) {
                // Both error paths put the footer into retry state. This releases the loading
                // guard, so a retry tap can request the same offset again.
                ToastUtils.showAppTypedToast(msg, ToastUtils.ToastPersonType.FAILURE);
                if (footView != null) {
                    footView.showRetry();
                }
                if (commentList != null) {
                    stopRefreshing();
                }
                hideCircularProgress();
            }

            @Override
            public void onFailure(HttpException e) {
                if (footView != null) {
                    footView.showRetry();
                }
                if (e != null) {
                    ToastUtils.showAppTypedToast(StringUtils.nullToEmpty(e.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);
                }
                if (commentList != null) {
                    stopRefreshing();
                }
                hideCircularProgress();
            }

            @Override
            public TopicDetailCommentBean onAsyncPreRequest() {
                // Only the initial load reads and writes this cache, keyed by session id: session
                // "42" uses "postCommentDialogActivity_42". Refreshes and paging neither read nor
                // write it.
                if (isShowWaitProgs) {
                    return (TopicDetailCommentBean) loadCache("postCommentDialogActivity_" + sessionId);
                } else {
                    return null;
                }
            }

            @Override
            public void onAsyncPreSuccess(TopicDetailCommentBean data) {
                if (isShowWaitProgs) {
                    saveCache(data, "postCommentDialogActivity_" + sessionId);
                }
            }

            @Override
            public void onSuccess(TopicDetailCommentBean data) {
                hideCircularProgress();
                // A null body is handled like a failure so the user can retry from the footer.
                if (data == null) {
                    if (footView != null) {
                        footView.showRetry();
                    }
                    if (commentList != null) {
                        stopRefreshing();
                    }
                    return;
                }
                // A null or empty result list both mean no more pages. In both cases the adapter's
                // current items are kept as they were, even on a page-one refresh.
                TopicDetailCommentEntity entity = new TopicDetailCommentEntity(data);
                // 已经到达最后一页
                if (entity.getResult() == null) {
                    if (footView != null) {
                        footView.showNoMore();
                        footView.setVisibility(View.VISIBLE);
                    }
                    if (commentList != null) {
                        stopRefreshing();
                    }
                    // 已经没有更多数据
                } else if (entity.getResult().size() <= 0) {
                    if (footView != null) {
                        footView.showNoMore();
                        footView.setVisibility(View.VISIBLE);
                    }
                    if (commentList != null) {
                        stopRefreshing();
                    }
                    // 成功加载更多
                } else {
                    // A start of 0 replaces the list, as on pull-to-refresh; any other start
                    // appends. With 20 items shown, reaching the bottom requests start 20 and adds
                    // the returned page after them.
                    if (start <= 0) {
                        adapter.replaceItems(entity.getResult());
                    } else {
                        adapter.appendItems(entity.getResult());
                    }
                    footView.showNormal();//设置接着加载
                    footView.setVisibility(View.VISIBLE);
                    if (commentList != null) {
                        stopRefreshing();
                    }
                }
            }
        });
    }

    /**
     * 设置回复目标
     *
     * @param target   目标用户的评论实体
     * @param position 位置
     */
    private void setReplyTarget(CommentInfoEntity target, int position) {
        // Same setup as replyToComment but without changing the soft-input mode: it remembers the
        // target, focuses the input and opens the keyboard. A known nickname clears the text and
        // is stored in the input's tag, which puts the next send into reply mode.
        if (target != null) {
            if (inputEdit != null) {
                replyTarget = target;
                inputEdit.setFocusable(true);
                inputEdit.setFocusableInTouchMode(true);
                inputEdit.requestFocus();
                showKeyboard(inputEdit);
                if (target.getAuthor() != null && !StringUtils.isEmpty(target.getAuthor().getNickName())) {
                    inputEdit.setText(null);
                    inputEdit.setHint(getResources().getString(R.string.str_reply) + ":" + StringUtils.nullToEmpty(target.getAuthor().getNickName()));
                    inputEdit.setTag(R.id.tag_detail_comment, StringUtils.nullToEmpty(target.getAuthor().getNickName()));
                } else {
                    inputEdit.setHint(getString(R.string.str_c_publish_topic_detail_remakes));
                    inputEdit.setTag(R.id.tag_detail_comment, null);
                }
            }
        }
        //视图移动到所点击的位置
        if (position > 1) {
            // Selects the row above the clicked one, so position 5 selects 4 and the clicked row
            // appears just below the top row.
            commentList.setSelection(position - 1);
        }
    }

    /**
     * 更新评论对应的视图
     *
     * @param listView 评论列表
     * @param id       评论ID
     * @param adapter  评论适配器
     */
    private void refreshCommentView(ListView listView, String id, PostCommentDialogAdapter adapter) {
        if (listView == null) {
            return;
        }
        // Only visible rows have views to rebind. ListView positions are adapter positions, but
        // getChildAt counts from the first visible child, hence i - start: with rows 5..9 visible
        // and a match at 7, child 2 is rebound.
        int start = listView.getFirstVisiblePosition();
        int end = listView.getLastVisiblePosition();
        for (int i = start; i <= end; i++) {
            // The footer added in initData through addFooterView(view) carries null item data, so
            // it is skipped here.
            if ((CommentInfoEntity) listView.getItemAtPosition(i) == null) {
                continue;
            }
            String commentID = ((CommentInfoEntity) listView.getItemAtPosition(i)).getId();
            if (id.equals(commentID)) {
                View view = listView.getChildAt(i - start);
                if (adapter != null) {
                    // Passes the existing child as convertView. An adapter that reuses it rebinds
                    // that view in place, so the like count refreshes without
                    // notifyDataSetChanged.
                    adapter.getView(i, view, listView);
                }
                return;
            }
        }
    }

    @Override
    protected void initListeners() {
        // Uses mListener, already built by its field initializer, and adapter and footView, which
        // exist only after initData has run from initViews.
        inputEdit.setOnClickListener(mListener);
        backIcon.setOnClickListener(mListener);
        facialButton.setOnClickListener(mListener);
        sendButton.setOnClickListener(mListener);
        facialView.getDescriptor().setFacialListener(new FacialView.OnFacialItemClickListener() {

            @Override
            public void onFacialSelected(FacialBean facial) {
                Editable editable = inputEdit.getText();
                // The emoji goes in at the selection start, so with a selection it is inserted
                // before the selection rather than replacing it.
                int start = inputEdit.getSelectionStart();
                // 显示图片
                if (facial.isPic()) {
                    // 生成显示的字符
                    String showChars = "[" + facial.getName() + "]";
                    // 加载静态图片
                    Drawable drawable = getResources().getDrawable(facial.getId());
                    // A picture emoji keeps its bracketed name as text and only draws the 50x50 px
                    // image over it. getText().toString() at send time therefore carries the code:
                    // a facial named smile becomes "[smile]".
                    drawable.setBounds(0, 0, 50, 50);
                    ImageSpan imageSpan = new ImageSpan(drawable);
                    SpannableStringBuilder spannable = new SpannableStringBuilder(showChars);
                    spannable.setSpan(imageSpan, 0, showChars.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    editable.insert(start, spannable);
                } else {
                    // Non-picture entries insert the name itself as plain text.
                    editable.insert(start, facial.getName());
                }
            }
        });
        facialView.isReady();

        // 为输入框添加 @ 监听
        inputEdit.addTextChangedListener(new MentionTextWatcher(inputEdit, this));
        // Row views (reply, content, like) report clicks to mListener, which reads their tags.
        adapter.setClickListener(mListener);
        adapter.setBottomListener(new BaseListAdapter.OnBottomReachedListener() {

            @Override
            public void onReached(int count) {
                // The next page starts at the current item count, so with 20 items loaded it asks
                // for start 20. loadComments drops the call if a page is in flight or the footer
                // is in end state.
                if (count <= 0) {
                    return;
                }
                if (adapter != null) {
                    loadComments(sessionId, adapter.getItems().size(), false);
                }
            }
        });
        // 下拉刷新
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh asks for page one without the progress circle or cache; loadComments
                // lets it past the end-state check because start is 0.
                loadComments(sessionId, 0, false);
            }
        });
        try {
            commentList.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Any touch on the list closes the emoji panel and the keyboard. The boolean
                    // from hideSoftInputFromWindow becomes the consumed flag, so whether the list
                    // also handles the touch depends on that call's result.
                    facialView.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            });
        } catch (Exception e) {
        }
        commentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The footer row's item is null; replyToComment then skips the reply setup but
                // still scrolls and opens the keyboard.
                CommentInfoEntity data = (CommentInfoEntity) parent.getAdapter().getItem(position);
                replyToComment(data, position);
            }
        });
        if (footView != null) {
            footView.setFootClickCallback(new FootView.OnFootClickListener() {
                @Override
                public void onRetryClick() {
                    if (adapter != null) {
                        // An empty list retries page one, otherwise the next page at the current
                        // count; when StringUtils.isNull reports the items as null, nothing is
                        // requested.
                        if (!StringUtils.isNull(adapter.getItems())) {
                            if (adapter.getItems().size() <= 0) {
                                loadComments(sessionId, 0, false);
                            } else {
                                loadComments(sessionId, adapter.getItems().size(), false);
                            }
                        }
                    }
                }
            });
        }
        inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus with empty text resets the box and clears any reply tag, so a
                // later send goes to the topic.
                if (hasFocus && StringUtils.isEmpty(inputEdit.getText().toString())) {
                    resetInputBox();
                }
            }
        });
    }


    @Override
    protected void initViews() {
        // Views are looked up before initData, which uses them, and emojis are filled into the
        // panel's descriptor afterwards.
        titleBar = (RelativeLayout) findViewById(R.id.rl_title);
        backIcon = (ImageView) findViewById(R.id.iv_left);
        titleView = (TextView) findViewById(R.id.tv_title);
        commentList = (ListView) findViewById(R.id.lv_comment);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_comment);
        refreshLayout.setColorSchemeResources(R.color.color_8);
        facialView = (FacialView) findViewById(R.id.fv_facial);
        facialButton = (ImageView) findViewById(R.id.iv_facial);
        inputEdit = (EditText) findViewById(R.id.et_send);
        sendButton = (TextView) findViewById(R.id.tv_send);
        backIcon.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        initData();
        // 表情填充
        FacialWords.populateEmojis(facialView.getDescriptor());
    }



    /**
     * Left empty; setup happens in the no-argument initData called from initViews.
     */
    @Override
    protected void initData(Bundle bundle) {

    }


    protected void initData() {
        backIcon.setImageResource(R.mipmap.icon_black_back);
        titleView.setText(getResources().getString(R.string.str_no_commen_title));
        adapter = new PostCommentDialogAdapter();
        footView = new FootView(this);
        // The footer is added before setAdapter, which older Android versions require for footer
        // views.
        commentList.addFooterView(footView);
        commentList.setAdapter(adapter);
        inputEdit.setHint(getString(R.string.str_c_publish_topic_detail_remakes));
        // Extras from the launching intent; when an extra is absent, its id stays null.
        topicId = getIntent().getStringExtra("topicDetailAtyId");
        sessionId = getIntent().getStringExtra("strPostSessionId");
        // The initial load shows the progress circle and uses the session's cache.
        loadComments(sessionId, 0, true);
        KeyboardUtils.addKeyboardListener(this, new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardChanged(int keyboardHeight, boolean isShow) {
                // Only stores the height; replyToComment reads it when offsetting the list.
                PostCommentDialogActivity.this.keyboardHeight = keyboardHeight;
            }
        });
    }


    private View.OnClickListener mListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Dispatches on view id for the back button, emoji button, send button, input box, and
            // the row views whose clicks the adapter forwards here.
            int id = v.getId();
            if (id == R.id.iv_left) {
                finish();
            } else if (id == R.id.iv_facial) {
                toggleFacialPanel();
            } else if (id == R.id.tv_send) {
                // 发送评论
                if(!sendButton.getText().toString().equals(StringUtils.nullToEmpty(getString(R.string.str_d_send_ing)))){
                    if(StringUtils.isEmpty(inputEdit.getText().toString())){
                        ToastUtils.showAppTypedToast(getResources().getString(R.string.str_send_post_content_error),
                                ToastUtils.ToastPersonType.NONE);
                    }else{
                        String msg = inputEdit.getText().toString();
                        sendButton.setText(getString(R.string.str_d_send_ing));
                        hideKeyboard(inputEdit);
                        // A tag here means reply mode was set by picking a comment with a
                        // nickname; without it, the text goes to topicId as a top-level reply.
                        if (inputEdit.getTag(R.id.tag_detail_comment) != null) {
                            // "@"用户逻辑处理
                            if (inputEdit.getTag(R.id.tag_detail_at) != null) {
                                // Each key in the map stored under tag_detail_at is replaced by
                                // its value throughout the message before sending. A key "@name"
                                // mapped to "X" turns "hi @name" into "hi X".
                                HashMap<String, String> atTags = (HashMap<String, String>) inputEdit.getTag(R.id.tag_detail_at);
                                for (Object key:atTags.keySet().toArray()){
                                    msg = msg.replace(key.toString(), atTags.get(key));
                                }
                            }
                            if (replyTarget != null) {
                                sendComment(StringUtils.nullToEmpty(replyTarget.getId()), msg);
                            } else {
                                // Reply mode without a remembered target only shows an error toast
                                // and sends nothing.
                                ToastUtils.showStringResWithType(R.string.str_comment_error, ToastUtils.ToastPersonType.NONE);
                            }
                        } else {
                            // "@"用户逻辑处理
                            if (inputEdit.getTag(R.id.tag_detail_at) != null) {
                                HashMap<String, String> atTags = (HashMap<String, String>) inputEdit.getTag(R.id.tag_detail_at);
                                for (Object key:atTags.keySet().toArray()){
                                    msg = msg.replace(key.toString(), atTags.get(key));
                                }
                            }
                            sendComment(topicId, msg);
                        }
                    }
                }
            } else if (id == R.id.tv_comment_reply || id == R.id.tv_comment_content) {
                //回复
                if(v.getTag(R.id.tag_detail_comment)==null){
                    return;
                }else{
                    if (v.getTag(R.id.tag_detail_comment) instanceof CommentInfoEntity) {
                        CommentInfoEntity entity = (CommentInfoEntity) v.getTag(R.id.tag_detail_comment);
                        // The adapter stores the row's entity and list position as tags; anything
                        // other than a CommentInfoEntity in the comment tag is ignored.
                        int position = (int) v.getTag(R.id.tag_detail_comment_position);
                        setReplyTarget(entity, position);
                    } else {
                        return;
                    }
                }
            } else if (id == R.id.et_send) {
                if(StringUtils.isEmpty(inputEdit.getText().toString())){
                    resetInputBox();
                    facialView.setVisibility(View.GONE);
                }
            } else if (id == R.id.tv_comment_nice) {
                // The like view's plain tag holds the row's entity.
                if (v.getTag() == null) {
                    return;
                }
                CommentInfoEntity data = (CommentInfoEntity) v.getTag();
                if (data == null) {
                    return;
                }
                // Taps within 1000 ms of the last accepted one are dropped. With the last accepted
                // tap at 5000 ms, a tap at 5800 is ignored, and one at 6100 is accepted and
                // becomes the new reference. The entity's already-liked flag then picks unlike or
                // like.
                long nowTime = Calendar.getInstance().getTimeInMillis();
                // 限制用户点击速度
                if (nowTime - lastZanTime > 1000) {
                    lastZanTime = nowTime;
                    if (data.isAlreadyZan()) {
                        unpraiseComment(data);
                    } else {
                        praiseComment(data);
                    }
                }
            }
        }
    };

    /**
     * Click-to-reply path. It picks a soft-input mode and a scroll offset, sets up reply mode the
     * way setReplyTarget does, then scrolls the list and opens the keyboard.
     */
    public void replyToComment(CommentInfoEntity data,int position) {
        int y;
        if (position <= 1) {
            // Decremented so that position + 1 below lands back on the clicked position. Resize
            // mode shrinks the window for the keyboard, so offset 0 is used.
            position--;
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            y = 0;
        } else {
            // The first keyboard height seen is cached in titleBar's tag and reused on every later
            // reply, even if keyboardHeight changes. A 0 recorded before the keyboard ever showed
            // stays 0.
            if(titleBar.getTag()==null){
                titleBar.setTag(keyboardHeight);
            }
            // 计算列表项距顶部的偏移
            y = ManhuarenApplication.getScreenHeight()-ReadScreenUtil.getStatusBarHeight(this)
                    -(titleBar.getLayoutParams().height * 2 - ManhuarenApplication.dpToPxInt(14))
                    -Integer.parseInt(titleBar.getTag().toString());
            // Example: a 1920 px screen, a 60 px status bar, a 120 px title bar with 14 dp = 42
            // px, and an 800 px keyboard give y = 1920 - 60 - (240 - 42) - 800 = 862. Pan mode
            // moves the window instead of resizing it.
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }

        if(data!=null){
            replyTarget = data;
            inputEdit.setFocusable(true);
            inputEdit.setFocusableInTouchMode(true);
            inputEdit.requestFocus();
            // A null author leaves the hint and tag as they were, so an earlier reply tag can
            // remain.
            if (data.getAuthor() != null) {
                if (!StringUtils.isEmpty(data.getAuthor().getNickName())) {
                    inputEdit.setText(null);
                    inputEdit.setHint(getResources().getString(R.string.str_reply) + ":" + data.getAuthor().getNickName());
                    inputEdit.setTag(R.id.tag_detail_comment, data.getAuthor().getNickName());
                }else{
                    inputEdit.setHint(getString(R.string.str_c_publish_topic_detail_remakes));
                    inputEdit.setTag(R.id.tag_detail_comment,null);
                }
            }
        }
        // setSelectionFromTop receives position + 1. For position <= 1 the earlier decrement
        // cancels out and the clicked row goes to the very top. Otherwise the row after the
        // clicked one is placed y px below the list top.
        commentList.setSelectionFromTop(position + 1, y);
        showKeyboard(inputEdit);
    }
    /**
     * 停止列表刷新
     */
    private void stopRefreshing() {
        // runOnUiThread lets the network callbacks call this from any thread; on the UI thread it
        // runs at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    protected int getContentLayout() {
        // Layout whose ids initViews looks up.
        return R.layout.activity_comment_detail;
    }
}
