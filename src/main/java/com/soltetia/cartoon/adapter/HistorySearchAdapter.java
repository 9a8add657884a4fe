/*
 * Binds each saved search-history string into a list row with its text, a delete button and a
 * divider. Deleting a row removes that entry from SearchHistoryRepo, refills the adapter from the
 * repo, and hides the history panel of the hosting SearchActivity once no rows are left.
 */
package com.soltetia.cartoon.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltetia.cartoon.activities.SearchActivity;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.module.save.SearchHistoryRepo;
import com.manga.mangaxan.R;

public class HistorySearchAdapter extends SimpleItemAdapter<String> {

    /**
     * This must be a SearchActivity, because the delete handler casts it to find the history
     * panel.
     */
    private Context context;

    public HistorySearchAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected void convertItem(final CommonViewHolder holder, final String item, final int position) {
        TextView tvContent = (TextView) holder.findView(R.id.tv_content);
        ImageView deleteBtn = (ImageView) holder.findView(R.id.iv_right);
        final View line = holder.findView(R.id.v_line);

        tvContent.setText(StringUtils.safeString(item));

        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchHistoryRepo.deleteHistoryItem(StringUtils.safeString(item));  //删除历史搜索记录
                // The list is cleared and refilled from the repo rather than having one element
                // removed, so the rows match what getHistoryList(3) returns after the delete.
                clearItems();
                appendItems(SearchHistoryRepo.getHistoryList(3));
                if (getCount() == 0) {
                    ((SearchActivity) context).findViewById(R.id.rl_history_search).setVisibility(View.GONE);
                }
            }
        });
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) line.getLayoutParams();
        // Only the last row's divider runs full width; the other dividers are indented by
        // space_10. For example, with 3 items, positions 0 and 1 are indented and position 2 is
        // not.
        if (getCount() - 1 == position) {
            params.setMargins(0, 0, 0, 0);
        } else {
            params.setMargins((int) holder.getContext().getResources().getDimension(com.mangax.pay.R.dimen.space_10), 0, 0, 0);
        }
        line.setLayoutParams(params);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lv_history_search_item;
    }


}
