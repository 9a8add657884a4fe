/*
 * Fills the introduction tab of a manga detail screen: a list whose header shows author, synopsis,
 * popularity, grade and update time, whose rows are character and author profiles, plus a
 * horizontal recommendation strip, an ad view and an optional web game view. isReady reads the
 * IntroDescriptor given to setDescriptor and binds every part, using the child views that initView
 * looks up, so initView must have run first. Taps on the author, synopsis and grade row share one
 * dispatching listener, which opens the search screen, expands or collapses the synopsis, or opens
 * a grade dialog whose choice requestGrade sends to the server.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import analytics.EventTracker;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.activities.DetailActivity;
import com.soltetia.cartoon.activities.LoginActivity;
import com.soltetia.cartoon.activities.SearchActivity;
import com.soltetia.cartoon.adapter.BaseListAdapter;
import com.soltetia.cartoon.adapter.RecommendAdapter2;
import com.soltetia.cartoon.base.BaseCustomRlView;
import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.MDGradeBean;
import com.soltetia.cartoon.bean.MangaRoleBean;
import com.soltetia.cartoon.common.dialog.GradeDialog;
import com.soltetia.cartoon.common.utils.DateUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.common.view.adview.MangaDetailAdView;
import com.soltetia.cartoon.entity.MangaRecommendEntity;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.save.UserSession;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import java.util.ArrayList;

public class DIntroView extends BaseCustomRlView {

	private TextView authorText;
	private TextView introText;

	private TextView hotText;
	private TextView gradeText;
	private TextView timeText;

	private TextView hotInfoText;
	private TextView gradeInfoText;
	private TextView timeInfoText;

	/**
	 * Created on the first grade tap by a signed-in user and reused for later taps.
	 */
	private GradeDialog gradeDialog;

	private HorizontalListView recommendList;
	private TextView recommendTitle;

	/**
	 * Stays null until setDescriptor is called; in that state getDescriptor hands out a fresh
	 * empty instance on every call, so nothing written through it is kept.
	 */
	private IntroDescriptor descriptor;

	/**
	 * Created the first time recommendations are present, so later isReady calls only swap its
	 * items.
	 */
	private RecommendAdapter2 recommendAdapter;
	private MyListView listView;

	private MangaDetailAdView adView;

	private RoleAdapter roleAdapter;

	private GameWebView webView;

	private View spaceView;

	private RelativeLayout gradeLayout;

	private RelativeLayout layout1;

	public DIntroView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DIntroView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DIntroView(Context context) {
		super(context);
	}

	/**
	 * @param authorStr
	 * @Description: 绑定作者
	 */
	private void bindAuthor(String authorStr) {
		// nullToEmpty turns a null author into empty text, which takes the single-author branch.
		SpannableStringBuilder sb = new SpannableStringBuilder(StringUtils.nullToEmpty(authorStr));
		// A name with neither an ASCII nor a full-width comma counts as one author, and the whole
		// text becomes one tap target handled by the shared listener.
		if (sb.toString().indexOf(",") == -1 && sb.toString().indexOf("，") == -1) {
			authorText.setText(sb.toString());
			authorText.setOnClickListener(createClickListener());
			// 给标签加上下划线
			authorText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		} else {
			// For several authors the view-level listener is removed, so a tap only reaches the
			// per-name link spans built below.
			authorText.setOnClickListener(null);

			if (sb.toString().indexOf("，") >= 0) {
				// Full-width commas are turned into ASCII ones so one split handles both
				// separators.
				sb = new SpannableStringBuilder(sb.toString().replaceAll("，", ","));
			}
			String[] members = sb.toString().split(",");
			StringBuilder builder = new StringBuilder();
			// Every name except the last gets a "/" inside its link, e.g. "A，B" becomes links "A/"
			// and "B", shown as "A/B", and each href holds the bare name.
			for (int i = 0; i < members.length; i++) {
				String member = members[i];
				if (i == members.length - 1) {
					builder.append("<a style=\"text-decoration:none;\"" + " href='" + member + "'>" + member + "</a>");
				} else {
					builder.append("<a style=\"text-decoration:none;\"" + " href='" + member + "'>" + member + "/</a>");
				}
			}
			authorText.setText(Html.fromHtml(builder.toString()));
			// The movement method is set before the text is read back, because the Spannable cast
			// below needs the TextView to hold spannable text, and it also makes the spans respond
			// to taps.
			authorText.setMovementMethod(LinkMovementMethod.getInstance());
			CharSequence text = authorText.getText();
			Spannable spannable = (Spannable) authorText.getText();
			URLSpan[] spans = spannable.getSpans(0, text.length(), URLSpan.class);
			SpannableStringBuilder ssb = new SpannableStringBuilder(text);
			// All spans, including the URLSpans from fromHtml, are dropped; each link range then
			// gets a UrlSpan that opens search for that name instead of opening a URL.
			ssb.clearSpans();
			for (URLSpan span : spans) {
				ssb.setSpan(new UrlSpan(span.getURL()), spannable.getSpanStart(span), spannable.getSpanEnd(span),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			authorText.setText(ssb);
		}
	}

	@Override
	protected void initView(final Context context) {
		listView = (MyListView) findViewById(R.id.listview);

		// Header and footer are inflated without a parent; their widgets start hidden and isReady
		// shows them only when data exists.
		View headView = LayoutInflater.from(context).inflate(R.layout.d_view_intro_headview, null);
		authorText = (TextView) headView.findViewById(R.id.tv_author);
		introText = (TextView) headView.findViewById(R.id.tv_intro);
		hotText = (TextView) headView.findViewById(R.id.tv_hot);
		gradeText = (TextView) headView.findViewById(R.id.tv_grade);
		timeText = (TextView) headView.findViewById(R.id.tv_time);
		hotInfoText = (TextView) headView.findViewById(R.id.tv_hot_info);

		gradeInfoText = (TextView) headView.findViewById(R.id.tv_grade_info);
		timeInfoText = (TextView) headView.findViewById(R.id.tv_time_info);
		adView = (MangaDetailAdView) headView.findViewById(R.id.adview);
		gradeLayout = (RelativeLayout) headView.findViewById(R.id.rl_grade);
		layout1 = (RelativeLayout) headView.findViewById(R.id.rl_layout1);
		View footView = LayoutInflater.from(context).inflate(R.layout.dview_intro_footview, null);
		recommendList = (HorizontalListView) footView.findViewById(R.id.hlv_manga_arr);
		recommendTitle = (TextView) footView.findViewById(R.id.tv_recommend);
		recommendList.setVisibility(View.GONE);

		webView = (GameWebView) footView.findViewById(R.id.game_webview);
		spaceView = footView.findViewById(R.id.space_view);
		webView.setVisibility(View.GONE);
		spaceView.setVisibility(View.GONE);

		// The header is added before the adapter is set, which older ListView versions require.
		listView.addHeaderView(headView);
		roleAdapter = new RoleAdapter();
		listView.setAdapter(roleAdapter);

		recommendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter is null until isReady has received recommendations, so taps before
				// that are ignored.
				BaseListAdapter<MangaRecommendEntity> adapter = (RecommendAdapter2) recommendList.getAdapter();
				if (adapter == null) {
					return;
				}
				// 关闭详情界面
				((DetailActivity) context).finish();
				// The current detail screen is finished just above, and a new one opens for the
				// tapped manga; that cast needs the view to sit in a DetailActivity.
				int mangaId = adapter.getItem(position).getMangaId();
				Intent intent = new Intent(context, DetailActivity.class);
				intent.putExtra("mangaId", mangaId);
				context.startActivity(intent);
				//上报
				EventTracker.trackRecommendClick(context);
			}
		});

		// The grade row and the synopsis each get their own listener instance, but all instances
		// dispatch on the tapped view's id.
		introText.setOnClickListener(createClickListener());
		gradeLayout.setOnClickListener(createClickListener());
	}

	@Override
	public boolean isReady() {
		// Returns false both when the detail is missing and after a full bind.
		if (getDescriptor().getDetail() == null) {
			return false;
		}
		// A value of 1 marks a finished series, shown with the str_over text instead of the
		// latest-chapter label.
		if (getDescriptor().getDetail().getMangaIsOver() == 1) {
			timeInfoText.setText(ManhuarenApplication.getInstance().getString(R.string.str_over));
		} else {
			timeInfoText.setText("最新章節");
		}
		layout1.setVisibility(View.GONE);
		timeText.setText(DateUtils.formatRelativeDay(getDescriptor().getDetail().getMangaNewestTime()));
		listView.setmIOnTopListener(getDescriptor().getLoadMoreListener());
		// Concatenating with "" turns the numeric value into text.
		hotText.setText(getDescriptor().getDetail().getMangaFightingCapacity() + "");
		gradeText.setText(getDescriptor().getDetail().getMangaGrade() + "分");
		bindAuthor(getDescriptor().getDetail().getMangaAuthor());

		// Roles are regrouped under two title rows: for roles A(type 1), B(type 0), C(type 1) the
		// list becomes title, A, C, title, B. Roles of any other type are dropped, and both titles
		// are added even when a section is empty.
		if (roleAdapter != null && !StringUtils.isListEmpty(getDescriptor().getDetail().getMangaRoles())) {
			ArrayList<MangaRoleBean> mangaList = new ArrayList<MangaRoleBean>();
			MangaRoleBean mangaRoleBean = new MangaRoleBean();
			mangaRoleBean.setViewTitle("人物簡介");
			mangaRoleBean.setViewType(0);
			mangaList.add(mangaRoleBean);
			for (int i = 0; i < getDescriptor().getDetail().getMangaRoles().size(); i++) {
				MangaRoleBean bean = getDescriptor().getDetail().getMangaRoles().get(i);
				// The view type is written onto the descriptor's own role beans.
				if (bean.getType() == 1) {
					bean.setViewType(1);
					mangaList.add(bean);
				}
			}
			MangaRoleBean bean = new MangaRoleBean();
			bean.setViewTitle("作者簡介");
			bean.setViewType(0);
			mangaList.add(bean);

			for (int i = 0; i < getDescriptor().getDetail().getMangaRoles().size(); i++) {
				MangaRoleBean role = getDescriptor().getDetail().getMangaRoles().get(i);
				if (role.getType() == 0) {
					role.setViewType(1);
					mangaList.add(role);
				}
			}

			roleAdapter.replaceItems(mangaList);
			roleAdapter.notifyDataSetChanged();
		}

		recommendList.setIOnTouchListener(getDescriptor().getHorizontalListener());
		// With an empty synopsis the text view keeps whatever visibility and text it already had.
		if (!StringUtils.isEmpty(getDescriptor().getDetail().getMangaIntro())) {
			introText.setVisibility(View.VISIBLE);
			introText.setText(getDescriptor().getDetail().getMangaIntro());
		}

		if (!StringUtils.isListEmpty(getDescriptor().getRecommendations())) {
			recommendTitle.setVisibility(View.VISIBLE);
			recommendList.setVisibility(View.VISIBLE);
			if (recommendAdapter == null) {
				recommendAdapter = new RecommendAdapter2();
				recommendList.setAdapter(recommendAdapter);
			}
			recommendAdapter.replaceItems(getDescriptor().getRecommendations());
			recommendAdapter.notifyDataSetChanged();
		}

		// The manga id is passed to the ad view before it loads, and only when ads are enabled and the
		// manga has no reading history.
		if (adView != null && getDescriptor().isNoReadHistory()) {
			// The ad view gets the manga id before isReady is called on it.
			adView.getDescriptor().setMangaId(getDescriptor().getDetail().getMangaId());
			adView.isReady();
		}

		// Without a game URL both the game view and its spacer stay hidden.
		if (StringUtils.isEmpty(getDescriptor().getGameUrl())) {
			webView.setVisibility(View.GONE);
			spaceView.setVisibility(View.GONE);
		} else {
			webView.setVisibility(View.VISIBLE);
			spaceView.setVisibility(View.VISIBLE);
			GameWebDescriptor des = webView.getDescriptor();
			des.setOpenInNewPage(true);
			des.setUrl(StringUtils.nullToEmpty(getDescriptor().getGameUrl()));
			des.setWidth(ManhuarenApplication.getMinScreenSize());
			// Height keeps a 750:334 aspect to the width; multiplying first keeps precision, e.g.
			// 1080 gives 334*1080/750 = 480, while dividing first would give 334.
			des.setHeight(334 * ManhuarenApplication.getMinScreenSize() / 750);
			webView.setDescriptor(des);
			webView.isReady();
		}

		// Always false.
		return false;
	}

	/** 设置Listview是否滚动 */
	public void setListviewStop(boolean stop) {
		if (listView != null) {
			// Guarded because listView is only assigned in initView.
			listView.setStop(stop);
		}
	}

	/** 设置Listview是否滚动 */
	public void setScrollViewCanScrolling(boolean canScroll) {
		if (listView != null) {
			listView.setCanScroll(canScroll);
		}
	}

	/**
	 * @Description: 释放广告
	 */
	public void releaseAd() {
		if (adView != null) {
			adView.reset();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.dview_intro;
	}

	@Override
	public void setDescriptor(BaseMarker marker) {
		// Any marker other than an IntroDescriptor throws a ClassCastException here.
		this.descriptor = (IntroDescriptor) marker;
	}

	@Override
	public IntroDescriptor getDescriptor() {
		return descriptor == null ? new IntroDescriptor() : descriptor;
	}

	class RoleAdapter extends BaseListAdapter<MangaRoleBean> {

		@Override
		protected View getItemView(int position, View convertView, ViewGroup parent) {
			// Type 0 is a section title row; any other type is a role row.
			int type = getItemViewType(position);
			ItemHolder holder = null;
			TitleHolder titleholder = null;
			// Because getItemViewType separates the two kinds, a recycled view always carries the
			// holder type cast below.
			if (convertView == null) {
				if (type == 0) {
					convertView = LayoutInflater.from(parent.getContext())
							.inflate(R.layout.d_intro_listview_item_title, null);
					titleholder = new TitleHolder(convertView);
					convertView.setTag(titleholder);
				} else {
					convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.d_intro_listview_item, null);
					holder = new ItemHolder(convertView);
					convertView.setTag(holder);
				}

			} else {
				if (type == 0) {
					titleholder = (TitleHolder) convertView.getTag();
				} else {
					holder = (ItemHolder) convertView.getTag();
				}
			}
			MangaRoleBean bean = getItem(position);

			if (type == 0) {
				titleholder.titleText.setText(StringUtils.nullToEmpty(bean.getViewTitle()));
				// Only the first title row shows its top spacer.
				if (position == 0) {
					titleholder.spaceView.setVisibility(View.VISIBLE);
				} else {
					titleholder.spaceView.setVisibility(View.GONE);
				}
			} else {
				holder.headImage.setImageURI(Uri.parse(StringUtils.nullToEmpty(bean.getImageUrl())));
				holder.titleText.setText(StringUtils.nullToEmpty(bean.getTitle()));
				holder.contentText.setText(StringUtils.nullToEmpty(bean.getContent()));
			}

			return convertView;
		}

		@Override
		public int getItemViewType(int position) {
			// With no items there is no bean to ask, so 0 is returned.
			if (StringUtils.isListEmpty(this.getItems())) {
				return 0;
			} else {
				return this.getItem(position).getViewType();
			}
		}

		@Override
		public int getViewTypeCount() {
			// Every view type returned above must stay between 0 and 2.
			return 3;
		}

		private class ItemHolder {

			private SimpleDraweeView headImage;
			private TextView titleText;
			private TextView contentText;

			public ItemHolder(View view) {
				headImage = (SimpleDraweeView) view.findViewById(R.id.sdv_head);
				titleText = (TextView) view.findViewById(R.id.tv_title);
				contentText = (TextView) view.findViewById(R.id.tv_content);
			}
		}

		private class TitleHolder {
			private TextView titleText;
			private View spaceView;

			public TitleHolder(View view) {
				titleText = (TextView) view.findViewById(R.id.tv_title);
				spaceView = view.findViewById(R.id.space);
			}
		}

	}

	/**
	 * @return OnClickListener
	 * @Description: 按钮监听
	 */
	private OnClickListener createClickListener() {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.tv_author:
					if (authorText == null) {
						return;
					}
					//点击跳转搜索去搜索对应的作者列表
					Intent intent = new Intent(context, SearchActivity.class);
					// The author's full displayed text is the search term; an empty name starts
					// nothing.
					String name = authorText.getText().toString();
					if (!StringUtils.isEmpty(name)) {
						intent.putExtra("topicDetailSearchManga", name);
						context.startActivity(intent);
					}
					break;
				case R.id.tv_intro:
					// The tag holds the expanded state and starts as false, so the first tap
					// expands to full height and the next cuts back to four lines with an end
					// ellipsis.
					if (introText.getTag() == null) {
						introText.setTag(false);
					}
					if ((Boolean) introText.getTag()) {
						introText.setLines(4);
						introText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
						introText.setTag(false);
					} else {
						introText.setSingleLine(false);
						introText.setEllipsize(null);
						introText.setTag(true);
					}
					//上报
					EventTracker.trackIntroClick(context);
					break;
				case R.id.rl_grade:
					//游客用户点击提示需要登录
					if (UserSession.getUserIdValue()==-1) {
						Intent loginIntent = new Intent(context, LoginActivity.class);
						context.startActivity(loginIntent);
					} else {
						if(context instanceof DetailActivity){
							// Inside a DetailActivity, grading needs the manga to be collected or
							// already read; otherwise only a notice is shown.
							if(!((DetailActivity) context).isCollected() && !((DetailActivity) context).hasReadHistory()){
								ToastUtils.showToastMessage(ManhuarenApplication.getInstance().getString(R.string.str_md_nocollect_or_noread));
								return;
							}
						}
						if (gradeDialog == null) {
							gradeDialog = new GradeDialog(context);
							gradeDialog.setListener(new GradeSelectListener());
						}
						gradeDialog.show();
					}
					break;
				default:
					break;
				}

			}
		};
	}

	/**
	 * 链接点击
	 *
	 */
	private class UrlSpan extends ClickableSpan {

		private String url;

		public UrlSpan(String url) {
			this.url = url;
		}

		@Override
		public void onClick(View widget) {
			// url holds an author name taken from the link's href, so the tap searches for that
			// author.
			Intent intent = new Intent(context, SearchActivity.class);
			intent.putExtra("topicDetailSearchManga", StringUtils.nullToEmpty(url));
			context.startActivity(intent);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Each link is drawn underlined in color_front3.
			ds.setColor(ManhuarenApplication.getInstance().getResources().getColor(R.color.color_front3));
			ds.setUnderlineText(true);
		}
	}

	/**
	 * 网络请求打分的接口
	 */
	private void requestGrade(int grade, int mangaId) {
		// Server-side and network errors only show their message as a toast, and only when it is
		// non-empty.
		ComicApi.rateManga(grade, mangaId, new MHRCallbackListener<MDGradeBean>() {

			@Override
			public void onCustomException(String code, String message) {
				if (!StringUtils.isEmpty(message)) {
					ToastUtils.showToastMessage(message);
				}
			}

			@Override
			public void onFailure(HttpException e) {
				if (e != null && !StringUtils.isEmpty(e.getErrorMessage())) {
					ToastUtils.showToastMessage(e.getErrorMessage());
				}
			}

			@Override
			public void onSuccess(MDGradeBean result) {
				if (result == null) {
					return;
				}
				// The grade text changes only on status 1, but the server message is shown
				// whatever the status.
				if (result.getStatus() == 1) {
					gradeText.setText(result.getMangaGrade());

				}

				ToastUtils.showToastMessage(result.getMsg());

			}
		});
	}

	/**
	 * 打分dialog
	 */
	private class GradeSelectListener implements GradeDialog.OnGradeListener {

		@Override
		public void onGradeSelected(int grade) {
			// Grading is skipped when there is no detail to take a manga id from.
			if (getDescriptor().getDetail() != null) {
				requestGrade(grade, getDescriptor().getDetail().getMangaId());
			}

		}

	}

}
