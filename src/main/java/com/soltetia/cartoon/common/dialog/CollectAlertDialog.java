/*
 * Bottom dialog that lists the user's latest collected manga in a horizontal strip. Tapping a
 * manga dismisses the dialog and opens DetailActivity with its id. A trailing sentinel item with
 * id -1, added by showCollections when total exceeds 20, stands for "more": tapping it, or the
 * collect button, switches HomeActivity to tab 3. The single lazily created adapter is shared by
 * initData and showCollections.
 */
package com.soltetia.cartoon.common.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.activities.DetailActivity;
import com.soltetia.cartoon.activities.HomeActivity;
import com.soltetia.cartoon.adapter.BaseListAdapter;
import com.soltetia.cartoon.base.BaseDialog;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.GetLatestCollectionMangaBean;
import com.soltetia.cartoon.bean.GetLatestCollectionMangaBean.Manga;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.view.HorizontalListView;
import com.manga.mangaxan.R;

import java.util.ArrayList;

public class CollectAlertDialog extends BaseDialog {
	
	private TextView titleText;
	private HorizontalListView listView;
	private TextView         collectButton;
	private CollectAdapter   adapter;

	/**
	 * Lazy creation lets initData and showCollections reach the same adapter whichever runs first.
	 */
	private CollectAdapter ensureAdapter() {
		if(adapter == null)
			adapter = new CollectAdapter();
		return adapter;
	}

	// 列表
	public class CollectAdapter extends BaseListAdapter<Manga> {

		private class ViewHolder {
			private SimpleDraweeView coverImage;
			private TextView nameText;
			private TextView updateText;
			private ImageView moreIcon;

			private ViewHolder(View view) {
				coverImage = (SimpleDraweeView) view.findViewById(R.id.iv_cartoon_pic);
				nameText = (TextView) view.findViewById(R.id.tv_cartoon_name);
				updateText = (TextView) view.findViewById(R.id.tv_cartoon_update);
				moreIcon = (ImageView) view.findViewById(R.id.iv_more);
			}
		}

		@Override
		protected View getItemView(int pos, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				// The row is inflated without a parent, so layout params from the row's root are
				// not applied against the list.
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hlv_dhca_collect_alert, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Manga item = getItems().get(pos);
			viewHolder.nameText.setText(CommonUtils.nullToEmpty(item.getMangaName()));
			viewHolder.coverImage.setImageURI(Uri.parse(CommonUtils.nullToEmpty(item.getMangaCoverimageUrl())));
			viewHolder.updateText.setText(CommonUtils.nullToEmpty(item.getMangaNewestContent()));
			// Only the id -1 sentinel row shows the "more" icon. It has no name, cover or update
			// text, so those fields fall back to empty strings.
			viewHolder.moreIcon.setVisibility(item.getMangaId() == -1 ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}

	@Override
	protected void initListeners() {
		collectButton.setOnClickListener(createCollectClickListener());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CollectAdapter collectAdapter = (CollectAdapter) listView.getAdapter();
				// context comes from BaseDialog. Without an adapter or context the tap is ignored
				// and the dialog stays open.
				if(collectAdapter == null || context == null)
					return;
				dismiss();
				Manga manga = collectAdapter.getItem(position);
				// The sentinel only navigates when the dialog sits on a HomeActivity. Anywhere
				// else the tap just closes the dialog.
				if(manga.getMangaId() == -1) {
					if(context instanceof HomeActivity)
					    ((HomeActivity)context).selectTab(3);
					return;
				}
				Intent intent = new Intent(context, DetailActivity.class);
				// DetailActivity receives the id under the "mangaId" key.
				intent.putExtra("mangaId", manga.getMangaId());
				context.startActivity(intent);
			}
		});
	}

	@Override
	protected void initData() {
		titleText = (TextView) findViewById(R.id.tv_title2);
		listView = (HorizontalListView) findViewById(R.id.hlv_manga_arr);
		collectButton = (TextView) findViewById(R.id.tv_goto_collect);
		listView.setAdapter(ensureAdapter());
		setCanceledOnTouchOutside(true);
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = ManhuarenApplication.getScreenWidth(); // 宽度
		dialogWindow.setWindowAnimations(R.style.dialogBottomAnimStyle);
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setAttributes(lp);
	}

	public void showCollections(ArrayList<Manga> data, int total) {
		// When CommonUtils.isEmpty reports data empty, the title and list keep whatever they
		// showed before.
		if(CommonUtils.isEmpty(data))
			return;
		// The count is taken before the sentinel is added, so it covers real items only. For 20
		// items with total 35, the title says 20 while the list holds 21 rows.
		titleText.setText(Html.fromHtml(ManhuarenApplication.getInstance().getString(R.string.str_dialog_hca_title2, "" + data.size())));
		if(total > 20) {
			// The sentinel is appended to the caller's own list, so that list grows by one. Manga
			// is an inner class, so it needs an enclosing GetLatestCollectionMangaBean instance.
			Manga manga = new GetLatestCollectionMangaBean().new Manga();
			manga.setMangaId(-1);
			data.add(manga);
		}
		ensureAdapter().replaceItems(data);
	}

	public CollectAlertDialog(Context context) {
		super(context, R.style.dialogStyle);
	}

	private View.OnClickListener createCollectClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Outside a HomeActivity the button does nothing and the dialog stays open.
				if(context instanceof HomeActivity) {
					dismiss();
					if(context instanceof HomeActivity)
					    ((HomeActivity)context).selectTab(3);
				}
			}
		};
	}

	@Override
	protected int getLayoutRes(int layoutRes) {
		return R.layout.dialog_home_collect_alert;
	}

}
