/*
 * Binds each FacialBean into a grid cell that shows either a drawable resource or a text label,
 * using the layout from getLayoutId.
 */
package com.soltetia.cartoon.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltetia.cartoon.bean.FacialBean;
import com.manga.mangaxan.R;

public class FacialAdapter extends SimpleItemAdapter<FacialBean> {

	@Override
	protected void convertItem(CommonViewHolder holder, FacialBean info, int position) {
		ImageView mIvFacial = holder.getView(R.id.iv_facial);
		TextView mTvCode = holder.getView(R.id.tv_yan_text);
		// Each branch sets both views' visibility because a recycled cell can move between image
		// and text items; getId is used as a drawable resource id.
		if (info.isPic()) {// 如果是图片
			mIvFacial.setVisibility(View.VISIBLE);
			mTvCode.setVisibility(View.GONE);
			mIvFacial.setImageResource(info.getId());
		} else {
			mIvFacial.setVisibility(View.GONE);
			mTvCode.setText(info.getName());
			mTvCode.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.gv_item_facial;
	}

}
