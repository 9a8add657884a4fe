package com.soltetia.cartoon.adapter;

import android.text.Html;
import android.widget.TextView;

import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.entity.KeywordMatchEntity;
import com.manga.mangaxan.R;

/**
 * description：关键字搜索匹配内容
 */
public class KeywordMatchAdapter extends SimpleItemAdapter<KeywordMatchEntity> {

    @Override
    protected void convertItem(CommonViewHolder holder, KeywordMatchEntity data, int position) {

        // A null entry is skipped, so the row keeps whatever text it was last bound with.
        if (data == null) {
            return;
        }
        //匹配内容项
        TextView tvMatchContent = (TextView) holder.findView(R.id.tv_content);
        String textContent = StringUtils.safeString(data.getMangaName());
        String htmlContent = StringUtils.safeString(data.getMangaNameHtml());
        // The HTML name, which marks the matched keyword, is shown in place of the plain name;
        // Html.fromHtml renders its markup as styled text.
        tvMatchContent.setText(Html.fromHtml(StringUtils.isEmpty(htmlContent) ? textContent : htmlContent));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lv_search_content_item;
    }
}
