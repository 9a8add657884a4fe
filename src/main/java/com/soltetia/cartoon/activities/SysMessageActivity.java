/*
 * Shows the user's system messages in a list with pull-to-refresh, paging at the bottom, and an
 * edit mode for selecting and deleting messages. When the launching intent asks for it, initViews
 * first clears all messages on the server, and the clear callback then reloads the list; otherwise
 * it loads the first page directly. The title bar's right button carries the edit state in its
 * text: it reads edit, cancel or delete, and that text decides what a tap does. Loaded results are
 * handled by SysMessageLoadCallback, which reads the package-visible fields listView, footView and
 * adapter directly and calls stopRefreshing.
 */
package com.soltetia.cartoon.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import analytics.EventTracker;
import com.soltetia.cartoon.adapter.BaseListAdapter;
import com.soltetia.cartoon.adapter.SysMessageAdapter;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.common.utils.DateUtils;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.common.view.FootView;
import com.soltetia.cartoon.entity.SysMessageEntitiy;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SysMessageActivity extends BaseActivity {
	/**
	 * A message whose JSON body has this value in "type" opens a reply web page when tapped
	 * outside selection mode.
	 */
	public final static String FEEDBACK_REPLY_TYPE = "FeedbackReply";
	/**
	 * Package-visible because SysMessageLoadCallback checks it before stopping the refresh
	 * indicator.
	 */
	ListView listView;
	private SwipeRefreshLayout refreshLayout;

	private ImageView backView;
	private TextView rightActionView;
	private TextView titleView;

	/**
	 * 全选按钮
	 */
	private TextView selectAllView;
	/**
	 * 全选层
	 */
	private RelativeLayout selectAllLayout;

	/**
	 * Created lazily by getAdapter; SysMessageLoadCallback reads the field directly and skips list
	 * updates while it is still null.
	 */
	SysMessageAdapter adapter;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_sys_message;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	protected void initViews() {
		listView = (ListView) findViewById(R.id.lv_sys_message);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_sys_message);
		refreshLayout.setColorSchemeResources(R.color.color_8);

		backView = (ImageView) findViewById(R.id.iv_left);
		rightActionView = (TextView)findViewById(R.id.tv_right);
		titleView = (TextView)findViewById(R.id.tv_title);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(getString(R.string.str_sys_message_title));
		backView.setImageResource(R.mipmap.icon_black_back);
		rightActionView.setVisibility(View.VISIBLE);
		rightActionView.setText(getString(R.string.str_edit));
		selectAllView = (TextView)findViewById(R.id.tv_select_all);
		selectAllLayout = (RelativeLayout)findViewById(R.id.ll_select_all);
		// initListeners dereferences footView without a null check, so it relies on this
		// assignment having run.
		footView = new FootView(this);
		listView.addFooterView(footView);
        listView.setAdapter(getAdapter());

		Intent intent = getIntent();
		// A true sysMsgClear flag deletes everything on the server first, and clearMessages
		// reloads the list only after that succeeds.
		if (intent.getBooleanExtra("sysMsgClear", false)) {// 删除所有系统信息
			clearMessages();
		} else {
			// Empty time and ids request the first page; true shows the progress spinner and lets
			// the callback read and write the cache.
			loadMessages("", "", true);
		}

	}

	@Override
	protected void initListeners() {
		backView.setOnClickListener(createClickListener());
		rightActionView.setOnClickListener(createClickListener());
		selectAllLayout.setOnClickListener(createClickListener());
		selectAllView.setOnClickListener(createClickListener());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps on the footer row arrive with a position at or past the adapter count and
				// are ignored.
				if (position >= getAdapter().getCount())
					return;

				SysMessageEntitiy entitiy = getAdapter().getItem(position);
				if (!getAdapter().isSelectionMode()) {
					try {
						// Only a body that parses as JSON with the feedback reply type navigates;
						// other types do nothing, and unparsable bodies only print the stack
						// trace.
						JSONObject json = new JSONObject(entitiy.getSysMsg());
						if (json.optString("type").equals(FEEDBACK_REPLY_TYPE)) {
							//客服消息
							Intent intent = new Intent(SysMessageActivity.this, MHRWebActivity.class);
							intent.putExtra("webType", MHRWebActivity.WEB_TYPE_REPLY);
							intent.putExtra("webAdUrl", json.optString("url"));
							startActivity(intent);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					if (entitiy == null)
						return;
					// The row's own tv_select_all view mirrors the toggled flag, so the row
					// updates without refreshing the adapter.
					boolean isSelect = !entitiy.isSelect();
					entitiy.setIsSelect(isSelect);
					view.findViewById(R.id.tv_select_all).setSelected(entitiy.isSelect());
					// The right button shows delete while at least one message is selected and
					// falls back to cancel when none are, and unselecting any row clears
					// select-all.
					if (entitiy.isSelect()) {
						rightActionView.setText(getString(R.string.str_delete));
					} else {
						if (hasSelectedMessages()) {
							rightActionView.setText(getString(R.string.str_delete));
						} else {
							rightActionView.setText(getString(R.string.str_cancel));
						}
						selectAllView.setSelected(false);
					}

					// This recomputes select-all. Once an unselected item is seen, isPickupAll
					// stays false and the flag is cleared. For example, with [selected,
					// unselected] the first pass sets it true and the second clears it, so it ends
					// false.
					boolean isPickupAll = true;
					for (SysMessageEntitiy entay : getAdapter().getItems()) {
						if (entay == null) {
							continue;
						}
						if (!entay.isSelect()) {
							if (selectAllView.isSelected()) {
								selectAllView.setSelected(false);
							}
							isPickupAll = false;
						}

						if (isPickupAll) {
							selectAllView.setSelected(true);
						}
					}
				}
			}
		});

		// The page argument is ignored; paging uses the list contents instead, and nothing loads
		// while the list is empty.
		getAdapter().setBottomListener(new BaseListAdapter.OnBottomReachedListener() {
			@Override
			public void onReached(int page) {
				if (getAdapter().getCount() > 0) {
					loadEarlierMessages();
				}
			}
		});

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pulling to refresh reloads the first page without the spinner, so the callback
				// neither reads nor writes the cache.
				loadMessages("", "", false);
			}
		});

		footView.setFootClickCallback(new FootView.OnFootClickListener() {
            @Override
            public void onRetryClick() {
				// Retry reloads the first page when the list is empty and the next older page
				// otherwise.
				if (adapter == null) {
					return;
				}
				LogUtils.debug("systemMessage===========>>" + adapter.getItems().size());
                if (adapter.getItems().size() <= 0) {
                    loadMessages("", "", false);
                } else {
					loadEarlierMessages();
                }
            }
        });

	}

	/**
	 * Each call returns a new listener that dispatches on the clicked view's id.
	 */
	private View.OnClickListener createClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.iv_left: {
						finish();
						EventTracker.onSysMessageBackClick(SysMessageActivity.this);
						break;
					}
					case R.id.tv_right: {
						TextView tv = (TextView)v;
						// The button's displayed text is compared with the localized strings to
						// decide which mode the screen is in.
						if (tv.getText().equals(getString(R.string.str_edit))) {
							selectAllLayout.setVisibility(View.VISIBLE);
							rightActionView.setText(getString(R.string.str_cancel));
							getAdapter().setSelectionMode(true);
							getAdapter().notifyDataSetChanged();

							// Entering edit mode clears any selection left from an earlier
							// session.
							setAllSelected(false);
							if (listView != null) {
								stopRefreshing();
							}
							EventTracker.onSysMessageEditClick(SysMessageActivity.this);
						} else if (tv.getText().equals(getString(R.string.str_cancel))) {
							selectAllLayout.setVisibility(View.GONE);
							rightActionView.setText(getString(R.string.str_edit));
							getAdapter().setSelectionMode(false);
							getAdapter().notifyDataSetChanged();
							if (listView != null) {
								stopRefreshing();
							}
							EventTracker.onSysMessageCancelClick(SysMessageActivity.this);
						} else if (tv.getText().equals(getString(R.string.str_delete))) {
							// Selected rows stay on screen until the server confirms the delete in
							// deleteMessages.
							ArrayList<String> ids = new ArrayList<>();
							for (SysMessageEntitiy entitiy : getAdapter().getItems()) {
								if (entitiy.isSelect()) {
									ids.add(entitiy.getId());
								}
							}
							deleteMessages(ids);
							if (listView != null) {
								stopRefreshing();
							}
							EventTracker.onSysMessageDeleteClick(SysMessageActivity.this);
						}
						break;
					}
					// The select-all layer and its button behave the same: they flip every row,
					// and the right button switches between delete and cancel to match.
					case R.id.ll_select_all:
					case R.id.tv_select_all: {
						selectAllView.setSelected(!selectAllView.isSelected());
						setAllSelected(selectAllView.isSelected());
						if (selectAllView.isSelected()) {
							rightActionView.setText(getString(R.string.str_delete));
						} else {
							rightActionView.setText(getString(R.string.str_cancel));
						}
						EventTracker.onSysMessageSelectAllClick(SysMessageActivity.this);
						break;
					}
				}
			}
		};
	}

	private SysMessageAdapter getAdapter() {
		if (adapter == null) {
			adapter = new SysMessageAdapter();
		}
		return adapter;
	}

	/**
	 * 分页加载更多
	 */
	private void loadEarlierMessages() {
		// This walks back from the last shown item and collects the quoted ids of the trailing
		// items that share its create time, stopping at the first item with a different time. For
		// example, with times [T1, T2, T2] the result is the ids of the last two. A null item
		// aborts without loading.
		ArrayList<String> selectedIds = new ArrayList<>();
		String latestTime = "";
		for (int index = getAdapter().getCount() - 1; index >= 0; index--) {
			SysMessageEntitiy messageEntitiy = getAdapter().getItem(index);
			if (messageEntitiy == null) {
				return;
			}

			if (StringUtils.isEmpty(latestTime)) {
				latestTime = messageEntitiy.getCreateTime();
				selectedIds.add("\"" + messageEntitiy.getId() + "\"");
			} else {
				if (DateUtils.compareDateTime(latestTime, messageEntitiy.getCreateTime()) == 0) {
					selectedIds.add("\"" + messageEntitiy.getId() + "\"");
				} else {
					break;
				}
			}
		}

		// No time found means no request. Otherwise the id list is non-empty, so the callback
		// appends rather than replaces.
		if (StringUtils.isEmpty(latestTime)) {
			return;
		}
		// ArrayList.toString joins the quoted ids as a bracketed, comma-separated string, such as
		// ["a", "b"].
		loadMessages(latestTime, selectedIds.toString(), false);
	}

	/**
	 * After getAdapter the adapter field is non-null, so the notify call below can use it
	 * directly.
	 */
	private void setAllSelected(boolean select) {
		for (SysMessageEntitiy entay : getAdapter().getItems()) {
			entay.setIsSelect(select);
		}
		adapter.notifyDataSetChanged();
	}

	private boolean hasSelectedMessages() {
		for (SysMessageEntitiy messageEntitiy : getAdapter().getItems()) {
			if (messageEntitiy.isSelect()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * An empty selection sends no request and leaves edit mode unchanged.
	 */
	private void deleteMessages(final ArrayList<String> ids) {
		if (StringUtils.isEmptyList(ids)) {
			return;
		}

		ComicApi.deleteSystemMessages(ids, new MHRCallbackListener<String>() {

			@Override
			public void onFailure(HttpException cause) {

			}

			@Override
			public void onSuccess(String result) {
				// An empty response removes nothing and keeps selection mode on.
				if (StringUtils.isEmpty(result)) {
					return;
				}

                // The inner loop breaks right after remove, because continuing the for-each over
                // the list just modified would throw ConcurrentModificationException.
                for (String id : ids) {
                    for (SysMessageEntitiy entitiy : getAdapter().getItems()) {
                        if (entitiy.getId().equals(id)) {
                            getAdapter().getItems().remove(entitiy);
                            break;
                        }
                    }
                }

				// A successful delete leaves edit mode and hides the select-all layer.
				selectAllLayout.setVisibility(View.GONE);
				rightActionView.setText(getString(R.string.str_edit));
				getAdapter().setSelectionMode(false);
				getAdapter().notifyDataSetChanged();
			}

			@Override
			public void onCustomException(String resultCode, String resultDesc) {
				// A server error shows its description in a failure toast, or an empty string if
				// the description is null.
				ToastUtils.showAppTypedToast(StringUtils.emptyIfNull(resultDesc), ToastUtils.ToastPersonType.FAILURE);
			}
		});
	}

	/**
	 * 清空所有数据
	 */
	private void clearMessages() {
		// Only success triggers the reload. Failures and server errors leave the list empty, with
		// no message shown.
		ComicApi.clearSystemMessages(new MHRCallbackListener<String>() {

			@Override
			public void onFailure(HttpException cause) {

			}

			@Override
			public void onSuccess(String result) {
				loadMessages("", "", true);
			}

			@Override
			public void onCustomException(String resultCode, String resultDesc) {

			}

			@Override
			public void onAsyncPreOriginal(String originalEntity) {

			}
		});
	}

	/**
	 * Package-visible so SysMessageLoadCallback can switch the footer between error, no-more and
	 * normal states.
	 */
	FootView footView;
	/**
	 * The ids string does two jobs: it is the paging marker for the server, and the callback uses
	 * it to choose between replacing and appending items.
	 */
	private void loadMessages(String latestTime, String ids, boolean isShowProgress) {
		ComicApi.getSystemMessagesV2(latestTime, ids, new SysMessageLoadCallback(this, ids, isShowProgress));
	}

	/**
	 * Posting to the UI thread lets network callbacks call this from any thread.
	 */
	final void stopRefreshing() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshLayout.setRefreshing(false);
			}
		});
	}

}
