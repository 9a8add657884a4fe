/*
 * Shows a titled list screen with a back button. initViews fills the adapter with five null
 * entries, so the list shows five rows drawn by whatever the adapter renders for a null item. The
 * only listener finishes the screen on back.
 */
package com.soltetia.cartoon.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soltetia.cartoon.adapter.GameCenterAdapter;
import com.soltetia.cartoon.base.BaseActivity;
import com.manga.mangaxan.R;

import java.util.ArrayList;

/**
 * 游戏中心
 */
public class GameCenterActivity extends BaseActivity {

    private ImageView backButton;
    private TextView titleView;
    private ListView gameListView;
    private GameCenterAdapter gameAdapter;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_game_center;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(createClickListener());
    }

    @Override
    protected void initViews() {
        gameListView = (ListView) findViewById(R.id.lv_game);
        backButton = (ImageView) findViewById(R.id.iv_left);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.str_game_title));
        backButton.setImageResource(R.mipmap.icon_black_back);

        gameAdapter = new GameCenterAdapter();
        ArrayList<Object> gameList = new ArrayList<>();
        // Adds exactly five null items; the adapter must accept nulls.
        for (int i = 0; i < 5; i++) {
            gameList.add(null);
        }
        gameAdapter.replaceItems(gameList);
        gameListView.setAdapter(gameAdapter);
    }

    /**
     * Handles only the back button; clicks on any other view are ignored.
     */
    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.iv_left) {
                    finish();
                }
            }
        };
    }
}
