/*
 * Shows the comments for one manga chapter in a paged ListView and lets the user post a new
 * comment or reply to an existing one. initViews binds the views and calls setupComments, which
 * reads the ids from the Intent, builds the adapter and footer, and starts the first load;
 * initListeners wires the send, emoji, mention, paging, refresh, reply and retry handlers and
 * needs the adapter and footer created there. loadComments fetches one page after a given comment
 * id, using the footer's loading state to block overlapping requests. Posting goes through
 * sendComment or replyComment, which clear the input and reload the first page on success. State
 * shared across handlers includes replyTarget, two editText tags (reply mode and mention
 * replacements) and sendText's label, which marks a send in progress.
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

import analytics.EventTracker;

import com.soltetia.cartoon.adapter.BaseListAdapter;
import com.soltetia.cartoon.adapter.MangaCommentAdapter;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.ContentParserBean;
import com.soltetia.cartoon.bean.FacialBean;
import com.soltetia.cartoon.bean.GetDetailCommentBean;
import com.soltetia.cartoon.bean.SendCommentBean;
import com.soltetia.cartoon.common.dialog.LoadingDialog;
import com.soltetia.cartoon.common.factory.FacialWords;
import com.soltetia.cartoon.common.read.ReadScreenUtil;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.utils.KeyboardUtils;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.common.utils.RichTextUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.common.view.FacialView;
import com.soltetia.cartoon.common.view.FootView;
import com.soltetia.cartoon.common.view.MentionTextWatcher;
import com.soltetia.cartoon.entity.GetDetailCommentEntity;
import com.soltetia.cartoon.entity.HotCommentEntity;
import com.soltetia.cartoon.entity.SendCommentEntity;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.save.UserSession;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import java.util.HashMap;

/**
 * 漫画评论
 */
public class CommentMangaActivity extends BaseActivity {
    private RelativeLayout titleBar;
    private ImageView backView;

    private SwipeRefreshLayout refreshLayout;
    private ListView commentList;
    private MangaCommentAdapter commentAdapter;
    private FootView footView;
    /**
     * Page size for the first load and for bottom-reached paging; refresh, retry and post-send
     * reloads pass a literal 20 instead.
     */
    private int pageSize = 20;
    /**
     * Read from the Intent extra "mangaId", -1 when absent; it goes to the adapter and is the
     * first argument of replyComment.
     */
    private int mangaId;
    /**
     * Read from the Intent extra "sectionId", -1 when absent; every comment fetch and every new
     * comment is made against this id.
     */
    private int sectionId;


    private TextView titleView;
    private TextView sendText;

    private ImageView facialButton;
    private EditText editText;
    private ImageView sendButton;
    private FacialView facialView;
    /**
     * Latest height reported by the keyboard observer; replyTo reads it only once, through the
     * title bar's tag.
     */
    private int keyboardHeight = 0;

    /**
     * Comment last passed to replyTo with a non-null value; resetInput does not clear it, and a
     * send uses it only while the reply tag is set on editText.
     */
    private HotCommentEntity replyTarget;
    private LoadingDialog loadingDialog;

    /**
     * Clearing the reply tag switches the next send back to a new comment rather than a reply.
     */
    private void resetInput() {
        editText.setTag(R.id.tag_detail_comment, null);
        editText.setText(null);
        editText.setHint(getString(R.string.str_c_publish_topic_detail_remakes));
        facialView.setVisibility(View.GONE);
    }
    /**
     * 功能：加载数据
     * @param lastTopicCommentId 最后一个tlpicId
     */
    private void loadComments(final int sectionId, int lastTopicCommentId, final int pageSize,  final boolean isShowProgressBar) {
        // 防止重复刷新
        if (footView == null || footView.isLoadingState()) {
            // A request is already running (or the footer is missing), so a pull-to-refresh only
            // stops its spinner and no second request starts.
            if (commentList != null){
                hideRefreshing();
            }
            return;
        }
        // Marks the footer as loading, which is the state the guard above reads; each callback
        // branch below moves the footer to another state (retry, no-more or error).
        footView.showLoading();
        // A cursor of 0 or less means the first page, so the footer stays hidden while it loads;
        // e.g. initial load and refresh pass 0, paging passes the last comment's id.
        if (lastTopicCommentId <= 0){
            footView.setVisibility(View.GONE);
        } else {
            footView.setVisibility(View.VISIBLE);
        }
        // Fetches up to pageSize comments for the section that come after lastTopicCommentId;
        // results and errors arrive through the callback hooks below.
        ComicApi.getChapterComments(sectionId, lastTopicCommentId, pageSize,
                new MHRCallbackListener<GetDetailCommentBean>() {

                    @Override
                    public void onSuccess(GetDetailCommentBean bean) {
                        hideCircularProgress();

                        // No data at all is treated like a failure, offering a retry in the
                        // footer.
                        if (bean == null){
                            if (footView != null) {
                                footView.showRetry();
                            }
                            if (commentList != null){
                                hideRefreshing();
                            }
                            return;
                        }

                        GetDetailCommentEntity dataEntity = new GetDetailCommentEntity(bean);
                        // A null list and an empty list are handled alike: the footer shows "no
                        // more" and is made visible even on the first page.
                        if (dataEntity.getComments() == null) {
                            if (footView != null) {
                                footView.showNoMore();
                                footView.setVisibility(View.VISIBLE);
                            }
                            if (commentList != null){
                                hideRefreshing();
                            }
                        } else if (dataEntity.getComments().size() <= 0) {
                            if (footView != null) {
                                footView.showNoMore();
                                footView.setVisibility(View.VISIBLE);
                            }
                            if (commentList != null){
                                hideRefreshing();
                            }
                        } else {
                            // The first page replaces the whole list, so a refresh drops earlier
                            // pages; later pages are appended after the current items.
                            if (lastTopicCommentId <= 0) {
                                commentAdapter.replaceItems(dataEntity.getComments());
                            } else {
                                commentAdapter.appendItems(dataEntity.getComments());
                            }
                            footView.showError();
                            if (commentList != null){
                                hideRefreshing();
                            }
                        }

                    }

                    // Only the initial load (isShowProgressBar true, from setupComments) reads the
                    // cache, keyed by section; e.g. section 345 uses "commentMangaActivity_345".
                    // Other loads return null and skip the cache.
                    @Override
                    public GetDetailCommentBean onAsyncPreRequest() {
                        GetDetailCommentBean cache = null;
                        if (isShowProgressBar){
                            cache = (GetDetailCommentBean) loadCache("commentMangaActivity_" + sectionId);
                        }

                        return cache;
                    }

                    // Stores the fetched result under the same per-section key, again only for the
                    // initial load, so the next visit to this chapter can start from it.
                    @Override
                    public void onAsyncPreSuccess(GetDetailCommentBean result) {
                        if (isShowProgressBar){
                            saveCache(result, "commentMangaActivity_" + sectionId);
                        }
                    }

                    @Override
                    public void onPreExecute() {
                        // The full-screen progress appears only for a first-page load that asked
                        // for it, which in this class is just the initial load.
                        if (lastTopicCommentId <= 0 && isShowProgressBar){
                            showCircularProgress();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error) {
                        // A network failure offers a retry and shows the error text, guarded
                        // against null.
                        if (footView != null) {
                            footView.showRetry();
                        }
                        if (error != null) {
                            ToastUtils.showAppTypedToast(CommonUtils.safeString(error.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);
                        }
                        if (commentList != null){
                            hideRefreshing();
                        }
                        hideCircularProgress();
                    }

                    @Override
                    public void onCustomException(String errorCode, String message) {
                        // Server-reported errors show the message as given and leave the footer
                        // offering a retry.
                        ToastUtils.showAppTypedToast(message, ToastUtils.ToastPersonType.FAILURE);
                        if (footView != null){
                            footView.showRetry();
                        }
                        if (commentList != null){
                            hideRefreshing();
                        }
                        hideCircularProgress();
                    }


                });
    }

    @Override
    protected void initViews() {
        titleBar = (RelativeLayout) findViewById(R.id.rl_title);
        backView = (ImageView) findViewById(R.id.iv_left);
        titleView = (TextView) findViewById(R.id.tv_title);
        commentList = (ListView) findViewById(R.id.lv_comment);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_comment);
        // Sets the colour of the pull-to-refresh spinner.
        refreshLayout.setColorSchemeResources(R.color.color_8);

        facialView = (FacialView) findViewById(R.id.fv_facial);
        facialButton = (ImageView) findViewById(R.id.iv_facial);
        editText = (EditText) findViewById(R.id.et_send);
        sendButton = (ImageView) findViewById(R.id.iv_send);
        sendText = (TextView) findViewById(R.id.tv_send);
        //显示返回按钮
        backView.setVisibility(View.VISIBLE);
        //显示标题
        titleView.setVisibility(View.VISIBLE);

        // Must follow the findViewById calls above, since it sets text and images on these views
        // and fires the first load.
        setupComments();

        // Fills the emoji panel's descriptor with the emoji set before any emoji can be picked.
        FacialWords.populateEmojis(facialView.getDescriptor());
    }

    private void setupComments() {
        // Both ids default to -1 when the caller omits them; the first load and later posts then
        // run against section -1.
        mangaId = getIntent().getIntExtra("mangaId", -1);
        sectionId = getIntent().getIntExtra("sectionId", -1);

        backView.setImageResource(R.mipmap.icon_black_back);
        titleView.setText(getResources().getString(R.string.str_no_commen_title));

        // 设置listview
        commentAdapter = new MangaCommentAdapter();
        commentAdapter.setActivity(this);
        // The footer doubles as the load-more, no-more and retry indicator and holds the loading
        // state that guards loadComments.
        footView = new FootView(this);
        // The footer is added before setAdapter, as older ListView versions require.
        commentList.addFooterView(footView);
        commentList.setAdapter(commentAdapter);
        commentAdapter.setMangaId(mangaId);

        // Dialog with the "sending" message; the send callbacks dismiss it if it is showing.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(CommonUtils.safeString(this.getString(R.string.str_send_ing)));

        // 设置底部
        editText.setHint(getString(R.string.str_c_publish_topic_detail_remakes));

        // 加载评论
        loadComments(sectionId, 0, pageSize, true);

        // Keeps keyboardHeight current so replyTo can work out where to scroll a tapped comment
        // above the keyboard.
        KeyboardUtils.observeKeyboard(this, new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardChanged(int keyboardHeight,boolean isInitiative) {
                CommentMangaActivity.this.keyboardHeight = keyboardHeight;
            }
        });


    }



    /**
     * Swaps between the emoji panel and the soft keyboard; the button shows the keyboard icon
     * while the panel is open and the emoji icon otherwise. Any exception is swallowed, leaving
     * the views as they were at that point.
     */
    private void toggleFacial() {
        try {
            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (facialView.getVisibility() == View.VISIBLE) {
                facialButton.setImageResource(R.mipmap.icon_c_expression_normal);
                facialView.setVisibility(View.GONE);
                // Brings the keyboard back in place of the closing emoji panel.
                manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
            } else {
                facialButton.setImageResource(R.mipmap.icon_c_keyboard_normal);
                manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                facialView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts to a member picked on MembersActivity regardless of requestCode, inserting a
        // mention tag at the cursor.
        if (resultCode == MembersActivity.RESULT_MEMBER_SELECTED) {
            ContentParserBean contentParserBean = new ContentParserBean();
            contentParserBean.setType("mention");
            //象征符的对象都在data中
            int memberId = 0;
            // Missing result data gives member id 0 and a name made from null through safeString.
            if (data != null) {
                memberId = data.getIntExtra("memberId", 0);
            }
            contentParserBean.setIgnoreAtSymbol(0);
            contentParserBean.setUserId(memberId);
            contentParserBean.setUserName(CommonUtils.safeString(data != null ? data.getStringExtra("memberName") : null));
            RichTextUtils.insertRichTag(editText, contentParserBean);
        }
    }

    /**
     * 功能：回复评论
     * @param detailComment 详细评论
     * @param position 位置
     */
    public void replyTo(HotCommentEntity detailComment, int position) {
        // Picks a scroll target so the tapped comment stays visible while typing a reply. Rows 0
        // to 2 move up by one, use resize mode and sit at the top with offset 0; e.g. position 2
        // selects row 2.
        int heightOffset = 0;
        if (position <= 2) {
            position = position - 1;
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            // The keyboard height is cached in the title bar's tag the first time only, so later
            // height changes are ignored; if it is still 0 then, 0 stays cached.
            if (titleBar.getTag() == null){
                titleBar.setTag(keyboardHeight);
            }
            // Offset = screen height - status bar - (2 × title bar height - 14dp) - cached
            // keyboard height. E.g. 1920 - 72 - (288 - 42) - 800 = 802, so the row is placed 802px
            // from the top of the list while the window pans.
            heightOffset = ManhuarenApplication.getScreenHeight() - ReadScreenUtil.getStatusBarHeight(CommentMangaActivity.this) - (titleBar.getLayoutParams().height * 2 - ManhuarenApplication.dpToPxInt(14)) - Integer.parseInt(titleBar.getTag().toString());
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }

        // A null comment (such as a tap on the footer row) still scrolls and opens the keyboard
        // but leaves the reply state unchanged.
        if (detailComment != null) {
            replyTarget = detailComment;
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            // A named author turns on reply mode: the hint shows "reply:name" and the name is
            // stored in the tag that the send button checks. Without a name the input falls back
            // to new-comment mode, though replyTarget is still updated.
            if (!CommonUtils.isEmpty(detailComment.getUserName())) {
                editText.setText(null);
                editText.setHint(getResources().getString(R.string.str_reply) + ":" + detailComment.getUserName());
                editText.setTag(R.id.tag_detail_comment, detailComment.getUserName());
            } else {
                editText.setHint(getString(R.string.str_c_publish_topic_detail_remakes));
                editText.setTag(R.id.tag_detail_comment, null);
            }
        }

        // position + 1 undoes the decrement above for the first rows; for later rows it selects
        // the row after the tapped one.
        commentList.setSelectionFromTop(position + 1, heightOffset);
        showKeyboard(editText);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListeners() {
        // Each view gets its own listener instance; all of them branch on the clicked view's id.
        editText.setOnClickListener(createClickListener());
        backView.setOnClickListener(createClickListener());
        facialButton.setOnClickListener(createClickListener());
        sendButton.setOnClickListener(createClickListener());

        // Inserts the chosen emoji at the cursor. A picture emoji becomes the text "[name]"
        // covered by a 50×50 px ImageSpan, so the text that gets sent contains the bracketed name;
        // other emojis are inserted as their plain name.
        facialView.getDescriptor().setFacialListener(new FacialView.OnFacialItemClickListener() {
            @Override
            public void onFacialSelected(FacialBean facialBean) {
                Editable editable = editText.getText();
                CharSequence text;
                int selectionStart = editText.getSelectionStart();
                if (facialBean.isPic()) {
                    text = "[" + facialBean.getName() + "]";
                    SpannableStringBuilder spb = new SpannableStringBuilder(text);
                    Drawable d = getResources().getDrawable(facialBean.getId());
                    d.setBounds(0, 0, 50, 50);
                    ImageSpan span = new ImageSpan(d);
                    spb.setSpan(span, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    editable.insert(selectionStart, spb);
                } else {
                    editable.insert(selectionStart, facialBean.getName());
                }
            }
        });
        facialView.isReady();

        //编辑框输入用户名添加@符号
        MentionTextWatcher watcher = new MentionTextWatcher(editText, this);
        // Watches typing in the input for the mention feature and gets this activity as its host.
        editText.addTextChangedListener(watcher);

        commentAdapter.setBottomListener(new BaseListAdapter.OnBottomReachedListener() {

            @Override
            public void onReached(int position) {
                // Position 0 or below is ignored, so an empty list does not trigger paging.
                if (position <= 0) {
                    return;
                }
                //获取最后一个元素的ID并进行加载评论数据
                if (commentAdapter != null) {
                    // The last loaded comment's id is the cursor for the next page; an id of 0 or
                    // less stops paging for good.
                    HotCommentEntity item = commentAdapter.getItem(commentAdapter.getCount() - 1);
                    int topicId = item.getCommentId() <= 0 ? 0 : item.getCommentId();
                    if (topicId > 0) {
                        loadComments(sectionId, topicId, pageSize,false);
                    }
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads the first page without cache or progress; if a load is already running,
                // the guard in loadComments only stops the spinner.
                loadComments(sectionId, 0, 20,false);

                EventTracker.trackCommentRefresh(CommentMangaActivity.this);
            }
        });

        try {
            // Any touch on the list closes the emoji panel and the keyboard. If nothing has focus,
            // getCurrentFocus() returns null and the resulting exception makes the handler return
            // false, so the list still handles the touch.
            commentList.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        facialView.setVisibility(View.GONE);
                        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        return manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                    return false;
                }
            });
        } catch (Exception e) {

        }
        //评论项目监听
        commentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position counts rows of the list's own adapter, which includes the footer
                // row, and is passed to replyTo for scrolling.
                HotCommentEntity comment = (HotCommentEntity) parent.getAdapter().getItem(position);
                replyTo(comment, position);
            }
        });


        //评论页脚监听
        if (footView != null) {
            footView.setFootClickCallback(new FootView.OnFootClickListener() {
                @Override
                public void onRetryClick() {
                    // Retry only runs when comments are already loaded; it continues from the last
                    // comment's id with a page size of 20.
                    if (commentAdapter == null || CommonUtils.isEmptyList(commentAdapter.getItems())) {
                        return;
                    }
                    if (commentAdapter.getItems().size() <= 0) {
                        loadComments(sectionId, 0, 20,false);
                    } else {
                        HotCommentEntity item = commentAdapter.getItem(commentAdapter.getCount() - 1);
                        int topicId = item.getCommentId() <= 0 ? 0 : item.getCommentId();
                        if (topicId > 0) {
                            loadComments(sectionId, topicId, 20,false);
                        }
                    }

                }
            });
        }

        //评论编辑框焦点监听
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing an empty input drops any leftover reply state and hides the emoji
                // panel.
                if (hasFocus) {
                    if (CommonUtils.isEmpty(editText.getText().toString())) {
                        resetInput();
                    }
                }
            }
        });

    }

    /**
     * 功能：发送评论
     * @param number 章节Id
     * @param userId 使用者Id
     * @param content 评论内容
     */
    private void sendComment(final int number, String userId, String content) {
        // number is the section id; on success the input is reset and the first page of that
        // section is reloaded so the new comment appears.
        ComicApi.chapterComment(number, userId, content,
                new MHRCallbackListener<SendCommentBean>() {
                    @Override
                    public void onSuccess(SendCommentBean bean) {
                        // Restoring the send label lifts the in-progress block in the click
                        // handler, whether or not the server returned data.
                        sendText.setText(getString(R.string.str_d_send));
                        hideCircularProgress();

                        // A null result leaves the typed text and the reply state in place, so the
                        // user can try again.
                        if (bean != null) {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            SendCommentEntity dataEntity = new SendCommentEntity(bean);
                            ToastUtils.showAppTypedToast(dataEntity.getMessage(), ToastUtils.ToastPersonType.SUCCEED);
                            resetInput();
                            loadComments(number, 0, 20,false);
                        } else {
                            LogUtils.debug("result is null");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error) {
                        // With a null error there is no toast, but the label and progress are
                        // still restored below.
                        if (error != null) {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            ToastUtils.showAppTypedToast(CommonUtils.safeString(error.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);
                        }
                        sendText.setText(getString(R.string.str_d_send));
                        hideCircularProgress();
                    }

                    @Override
                    public void onCustomException(String errorCode, String message) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        ToastUtils.showAppTypedToast(CommonUtils.safeString(message), ToastUtils.ToastPersonType.FAILURE);
                        sendText.setText(getString(R.string.str_d_send));
                        hideCircularProgress();
                    }


                    @Override
                    public void onAsyncPreOriginal(String strResult) {
                        // Logs the raw response text before it is parsed.
                        LogUtils.debug(strResult);
                    }

                });
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_comment_detail;
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                // Closes the screen, hides the keyboard and records the back event.
                if (id == R.id.iv_left) {
                    finish();
                    hideKeyboard(editText);
                    EventTracker.trackCommentBack(CommentMangaActivity.this);
                } else if (id == R.id.iv_facial) {
                    toggleFacial();
                    EventTracker.trackCommentFacial(CommentMangaActivity.this);
                } else if (id == R.id.iv_send) {
                    // The label doubles as an in-progress flag: while it reads the "sending" text,
                    // taps are ignored until a send callback restores it. The send event is
                    // tracked on every tap, even ignored or empty ones.
                    if (!sendText.getText().toString().equals(CommonUtils.safeString(getString(R.string.str_d_send_ing)))) {
                        // An empty input shows an error toast and sends nothing.
                        if (CommonUtils.isEmpty(editText.getText().toString())) {
                            String error = getResources().getString(R.string.str_send_post_content_error);
                            ToastUtils.showAppTypedToast(error, ToastUtils.ToastPersonType.NONE);
                        } else {
                            String content = editText.getText().toString();
                            sendText.setText(getString(R.string.str_d_send_ing));
                            showCircularProgress();
                            hideKeyboard(editText);

                            // The reply-name tag set in replyTo decides between a reply and a new
                            // comment.
                            if (editText.getTag(R.id.tag_detail_comment) != null) {
                                if (editText.getTag(R.id.tag_detail_at) != null) {
                                    // Each key of the mention map is replaced in the text by its
                                    // value before sending; e.g. with {"@Ann": "X"}, "hi @Ann"
                                    // becomes "hi X".
                                    HashMap<String, String> jsonMap = (HashMap) editText.getTag(R.id.tag_detail_at);
                                    for (Object key : jsonMap.keySet().toArray()) {
                                        content = content.replace(key.toString(), jsonMap.get(key));
                                    }
                                }
                                // A reply goes out only when a target comment is stored.
                                if (commentAdapter != null && replyTarget != null) {
                                    // A user id of -1 sends the display name; otherwise the
                                    // nickname is sent, or the user name when the nickname is
                                    // empty.
                                    if (UserSession.getUserId() == -1) {
                                        replyComment(mangaId, replyTarget.getTopicId(), replyTarget.getCommentId(), CommonUtils.safeString(UserSession.getDisplayName()), replyTarget.getUserId(), replyTarget.getUserName(), content);
                                    } else {
                                        if (CommonUtils.isEmpty(UserSession.getNickName())) {
                                            replyComment(mangaId, replyTarget.getTopicId(), replyTarget.getCommentId(), CommonUtils.safeString(UserSession.getUserName()), replyTarget.getUserId(), replyTarget.getUserName(), content);
                                        } else {
                                            replyComment(mangaId, replyTarget.getTopicId(), replyTarget.getCommentId(), CommonUtils.safeString(UserSession.getNickName()), replyTarget.getUserId(), replyTarget.getUserName(), content);
                                        }
                                    }

                                }
                            } else {
                                if (editText.getTag(R.id.tag_detail_at) != null) {
                                    HashMap<String, String> jsonMap = (HashMap) editText.getTag(R.id.tag_detail_at);
                                    for (Object key : jsonMap.keySet().toArray()) {
                                        content = content.replace(key.toString(), jsonMap.get(key));
                                    }
                                }
                                // Same name choice as for replies, but posted as a new comment on
                                // the current section.
                                if (UserSession.getUserId() == -1) {
                                    sendComment(sectionId, CommonUtils.safeString(UserSession.getDisplayName()), content);
                                } else {
                                    if (CommonUtils.isEmpty(UserSession.getNickName())) {
                                        sendComment(sectionId, CommonUtils.safeString(UserSession.getUserName()), content);
                                    } else {
                                        sendComment(sectionId, CommonUtils.safeString(UserSession.getNickName()), content);
                                    }
                                }
                            }
                        }
                    }
                    EventTracker.trackCommentSend(CommentMangaActivity.this);
                } else if (id == R.id.et_send) {
                    // Typing uses resize mode, and the emoji panel closes so it does not sit
                    // beside the keyboard.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    //使用键盘的时候，将图像置为无
                    if (facialView.getVisibility() == View.VISIBLE) {
                        facialButton.setImageResource(R.mipmap.icon_c_expression_normal);
                        //隐藏表情视图
                        facialView.setVisibility(View.GONE);
                    }
                    // Tapping an empty input clears any leftover reply state.
                    if (CommonUtils.isEmpty(editText.getText().toString())) {
                        resetInput();
                        facialView.setVisibility(View.GONE);
                    }
                }
            }
        };
    }

    /**
     * Posted to the UI thread, which lets the network callbacks call it directly.
     */
    private void hideRefreshing(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Posts a reply to commentId within topicId. On success the input is reset and the first page
     * of the sectionId field is reloaded, while number (the manga id from the click handler) goes
     * only to the request.
     */
    public void replyComment(final int number, int topicId, int commentId, String userId, String username, String replyUserName, String content) {
        ComicApi.replyComment(number, topicId, commentId, userId, username, replyUserName, content,
                new MHRCallbackListener<SendCommentBean>() {
                    @Override
                    public void onSuccess(SendCommentBean bean) {
                        // Same handling as sendComment: restoring the label and progress lets the
                        // user send again.
                        sendText.setText(getString(R.string.str_d_send));
                        hideCircularProgress();

                        if (bean != null) {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            SendCommentEntity dataEntity = new SendCommentEntity(bean);
                            ToastUtils.showAppTypedToast(dataEntity.getMessage(), ToastUtils.ToastPersonType.SUCCEED);
                            resetInput();
                            loadComments(sectionId, 0, 20,false);
                        } else {
                            LogUtils.debug("result is null");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error) {
                        if (error != null) {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            ToastUtils.showAppTypedToast(CommonUtils.safeString(error.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);
                        }
                        sendText.setText(getString(R.string.str_d_send));
                        hideCircularProgress();
                    }

                    @Override
                    public void onCustomException(String errorCode, String message) {
                        // The loading dialog is dismissed and the server's message is shown as a
                        // failure toast.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        ToastUtils.showAppTypedToast(CommonUtils.safeString(message), ToastUtils.ToastPersonType.FAILURE);
                        sendText.setText(getString(R.string.str_d_send));
                        hideCircularProgress();
                    }

                });
    }
}
