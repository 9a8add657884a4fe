/*
 * Shows another user's profile: a header with avatar, name, follow and fan counts and a follow
 * button, then a list of the clubs they often visit and their activity feed of posts and manga
 * read or save actions. initViews reads the userId extra, builds the header and footer, and calls
 * loadUserInfo. On success that binds the header, sets the follow flags and calls reloadAll, which
 * fires loadClubs and loadFriendCircle at the same time. The shared loadCount tracks when both
 * first loads are over. Scrolling to the bottom pages the feed through loadMoreCircle, keyed on
 * the last action time, but only while isFollowed is true. nameText's tag doubles as a flag that
 * makes onResume reload the whole profile.
 */
package com.soltetia.cartoon.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import analytics.EventTracker;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.adapter.BaseListAdapter;
import com.soltetia.cartoon.adapter.OtherHomeAdapter;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.ClubsBean;
import com.soltetia.cartoon.bean.ClubsResultBean;
import com.soltetia.cartoon.bean.FriendCircleBean;
import com.soltetia.cartoon.bean.GetUserBean;
import com.soltetia.cartoon.common.dialog.DownloadDialog;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.utils.DateUtils;
import com.soltetia.cartoon.common.utils.PayUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.common.utils.UserIdTagUtils;
import com.soltetia.cartoon.common.view.FootView;
import com.soltetia.cartoon.entity.ClubsResultEntity;
import com.soltetia.cartoon.entity.FriendCircleEntity;
import com.soltetia.cartoon.entity.MangaInfoEntity;
import com.soltetia.cartoon.entity.OtherHomeEntity;
import com.soltetia.cartoon.entity.OtherHomeUserEntity;
import com.soltetia.cartoon.entity.PostActionEntity;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.save.UserSession;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import java.util.ArrayList;
import java.util.List;

public class OtherHomeActivity extends BaseActivity {
	private ListView listView;
	private View titleBar;
	private TextView titleText;
	private ImageView leftImage;
	private View lineView;

	/**
	 * Footer whose loading and end states gate every feed request in loadFriendCircle; its retry
	 * click either reloads everything or loads the next page.
	 */
	private FootView footView;
	private OtherHomeAdapter adapter;
	/** 为了统一加载，特设计此变量可以在不改变现有的结构上能让结构走下去 这个变量只有是2的时候才能加载列表，否则不加载 */
	private int loadCount = 0;
	/**
	 * Height of the list's first child, measured on the first scroll event and then reused as the
	 * distance over which the title bar fades in.
	 */
	private int titleHeight = 0;
	/**
	 * 0 means no user was passed; the value is also kept in the list view's tag so onResume can
	 * restore it.
	 */
	private int userId = 0;
	// 我是否有关注此人
	private boolean isFollowed = false;
	// 互相关注
	private boolean isMutualFollow = false;
	/**
	 * Built on first use by showLoginDialog and reused afterwards.
	 */
	private DownloadDialog loginDialog;

	private SimpleDraweeView headImage;
	// 对方昵称
	private TextView nameText;
	private TextView followingCountText;
	private TextView followText;
	private TextView vLineText;
	private TextView fansCountText;
	private TextView fansText;
	private TextView regText;
	private TextView loginText;
	private TextView attentionText;
	// 认证
	private TextView userTagText;

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected int getContentLayout() {
		return R.layout.activity_other_home;
	}

	/**
	 * 加载用户信息（先加载用户信息，然后才加载圈子、动态）
	 * 
	 * @param userId
	 */
	private void loadUserInfo(int userId) {
		// Hidden until the profile arrives, so no footer state shows before the follow status is
		// known.
		if (footView != null) {
			footView.setVisibility(View.GONE);
		}
		ComicApi.getUser(userId, new MHRCallbackListener<GetUserBean>() {
			@Override
			public void onPreExecute() {
				showCircularProgress();
			}

			@Override
			public void onCustomException(String code, String msg) {
				// Any error while loading the profile shows the message and closes the screen,
				// since nothing else can be shown without the user.
				showTipAndFinish(CommonUtils.safeString(msg), OtherHomeActivity.this);
				hideCircularProgress();
			}

			@Override
			public void onFailure(HttpException exception) {
				showTipAndFinish(CommonUtils.safeString(exception.getErrorMessage()), OtherHomeActivity.this);
				hideCircularProgress();
			}

			@Override
			public void onSuccess(GetUserBean result, boolean fromNetwork) {
				hideCircularProgress();
				// A null body is treated as a missing user and also closes the screen.
				if (result == null) {
					showTipAndFinish(getString(R.string.str_not_user), OtherHomeActivity.this);
					return;
				}
				OtherHomeUserEntity entity = new OtherHomeUserEntity(result);
				bindUserInfo(entity);
				isFollowed = result.isFollowedByVistor(); // 我关注此人
				isMutualFollow = result.isFollowedVistor();
				// isFollowed also controls paging, so forcing it to true lets a user page through
				// their own feed.
				if (OtherHomeActivity.this.userId == UserSession.getUserId()) { // 如果是自己，默认视为已关注
					isFollowed = true;
				}
				if (footView != null) {
					if (OtherHomeActivity.this.userId != UserSession.getUserId()) { // 我显示的是对方的数据否则不更改状态
						// Visitors who do not follow this user get the otherhome variant of the
						// success text instead of the plain one.
						footView.getDescriptor().setLoadSuccessText(isFollowed ? getString(R.string.str_footview_load_success) :
								getString(R.string.str_footview_load_success_otherhome));
						footView.setVisibility(View.VISIBLE);
					}
				}
				// Runs only after isFollowed is set, because loadFriendCircle and the
				// bottom-reached listener read it.
				reloadAll();
				// Uses the raw server flag rather than the self override; on one's own profile the
				// button is hidden anyway by initHeaderView.
				updateAttentionIcon(result.isFollowedByVistor()); // 更新关注图标显示
			}
		});
	}

	/**
	 * 绑定用户信息
	 * 
	 * @param userEntity
	 */
	private void bindUserInfo(OtherHomeUserEntity userEntity) {
		if (userEntity == null) return;
		// 头像
		headImage.setImageURI(Uri.parse(CommonUtils.safeString(userEntity.getAvatar())));
		// 用户昵称
		nameText.setText(CommonUtils.safeString(userEntity.getUserName()));
		// 关注数
		followingCountText.setText(userEntity.getFollowingTotal() + "");
		// 粉丝数
		fansCountText.setText(userEntity.getFollowerTotal() + "");
		// 标题
		titleText.setText(CommonUtils.safeString(userEntity.getUserName()));
		// 用户认证
		UserIdTagUtils.bindUserIdTag(userEntity.getIdTags(), nameText, userTagText);
	}

	@Override
	protected void initViews() {
		// Defaults to 0 when the extra is absent; onResume can later restore a non-zero id from
		// the list's tag.
		userId = getIntent().getIntExtra("userId", 0);
		listView = (ListView) findViewById(R.id.lv_other);
		titleBar = findViewById(R.id.ic_title);
		titleText = (TextView) findViewById(R.id.tv_title);
		// The title bar starts fully transparent; onScroll raises its alpha with the same RGB as
		// the header scrolls away.
		titleBar.setBackgroundColor(Color.argb(0, 0xFF, 0xDC, 0x52));
		leftImage = (ImageView) findViewById(R.id.iv_left);
		leftImage.setImageResource(R.mipmap.icon_black_back);
		leftImage.setVisibility(View.VISIBLE);
		lineView = findViewById(R.id.v_line);
		lineView.setVisibility(View.GONE);
		// Needs userId already read, because it hides the follow button on one's own profile.
		// Header and footer are added before setAdapter, which older Android versions require.
		initHeaderView();
		footView = new FootView(this);
		listView.addFooterView(footView);
		adapter = new OtherHomeAdapter();
		listView.setAdapter(adapter);
		// The tag is the store that onPause refreshes and onResume reads back when userId is 0.
		listView.setTag(userId);
		loadUserInfo(userId);
	}

	@Override
	protected void initListeners() {
		attentionText.setOnClickListener(createClickListener());
		leftImage.setOnClickListener(createClickListener());
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// While the header row is still the first visible row, the bar's alpha follows how
				// far it has scrolled. Example: with a 600 px header at top -150, alpha is
				// 150/600*255 = 63.75, cast to 63. At top 0 the alpha is 0.
				if (listView.getChildAt(0) != null && firstVisibleItem == 0) {
					if (titleHeight == 0) {
						titleHeight = listView.getChildAt(0).getHeight();
						// The row may not be laid out yet, which gives height 0; 300 is used
						// instead so the division stays valid.
						if (titleHeight == 0) titleHeight = 300;
					}
					int alpha = (int) (-(float) listView.getChildAt(0).getTop() / titleHeight * 255);
					titleBar.setBackgroundColor(Color.argb(alpha, 0xFF, 0xDC, 0x52));
				}
				// Once the header is off screen the bar becomes opaque and shows the title and the
				// divider line.
				if (firstVisibleItem > 0) {
					lineView.setVisibility(View.VISIBLE);
					titleText.setVisibility(View.VISIBLE);
					titleBar.setBackgroundColor(Color.argb(255, 0xFF, 0xDC, 0x52));
				} else {
					lineView.setVisibility(View.GONE);
					titleText.setVisibility(View.GONE);
				}
			}
		});
		adapter.setBottomListener(new BaseListAdapter.OnBottomReachedListener() {
			@Override
			public void onReached(int position) {
				// 加载更多动态
				if (adapter == null || footView == null || footView.isLoadingState() || footView.isEndState()) {
					return;
				}
				// Visitors who do not follow this user see only the first page of the feed.
				if (isFollowed) { // 是否有关注他
					loadMoreCircle();
				}
			}
		});
		adapter.setOnItemClickListener(createClickListener());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// ListView positions count the header as row 0, so subtracting 1 gives the adapter
				// index.
				position--;
				if (adapter == null || position < 0) return;
				OtherHomeEntity entity = adapter.getItem(position);
				if (entity == null) return;
				// Layout types used here: 0 section title, 1 club, 2 post, 3 manga action, as set
				// by loadClubs and loadFriendCircle.
				if (entity.getAdapterLayoutType() == 2) { // 帖子
					if (entity.getPostAction() == null) return;
					// A null tag stops onResume from reloading after a post; a club visit sets 1
					// so returning reloads the profile.
					nameText.setTag(null);
					Intent intent = new Intent(OtherHomeActivity.this, TopicDetailActivity.class);
					intent.putExtra("topicDetailAtyId", entity.getPostAction().getPostInfo().getId());
					intent.putExtra("topicDetailDelPost", 9);
					startActivity(intent);
					EventTracker.trackPostClick(OtherHomeActivity.this);
				} else if (entity.getAdapterLayoutType() == 1 && entity.getClubsResultEntity() != null) {
					nameText.setTag(1);
					Intent intent = new Intent(OtherHomeActivity.this, CircleContentsActivity.class);
					intent.putExtra("clubId", entity.getClubsResultEntity().getClubId());
					startActivity(intent);
					EventTracker.trackClubClick(OtherHomeActivity.this);
				}
			}
		});
		footView.setFootClickCallback(new FootView.OnFootClickListener() {
			@Override
			public void onRetryClick() {
				if (adapter == null) return;
				// With no items nothing has loaded yet, so the whole screen reloads; otherwise
				// only the next feed page is retried.
				if (adapter.getItems().size() <= 0) {
					reloadAll();
				} else {
					loadMoreCircle();
				}
			}
		});
		adapter.setOnActionListener(new OtherHomeAdapter.OnActionListener() {
			@Override
			public void onPraise(PostActionEntity entity, int position, RelativeLayout layout) {
				// The like area stays disabled until a callback re-enables it, which blocks
				// repeated taps while the request is in flight.
				layout.setEnabled(false);
				likePost(position, layout);
				EventTracker.trackLikeClick(OtherHomeActivity.this);
			}

			@Override
			public void onCancelPraise(PostActionEntity entity, int position, RelativeLayout layout) {
				layout.setEnabled(false);
				unlikePost(position, layout);
				EventTracker.trackLikeClick(OtherHomeActivity.this);
			}
		});
	}

	/**
	 * 点赞动态
	 *
	 * @param index
	 * @param layout
	 */
	private void likePost(final int index, final RelativeLayout layout) {
		// Every lookup step returns quietly on a missing entity or an empty post id, without a
		// request.
		if (adapter == null) return;
		final OtherHomeEntity fItem = adapter.getItem(index);
		if (fItem == null) return;
		if (fItem.getPostAction() == null) return;
		final PostActionEntity item = fItem.getPostAction();
		if (item.getPostInfo() == null) return;
		if (CommonUtils.isEmpty(item.getPostInfo().getId())) return;
		ComicApi.likePost(item.getPostInfo().getId(),
				new MHRCallbackListener<String>() {
					@Override
					public void onSuccess(String result) {
						layout.setEnabled(true);
						// A non-empty response counts as success. The count goes up by one and is
						// never below 1, e.g. 4 becomes 5.
						if (!CommonUtils.isEmpty(result) && item.getPostInfo() != null) {
							item.getPostInfo().setAlreadyLiked(true);
							int likeTotal = item.getPostInfo().getLikeTotal() + 1;
							item.getPostInfo().setLikeTotal(likeTotal > 0 ? likeTotal : 1);
						}
						// Runs even when the response was empty, in which case it only redraws the
						// unchanged like state.
						refreshLikeItem(index, item);
					}

					@Override
					public void onCustomException(String code, String msg) {
						layout.setEnabled(true);
						ToastUtils.showAppTypedToast(CommonUtils.safeString(msg), ToastUtils.ToastPersonType.FAILURE);
					}

					@Override
					public void onFailure(HttpException e) {
						layout.setEnabled(true);
						if (e != null) {
							ToastUtils.showAppTypedToast(CommonUtils.safeString(e.getErrorMessage()),
									ToastUtils.ToastPersonType.FAILURE);
						}
					}

					@Override
					public void onAsyncPreOriginal(String response) {
						super.onAsyncPreOriginal(response);
					}
				}
		);
	}

	/**
	 * 取消点赞动态
	 *
	 * @param index
	 * @param layout
	 */
	private void unlikePost(int index, final RelativeLayout layout) {
		// Mirrors likePost with the same guards, but calls the unlike API.
		if (adapter == null) return;
		final OtherHomeEntity fItem = adapter.getItem(index);
		if (fItem == null) return;
		if (fItem.getPostAction() == null) return;
		final PostActionEntity item = fItem.getPostAction();
		if (item.getPostInfo() == null) return;
		if (CommonUtils.isEmpty(item.getPostInfo().getId())) return;
		ComicApi.unlikePost(item.getPostInfo().getId(),
				new MHRCallbackListener<String>() {
					@Override
					public void onSuccess(String result) {
						layout.setEnabled(true);
						if (!CommonUtils.isEmpty(result) && item.getPostInfo() != null) {
							item.getPostInfo().setAlreadyLiked(false);
							// The count goes down by one and is floored at 0, so 0 gives -1 and is
							// stored as 0.
							int _result = item.getPostInfo().getLikeTotal() - 1;
							item.getPostInfo().setLikeTotal(_result >= 0 ? _result : 0);
						}
						refreshLikeItem(index, item);
					}

					@Override
					public void onCustomException(String code, String msg) {
						layout.setEnabled(true);
						ToastUtils.showAppTypedToast(CommonUtils.safeString(msg), ToastUtils.ToastPersonType.FAILURE);
					}

					@Override
					public void onFailure(HttpException e) {
						layout.setEnabled(true);
						if (e != null) {
							ToastUtils.showAppTypedToast(CommonUtils.safeString(e.getErrorMessage()),
									ToastUtils.ToastPersonType.FAILURE);
						}
					}
				}
		);
	}

	/**
	 * 加载更多动态
	 */
	private void loadMoreCircle() {
		// Walks from the last item backwards and collects the ids of every trailing item that
		// shares the last item's action time. Example: trailing times T2, T2, T1 give lastTime T2
		// and two ids. List.toString renders the quoted ids as ["a", "b"], which is sent along
		// with lastTime as the paging cursor.
		List<String> ids = new ArrayList<>();
		String lastTime = "";
		for (int i = adapter.getItems().size() - 1; i >= 0; i--) {
			OtherHomeEntity item = adapter.getItem(i);
			// Reaching a title or club row ends the method with no request, even if ids were
			// already collected.
			if (item.getAdapterLayoutType() == 0 || item.getAdapterLayoutType() == 1) {
				return;
			}
			if (CommonUtils.isEmpty(lastTime)) {
				lastTime = getActionTime(item);
				ids.add("\"" + getActionId(item) + "\"");
			} else {
				// Stops at the first item whose time differs from the newest one collected.
				if (DateUtils.compareDateTime(lastTime, getActionTime(item)) != 0) {
					break;
				}
				ids.add("\"" + getActionId(item) + "\"");
			}
		}
		// An empty list, or a last item without a time, leaves lastTime empty and sends no
		// request.
		if (CommonUtils.isEmpty(lastTime)) return;
		loadFriendCircle(userId, lastTime, ids.toString(), isFollowed);
	}

	/**
	 * Type 0 reads the post action and type 2 the read action; any other type falls to the saved
	 * action. Returns "" when the matching action is null.
	 */
	private String getActionId(OtherHomeEntity entity) {
		if (entity.getType() == 0) {
			if (entity.getPostAction() != null) {
				return entity.getPostAction().getId();
			}
		} else if (entity.getType() == 2) {
			if (entity.getReadMangaAction() != null) {
				return entity.getReadMangaAction().getId();
			}
		} else {
			if (entity.getSaveMangaAction() != null) {
				return entity.getSaveMangaAction().getId();
			}
		}
		return "";
	}

	/**
	 * Same type mapping as getActionId, returning the action's time, or "" when the action is
	 * missing.
	 */
	private String getActionTime(OtherHomeEntity entity) {
		if (entity.getType() == 0) {
			if (entity.getPostAction() != null) {
				return entity.getPostAction().getActionTime();
			}
		} else if (entity.getType() == 2) {
			if (entity.getReadMangaAction() != null) {
				return entity.getReadMangaAction().getActionTime();
			}
		} else {
			if (entity.getSaveMangaAction() != null) {
				return entity.getSaveMangaAction().getActionTime();
			}
		}
		return "";
	}

	/**
	 * 初始化头部
	 */
	private void initHeaderView() {
		// Inflated with no parent and added as the list's only header, which is why list positions
		// are shifted by one elsewhere.
		View view = LayoutInflater.from(this).inflate(R.layout.lv_head_self, null);
		headImage = (SimpleDraweeView) view.findViewById(R.id.sdv_head);
		nameText = (TextView) view.findViewById(R.id.tv_name);
		followingCountText = (TextView) view.findViewById(R.id.tv_follow_count);
		followText = (TextView) view.findViewById(R.id.tv_follow);
		vLineText = (TextView) view.findViewById(R.id.tv_v_line);
		fansCountText = (TextView) view.findViewById(R.id.tv_fans_count);
		fansText = (TextView) view.findViewById(R.id.tv_fans);
		regText = (TextView) view.findViewById(R.id.tv_reg);
		loginText = (TextView) view.findViewById(R.id.tv_login);
		attentionText = (TextView) view.findViewById(R.id.iv_attention);
		userTagText = (TextView) view.findViewById(R.id.tv_user_tag);
		followingCountText.setVisibility(View.VISIBLE);
		followText.setVisibility(View.VISIBLE);
		vLineText.setVisibility(View.VISIBLE);
		fansCountText.setVisibility(View.VISIBLE);
		fansText.setVisibility(View.VISIBLE);
		regText.setVisibility(View.GONE);
		loginText.setVisibility(View.GONE);
		listView.addHeaderView(view);
		// Hidden on one's own profile, so the follow click path is only reachable for other users.
		if (userId == UserSession.getUserId()) {
			attentionText.setVisibility(View.GONE);
		} else {
			attentionText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 加载对方常去的圈子
	 */
	private void loadClubs(int otherUserId, String club, String page) {
		ComicApi.getUserClubs(otherUserId, club, page,
				new MHRCallbackListener<ClubsBean>() {
					@Override
					public void onOver() {
						super.onOver();
						// Runs whatever the outcome, so an empty or failed club load still counts
						// toward the two first loads.
						loadCount++;
						if (loadCount == 2 && adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onSuccess(ClubsBean result) {
						// No clubs means no club section at all, not even its title row.
						if (result == null || CommonUtils.isEmptyList(result.getResult())) {
							return;
						}
						List<OtherHomeEntity> totalList = new ArrayList<>();
						OtherHomeEntity titleEntity = new OtherHomeEntity();
						titleEntity.setAdapterLayoutType(0);
						titleEntity.setTitle(ManhuarenApplication.getInstance().getString(R.string.str_her_often_circle));
						totalList.add(titleEntity);
						for (int i = 0; i < result.getResult().size(); i++) {
							ClubsResultBean bean = result.getResult().get(i);
							OtherHomeEntity entity = new OtherHomeEntity();
							ClubsResultEntity resultEntity = new ClubsResultEntity(bean);
							// Marks the first club -1, the last 1 and the rest 0. A single club
							// gets -1 because the first check wins.
							if (i == 0) {
								entity.setLineSwitch(-1);
							} else if (i == result.getResult().size() - 1) {
								entity.setLineSwitch(1);
							} else {
								entity.setLineSwitch(0);
							}
							entity.setClubsResultEntity(resultEntity);
							entity.setAdapterLayoutType(1);
							totalList.add(entity);
						}
						if (adapter == null) return;
						// The two first loads may finish in either order. If the feed arrived
						// first, clubs are prepended so they stay above it; otherwise they replace
						// the empty list.
						if (adapter.getCount() == 0) {
							adapter.replaceItems(totalList);
						} else {
							adapter.prependItems(totalList);
						}
					}

					// Club errors are ignored, so the section is simply missing.
					@Override
					public void onCustomException(String code, String msg) {
					}

					@Override
					public void onFailure(HttpException exception) {
					}

					@Override
					public void onAsyncPreOriginal(String response) {
					}
				});
	}

	/**
	 * 获取朋友的动态列表
	 */
	private void loadFriendCircle(int friendUserId, final String clubMoment, String userMoment, boolean followed) {
		// When the footer is loading or at the end, the method returns before the request, so no
		// onOver runs and loadCount does not rise.
		if (adapter == null || footView == null) return;
		if (footView.isEndState() || footView.isLoadingState()) return;
		footView.showLoading();
		footView.setVisibility(View.VISIBLE);
		ComicApi.getPersonalMoments(friendUserId, clubMoment, userMoment,
				new MHRCallbackListener<FriendCircleBean>() {
					@Override
					public void onSuccess(FriendCircleBean result, boolean fromNetwork) {
						if (result == null) return;
						if (CommonUtils.isEmptyList(result.getResult())) {
							if (footView != null) {
								footView.showNoMore();
							}
							return;
						}
						List<OtherHomeEntity> totalList = new ArrayList<>();
						// An empty cursor means the first page, which alone gets the section title
						// row.
						if (CommonUtils.isEmpty(clubMoment)) {
							OtherHomeEntity titleEntity = new OtherHomeEntity();
							titleEntity.setAdapterLayoutType(0);
							titleEntity.setTitle(ManhuarenApplication.getInstance().getString(R.string.str_her_state));
							totalList.add(titleEntity);
						}
						for (int i = 0; i < result.getResult().size(); i++) {
							FriendCircleBean.Result tmpItem = result.getResult().get(i);
							FriendCircleEntity friendCircleEntity = new FriendCircleEntity(tmpItem);
							OtherHomeEntity entity = new OtherHomeEntity();
							// Post actions (type 0) use layout 2. Read (2) and saved (1) actions
							// share layout 3. Other types get no action attached.
							entity.setType(tmpItem.getType());
							if (tmpItem.getType() == 0) {
								entity.setPostAction(friendCircleEntity.getPostAction());
								entity.setAdapterLayoutType(2);
							} else if (tmpItem.getType() == 2) {
								entity.setAdapterLayoutType(3);
								entity.setReadMangaAction(friendCircleEntity.getReadMangaAction());
							} else if (tmpItem.getType() == 1) {
								entity.setAdapterLayoutType(3);
								entity.setSaveMangaAction(friendCircleEntity.getSaveMangaAction());
							}
							// Only the first item of the first page gets -1; every other feed item
							// gets 0.
							if (!CommonUtils.isEmpty(clubMoment) || i != 0) {
								entity.setLineSwitch(0);
							} else {
								entity.setLineSwitch(-1);
							}
							totalList.add(entity);
						}
						if (adapter == null) return;
						adapter.appendItems(totalList);
						if (footView != null) {
							footView.showError();
						}
					}

					@Override
					public void onCustomException(String code, String msg) {
						// Errors show a retry footer, whose click goes to onRetryClick in
						// initListeners.
						if (footView != null) {
							footView.showRetry();
						}
					}

					@Override
					public void onFailure(HttpException exception) {
						if (footView != null) {
							footView.showRetry();
						}
					}

					@Override
					public void onOver() {
						super.onOver();
						// On the first load this is one of the two counts reset by reloadAll.
						// Later page loads push the counter past 2, so they skip this refresh.
						loadCount++;
						if (loadCount == 2) {
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
					}
				});
	}

	/**
	 * 退出俱乐部
	 *
	 * @param entity
	 */
	private void quitClub(final ClubsResultEntity entity) {
		if (entity == null) return;
		if (CommonUtils.isEmpty(entity.getClubId())) return;
		ComicApi.exitClub(entity.getClubId(), new MHRCallbackListener<String>() {
			@Override
			public void onSuccess(String result) {
				// A non-empty response is taken as success. The flag changes on the shared entity
				// and the whole list redraws.
				if (CommonUtils.isEmpty(result)) return;
				entity.setAlreadyJoined(false);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onCustomException(String code, String msg) {
				ToastUtils.showAppTypedToast(CommonUtils.safeString(msg), ToastUtils.ToastPersonType.FAILURE);
			}

			@Override
			public void onFailure(HttpException e) {
				if (e != null) {
					ToastUtils.showAppTypedToast(CommonUtils.safeString(e.getErrorMessage()),
							ToastUtils.ToastPersonType.FAILURE);
				}
			}
		});
	}

	/**
	 * 加入俱乐部
	 *
	 * @param entity
	 */
	private void joinClub(final ClubsResultEntity entity) {
		if (entity == null) return;
		if (CommonUtils.isEmpty(entity.getClubId())) return;
		ComicApi.joinClub(entity.getClubId(), new MHRCallbackListener<String>() {
			@Override
			public void onSuccess(String result) {
				// 更新item是否加入俱乐部标志
				if (CommonUtils.isEmpty(result)) return;
				entity.setAlreadyJoined(true);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onCustomException(String code, String msg) {
				ToastUtils.showAppTypedToast(CommonUtils.safeString(msg), ToastUtils.ToastPersonType.FAILURE);
			}

			@Override
			public void onFailure(HttpException e) {
				if (e != null) {
					ToastUtils.showAppTypedToast(CommonUtils.safeString(e.getErrorMessage()),
							ToastUtils.ToastPersonType.FAILURE);
				}
			}
		});
	}

	/**
	 * 获取监听者
	 *
	 * @return
	 */
	private View.OnClickListener createClickListener() {
		// Each call returns a new listener that dispatches on the clicked view's id; the data each
		// branch needs travels in the view's tag.
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.iv_left:// 左侧按钮
						finish();
						EventTracker.trackBackClick(OtherHomeActivity.this);
						break;
					case R.id.iv_attention:// 关注或者取消关注
						// -1 here means no logged-in user, so the login prompt opens instead.
						if (UserSession.getUserIdValue() == -1) {
							showLoginDialog();
							return;
						}
						try {
							// The tag is the Boolean set by updateAttentionIcon. Before the
							// profile loads it is null, so unboxing throws, the catch skips the
							// request, and the click is still tracked.
							if ((boolean) v.getTag()) { // 取消关注
								unfollowUser(userId);
							} else { // 关注
								followUser(userId);
							}
						} catch (Exception e) {
						}
						EventTracker.trackFollowClick(OtherHomeActivity.this);
						break;
					case R.id.tv_join:// 加入俱乐部
						if (UserSession.getUserIdValue() == -1) {
							showLoginDialog();
							return;
						}
						final ClubsResultEntity tag = (ClubsResultEntity) v.getTag();
						if (tag == null) return;
						// Leaving a club asks for confirmation through a dialog; joining happens
						// at once.
						if (tag.isAlreadyJoined()) { // 退出俱乐部
							final DownloadDialog exitDialog = new DownloadDialog(OtherHomeActivity.this);
							exitDialog.setInfoText(getString(R.string.str_ok_exit_circle));
							exitDialog.setLeftButton(
									getString(R.string.str_cancel),
									getResources().getColor(R.color.color_4),
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											exitDialog.dismiss();
										}
									}
							);
							exitDialog.setRightButton(getString(R.string.str_confirm),
									getResources().getColor(R.color.color_8),
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											quitClub(tag);
											exitDialog.dismiss();
										}
									}
							);
							exitDialog.show();
						} else { // 加入俱乐部
							joinClub(tag);
						}
						EventTracker.trackJoinClubClick(OtherHomeActivity.this);
						break;
					case R.id.ib_bottom_commentary:// 评论
						PostActionEntity postAction = (PostActionEntity) v.getTag();
						if (postAction == null || postAction.getPostInfo() == null) return;
						// Clearing the tag keeps onResume from reloading the profile after
						// returning from the topic.
						nameText.setTag(null);
						Intent intent = new Intent(OtherHomeActivity.this, TopicDetailActivity.class);
						intent.putExtra("topicDetailAtyType", 2);
						intent.putExtra("topicDetailAtyId", postAction.getPostInfo().getId());
						intent.putExtra("topicDetailDelPost", 9);
						startActivity(intent);
						EventTracker.trackCommentClick(OtherHomeActivity.this);
						break;
					case R.id.ic_manga_info: // 打开漫画
						// Both manga branches return without navigating when the view carries no
						// MangaInfoEntity.
						if (v.getTag() == null) return;
						MangaInfoEntity mangaTag = (MangaInfoEntity) v.getTag();
						if (mangaTag == null) return;
						Intent detailIntent = new Intent(OtherHomeActivity.this, DetailActivity.class);
						detailIntent.putExtra("mangaId", mangaTag.getIntId());
						startActivity(detailIntent);
						mangaTag.setIsRead(-1);
						EventTracker.trackMangaInfoClick(OtherHomeActivity.this);
						break;
					case R.id.iv_read_btn: // 打开漫画
						if (v.getTag() == null) return;
						MangaInfoEntity readTag = (MangaInfoEntity) v.getTag();
						if (readTag == null) return;
						Intent readIntent = new Intent(OtherHomeActivity.this, ReadActivity.class);
						readIntent.putExtra("mangaId", readTag.getIntId());
						readIntent.putExtra("mangaName", readTag.getName());
						readIntent.putExtra("appReadPage", readTag.getReadSectionAppPage());
						readIntent.putExtra("remoteReadPage", readTag.getReadSectionPage());
						readIntent.putExtra("sectionId", readTag.getSectionId());
						readIntent.putExtra("isMustPay", PayUtils.getMustPay(readTag.getIntId())); // 是否必须要付费
						startActivity(readIntent);
						readTag.setIsRead(-1);
						EventTracker.trackReadClick(OtherHomeActivity.this);
						break;
				}
			}
		};
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 切换意图，切换了一个新的userId则切换用户
		setIntent(intent);
		// A non-zero userId switches to that user: the list is cleared and the profile reloads.
		// Otherwise only the first feed page is requested for the current user, subject to the
		// footer guard. loadCount is not reset on either path.
		if (getIntent().getIntExtra("userId", 0) != 0) {
			userId = getIntent().getIntExtra("userId", 0);
			adapter.clearItems();
			loadUserInfo(userId);
		} else {
			loadFriendCircle(userId, "", "", isFollowed);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Keeps the list's tag in step with the current user for onResume.
		listView.setTag(userId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restores a lost userId from the tag before any reload uses it.
		if (userId == 0 && listView.getTag() != null) {
			userId = (int) listView.getTag();
		}
		// Reloads only when a prior action set the nameText flag, such as a club visit or the
		// login confirm, and a user is now logged in. The flag is not cleared here, so later
		// resumes reload again until a post, comment or login cancel clears it.
		if (nameText.getTag() != null && UserSession.getUserIdValue() != -1) {
			if (adapter != null) {
				adapter.clearItems();
			}
			loadUserInfo(userId);
		}
	}

	/**
	 * 更新图标
	 *
	 * @param isFollowed
	 */
	private void updateAttentionIcon(boolean isFollowed) {
		// The click handler reads this Boolean tag to choose between follow and unfollow.
		attentionText.setTag(isFollowed);
		if (!isFollowed) {    //  还未关注
			Drawable drawable;
			// Resources.getDrawable with a theme exists only from Lollipop on; older versions use
			// the single-argument form.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				drawable = getResources().getDrawable(R.mipmap.icon_other_attention, getTheme());
			} else {
				drawable = getResources().getDrawable(R.mipmap.icon_other_attention);
			}
			// setCompoundDrawables draws with the drawable's own bounds, so they must be set first
			// or the icon would not show.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			attentionText.setCompoundDrawables(null, drawable, null, null);
		} else if (isFollowed && !isMutualFollow) {   // 已关注
			Drawable drawable;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				drawable = getResources().getDrawable(R.mipmap.icon_other_had_attention, getTheme());
			} else {
				drawable = getResources().getDrawable(R.mipmap.icon_other_had_attention);
			}
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			attentionText.setCompoundDrawables(null, drawable, null, null);
		} else if (isFollowed && isMutualFollow) {    // 互相关注
			Drawable drawable;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				drawable = getResources().getDrawable(R.mipmap.icon_attention_together, getTheme());
			} else {
				drawable = getResources().getDrawable(R.mipmap.icon_attention_together);
			}
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			attentionText.setCompoundDrawables(null, drawable, null, null);
		}
	}

	/**
	 * 关注用户动态
	 *
	 * @param userId
	 */
	private void followUser(int userId) {
		// Repeats the login check that the click handler already made before calling here.
		if (UserSession.getUserIdValue() == -1) {
			showLoginDialog();
			return;
		}
		ComicApi.followUser(userId, new MHRCallbackListener<String>() {
			@Override
			public void onSuccess(String result) {
				if (CommonUtils.isEmpty(result)) return;
				// isMutualFollow is not reset, so if the other user already follows back, the icon
				// shows mutual follow right away.
				updateAttentionIcon(true);
				isFollowed = true;
				if (footView != null) {
					if (OtherHomeActivity.this.userId != UserSession.getUserId()) { // 我显示的是对方的数据否则不更改状态
						// isFollowed was just set to true, so this always picks the plain success
						// text; the footer's visibility is not changed.
						footView.getDescriptor().setLoadSuccessText(isFollowed ? getString(R.string.str_footview_load_success) :
								getString(R.string.str_footview_load_success_otherhome));
					}
				}
			}

			@Override
			public void onCustomException(String code, String msg) {
				ToastUtils.showAppTypedToast(CommonUtils.safeString(msg), ToastUtils.ToastPersonType.FAILURE);
			}

			@Override
			public void onFailure(HttpException e) {
				if (e != null) {
					ToastUtils.showAppTypedToast(CommonUtils.safeString(e.getErrorMessage()),
							ToastUtils.ToastPersonType.FAILURE);
				}
			}
		});
	}

	/**
	 * 取消关注用户的动态
	 *
	 * @param userId
	 */
	private void unfollowUser(int userId) {
		// No login check here; the only caller, the follow click handler, checks first.
		ComicApi.unfollow(userId, new MHRCallbackListener<String>() {
			@Override
			public void onSuccess(String result) {
				if (CommonUtils.isEmpty(result)) return;
				updateAttentionIcon(false);
				// With isFollowed false, later bottom-reached events stop paging the feed.
				isFollowed = false;
				if (footView != null) {
					if (OtherHomeActivity.this.userId != UserSession.getUserId()) { // 我显示的是对方的数据否则不更改状态
						footView.getDescriptor().setLoadSuccessText(isFollowed ? getString(R.string.str_footview_load_success) :
								getString(R.string.str_footview_load_success_otherhome));
					}
				}
			}

			@Override
			public void onCustomException(String code, String msg) {
				ToastUtils.showAppTypedToast(CommonUtils.safeString(msg), ToastUtils.ToastPersonType.FAILURE);
			}

			@Override
			public void onFailure(HttpException e) {
				if (e != null) {
					ToastUtils.showAppTypedToast(CommonUtils.safeString(e.getErrorMessage()),
							ToastUtils.ToastPersonType.FAILURE);
				}
			}
		});
	}

	/**
	 * 点赞列表以后需要刷新当前项
	 *
	 * @param index
	 * @param postAction
	 */
	private void refreshLikeItem(int index, PostActionEntity postAction) {
		// Redraws only the like button of one visible row rather than the whole list.
		if (listView == null || adapter == null) return;
		// 列表有一个头部
		index = index + 1;
		int firstPosition = listView.getFirstVisiblePosition();
		if (index < firstPosition || index >
				firstPosition + listView.getChildCount() - 1) return;
		View view = listView.getChildAt(index - firstPosition);
		if (view == null) return;
		// The row's tag is its view holder only for feed rows; other rows are skipped.
		if (view.getTag() instanceof OtherHomeAdapter.DynamicHolder) {
			OtherHomeAdapter.DynamicHolder holder = (OtherHomeAdapter.DynamicHolder) view.getTag();
			adapter.bindLikeButton(this, holder, postAction);
		}
	}

	/**
	 * 提示登录对话框
	 */
	private void showLoginDialog() {
		// Cancel clears the reload flag. Confirm sets it to 1 and opens login, so onResume reloads
		// the profile once the user is logged in.
		if (loginDialog == null) {
			loginDialog = new DownloadDialog(this);
			loginDialog.setCancelButton(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					loginDialog.dismiss();
					nameText.setTag(null);
				}
			});
			loginDialog.setConfirmButton(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					loginDialog.dismiss();
					nameText.setTag(1);
					startActivity(new Intent(OtherHomeActivity.this, LoginActivity.class));
				}
			});
			loginDialog.setInfoText(getString(R.string.str_no_login));
		}
		loginDialog.show();
	}

	/**
	 * 重新加载全部，先加载圈子再加载动态
	 */
	private void reloadAll() {
		// Resetting the counter lets the two first loads below, which run at once, bring it to
		// exactly 2.
		loadCount = 0;
		loadClubs(userId, "", "");
		loadFriendCircle(userId, "", "", isFollowed);
	}

}
