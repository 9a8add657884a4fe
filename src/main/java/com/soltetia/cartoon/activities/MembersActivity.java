/*
 * Shows a paged list of users in one of four modes taken from the launching intent: the list from
 * getFollowers (1), the list from getFollowing (2), a club's members (3), or a pick list built
 * from getFollowing that hands the tapped user back to the caller (4). initViews reads the mode,
 * builds the adapter and footer, and calls selectMode, which clears the list and asks for the
 * first page. The adapter's bottom-reached callback then asks for later pages, using the last
 * row's time as a cursor plus the ids of rows that share that time. The FootView state gates every
 * request, so at most one load runs at a time and loading stops once the end is reached. Leaving
 * the screen in mode 1 may ask the server to clear new-follower flags.
 */
package com.soltetia.cartoon.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltetia.cartoon.adapter.BaseListAdapter;
import com.soltetia.cartoon.adapter.MemberAdapter;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.bean.GetFollowersBean;
import com.soltetia.cartoon.bean.GetFollowingBean;
import com.soltetia.cartoon.common.utils.AppUtils;
import com.soltetia.cartoon.common.utils.DateUtils;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.common.view.FootView;
import com.soltetia.cartoon.entity.GetFollowersEntity;
import com.soltetia.cartoon.entity.GetFollowingEntity;
import com.soltetia.cartoon.entity.MemberEntity;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.save.UserSession;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import analytics.EventTracker;

public class MembersActivity extends BaseActivity {

    private ImageView backButton;
    private TextView titleText;
    private RelativeLayout titleBar;
    private EditText searchInput;
    private ListView memberListView;
    private ImageView emptyImage;
    private TextView operatorText;
    private ImageView operatorImage;
    private View errorView;
    private Button retryButton;

    /**
     * List mode from the fansAttentionMember extra, defaulting to 0. Modes 1 and 2 load through
     * loadFollowers and loadFollowing, 3 loads club members for clubId, and 4 reuses loadFollowing
     * but returns the tapped row. Any other value loads nothing. The title menu can switch it
     * between 1 and 2 at runtime.
     */
    private int mode;
    /**
     * List footer whose state gates paging: all three loaders return at once while it reports
     * loading or end state. selectMode moves it to its error state before each fresh load so that
     * a new first page can start.
     */
    private FootView footView;
    private MemberAdapter memberAdapter;
    /**
     * Read from the intent; used only for club members (mode 3) and passed on to the search screen
     * in that mode.
     */
    private String clubId;

    /**
     * Set each time showTitleMenu runs. The tv_item_top and tv_item_bottom click branches read
     * these fields, which is safe only because those views exist only inside the menu.
     */
    private TextView topMenuItem;
    private TextView bottomMenuItem;
    private PopupWindow titlePopup;
    
    /**
     * Result code sent back to the caller when a user is picked, either directly in mode 4 or
     * through the search screen.
     */
    public static final int RESULT_MEMBER_SELECTED = 1234;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_members;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    /**
     * Uses fields that initViews assigns (the views, memberAdapter, footView and mode), so it must
     * run after initViews. The item listener captures mode by value here. Later switches between
     * modes 1 and 2 don't affect it, because both take the same non-mode-4 branch.
     */
    @Override
    protected void initListeners() {
        searchInput.setOnClickListener(createClickListener());
        titleText.setOnClickListener(createClickListener());
        backButton.setOnClickListener(createClickListener());
        retryButton.setOnClickListener(createClickListener());
        memberListView.setOnItemClickListener(createItemClickListener(mode));
        footView.setOnClickListener(null);
        // Paging trigger. The cursor is the last row's follow time, or its join time in club mode.
        // An empty cursor stops paging, because the loaders treat an empty lastItemId as a
        // first-page request that would replace the list.
        memberAdapter.setBottomListener(new BaseListAdapter.OnBottomReachedListener() {
            @Override
            public void onReached(int lastVisiblePosition) {
                // A last visible position of 0 or less means there is nothing to page from, so no
                // request is sent.
                if (lastVisiblePosition <= 0) {
                    return;
                }

                String lastItemId = "";
                if (memberAdapter == null || memberAdapter.getCount() <= 0) {
                    return;
                }
                if (mode == 1) {
                    lastItemId = StringUtils.nullToEmpty(memberAdapter.getItem(memberAdapter.getCount() - 1).getFollowTime());
                    if (!StringUtils.isEmpty(lastItemId)) {
                        loadFollowers(lastItemId, buildMemberIdList(memberAdapter), false);
                    }
                } else if (mode == 2) {
                    lastItemId = StringUtils.nullToEmpty(memberAdapter.getItem(memberAdapter.getCount() - 1).getFollowTime());
                    if (!StringUtils.isEmpty(lastItemId)) {
                        loadFollowing(lastItemId, buildMemberIdList(memberAdapter), false);
                    }
                } else if (mode == 3) {
                    lastItemId = StringUtils.nullToEmpty(memberAdapter.getItem(memberAdapter.getCount() - 1).getJoinTime());
                    if (!StringUtils.isEmpty(lastItemId)) {
                        // Club paging passes 1 as the page mode so that loadClubMembers appends
                        // rather than replaces.
                        loadClubMembers(StringUtils.nullToEmpty(clubId), 1, lastItemId, buildMemberIdList(memberAdapter), false);
                    }
                } else if (mode == 4) {
                    // Mode 4 pages through the same following list as mode 2.
                    lastItemId = StringUtils.nullToEmpty(memberAdapter.getItem(memberAdapter.getCount() - 1).getFollowTime());
                    if (!StringUtils.isEmpty(lastItemId)) {
                        loadFollowing(lastItemId, buildMemberIdList(memberAdapter), false);
                    }
                }
            }
        });
    }
    
	@Override
	protected void initViews() {
		titleBar = (RelativeLayout) findViewById(R.id.rl_title);
		backButton = (ImageView) findViewById(R.id.iv_left);
		titleText = (TextView) findViewById(R.id.tv_title);
		memberListView = (ListView) findViewById(R.id.lv_content);
		// This Boolean tag becomes true once a row flagged as new is opened. cleanNewFansIfNeeded
		// casts it back to Boolean, so it must be set before any back navigation.
		memberListView.setTag(false);// 初始化记录字段该监听，方便清空新粉数
		emptyImage = (ImageView) findViewById(R.id.iv_content);
		searchInput = (EditText) findViewById(R.id.et_operator_name);
		operatorText = (TextView) findViewById(R.id.tv_operator);
		operatorImage = (ImageView) findViewById(R.id.iv_operator);
		errorView = findViewById(R.id.view_request_error);
		errorView.setVisibility(View.GONE);
		retryButton = (Button) findViewById(R.id.btn_again_request);

		backButton.setVisibility(View.VISIBLE);
		titleText.setVisibility(View.VISIBLE);
		backButton.setImageResource(R.mipmap.icon_black_back);
		searchInput.setHint(buildSearchHint());
		// TYPE_NULL keeps the keyboard from opening. A tap on this field launches SearchActivity
		// instead of taking text.
		searchInput.setInputType(InputType.TYPE_NULL);

		mode = getIntent().getIntExtra("fansAttentionMember", 0);
		clubId = getIntent().getStringExtra("clubId");

		// Only modes other than 3 and 4 get the drop-down arrow, which matches the title click
		// handler that opens the followers/following menu only for those modes.
		if (mode != 3 && mode != 4) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

			Drawable drawable = getResources().getDrawable(
					R.mipmap.icon_search_down);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			titleText.setCompoundDrawables(null, null, drawable, null);

			// 设置图片和文字的间隔
			titleText.setCompoundDrawablePadding((int) getResources()
					.getDimension(com.mangax.pay.R.dimen.space_5));

			titleText.setLayoutParams(params);
		}

		// The adapter and footer must exist before selectMode runs, since selectMode clears the
		// adapter and the loaders return early when footView is null.
		memberAdapter = new MemberAdapter();
		memberAdapter.setListener(new FollowActionListener());
		footView = new FootView(this);
		// The footer is added before setAdapter, which older Android versions require for ListView
		// footers.
		memberListView.addFooterView(footView);
		memberListView.setAdapter(memberAdapter);

		selectMode(mode);
	}

	/**
	 * Sends the clear request if a new row was opened on this screen (tag true) or if any loaded
	 * row is still flagged new. For example, with three loaded rows that are all not new and none
	 * opened, no request is made. An empty list with the tag false also sends nothing.
	 */
	private void cleanNewFansIfNeeded() {
		if (((Boolean) memberListView.getTag()) == true) {
			cleanNewFans();
		} else {
			if (memberAdapter != null && !StringUtils.isEmptyList(memberAdapter.getItems())) {
				boolean hasNew = false;
				for (MemberEntity member : memberAdapter.getItems()) {
					if (member.isNew()) {
						hasNew = true;
					}
				}
				if (hasNew) {
					cleanNewFans();
				}
			}
		}
	}

	/**
	 * In mode 4 a tap returns memberId and memberName with RESULT_MEMBER_SELECTED and closes the
	 * screen. In other modes it opens the user's profile and clears that row's new flag locally.
	 * If no member is found at the tapped position, mode 4 does nothing, and other modes open the
	 * profile screen without a userId extra.
	 */
	private AdapterView.OnItemClickListener createItemClickListener(
			final int mode) {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mode == 4) { // mention mode: hand the picked member back to the caller
					Intent intent = new Intent();
					MemberEntity member = memberAdapter.getItem(position);
					if (member != null) {
						intent.putExtra("memberId", member.getIntId());
						intent.putExtra("memberName",
								StringUtils.nullToEmpty(member.getUserName()));
						setResult(RESULT_MEMBER_SELECTED, intent);
						finish();
					}
				} else {
					Intent intent = new Intent(MembersActivity.this,
							OtherHomeActivity.class);
					MemberEntity member = memberAdapter.getItem(position);
					if (member != null) {
						intent.putExtra("userId", member.getIntId());
						startActivity(intent);
						// Clearing the flag in place and setting the tag true makes
						// cleanNewFansIfNeeded still send the server request on exit, even though
						// no row is flagged any more.
						if (memberAdapter.getItem(position).isNew()) {
							memberAdapter.getItem(position).setIsNew(false);
							memberListView.setTag(true);
							memberAdapter.notifyDataSetChanged();
						}
					} else {
						startActivity(intent);
					}
					
					EventTracker.trackMemberClick(MembersActivity.this);
				}
			}
		};
	}

	/**
	 * Builds a hint of a one-character placeholder, a space, and the username prompt. The
	 * placeholder at index 0 is replaced by a square search icon sized to space_13, so the span
	 * covers only range 0 to 1.
	 */
	public SpannableString buildSearchHint() {
		SpannableString hintPrefix = new SpannableString(
				". "
						+ StringUtils.nullToEmpty(getResources().getString(
								R.string.str_input_username)));
		Drawable searchDrawable = getResources().getDrawable(
				R.mipmap.icon_search_relevance_manga);
		searchDrawable.setBounds(
				0,
				0,
				(int) getResources().getDimension(com.mangax.pay.R.dimen.space_13),
				(int) getResources().getDimension(com.mangax.pay.R.dimen.space_13));
		hintPrefix.setSpan(
				new ImageSpan(searchDrawable, ImageSpan.ALIGN_BASELINE), 0, 1,
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		return hintPrefix;
	}

	/**
	 * Resets the list for the given mode and starts its first page with an empty cursor and a
	 * progress indicator. Modes other than 1 to 4 only clear the list.
	 */
	protected void selectMode(int mode) {
		if (memberAdapter != null) {
			memberAdapter.clearItems();
			if (footView != null) {
				footView.setVisibility(View.GONE);
				footView.showError();
			}
			memberAdapter.setMode(mode);
		}
		if (mode == 1) {
			titleText.setText(getResources().getString(R.string.str_self_fans));
			loadFollowers("", "", true);
		} else if (mode == 2) {
			titleText.setText(getResources().getString(
					R.string.str_c_publish_attention));
			loadFollowing("", "", true);
		} else if (mode == 3) {
			titleText.setText(getResources()
					.getString(R.string.str_member_list));
			// Page mode 0 tells loadClubMembers to replace the rows with the result.
			loadClubMembers(clubId, 0, "", "", true);
		} else if (mode == 4) {
			titleText.setText(getResources().getString(R.string.str_at_people));
			loadFollowing("", "", true);
		}
		
		// Only toggles the error panel; the request above has already been sent whatever the
		// network state.
		if (!AppUtils.isNetworkAvailable(this)) {
			errorView.setVisibility(View.VISIBLE);
		} else {
			errorView.setVisibility(View.GONE);
		}
	}

	/**
	 * An empty lastItemId means a first page: the footer is hidden, a progress indicator may show,
	 * and the result replaces the rows. A non-empty cursor shows the footer as loading and appends
	 * the result. An empty result switches the footer to no-more, which then blocks further
	 * paging. Errors toast a message and move the footer to retry.
	 */
	private void loadFollowers(final String lastItemId,
			final String followedUserIdsStr, final boolean isShowProgress) {
		if (footView == null || footView.isLoadingState()
				|| footView.isEndState()) {
			return;
		}
		footView.showLoading();
		if (StringUtils.isEmpty(lastItemId)) {// 防止多次点击第一个分类触发多次请求
			footView.setVisibility(View.GONE);
		} else {
			footView.setVisibility(View.VISIBLE);
		}
		ComicApi.getFollowers(lastItemId, followedUserIdsStr,
				new MHRCallbackListener<GetFollowingBean>() {
					@Override
					public void onSuccess(GetFollowingBean getFollowingBean) {
						hideCircularProgress();
						if (getFollowingBean != null) {
							if (getFollowingBean.getResult().size() <= 0) {
								if (footView != null) {
									footView.showNoMore();
									footView.setVisibility(View.VISIBLE);
								}
							} else {
								GetFollowingEntity getFollowingEntity = new GetFollowingEntity(
										getFollowingBean);
								if (!StringUtils.isEmptyList(getFollowingEntity
										.getFollowingEntities())) {
									if (StringUtils.isEmpty(lastItemId)) {
										memberAdapter
												.replaceItems(getFollowingEntity
														.getFollowingEntities());
									} else {
										memberAdapter
												.appendItems(getFollowingEntity
														.getFollowingEntities());
									}
									if (footView != null) {
										footView.showError();
									}
								}
							}
						}
					}

					@Override
					public void onCustomException(String failType,
							String errorMessage) {
						ToastUtils.showAppTypedToast(StringUtils.nullToEmpty(errorMessage),
								ToastUtils.ToastPersonType.FAILURE);
						if (footView != null) {
							footView.showRetry();
						}
						hideCircularProgress();
					}

					@Override
					public void onPreExecute() {
						if (StringUtils.isEmpty(lastItemId)
								&& isShowProgress) {
							showCircularProgress();
						}
					}
					@Override
					public GetFollowingBean onAsyncPreRequest() {
						GetFollowingBean getFollowingBean = null;
						// Cache reads and writes happen only on first-page loads with
						// isShowProgress true. The key includes the session user id, so different
						// accounts don't share cached lists.
						if (isShowProgress) {
							// load cache
							getFollowingBean = (GetFollowingBean) MembersActivity.this
									.loadCache("membersActivity_getMyFollowers_" + UserSession.getUserId());
						}
						return getFollowingBean;
					}

					@Override
					public void onAsyncPreSuccess(GetFollowingBean object) {
						if (isShowProgress) {
							// save cache
							MembersActivity.this
									.saveCache(
											object,
											"membersActivity_getMyFollowers_"
													+ UserSession.getUserId());
						}
					}

					@Override
					public void onFailure(HttpException e) {
						if (footView != null) {
							footView.showRetry();
						}
						if (e != null) {
							ToastUtils.showAppTypedToast(
									StringUtils.nullToEmpty(e.getErrorMessage()),
									ToastUtils.ToastPersonType.FAILURE);
						}
						hideCircularProgress();
					}
				});
	}
    
    /**
     * Works the same way as loadFollowers, but calls getFollowing and caches under its own
     * per-user key. Modes 2 and 4 therefore share one cache entry.
     */
    private void loadFollowing(final String lastItemId, final String followedUserIdsStr, final boolean isShowProgress) {
        if (footView == null || footView.isLoadingState() || footView.isEndState()) {
            return;
        }
        footView.showLoading();
        if (StringUtils.isEmpty(lastItemId)) {// 防止多次点击第一个分类触发多次请求
            footView.setVisibility(View.GONE);
        } else {
            footView.setVisibility(View.VISIBLE);
        }
        ComicApi.getFollowing(lastItemId, followedUserIdsStr,
                new MHRCallbackListener<GetFollowingBean>() {
                    @Override
                    public void onSuccess(GetFollowingBean getFollowingBean) {
                        hideCircularProgress();
                        if (getFollowingBean != null) {
                            if (getFollowingBean.getResult().size() <= 0) {
                                if (footView != null) {
                                    footView.showNoMore();
                                    footView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                GetFollowingEntity getFollowingEntity = new GetFollowingEntity(getFollowingBean);
                                if (!StringUtils.isEmptyList(getFollowingEntity.getFollowingEntities())) {
                                    if (StringUtils.isEmpty(lastItemId)) {
                                        memberAdapter.replaceItems(getFollowingEntity.getFollowingEntities());
                                    } else {
                                        memberAdapter.appendItems(getFollowingEntity.getFollowingEntities());
                                    }
                                    if (footView != null) {
                                        footView.showError();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onCustomException(String failType, String errorMessage) {
                        ToastUtils.showAppTypedToast(StringUtils.nullToEmpty(errorMessage), ToastUtils.ToastPersonType.FAILURE);
                        if (footView != null) {
                            footView.showRetry();
                        }
                        hideCircularProgress();
                    }

					@Override
					public void onPreExecute() {
						if (StringUtils.isEmpty(lastItemId)
								&& isShowProgress) {
							showCircularProgress();
						}
					}
					@Override
					public GetFollowingBean onAsyncPreRequest() {
						GetFollowingBean getFollowingBean = null;
						if (isShowProgress) {
							// load cache
							getFollowingBean = (GetFollowingBean) MembersActivity.this
									.loadCache("membersActivity_getMyFollowing_" + UserSession.getUserId());
						}
						return getFollowingBean;
					}

					@Override
					public void onAsyncPreSuccess(GetFollowingBean object) {
						if (isShowProgress) {
							// save cache
							MembersActivity.this
									.saveCache(
											object,
											"membersActivity_getMyFollowing_"
													+ UserSession.getUserId());
						}
					}

                    @Override
                    public void onFailure(HttpException e) {
                        if (footView != null) {
                            footView.showRetry();
                        }
                        if (e != null) {
                            ToastUtils.showAppTypedToast(StringUtils.nullToEmpty(e.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);
                        }
                        hideCircularProgress();
                    }
                });
    }

    /**
     * The mode parameter here is a page mode, not the list mode field: 0 replaces the rows and any
     * other value appends. The cache key is per club rather than per user. A null or empty member
     * list switches the footer to no-more, which ends paging for that club.
     */
    private void loadClubMembers(final String clubId, final int mode, final String lastItemId,
                                 final String followedUserIdsStr, final boolean isShowProgress) {
        if (footView == null || footView.isLoadingState() || footView.isEndState()) {
            return;
        }
        footView.showLoading();
        if (StringUtils.isEmpty(lastItemId)) {// 防止多次点击第一个分类触发多次请求
            footView.setVisibility(View.GONE);
        } else {
            footView.setVisibility(View.VISIBLE);
        }

   
		ComicApi.getClubUsers(clubId, lastItemId, followedUserIdsStr,
				new MHRCallbackListener<GetFollowersBean>() {
					@Override
					public void onSuccess(GetFollowersBean object) {
						hideCircularProgress();
						if (object != null) {
							GetFollowersEntity getFollowersEntity = new GetFollowersEntity(
									object);
							if (!StringUtils.isEmptyList(getFollowersEntity
									.getMemberEntityList())) {
								if (getFollowersEntity.getMemberEntityList()
										.size() <= 0) {
									if (footView != null) {
										footView.showNoMore();
										footView.setVisibility(View.VISIBLE);
									}
								} else {
									if (mode == 0) {
										memberAdapter
												.replaceItems(getFollowersEntity
														.getMemberEntityList());
									} else {
										memberAdapter
												.appendItems(getFollowersEntity
														.getMemberEntityList());
									}
									if (footView != null) {
										footView.showError();
									}
								}
							} else {
								if (footView != null) {
									footView.showNoMore();
									footView.setVisibility(View.VISIBLE);
								}
							}
						}
					}

					@Override
					public void onCustomException(String failType,
							String errorMessage) {
						ToastUtils.showAppTypedToast(StringUtils.nullToEmpty(errorMessage),
								ToastUtils.ToastPersonType.FAILURE);
						if (footView != null) {
							footView.showRetry();
						}
						hideCircularProgress();
					}

					@Override
					public void onPreExecute() {
						if (StringUtils.isEmpty(lastItemId)
								&& isShowProgress) {
							showCircularProgress();
						}
					}

					@Override
					public GetFollowersBean onAsyncPreRequest() {
						GetFollowersBean getFollowersBean = null;
						if (isShowProgress) {
							// load cache
							getFollowersBean = (GetFollowersBean) MembersActivity.this
									.loadCache("membersActivity_getUsersByClub_" + clubId);
						}
						return getFollowersBean;
					}

					@Override
					public void onAsyncPreSuccess(GetFollowersBean object) {
						if (isShowProgress) {
							// save cache
							MembersActivity.this
									.saveCache(
											object,
											"membersActivity_getUsersByClub_"
													+ clubId);
						}
					}

					@Override
					public void onFailure(HttpException e) {
						if (footView != null) {
							footView.showRetry();
						}
						if (e != null) {
							ToastUtils.showAppTypedToast(
									StringUtils.nullToEmpty(e.getErrorMessage()),
									ToastUtils.ToastPersonType.FAILURE);
						}
						hideCircularProgress();
					}
				});
    }

    /**
     * Follows the row's user. Only a non-null success response changes the row's follow flag and
     * redraws the list. Errors only show a toast and leave the row as it was.
     */
    private void followMember(final MemberEntity memberEntity, int position) {
        if (memberEntity == null) {
            return;
        }
        ComicApi.followUser(memberEntity.getIntId(), new MHRCallbackListener<HashMap<String, String>>() {
            @Override
            public void onSuccess(HashMap<String, String> response) {
                if (response == null) {
                    return;
                }
                ToastUtils.showAppTypedToast(StringUtils.nullToEmpty(response.get("message")), ToastUtils.ToastPersonType.SUCCEED);
                memberEntity.setFollowedByVistor(true);
                memberAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCustomException(String failType, String errorMessage) {
                ToastUtils.showAppTypedToast(StringUtils.nullToEmpty(errorMessage), ToastUtils.ToastPersonType.FAILURE);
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
     * Mirrors followMember but clears the follow flag. A null response or any error leaves the row
     * unchanged.
     */
    private void unfollowMember(final MemberEntity memberEntity, int position) {
        if (memberEntity == null) {
            return;
        }
        ComicApi.unfollow(memberEntity.getIntId(), new MHRCallbackListener<HashMap<String, String>>() {
            @Override
            public void onSuccess(HashMap<String, String> response) {
                if (response == null) {
                    return;
                }
                ToastUtils.showAppTypedToast(StringUtils.nullToEmpty(response.get("message")), ToastUtils.ToastPersonType.SUCCEED);
                memberEntity.setFollowedByVistor(false);
                memberAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCustomException(String failType, String errorMessage) {
                ToastUtils.showAppTypedToast(StringUtils.nullToEmpty(errorMessage), ToastUtils.ToastPersonType.FAILURE);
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
     * Each call inflates a fresh full-screen, focusable popup below the title bar and replaces the
     * menu fields. The top item switches to mode 1 and the bottom item to mode 2, through the
     * shared click dispatcher.
     */
    public void showTitleMenu() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.view_title_change, null);
        if (contentView != null) {
            titlePopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            // A transparent oval background is set so that touches outside the popup can dismiss
            // it on Android versions that need a background for that.
            titlePopup.setBackgroundDrawable(createPopupBackground());
            titlePopup.setOutsideTouchable(true);
            titlePopup.showAsDropDown(titleBar);

            topMenuItem = (TextView) contentView.findViewById(R.id.tv_item_top);
            topMenuItem.setText(getResources().getString(R.string.str_self_fans));
            topMenuItem.setOnClickListener(createClickListener());

            bottomMenuItem = (TextView) contentView.findViewById(R.id.tv_item_bottom);
            bottomMenuItem.setText(getResources().getString(R.string.str_c_publish_attention));
            bottomMenuItem.setOnClickListener(createClickListener());
        }
    }

    private Drawable createPopupBackground() {
        ShapeDrawable bgdrawable = new ShapeDrawable(new OvalShape());
        bgdrawable.getPaint().setColor(getResources().getColor(android.R.color.transparent));
        return bgdrawable;
    }

    /**
     * A single dispatcher keyed on view id. Each call returns a new instance with identical
     * behaviour, so every view that uses it routes through the same branches.
     */
    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.iv_left) {
                    // Mode 1 may still hold new-follower flags, so they are cleared before
                    // leaving, the same as on a hardware back press.
                    if (mode == 1) {// fans model
                        cleanNewFansIfNeeded();
                    }
                    finish();
                    EventTracker.trackBackClick(MembersActivity.this);
                } else if (id == R.id.tv_operator) {

                } else if (id == R.id.tv_title) {
                    // In modes 3 and 4 the title holds exactly one of these strings, so no menu
                    // opens. The click is tracked either way.
                    if (!titleText.getText().toString().equals(getResources().getString(R.string.str_member_list))
                            && !titleText.getText().toString().equals(getResources().getString(R.string.str_at_people))) {
                        showTitleMenu();

                    }
                    EventTracker.trackTitleClick(MembersActivity.this);
                } else if (id == R.id.tv_item_top) {// fans model is top, following model in bottom
                    // Switching mode reloads from scratch through selectMode, then sets the title
                    // from the menu item and closes the popup.
                    mode = 1;
                    selectMode(mode);
                    titleText.setText(topMenuItem.getText());
                    titlePopup.dismiss();
                    EventTracker.trackFansTabClick(MembersActivity.this);
                } else if (id == R.id.tv_item_bottom) {// fans model is top, following model in bottom
                    mode = 2;
                    selectMode(mode);
                    titleText.setText(bottomMenuItem.getText());
                    titlePopup.dismiss();
                    EventTracker.trackFollowingTabClick(MembersActivity.this);
                } else if (id == R.id.et_operator_name) {
                    // The search screen receives the current mode, plus clubId in mode 3. Its pick
                    // comes back through onActivityResult.
                    Intent intent = new Intent(MembersActivity.this, SearchActivity.class);
                    if (mode == 3) {// Member list
                        intent.putExtra("clubId", clubId);
                    }
                    intent.putExtra("fansAttentionMember", mode);
                    startActivityForResult(intent, 0);
                    EventTracker.trackSearchClick(MembersActivity.this);
                } else if (id == R.id.btn_again_request) {// retry
                    // Retry reloads the current mode from the first page, discarding the rows
                    // already shown.
                    selectMode(mode);
                }
            }
        };
    }

    /**
     * Routes the adapter's follow and unfollow buttons to the network calls. A null entity is
     * ignored, and the same click event is tracked for both actions.
     */
    private class FollowActionListener implements MemberAdapter.FollowListener {

        @Override
        public void onFollow(MemberEntity memberEntity, int position) {
            if (memberEntity == null) {
                return;
            }
            followMember(memberEntity, position);
            EventTracker.trackFollowClick(MembersActivity.this);
        }

        @Override
        public void onUnfollow(MemberEntity memberEntity, int position) {
            if (memberEntity == null) {
                return;
            }
            unfollowMember(memberEntity, position);
            EventTracker.trackFollowClick(MembersActivity.this);
        }

    }

    /**
     * Collects the quoted ids of trailing rows that share the last row's time, using follow time
     * or join time when follow time is empty, and stops at the first row whose time differs. The
     * result is sent with the cursor time. For example, rows a, b, c with times T1, T2, T2 give
     * ["c", "b"]. The loop stops before index 0, so a one-row list is covered by the separate
     * check. An empty adapter returns [].
     */
    private String buildMemberIdList(MemberAdapter memberAdapter) {
        List<String> list = new ArrayList<String>();
        int start = 0;
        int end = 0;
        String seviceTime = "";
        String userTime = "";
        if (memberAdapter.getItems().size() == 1) {
            list.add("\"" + memberAdapter.getItem(0).getId() + "\"");
        }
        start = memberAdapter.getItems().size() - 1;
        end = 0;

        for (int i = start; i > end; i--) {
            if (StringUtils.isEmpty(seviceTime)) {
                seviceTime = memberAdapter.getItem(i).getFollowTime();
                if (StringUtils.isEmpty(seviceTime)) {
                    seviceTime = memberAdapter.getItem(i).getJoinTime();
                }
                list.add("\"" + memberAdapter.getItem(i).getId() + "\"");
            } else {
                userTime = memberAdapter.getItem(i).getFollowTime();
                if (StringUtils.isEmpty(userTime)) {
                    userTime = memberAdapter.getItem(i).getJoinTime();
                }
                // A zero from compareDateTime is treated as equal times. Any other result ends the
                // scan.
                if (DateUtils.compareDateTime(seviceTime, userTime) == 0) {
                    list.add("\"" + memberAdapter.getItem(i).getId() + "\"");
                } else {
                    break;
                }
            }
        }

        return list.toString();
    }

    /**
     * A first back press (repeat count 0) clears new-follower flags in mode 1, closes the screen
     * and consumes the event. Unlike the toolbar back button, it records no tracking event.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // 在这个模式情况下，返回退出清空新粉丝列表框
            if (mode == 1) {
                cleanNewFansIfNeeded();
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Asks the server to clear new-follower flags without waiting for the result. The screen is
     * usually finishing when this runs, and failures are ignored.
     */
    private void cleanNewFans() {

        ComicApi.clearNewFollowerFlags(new MHRCallbackListener<String>() {
            @Override
            public void onSuccess(String s) {
                if (s != null) {
                    LogUtils.debug("-----cleanNewFans-----");
                }
            }
            @Override
            public void onCustomException(String failType, String errorMessage) {
            }

            @Override
            public void onFailure(HttpException e) {
            }
        });
    }

    /**
     * Any request code is accepted. When data is null, the forwarded intent carries no name or id.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // a member was picked on the search page
        if (resultCode == SearchActivity.RESULT_CODE_SELECTED) {
            Intent intent = new Intent();
            if (data != null) {
                intent.putExtra("memberName",
                        StringUtils.nullToEmpty(data.getStringExtra("memberName")));
                intent.putExtra("memberId", data.getIntExtra("memberId", 0));
            }
            // RESULT_CODE_SELECTED from the search page is passed on as RESULT_MEMBER_SELECTED,
            // the same code a direct pick in mode 4 uses.
            setResult(RESULT_MEMBER_SELECTED, intent);
            finish();
        }
    }
}
