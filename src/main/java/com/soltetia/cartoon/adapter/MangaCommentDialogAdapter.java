/*
 * Binds comment rows for the screen hosted by MangaCommentDialogActivity and handles praising and
 * unpraising them. convertItem fills each row from a CommentDialogEntity, hides the nested
 * sub-comment area, and shifts the user tag past any visible level icons. Praise taps go to
 * praiseComment or cancelPraise, whose callbacks update the entity and call refreshCommentItem to
 * rebind the matching visible row of the ListView given to setListView. Tapping a row's content
 * asks the activity to reply to that comment.
 */
package com.soltetia.cartoon.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.activities.MangaCommentDialogActivity;
import com.soltetia.cartoon.activities.OtherHomeActivity;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.ContentParserBean;
import com.soltetia.cartoon.bean.PraiseCommentBean;
import com.soltetia.cartoon.common.utils.DateUtils;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.common.utils.RichTextUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.common.utils.UserIdTagUtils;
import com.soltetia.cartoon.common.view.ExpandableTextView;
import com.soltetia.cartoon.entity.CommentDialogEntity;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

/**
 * 评论详情页
 *
 */
public class MangaCommentDialogAdapter extends SimpleItemAdapter<CommentDialogEntity> {

	/**
	 * Stays null until setListView is called, and while null, praise results redraw no rows.
	 */
	private ListView listView;
	/**
	 * Praise button of the row bound most recently, so after scrolling it can belong to a
	 * different row than the one tapped.
	 */
	private TextView niceView;

	/**
	 * 刷新列表中显示该评论的可见条目
	 */
	private void refreshCommentItem(ListView lstView, int commentId) {

		if (lstView == null) {
			return;
		}

		// Only on-screen rows are searched, from the first to the last visible position inclusive.
		int start = lstView.getFirstVisiblePosition();
		int end = lstView.getLastVisiblePosition();

		for (int i = start; i <= end; i++) {

			if (lstView.getItemAtPosition(i) == null) {
				continue;
			}

			// The cast assumes every non-null item in the list is a CommentDialogEntity.
			if (commentId == ((CommentDialogEntity)lstView.getItemAtPosition(i)).getCommentId()) {

				// Children are indexed from the first visible row: with first visible position 7,
				// position 9 is child 2.
				getView(i, lstView.getChildAt(i - start), lstView);

				break;
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.lv_detail_comment_item;
	}
	
	@Override
	protected void convertItem(CommonViewHolder holder, final CommentDialogEntity entity, final int position) {

		if (entity == null) {
			return;
		}
		SimpleDraweeView iv_head = (SimpleDraweeView) holder.findView(R.id.iv_head);
		TextView tv_user_name = (TextView) holder.findView(R.id.tv_user_name);
		TextView tv_time = (TextView) holder.findView(R.id.tv_time);
		ImageView iv_delete_comment = (ImageView) holder.findView(R.id.iv_delete_comment);
		ExpandableTextView tv_comment_content = (ExpandableTextView) holder.findView(R.id.text_view_expandable);
		/**评论楼中楼区域**/
		LinearLayout ll_comment_sub = (LinearLayout) holder.findView(R.id.ll_comment_sub);
		TextView tv_comment_section = (TextView) holder.findView(R.id.tv_comment_section);
		TextView tv_comment_reply = (TextView) holder.findView(R.id.tv_comment_reply);
		TextView tv_user_tag = (TextView)holder.findView(R.id.tv_user_tag);
		LinearLayout ll_tag = (LinearLayout) holder.findView(R.id.ll_tag);
		ImageView iv_vip_hat = (ImageView) holder.findView(R.id.iv_vip_hat);
		ImageView iv_level = (ImageView) holder.findView(R.id.iv_level);
		ImageView iv_level_year = (ImageView) holder.findView(R.id.iv_level_year);
		niceView = (TextView) holder.findView(R.id.tv_comment_nice);
		// A non-null tag marks the praise button as ready; the click handler clears it so a
		// waiting request blocks further taps.
		niceView.setTag(1);
		View line = holder.findView(R.id.line);
		TextView tv_dialogue_look = (TextView) holder.findView(R.id.tv_dialogue_look);
		iv_head.setImageURI(Uri.parse(StringUtils.nullToEmpty(entity.getUserHeadimageUrl())));
		tv_user_name.setText(StringUtils.nullToEmpty(entity.getUserName()));

		// Zero or less shows the plain label, any higher count shows the number itself.
		if (entity.getCommentHots()<=0) {
			niceView.setText(holder.getContext().getResources().getString(R.string.str_nice));
		}else{
			niceView.setText(""+ entity.getCommentHots());
		}
		// Any non-zero flag shows as selected, while the click handler treats only 1 as already
		// praised.
		if (entity.getIsPraise() == 0) {
			niceView.setSelected(false);
		}else {
			niceView.setSelected(true);
		}
		tv_time.setText(DateUtils.friendlyTime(StringUtils.nullToEmpty(entity.getCommentTime())));
		// The nested reply area is hidden for every row bound here.
		ll_comment_sub.setVisibility(View.GONE);
		// For a reply, the reply label, a mention tag for the target user without the @ sign, and
		// ": " come before the content.
		if (entity.getToUserId()>0) {

			ContentParserBean contentParserBean = new ContentParserBean();
			contentParserBean.setType("mention");
			contentParserBean.setUserId(entity.getToUserId());
			contentParserBean.setUserName(entity.getToUserName());
			contentParserBean.setIgnoreAtSymbol(1);
			String userNameTag = RichTextUtils.toTagString(contentParserBean);
			String strReply = holder.getContext().getResources().getString(R.string.str_reply) + userNameTag+": ";
			tv_comment_content.setText(RichTextUtils.buildRichTextWithNavigation(holder.getContext(),strReply+StringUtils.nullToEmpty(entity.getCommentContent())));
		}else {
			tv_comment_content.setText(RichTextUtils.buildRichTextWithNavigation(holder.getContext(),StringUtils.nullToEmpty(entity.getCommentContent())));
		}
		// The last row hides its separator; INVISIBLE keeps the space it takes. With 5 items, only
		// position 4 shows no line.
		if (position == getCount()-1) {
			line.setVisibility(View.INVISIBLE);
		}else{
			line.setVisibility(View.VISIBLE);
		}

		iv_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty author id opens no profile.
				if (StringUtils.isEmpty(entity.getUserId())) {
					return;
				}
				Intent intent = new Intent(v.getContext(),OtherHomeActivity.class);
				// An empty user id opens nothing; Integer.parseInt throws NumberFormatException when
				// the id is not numeric.
				intent.putExtra("userId",Integer.parseInt(StringUtils.nullToEmpty(entity.getUserId())));
				v.getContext().startActivity(intent);
			}
		});
		niceView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null tag means a request is still waiting, so the tap does nothing; otherwise
				// a flag of 1 withdraws the praise and anything else sends one.
				if (v.getTag() != null) {
					v.setTag(null);
					if (entity.getIsPraise() == 1) {
						cancelPraise(entity);
					}else {
						praiseComment(entity);
					}
				}
			}
		});
		// Tapping the content starts a reply; the cast to MangaCommentDialogActivity happens only
		// when the content is tapped.
		tv_comment_content.setOnContentClickListener(new ExpandableTextView.OnContentClickListener() {
			@Override
			public void onClick() {
				((MangaCommentDialogActivity)holder.getContext()).replyTo(entity,position);
			}
		});
		// left collects the horizontal offset for the user tag: each visible level icon adds its
		// dimension in pixels, truncated to int, so with both shown it is space_35 plus space_36.
		int left = 0;
		UserIdTagUtils.bindVipIcons(entity.getVip(), iv_vip_hat, iv_level, iv_level_year);
		// The checks below read the icon visibility after bindVipIcons has bound the icons.
		if (iv_level.getVisibility() == View.VISIBLE) {
			left += (int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_35);
		}

		if (iv_level_year.getVisibility() == View.VISIBLE) {
			left += (int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_36);
		}
		UserIdTagUtils.bindUserIdTagWithOffset(entity.getIdTags(),tv_user_name,tv_user_tag,ll_tag,left);
	}

	/**
	 * 执行点赞
	 */
	private void praiseComment(final CommentDialogEntity commentEntity){

		if (commentEntity == null) {
			return;
		}

		// The result is written into the entity object itself, so rebinding its row shows the new
		// count and praise state.
		ComicApi.praiseComment(commentEntity.getCommentId(), new MHRCallbackListener<PraiseCommentBean>() {
			@Override
			public void onAsyncPreOriginal(String preOriginal) {
				LogUtils.log(preOriginal);
			}

			@Override
			public void onSuccess(PraiseCommentBean response) {
				// A null response leaves the count and the praise state unchanged; redrawing the row
				// makes the button ready again.
				if (response == null) {
					refreshCommentItem(listView, commentEntity.getCommentId());
					return;
				}
				// For example, a count of 2 becomes 3 and the flag becomes 1 before the redraw.
				commentEntity.setCommentHots(commentEntity.getCommentHots()+1);
				commentEntity.setIsPraise(1);
				refreshCommentItem(listView, commentEntity.getCommentId());
				// Resets the tag on the most recently bound button; the redraw above has already
				// reset it on this comment's row if that row is visible.
				niceView.setTag(1);
			}

			@Override
			public void onCustomException(String code, String responseMsg) {
				// Errors also redraw the row, which re-arms the button while keeping the old
				// count.
				refreshCommentItem(listView, commentEntity.getCommentId());
				ToastUtils.showAppTypedToast(StringUtils.nullToEmpty(responseMsg), ToastUtils.ToastPersonType.FAILURE);
			}

			@Override
			public void onFailure(HttpException error) {
				refreshCommentItem(listView, commentEntity.getCommentId());
				if (null != error) {
					ToastUtils.showAppTypedToast(StringUtils.nullToEmpty(error.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);
				}
			}
		});
	}

	/**
	 * 取消点赞
	 */
	private void cancelPraise(final CommentDialogEntity commentEntity){

		if (commentEntity == null) {
			return;
		}

		// Mirrors praiseComment: success lowers the count by one and clears the flag, so 3 becomes
		// 2, while a null response or a failure only redraws the row.
		ComicApi.cancelCommentPraise(commentEntity.getCommentId(), new MHRCallbackListener<PraiseCommentBean>() {
			@Override
			public void onAsyncPreOriginal(String preOriginal) {
				LogUtils.log(preOriginal);
			}

			@Override
			public void onSuccess(PraiseCommentBean response) {
				if (response == null) {
					refreshCommentItem(listView, commentEntity.getCommentId());
					return;
				}
				commentEntity.setCommentHots(commentEntity.getCommentHots()-1);
				commentEntity.setIsPraise(0);
				refreshCommentItem(listView, commentEntity.getCommentId());
				niceView.setTag(1);
			}

			@Override
			public void onCustomException(String code, String responseMsg) {
				refreshCommentItem(listView, commentEntity.getCommentId());
				ToastUtils.showAppTypedToast(StringUtils.nullToEmpty(responseMsg), ToastUtils.ToastPersonType.FAILURE);
			}

			@Override
			public void onFailure(HttpException error) {
				refreshCommentItem(listView, commentEntity.getCommentId());
				if (null != error) {
					ToastUtils.showAppTypedToast(StringUtils.nullToEmpty(error.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);
				}
			}
		});

	}

	/**
	 * Must be set for praise results to redraw their rows.
	 */
	public void setListView(ListView lstView){
		this.listView = lstView;
	}

}
