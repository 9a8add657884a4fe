/*
 * Shows each member search result as a single row holding the user name, passed through
 * StringUtils.safeString before display.
 */
package com.soltetia.cartoon.adapter;

import android.widget.TextView;

import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.entity.MemberEntity;
import com.manga.mangaxan.R;

public class MemberSearchAdapter extends SimpleItemAdapter<MemberEntity> {

    @Override
    protected void convertItem(final CommonViewHolder holder, final MemberEntity item, final int position) {
        TextView tvUserName = (TextView) holder.findView(R.id.tv_content);
        tvUserName.setText(StringUtils.safeString(item.getUserName()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lv_member_search_item;
    }


}
