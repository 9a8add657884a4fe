/*
 * Shows four fixed third-party account rows and marks the ones the server reports as bound.
 * initViews creates the adapter, fills it with rows that all start unbound, then requests the
 * current bindings. The reply's bind types are matched against each row's account type to set
 * isBind to 1. A tap on an unbound row marks it bound locally, and the error callbacks of
 * bindAccount call resetBindState to set that row back to 0. The isBind flag on the adapter's own
 * entities is the state shared by the click handler and all of these callbacks.
 */
package com.soltetia.cartoon.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soltetia.cartoon.adapter.BindAccountAdapter;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.bean.BindAccountBean;
import com.soltetia.cartoon.bean.GetBindingAccountBean;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.entity.ThirdAccountEntity;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import java.util.ArrayList;

/**
 * 账号绑定页面
 */
public class BindAccountActivity extends BaseActivity {
    private ListView bindListView;
    private BindAccountAdapter accountAdapter;
    private ImageView backButton;
    private TextView titleView;

    /**
     * Sets isBind back to 0 on the first row whose account type equals accountType and redraws the
     * list. The loop breaks after that match, so at most one row changes. Nothing happens if the
     * adapter has not been created yet or if no row has that type.
     */
    private void resetBindState(int accountType) {
        if (accountAdapter == null) return;
        for (ThirdAccountEntity account : accountAdapter.getItems()) {
            if (account.getAccountType() == accountType) {
                account.setIsBind(0);
                accountAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_bind_account;
    }

    /**
     * Builds the four rows in display order, each with isBind 0, and replaces the adapter's items
     * with them. The account type numbers set here are the values loadBindingStatus and
     * resetBindState compare with server bind types, so changing one changes which server entry
     * marks that row. accountAdapter must already exist, as initViews ensures.
     */
    private void loadThirdAccounts() {
        ArrayList<ThirdAccountEntity> list = new ArrayList<>();
        ThirdAccountEntity weiboAccount = new ThirdAccountEntity();
        weiboAccount.setLogoId(R.mipmap.logo_sina_weibo);
        weiboAccount.setIsBind(0);
        weiboAccount.setThirdName(getString(R.string.str_weibo));
        weiboAccount.setAccountType(1);
        ThirdAccountEntity wechatAccount = new ThirdAccountEntity();
        wechatAccount.setLogoId(R.mipmap.logo_wechat);
        wechatAccount.setIsBind(0);
        wechatAccount.setThirdName(getString(R.string.str_wechat));
        wechatAccount.setAccountType(8);
        ThirdAccountEntity qqAccount = new ThirdAccountEntity();
        qqAccount.setLogoId(R.mipmap.logo_qq);
        qqAccount.setIsBind(0);
        qqAccount.setThirdName(getString(R.string.str_qq));
        qqAccount.setAccountType(2);
        ThirdAccountEntity doubanAccount = new ThirdAccountEntity();
        doubanAccount.setLogoId(R.mipmap.logo_douban);
        doubanAccount.setIsBind(0);
        doubanAccount.setThirdName(getString(R.string.str_douban));
        doubanAccount.setAccountType(5);
        list.add(weiboAccount);
        list.add(wechatAccount);
        list.add(qqAccount);
        list.add(doubanAccount);
        accountAdapter.replaceItems(list);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListeners() {
        // Uses fields assigned in initViews, so it has to run after initViews.
        backButton.setOnClickListener(createBackClickListener());
        bindListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Skips a tap whose position is past the adapter's items.
                if (accountAdapter == null || accountAdapter.getCount() <= position) {
                    return;
                }
                ThirdAccountEntity account = accountAdapter.getItem(position);
                // A bound row ignores taps, so a tap can never unbind an account.
                if (account.getIsBind() == 1) {// 已绑定
                    return;
                }
                // isBind is 0 at this point, so (0 + 1) % 2 = 1; in practice this only marks the
                // row bound.
                account.setIsBind((account.getIsBind() + 1) % 2);
                accountAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initViews() {
        bindListView = (ListView) findViewById(R.id.lv_bind_aaount);
        backButton = (ImageView) findViewById(R.id.iv_left);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.str_bind_account));
        backButton.setImageResource(R.mipmap.icon_black_back);

        // The adapter must exist before loadThirdAccounts fills it and before loadBindingStatus
        // starts, because that request's callback marks the same row entities.
        accountAdapter = new BindAccountAdapter();
        bindListView.setAdapter(accountAdapter);
        loadThirdAccounts();
        loadBindingStatus();
    }

    /**
     * Sends the bind request for bindType. On success it only shows a toast, since the row was
     * already marked bound. On either kind of error it shows the message and reverts that row
     * through resetBindState.
     */
    private void bindAccount(final int bindType, String openId, String bindToken, String bindTokenSecret) {
        ComicApi.bindAccount(bindType, openId, bindToken, bindTokenSecret, new MHRCallbackListener<BindAccountBean>() {

            @Override
            public void onSuccess(BindAccountBean entity) {
                ToastUtils.showAppTypedToast(getString(R.string.str_bind_success), ToastUtils.ToastPersonType.SUCCEED);
            }

            @Override
            public void onCustomException(String code, String text) {
                ToastUtils.showAppTypedToast(StringUtils.nullToEmpty(text), ToastUtils.ToastPersonType.FAILURE);
                resetBindState(bindType);
            }

            @Override
            public void onFailure(HttpException error) {
                // With a null error, no toast is shown and the row keeps its bound mark.
                if (error == null) {
                    return;
                }
                ToastUtils.showAppTypedToast(StringUtils.nullToEmpty(error.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);
                resetBindState(bindType);
            }

            @Override
            public void onAsyncPreOriginal(String original) {

            }

        });
    }

    /**
     * Finishes the activity only when the clicked view has the back button's id.
     */
    private View.OnClickListener createBackClickListener() {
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

    /**
     * Fetches the accounts already bound for this user and marks the matching rows. A circular
     * progress indicator is shown while the request runs.
     */
    private void loadBindingStatus() {
        ComicApi.getBindingAccount(new MHRCallbackListener<GetBindingAccountBean>() {

            @Override
            public void onSuccess(GetBindingAccountBean entity) {
                // Hidden before any early return, so the indicator never stays on screen after a
                // reply.
                hideCircularProgress();
                if (entity == null) {
                    return;
                }
                if (StringUtils.isEmpty(entity.getBindingAccounts())) {
                    return;
                }
                if (accountAdapter == null) {
                    return;
                }
                // Every row is compared with every bound entry. For example, a reply holding bind
                // types 8 and 2 marks the wechat and qq rows with 1. Rows missing from the reply
                // keep their current value and are not reset to 0.
                for (ThirdAccountEntity account : accountAdapter.getItems()) {
                    for (GetBindingAccountBean.HadBind boundAccount : entity.getBindingAccounts()) {
                        if (account.getAccountType() == boundAccount.getBindType()) {
                            account.setIsBind(1);
                        }
                    }
                }
                accountAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCustomException(String code, String text) {
                hideCircularProgress();
                ToastUtils.showAppTypedToast(StringUtils.nullToEmpty(text), ToastUtils.ToastPersonType.FAILURE);
            }

            @Override
            public void onFailure(HttpException error) {
                hideCircularProgress();
                if (error == null) {
                    return;
                }
                ToastUtils.showAppTypedToast(StringUtils.nullToEmpty(error.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);
            }

            @Override
            public void onPreExecute() {
                // Shows the indicator that every later callback path hides.
                showCircularProgress();
                super.onPreExecute();
            }

            @Override
            public void onAsyncPreOriginal(String original) {

            }

        });
    }
}
