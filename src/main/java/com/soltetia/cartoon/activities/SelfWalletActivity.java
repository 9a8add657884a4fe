/*
 * Shows the wallet screen: a list header with two coin balances, help links and a recharge button,
 * above five menu rows that open history or payment screens. initViews builds the header and menu
 * and adds the header before setAdapter. loadBalance runs on every onResume, so balances refresh
 * whenever the screen comes back to the front. Row clicks are routed by each row's content string
 * id, header clicks by view id through createClickListener, and the header shifts row positions by
 * one.
 */
package com.soltetia.cartoon.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.soltetia.cartoon.adapter.SelfListAdapter;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.bean.GetBalanceBean;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.entity.SelfListEntity;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.recharge.RechargeController;
import com.soltetia.cartoon.module.save.ConfigStore;
import com.soltetia.cartoon.module.save.UserSession;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import java.util.ArrayList;

/**
 * 个人中心-我的钱包
 *
 */
public class SelfWalletActivity extends BaseActivity {
    private ImageView leftIcon;
    private TextView titleView;
    private ListView listView;
    /**
     * The balance texts start at "0" in initViews and are overwritten only by a successful
     * loadBalance.
     */
    private TextView cybAmountView, gbAmountView, goRechargeView, gbIntroView;
    private SelfListAdapter walletAdapter;

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    /**
     * 构建菜单列表
     *
     * @return
     */
    private ArrayList<SelfListEntity> buildMenuItems() {
        // Row order here is display order, and each row's content string id doubles as its key in
        // the item click handler, so a changed or added row needs a matching branch there.
        ArrayList<SelfListEntity> models = new ArrayList<SelfListEntity>();

        SelfListEntity topUpHistoryItem = new SelfListEntity();
        topUpHistoryItem.setLineType(5);
        topUpHistoryItem.setIconId(R.mipmap.icon_w_history_top_up);
        topUpHistoryItem.setContentId(R.string.str_cost_history_top_up);
        models.add(topUpHistoryItem);

        SelfListEntity costHistoryItem = new SelfListEntity();
        costHistoryItem.setLineType(5);
        costHistoryItem.setIconId(R.mipmap.icon_w_history_cost);
        costHistoryItem.setContentId(R.string.str_cost_history_cost);
        models.add(costHistoryItem);

        SelfListEntity giftCoinHistoryItem = new SelfListEntity();
        giftCoinHistoryItem.setLineType(3);//赠币
        giftCoinHistoryItem.setIconId(R.mipmap.icon_w_history_gb);
        giftCoinHistoryItem.setContentId(R.string.str_cost_history_gb);
        models.add(giftCoinHistoryItem);

        SelfListEntity paidItem = new SelfListEntity();
        paidItem.setLineType(5);//已支付
        paidItem.setIconId(R.mipmap.icon_w_hadpay);
        paidItem.setContentId(R.string.str_title_had_pay);
        models.add(paidItem);

        SelfListEntity autoPayItem = new SelfListEntity();
        autoPayItem.setLineType(5);//自动支付
        autoPayItem.setIconId(R.mipmap.icon_w_hadpay);
        autoPayItem.setContentId(R.string.str_title_auto_pay);
        models.add(autoPayItem);

        return models;

    }

    /**
     * 在内置网页中打开链接
     *
     * @param url
     */
    private void openWebPage(String url) {
        // Opens the given address inside MHRWebActivity in its ad web type; used for the two coin
        // help tips.
        Intent intent = new Intent(SelfWalletActivity.this, MHRWebActivity.class);
        intent.putExtra("webType", MHRWebActivity.WEB_TYPE_AD);
        intent.putExtra("webAdUrl", url);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in initViews refreshes the balances each time the screen
        // resumes, for example after returning from recharge.
        loadBalance();
    }

    @Override
    protected void initListeners() {
        leftIcon.setOnClickListener(createClickListener());
        findViewById(R.id.tv_cyb_amount_tip).setOnClickListener(createClickListener());
        findViewById(R.id.tv_gb_amount_tip).setOnClickListener(createClickListener());
        gbIntroView.setOnClickListener(createClickListener());
        goRechargeView.setOnClickListener(createClickListener());

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int index = position - 1;//给list头文件留出位置，实际点击index得减1
                // Header taps give index -1 and are ignored, as are positions past the last row;
                // position 3 gives index 2, the gift-coin row.
                if (walletAdapter == null || walletAdapter.getCount() <= index || index < 0) {
                    return;
                }
                SelfListEntity itemInfo = walletAdapter.getItem(index);//获取点击 item
                if (itemInfo == null) {
                    return;
                }
                // CostHistoryActivity receives costType 0, 1 or 2 for the top-up, cost and gift
                // rows; the header's gift intro link also sends 2.
                if (itemInfo.getContentId() == R.string.str_cost_history_top_up) { // 充值
                    Intent intent = new Intent(SelfWalletActivity.this, CostHistoryActivity.class);
                    intent.putExtra("costType", 0);
                    startActivity(intent);
                } else if (itemInfo.getContentId() == R.string.str_cost_history_cost) { // 消费
                    Intent intent = new Intent(SelfWalletActivity.this, CostHistoryActivity.class);
                    intent.putExtra("costType", 1);
                    startActivity(intent);
                } else if (itemInfo.getContentId() == R.string.str_cost_history_gb) { // 奖励
                    Intent intent = new Intent(SelfWalletActivity.this, CostHistoryActivity.class);
                    intent.putExtra("costType", 2);
                    startActivity(intent);
                } else if (itemInfo.getContentId() == R.string.str_title_had_pay) { // 已支付漫画
                    // HadPayActivity receives the string "1" from the paid row and "2" from the
                    // auto-pay row.
                    Intent intent = new Intent(SelfWalletActivity.this, HadPayActivity.class);
                    intent.putExtra("activityName", "1");
                    startActivity(intent);
                } else if (itemInfo.getContentId() == R.string.str_title_auto_pay) { // 自动支付
                    Intent intent = new Intent(SelfWalletActivity.this, HadPayActivity.class);
                    intent.putExtra("activityName", "2");
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void initViews() {
        leftIcon = (ImageView) findViewById(R.id.iv_left);
        titleView = (TextView) findViewById(R.id.tv_title);

        titleView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.str_self_wallet);
        leftIcon.setImageResource(R.mipmap.icon_black_back);

        listView = (ListView) findViewById(R.id.lv_content);

        // The adapter is given this class's simple name; its rows come from buildMenuItems below.
        walletAdapter = new SelfListAdapter(SelfWalletActivity.class.getSimpleName());

        LayoutInflater inflater = LayoutInflater.from(this);//头部：余额
        View historyHead = inflater.inflate(R.layout.item_self_wallet_head, null);
        cybAmountView = (TextView) historyHead.findViewById(R.id.tv_cyb_amount);
        gbAmountView = (TextView) historyHead.findViewById(R.id.tv_gb_amount);
        goRechargeView = (TextView) historyHead.findViewById(R.id.tv_go_recharge);
        gbIntroView = (TextView) historyHead.findViewById(R.id.tv_gb_intro);
        // Placeholders until loadBalance succeeds; if it fails they stay at 0.
        cybAmountView.setText("0");
        gbAmountView.setText("0");

        // Added before setAdapter; this header stays selectable, so tapping it reaches the item
        // listener with position 0, which the bounds check turns away.
        listView.addHeaderView(historyHead);

        walletAdapter.replaceItems(buildMenuItems());
        listView.setAdapter(walletAdapter);
    }

    /**
     * 加载漫币、赠币余额
     */
    private void loadBalance() {
        // The cache key joins "getBalance_" with the user id, so each user reads and writes only
        // their own stored balance.
        ComicApi.getBalance(new MHRCallbackListener<GetBalanceBean>() {
            @Override
            public GetBalanceBean onAsyncPreRequest() {
                // Returns the bean last saved under this user's key.
                return (GetBalanceBean) ConfigStore.readSerializableFile("getBalance_" + UserSession.getUserId());
            }

            @Override
            public void onAsyncPreSuccess(GetBalanceBean result) {
                // Stores the fresh result under the same key that onAsyncPreRequest reads.
                ConfigStore.isSerializableSaved(result, "getBalance_" + UserSession.getUserId());
            }

            @Override
            public void onSuccess(GetBalanceBean result) {
                // A null result leaves the header as it was.
                if (null == result) {
                    return;
                }
                // Both balances are narrowed with an int cast before being shown as text.
                cybAmountView.setText(StringUtils.toSafeString(Integer.valueOf((int) result.getMangaCoinBalance())));
                gbAmountView.setText(StringUtils.toSafeString(Integer.valueOf((int) result.getGiftCoinBalance())));

                // The gift intro link is shown only when the result carries a non-empty title for
                // it, and hidden otherwise.
                if (StringUtils.isEmpty(result.getGiftCoinDetailsTitle())) {
                    gbIntroView.setVisibility(View.GONE);
                } else {
                    gbIntroView.setVisibility(View.VISIBLE);
                    gbIntroView.setText(StringUtils.toSafeString(result.getGiftCoinDetailsTitle()));
                }
            }

            // Failures are ignored, so the header keeps whatever values it showed before.
            @Override
            public void onFailure(HttpException e) {
            }

            @Override
            public void onCustomException(final String code, final String msg) {
            }
        });
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_self_wallet;
    }

    /**
     * A new instance is made for each registration, but all of them route by view id to handle the
     * back icon, recharge button, both help tips and the gift intro link.
     */
    @NonNull
    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int vId = v.getId();
                if (vId == R.id.iv_left) {
                    finish();
                } else if (vId == R.id.tv_go_recharge) { // 立即充值
                    // RechargeController starts the recharge flow; onResume reloads the balance
                    // when this screen shows again.
                    RechargeController.startRecharge(SelfWalletActivity.this);
                } else if (vId == R.id.tv_cyb_amount_tip) { // 漫币说明
                    openWebPage("https://www.comics-app.example/jb/");
                } else if (vId == R.id.tv_gb_amount_tip) { // 赠币说明
                    openWebPage("https://www.comics-app.example/zb/");
                } else if (vId == R.id.tv_gb_intro) { // 获取赠币记录
                    Intent intent = new Intent(SelfWalletActivity.this, CostHistoryActivity.class);
                    intent.putExtra("costType", 2);
                    startActivity(intent);
                }
            }
        };
    }

}
