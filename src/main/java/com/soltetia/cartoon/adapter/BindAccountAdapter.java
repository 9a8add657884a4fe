/*
 * Binds third-party account rows, each showing a logo, a name, a switch image for bound or unbound
 * state and a divider that differs on the last row; this class supplies only the layout id and the
 * per-row binding through convertItem.
 */
package com.soltetia.cartoon.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.entity.ThirdAccountEntity;
import com.manga.mangaxan.R;

public class BindAccountAdapter extends SimpleItemAdapter<ThirdAccountEntity> {
	@Override
	protected int getLayoutId() {
		return R.layout.lv_bind_account_item;
	}

	@Override
	protected void convertItem(CommonViewHolder holder, ThirdAccountEntity item, int position) {
	
		ImageView logoImageView = (ImageView) holder.findView(R.id.iv_logo);
		TextView logoName = (TextView) holder.findView(R.id.tv_logo_name);
		ImageView switchImageView = (ImageView) holder.findView(R.id.iv_switch);
		
		View lineHalfView = holder.findView(R.id.line_half);
		View lineView = holder.findView(R.id.line);
		
		// Both dividers are hidden first, and the end of the method shows exactly one of them.
		lineHalfView.setVisibility(View.GONE);
		lineView.setVisibility(View.GONE);
		
		// A logo id of 0 means the row has no logo, so the image view is hidden.
		if (item.getLogoId() == 0) {
			logoImageView.setVisibility(View.GONE);
		}else{
			logoImageView.setImageResource(item.getLogoId());
		}
		
		logoName.setText(StringUtils.nullToEmpty(item.getThirdName()));
		// An isBind value of 0 shows the closed switch, and any other value shows the open one.
		switchImageView.setImageResource(item.getIsBind() == 0 ? R.mipmap.switch_close : R.mipmap.switch_open);

		// The last row, where position + 1 equals the count (e.g. position 4 of 5), gets the
		// full-width line, and every other row gets the half line.
		if (getCount() == position + 1) {
			lineHalfView.setVisibility(View.GONE);
			lineView.setVisibility(View.VISIBLE);
		} else {
			lineHalfView.setVisibility(View.VISIBLE);
			lineView.setVisibility(View.GONE);
		}
	}
}
