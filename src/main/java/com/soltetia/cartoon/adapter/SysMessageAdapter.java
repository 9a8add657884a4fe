/*
 * Binds system-message entries to list rows, showing a title that falls back to str_system, a
 * relative time, an avatar loaded from the head URL and a body parsed from the entry's JSON
 * payload. The payload's body is rendered as rich text. For a FeedbackReply message with a url,
 * the body is cut to one ellipsized line and an append label opens that url in MHRWebActivity.
 * selectionMode, set from outside, shows each row's check mark, whose selected state follows the
 * entry's isSelect flag.
 */
package com.soltetia.cartoon.adapter;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.activities.MHRWebActivity;
import com.soltetia.cartoon.common.utils.DateUtils;
import com.soltetia.cartoon.common.utils.RichTextUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.entity.SysMessageEntitiy;
import com.manga.mangaxan.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统消息
 */
public class SysMessageAdapter extends SimpleItemAdapter<SysMessageEntitiy> {
    /**
     * Read on every bind, so after setSelectionMode the rows must be bound again before the check
     * mark shows or hides.
     */
    private boolean selectionMode = false;//是否是多选模式
    @Override
    protected void convertItem(CommonViewHolder holder, SysMessageEntitiy item, int position) {
        ImageView select_all = (ImageView) holder.findView(R.id.tv_select_all);
        SimpleDraweeView iv_Image = (SimpleDraweeView) holder.findView(R.id.iv_head);
        TextView tv_msg_name = (TextView) holder.findView(R.id.tv_msg_name);
        TextView tv_msg_time = (TextView) holder.findView(R.id.tv_msg_time);
        TextView tv_msg_content = (TextView) holder.findView(R.id.tv_msg_content);
        TextView tv_content_append = (TextView) holder.findView(R.id.tv_content_append);
        View secondLine = holder.findView(R.id.line_half);
        View firstLine = holder.findView(R.id.line_all);
        //标题
        tv_msg_name.setText(StringUtils.defaultIfEmpty(item.getName(), holder.getContext().getResources().getString(R.string.str_system)));
        //时间
        tv_msg_time.setText(DateUtils.friendlyTime(item.getCreateTime()));
        //附加信息
        tv_msg_content.setText("");
        // These resets run before parsing so a recycled row drops the single-line mode, ellipsis
        // and link left by an earlier FeedbackReply entry.
        tv_msg_content.setSingleLine(false);
        tv_msg_content.setEllipsize(null);
        tv_content_append.setOnClickListener(null);
        tv_content_append.setVisibility(View.GONE);
        if(!StringUtils.isEmpty(item.getSysMsg())){
            // A payload that is not valid JSON throws JSONException, which is printed, and the row
            // keeps the cleared content and hidden append label.
            try {
                JSONObject json = new JSONObject(item.getSysMsg());
                // optString returns an empty string for a missing key, so a missing type simply
                // skips the FeedbackReply branch, with no null check needed.
                String url = json.optString("url");//跳转地址
                String body = json.optString("body");//主体内容
                String type = json.optString("type");
                // Only FeedbackReply messages can get the link label, and only when url is
                // non-empty; the else branch repeats the reset done before parsing.
                if(type.equals("FeedbackReply")){
                    //建议举报回复
                    if(!StringUtils.isEmpty(url)){
                        //单行显示
                        tv_msg_content.setSingleLine(true);
                        tv_msg_content.setEllipsize(TextUtils.TruncateAt.END);
                        tv_content_append.setVisibility(View.VISIBLE);
                        tv_content_append.setText(holder.getContext().getResources().getString(R.string.str_onclik_look));
                        tv_content_append.setOnClickListener(createLinkListener(url));
                    }else{
                        tv_msg_content.setSingleLine(false);
                        tv_msg_content.setEllipsize(null);
                        tv_content_append.setOnClickListener(null);
                        tv_content_append.setVisibility(View.GONE);
                    }
                }
                //主体内容
                CharSequence richBody = RichTextUtils.buildRichTextWithNavigation(holder.getContext(), body);
                tv_msg_content.setText(richBody);
                tv_msg_content.setOnTouchListener(RichTextUtils.createTouchListener());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The last row, judged by the current getCount(), gets the full-width line and every other
        // row the half line.
        if(position==getCount()-1){
            //显示长线
            firstLine.setVisibility(View.VISIBLE);
            secondLine.setVisibility(View.GONE);
        }else{
            //显示半截线
            firstLine.setVisibility(View.GONE);
            secondLine.setVisibility(View.VISIBLE);
        }
        select_all.setVisibility(selectionMode?View.VISIBLE:View.GONE);//多选删除模式显示
        select_all.setSelected(item.isSelect());//设置选中
        // A null head URL is turned into an empty Uri rather than passing null to the view.
        iv_Image.setImageURI(Uri.parse(StringUtils.nullToEmpty(item.getHeadUrl())));

    }

    /**
     * 监听器
     * @param url 通知的针对位置
     */
    private  View.OnClickListener createLinkListener(final String url){
        // A new listener is built on each bind, capturing that message's url.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id check means the listener acts only on tv_content_append, the only view
                // convertItem attaches it to.
                switch (v.getId()){
                    case R.id.tv_content_append:
                        Intent intent = new Intent(v.getContext(), MHRWebActivity.class);
                        // The reply web type and the message url go in as extras under these keys,
                        // and the activity is started from the clicked view's context.
                        intent.putExtra("webType", MHRWebActivity.WEB_TYPE_REPLY);
                        intent.putExtra("webAdUrl", url);
                        v.getContext().startActivity(intent);
                        break;
                }
            }
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lv_sys_msg_item;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }
}
