/*
 * Binds comment rows on the comment detail list and carries out the actions they offer: deleting,
 * praising or unpraising, replying, opening the dialogue view and opening the author's profile.
 * convertItem fills each row from a HotCommentEntity and attaches the listeners. A delete goes
 * through DeleteCommentClickListener and its dialog back into deleteComment, and praise taps call
 * praiseComment or cancelPraise, whose callbacks update the entity and call refreshCommentItem to
 * rebind the matching visible row. setActivity, setListView and setMangaId should be called before
 * use, because without them no progress is shown, rows are not refreshed and the dialogue screen
 * receives mangaId -1.
 */
package com.soltetia.cartoon.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import analytics.EventTracker;
import com.soltetia.cartoon.activities.CommentMangaActivity;
import com.soltetia.cartoon.activities.MangaCommentDialogActivity;
import com.soltetia.cartoon.activities.OtherHomeActivity;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.bean.ContentParserBean;
import com.soltetia.cartoon.bean.PraiseCommentBean;
import com.soltetia.cartoon.common.utils.DateUtils;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.common.utils.RichTextUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.common.utils.UserIdTagUtils;
import com.soltetia.cartoon.common.view.ExpandableTextView;
import com.soltetia.cartoon.entity.HotCommentEntity;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.save.UserSession;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import java.util.HashMap;

/**
 * 评论详情页
 *
 */
public class MangaCommentDetailAdapter extends SimpleItemAdapter<HotCommentEntity> {

	/**
	 * Used only to show and hide the progress indicator around a delete; it may stay null.
	 */
	private BaseActivity activity;
	private ListView listView;
	/**
	 * Praise button of the row bound most recently; the praise callbacks reset its tag, so it can
	 * belong to a different row than the one tapped.
	 */
	private TextView niceView;
	//所属漫画的Id
	private int mangaId = -1;

	/**
	 * Sends the delete for one comment. Only a success callback with a non-null response removes
	 * the row at index and redraws the list; a custom exception or failure leaves the list as it
	 * is and shows a failure toast. Every outcome first hides the progress indicator shown here.
	 */
	final void deleteComment(int commentId, final int topicId, final int index){

		if (null != activity) {
			activity.showCircularProgress();
		}

		ComicApi.deleteComment(commentId, topicId, new MHRCallbackListener<HashMap<String, String>>() {


			@Override
			public void onCustomException(String code, String responseMsg) {

				if (null != activity) {
					activity.hideCircularProgress();
				}

				ToastUtils.showAppTypedToast(StringUtils.nullToEmpty(responseMsg), ToastUtils.ToastPersonType.FAILURE);

			}

			@Override
			public void onFailure(HttpException error) {

				if (null != activity) {
					activity.hideCircularProgress();
				}

				if (null != error) {
					ToastUtils.showAppTypedToast(StringUtils.nullToEmpty(error.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);

				}

			}

			@Override
			public void onSuccess(HashMap<String, String> response) {

				if (null != activity) {
					activity.hideCircularProgress();
				}

				if (response == null) {
					return;
				}

				// The toast text is the response's message entry, or empty when the server sent
				// none.
				ToastUtils.showAppTypedToast(StringUtils.nullToEmpty(response.get("message")), ToastUtils.ToastPersonType.SUCCEED);

				// index is the position the row had when it was bound; it is not looked up again
				// by comment id.
				removeItem(index);

				notifyDataSetChanged();

			}
		});

	}

	/**
	 * 刷新列表中显示该评论的可见条目
	 */
	private void refreshCommentItem(ListView lstView, int commentId) {

		if (lstView == null) {
			return;
		}

		// Only rows currently on screen are searched. A comment scrolled out of view shows its
		// updated entity the next time it is bound.
		int start = lstView.getFirstVisiblePosition();
		int end = lstView.getLastVisiblePosition();

		for (int i = start; i <= end; i++) {

			// Positions with no item are skipped rather than cast.
			if (lstView.getItemAtPosition(i) == null) {
				continue;
			}

			if (commentId == ((HotCommentEntity)lstView.getItemAtPosition(i)).getCommentId()) {

				// Child views are counted from the first visible row, so with first visible
				// position 10 the row at position 12 is child 2; that view is passed to getView as
				// the view to reuse.
				getView(i, lstView.getChildAt(i - start), lstView);

				// Comment ids are treated as unique, so the search stops at the first match.
				break;
			}
		}
	}

	
	@Override
	protected int getLayoutId() {
		return R.layout.lv_detail_hotcomment_item;
	}
	
	/**
	 * Fills one row from its entity and attaches every click listener, capturing entity and
	 * position for later taps. A null entity leaves the row view as it was.
	 */
	@Override
	protected void convertItem(CommonViewHolder holder, final HotCommentEntity entity, final int position) {

		if (entity == null) {
			return;
		}
		SimpleDraweeView mHeadSDV = (SimpleDraweeView) holder.findView(R.id.sdv_head);
		TextView mUserName = (TextView) holder.findView(R.id.tv_user_name);
		TextView mTime = (TextView) holder.findView(R.id.tv_time);
		ImageView iv_delete_comment = (ImageView) holder.findView(R.id.iv_delete_comment);
		TextView tv_comment_reply = (TextView) holder.findView(R.id.tv_comment_reply);
		TextView tv_dialogue_look = (TextView) holder.findView(R.id.tv_dialogue_look);
		TextView tv_user_tag = (TextView)holder.findView(R.id.tv_user_tag);
		// A non-null tag marks the praise button as ready; a tap clears it, and it is set again
		// when the row is bound again, so repeated taps send no extra requests.
		niceView = (TextView) holder.findView(R.id.tv_comment_nice);
		niceView.setTag(1);
		ExpandableTextView mCommentContent = (ExpandableTextView) holder.findView(R.id.text_view_expandable);
		mHeadSDV.setImageURI(Uri.parse(StringUtils.nullToEmpty(entity.getUserHeadimageUrl())));
		mUserName.setText(StringUtils.nullToEmpty(entity.getUserName()));
		mTime.setText(DateUtils.friendlyTime(StringUtils.nullToEmpty(entity.getCommentTime())));

		// A count of zero or less shows the plain label instead of a number; for example 0 shows
		// the label and 3 shows "3".
		if (entity.getCommentHots()<=0) {
			niceView.setText(holder.getContext().getResources().getString(R.string.str_nice));
		}else{
			niceView.setText(""+entity.getCommentHots());
		}
		// The selected state shows whether the current user has praised this comment.
		if (entity.getIsPraise() == 1) {
			niceView.setSelected(true);
		}else {
			niceView.setSelected(false);
		}

		//是否显示查看对话
		if (entity.getIsShowDialog()==0) {
			tv_dialogue_look.setVisibility(View.GONE);
		} else {
			tv_dialogue_look.setVisibility(View.VISIBLE);
		}

		// A positive target user id means the comment answers someone: the reply label, a mention
		// tag for that user without the @ sign, and ": " are put before the content, and the whole
		// text becomes rich text.
		if (entity.getToUserId()>0) {

			ContentParserBean contentParserBean = new ContentParserBean();
			contentParserBean.setType("mention");
			contentParserBean.setUserId(entity.getToUserId());
			contentParserBean.setUserName(entity.getToUserName());
			contentParserBean.setIgnoreAtSymbol(1);
			String userNameTag = RichTextUtils.toTagString(contentParserBean);
			String strReply = holder.getContext().getResources().getString(R.string.str_reply) + userNameTag+": ";
			mCommentContent.setText(RichTextUtils.buildRichTextWithNavigation(holder.getContext(),strReply+StringUtils.nullToEmpty(entity.getCommentContent())));
		} else {
			mCommentContent.setText(RichTextUtils.buildRichTextWithNavigation(holder.getContext(),StringUtils.nullToEmpty(entity.getCommentContent())));
		}

		// The session id is turned into a string so it can be compared with the entity's string
		// user id.
		String userId = "" + UserSession.getUserId();
		// The delete icon shows only when the comment has an author id and that author is the
		// current user, or when the user's authority type is 1.
		if (StringUtils.isEmpty(entity.getUserId())) {
			iv_delete_comment.setVisibility(View.GONE);
		} else if(userId.equals(entity.getUserId()) || (UserSession.getAuthorityType() == 1) ){
			iv_delete_comment.setVisibility(View.VISIBLE);
		}else {
			iv_delete_comment.setVisibility(View.GONE);
		}
		// The listener is set even when the icon is hidden; a view that is GONE receives no taps.
		iv_delete_comment.setOnClickListener(new DeleteCommentClickListener(this,entity, position));
		tv_dialogue_look.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialogue screen gets the comment, topic, both user ids and the manga id,
				// which stays -1 unless setMangaId was called.
				Intent intent = new Intent(holder.getContext(),MangaCommentDialogActivity.class);
				intent.putExtra("mangaCommentId", entity.getCommentId());
				intent.putExtra("mangaTopicId", entity.getTopicId());
				intent.putExtra("mangaUserId", entity.getUserId());
				intent.putExtra("mangaToUserId", entity.getToUserId());
				intent.putExtra("mangaId",mangaId);
				holder.getContext().startActivity(intent);
			}
		});
		tv_comment_reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((CommentMangaActivity)holder.getContext()).replyTo(entity,position);
				EventTracker.onReplyClick(holder.getContext());
			}
		});
		// Binding casts the context to CommentMangaActivity, so a row bound under any other
		// context throws ClassCastException here.
		final CommentMangaActivity commentMangaActivity = (CommentMangaActivity)holder.getContext();
		mCommentContent.setOnContentClickListener(new ExpandableTextView.OnContentClickListener() {
			@Override
			public void onClick() {
				commentMangaActivity.replyTo(entity,position);
			}
		});
		niceView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null tag means a praise request for this button is still waiting, so the tap
				// only reports analytics. Otherwise the entity's current praise flag decides
				// whether the tap praises or withdraws.
				if (v.getTag() != null) {
					v.setTag(null);
					if (entity.getIsPraise() == 1) {
						cancelPraise(entity);
					}else {
						praiseComment(entity);
					}
				}
				EventTracker.onNiceClick(holder.getContext());
			}
		});
		mHeadSDV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (StringUtils.isEmpty(entity.getUserId())) {
					return;
				}
				Intent intent = new Intent(holder.getContext(),OtherHomeActivity.class);
				// An empty user id opens nothing; Integer.parseInt throws NumberFormatException when
				// the id is not numeric.
				intent.putExtra("userId",Integer.parseInt(StringUtils.nullToEmpty(entity.getUserId())));
				holder.getContext().startActivity(intent);
				EventTracker.onAvatarClick(v.getContext());
			}
		});

		// The user's id tags are bound onto the name and tag views last, after the name text is
		// set.
		UserIdTagUtils.bindUserIdTag(entity.getIdTags(),mUserName,tv_user_tag);

	}

	/**
	 * 执行点赞
	 */
	private void praiseComment(final HotCommentEntity hotCommentEntity){

		if (hotCommentEntity == null) {
			return;
		}

		// The result is written into the entity object itself, so rebinding its row shows the new
		// count and praise state.
		ComicApi.praiseComment(hotCommentEntity.getCommentId(), new MHRCallbackListener<PraiseCommentBean>() {
			@Override
			public void onAsyncPreOriginal(String preOriginal) {
				LogUtils.log(preOriginal);
			}

			@Override
			public void onSuccess(PraiseCommentBean response) {
				// A null response leaves the count and the praise state unchanged; redrawing the row
				// makes the button ready again.
				if (response == null) {
					refreshCommentItem(listView, hotCommentEntity.getCommentId());
					return;
				}
				// For example, a count of 4 becomes 5 and the flag becomes 1 before the row is
				// redrawn.
				hotCommentEntity.setCommentHots(hotCommentEntity.getCommentHots()+1);
				hotCommentEntity.setIsPraise(1);
				refreshCommentItem(listView, hotCommentEntity.getCommentId());
				// The redraw above already set the tag on this comment's row when it is visible;
				// this resets it on the most recently bound button.
				niceView.setTag(1);
			}

			@Override
			public void onCustomException(String code, String responseMsg) {
				// Failures redraw the row too, which returns the button to its ready state with
				// the old count.
				refreshCommentItem(listView, hotCommentEntity.getCommentId());
				ToastUtils.showAppTypedToast(StringUtils.nullToEmpty(responseMsg), ToastUtils.ToastPersonType.FAILURE);
			}

			@Override
			public void onFailure(HttpException error) {
				refreshCommentItem(listView, hotCommentEntity.getCommentId());
				if (null != error) {
					ToastUtils.showAppTypedToast(StringUtils.nullToEmpty(error.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);
				}
			}
		});
	}

	/**
	 * 取消点赞
	 */
	private void cancelPraise(final HotCommentEntity hotCommentEntity){

		if (hotCommentEntity == null) {
			return;
		}

		// Mirrors praiseComment: success lowers the count by one and clears the flag, so 5 becomes
		// 4, while a null response or a failure only redraws the row.
		ComicApi.cancelCommentPraise(hotCommentEntity.getCommentId(), new MHRCallbackListener<PraiseCommentBean>() {
			@Override
			public void onAsyncPreOriginal(String preOriginal) {
				LogUtils.log(preOriginal);
			}

			@Override
			public void onSuccess(PraiseCommentBean response) {
				if (response == null) {
					refreshCommentItem(listView, hotCommentEntity.getCommentId());
					return;
				}
				hotCommentEntity.setCommentHots(hotCommentEntity.getCommentHots()-1);
				hotCommentEntity.setIsPraise(0);
				refreshCommentItem(listView, hotCommentEntity.getCommentId());
				niceView.setTag(1);
			}

			@Override
			public void onCustomException(String code, String responseMsg) {
				refreshCommentItem(listView, hotCommentEntity.getCommentId());
				ToastUtils.showAppTypedToast(StringUtils.nullToEmpty(responseMsg), ToastUtils.ToastPersonType.FAILURE);
			}

			@Override
			public void onFailure(HttpException error) {
				refreshCommentItem(listView, hotCommentEntity.getCommentId());
				if (null != error) {
					ToastUtils.showAppTypedToast(StringUtils.nullToEmpty(error.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);
				}
			}
		});

	}

	/**
	 * Without an activity, deleteComment shows no progress indicator.
	 */
	public void setActivity(BaseActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Needed for praise results to redraw rows; while it is null, refreshCommentItem returns at
	 * once.
	 */
	public void setListView(ListView lstView){
		this.listView = lstView;
	}

	/**
	 * Passed on to the dialogue screen; it stays -1 until set.
	 */
	public void setMangaId(int mangaId) {
		this.mangaId = mangaId;
	}

}
