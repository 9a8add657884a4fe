/*
 * Turns a flat list of GameCenterErectionItemEntity rows into two kinds of list views, choosing
 * per position by the item's type string. BaseListAdapter holds the items; setItems and addItems
 * only forward to its replace and append calls. getItemView reuses convertView per view type: a
 * plain TextView for titles, and for circles a view whose CircleHolder tag caches the child
 * lookups, so each bind only sets text, image and divider visibility.
 */
package com.soltetia.cartoon.adapter.game;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.adapter.BaseListAdapter;
import com.soltetia.cartoon.entity.GameCenterErectionItemEntity;
import com.manga.mangaxan.R;

import java.util.List;

/**
 * Game circle list: section title rows (type "0", showing the item name) and circle rows with
 * the game's icon, name, introduction and member count (in the circle row layout). A circle row shows its divider when its
 * line control is 1, i.e. inside a section; the last row of a section has none.
 */
public class CircleListAdapter extends BaseListAdapter<GameCenterErectionItemEntity> {

    /**
     * View type ids must lie in 0 to getViewTypeCount() - 1, which is why there are exactly these
     * two with a count of 2.
     */
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_CIRCLE = 1;

    private final LayoutInflater inflater;

    public CircleListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces all rows.
     */
    public void setItems(List<GameCenterErectionItemEntity> items) {
        replaceItems(items);
    }

    /**
     * Appends rows after the current ones.
     */
    public void addItems(List<GameCenterErectionItemEntity> items) {
        appendItems(items);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        GameCenterErectionItemEntity item = getItem(position);
        // A null item, or any type other than "0" (null included), is treated as a circle row, so
        // unknown types still render with the circle layout.
        return item != null && "0".equals(item.getType()) ? TYPE_TITLE : TYPE_CIRCLE;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        GameCenterErectionItemEntity item = getItem(position);
        if (getItemViewType(position) == TYPE_TITLE) {
            // The instanceof check guards the cast; anything other than a TextView is replaced by
            // a freshly inflated title layout.
            TextView titleView = convertView instanceof TextView ? (TextView) convertView
                    : (TextView) inflater.inflate(R.layout.view_game_center_text, parent, false);
            titleView.setText(item == null || item.getItemName() == null ? "" : item.getItemName());
            return titleView;
        }

        View view = convertView != null ? convertView : inflater.inflate(R.layout.lv_item_circles, parent, false);
        // The holder is created once per inflated view and stored as its tag, so recycled rows
        // skip the findViewById calls.
        CircleHolder holder = (CircleHolder) view.getTag();
        if (holder == null) {
            holder = new CircleHolder(view);
            view.setTag(holder);
        }
        // With no item, a recycled view keeps whatever it showed last.
        if (item == null) {
            return view;
        }
        String icon = item.getGameHeadIcon();
        // A null icon becomes an empty string, so Uri.parse never receives null.
        holder.cover.setImageURI(Uri.parse(icon == null ? "" : icon));
        holder.title.setText(item.getGameName() == null ? "" : item.getGameName());
        holder.content.setText(item.getGameIntroduction() == null ? "" : item.getGameIntroduction());
        // The count comes first, then the localized suffix, with no space added: 120 gives "120"
        // directly followed by that string.
        holder.members.setText(item.getGamePeopleNum() + view.getResources().getString(R.string.str_g_added_people));
        // Any line control other than 1, including 0, hides the divider with GONE, so it takes no
        // space.
        holder.line.setVisibility(item.getLineControl() == 1 ? View.VISIBLE : View.GONE);
        return view;
    }

    /**
     * Caches the child views of one circle row; its constructor also hides two children for as
     * long as the view lives, so recycled rows never show them.
     */
    private static class CircleHolder {
        private final SimpleDraweeView cover;
        private final TextView title;
        private final TextView content;
        private final TextView members;
        private final View line;

        private CircleHolder(View view) {
            cover = (SimpleDraweeView) view.findViewById(R.id.iv_left_head);
            title = (TextView) view.findViewById(R.id.tv_circle_title);
            content = (TextView) view.findViewById(R.id.tv_circle_content);
            members = (TextView) view.findViewById(R.id.iv_members_number);
            line = view.findViewById(R.id.v_line);
            // The post count and vitality of the circle layout have no data for game circles.
            view.findViewById(R.id.iv_msg_number).setVisibility(View.GONE);
            view.findViewById(R.id.tv_reactive_value).setVisibility(View.GONE);
        }
    }
}
