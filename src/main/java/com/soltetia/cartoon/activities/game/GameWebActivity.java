/*
 * Shows an H5 game page in a GameWebView, framed by a title bar with back, close and
 * download-manager controls. The base class drives setup through getContentLayout, initViews and
 * initListeners; initListeners relies on the views that initViews looks up. initViews attaches a
 * JavaScript bridge named "mhr" and then copies the intent's game URL, game id and gift id into
 * the web view's descriptor. The download view's tag records a trip to the download manager, so
 * that onResume can tell the page it has focus again. onDestroy removes the bridge's download
 * watcher from DownloadManager2.
 */
package com.soltetia.cartoon.activities.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.common.impl.IMHRGameJavascriptInterface;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.view.GameWebDescriptor;
import com.soltetia.cartoon.common.view.GameWebView;
import com.soltetia.cartoon.module.download.DownloadManager2;
import com.soltetia.cartoon.module.save.GameDownloadManager;
import com.manga.mangaxan.R;

import java.util.Map;

public class GameWebActivity extends BaseActivity {

    /**
     * These stay null until initViews runs, which is why onResume and updateRedPoint check them
     * before use.
     */
    private TextView titleView, downloadManageView, redPointView;
    private ImageView backButton, closeButton;
    private GameWebView gameWebView;
    private IMHRGameJavascriptInterface javascriptInterface;

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_game_web;
    }

    private void initGameData() {
        String h5Url = getIntent().getStringExtra("h5GameUrl");
        String gameId = getIntent().getStringExtra("gameId");
        String giftId = getIntent().getStringExtra("giftId");

        // The descriptor is read, filled in and set back, so the view holds this game's URL and
        // ids before isReady is called.
        GameWebDescriptor gameWebDescriptor = gameWebView.getDescriptor();
        gameWebDescriptor.setUrl(CommonUtils.toText(h5Url));
        gameWebDescriptor.setGameId(gameId);
        gameWebDescriptor.setGiftId(giftId);
        gameWebView.setDescriptor(gameWebDescriptor);

        // 监听处理器
        gameWebView.setIGameWebCircularProgressListener(new GameWebListener());
        // The progress listener is installed before this call, so it is already in place once
        // isReady runs.
        gameWebView.isReady();

        titleView.setText(CommonUtils.toText(getString(R.string.str_game_center)));
        backButton.setImageResource(R.mipmap.icon_black_back);
        closeButton.setImageResource(R.mipmap.icon_web_close);

        downloadManageView.setText(CommonUtils.toText(getString(R.string.str_game_download_manage)));
    }

    /**
     * Only steps back through the web view's own history. The close button is revealed after a
     * step back so the user can leave with one tap rather than backing through every page.
     */
    private boolean goBackIfPossible() {
        if (gameWebView.getView().canGoBack()) {
            gameWebView.getView().goBack();
            closeButton.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    public void updateRedPoint() {
        if (redPointView != null) {
            // A count of 3 shows the badge with "3". Zero or a negative count hides it with GONE.
            int count = GameDownloadManager.getDownloadCount();
            if (count > 0) {
                redPointView.setText("" + count);
                redPointView.setVisibility(View.VISIBLE);
            } else {
                redPointView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initViews() {
        gameWebView = findViewById(R.id.game_web);
        titleView = findViewById(R.id.tv_title);
        downloadManageView = findViewById(R.id.tv_right);
        redPointView = findViewById(R.id.tv_red_point);
        backButton = findViewById(R.id.iv_left);
        closeButton = findViewById(R.id.iv_left2);
        // INVISIBLE keeps the button's space in the title bar while it stays hidden until the
        // first history step back.
        closeButton.setVisibility(View.INVISIBLE);

        // The bridge is registered before initGameData, so page scripts can already reach the
        // "mhr" object when the page loads.
        javascriptInterface = new IMHRGameJavascriptInterface(this);
        gameWebView.getView().addJavascriptInterface(javascriptInterface, "mhr");

        titleView.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        downloadManageView.setVisibility(View.VISIBLE);
        redPointView.setVisibility(View.VISIBLE);

        initGameData();
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(createClickListener());
        closeButton.setOnClickListener(createClickListener());
        downloadManageView.setOnClickListener(createClickListener());
        initBackKeyListener();
    }

    /**
     * A non-null params map is sent as extra HTTP headers. The spinner shown here is hidden by
     * onGameWebPageFinish through the progress listener.
     */
    public void loadUrl(final WebView webView, final String url, Map<String, String> params) {
        showCircularProgress();
        webView.setVisibility(View.VISIBLE);
        if (params != null) {
            webView.loadUrl(url, params);
        } else {
            webView.loadUrl(url);
        }
    }

    private class GameWebListener implements GameWebView.OnGameWebProgressListener {
        @Override
        public void onGameWebReceivedTitle(String title) {
            // The page title is used only while the title view is empty, so a title already set by
            // initGameData is kept.
            if (CommonUtils.isEmpty(titleView.getText()))
                titleView.setText(CommonUtils.toText(title));
        }

        @Override
        public void onGameWebPageStart() {
            showCircularProgress();
        }

        @Override
        public void onGameWebPageFinish() {
            hideCircularProgress();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The badge is refreshed only when the title text equals this exact literal.
        if (titleView != null && CommonUtils.toText(titleView.getText()).equals("遊戲中心"))
            updateRedPoint();

        // The tag is true only after a tap on the download-manage view; an unset tag counts as
        // false. The page's gameWebviewFocus script runs once on return, and resetting the tag
        // stops later resumes from calling it again.
        if (gameWebView != null && downloadManageView != null
                && CommonUtils.asBoolean(downloadManageView.getTag(), false)) {
            gameWebView.getView().loadUrl("javascript:gameWebviewFocus()");
            downloadManageView.setTag(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 关闭监听处理器
        if (javascriptInterface != null && javascriptInterface.getMhrDownloadFileWatcher() != null) {
            //取消绑定
            DownloadManager2.getInstance(this)
                    .removeObserver(javascriptInterface.getMhrDownloadFileWatcher());
        }
    }

    private void initBackKeyListener() {
        gameWebView.getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 返回键，退回前一网址
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (goBackIfPossible()) return true;
                }
                return false;
            }
        });
    }

    public GameWebView getGameWebView() {
        return gameWebView;
    }

    /**
     * Each call builds a new listener, and that one listener handles all three buttons by
     * switching on the clicked view's id.
     */
    public View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.iv_left) {
                    // Back steps through history first and finishes the activity only when no
                    // earlier page remains.
                    if (!goBackIfPossible()) {
                        finish();
                    } else {
                        closeButton.setVisibility(View.VISIBLE);
                    }
                } else if (id == R.id.tv_right) {
                    // Marks the trip to the download manager for onResume.
                    downloadManageView.setTag(true);
                    Intent intent = new Intent(GameWebActivity.this, GameDownloadManageActivity.class);
                    startActivity(intent);
                } else if (id == R.id.iv_left2) {
                    finish();
                }
            }
        };
    }

    public TextView getRedPointView() {
        return redPointView;
    }

    public TextView getDownloadManageView() {
        return downloadManageView;
    }

    public TextView getTitleView() {
        return titleView;
    }
}
