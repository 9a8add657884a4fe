/*
 * Shows the signed-in user's message list with paging, pull-to-refresh and a bottom reply bar that
 * has an emoji panel. initViews builds the list and starts the first load, and initListeners wires
 * taps, paging and retry through one shared click listener that branches on view id. Tapping a
 * row's reply area stores that message entity as sendButton's tag, and sendReply later reads it to
 * pick the topic-reply or manga-comment request. sendButton's text acts as an in-flight lock: it
 * reads "sending" while a request runs, and every callback sets it back. footView's loading and
 * end states keep loadMessages from running twice at once or paging past the end.
 */
package com.soltetia.cartoon.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.soltetia.cartoon.adapter.BaseListAdapter;
import com.soltetia.cartoon.adapter.PersonalMsgAdapter;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.bean.ContentParserBean;
import com.soltetia.cartoon.bean.FacialBean;
import com.soltetia.cartoon.bean.GetUserMessagesBean;
import com.soltetia.cartoon.bean.GetUserMessagesResultBean;
import com.soltetia.cartoon.bean.SendCommentBean;
import com.soltetia.cartoon.common.dialog.LoadingDialog;
import com.soltetia.cartoon.common.factory.FacialWords;
import com.soltetia.cartoon.common.utils.DateUtils;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.common.utils.RichTextUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.common.view.FacialView;
import com.soltetia.cartoon.common.view.FootView;
import com.soltetia.cartoon.common.view.MentionTextWatcher;
import com.soltetia.cartoon.entity.GetUserMessagesResultEntity;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.save.UserSession;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import analytics.EventTracker;

/**
 * State is shared through views as well as fields: the message being replied to is sendButton's
 * tag, and mention mappings are read from contentEdit's tag_detail_at tag.
 */
public class PrivateMessageActivity extends BaseActivity {
    private TextView titleView;
    private ListView listView;
    private ImageView backButton;
    private SwipeRefreshLayout refreshLayout;
    // 顶部无数据
    private ImageView noDataView;

    // 以下为底部评论栏相关
    // 表情布局
    private RelativeLayout facialLayout;
    // 评论输入框
    private EditText contentEdit;
    // 发送按钮
    private TextView sendButton;
    // 表情选择控件
    private FacialView facialView;
    // 表情切换按钮（切换键盘和表情）
    private ImageView facialToggle;
    // 加载框
    private LoadingDialog sendingDialog;

    /**
     * Holds GetUserMessagesResultEntity items. A first-page load replaces them, paging appends to
     * them, and loadMoreMessages builds its cursor from the last items.
     */
    private PersonalMsgAdapter messageAdapter;

    /**
     * 列表底部加载状态
     */
    private FootView footView;

    @Override
    protected int getContentLayout() {
        // The activity reuses the activity_at_me layout and changes its title and empty image.
        return R.layout.activity_at_me;
    }

    @Override
    protected void initViews() {
        listView =  findViewById(R.id.listview);
        refreshLayout =  findViewById(R.id.srl_content);
        refreshLayout.setColorSchemeResources(R.color.color_8);
        backButton =  findViewById(R.id.iv_left);
        titleView =  findViewById(R.id.tv_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.str_no_at_me_title));
        backButton.setImageResource(R.mipmap.icon_black_back);
        noDataView =  findViewById(R.id.iv_no_data);
        noDataView.setImageResource(R.mipmap.icon_no_at);
        noDataView.setVisibility(View.GONE);
        // 评论框
        facialLayout =  findViewById(R.id.rl_facial);
        contentEdit =  findViewById(R.id.et_send);
        sendButton =  findViewById(R.id.tv_send);
        facialView =  findViewById(R.id.fv_facial);
        facialToggle =  findViewById(R.id.iv_facial);

        // The footer must exist before loadMessages runs, because loadMessages returns at once
        // while footView is null. It is added before setAdapter, which older ListView versions
        // require for footers.
        footView = new FootView(this);
        // 列表配置
        messageAdapter = new PersonalMsgAdapter();
        listView.addFooterView(footView);
        listView.setAdapter(messageAdapter);

        // An empty start time means first page. Passing true turns on the progress circle and the
        // per-user cache read and write, which only this initial open uses.
        loadMessages("", "", true);

        // 表情初始化
        FacialWords.populateEmojis(facialView.getDescriptor());
        sendingDialog = new LoadingDialog(this);
        sendingDialog.setMessage(StringUtils.nonNull(getString(R.string.str_send_ing)));
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(createClickListener());
        // Paging starts only when the bottom is reached at an index above 0 and the footer is
        // neither loading nor at the end. This stops duplicate requests and requests past the last
        // page.
        messageAdapter.setBottomListener(new BaseListAdapter.OnBottomReachedListener() {
            @Override
            public void onReached(int index) {
                if (index > 0 && footView != null
                        && !footView.isLoadingState()
                        && !footView.isEndState()) {
                    loadMoreMessages();
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A refresh reloads the first page without the progress circle and without
                // touching the cache.
                loadMessages("", "", false);
                EventTracker.onPrivateMessageRefresh(PrivateMessageActivity.this);
            }
        });

        // 触摸列表时收起表情面板和键盘
        try {
            // Any touch on the list hides the emoji panel and asks the keyboard to close. The
            // boolean from hideSoftInputFromWindow is returned as the touch listener's result.
            listView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    facialView.setVisibility(View.GONE);
                    return ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v
                            .getWindowToken(), 0);
                }
            });
        } catch (Exception ex) {
        }
        sendButton.setOnClickListener(createClickListener());

        // Rows get the same listener, so taps on their related-content, centre text and reply
        // views are routed by id in createClickListener.
        messageAdapter.setClickListener(createClickListener());
        // sendReply later reads the mention map from contentEdit's tag_detail_at tag when it
        // builds the text to send.
        contentEdit.addTextChangedListener(new MentionTextWatcher(contentEdit, this));
        footView.setFootClickCallback(new FootView.OnFootClickListener() {
            @Override
            public void onRetryClick() {
                if (messageAdapter == null) {
                    return;
                }
                // An empty list means the first page failed, so retry reloads from the start.
                // Otherwise it retries the page after the last loaded items.
                if (messageAdapter.getItems().size() <= 0) {
                    loadMessages("", "", false);
                } else {
                    loadMoreMessages();
                }
            }
        });

        // 表情
        facialView.getDescriptor().setFacialListener(new FacialView.OnFacialItemClickListener() {
            @Override
            public void onFacialSelected(FacialBean bean) {
                Editable edit = contentEdit.getText();
                // Text is inserted at the start of the selection, so a selected range is not
                // replaced.
                int startSelection = contentEdit.getSelectionStart();
                if (!bean.isPic()) {
                    edit.insert(startSelection, bean.getName());// 按光标所在位置插入文本
                } else {
                    // The emoji is stored as bracketed text with an ImageSpan over all of it, so
                    // the field shows the picture while getText().toString() still yields the
                    // bracketed name. For a name "ab" the text is "[ab]" and the span covers 0 to
                    // 4.
                    String iconName = "[" + bean.getName() + "]";
                    SpannableStringBuilder ssb = new SpannableStringBuilder(iconName);
                    Drawable icon = getResources().getDrawable(bean.getId());
                    // A drawable's bounds start empty, so without setBounds the span would draw
                    // nothing. Here it is drawn at 50 by 50 pixels.
                    icon.setBounds(0, 0, 50, 50);// 设置表情图片的显示大小
                    ImageSpan span = new ImageSpan(icon);
                    // With EXCLUSIVE_EXCLUSIVE, text typed right at either edge of the emoji is
                    // not pulled into the span.
                    ssb.setSpan(span, 0, iconName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    edit.insert(startSelection, ssb);// 按光标所在位置插入文本
                }
            }
        });

        facialView.isReady();
        facialToggle.setOnClickListener(createClickListener());

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * 各种点击事件监听的创建
     *
     * @return 点击事件监听
     */
    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int vId = v.getId();
                // All clicks share one listener. It branches on the clicked view's id, and each
                // branch also sends its analytics event.
                if (vId == R.id.iv_left) {// 返回
                    PrivateMessageActivity.this.finish();
                    EventTracker.onPrivateMessageBack(PrivateMessageActivity.this);
                } else if (vId == R.id.ll_related_content_layout) {// 查看主贴
                    openRelatedContent(v);
                } else if (vId == R.id.rl_bottom_commentary) {// 打开评论窗口

                    // Rows with no entity under tag_private_msg_reply are ignored.
                    if (v.getTag(R.id.tag_private_msg_reply) == null) {
                        return;
                    }

                    GetUserMessagesResultEntity bean = (GetUserMessagesResultEntity) v.getTag(R.id.tag_private_msg_reply);
                    if (bean != null) {
                        // The entity is stored on sendButton for sendReply even when its source is
                        // null. In that case no reply box is opened.
                        sendButton.setTag(bean);
                        if (bean.getSource() != null) {
                            if (bean.getSource().isManga()) {
                                showReplyBox(bean);
                            } else {
                                showReplyBox(bean);
                            }
                        }
                    }
                } else if (vId == R.id.tv_send) {// 发送评论
                    // The emoji panel is closed before sending so it does not stay open over the
                    // list.
                    facialView.setVisibility(View.GONE);
                    sendReply();
                    EventTracker.onPrivateMessageSend(PrivateMessageActivity.this);
                } else if (vId == R.id.tv_center) {
                    openRelatedContent(v);
                } else if (vId == R.id.iv_facial) {//显示表情面板
                    toggleFacialPanel();
                    EventTracker.onPrivateMessageFacial(PrivateMessageActivity.this);
                }
            }
        };
    }

    /**
     * 发送回复的评论或回复的楼中楼
     *
     * @param replyId  被回复的评论ID
     * @param content  回复的评论内容
     */
    private void sendTopicReply(String replyId, String content) {

        // An empty content or reply id shows a hint toast and sends nothing.
        if (StringUtils.isEmpty(content) || StringUtils.isEmpty(replyId)) {
            ToastUtils.showAppTypedToast(getString(R.string.str_topic_comment_no_content), ToastUtils.ToastPersonType.NONE);
            return;
        }
        //请求访问网络数据
        ComicApi.newReply(replyId, content, new MHRCallbackListener<HashMap<String, String>>() {

            @Override
            public void onSuccess(HashMap<String, String> result) {
                // Setting the text back to "send" releases the lock that sendReply checks. This
                // happens on every outcome.
                sendButton.setText(getString(R.string.str_d_send));
                // On a null result only the button text is restored, and the panel stays open.
                if (result != null) {
                    if (sendingDialog != null && sendingDialog.isShowing()) {
                        sendingDialog.dismiss();
                    }
                    // The success toast shows the server's "message" value, or an empty string
                    // when that value is null.
                    ToastUtils.showAppTypedToast(StringUtils.nonNull(result.get("message")), ToastUtils.ToastPersonType.SUCCEED);
                    hideKeyboard(contentEdit);
                    facialLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCustomException(String exceptionCode, String errMsg) {

                if (sendingDialog != null && sendingDialog.isShowing()) {
                    sendingDialog.dismiss();
                }

                ToastUtils.showAppTypedToast(StringUtils.nonNull(errMsg), ToastUtils.ToastPersonType.FAILURE);
                facialLayout.setVisibility(View.GONE);
                sendButton.setText(getString(R.string.str_d_send));
            }

            @Override
            public void onFailure(HttpException error) {
                if (error != null) {
                    if (sendingDialog != null && sendingDialog.isShowing()) {
                        sendingDialog.dismiss();
                    }

                    ToastUtils.showAppTypedToast(StringUtils.nonNull(error.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);
                    hideKeyboard(contentEdit);
                    facialLayout.setVisibility(View.GONE);
                }
                // The button is restored even when error is null, though in that case no toast is
                // shown.
                sendButton.setText(getString(R.string.str_d_send));
            }
        });
    }

    /**
     * 发送回复的评论或回复的楼中楼
     */
    private void sendReply() {
        // While a request is running the button reads the "sending" string, and repeated taps
        // return here.
        if (sendButton.getText().toString().equals(StringUtils.nonNull(getString(R.string.str_d_send_ing)))) {
            return;
        }

        if (StringUtils.isEmpty(contentEdit.getText().toString())) {
            ToastUtils.showAppTypedToast(getResources().getString(R.string.str_send_post_content_error), ToastUtils.ToastPersonType.NONE);
            return;
        }
        String content = contentEdit.getText().toString();
        // There is no tag until a row's reply area has been tapped, so sending without one shows
        // an error toast.
        if (sendButton.getTag() == null) {
            ToastUtils.showStringResWithType(R.string.str_comment_error, ToastUtils.ToastPersonType.FAILURE);
            return;
        }
        GetUserMessagesResultEntity bean = (GetUserMessagesResultEntity) sendButton.getTag();
        //获取所有@标签的名字、ID节点
        if (contentEdit.getTag(R.id.tag_detail_at) != null) {
            HashMap<String, String> atMap = (HashMap<String, String>) contentEdit.getTag(R.id.tag_detail_at);
            for (Object objectKey : atMap.keySet().toArray()) {
                content = content.replace(objectKey.toString(), atMap.get(objectKey));
            }
        }


        // 是否有登陆用户
        if (UserSession.getUserId() != -1) {

            // 只有相应的数据情况下才能发评论
            if (bean.getSubject() == null) {
                return;
            }
            sendButton.setText(getString(R.string.str_d_send_ing));
            hideKeyboard(contentEdit);
            // A null source is treated like a topic, so only a source that reports isManga goes to
            // the manga comment request.
            if (bean.getSource() == null || !bean.getSource().isManga()) {
                sendTopicReply(StringUtils.nonNull(bean.getSubject().getReplyId()), content);
            } else {//漫画评论
                //user不为空才能发
                if (bean.getSubject().getUser() != null) {
                    // The type is fixed at 1. The parent id is replyId passed through
                    // StringUtils.toInt with 1 as its second argument. The sender is the current
                    // user and the receiver is the subject's user, which must not be null.
                    postMangaComment(bean.getSource().getMangaId(), 1,
                            StringUtils.toInt(bean.getSubject().getReplyId(), 1),
                            StringUtils.nonNull(String.valueOf(UserSession.getUserId())),
                            StringUtils.nonNull(bean.getSubject().getUser().getId()),
                            StringUtils.nonNull(bean.getSubject().getUser().getNickName()),
                            content);
                }
            }

        } else {
            // 请先登录
            ToastUtils.showStringResWithType(R.string.str_login_before, ToastUtils.ToastPersonType.NONE);
        }
    }

    /**
     * Sends a reply to a manga comment. As with topic replies, every callback path resets the send
     * button so that sendReply accepts the next tap.
     */
    public void postMangaComment(int mangaId,
                                 int type,
                                 int parentId,
                                 String userId,
                                 String receiverUserid,
                                 String receiverUserName,
                                 String content) {
        ComicApi.replyComment(mangaId,
                type,
                parentId,
                userId,
                receiverUserid,
                receiverUserName,
                content,
                new MHRCallbackListener<SendCommentBean>() {

                    @Override
                    public void onAsyncPreOriginal(String original) {
                        // The raw response text is written to the debug log before it is parsed.
                        LogUtils.debug(original);
                    }

                    @Override
                    public void onSuccess(SendCommentBean result) {
                        // The lock is released before the result is checked, so a null result
                        // still re-enables sending.
                        sendButton.setText(getString(R.string.str_d_send));
                        if (result != null) {
                            if (sendingDialog != null && sendingDialog.isShowing()) {
                                sendingDialog.dismiss();
                            }

                            ToastUtils.showAppTypedToast(result.getMessage(), ToastUtils.ToastPersonType.SUCCEED);
                            facialLayout.setVisibility(View.GONE);
                        } else
                            LogUtils.debug("result is null");

                    }

                    @Override
                    public void onCustomException(String exceptionCode, String errMsg) {

                        if (sendingDialog != null && sendingDialog.isShowing()) {
                            sendingDialog.dismiss();
                        }
                        ToastUtils.showAppTypedToast(StringUtils.nonNull(errMsg), ToastUtils.ToastPersonType.FAILURE);
                        sendButton.setText(getString(R.string.str_d_send));
                    }

                    @Override
                    public void onFailure(HttpException error) {
                        if (error != null) {
                            if (sendingDialog != null && sendingDialog.isShowing()) {
                                sendingDialog.dismiss();
                            }

                            ToastUtils.showAppTypedToast(StringUtils.nonNull(error.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);

                        }
                        sendButton.setText(getString(R.string.str_d_send));
                    }
                });
    }

    /**
     * 显示回复评论界面
     *
     * @param replyAtMeBean 被回复的消息
     */
    private void showReplyBox(GetUserMessagesResultEntity replyAtMeBean) {
        // Opening the reply box makes the edit focusable and focused before showing the keyboard,
        // so the keyboard attaches to it.
        if (replyAtMeBean != null) {
            facialLayout.setVisibility(View.VISIBLE);
            contentEdit.setFocusable(true);
            contentEdit.setFocusableInTouchMode(true);
            contentEdit.requestFocus();
            showKeyboard(contentEdit);
            if (replyAtMeBean.getSubject() != null && replyAtMeBean.getSubject().getUser() != null) {
                String author = StringUtils.nonNull(replyAtMeBean.getSubject().getUser().getNickName());
                if (!StringUtils.isEmpty(author)) {
                    // A previous draft is cleared only when the replied-to user has a non-empty
                    // nickname. The hint then reads like "reply:name", and the name is kept under
                    // tag_detail_comment.
                    contentEdit.setText(null);
                    contentEdit.setHint(getResources().getString(R.string.str_reply) + ":" + author);
                    contentEdit.setTag(R.id.tag_detail_comment, author);
                }
            }
            EventTracker.onPrivateMessageReply(this);
        }
    }

    /**
     * 主题或者漫画详情界面事件处理
     *
     * @param v 携带来源信息的视图
     */
    private void openRelatedContent(View v) {
        // The view's tag must be a Source. Manga sources open DetailActivity by int mangaId, and
        // topic sources need a non-empty postId or nothing happens.
        if (v.getTag() == null) {
            return;
        }

        GetUserMessagesResultEntity.Source source = (GetUserMessagesResultEntity.Source) v.getTag();

        if (source.isManga()) {
            Intent topicDetailIntent = new Intent(this, DetailActivity.class);
            topicDetailIntent.putExtra("mangaId", source.getMangaId());
            startActivity(topicDetailIntent);
        } else {
            if (StringUtils.isEmpty(source.getPostId())) {
                return;
            }
            Intent intent = new Intent(this, TopicDetailActivity.class);
            intent.putExtra("topicDetailAtyId", source.getPostId());
            startActivity(intent);
        }
        // The analytics event is sent only after one of the screens was started.
        EventTracker.onPrivateMessageOpenContent(this);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, whatever the request code was.
        if (resultCode == MembersActivity.RESULT_MEMBER_SELECTED) {
            // @选择好友返回
            ContentParserBean parserBean = new ContentParserBean();
            parserBean.setType("mention");
            // With no data the mention falls back to user id 0 and a name passed through
            // StringUtils.nonNull.
            int userId = 0;
            if (data != null) {
                userId = data.getIntExtra("memberId", 0);
            }
            parserBean.setIgnoreAtSymbol(0);
            parserBean.setUserId(userId);
            parserBean.setUserName(StringUtils.nonNull(data != null ? data.getStringExtra("memberName") : null));
            RichTextUtils.insertRichTag(contentEdit, parserBean);
        }
    }

    /**
     * 显示或隐面板（实现方式：交错显示 或 键盘与面板的切换）
     */
    private void toggleFacialPanel() {
        // When the panel is showing, it is hidden and the keyboard is forced up. Otherwise the
        // keyboard is hidden first and then the panel is shown. The toggle icon shows what the
        // next tap will bring up, and any exception is swallowed.
        try {
            InputMethodManager inputMethodManager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
            if (facialView.getVisibility() == View.VISIBLE) {
                facialToggle.setImageResource(R.mipmap.icon_c_expression_normal);
                facialView.setVisibility(View.GONE);
                //弹出键盘
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
            } else {
                facialToggle.setImageResource(R.mipmap.icon_c_keyboard_normal);
                //隐藏键盘
                inputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
                facialView.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * starTime is empty for the first page and holds the last shown time when paging, while ids
     * holds the ids at that time. The guard skips a call while one is loading, and the end state
     * blocks only paging, not refresh. It still stops the refresh spinner so it does not stay
     * spinning.
     */
    private void loadMessages(final String starTime, String ids, final boolean isShowProgress) {
        if (footView == null || footView.isLoadingState()
                || (footView.isEndState() && !StringUtils.isEmpty(starTime))) {
            if (listView != null) {
                stopRefresh();
            }
            return;
        }

        // showLoading sets the loading state the guard checks. The footer stays hidden for a
        // first-page load, where the refresh spinner or progress circle shows instead.
        footView.showLoading();
        if (StringUtils.isEmpty(starTime)) {
            footView.setVisibility(View.GONE);
        } else {
            footView.setVisibility(View.VISIBLE);
        }

        ComicApi.getUserMessages(starTime, ids, new MHRCallbackListener<GetUserMessagesBean>() {

            @Override
            public void onPreExecute() {
                // The progress circle appears only for a first-page load started with
                // isShowProgress, which is the initial open.
                if (StringUtils.isEmpty(starTime)) {
                    // 只有初次展示时需要显示加载进度窗
                    if (isShowProgress) {
                        showCircularProgress();
                    }
                }
            }

            @Override
            public GetUserMessagesBean onAsyncPreRequest() {
                // The cache key includes the user code so users do not see each other's lists. The
                // cached bean is returned only when isShowProgress is true, and null otherwise.
                return isShowProgress ? (GetUserMessagesBean) loadCache("privateMessageActivity_" + UserSession.getUserCode()) : null;
            }

            @Override
            public void onAsyncPreSuccess(GetUserMessagesBean result) {
                if (isShowProgress) {
                    // The result is saved under the same key and only for the initial open, so
                    // later refreshes never overwrite the cache.
                    saveCache(result, "privateMessageActivity_" + UserSession.getUserCode());
                }
            }

            @Override
            public void onSuccess(GetUserMessagesBean result, boolean fromNetwork) {
                hideCircularProgress();
                // Only network results stop the refresh spinner.
                if (fromNetwork && listView != null) {
                    stopRefresh();
                }
                // A null result puts the footer into retry, which onRetryClick then handles.
                if (result == null) {
                    if (footView != null) {
                        footView.showRetry();
                    }
                    return;
                }
                // An empty page puts the footer into its end state and leaves the current items in
                // place, even on a first-page refresh.
                if (messageAdapter == null || StringUtils.isEmptyList(result.getResult())) {
                    if (footView != null) {
                        footView.showNoMore();
                        footView.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                List<GetUserMessagesResultEntity> entities = new ArrayList<>();
                for (GetUserMessagesResultBean bean : result.getResult()) {
                    entities.add(new GetUserMessagesResultEntity(bean));
                }
                // The first page replaces the list and then marks messages read. Later pages are
                // appended.
                if (StringUtils.isEmpty(starTime)) {
                    messageAdapter.replaceItems(entities);
                    markMessagesRead();
                } else {
                    messageAdapter.appendItems(entities);
                }
                if (footView != null) {
                    footView.showNormal();
                }
            }

            @Override
            public void onCustomException(String exceptionCode, String errMsg) {
                // Both error paths show retry, stop the spinner and hide the progress circle, so
                // the footer leaves its loading state.
                if (footView != null) {
                    footView.showRetry();
                }
                if (listView != null) {
                    stopRefresh();
                }
                hideCircularProgress();
            }

            @Override
            public void onFailure(HttpException error) {
                if (footView != null) {
                    footView.showRetry();
                }
                if (listView != null) {
                    stopRefresh();
                }
                hideCircularProgress();
            }
        });
    }

    /**
     * Walks back from the last item and collects the ids of the trailing items whose time equals
     * the last item's time. With times 10:00, 10:05 and 10:05 on ids a, b and c, the cursor is
     * 10:05 and ids becomes ["c", "b"] through List.toString. A null item aborts paging.
     */
    private void loadMoreMessages() {
        int count = messageAdapter.getCount();
        String lastCellTime = "";
        List<String> ids = new ArrayList<>();
        int index = count - 1;
        for (; index >= 0; index--) {
            GetUserMessagesResultEntity object = messageAdapter.getItem(index);
            if (object == null) {
                return;
            }
            if (StringUtils.isEmpty(lastCellTime)) {
                lastCellTime = object.getTime();
                ids.add("\"" + object.getId() + "\"");
            } else {
                // The walk stops at the first older time, so only items sharing the boundary time
                // are collected.
                if (DateUtils.compareDateTime(lastCellTime, object.getTime()) == 0) {
                    ids.add("\"" + object.getId() + "\"");
                } else {
                    break;
                }
            }
        }
        // An empty list gives no cursor, so nothing is requested.
        if (StringUtils.isEmpty(lastCellTime)) {
            return;
        }
        loadMessages(lastCellTime, ids.toString(), false);
    }

    /**
     * Runs after every first-page replace, including the initial open and refreshes. All three
     * callbacks are empty, so the outcome does not affect the screen.
     */
    private void markMessagesRead() {
        ComicApi.clearUserMessage(new MHRCallbackListener<String>() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onCustomException(String exceptionCode, String errMsg) {

            }

            @Override
            public void onFailure(HttpException error) {

            }
        });
    }

    private void stopRefresh() {
        // Going through runOnUiThread lets the request callbacks and the guard in loadMessages
        // call this from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
    }
}
