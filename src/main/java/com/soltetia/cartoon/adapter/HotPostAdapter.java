/*
 * Renders circle posts (TopicEntity) into list rows: author avatar, name and a friendly time,
 * hot/top/essential badges, rich-text content, praise and comment counts, and up to four
 * thumbnails. convertItem fills the row's views from the entity on each bind. It resets the
 * picture views first so a recycled row does not keep the previous post's pictures. Each picture
 * goes to loadPicture, which attaches a Fresco controller for the picture's url140. A row whose
 * entity has no id is collapsed instead of drawn.
 */
package com.soltetia.cartoon.adapter;

import android.content.res.Resources;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.soltetia.cartoon.common.image.ImagePipelineConfigs;
import com.soltetia.cartoon.common.utils.DateUtils;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.common.utils.RichTextUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.view.subview.PostHeadView;
import com.soltetia.cartoon.common.view.subview.SourceView;
import com.soltetia.cartoon.entity.TopicEntity;
import com.manga.mangaxan.R;

/**
 * 圈子评论帖子适配器
 */

public class HotPostAdapter extends SimpleItemAdapter<TopicEntity> {

    /**
     * Builds a Fresco request for the index-th picture's url140 and passes the view's current
     * controller as the old one, so Fresco can reuse it when the view is rebound. The caller must
     * keep index within getPictures().
     */
    private void loadPicture(TopicEntity item, SimpleDraweeView view, int index) {
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(StringUtils.safeString(item.getPictures().get(index).getUrl140())))
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>(){

                    @Override
                    public void onSubmit(String id, Object callerContext) {

                    }

                    @Override
                    public void onFinalImageSet(String id, final ImageInfo imageInfo, Animatable animatable) {

                    }

                    @Override
                    public void onIntermediateImageSet(String id, ImageInfo imageInfo) {

                    }

                    @Override
                    public void onRelease(String id) {

                    }

                    // On a failed load, logs the throwable and trims every trimmable registered in
                    // ImagePipelineConfigs.trimmables at the OnAppBackgrounded level. This frees
                    // image-pipeline memory before later loads.
                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        LogUtils.logThrowable(throwable);
                        for (MemoryTrimmable trimmable : ImagePipelineConfigs.trimmables) {
                            System.out.println("====================================fuck");
                            trimmable.trim(MemoryTrimType.OnAppBackgrounded);
                        }
                        System.out.println("========onFailure" + throwable.toString());
                    }

                    @Override
                    public void onIntermediateImageFailed(String id, Throwable throwable) {

                    }
                })
                .setImageRequest(imageRequest)
                .build();
        view.setController(controller);
    }

    @Override
    protected void convertItem(final CommonViewHolder holder, final TopicEntity item, final int position) {
        // A null entry binds nothing, so the row keeps whatever it showed before.
        if (item == null) {
            return;
        }
        PostHeadView leftHeadView = (PostHeadView) holder.findView(R.id.iv_left_head);
        TextView tv_left_name = (TextView) holder.findView(R.id.tv_left_name);
        TextView tv_left_time = (TextView) holder.findView(R.id.tv_left_time);
        SourceView tv_from_circle = (SourceView) holder.findView(R.id.tv_from_circle);
        TextView tv_right_from_circle = (TextView) holder.findView(R.id.tv_right_from_circle);
        LinearLayout ll_right_post_reward = (LinearLayout) holder.findView(R.id.ll_right_post_reward);
        ImageView iv_right_wonderful = (ImageView) holder.findView(R.id.iv_right_wonderful);
        ImageView iv_right_support = (ImageView) holder.findView(R.id.iv_right_support);
        ImageView iv_right_hot = (ImageView) holder.findView(R.id.iv_right_hot);
        TextView tv_center = (TextView) holder.findView(R.id.tv_center);
        RelativeLayout ib_bottom_commentary = (RelativeLayout) holder.findView(R.id.rl_bottom_commentary);
        TextView tv_bottom_commentary = (TextView) holder.findView(R.id.tv_bottom_commentary);
        LinearLayout ll_content = (LinearLayout) holder.findView(R.id.ll_content);
        SimpleDraweeView sdv_a_1 = (SimpleDraweeView) holder.findView(R.id.sdv_a_1);
        SimpleDraweeView sdv_a_2 = (SimpleDraweeView) holder.findView(R.id.sdv_a_2);
        SimpleDraweeView sdv_a_3 = (SimpleDraweeView) holder.findView(R.id.sdv_a_3);
        SimpleDraweeView sdv_a_4 = (SimpleDraweeView) holder.findView(R.id.sdv_a_4);
        SimpleDraweeView sdv_b_1 = (SimpleDraweeView) holder.findView(R.id.sdv_b_1);
        RelativeLayout ib_bottom_praise = (RelativeLayout) holder.findView(R.id.ib_bottom_praise);
        ImageView iv_bottom_praise = (ImageView) holder.findView(R.id.iv_bottom_praise);
        TextView tv_bottom_praise = (TextView) holder.findView(R.id.tv_bottom_praise);
        RelativeLayout rl_top_topic = (RelativeLayout) holder.findView(R.id.lv_top_topic_item);
        final View v_line = holder.findView(R.id.v_line);

        Resources resource = holder.getContext().getResources();
        //没有id时收起该条目
        if (StringUtils.isEmpty(item.getId())) {
            // Collapsing sets a 1-pixel height and GONE. AbsListView.LayoutParams is used because
            // the row sits directly in the list.
            rl_top_topic.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            rl_top_topic.setVisibility(View.GONE);
        } else {
            // Rows are recycled, so a row collapsed for an earlier id-less item is expanded back
            // to wrap_content here. Rows that are already visible keep their current params.
            if (rl_top_topic.getVisibility() == View.GONE) {
                rl_top_topic.setVisibility(View.VISIBLE);
                rl_top_topic.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }

        iv_right_hot.setVisibility(item.isHot() ? View.VISIBLE : View.GONE);//热
        iv_right_support.setVisibility(item.isTop() ? View.VISIBLE : View.GONE);//顶
        iv_right_wonderful.setVisibility(item.isEssential() ? View.VISIBLE : View.GONE);

        String content = StringUtils.safeString(item.getContent());
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        // When postBeanInfo is present, its content replaces the topic's own content and the time
        // label starts as the like time. The author branch below may overwrite that time.
        if (item.getPostBeanInfo() != null) {
            content = item.getPostBeanInfo().getContent();
            tv_left_time.setText(DateUtils.friendlyTime(item.getLikeTime()));
        }

        tv_center.setText(RichTextUtils.buildRichTextWithNavigation(holder.getContext(), content));
        tv_center.setOnTouchListener(RichTextUtils.createTouchListener());

        //赞数、评论数为零时显示默认文字
        if (item.getZanTotal() <= 0) {
            // A zero or negative count is written back to the entity as 0, so the item itself
            // changes. The row then shows the str_nice label instead of a number.
            item.setZanTotal(0);
            tv_bottom_praise.setText(resource.getString(R.string.str_nice));
        } else {
            tv_bottom_praise.setText(item.getZanTotal() + "");
        }

        if (item.getCommentTotal() <= 0) {
            // Same rule for comments: a non-positive total is stored as 0 and the
            // str_no_commen_title label is shown.
            item.setCommentTotal(0);
            tv_bottom_commentary.setText(resource.getString(R.string.str_no_commen_title));
        } else {
            tv_bottom_commentary.setText(item.getCommentTotal() + "");
        }

        // With an author, the avatar, name and post time come from it, and the head view gets the
        // author's int id.
        if (item.getAuthor() != null) {
            leftHeadView.setImageURI(Uri.parse(StringUtils.safeString(item.getAuthor().getAvatar())));
            tv_left_name.setText(StringUtils.safeString(item.getAuthor().getNickName()));
            tv_left_time.setText(DateUtils.friendlyTime(item.getPostTime()));
            leftHeadView.setUserId(item.getAuthor().getIntId());
        } else {
            // Without an author, the head and name are blanked and the user id is set to -1. Post
            // like time is applied after post time, so when both are non-empty the like time is
            // shown. When both are empty, the time label keeps its earlier text.
            leftHeadView.setImageURI(Uri.parse(""));
            tv_left_name.setText("");
            if (!StringUtils.isEmpty(item.getPostTime())) {
                tv_left_time.setText(DateUtils.friendlyTime(item.getPostTime()));
            }
            if (!StringUtils.isEmpty(item.getPostLikeTime())) {
                tv_left_time.setText(DateUtils.friendlyTime(item.getPostLikeTime()));
            }

            leftHeadView.setUserId(-1);
        }

        if (!StringUtils.isEmpty(item.getParentContent())) {
            RichTextUtils.buildRichTextWithNavigation(holder.getContext(), item.getParentContent());
        }

        // Praise, comment and source views are forced visible on every bind.
        ib_bottom_praise.setVisibility(View.VISIBLE);
        ib_bottom_commentary.setVisibility(View.VISIBLE);
        tv_from_circle.setVisibility(View.VISIBLE);

        // All five picture views are hidden first so a recycled row does not show the previous
        // post's pictures. Only the views used below are shown again.
        sdv_a_1.setVisibility(View.GONE);
        sdv_a_2.setVisibility(View.GONE);
        sdv_a_3.setVisibility(View.GONE);
        sdv_a_4.setVisibility(View.GONE);
        sdv_b_1.setVisibility(View.GONE);
        //帖子对应的图片
        if (item.getPictures() != null) {
            int total = item.getPictures().size();
            // Two to four pictures fill sdv_a_1 onward in order; for example, 3 pictures show
            // sdv_a_1 to sdv_a_3 and leave sdv_a_4 hidden. Exactly one picture uses sdv_b_1. Zero
            // pictures, or five or more, show none.
            if (total < 5 && total > 1) { //2-4张图片
                SimpleDraweeView draweeView = null;
                for (int i = 0; i < item.getPictures().size(); i++) {
                    if (i == 0) {
                        sdv_a_1.setVisibility(View.VISIBLE);
                        draweeView = sdv_a_1;
                    } else if (i == 1) {
                        sdv_a_2.setVisibility(View.VISIBLE);
                        draweeView = sdv_a_2;
                    } else if (i == 2) {
                        sdv_a_3.setVisibility(View.VISIBLE);
                        draweeView = sdv_a_3;
                    } else if (i == 3) {
                        sdv_a_4.setVisibility(View.VISIBLE);
                        draweeView = sdv_a_4;
                    }
                    loadPicture(item, draweeView, i);
                }
            } else if (total == 1) { //一张图片
                sdv_b_1.setVisibility(View.VISIBLE);
                loadPicture(item, sdv_b_1, 0);
            }

        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_circle_hot_post2;
    }

}
