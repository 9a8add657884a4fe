/*
 * Shows the reply thread under one manga comment in a paged list, and lets the user post a new
 * comment or reply to an entry with emoji and mentions. initViews binds the views and calls the
 * no-argument initData(), which builds the adapter and footer, reads the ids from the intent and
 * loads the first page. initListeners relies on the adapter and footer that initData() creates.
 * Paging, pull-to-refresh and footer retry all go through loadComments, with the footer state
 * acting as a guard against overlapping requests. The send button's own text marks a post in
 * flight until a send callback restores it.
 */
package com.soltetia.cartoon.activities;

import android.content.Context;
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

import com.soltetia.cartoon.adapter.BaseListAdapter;
import com.soltetia.cartoon.adapter.MangaCommentDialogAdapter;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.FacialBean;
import com.soltetia.cartoon.bean.GetCommentDialogBean;
import com.soltetia.cartoon.bean.SendCommentBean;
import com.soltetia.cartoon.common.factory.FacialWords;
import com.soltetia.cartoon.common.read.ReadScreenUtil;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.utils.KeyboardUtils;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.common.view.FacialView;
import com.soltetia.cartoon.common.view.FootView;
import com.soltetia.cartoon.common.view.MentionTextWatcher;
import com.soltetia.cartoon.entity.CommentDialogEntity;
import com.soltetia.cartoon.entity.GetCommentDialogEntity;
import com.soltetia.cartoon.entity.SendCommentEntity;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.save.UserSession;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import java.util.HashMap;

public class MangaCommentDialogActivity extends BaseActivity {
    private int mangaId;
    private int mangaCommentId;
    /**
     * Page size passed as the limit on every loadComments call.
     */
    private int pageSize = 20;
    private int mangaTopicId;
    /**
     * Last soft keyboard height reported by KeyboardUtils; replyTo uses it to place the clicked
     * row above the keyboard.
     */
    private int keyboardHeight = 0;
    private RelativeLayout titleBar;
    private ListView commentListView;
    private FootView footView;
    private SwipeRefreshLayout refreshLayout;
    private MangaCommentDialogAdapter commentAdapter;
    private ImageView backButton;
    private TextView titleView;
    private FacialView facialView;
    private ImageView facialToggle;
    private EditText commentEdit;
    private TextView sendButton;
    /**
     * Entry chosen by the last replyTo call; the send handler reads its topic, comment and user
     * ids to build a reply.
     */
    private CommentDialogEntity replyTarget;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_comment_detail;
    }

    @Override
    protected void initData(Bundle bundle) {
    }

    /**
     * Returns the input box to new-comment mode after a successful send or when an empty box gains
     * focus or is clicked. Clearing the tag_detail_comment tag is what makes the next send post a
     * new comment instead of a reply.
     */
    private void resetInput() {
        commentEdit.setTag(R.id.tag_detail_comment, null);
        commentEdit.setText(null);
        commentEdit.setHint(getString(R.string.str_c_publish_topic_detail_remakes));
        facialView.setVisibility(View.GONE);
    }

    /**
     * Loads one page of the thread. startIndex <= 0 means the first page, whose items replace the
     * list; a positive startIndex is a paging cursor, and those items are appended. showDialog is
     * true only for the initial load, which gets the progress dialog and cache use.
     */
    private void loadComments(int startIndex, int limit, int discussId, int topicId, final boolean showDialog) {
        // A request already running, or a later page of a list already at its end, blocks new
        // loads, so repeated bottom-reached calls don't stack. The swipe spinner is still stopped
        // so it never hangs.
        if (footView == null || footView.isLoadingState() || (startIndex > 0 && footView.isEndState())) {
            if (commentListView != null) {
                stopRefresh();
            }
            return;
        }
        // Putting the footer in its loading state first is what makes the guard above reject calls
        // until a callback moves it to retry, no-more or another state.
        footView.showLoading();
        // On the first page the footer is hidden so a fresh or refreshed list does not show it
        // while loading; later pages keep it visible as the loading row.
        if (startIndex <= 0) {
            footView.setVisibility(View.GONE);
        } else {
            footView.setVisibility(View.VISIBLE);
        }
        ComicApi.getCommentDialogDetail(startIndex, limit, discussId, topicId, new MHRCallbackListener<GetCommentDialogBean>() {

            // Server-side error: show its message, offer retry in the footer and clear both the
            // swipe spinner and the progress dialog.
            @Override
            public void onCustomException(String responeCode, String responeMessage) {
                ToastUtils.showAppTypedToast(responeMessage, ToastUtils.ToastPersonType.FAILURE);
                if (footView != null) {
                    footView.showRetry();
                }
                if (commentListView != null) {
                    stopRefresh();
                }
                hideCircularProgress();
            }

            @Override
            public void onFailure(HttpException e) {
                if (footView != null) {
                    footView.showRetry();
                }
                if (e != null) {
                    ToastUtils.showAppTypedToast(CommonUtils.safeString(e.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);
                }
                if (commentListView != null) {
                    stopRefresh();
                }
                hideCircularProgress();
            }

            @Override
            public void onPreExecute() {
                // Only the initial load with showDialog gets the blocking progress dialog; paging
                // and pull-to-refresh rely on the footer and swipe spinner instead.
                if (startIndex <= 0 && showDialog) {
                    showCircularProgress();
                }
            }

            @Override
            public GetCommentDialogBean onAsyncPreRequest() {
                if (showDialog) {
                    // The key joins both ids, e.g. discussId 12 and topicId 5 give
                    // "mangaCommentDialogActivity_12_5", so each thread has its own cache entry.
                    String cacheKey = "mangaCommentDialogActivity_" + discussId + "_" + topicId;
                    return (GetCommentDialogBean) loadCache(cacheKey);
                }
                return null;
            }

            @Override
            public void onAsyncPreSuccess(GetCommentDialogBean result) {
                // Only initial loads save to the cache, so the entry holds the first page as
                // fetched when the screen opened.
                if (showDialog) {
                    String cacheKey = "mangaCommentDialogActivity_" + discussId + "_" + topicId;
                    saveCache(result, cacheKey);
                }
            }

            @Override
            public void onSuccess(GetCommentDialogBean result) {
                hideCircularProgress();
                // A null result is treated like a failure, so the footer offers retry instead of
                // claiming the list has ended.
                if (result == null) {
                    if (footView != null) {
                        footView.showRetry();
                    }
                    if (commentListView != null) {
                        stopRefresh();
                    }
                    return;
                }
                GetCommentDialogEntity dialogEntity = new GetCommentDialogEntity(result);
                // A null or empty comment list both put the footer into its no-more state, which
                // the guard then uses to reject further page loads.
                if (dialogEntity.getComments() == null) {
                    if (footView != null) {
                        footView.showNoMore();
                        footView.setVisibility(View.VISIBLE);
                    }
                    if (commentListView != null) {
                        stopRefresh();
                    }
                } else if (dialogEntity.getComments().size() <= 0) {
                    if (footView != null) {
                        footView.showNoMore();
                        footView.setVisibility(View.VISIBLE);
                    }
                    if (commentListView != null) {
                        stopRefresh();
                    }
                } else {
                    // The same startIndex rule as the footer visibility decides between replacing
                    // and appending.
                    if (startIndex <= 0) {
                        commentAdapter.replaceItems(dialogEntity.getComments());
                    } else {
                        commentAdapter.appendItems(dialogEntity.getComments());
                    }
                    footView.showError();
                    footView.setVisibility(View.VISIBLE);
                    if (commentListView != null) {
                        stopRefresh();
                    }
                }
            }
        });
    }

    /**
     * Switches the input area between the emoji panel and the soft keyboard and swaps the toggle
     * icon to match, so the icon always shows the mode the next tap switches to. Any exception
     * from the input manager is swallowed, leaving the panel as it was.
     */
    private void toggleFacialPanel() {
        try {
            InputMethodManager titleInputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (facialView.getVisibility() == View.VISIBLE) {
                facialToggle.setImageResource(R.mipmap.icon_c_expression_normal);
                facialView.setVisibility(View.GONE);
                // The panel is hidden before the keyboard is toggled back on, so both are never
                // shown together.
                titleInputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
            } else {
                facialToggle.setImageResource(R.mipmap.icon_c_keyboard_normal);
                titleInputManager.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
                facialView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            /* Ignore */
        }
    }

    /**
     * Runs from initViews after the views are bound, so every field used here is already set. A
     * missing intent extra becomes 0.
     */
    protected void initData() {
        backButton.setImageResource(R.mipmap.icon_black_back);
        titleView.setText(getResources().getString(R.string.str_no_commen_title));
        commentAdapter = new MangaCommentDialogAdapter();
        footView = new FootView(this);
        // The footer is added before setAdapter, so the list wraps the adapter with the footer row
        // at its end.
        commentListView.addFooterView(footView);
        commentListView.setAdapter(commentAdapter);
        commentAdapter.setListView(commentListView);
        commentEdit.setHint(getString(R.string.str_c_publish_topic_detail_remakes));
        mangaId = getIntent().getIntExtra("mangaId", 0);
        mangaTopicId = getIntent().getIntExtra("mangaTopicId", 0);
        mangaCommentId = getIntent().getIntExtra("mangaCommentId", 0);
        // First page with showDialog set, so this is the only call that shows the progress dialog
        // and reads or writes the cache.
        loadComments(0, pageSize, mangaCommentId, mangaTopicId, true);

        // 添加软键盘监听
        KeyboardUtils.registerKeyboardListener(this, new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardChanged(int keyboardHeight, boolean isShow) {
                MangaCommentDialogActivity.this.keyboardHeight = keyboardHeight;
            }
        });
    }

    /**
     * 点击回复调用函数刷新
     */
    public void replyTo(CommentDialogEntity entity, int position) {
        // Scrolls the clicked row so it stays visible above the keyboard, switches the input into
        // reply mode for entity, and opens the keyboard.
        int selectPosition = position;
        int offsetY = 0;
        // Rows 0 and 1 sit at the top already, so they are selected with no offset and the window
        // is resized around the keyboard.
        if (selectPosition <= 1) {
            offsetY = 0;
            selectPosition = selectPosition - 1;
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            // The keyboard height is cached in the title bar tag on the first reply below the top
            // rows, and that first value is kept for all later replies even if keyboardHeight
            // changes afterwards.
            if (titleBar.getTag() == null) {
                titleBar.setTag(keyboardHeight);
            }
            // The offset leaves the row just above the keyboard: screen height minus status bar,
            // minus twice the title bar height less 14 scaled units, minus the cached keyboard
            // height. E.g. screen 1920, status bar 60, title bar 120, 14 units = 42 px, keyboard
            // 700: 1920 - 60 - (240 - 42) - 700 = 962.
            offsetY = ManhuarenApplication.getScreenHeight() - ReadScreenUtil.getStatusBarHeight(this) - (titleBar.getLayoutParams().height * 2 - ManhuarenApplication.toPixelSize(14))
                    - Integer.parseInt(titleBar.getTag().toString());

            // Pan mode keeps the window at full size, which matches the full screen height the
            // offset above is measured from.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        // entity can be null, for example for the footer row, which addFooterView(View) registers
        // with no data; the list is still scrolled and the keyboard shown, but the reply target is
        // left unchanged.
        if (entity != null) {
            replyTarget = entity;
            // 获得焦点
            commentEdit.setFocusable(true);
            commentEdit.setFocusableInTouchMode(true);
            // Focusing can fire the focus listener, which calls resetInput when the box is empty.
            // Because that runs here, before the hint and tag are set below, the reset cannot undo
            // the reply mode.
            commentEdit.requestFocus();
            if (!CommonUtils.isEmpty(entity.getUserName())) {
                commentEdit.setText(null);
                commentEdit.setHint(getResources().getString(R.string.str_reply) + ":" + entity.getUserName());
                // The user name stored in this tag is what makes the send handler post a reply to
                // replyTarget.
                commentEdit.setTag(R.id.tag_detail_comment, entity.getUserName());
            } else {
                // Without a user name the box falls back to new-comment mode, so a send posts a
                // new comment even though replyTarget was updated.
                commentEdit.setHint(getString(R.string.str_c_publish_topic_detail_remakes));
                commentEdit.setTag(R.id.tag_detail_comment, null);
            }
        }
        // selectPosition was lowered by one only in the top-row branch, so in both branches this
        // selects the clicked position itself.
        commentListView.setSelectionFromTop(selectPosition + 1, offsetY);
        showKeyboard(commentEdit);
    }

    @Override
    protected void initListeners() {
        // Each view gets its own listener instance, and all of them dispatch on the clicked view's
        // id.
        commentEdit.setOnClickListener(createClickListener());
        backButton.setOnClickListener(createClickListener());
        facialToggle.setOnClickListener(createClickListener());
        sendButton.setOnClickListener(createClickListener());

        facialView.getDescriptor().setFacialListener(new FacialView.OnFacialItemClickListener() {
            @Override
            public void onFacialSelected(FacialBean facialBean) {
                // Inserts the chosen emoji at the cursor. Image emoji go in as the text "[name]"
                // with an ImageSpan over the whole token, so the field shows the picture while the
                // underlying text, which is what gets sent, keeps the bracketed name.
                Editable editableText = commentEdit.getText();
                // 光标所在位置
                int cursorPosition = commentEdit.getSelectionStart();
                if (facialBean.isPic()) {
                    String iconName = "[" + facialBean.getName() + "]";
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(iconName);
                    Drawable icon = getResources().getDrawable(facialBean.getId());
                    // Bounds are in pixels, so the image is 50 by 50 px at any screen density.
                    icon.setBounds(0, 0, 50, 50);//设置表情图片的显示大小
                    ImageSpan span = new ImageSpan(icon);
                    spannableStringBuilder.setSpan(span, 0, iconName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    editableText.insert(cursorPosition, spannableStringBuilder);
                } else {
                    editableText.insert(cursorPosition, facialBean.getName());
                }
            }
        });
        facialView.isReady();

        // 监听@回复
        MentionTextWatcher mTextWatcher = new MentionTextWatcher(commentEdit, this);
        commentEdit.addTextChangedListener(mTextWatcher);

        // Paging: when the adapter reports the bottom, the comment id of the last loaded item
        // becomes the cursor for the next page. Ids of 0 or less are skipped because loadComments
        // would treat them as a reload of the first page.
        commentAdapter.setBottomListener(new BaseListAdapter.OnBottomReachedListener() {
            @Override
            public void onReached(int itemCount) {
                if (itemCount <= 0) {
                    return;
                }
                if (commentAdapter != null) {
                    int mangaCommentDialogId = commentAdapter.getItem(commentAdapter.getCount() - 1).getCommentId();
                    if (mangaCommentDialogId > 0) {
                        loadComments(mangaCommentDialogId, pageSize, mangaCommentDialogId, mangaTopicId, false);
                    }
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh reloads the first page without the progress dialog or cache,
                // and the guard in loadComments still drops it if a request is running.
                loadComments(0, pageSize, mangaCommentId, mangaTopicId, false);
            }
        });

        try {
            commentListView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Any touch on the list closes both the emoji panel and the keyboard. The
                    // boolean from hideSoftInputFromWindow becomes the listener's result, and a
                    // true result consumes the touch so the list does not handle it.
                    facialView.setVisibility(View.GONE);
                    InputMethodManager titleInputManager = (InputMethodManager) MangaCommentDialogActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    return titleInputManager.hideSoftInputFromWindow(v.getWindowToken(),
                            0);
                }
            });
        } catch (Exception e) {
            /* Ignore */
        }

        commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter here is the list's wrapped adapter, so index i counts the rows as
                // displayed.
                CommentDialogEntity discuss = (CommentDialogEntity) adapterView.getAdapter().getItem(i);
                replyTo(discuss, i);
            }
        });

        if (footView != null) {
            footView.setFootClickCallback(new FootView.OnFootClickListener() {
                @Override
                public void onRetryClick() {
                    // Retry only acts when the adapter already holds items, and then resumes
                    // paging from the last item's comment id, as the bottom-reached listener does.
                    if (commentAdapter != null && !CommonUtils.isEmptyList(commentAdapter.getItems())) {
                        if (commentAdapter.getItems().size() <= 0) {
                            loadComments(0, pageSize, mangaCommentId, mangaTopicId, false);
                        } else {
                            int mangaCommentDialogId = commentAdapter.getItem(commentAdapter.getCount() - 1).getCommentId();
                            if (mangaCommentDialogId > 0) {
                                loadComments(mangaCommentDialogId, pageSize, mangaCommentId, mangaTopicId, false);
                            }
                        }
                    }
                }
            });
        }

        commentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus with an empty box drops any leftover reply mode; replyTo relies on
                // this running before it sets its own hint and tag.
                if (hasFocus) {
                    if (CommonUtils.isEmpty(commentEdit.getText().toString())) {
                        resetInput();
                    }
                }
            }
        });
    }

    @Override
    protected void initViews() {
        titleBar = (RelativeLayout) findViewById(R.id.rl_title);
        backButton = (ImageView) findViewById(R.id.iv_left);
        titleView = (TextView) findViewById(R.id.tv_title);
        commentListView = (ListView) findViewById(R.id.lv_comment);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_comment);
        refreshLayout.setColorSchemeResources(R.color.color_8);
        facialView = (FacialView) findViewById(R.id.fv_facial);
        facialToggle = (ImageView) findViewById(R.id.iv_facial);
        commentEdit = (EditText) findViewById(R.id.et_send);
        sendButton = (TextView) findViewById(R.id.tv_send);
        backButton.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        // initData() needs the views bound above, and the emoji descriptor is filled after it.
        initData();
        FacialWords.populateEmojis(facialView.getDescriptor());
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.iv_left) {
                    finish();
                } else if (id == R.id.iv_facial) {
                    toggleFacialPanel();
                } else if (id == R.id.tv_send) {
                    // The button text doubles as an in-flight flag: while it reads the sending
                    // text, more clicks are ignored. Every send callback sets it back, so a send
                    // with no callback would leave the button locked.
                    if (sendButton.getText().toString().equals(CommonUtils.safeString(getString(R.string.str_d_send_ing)))) {
                        return;
                    }
                    if (CommonUtils.isEmpty(commentEdit.getText().toString())) {
                        ToastUtils.showAppTypedToast(getResources().getString(R.string.str_send_post_content_error), ToastUtils.ToastPersonType.NONE);
                    } else {
                        String commentStr = commentEdit.getText().toString();
                        sendButton.setText(getString(R.string.str_d_send_ing));
                        hideKeyboard(commentEdit);
                        // A stored user name means reply mode as set by replyTo; otherwise the
                        // text is posted as a new comment on mangaId.
                        if (commentEdit.getTag(R.id.tag_detail_comment) != null) {
                            //回复评论
                            if (commentEdit.getTag(R.id.tag_detail_at) != null) {
                                // The tag_detail_at tag, when set, holds a map whose keys are
                                // replaced in the text by their values before sending; e.g. a map
                                // {"@a" -> "x"} turns "hi @a" into "hi x".
                                HashMap<String, String> atMap = (HashMap<String, String>) commentEdit.getTag(R.id.tag_detail_at);

                                for (Object key : atMap.keySet().toArray()) {
                                    commentStr = commentStr.replace(key.toString(), atMap.get(key));
                                }
                            }
                            // Reply mode with no replyTarget sends nothing, and the button then
                            // stays on the sending text.
                            if (commentAdapter != null && replyTarget != null) {
                                // Sender name: user id -1 uses the display name; otherwise the
                                // nickname, or the user name when the nickname is empty. E.g. user
                                // id 7 with an empty nickname sends the user name.
                                if (UserSession.getUserIdValue() == -1) {
                                    sendReply(mangaId, replyTarget.getTopicId(), replyTarget.getCommentId(),
                                            CommonUtils.safeString(UserSession.getDisplayName()), replyTarget.getUserId(), replyTarget.getUserName(), commentStr);
                                } else {
                                    if (CommonUtils.isEmpty(UserSession.getNickName())) {
                                        sendReply(mangaId, replyTarget.getTopicId(), replyTarget.getCommentId(),
                                                CommonUtils.safeString(UserSession.getUserName()), replyTarget.getUserId(), replyTarget.getUserName(), commentStr);
                                    } else {
                                        sendReply(mangaId, replyTarget.getTopicId(), replyTarget.getCommentId(),
                                                CommonUtils.safeString(UserSession.getNickName()), replyTarget.getUserId(), replyTarget.getUserName(), commentStr);
                                    }
                                }
                            }
                        } else {
                            //新评论
                            if (commentEdit.getTag(R.id.tag_detail_at) != null) {
                                HashMap<String, String> atMap = (HashMap<String, String>) commentEdit.getTag(R.id.tag_detail_at);

                                for (Object key : atMap.keySet().toArray()) {
                                    commentStr = commentStr.replace(key.toString(), atMap.get(key));
                                }
                            }
                            // Same sender-name rule as the reply branch: display name for user id
                            // -1, else nickname, falling back to the user name.
                            if (UserSession.getUserIdValue() == -1) {
                                sendComment(mangaId, CommonUtils.safeString(UserSession.getDisplayName()), commentStr);
                            } else {
                                if (CommonUtils.isEmpty(UserSession.getNickName())) {
                                    sendComment(mangaId, CommonUtils.safeString(UserSession.getUserName()), commentStr);
                                } else {
                                    sendComment(mangaId, CommonUtils.safeString(UserSession.getNickName()), commentStr);
                                }
                            }
                        }
                    }
                } else if (id == R.id.et_send) {
                    // Clicking an empty box leaves reply mode and closes the emoji panel; a box
                    // that already holds text is left as it is.
                    if (CommonUtils.isEmpty(commentEdit.getText().toString())) {
                        resetInput();
                        facialView.setVisibility(View.GONE);
                    }
                }
            }
        };
    }

    /**
     * runOnUiThread runs at once when already on the UI thread and posts otherwise, so any network
     * callback can call this to stop the swipe spinner.
     */
    private void stopRefresh() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Posts a new top-level comment. Every callback resets the button text, which releases the
     * send guard; a successful post clears the box but does not reload the list.
     */
    private void sendComment(int mangaId, String commentName, String commentContent) {
        ComicApi.commentManga(mangaId, commentName, commentContent, new MHRCallbackListener<SendCommentBean>() {
            @Override
            public void onCustomException(String responseCode, String responeMessage) {
                ToastUtils.showAppTypedToast(CommonUtils.safeString(responeMessage), ToastUtils.ToastPersonType.FAILURE);
                sendButton.setText(getString(R.string.str_d_send));
            }

            @Override
            public void onFailure(HttpException e) {
                if (e != null) {
                    ToastUtils.showAppTypedToast(CommonUtils.safeString(e.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);
                }
                sendButton.setText(getString(R.string.str_d_send));
            }

            @Override
            public void onSuccess(SendCommentBean sendComment) {
                sendButton.setText(getString(R.string.str_d_send));
                if (sendComment != null) {
                    ToastUtils.showAppTypedToast(new SendCommentEntity(sendComment).getMessage(), ToastUtils.ToastPersonType.SUCCEED);
                    resetInput();
                } else {
                    LogUtils.log("result is null");
                }
            }

            // Logs the raw response text.
            @Override
            public void onAsyncPreOriginal(String result) {
                LogUtils.log(result);
            }
        });
    }

    /**
     * Posts a reply to commentId in topicId, sending the target user's id and name along with the
     * text. The button and input handling in the callbacks matches sendComment, and the list is
     * not reloaded here either.
     */
    public void sendReply(int id, int topicId, int commentId, String commentName, String commentUserId,
                          String commentUserName, String commentConent) {
        ComicApi.replyComment(id, topicId, commentId, commentName, commentUserId, commentUserName, commentConent, new MHRCallbackListener<SendCommentBean>() {
            @Override
            public void onCustomException(String responseCode, String responeMessage) {
                ToastUtils.showAppTypedToast(CommonUtils.safeString(responeMessage), ToastUtils.ToastPersonType.FAILURE);
                sendButton.setText(getString(R.string.str_d_send));
            }

            @Override
            public void onFailure(HttpException e) {
                if (e != null) {
                    ToastUtils.showAppTypedToast(CommonUtils.safeString(e.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);
                }
                sendButton.setText(getString(R.string.str_d_send));
            }

            @Override
            public void onSuccess(SendCommentBean sendComment) {
                sendButton.setText(getString(R.string.str_d_send));
                if (sendComment != null) {
                    ToastUtils.showAppTypedToast(new SendCommentEntity(sendComment).getMessage(), ToastUtils.ToastPersonType.SUCCEED);
                    resetInput();
                } else {
                    LogUtils.log("result is null");
                }
            }
        });
    }
}
