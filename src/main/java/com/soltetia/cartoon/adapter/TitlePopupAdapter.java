/*
 * Fills title popup rows from string maps: the "key" entry picks a left icon and the "name" entry
 * is the label.
 */
package com.soltetia.cartoon.adapter;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.manga.mangaxan.R;

import java.util.HashMap;

@Deprecated
public class TitlePopupAdapter extends SimpleItemAdapter<HashMap<String, String>> {

    @Override
    protected void convertItem(final CommonViewHolder holder, final HashMap<String, String> item, final int position) {
        TextView text = (TextView) holder.findView(R.id.pop_text);

        Drawable drawable = null;
        // Keys "1", "2" and "3" select the moments, introduction and member-count icons.
        if (item.get("key").equals("1")) {
            drawable = holder.getContext().getResources().getDrawable(R.mipmap.icon_c_moments_normal);
        } else if (item.get("key").equals("2")) {
            drawable = holder.getContext().getResources().getDrawable(R.mipmap.icon_circle_introduced);
        } else if (item.get("key").equals("3")) {
            drawable = holder.getContext().getResources().getDrawable(R.mipmap.icon_circle_members_number);
        }

        // setCompoundDrawables draws with the bounds already on the drawable, so they are set to
        // its minimum width and height first; without bounds the icon would not be drawn.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        text.setCompoundDrawables(drawable, null, null, null);
        text.setText(item.get("name"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_title_popup_item;
    }

}
