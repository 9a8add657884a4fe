package com.soltetia.cartoon.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soltetia.cartoon.adapter.LikeAdapter;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.bean.LikesBean;
import com.soltetia.cartoon.bean.LikesResultBean;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.entity.LikesResultEntity;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import java.util.ArrayList;

/**
 * 赞我的页面
 */
@Deprecated
public class NiceMeActivity extends BaseActivity {

    /**
     * 返回按钮
     */
    private ImageView backButton;
    /**
     * 标题
     */
    private TextView titleView;
    /**
     * 列表
     */
    private ListView listView;
    /**
     * 空白图标
     */
    private ImageView emptyIcon;

    /**
     * 赞我的列表适配器
     */
    private LikeAdapter likesAdapter;


    @Override
    protected int getContentLayout() {
        return R.layout.activity_at_me;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initViews() {
        listView = findViewById(R.id.listview);
        backButton = findViewById(R.id.iv_left);
        titleView = findViewById(R.id.tv_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.str_nice));
        backButton.setImageResource(R.mipmap.icon_black_back);
        emptyIcon = findViewById(R.id.iv_no_data);
        emptyIcon.setImageResource(R.mipmap.icon_no_at);
        emptyIcon.setVisibility(View.GONE);
        likesAdapter = new LikeAdapter();
        listView.setAdapter(likesAdapter);
        loadLikes(0, 10);
    }

    /**
     * 加载赞数据
     */
    private void loadLikes(int page, int size_page) {
        ComicApi.getLikeNotifications(page, size_page, new MHRCallbackListener<LikesBean>() {
            @Override
            public void onSuccess(LikesBean response) {
                if (response == null) {
                    return;
                }
                if (!StringUtils.isEmptyList(response.getResult())) {
                    ArrayList<LikesResultEntity> resultEntities = new ArrayList<>();
                    for (LikesResultBean likesResultBean : response.getResult()) {
                        resultEntities.add(new LikesResultEntity(likesResultBean));
                    }
                    if (likesAdapter == null) {
                        return;
                    }
                    likesAdapter.appendItems(resultEntities);
                }
            }

            @Override
            public void onAsyncPreOriginal(String result) {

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
    protected void initListeners() {
        backButton.setOnClickListener(createBackClickListener());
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
                    NiceMeActivity.this.finish();
                }
            }
        };
    }
}
