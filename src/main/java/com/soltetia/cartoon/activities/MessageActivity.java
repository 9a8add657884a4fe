package com.soltetia.cartoon.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soltetia.cartoon.adapter.SelfMessageAdapter;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.bean.GetMessagesTotalBean;
import com.soltetia.cartoon.entity.SelfListEntity;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.save.UserSession;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import java.util.ArrayList;
import java.util.List;

import analytics.EventTracker;

/**
 * 消息中心页面
 */
public class MessageActivity extends BaseActivity {
    /**
     * 返回按钮
     */
    private ImageView backButton;
    /**
     * 标题
     */
    private TextView titleView;
    /**
     * 消息Listview
     */
    private ListView messageList;

    /**
     * 消息适配器
     */
    private SelfMessageAdapter messageAdapter;


    @Override
    protected int getContentLayout() {
        return R.layout.activity_message;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initViews() {
        messageList = findViewById(R.id.lv_message);
        backButton = findViewById(R.id.iv_left);
        titleView = findViewById(R.id.tv_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.str_message_title));
        backButton.setImageResource(R.mipmap.icon_black_back);

        messageAdapter = new SelfMessageAdapter();
        ArrayList<SelfListEntity> data = new ArrayList<>();
        int userId = UserSession.getUserIdValue();
        if (userId != -1) {
            SelfListEntity fansItem = new SelfListEntity();
            fansItem.setType(3);
            fansItem.setIconId(R.mipmap.icon_new_fans);
            fansItem.setContentId(R.string.str_new_fans);
            data.add(fansItem);

            SelfListEntity privateMessageItem = new SelfListEntity();
            privateMessageItem.setType(0);
            privateMessageItem.setIconId(R.mipmap.icon_msg_common);
            privateMessageItem.setContentId(R.string.str_msg_personal);
            data.add(privateMessageItem);
        }


        SelfListEntity systemMessageItem = new SelfListEntity();
        // 已登录用户与未登录用户的系统消息类型不同
        systemMessageItem.setType(UserSession.getUserIdValue() != -1 ? 2 : 3);
        systemMessageItem.setIconId(R.mipmap.icon_msg_system);
        systemMessageItem.setContentId(R.string.str_msg_sys);
        data.add(systemMessageItem);


        messageAdapter.replaceItems(data);
        messageList.setAdapter(messageAdapter);
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(createBackClickListener());
        messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                if (messageAdapter == null) {
                    return;
                }
                SelfListEntity selfListEntity = messageAdapter.getItem(i);
                if (selfListEntity.getIconId() == R.mipmap.icon_msg_common) {
                    startActivity(new Intent(MessageActivity.this, PrivateMessageActivity.class));
                    EventTracker.trackPrivateMessageClick( MessageActivity.this);
                } else if (selfListEntity.getIconId() == R.mipmap.icon_msg_system) {
                    Intent intent = new Intent(MessageActivity.this, SysMessageActivity.class);
                    if (selfListEntity.getRedCount() > 0) {
                        intent.putExtra("sysMsgClear", true);
                    }
                    startActivity(intent);
                    EventTracker.trackSystemMessageClick(MessageActivity.this);
                } else if (selfListEntity.getIconId() == R.mipmap.icon_new_fans) {
                    //查看新的粉丝
                    Intent intent = new Intent(MessageActivity.this, MembersActivity.class);
                    intent.putExtra("fansAttentionMember", 1);
                    startActivity(intent);
                }

            }
        });


    }

    /**
     * 加载未读消息数
     */
    private void loadUnreadCounts() {
        ComicApi.getMessagesTotal(new MHRCallbackListener<GetMessagesTotalBean>() {
            @Override
            public void onSuccess(GetMessagesTotalBean bean) {
                if (bean == null) {
                    return;
                }
                if (messageAdapter == null) {
                    return;
                }
                List<SelfListEntity> list = messageAdapter.getItems();
                for (SelfListEntity selfListEntity : list) {
                    if (selfListEntity.getIconId() == R.mipmap.icon_msg_common) {
                        // 私信的消息数
                        selfListEntity.setRedCount(bean.getPersonMessageTotal());
                    } else if (selfListEntity.getIconId() == R.mipmap.icon_msg_system) {
                        // 系统消息数
                        selfListEntity.setRedCount(bean.getSysMessageTotal());
                    } else if (selfListEntity.getIconId() == R.mipmap.icon_new_fans) {
                        // 新粉丝数
                        selfListEntity.setRedCount(bean.getNewFollowerTotal());
                    }
                }
                messageAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(HttpException error) {

            }

            @Override
            public void onCustomException(String resultCode, String resultMsg) {

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        loadUnreadCounts();
    }

    /**
     * 点击事件
     *
     * @return
     */
    private View.OnClickListener createBackClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.iv_left) {
                    MessageActivity.this.finish();
                    EventTracker.trackMessageBack( MessageActivity.this);
                }
            }
        };
    }
}
