/*
 * Shows one topic post with its pictures, linked manga and likers in a list header, its hot
 * comments with inserted ads in the list body, and an input bar for replying to the post or to a
 * comment. onResume drives loading: loadPost fetches the post and binds it through bindPost, while
 * loadAdStrategy fetches ad placements and then calls loadHotReplies, which fills the adapter,
 * splices the ads in and toggles the footer link to the full comment page. skipResumeRefresh is
 * set whenever another screen is opened so that coming back keeps the list position, and
 * isLoadingComments stops a second ad-and-comment load from starting while one is running. Views
 * keep their entities as tags, and one click listener reads those tags back to like, follow,
 * reply, share, delete or navigate. Pictures taller than the screen are routed by
 * LargeImagePostprocessor back into setLargeImage by their child index.
 */
package com.soltetia.cartoon.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.soltetia.cartoon.adapter.TopicHotCommentAdapter;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.AdstrategyBean;
import com.soltetia.cartoon.bean.ContentParserBean;
import com.soltetia.cartoon.bean.FacialBean;
import com.soltetia.cartoon.bean.GetPostBean;
import com.soltetia.cartoon.bean.TopicDetailCommentBean;
import com.soltetia.cartoon.common.dialog.DownloadDialog;
import com.soltetia.cartoon.common.dialog.LoadingDialog;
import com.soltetia.cartoon.common.factory.FacialWords;
import com.soltetia.cartoon.common.read.ReadScreenUtil;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.utils.DateUtils;
import com.soltetia.cartoon.common.utils.KeyboardUtils;
import com.soltetia.cartoon.common.utils.RichTextUtils;
import com.soltetia.cartoon.common.utils.RouteUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.common.utils.UserIdTagUtils;
import com.soltetia.cartoon.common.view.FacialView;
import com.soltetia.cartoon.common.view.LargerImageView.LargerImageView;
import com.soltetia.cartoon.common.view.LargerImageView.LargeImageUtils;
import com.soltetia.cartoon.common.view.LookingView;
import com.soltetia.cartoon.common.view.MentionTextWatcher;
import com.soltetia.cartoon.common.view.adview.AdViewDescriptor;
import com.soltetia.cartoon.common.view.adview.TopicDetailCommentAdView;
import com.soltetia.cartoon.common.view.subview.PostHeadView;
import com.soltetia.cartoon.entity.AdEntity;
import com.soltetia.cartoon.entity.CommentInfoEntity;
import com.soltetia.cartoon.entity.MangaInfoEntity;
import com.soltetia.cartoon.entity.PictureInfoEntity;
import com.soltetia.cartoon.entity.TopicDetailCommentEntity;
import com.soltetia.cartoon.entity.TopicDetailHeadEntity;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.save.UserSession;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import analytics.AdHelper;
import analytics.EventTracker;

/**
 * @ClassName: TopicDetailActivity
 * @Description: 主题详情
 */
public class TopicDetailActivity extends BaseActivity {
    /**
     * Read from the topicDetailAtyType extra in initViews; any value other than TYPE_HOT leaves
     * the list at the top.
     */
    public static final int TYPE_NORMAL = 1;//主题详情默认类型
    public static final int TYPE_HOT = 2;//从评论进入，定位到评论

    /**
     * 标题
     */
    private RelativeLayout titleBar;
    private TextView titleText;
    /**
     * iv_right is the share button and iv_right2 the delete button; bindPost stores the head
     * entity in their tags and decides their visibility once the post has loaded.
     */
    private ImageView shareButton, deleteButton, backButton;
    /**
     * 列表
     */
    private ListView commentListView;
    /**
     * headerView holds the post itself and footView the link to the full comment page; both are
     * added to commentListView, so the header takes list position 0 and comment rows start at 1.
     */
    private View headerView;
    private View footView;
    /**
     * Created lazily by getCommentAdapter, which every caller goes through except initListeners;
     * that method reads the field directly, so initViews must have created it first.
     */
    private TopicHotCommentAdapter hotCommentAdapter;
    /**
     * 输入框
     */
    private EditText inputEdit;
    private TextView sendText;
    private ImageView facialButton;
    /**
     * Emoji panel that alternates with the soft keyboard: toggleFacialPanel, the input click, list
     * touches and resetInput hide or show it.
     */
    private FacialView facialView;
    /**
     * 错误提示框
     */
    private View errorView;
    private Button retryButton;
    /**
     * 头像
     */
    private PostHeadView postHeadView;
    /**
     * 用户昵称
     */
    private TextView nameText;
    /**
     * 时间
     */
    private TextView timeText;
    /**
     * 关注
     */
    private TextView attentionButton;
    /**
     * 文字内容
     */
    private TextView contentText;
    /**
     * 用户标签
     */
    private TextView userTagText;
    /**
     * 图片
     */
    private LinearLayout picturesLayout;
    /**
     * 关联漫画
     */
    private RelativeLayout mangaLayout;
    private SimpleDraweeView mangaCoverView;
    private ImageView mangaOverBadge;
    private TextView mangaNameText;
    private TextView mangaAuthorText;
    private TextView mangaTypeText;
    private TextView mangaUpdateText;
    /**
     * 举报
     */
    private TextView reportText;
    /**
     * 点赞及点赞用户
     */
    private RelativeLayout lookingLayout;
    /**
     * Its tag is the bound TopicDetailHeadEntity; likePost and unlikePost change that entity's
     * count and liked flag in place, and the click handler reads the flag to pick the next call.
     */
    private TextView likeButton;
    /**
     * Filled and shown by bindPost only when the post has at least five likers.
     */
    private LookingView lookingView;
    private View firstDivider;
    private View secondDivider;
    /**
     * 无评论
     */
    private TextView emptyText;
    /**
     * 跳到评论页
     */
    private TextView footText;

    /**
     * 数据
     */
    private String topicId = "";
    /**
     * Author id of the post, set in bindPost and passed to CommentTopicActivity; it stays 0 until
     * a post with an author has been bound.
     */
    private int replyAuthorId = 0;
    /**
     * Time in ms of the last accepted comment like or unlike tap; the click handler drops taps
     * within 1000 ms of it.
     */
    private long lastZanTime = 0L;

    /**
     * Latest keyboard height reported by KeyboardUtils; replyToComment copies only the first value
     * it sees into titleBar's tag and uses that copy from then on.
     */
    private int keyboardHeight = 0;

    /**
     * 被回复的评论
     */
    private CommentInfoEntity replyComment;
    /**
     * 对话框
     */
    private DownloadDialog optionDialog, loginDialog;
    /**
     * Dismissed in sendComment's callbacks whenever it is showing.
     */
    private LoadingDialog sendingDialog;

    /**
     * 关注数据
     */
    private boolean isFollowedTogether = false;

    /**
     * Source screen from the topicDetailDelPost extra; deletePost uses it to choose the screen to
     * open after a delete, and 0 or any value without a branch just closes this one.
     */
    private int fromType = 0;

    //跳转评论页，返回不刷新列表，保持原来位置，不然返回顶部
    private boolean skipResumeRefresh = false;
    //评论加载中，防止重复请求
    private boolean isLoadingComments = false;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_topic_detail;
    }

    /**
     * Finds and sets up every view, builds the list with header and footer, reads the launch
     * extras and starts keyboard tracking; no data is requested here, since the first load comes
     * from onResume.
     */
    @Override
    protected void initViews() {
        //titlebar
        titleBar = (RelativeLayout) findViewById(R.id.ic_title);
        titleText = (TextView) findViewById(R.id.tv_title);
        shareButton = (ImageView) findViewById(R.id.iv_right);
        deleteButton = (ImageView) findViewById(R.id.iv_right2);
        backButton = (ImageView) findViewById(R.id.iv_left);

        //titlebar
        deleteButton.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.str_c_publish_topic_detail_title));
        backButton.setImageResource(R.mipmap.icon_back);

        //列表
        commentListView = (ListView) findViewById(R.id.lv_topic_detail);
        //输入框
        inputEdit = (EditText) findViewById(R.id.et_send);
        sendText = (TextView) findViewById(R.id.tv_send);
        facialButton = (ImageView) findViewById(R.id.iv_facial);
        facialView = (FacialView) findViewById(R.id.fv_facial);

        //错误页面
        errorView = findViewById(R.id.view_request_error);
        // Hidden until loadPost gets an error; a later successful load hides it again.
        errorView.setVisibility(View.GONE);
        retryButton = (Button) findViewById(R.id.btn_again_request);

        //头部布局
        headerView = LayoutInflater.from(this).inflate(R.layout.lv_topic_detail_headview, null);
        postHeadView = (PostHeadView) headerView.findViewById(R.id.iv_left_head);
        nameText = (TextView) headerView.findViewById(R.id.tv_left_name);
        timeText = (TextView) headerView.findViewById(R.id.tv_left_time);
        attentionButton = (TextView) headerView.findViewById(R.id.tv_attention);
        // INVISIBLE rather than GONE keeps the follow button's space in the header until bindPost
        // shows or removes it.
        attentionButton.setVisibility(View.INVISIBLE);
        contentText = (TextView) headerView.findViewById(R.id.tv_center);
        picturesLayout = (LinearLayout) headerView.findViewById(R.id.ll_pics);
        mangaLayout = (RelativeLayout) headerView.findViewById(R.id.rl_relevance_manga);
        // Stays hidden unless the loaded post links a manga.
        mangaLayout.setVisibility(View.GONE);
        reportText = (TextView) headerView.findViewById(R.id.tv_report);
        View mangaHeadView = headerView.findViewById(R.id.ic_relevance_manga);
        mangaCoverView = (SimpleDraweeView) mangaHeadView.findViewById(R.id.iv_relevance_mangas);
        mangaOverBadge = (ImageView) mangaHeadView.findViewById(R.id.iv_is_over);
        mangaNameText = (TextView) mangaHeadView.findViewById(R.id.tv_relevance_mangas_name);
        mangaAuthorText = (TextView) mangaHeadView.findViewById(R.id.tv_relevance_mangas_author);
        mangaTypeText = (TextView) mangaHeadView.findViewById(R.id.tv_relevance_type);
        mangaUpdateText = (TextView) mangaHeadView.findViewById(R.id.tv_relevance_ing);
        lookingLayout = (RelativeLayout) headerView.findViewById(R.id.rl_looking);
        likeButton = (TextView) headerView.findViewById(R.id.tv_nice_btn);
        lookingView = (LookingView) headerView.findViewById(R.id.ll_looking);
        firstDivider = headerView.findViewById(com.brinotor.R.id.line3);
        secondDivider = headerView.findViewById(R.id.line4);
        emptyText = (TextView) headerView.findViewById(R.id.tv_empty);
        userTagText = (TextView) headerView.findViewById(R.id.tv_user_tag);

        //foonter布局
        footView = LayoutInflater.from(this).inflate(R.layout.view_comment_foot, null);
        footText = (TextView) footView.findViewById(R.id.tv_foot);

        //初始化footView，利用监听，获取其高
        footView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself first so later layouts cannot hide the
                        // footer again after loadHotReplies has shown it.
                        footView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        footView.setVisibility(View.GONE);
                        //设置footView的padding值等于footView高*-1
                        footView.setPadding(0, 0, 0, footView.getHeight() * -1);
                    }
                });

        //添加头和尾
        commentListView.addFooterView(footView);
        commentListView.addHeaderView(headerView);

        //设置listView的适配器
        commentListView.setAdapter(getCommentAdapter());

        //初始化输入框提示
        inputEdit.setHint(getString(R.string.str_c_publish_topic_detail_remakes));

        // Launch extras: the entry type, the source screen used after deleting, and the topic id
        // on which every request and cache key below is based.
        Intent intent = getIntent();
        //进入类型
        int type = intent.getIntExtra("topicDetailAtyType", TYPE_NORMAL);
        fromType = intent.getIntExtra("topicDetailDelPost", 0);
        //拿到传过来的帖子id
        topicId = intent.getStringExtra("topicDetailAtyId");
        // 若是点击评论进入加载显示到评论
        if (type == TYPE_HOT) {
            // Position 0 is the header, so 1 is the first comment row; this is set before any
            // comment has loaded.
            commentListView.setSelection(1);
        }

        // 设置表情
        FacialWords.populateEmojis(facialView.getDescriptor());

        //提示弹出框
        sendingDialog = new LoadingDialog(this);
        sendingDialog.setMessage(CommonUtils.safeString(getString(R.string.str_send_ing)));

        // Only the height is kept; whether the keyboard is showing is ignored here.
        KeyboardUtils.observeKeyboard(this, new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardChanged(int height, boolean isKeyboardShow) {
                keyboardHeight = height;
            }
        });
    }

    /**
     * 加载广告策略，完成后加载评论
     */
    private void loadAdStrategy(int foreshow) {

        // isLoadingComments locks the whole ad-then-comments chain: it is set here and cleared
        // only in loadHotReplies' callbacks, so calls from onResume, retry, a sent reply or
        // refreshAdsEntry during a running load are dropped.
        if (CommonUtils.isEmpty(topicId)
                || isLoadingComments) {
            return;
        }
        isLoadingComments = true;

        // The previous placement is dropped first so that a failed or empty ad response puts no
        // stale ads into the new comment list.
        adEntity = null;
        ComicApi.getClubPostDetailAds(topicId, new MHRCallbackListener<AdstrategyBean>() {
            @Override
            public void onCustomException(String errorCode, String errorMessage) {
            }

            @Override
            public void onFailure(HttpException e) {

            }

            @Override
            public void onSuccess(AdstrategyBean adstrategyBean) {
                if (adstrategyBean == null) {//无广告
                    return;
                }
                // Read later by insertAds inside loadHotReplies, which runs after this callback
                // chain ends.
                adEntity = new AdEntity(adstrategyBean.getClubPostDetailAd());

            }

            @Override
            public void onOver() {
                // Comments are requested from onOver instead of onSuccess, so an ad response that
                // is null, and returns early from onSuccess, does not stop the comment request;
                // foreshow is passed through unchanged.
                loadHotReplies(foreshow);
            }
        });
    }

    /**
     * 点赞
     */
    private void likePost(String topicId) {
        if (CommonUtils.isEmpty(topicId)) {
            return;
        }
        // The click handler disabled likeButton before this call; the error callbacks and a
        // non-empty success enable it again.
        ComicApi.likePost(topicId, new MHRCallbackListener<String>() {
            @Override
            public void onCustomException(String errorCode, String errorMessage) {
                likeButton.setEnabled(true);
                ToastUtils.showAppTypedToast(CommonUtils.safeString(errorMessage),
                        ToastUtils.ToastPersonType.FAILURE

                );
            }

            @Override
            public void onFailure(HttpException e) {
                likeButton.setEnabled(true);
                if (e != null) {
                    ToastUtils.showAppTypedToast(CommonUtils.safeString(e.getErrorMessage()),
                            ToastUtils.ToastPersonType.FAILURE

                    );
                }
            }

            @Override
            public void onSuccess(String data) {
                if (CommonUtils.isEmpty(data)) {
                    return;
                }

                likeButton.setEnabled(true);
                likeButton.setSelected(true);

                // The tag is the head entity set in bindPost; raising its count and setting its
                // liked flag makes the next tap call unlikePost. Example: 12 likes are shown as
                // 13.
                Object object = likeButton.getTag();

                if (object != null) {
                    TopicDetailHeadEntity entity = (TopicDetailHeadEntity) object;
                    entity.setLikeTotal(entity.getLikeTotal() + 1);
                    likeButton.setText(entity.getLikeTotal() + "");
                    entity.setAlreadyLiked(true);
                } else {
                    // Without a bound entity there is no count to raise, so the text is set to 0.
                    likeButton.setText("0");
                }

            }
        });
    }

    /**
     * 取消点赞
     */
    private void unlikePost(String topicId) {
        if (CommonUtils.isEmpty(topicId)) {
            return;
        }
        ComicApi.unlikePost(topicId, new MHRCallbackListener<String>() {
            @Override
            public void onCustomException(String errorCode, String errorMessage) {
                likeButton.setEnabled(true);
                ToastUtils.showAppTypedToast(CommonUtils.safeString(errorMessage),
                        ToastUtils.ToastPersonType.FAILURE

                );
            }

            @Override
            public void onFailure(HttpException e) {
                likeButton.setEnabled(true);
                if (e != null) {
                    ToastUtils.showAppTypedToast(CommonUtils.safeString(e.getErrorMessage()),
                            ToastUtils.ToastPersonType.FAILURE

                    );
                }
            }

            @Override
            public void onSuccess(String data) {
                // Here the button is enabled again before the empty-data check, so even an empty
                // answer frees it.
                likeButton.setEnabled(true);
                if (CommonUtils.isEmpty(data)) {
                    return;
                }

                likeButton.setSelected(false);

                Object object = likeButton.getTag();
                if (object != null) {
                    TopicDetailHeadEntity entity = (TopicDetailHeadEntity) object;
                    entity.setLikeTotal(entity.getLikeTotal() - 1);
                    // The stored total is decremented as is, but the shown text is clamped: a
                    // stored total of 0 becomes -1 and is displayed as 0.
                    likeButton.setText(entity.getLikeTotal() > 0 ? entity.getLikeTotal() + "" : 0 + "");
                    entity.setAlreadyLiked(false);
                } else {
                    likeButton.setText("0");
                }
            }
        });
    }

    /**
     * 评论点赞
     */
    private void likeComment(final CommentInfoEntity commentEntity) {
        // The result is redrawn through refreshCommentItem with this adapter, so nothing is sent
        // when it does not exist yet.
        if (hotCommentAdapter == null) {
            return;
        }
        // Comments are liked through the same likePost endpoint as topics, by passing the
        // comment's own id.
        ComicApi.likePost(commentEntity.getId(), new MHRCallbackListener<HashMap<String, String>>() {
            @Override
            public void onSuccess(HashMap<String, String> data) {
                if (data == null) {
                    return;
                }
                //评论点赞数增加
                commentEntity.setZanTotal(commentEntity.getZanTotal() + 1);
                //更改点赞标记
                commentEntity.setAlreadyZan(true);

                // Re-binds only the visible row showing this comment instead of notifying the
                // whole adapter.
                refreshCommentItem(commentListView, commentEntity.getId(), hotCommentAdapter);
            }

            @Override
            public void onCustomException(String errorCode, String errorMessage) {
                ToastUtils.showAppTypedToast(CommonUtils.safeString(errorMessage),
                        ToastUtils.ToastPersonType.FAILURE

                );
            }

            @Override
            public void onFailure(HttpException e) {
                if (e != null) {
                    ToastUtils.showAppTypedToast(CommonUtils.safeString(e.getErrorMessage()),
                            ToastUtils.ToastPersonType.FAILURE

                    );
                }
            }
        });
    }

    /**
     * 评论取消点赞
     */
    private void unlikeComment(final CommentInfoEntity commentEntity) {
        // Mirror of likeComment: a non-null result lowers the comment's like count by one, clears
        // its flag and redraws it.
        if (hotCommentAdapter == null) {
            return;
        }
        ComicApi.unlikePost(commentEntity.getId(), new MHRCallbackListener<HashMap<String, String>>() {
            @Override
            public void onSuccess(HashMap<String, String> data) {
                if (data == null) {
                    return;
                }
                //取消评论点赞，点赞数减一
                commentEntity.setZanTotal(commentEntity.getZanTotal() - 1);
                //更改点赞标记
                commentEntity.setAlreadyZan(false);
                hotCommentAdapter.notifyDataSetChanged();

                refreshCommentItem(commentListView, commentEntity.getId(), hotCommentAdapter);
            }

            @Override
            public void onCustomException(String errorCode, String errorMessage) {
                ToastUtils.showAppTypedToast(CommonUtils.safeString(errorMessage),
                        ToastUtils.ToastPersonType.FAILURE

                );
            }

            @Override
            public void onFailure(HttpException e) {
                if (e != null) {
                    ToastUtils.showAppTypedToast(CommonUtils.safeString(e.getErrorMessage()),
                            ToastUtils.ToastPersonType.FAILURE

                    );
                }
            }
        });
    }

    /**
     * 加载评论
     */
    private void loadHotReplies(int foreshow) {
        // Called only from loadAdStrategy's onOver, by which time adEntity holds this round's
        // placement or null.
        if (CommonUtils.isEmpty(topicId)) {
            return;
        }

        ComicApi.getHotReplies(topicId, foreshow, new MHRCallbackListener<TopicDetailCommentBean>() {

            @Override
            public TopicDetailCommentBean onAsyncPreRequest() {
                // The cache key joins a fixed prefix with topicId, so each topic's comments are
                // cached apart and the same key is used to read and to save.
                return (TopicDetailCommentBean) loadCache("topicDetailActivity_getHotRepliesByPost_" + topicId);
            }

            @Override
            public void onAsyncPreSuccess(TopicDetailCommentBean data) {
                saveCache(data, "topicDetailActivity_getHotRepliesByPost_" + topicId);
            }

            @Override
            public void onSuccess(TopicDetailCommentBean bean) {
                // A null bean leaves the current rows as they are but must still release the
                // loading lock.
                if (bean == null) {
                    isLoadingComments = false;
                    return;
                }
                //数据解析
                TopicDetailCommentEntity commentEntity = new TopicDetailCommentEntity(bean);

                // The list is rebuilt each time: cleared, refilled without notifying, then ads are
                // spliced in before the single notifyDataSetChanged, so the list never draws
                // comments without their ads.
                getCommentAdapter().clearItems();
                getCommentAdapter().replaceItemsSilently(commentEntity.getResult());

                //广告处理
                insertAds(adEntity, (ArrayList<CommentInfoEntity>) getCommentAdapter().getItems());

                getCommentAdapter().notifyDataSetChanged();
                //空数据UI提示
                updateEmptyView();

                // The footer link appears only with ten or more rows, ads included; 9 comments
                // plus 1 ad show it. The footer's visibility also records whether its padding is
                // collapsed, so each branch acts only when the state changes.
                if (getCommentAdapter().getItems().size() > 9) {
                    if (footView != null &&
                            footView.getVisibility() == View.GONE) {
                        footView.setVisibility(View.VISIBLE);
                        footView.setPadding(0, 0, 0, 0);
                        // The footer click listener is attached only while the footer is shown and
                        // removed while it is hidden.
                        footText.setOnClickListener(createClickListener());
                    }
                } else {
                    if (footView != null &&
                            footView.getVisibility() != View.GONE) {
                        footView.setVisibility(View.GONE);
                        footView.setPadding(0, 0, 0, footView.getHeight() * -1);
                        footText.setOnClickListener(null);
                    }

                }

                // Released only after the adapter and footer are updated, so a load started from
                // the footer state sees finished data.
                isLoadingComments = false;
            }

            @Override
            public void onCustomException(String errorCode, String errorMessage) {
                isLoadingComments = false;
            }

            @Override
            public void onFailure(HttpException e) {
                isLoadingComments = false;

            }
        });
    }

    /**
     * 创建评论adapter
     */
    private TopicHotCommentAdapter getCommentAdapter() {
        // Creates the adapter on first use and gives it this activity; every later call returns
        // the same instance.
        if (hotCommentAdapter == null) {
            hotCommentAdapter = new TopicHotCommentAdapter();
            hotCommentAdapter.setActivity(this);
        }
        return hotCommentAdapter;
    }

    /**
     * 切换表情面板
     */
    private void toggleFacialPanel() {
        // Any exception is swallowed, leaving the panel, icon and keyboard as far as the steps had
        // got.
        try {
            final InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            // facialButton's icon names what the next tap switches to: the keyboard icon while the
            // panel is open, the emoji icon while it is closed.
            if (facialView.getVisibility() == View.VISIBLE) {
                //表情面板已显示
                facialButton.setImageResource(R.mipmap.icon_c_expression_normal);
                //隐藏表情面板
                facialView.setVisibility(View.GONE);
                //切换为键盘
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
            } else {
                //未显示则显示表情面板
                facialButton.setImageResource(R.mipmap.icon_c_keyboard_normal);
                //隐藏键盘
                inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
                //显示表情面板
                facialView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Draws the follow button in one of three states from the passed flag and the
     * isFollowedTogether field: not followed, followed, or mutual. Its selected state is what the
     * click handler reads to choose unfollow over follow. Example: after followUser succeeds while
     * isFollowedTogether is true, the mutual icon, text and colour are shown.
     */
    private void updateAttentionButton(boolean isFollowedVistor) {
        attentionButton.setSelected(isFollowedVistor);
        if (!isFollowedVistor) {//没关注
            Drawable drawable;
            // From Lollipop on, the drawable is resolved against the activity theme; earlier
            // versions use the overload without a theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                drawable = this.getResources().getDrawable(R.mipmap.icon_other_attention, this.getTheme());
            } else {
                drawable = this.getResources().getDrawable(R.mipmap.icon_other_attention);
            }
            // setCompoundDrawables needs explicit bounds; the drawable's minimum size is used and
            // it is placed above the text.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            attentionButton.setCompoundDrawables(null, drawable, null, null);
            attentionButton.setText(getString(R.string.str_other_attention));
            attentionButton.setTextColor(this.getResources().getColor(R.color.color_black));
        } else if (isFollowedVistor && !isFollowedTogether) {//关注
            Drawable drawable;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                drawable = this.getResources().getDrawable(R.mipmap.icon_other_had_attention, this.getTheme());
            } else {
                drawable = this.getResources().getDrawable(R.mipmap.icon_other_had_attention);
            }
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            attentionButton.setCompoundDrawables(null, drawable, null, null);
            attentionButton.setText(getString(R.string.str_other_unattention));
            attentionButton.setTextColor(this.getResources().getColor(R.color.color_9));
        } else if (isFollowedVistor && isFollowedTogether) {//相互关注
            Drawable drawable;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                drawable = this.getResources().getDrawable(R.mipmap.icon_attention_together, this.getTheme());
            } else {
                drawable = this.getResources().getDrawable(R.mipmap.icon_attention_together);
            }

            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            attentionButton.setCompoundDrawables(null, drawable, null, null);
            attentionButton.setText(getString(R.string.str_other_together));
            attentionButton.setTextColor(this.getResources().getColor(R.color.color_8));
        }
    }

    /**
     * Returns the input to topic mode: clearing tag_detail_comment is what makes the send handler
     * post to the topic instead of to replyComment. Text, hint and emoji panel are reset as well.
     */
    private void resetInput() {
        inputEdit.setTag(R.id.tag_detail_comment, null);
        inputEdit.setText(null);
        inputEdit.setHint(getString(R.string.str_c_publish_topic_detail_remakes));
        facialView.setVisibility(View.GONE);
    }

    /**
     * 加载帖子详情
     */
    private void loadPost() {

        if (CommonUtils.isEmpty(topicId)) {
            return;
        }

        // Progress is shown in onPreExecute and hidden in every outcome; the error view appears on
        // a server error or a non-null failure and is hidden again only by a successful, non-null
        // result.
        ComicApi.getPost(topicId, new MHRCallbackListener<GetPostBean>() {
            @Override
            public void onCustomException(String code, String msg) {
                hideCircularProgress();
                errorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(HttpException e) {
                hideCircularProgress();
                if (e != null) {
                    errorView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPreExecute() {
                showCircularProgress();
                super.onPreExecute();
            }

            @Override
            public GetPostBean onAsyncPreRequest() {
                // Same key scheme as the comment cache, with its own prefix, so post and comments
                // never share an entry.
                return (GetPostBean) loadCache("topicDetailActivity_getPost_" + topicId);
            }

            @Override
            public void onAsyncPreSuccess(GetPostBean data) {
                saveCache(data, "topicDetailActivity_getPost_" + topicId);
            }

            @Override
            public void onSuccess(GetPostBean data) {
                // The list and report link are shown before the null check, so a null post still
                // reveals the empty header.
                commentListView.setVisibility(View.VISIBLE);
                reportText.setVisibility(View.VISIBLE);
                hideCircularProgress();

                if (data == null) {
                    return;
                }
                errorView.setVisibility(View.GONE);
                //数据解析
                TopicDetailHeadEntity headEntity = new TopicDetailHeadEntity(data);
                bindPost(headEntity);
            }

            @Override
            public void onOver() {

            }
        });
    }

    /**
     * Fills the header from a parsed post and stores the entity as the tag of the share, delete,
     * follow and like buttons where they apply, and the manga as mangaLayout's tag, for the click
     * listener to read back. Does nothing for a null entity.
     */
    private void bindPost(final TopicDetailHeadEntity headEntity) {
        if (headEntity == null) {
            return;
        }

        shareButton.setTag(headEntity);

        // The share button is only offered when the post has a share URL.
        if (CommonUtils.isEmpty(headEntity.getShareUrl())) {
            shareButton.setVisibility(View.GONE);
        } else {
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setImageResource(R.mipmap.btn_d_share);
        }

        if (headEntity.getAuthor() != null) {
            deleteButton.setTag(headEntity);
            if (headEntity.getAuthor().getIntId() == UserSession.getUserId()
                    || UserSession.getUserType() == 1) {//作者本人或类型为1的用户可删除
                deleteButton.setVisibility(View.VISIBLE);
                deleteButton.setImageResource(R.mipmap.icon_delete_fu_post);
                deleteButton.setPadding(0, 0, 0, 0);
                // Owners and type-1 users get delete instead of follow, so the two buttons never
                // show together for an authored post.
                attentionButton.setVisibility(View.GONE);
            } else {
                deleteButton.setVisibility(View.GONE);
                attentionButton.setTag(headEntity);
                attentionButton.setVisibility(View.VISIBLE);
                // Must be set before updateAttentionButton, which reads it to choose between the
                // followed and the mutual state.
                isFollowedTogether = headEntity.getAuthor().isFollowedVistor();

                updateAttentionButton(headEntity.getAuthor().isFollowedByVistor());
            }

            postHeadView.setImageURI(Uri.parse(CommonUtils.safeString(headEntity.getAuthor().getAvatar())));
            // replyAuthorId goes to the full comment page, and the head view's user id is read
            // back by the report action.
            replyAuthorId = headEntity.getAuthor().getIntId();
            postHeadView.setUserId(replyAuthorId);
            postHeadView.setOnClick(new PostHeadView.HeadClickListener() {
                @Override
                public void onClick() {
                    EventTracker.onPostHeadClick(TopicDetailActivity.this);
                }
            });

            nameText.setText(CommonUtils.safeString(headEntity.getAuthor().getNickName()));
            UserIdTagUtils.bindUserIdTag(
                    headEntity.getAuthor().getIdTags(),
                    nameText,
                    userTagText
            );

        } else {
            // Without an author, name, avatar and delete state keep what initViews set; only the
            // tag text is hidden.
            userTagText.setVisibility(View.GONE);
        }

        timeText.setText(DateUtils.friendlyTime(headEntity.getPostTime()));
        // Content becomes rich text with navigation spans; LinkMovementMethod is what makes those
        // spans react to taps.
        contentText.setText(RichTextUtils.buildRichTextWithNavigation(this, CommonUtils.safeString(headEntity.getContent())));
        contentText.setMovementMethod(LinkMovementMethod.getInstance());

        //添加图片
        picturesLayout.removeAllViews();
        // Children are rebuilt in list order after removeAllViews, so each picture's index equals
        // its child index, which LargeImagePostprocessor later passes to setLargeImage.
        if (!CommonUtils.isEmptyList(headEntity.getPictures())) {
            for (int position = 0; position < headEntity.getPictures().size(); position++) {
                PictureInfoEntity pictureInfoEntity = headEntity.getPictures().get(position);
                View view = createPictureView(CommonUtils.safeString(pictureInfoEntity.getUrlOrigin()), position);
                picturesLayout.addView(view);
            }
        }

        // The manga entity kept as the layout's tag is what the click handler uses to open the
        // detail screen.
        if (headEntity.getManga() != null) {
            mangaLayout.setTag(headEntity.getManga());
            mangaLayout.setVisibility(View.VISIBLE);
            //封面
            mangaCoverView.setImageURI(Uri.parse(CommonUtils.safeString(headEntity.getManga().getLogo())));

            mangaNameText.setText(CommonUtils.safeString(headEntity.getManga().getName()));
            mangaAuthorText.setText(getString(R.string.str_author) + ":" + CommonUtils.safeString(headEntity.getManga().getAuthor()));
            mangaTypeText.setText(getString(R.string.str_type) + ":" + CommonUtils.safeString(headEntity.getManga().getTypes()));
            mangaUpdateText.setText(getString(R.string.str_update_to) + CommonUtils.safeString(headEntity.getManga().getDescription()));

            // The badge appears only for a manga marked as over.
            mangaOverBadge.setVisibility(headEntity.getManga().isOver() ? View.VISIBLE : View.GONE);
        } else {
            mangaLayout.setVisibility(View.GONE);
        }

        // The count, tag and selected state are refreshed together so the like click sees the same
        // entity the text was drawn from.
        likeButton.setText(headEntity.getLikeTotal() + "");
        likeButton.setTag(headEntity);
        likeButton.setSelected(headEntity.isAlreadyLiked());

        // The likers strip needs at least five likers; with none up to four, it and both dividers
        // are hidden.
        if (CommonUtils.isEmptyList(headEntity.getLikers()) || headEntity.getLikers().size() < 5) {
            lookingLayout.setVisibility(View.GONE);

            firstDivider.setVisibility(View.GONE);
            secondDivider.setVisibility(View.GONE);
        } else {
            lookingView.getDescriptor().setUsers(headEntity.getLikers());
            lookingView.isReady();

            lookingLayout.setVisibility(View.VISIBLE);

            firstDivider.setVisibility(View.VISIBLE);
            secondDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 发送评论
     *
     * @param replyTo 回复的 id 或主题帖子的 id
     * @param content   回复内容
     */
    private void sendComment(String replyTo, String content) {
        // Empty content or target shows a hint and restores the send label, which the click
        // handler uses as its busy flag.
        if (CommonUtils.isEmpty(content) || CommonUtils.isEmpty(replyTo)) {
            ToastUtils.showAppTypedToast(getString(R.string.str_topic_comment_no_content), ToastUtils.ToastPersonType.NONE);
            sendText.setText(getString(R.string.str_d_send));
            return;
        }
        // Every outcome restores the send label so the next tap is accepted again, and the sending
        // dialog is dismissed if it is showing.
        ComicApi.newReply(replyTo, content, new MHRCallbackListener<HashMap<String, String>>() {

            @Override
            public void onCustomException(String errorCode, String errorMessage) {
                if (sendingDialog != null && sendingDialog.isShowing()) {
                    sendingDialog.dismiss();
                }
                ToastUtils.showAppTypedToast(CommonUtils.safeString(errorMessage),
                        ToastUtils.ToastPersonType.FAILURE

                );
                sendText.setText(getString(R.string.str_d_send));
            }

            @Override
            public void onFailure(HttpException e) {
                if (e != null) {
                    if (sendingDialog != null && sendingDialog.isShowing()) {
                        sendingDialog.dismiss();
                    }
                    ToastUtils.showAppTypedToast(CommonUtils.safeString(e.getErrorMessage()),
                            ToastUtils.ToastPersonType.FAILURE

                    );
                }
                sendText.setText(getString(R.string.str_d_send));
            }

            @Override
            public void onSuccess(HashMap<String, String> data) {
                sendText.setText(getString(R.string.str_d_send));
                if (data == null) {
                    return;
                }
                if (sendingDialog != null && sendingDialog.isShowing()) {
                    sendingDialog.dismiss();
                }
                ToastUtils.showAppTypedToast(CommonUtils.safeString(data.get("message")),
                        ToastUtils.ToastPersonType.SUCCEED

                );

                inputEdit.setText("");

                // With more than nine rows already listed, the new reply is shown by opening
                // CommentTopicActivity, and skipResumeRefresh keeps this list in place on return;
                // otherwise the ad-and-comment chain reloads here with 10.
                if (getCommentAdapter() != null) {
                    if (getCommentAdapter().getItems().size() > 9) {
                        //跳到评论页，返回时不重新刷新
                        Intent intent = new Intent(TopicDetailActivity.this, CommentTopicActivity.class);
                        intent.putExtra("topicDetailAtyId", topicId);
                        intent.putExtra("topicDetailReplyAuthorId", replyAuthorId);
                        startActivity(intent);
                        skipResumeRefresh = true;
                    } else {
                        loadAdStrategy(10);
                    }
                }

                // Ends reply mode, so the next message goes to the topic unless another comment is
                // picked.
                resetInput();
            }
        });
    }

    /**
     * 无评论提示
     */
    public void updateEmptyView() {
        // Ads are inserted only into a non-empty list, so an empty comment result always shows the
        // empty text in the header.
        if (CommonUtils.isEmptyList(getCommentAdapter().getItems())) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }
    }

    /**
     * Ad placement for the current load: cleared at the start of loadAdStrategy, set on a non-null
     * ad response and consumed by insertAds in loadHotReplies.
     */
    private AdEntity adEntity = null;

    /**
     * 插入广告
     */
    private void insertAds(AdEntity adEntity, ArrayList<CommentInfoEntity> list) {
        if (adEntity == null) {
            return;
        }
        // Needs positions, ads and at least one comment; with any of them missing the list is left
        // untouched.
        if (adEntity.getAdIndexPosition() == null
                || adEntity.getAdIndexPosition().length <= 0
                || CommonUtils.isEmptyList(adEntity.getAds())
                || CommonUtils.isEmptyList(list)) {
            return;
        }
        // Positions are sorted ascending in place with the ads swapped alongside, so inserts run
        // from front to back.
        sortAdPositions(adEntity.getAdIndexPosition(), adEntity.getAds());

        // count is the number of ads already handled and shifts each target past them. Example:
        // positions {3,1}, ads {A,B} and comments c0 to c4 sort to {1,3} and {B,A}; B goes to
        // index 0 and A to 2+1=3, giving B c0 c1 A c2 c3 c4.
        int count = 0;
        for (int i = 0; i < adEntity.getAdIndexPosition().length; i++) {
            // Positions without a matching ad are skipped.
            if (adEntity.getAds().size() > i) {
                AdEntity.Ad ad = adEntity.getAds().get(i);
                CommentInfoEntity commentInfoEntity = new CommentInfoEntity();
                commentInfoEntity.setAd(ad);
                // View type 1 marks an ad row; the item click handler checks it to report the ad
                // instead of starting a reply.
                commentInfoEntity.setViewType(1);
                //1位从 list的0位插入,2位从1位插入，以此类推
                int pos = adEntity.getAdIndexPosition()[i] - 1;
                // Positions of 0 or below clamp to the front of the list.
                pos = pos < 0 ? 0 : pos;

                // A target at or past the end of the list is not inserted, but count still grows
                // for it.
                if (pos + count < list.size()) {
                    list.add(pos + count, commentInfoEntity);
                }
                ++count;
            }
        }

    }

    @Override
    protected void initListeners() {
        // Each view gets its own listener from createClickListener, which dispatches on the view
        // id, so one switch serves header, input, title bar and adapter rows.
        mangaLayout.setOnClickListener(createClickListener());
        shareButton.setOnClickListener(createClickListener());
        deleteButton.setOnClickListener(createClickListener());
        backButton.setOnClickListener(createClickListener());
        reportText.setOnClickListener(createClickListener());
        attentionButton.setOnClickListener(createClickListener());
        likeButton.setOnClickListener(createClickListener());
        sendText.setOnClickListener(createClickListener());
        facialButton.setOnClickListener(createClickListener());
        inputEdit.setOnClickListener(createClickListener());
        footText.setOnClickListener(createClickListener());

        retryButton.setOnClickListener(createClickListener());

        // A picture emoji is inserted at the cursor as its name in brackets, covered by a 50x50 px
        // image span, so the sent text carries the bracketed name while the input shows the
        // picture; other emojis go in as plain text.
        facialView.getDescriptor().setFacialListener(new FacialView.OnFacialItemClickListener() {
            @Override
            public void onFacialSelected(FacialBean facial) {
                Editable editable = inputEdit.getText();
                int index = inputEdit.getSelectionStart();

                if (facial.isPic()) {
                    String tempString = "[" + facial.getName() + "]";
                    SpannableStringBuilder sb = new SpannableStringBuilder(tempString);
                    Drawable drawable = getResources().getDrawable(facial.getId());
                    drawable.setBounds(0, 0, 50, 50);
                    ImageSpan imageSpan = new ImageSpan(drawable);
                    sb.setSpan(imageSpan, 0, tempString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    editable.insert(index, sb);
                } else {
                    editable.insert(index, facial.getName());
                }
            }
        });

        facialView.isReady();

        inputEdit.addTextChangedListener(new MentionTextWatcher(inputEdit, TopicDetailActivity.this));

        // Adapter rows use this listener too, so their reply, like and dialogue taps arrive in the
        // same switch.
        hotCommentAdapter.setClickListener(createClickListener());

        try {
            // Touching the list closes the emoji panel and keyboard; the keyboard call's result
            // becomes the touch result, and a true result consumes the touch so the list does not
            // scroll or click on it. With no focused view an exception leads to false.
            commentListView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        //隐藏表情面板，切换表情布局状态
                        facialView.setVisibility(View.GONE);
                        //隐藏键盘
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    } catch (Exception e) {
                        return false;
                    }

                }
            });
        } catch (Exception e) {
        }

        // position counts the header, whose item is null and is ignored here; comment positions go
        // on unchanged to replyToComment.
        commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CommentInfoEntity entity = (CommentInfoEntity) parent.getAdapter().getItem(position);
                if (entity == null) {
                    return;
                }

                // Ad rows never start a reply: the click is reported, and a non-integrated ad with
                // vendor 1 also routes to the ad's target first.
                if (entity.getViewType() == 1) {
                    if (view instanceof TopicDetailCommentAdView) {
                        AdViewDescriptor adViewDescriptor = ((TopicDetailCommentAdView) view).getDescriptor();

                        AdEntity.Ad.Ads ad = adViewDescriptor.getCurrentAd();
                        if (ad == null) {
                            return;
                        }
                        // Integrated ads report with a vendor id taken from the descriptor's ad
                        // info rather than from the current ad.
                        if (ad.getIsIntergrated() == 1) {
                            AdHelper.reportAdClick(TopicDetailActivity.this, AdHelper.getVendorPid(AdHelper.toAdBean(adViewDescriptor.getAdInfo()))
                                    , position, "manyPlatformAd", "api");
                        } else if (ad.getIsIntergrated() == 0) {
                            if (ad.getVendor() == 1) {//漫画id
                                if (ad.getGetAditem() == null) {
                                    return;
                                }

                                RouteUtils.routeTo(
                                        TopicDetailActivity.this,
                                        ad.getAdId() + "",
                                        ad.getGetAditem().getAdRouteUrl(),
                                        ad.getGetAditem().getAdRouteParams(),
                                        "postDetail-" + position,
                                        CommonUtils.safeString(ad.getVendorName())
                                );
                                AdHelper.reportAdClick(
                                        TopicDetailActivity.this,
                                        ad.getVendorPid(),
                                        position,
                                        ad.getGetAditem().getAdTitle(),
                                        CommonUtils.safeString(ad.getVendorName())
                                );
                            }
                        }
                    }
                    return;
                }
                replyToComment(entity, position);
            }
        });


        // Focusing an empty input ends any pending reply, so a reply target picked earlier but
        // never typed into is dropped.
        inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    String text = inputEdit.getText().toString();
                    if (CommonUtils.isEmpty(text)) {
                        resetInput();
                    }
                }
            }
        });
    }

    /**
     * 创建点击事件
     */
    private View.OnClickListener createClickListener() {
        // Returns a new listener on each call; all state it uses lives in activity fields and in
        // the tags of the clicked views.
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_left: //返回
                        finish();
                        EventTracker.onBackClick(TopicDetailActivity.this);
                        break;
                    case R.id.tv_attention: //关注
                        // Guests, whose user id value is -1, get the login dialog instead; the
                        // selected state set by updateAttentionButton chooses unfollow over
                        // follow.
                        TopicDetailHeadEntity headEntity = (TopicDetailHeadEntity) v.getTag();
                        if (headEntity == null || headEntity.getAuthor() == null) {
                            return;
                        }

                        if (UserSession.getUserIdValue() == -1) {
                            showLoginDialog();
                            return;
                        }

                        if (v.isSelected()) {
                            unfollowUser(headEntity.getAuthor().getIntId());
                        } else {
                            followUser(headEntity.getAuthor().getIntId());
                        }
                        EventTracker.onAttentionClick(TopicDetailActivity.this);
                        break;
                    case R.id.tv_nice_btn: //点赞

                        headEntity = (TopicDetailHeadEntity) v.getTag();
                        if (headEntity == null) {
                            return;
                        }

                        // The button stays disabled until the request answers, so a second tap
                        // cannot send a duplicate like or unlike.
                        likeButton.setEnabled(false);

                        if (headEntity.isAlreadyLiked()) {
                            unlikePost(topicId);
                        } else {
                            likePost(topicId);
                        }
                        EventTracker.onPostLikeClick(TopicDetailActivity.this);


                        break;
                    case R.id.tv_send: //发送
                        // The send label doubles as a busy flag: while it reads the sending text,
                        // a tap only records the event.
                        if (!sendText.getText().toString().equals(CommonUtils.safeString(getString(R.string.str_d_send_ing)))) {
                            if (CommonUtils.isEmpty(inputEdit.getText().toString())) {
                                ToastUtils.showAppTypedToast(getResources().getString(R.string.str_send_post_content_error),
                                        ToastUtils.ToastPersonType.NONE

                                );
                            } else {
                                String content = inputEdit.getText().toString();
                                sendText.setText(getString(R.string.str_d_send_ing));
                                hideKeyboard(inputEdit);

                                // replyToComment sets tag_detail_comment to the replied author's
                                // nickname; when it is set the message goes to replyComment,
                                // otherwise to the topic.
                                if (inputEdit.getTag(R.id.tag_detail_comment) != null) {// 评论评论
                                    // Each mention key found in the text is replaced by its value
                                    // from the tag_detail_at map before sending.
                                    if (inputEdit.getTag(R.id.tag_detail_at) != null) {
                                        HashMap<String, String> atTags = (HashMap<String, String>) inputEdit.getTag(R.id.tag_detail_at);
                                        Object[] keys = atTags.keySet().toArray();
                                        for (Object objKey : keys) {
                                            content = content.replace(objKey.toString(), atTags.get(objKey));
                                        }
                                    }
                                    if (replyComment != null) {
                                        sendComment(CommonUtils.safeString(replyComment.getId()), content);
                                    } else {
                                        ToastUtils.showStringResWithType(R.string.str_comment_error, ToastUtils.ToastPersonType.NONE);
                                    }
                                } else {//评论主题帖
                                    if (inputEdit.getTag(R.id.tag_detail_at) != null) {
                                        HashMap<String, String> atTags = (HashMap<String, String>) inputEdit.getTag(R.id.tag_detail_at);
                                        Object[] keys = atTags.keySet().toArray();
                                        for (Object objKey : keys) {
                                            content = content.replace(objKey.toString(), atTags.get(objKey));
                                        }
                                    }
                                    sendComment(topicId, content);
                                }
                            }
                        }

                        EventTracker.onSendClick(TopicDetailActivity.this);
                        break;
                    case R.id.iv_facial:
                        toggleFacialPanel();
                        EventTracker.onFacialClick(TopicDetailActivity.this);
                        break;
                    case R.id.et_send:
                        // Tapping the input switches the window to resize mode so the layout
                        // shrinks above the keyboard, and closes the emoji panel.
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                        if (facialView.getVisibility() == View.VISIBLE) {
                            facialButton.setImageResource(R.mipmap.icon_c_expression_normal);
                            //隐藏表情面板
                            facialView.setVisibility(View.GONE);
                        }

                        // An empty input also leaves reply mode, as the focus listener does.
                        if (CommonUtils.isEmpty(inputEdit.getText().toString())) {
                            resetInput();
                        }

                        break;
                    case R.id.tv_foot: // 显示评论
                        Intent intent = new Intent(TopicDetailActivity.this, CommentTopicActivity.class);
                        intent.putExtra("topicDetailAtyId", topicId);
                        intent.putExtra("topicDetailReplyAuthorId", replyAuthorId);
                        // Set before starting the screen so the return does not reload and scroll
                        // the list back to the top.
                        skipResumeRefresh = true;
                        startActivity(intent);
                        break;
                    case R.id.iv_right: //分享
                        // The tag is the head entity set by bindPost; without it, or without a
                        // share URL, nothing is shared.
                        if (v.getTag() == null) {
                            return;
                        }
                        headEntity = (TopicDetailHeadEntity) v.getTag();
                        if (headEntity == null || headEntity.getShareUrl() == null) {
                            return;
                        }
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        //分享主题
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, CommonUtils.safeString("MangaX"));
                        //分享正文
                        shareIntent.putExtra(Intent.EXTRA_TEXT, CommonUtils.safeString(headEntity.getShareContent()) + "\n" + CommonUtils.safeString(headEntity.getShareUrl()));
                        shareIntent.setType("text/plain");
                        try {
                            startActivity(Intent.createChooser(shareIntent, "分享到"));
                        } catch (ActivityNotFoundException e) {
                            // Shown when no app on the device can take the share intent.
                            showToastMessage("找不到该分享应用组件");
                        }
                        break;
                    case R.id.iv_right2: //删除
                        showDeleteDialog();
                        EventTracker.onDeleteClick(TopicDetailActivity.this);
                        break;
                    // These ids have no action in this screen.
                    case R.id.ll_more_layout:
                    case R.id.tv_share:
                    case R.id.tv_del:
                        break;
                    case R.id.rl_relevance_manga: //关联漫画
                        // The tag holds the MangaInfoEntity stored by bindPost; its int id opens
                        // the detail screen.
                        if (v.getTag() == null) {
                            return;
                        }
                        //进入详情页，传递id;
                        MangaInfoEntity mangaInfoEntity = (MangaInfoEntity) v.getTag();
                        Intent detailIntent = new Intent(TopicDetailActivity.this, DetailActivity.class);
                        detailIntent.putExtra("mangaId", mangaInfoEntity.getIntId());
                        startActivity(detailIntent);
                        skipResumeRefresh = true;
                        EventTracker.onRelevanceMangaClick(TopicDetailActivity.this);
                        break;
                    case R.id.tv_comment_reply: // 回复
                    case R.id.tv_comment_content:

                        // Adapter rows carry the comment and its adapter index as tags; adding one
                        // turns the index into a list position past the header.
                        if (v.getTag(R.id.tag_detail_comment) == null)
                            return;
                        if (v.getTag(R.id.tag_detail_comment) instanceof CommentInfoEntity) {
                            CommentInfoEntity commentEntity = (CommentInfoEntity) v.getTag(R.id.tag_detail_comment);
                            int pos = (Integer) v.getTag(R.id.tag_detail_comment_position);
                            replyToComment(commentEntity, pos + 1);
                        }
                        EventTracker.onCommentReplyClick(TopicDetailActivity.this);
                        break;
                    case R.id.tv_comment_nice:
                        if (v.getTag() == null) {
                            return;
                        }
                        CommentInfoEntity commentEntity = (CommentInfoEntity) v.getTag();
                        if (commentEntity == null) {
                            return;
                        }
                        // Taps closer than 1000 ms to the last accepted one are dropped: one 400
                        // ms later is ignored, one 1200 ms later is sent; the event is recorded
                        // either way.
                        long currentTime = Calendar.getInstance().getTimeInMillis();
                        if (currentTime - lastZanTime > 1000) {
                            lastZanTime = currentTime;

                            if (commentEntity.isAlreadyZan()) {
                                unlikeComment(commentEntity);
                            } else {
                                likeComment(commentEntity);
                            }
                        }
                        EventTracker.onCommentLikeClick(TopicDetailActivity.this);
                        break;
                    case R.id.tv_dialogue_look:
                        if (v.getTag() == null) {
                            return;
                        }
                        // Opens the conversation for this comment's session id within the current
                        // topic.
                        CommentInfoEntity chineseInfoEntity = (CommentInfoEntity) v.getTag();
                        if (chineseInfoEntity == null) {
                            return;
                        }
                        Intent dialogueIntent = new Intent(v.getContext(), PostCommentDialogActivity.class);
                        dialogueIntent.putExtra("strPostSessionId", chineseInfoEntity.getSessionId());
                        dialogueIntent.putExtra("topicDetailAtyId", topicId);
                        v.getContext().startActivity(dialogueIntent);
                        skipResumeRefresh = true;
                        break;
                    case R.id.tv_report: //举报
                        // The report page gets the shown content and name as text plus the author
                        // id and topic id.
                        Intent reportIntent = new Intent(TopicDetailActivity.this, MHRWebActivity.class);
                        reportIntent.putExtra("webType", MHRWebActivity.WEB_TYPE_REPORT);
                        if (contentText != null) {
                            reportIntent.putExtra("topicDetailPostContent", CommonUtils.safeString(contentText.getText().toString()));
                        }
                        if (nameText != null) {
                            reportIntent.putExtra("topicDetailPostName", CommonUtils.safeString(nameText.getText().toString()));
                        }
                        if (postHeadView != null) {
                            reportIntent.putExtra("topicDetailPostNameId", postHeadView.getUserId());
                        }

                        reportIntent.putExtra("topicDetailPostId", topicId);
                        startActivity(reportIntent);
                        skipResumeRefresh = true;
                        break;
                    // Reloads both parts; the comment part is skipped if a load is still running.
                    case R.id.btn_again_request: // 重新加载
                        loadPost();
                        loadAdStrategy(10);
                        break;
                }
            }
        };
    }

    /**
     * 关注用户
     */
    private void followUser(int followedId) {
        // An empty id in the response counts as no change; otherwise the button turns followed, or
        // mutual when the author already follows the user.
        ComicApi.followUser(followedId, new MHRCallbackListener<String>() {
            @Override
            public void onSuccess(String id) {
                if (CommonUtils.isEmpty(id)) {
                    return;
                }
                updateAttentionButton(true);
            }

            @Override
            public void onCustomException(String errorCode, String msg) {
                ToastUtils.showAppTypedToast(CommonUtils.safeString(msg),
                        ToastUtils.ToastPersonType.FAILURE

                );
            }

            @Override
            public void onFailure(HttpException e) {
                if (e != null) {
                    ToastUtils.showAppTypedToast(CommonUtils.safeString(e.getErrorMessage()),
                            ToastUtils.ToastPersonType.FAILURE

                    );
                }
            }
        });
    }

    /**
     * 取消关注用户
     */
    private void unfollowUser(int followedId) {
        // A successful unfollow always draws the not-followed state, whatever isFollowedTogether
        // holds.
        ComicApi.unfollow(followedId, new MHRCallbackListener<String>() {
            @Override
            public void onSuccess(String id) {
                if (CommonUtils.isEmpty(id)) {
                    return;
                }
                updateAttentionButton(false);
            }

            @Override
            public void onCustomException(String errorCode, String msg) {
                ToastUtils.showAppTypedToast(CommonUtils.safeString(msg),
                        ToastUtils.ToastPersonType.FAILURE

                );
            }

            @Override
            public void onFailure(HttpException e) {
                if (e != null) {
                    ToastUtils.showAppTypedToast(CommonUtils.safeString(e.getErrorMessage()),
                            ToastUtils.ToastPersonType.FAILURE

                    );
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * 回复
     *
     * @param commentEntity 被回复的实体
     * @param position      list中的位置
     */
    private void replyToComment(CommentInfoEntity commentEntity, int position) {
        //首次记录键盘高度
        if (titleBar.getTag() == null) {
            // titleBar's tag caches the keyboard height at the first reply and is reused
            // afterwards; if no height has been reported yet, 0 is cached.
            titleBar.setTag(keyboardHeight);
        }
        int screenHeight = ManhuarenApplication.getScreenHeight();
        //状态栏高度
        int statusBarHeight = ReadScreenUtil.getStatusBarHeight(this);
        // Estimated height of the header area: twice the title bar's layout height minus 14dp.
        int headadViewHeight = titleBar.getLayoutParams().height * 2 - ManhuarenApplication.dpToPxInt(14);
        int rlEdittextHeight = Integer.parseInt(titleBar.getTag().toString());
        // Free space above the keyboard. Example: screen 1920, status bar 60, title bar 150 so
        // 300-42=258 at density 3, keyboard 800: needHeight = 1920-60-258-800 = 802.
        int needHeight = screenHeight - statusBarHeight - headadViewHeight - rlEdittextHeight;
        // Near the top, at list positions up to 3, a header taller than the free space keeps pan
        // mode; otherwise the window resizes and position is lowered by one so the row selected
        // below is the target itself.
        if (position <= 3) {
            if (headerView.getMeasuredHeight() > needHeight) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            } else {
                position--;
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        } else {
            // Rows further down always use pan mode.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        if (commentEntity != null && inputEdit != null) {
            replyComment = commentEntity;

            inputEdit.setFocusable(true);
            inputEdit.setFocusableInTouchMode(true);
            inputEdit.requestFocus();

            if (replyComment.getAuthor() != null && !CommonUtils.isEmpty(replyComment.getAuthor().getNickName())) {
                inputEdit.setText(null);
                inputEdit.setHint(getResources().getString(R.string.str_reply) + ":" + CommonUtils.safeString(replyComment.getAuthor().getNickName()));
                // The tag holds the nickname, not the comment; the send handler only tests it for
                // null and then sends to replyComment.
                inputEdit.setTag(R.id.tag_detail_comment, CommonUtils.safeString(replyComment.getAuthor().getNickName()));
            } else {
                // Without an author nickname the input stays in topic mode even though
                // replyComment was set.
                inputEdit.setHint(getString(R.string.str_c_publish_topic_detail_remakes));
                inputEdit.setTag(R.id.tag_detail_comment, null);
            }
        }
        // Places row position + 1 needHeight px below the list top before the keyboard is shown.
        commentListView.setSelectionFromTop(position + 1, needHeight);
        showKeyboard(inputEdit);
    }

    private void showDeleteDialog() {
        // Built once and reused; confirming dismisses it and deletes the current topicId.
        if (optionDialog == null) {
            optionDialog = new DownloadDialog(this);
            optionDialog.setInfoText(getString(R.string.str_topic_del_info));
            optionDialog.setCancelButton(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            optionDialog.dismiss();
                        }
                    }
            );
            optionDialog.setConfirmButton(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    optionDialog.dismiss();
                    deletePost(topicId);
                }
            });
        }
        optionDialog.show();
    }

    /**
     * 删除贴子
     */
    private void deletePost(String postId) {
        if (CommonUtils.isEmpty(postId)) {
            return;
        }

        // Progress is shown here and hidden in every callback.
        showCircularProgress();
        ComicApi.deletePost(postId, new MHRCallbackListener<HashMap<String, String>>() {

            @Override
            public void onCustomException(String errorCode, String errorMessage) {
                hideCircularProgress();
                ToastUtils.showAppTypedToast(CommonUtils.safeString(errorMessage),
                        ToastUtils.ToastPersonType.FAILURE

                );
            }

            @Override
            public void onFailure(HttpException e) {
                hideCircularProgress();
                if (e != null) {
                    ToastUtils.showAppTypedToast(CommonUtils.safeString(e.getErrorMessage()),
                            ToastUtils.ToastPersonType.FAILURE

                    );
                }

            }

            @Override
            public void onSuccess(HashMap<String, String> redata) {
                hideCircularProgress();
                if (redata == null) {
                    return;
                }
                ToastUtils.showAppTypedToast(CommonUtils.safeString(redata.get("message")),
                        ToastUtils.ToastPersonType.SUCCEED

                );
                // fromType picks the next screen: 1 sends a broadcast with the SelfFragment action
                // and closes, 2 closes and opens CircleContentsActivity, 4 and 6 open
                // SelfDailyActivity, 9 opens OtherHomeActivity, and 3 or any other value just
                // closes.
                if (fromType == 1) {
                    Intent intent = new Intent();
                    intent.setAction("com.soltetia.cartoon.fragments.SelfFragment");
                    sendBroadcast(intent);
                    finish();
                } else if (fromType == 2) {
                    finish();
                    startActivity(new Intent(TopicDetailActivity.this, CircleContentsActivity.class));
                } else if (fromType == 4
                        || fromType == 6) {
                    startActivity(new Intent(TopicDetailActivity.this, SelfDailyActivity.class));
                    finish();
                } else if (fromType == 3) {
                    finish();
                } else if (fromType == 9) {
                    finish();
                    startActivity(new Intent(TopicDetailActivity.this, OtherHomeActivity.class));
                } else {
                    finish();
                }
            }

        });

    }

    //可以直接把位图设置到view上
    final void setLargeImage(final int position, final Bitmap bit) {
        // Called from LargeImageUiRunnable on the UI thread; the bitmap is dropped if the header
        // is gone, the bitmap is null or recycled, or position is no longer a child, such as after
        // bindPost rebuilt the pictures with fewer of them.
        if (picturesLayout == null) {
            return;
        }
        if (bit == null) {
            return;
        }
        if (bit.isRecycled()) {
            return;
        }
        if (picturesLayout.getChildCount() <= position) {
            return;
        }

        // Each child comes from createPictureView and holds both views; the drawee is hidden and
        // the large view shows the whole bitmap in its place.
        View child = picturesLayout.getChildAt(position);
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) child.findViewById(R.id.simpleDraweeView);
        LargerImageView largerImageView = (LargerImageView) child.findViewById(R.id.largerview);


        simpleDraweeView.setVisibility(View.GONE);
        largerImageView.setVisibility(View.VISIBLE);

        largerImageView.setImage(LargeImageUtils.fromBitmap(bit));
    }

    /**
     * 登录对话框
     */
    private void showLoginDialog() {
        // Built once and reused; confirming opens LoginActivity.
        if (loginDialog == null) {
            loginDialog = new DownloadDialog(this);
            loginDialog.setCancelButton(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            loginDialog.dismiss();
                        }
                    }
            );
            loginDialog.setConfirmButton(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    loginDialog.dismiss();
                    startActivity(new Intent(TopicDetailActivity.this, LoginActivity.class));
                }
            });
            loginDialog.setInfoText(getString(R.string.str_no_login));
        }
        loginDialog.show();
    }

    /**
     * 只刷新可见范围内对应评论的item
     *
     * @param itemId 评论id
     */
    private void refreshCommentItem(ListView listView, String itemId, TopicHotCommentAdapter adapter) {
        // Re-binds the visible row of one comment without notifying the whole adapter; comments
        // scrolled off screen are refreshed when the list next binds them.
        if (listView == null) {
            return;
        }
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = listView.getLastVisiblePosition();

        for (int i = firstListItemPosition; i <= lastListItemPosition; i++) {
            // Header and footer rows return null items and are passed over.
            if (listView.getItemAtPosition(i) == null) {
                continue;
            }
            CommentInfoEntity temp = (CommentInfoEntity) listView.getItemAtPosition(i);
            if (itemId.equals(temp.getId())) {
                // Child views are indexed from the first visible row, so a row at list position 7
                // with 5 first visible is child 2.
                View itemView = listView.getChildAt(i - firstListItemPosition);
                // Passing the existing row as convertView makes the adapter re-bind it in place.
                if (adapter != null) {
                    //减去头部view
                    adapter.getView((i - 1), itemView, listView);
                }
                break;
            } else {
                continue;
            }
        }

    }

    /**
     * 创建图片View
     */
    @Deprecated
    private View createPicView(final String picUrl) {
        // Deprecated variant: a square half the screen width that shrinks wide images to fit, and
        // the postprocessor puts tall bitmaps into its own large view directly instead of going
        // through setLargeImage.
        final SimpleDraweeView simpleDraweeView = (SimpleDraweeView) LayoutInflater.from(this)
                .inflate(R.layout.view_topic_detail_pic, null);
        final LargerImageView largerImageView = new LargerImageView(TopicDetailActivity.this);
        final int imageViewSize = ManhuarenApplication.getScreenWidth() / 2;
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageViewSize, imageViewSize);
        final int layoutMarHorizontal = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, getResources().getDisplayMetrics());
        final int layoutMarVertical = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7.5f, getResources().getDisplayMetrics());
        layoutParams.setMargins(layoutMarHorizontal, layoutMarVertical, layoutMarHorizontal, layoutMarVertical);
        simpleDraweeView.setLayoutParams(layoutParams);
        largerImageView.setLayoutParams(layoutParams);

        final ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                if (imageInfo == null) {
                    return;
                }

                int width = imageInfo.getWidth();
                int height = imageInfo.getHeight();
                //计算缩放比例
                int maxWidth = ManhuarenApplication.getScreenWidth() - layoutMarHorizontal * 2;
                // Only images wider than the space shrink: 2000x1000 with 1020 px available
                // becomes 1020x510; narrower images keep their size.
                if (width > maxWidth) {
                    float widthRatio = (float) maxWidth / (float) width;
                    height = (int) ((float) height * widthRatio);
                    width = maxWidth;
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
                layoutParams.setMargins(layoutMarHorizontal, layoutMarVertical, layoutMarHorizontal, layoutMarVertical);
                simpleDraweeView.setLayoutParams(layoutParams);
                largerImageView.setLayoutParams(layoutParams);
            }
        };

        final BasePostprocessor postprocessor = new BasePostprocessor() {
            @Override
            public void process(Bitmap bmp) {
                if (bmp == null) {
                    return;
                }

                if (bmp.getHeight() > ManhuarenApplication.getScreenHeight()) {
                    largerImageView.setImage(LargeImageUtils.fromBitmap(bmp));
                }
            }
        };
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(CommonUtils.safeString(picUrl)))
                .setPostprocessor(postprocessor)
                .build();

        PipelineDraweeControllerBuilder builder =
                Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request);
        DraweeController controller = builder
                .setControllerListener(controllerListener)
                .build();

        simpleDraweeView.setController(controller);

        return simpleDraweeView;
    }

    /**
     * 创建图片View
     */
    private View createPictureView(final String picUrl, final int position) {
        // The inflated child holds a drawee and a LargerImageView; both start as a square as wide
        // as the screen minus 10dp on each side until the real size is known.
        final View view = LayoutInflater.from(this)
                .inflate(R.layout.view_topic_detail_pic_with_larger, null);

        final SimpleDraweeView simpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.simpleDraweeView);
        final LargerImageView largerImageView = (LargerImageView) view.findViewById(R.id.largerview);
        final int layoutMarHorizontal = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, getResources().getDisplayMetrics());
        final int layoutMarVertical = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7.5f, getResources().getDisplayMetrics());
        final int imageViewSize = ManhuarenApplication.getScreenWidth() - layoutMarHorizontal * 2;
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imageViewSize, imageViewSize);
        layoutParams.setMargins(layoutMarHorizontal, layoutMarVertical, layoutMarHorizontal, layoutMarVertical);
        simpleDraweeView.setLayoutParams(layoutParams);
        largerImageView.setLayoutParams(layoutParams);

        final ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                if (imageInfo == null) {
                    return;
                }

                int width = imageInfo.getWidth();
                int height = imageInfo.getHeight();
                //计算缩放比例
                int maxWidth = ManhuarenApplication.getScreenWidth() - layoutMarHorizontal * 2;
                // Width is matched to the available width both ways: on a 1080 px screen at
                // density 3 the margins are 30 px and maxWidth is 1020, so a 510x800 image becomes
                // 1020x1600.
                if (width != maxWidth) {
                    float widthRatio = (float) maxWidth / (float) width;
                    height = (int) ((float) height * widthRatio);
                    width = maxWidth;
                }
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                layoutParams.setMargins(layoutMarHorizontal, layoutMarVertical, layoutMarHorizontal, layoutMarVertical);
                simpleDraweeView.setLayoutParams(layoutParams);
                largerImageView.setLayoutParams(layoutParams);
            }
        };

        // The postprocessor keeps this picture's index so a bitmap taller than the screen can be
        // routed back to this child through setLargeImage.
        final BasePostprocessor postprocessor = new LargeImagePostprocessor(this, position);
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(CommonUtils.safeString(picUrl)))
                .setPostprocessor(postprocessor)
                .build();

        PipelineDraweeControllerBuilder builder =
                Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request);
        DraweeController controller = builder
                .setControllerListener(controllerListener)
                .build();

        // Only the drawee gets the request; the large view is filled later by setLargeImage when
        // needed.
        simpleDraweeView.setController(controller);

        return view;
    }

    /**
     * 按照从小到大的顺序进行重新排序，广告列表随之调整
     */
    private void sortAdPositions(int[] adIndexPosition, ArrayList<AdEntity.Ad> ads) {
        // Exchange sort of the positions in place, swapping the ads at the same indexes; an ad
        // pair is swapped only when both indexes are inside the ad list. Example: {5,2,8} with ads
        // {A,B,C} becomes {2,5,8} with {B,A,C}.
        int tempPosition;
        for (int i = 0; i < adIndexPosition.length; i++) {
            for (int j = i + 1; j < adIndexPosition.length; j++) {
                if (adIndexPosition[i] > adIndexPosition[j]) {
                    tempPosition = adIndexPosition[i];
                    adIndexPosition[i] = adIndexPosition[j];
                    adIndexPosition[j] = tempPosition;
                    if (i < ads.size() && j < ads.size()) {
                        AdEntity.Ad tempAd = ads.get(i);
                        ads.set(i, ads.get(j));
                        ads.set(j, tempAd);
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_MEMBER_SELECTED carries a picked member: its id and name are inserted into the
        // input as a mention tag. A missing id defaults to 0.
        if (resultCode == MembersActivity.RESULT_MEMBER_SELECTED) {
            ContentParserBean contentParserBean = new ContentParserBean();
            contentParserBean.setType("mention");
            int id = 0;
            if (data != null) {
                id = data.getIntExtra("memberId", 0);
            }
            contentParserBean.setIgnoreAtSymbol(0);
            contentParserBean.setUserId(id);
            contentParserBean.setUserName(CommonUtils.safeString(data != null ? data.getStringExtra("memberName") : null));
            RichTextUtils.insertRichTag(inputEdit, contentParserBean);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume and any return not flagged reload post and comments; the flag is
        // cleared either way, so it skips exactly one refresh.
        if (!skipResumeRefresh) {
            loadPost();
            loadAdStrategy(10);
        }
        skipResumeRefresh = false;
    }

    /**
     * Reloads ads and comments with 10; ignored while a load is still running.
     */
    public void refreshAdsEntry() {
        loadAdStrategy(10);
    }
}
