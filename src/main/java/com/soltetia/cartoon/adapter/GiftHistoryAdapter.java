/*
 * Renders gift-coin history rows for BaseListAdapter: getItemView reuses a recycled row through
 * the view holder kept in its tag, then writes the original amount, a size- and color-styled
 * remaining-coin line, a status tag icon, the brief and a source-and-time line. The item's status
 * sets the row background and the text colors, and decides which tag image shows.
 */
package com.soltetia.cartoon.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltetia.cartoon.common.utils.DateUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.entity.GiftCoinHistoryEntity;
import com.manga.mangaxan.R;

public class GiftHistoryAdapter extends BaseListAdapter<GiftCoinHistoryEntity> {

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        GiftHistoryViewHolder holder = null;
        if (convertView == null) {
            // A new row is inflated without a parent and its holder is stored as the tag, so later
            // calls that receive this view as convertView skip the findViewById lookups.
            holder = new GiftHistoryViewHolder(convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_gift_history, null));
            convertView.setTag(holder);
        } else {
            holder = (GiftHistoryViewHolder) convertView.getTag();
        }
        GiftCoinHistoryEntity item = getItem(position);
        holder.countText.setText(StringUtils.safeString(item.getOrignalAmount()));
        // The span offsets below assume the amount starts at index 3 of the formatted text and is
        // as long as the raw available amount; for amount "120" the spans cover 0-3, 3-6 and 6 to
        // the end.
        SpannableString spannableString = new SpannableString(String.format(parent.getContext().getString(R.string.str_residue_coin), StringUtils.safeString(item.getAvailableAmount())));
        // 14sp prefix, 17sp amount, 14sp suffix
        spannableString.setSpan(new AbsoluteSizeSpan(14, true), 0, 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(17, true), 3, item.getAvailableAmount().length() + 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(14, true), item.getAvailableAmount().length() + 3, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // Statuses 0 and 2 color the prefix and suffix with color_2 and the amount with color_8.
        // Every other status colors the span up to the last character with color_4 and sets the
        // view's own text color to color_4, which covers that last character.
        if (item.getStatus() == 0 || item.getStatus() == 2) {
            holder.layout.setBackgroundResource(R.color.color_8);
            spannableString.setSpan(new ForegroundColorSpan(parent.getResources().getColor(R.color.color_2)), 0, 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(parent.getResources().getColor(R.color.color_8)), 3, item.getAvailableAmount().length() + 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(parent.getResources().getColor(R.color.color_2)), item.getAvailableAmount().length() + 3, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } else  {
            holder.layout.setBackgroundResource(R.color.color_4);
            spannableString.setSpan(new ForegroundColorSpan(parent.getResources().getColor(R.color.color_4)), 0, spannableString.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            holder.residueText.setTextColor(parent.getResources().getColor(R.color.color_4));
        }

        holder.residueText.setText(spannableString);

        // Status 0 hides the tag but keeps its space. Statuses 1 to 3 each pick their own image,
        // and any other nonzero status shows the icon with whatever image the row already held.
        holder.tagIcon.setVisibility(item.getStatus() == 0 ? View.INVISIBLE : View.VISIBLE);
        if (item.getStatus() == 1) {
            holder.tagIcon.setImageResource(R.mipmap.icon_gift_history_tag1);
        } else if (item.getStatus() == 2) {
            holder.tagIcon.setImageResource(R.mipmap.icon_gift_history_tag2);
        } else if (item.getStatus() == 3) {
            holder.tagIcon.setImageResource(R.mipmap.icon_gift_history_tag3);
        }
        holder.validityText.setText(StringUtils.safeString(item.getBrief()));
        // The source line fills the format string with the business info and the receive timestamp
        // formatted to the minute.
        holder.fromText.setText(String.format(parent.getResources().getString(R.string.str_gift_history_from),
                StringUtils.safeString(item.getBizInfo()), DateUtils.formatMinute(item.getGetTimestamp())));
        return convertView;
    }

    /**
     * Holds the six child views, found once per inflated row.
     */
    private class GiftHistoryViewHolder {
        private RelativeLayout layout;

        private TextView countText;

        private ImageView tagIcon;

        private TextView residueText;

        private TextView validityText;

        private TextView fromText;

        public GiftHistoryViewHolder(View parent) {
            layout = (RelativeLayout) parent.findViewById(R.id.rl_color8_layout);
            countText = (TextView) parent.findViewById(R.id.tv_gift_count);
            tagIcon = (ImageView) parent.findViewById(R.id.iv_tag);
            residueText = (TextView) parent.findViewById(R.id.tv_residue_coin);
            validityText = (TextView) parent.findViewById(R.id.tv_validity);
            fromText = (TextView) parent.findViewById(R.id.tv_from);
        }
    }
}
