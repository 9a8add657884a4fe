/*
 * Shows a privacy settings screen as a list of two toggle rows, one for reading history and one
 * for collections, each held as a ThirdAccountEntity whose isBind value is the switch state. When
 * the views are set up, the list is first filled from flags kept in ConfigStore, and then the
 * server's privacy config is fetched to overwrite both the rows and the stored flags. Tapping a
 * row flips its value at once, collects both current values and sends them to the server. On
 * success the flags are stored; on an error the flip is undone. Rows are found only by comparing
 * their names with the string resources, so the names set in getBaseTitleValue must match those
 * used in the lookups.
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
import com.soltetia.cartoon.bean.ShowMomentBean;
import com.soltetia.cartoon.entity.ThirdAccountEntity;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.save.ConfigStore;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import java.util.ArrayList;
import java.util.List;

import analytics.EventTracker;

public class PrivacyActivity extends BaseActivity {
    private ListView mLvBindPeople;
    private BindAccountAdapter mAdapter;
    private ImageView mIvBack;
    private TextView mTvTitle;
    @Override
    protected int getContentLayout() {
        return R.layout.activity_bind_account;
    }
    @Override
    protected void initViews() {
        mLvBindPeople= (ListView) findViewById(R.id.lv_bind_aaount);
        mIvBack= (ImageView) findViewById(R.id.iv_left);
        mTvTitle= (TextView) findViewById(R.id.tv_title);
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText(getString(R.string.str_privacy_setting));
        mIvBack.setImageResource(R.mipmap.icon_black_back);
        // The adapter must be attached before the two loaders run, because both of them read or
        // replace its items.
        mAdapter=new BindAccountAdapter();
        mLvBindPeople.setAdapter(mAdapter);
        // Cached rows go in first, so the asynchronous server result has rows to update. Without
        // cached rows, the loop in onSuccess would find nothing and the screen would stay empty.
        getBaseTitleValue();
        getStartUpValue();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    /**
     * Builds the rows in a fixed order, reading history first and collection second. Each row
     * starts from the locally stored flag, so the switches show the last known state while the
     * network request is pending.
     */
    private void getBaseTitleValue() {
        List<ThirdAccountEntity> oldBindPeople = new ArrayList<>();
        ThirdAccountEntity readHistory=new ThirdAccountEntity();
        readHistory.setIsBind(ConfigStore.getShowReadHistoryMomentFlag());
        readHistory.setThirdName(getString(R.string.str_privacy_read));
        int showCollectMoment = ConfigStore.getShowCollectMomentFlag();
        ThirdAccountEntity collect=new ThirdAccountEntity();
        collect.setIsBind(showCollectMoment);
        collect.setThirdName(getString(R.string.str_privacy_collect));
        oldBindPeople.add(readHistory);
        oldBindPeople.add(collect);
        mAdapter.replaceItems(oldBindPeople);

    }
    /**
     * 初始化监听器
     */
    @Override
    protected void initListeners() {
        View.OnClickListener backOnClickListener = createBackClickListener();
        mIvBack.setOnClickListener(backOnClickListener);
        mLvBindPeople.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a position that is outside the adapter's current item count.
                if (mAdapter!=null && mAdapter.getCount()>position){
                    ThirdAccountEntity thirdAccountEntity = mAdapter.getItem(position);
                    // Toggles the flag: 0 becomes 1 and 1 becomes 0. The row is changed before the
                    // request, so the switch responds immediately and is rolled back later if the
                    // request fails.
                    thirdAccountEntity.setIsBind((thirdAccountEntity.getIsBind()+1) % 2);
                    mAdapter.notifyDataSetChanged();
                    // If a row with the matching name is missing, its value defaults to 0 in the
                    // request.
                    int readVale=0;
                    int collectValue=0;
                    List<ThirdAccountEntity> thirdAccountEntities = mAdapter.getItems();
                    // Both values are gathered because the server call always takes both settings,
                    // not just the one that was tapped. Both tracking events also fire on each
                    // tap, and each reports the tapped row's new value.
                    for (ThirdAccountEntity account : thirdAccountEntities) {
                        if (account.getThirdName().equals(getString(R.string.str_privacy_read))){
                            readVale = account.getIsBind();
                            EventTracker.trackPrivacyReadHistorySwitch(PrivacyActivity.this,thirdAccountEntity.getIsBind() ==0?false:true);
                            continue;
                        }
                        if (account.getThirdName().equals(getString(R.string.str_privacy_collect))){
                            collectValue=account.getIsBind();
                            EventTracker.trackPrivacyCollectSwitch(PrivacyActivity.this,thirdAccountEntity.getIsBind() ==0?false:true);
                        }
                    }
                    // The tapped entity is passed along so that the error callbacks can reverse
                    // its toggle.
                    submitPrivacySettings(thirdAccountEntity,readVale,collectValue);
                }
            }
        });
    }

    /**
     * 返回上一页
     */
    private View.OnClickListener createBackClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reacts to the back icon, then finishes the screen and records the back
                // event.
                int viewID = v.getId();
                if (viewID == R.id.iv_left) {
                    finish();
                    EventTracker.trackPrivacySettingBack(PrivacyActivity.this);
                }
            }
        };
    }
    private void getStartUpValue() {
        // On success, the server values replace each row and are written to ConfigStore. On a
        // custom exception or failure, only the progress indicator is hidden, so the cached values
        // stay on screen.
        ComicApi.getPrivacyConfig(new MHRCallbackListener<ShowMomentBean>() {
            @Override
            public void onPreExecute() {
                showCircularProgress();
                super.onPreExecute();
            }
            @Override
            public void onSuccess(ShowMomentBean showMomentBean) {
                hideCircularProgress();
                // A null response leaves the cached values in place.
                if (mAdapter != null && showMomentBean!=null) {
                    List<ThirdAccountEntity> thirdAccountEntities = mAdapter.getItems();
                    for (ThirdAccountEntity account : thirdAccountEntities) {
                        if (account.getThirdName().equals(getString(R.string.str_privacy_read))){
                            account.setIsBind(showMomentBean.getIsShowReadhistoryMoment());
                            ConfigStore.setShowReadHistoryMoment(account.getIsBind());
                            continue;
                        }
                        if (account.getThirdName().equals(getString(R.string.str_privacy_collect))){
                            account.setIsBind(showMomentBean.getIsShowCollectMoment());
                            ConfigStore.setShowCollectMoment(account.getIsBind());
                        }
                    }
                   mAdapter.notifyDataSetChanged();
                }
            }
            @Override
            public void onCustomException(String code, String customException) {
               hideCircularProgress();
            }
            @Override
            public void onFailure(HttpException httpException) {
               hideCircularProgress();
            }
        });
    }
    /**
     * The two ints are the values after the toggle. The stored flags change only after the server
     * accepts them.
     */
    private void submitPrivacySettings(final ThirdAccountEntity thirdAccountEntity,final int isShowReadhirtoryMoment, final int isShowCollectMoment) {
        ComicApi.modifyPrivacyConfig(isShowReadhirtoryMoment, isShowCollectMoment, new MHRCallbackListener<String>() {
            @Override
            public void onPreExecute() {
                showCircularProgress();
                super.onPreExecute();
            }

            @Override
            public void onSuccess(String s) {
                hideCircularProgress();
                // Both flags are stored together, which keeps ConfigStore in step with what was
                // just sent.
                ConfigStore.setShowReadHistoryMoment(isShowReadhirtoryMoment);
                ConfigStore.setShowCollectMoment(isShowCollectMoment);
            }

            @Override
            public void onCustomException(String code, String customException) {
                hideCircularProgress();
                if (thirdAccountEntity != null){
                    // Applying the same toggle again restores the value from before the tap; for
                    // example, 1 goes back to 0.
                    thirdAccountEntity.setIsBind(((thirdAccountEntity.getIsBind()+1) %2));
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpException httpException) {
                hideCircularProgress();
                if (thirdAccountEntity != null){
                    // This is the same rollback as for a custom exception, so a network failure
                    // also leaves the switch unchanged.
                    thirdAccountEntity.setIsBind(((thirdAccountEntity.getIsBind()+1) %2));
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
