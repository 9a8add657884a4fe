/*
 * Binds one gift-note row: icon, game name with the gift name, gift content, a validity line built
 * from the expiry date, and the gift's key. A long press on the red-point view copies that key to
 * the system clipboard and shows a toast.
 */
package com.soltetia.cartoon.adapter.game;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.adapter.CommonViewHolder;
import com.soltetia.cartoon.adapter.SimpleItemAdapter;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.utils.DateUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.entity.GamePacketNotesEntity;
import com.manga.mangaxan.R;

/**
 * 礼包笔记
 *
 */
public class GamePacketNotesAdapter extends SimpleItemAdapter<GamePacketNotesEntity> {

    /**
     * Label attached to the ClipData as its description; it is not part of the copied text.
     */
    private final String clipLabel = "text";
    @Override
    protected int getLayoutId() {
        return R.layout.lv_game_packet_nots_item;
    }

    @Override
    protected void convertItem(final CommonViewHolder holder, GamePacketNotesEntity entity, int position) {
        SimpleDraweeView mLeftHead = (SimpleDraweeView) holder.findView(R.id.iv_left_head);
        TextView notesTitle = (TextView) holder.findView(R.id.tv_game_title);
        TextView notesSubTitle = (TextView) holder.findView(R.id.tv_game_content);
        TextView notesTime = (TextView) holder.findView(R.id.tv_gift_time);
        // The time view is made visible before the null check, so it stays visible even when the
        // entity is null.
        notesTime.setVisibility(View.VISIBLE);
        TextView notesSecretKey = (TextView) holder.findView(R.id.tv_context_right);
        TextView notesPoint = (TextView) holder.findView(R.id.tv_red_point);
        if(entity != null){
            mLeftHead.setImageURI(Uri.parse(CommonUtils.nonNull(entity.getIcon())));
            notesTitle.setText(Html.fromHtml(entity.getName() + "<small><font color=#2dbcff  >(" + entity.getGiftName() + ")</font></small>"));
            notesSubTitle.setText(entity.getGiftContent());
            // The validity line is the str_g_valid_time string followed by the expiry date as
            // formatted by DateUtils.toDateOnly.
            notesTime.setText(CommonUtils.nonNull(holder.getContext().getResources().getString(R.string.str_g_valid_time)) + DateUtils.toDateOnly(entity.getGiftExpiryDate()));
            notesSecretKey.setText(entity.getSecretKey());
            // When pressed, the listener reads the key back from notesSecretKey, so it copies
            // whatever that view shows at that moment. Each bind installs a fresh listener.
            notesPoint.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    //获取剪贴板管理器：
                    ClipboardManager cm = (ClipboardManager) holder.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    // 创建普通字符型ClipData
                    ClipData mClipData = ClipData.newPlainText(clipLabel, notesSecretKey.getText().toString());
                    // 将ClipData内容放到系统剪贴板里。
                    cm.setPrimaryClip(mClipData);
                    ToastUtils.showToastMessage(holder.getContext().getString(R.string.str_copy_ok));
                    // Returning false reports the long press as not consumed, so other long-press
                    // handling on the view may still run after the copy and toast.
                    return false;
                }
            });
        }
    }
}
