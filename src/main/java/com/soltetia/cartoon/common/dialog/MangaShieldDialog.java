/*
 * Shows a bottom-anchored dialog explaining why a manga is hidden, with a sideways list of
 * recommended manga. loadShieldDetail fetches the hide details for an id and, on success, fills
 * the title, reason and recommendation views, then calls show(). Tapping a recommendation opens
 * DetailActivity for that manga. The view fields are assigned in initData, so it must run before
 * initListeners and before any successful response arrives. refresh repeats the load with the id
 * stored by setShieldMangaId.
 */
package com.soltetia.cartoon.common.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltetia.cartoon.activities.DetailActivity;
import com.soltetia.cartoon.adapter.BaseListAdapter;
import com.soltetia.cartoon.adapter.RecommendAdapter;
import com.soltetia.cartoon.base.BaseDialog;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.GetMangaHideDetailBean;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.common.view.HorizontalListView;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

public class MangaShieldDialog extends BaseDialog {
    //标题
    private TextView titleView;
    //屏蔽原因
    private TextView causeView;
    //推荐标题
    private TextView recommendView;
    //屏蔽推荐漫画
    private HorizontalListView mangaListView;

    private RelativeLayout shieldLayout;

    private LinearLayout contentLayout;

    /**
     * Id reloaded by refresh; null until setShieldMangaId is called.
     */
    private String shieldMangaId;
    //是否正在加载
    private boolean loading = false;


    public MangaShieldDialog(Context context) {
        super(context, R.style.dialogStyle);
        // A tap outside the window dismisses the dialog, alongside the full-screen shieldLayout
        // handler.
        this.setCanceledOnTouchOutside(true);
    }

    @Override
    protected void initListeners() {
        mangaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // The item comes from the RecommendAdapter installed in onSuccess, so it is a
                // MangasBean or null.
                GetMangaHideDetailBean.MangasBean bean = (GetMangaHideDetailBean.MangasBean) parent.getAdapter()
                        .getItem(position);
                if (bean != null) {
                    Intent intent = new Intent(getContext(), DetailActivity.class);
                    // The extra is stored as an int, so the id must convert to an int; otherwise
                    // parseInt throws NumberFormatException and nothing starts.
                    intent.putExtra("mangaId",
                            Integer.parseInt(StringUtils.toNonNullString(Integer.valueOf(bean.getMangaId()))));
                    getContext().startActivity(intent);
                }
            }
        });
        // The outer layout acts as a backdrop, and a tap on it closes the dialog; contentLayout
        // swallows taps inside the panel so they never reach this handler.
        shieldLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MangaShieldDialog.this.dismiss();
            }
        });
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拦截点击，避免点击内容区域时关闭弹窗
            }
        });
    }

    @Override
    protected void initData() {
        //标题
        titleView = (TextView) findViewById(R.id.tv_shield_title);
        //屏蔽原因
        causeView = (TextView) findViewById(R.id.tv_shield_cause);
        //推荐标题
        recommendView = (TextView) findViewById(R.id.tv_manga_recommend);
        //推荐漫画
        mangaListView = (HorizontalListView) findViewById(R.id.hlv_cartoon_arr);
        shieldLayout = (RelativeLayout) findViewById(R.id.rl_shield);
        contentLayout = (LinearLayout) findViewById(R.id.ll_shield);

        //屏幕适配
        Window window = this.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Full screen width plus bottom gravity makes the dialog a bottom sheet; the attributes
        // only take effect once setAttributes is called below.
        attributes.width = ManhuarenApplication.getScreenWidth();
        window.setWindowAnimations(R.style.dialogBottomAnimStyle);
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(attributes);
    }

    public void loadShieldDetail(String id) {
        // A call made while a request is pending is dropped, not queued, so one load runs at a
        // time.
        if (loading) {
            return;
        }
        loading = true;
        ComicApi.getMangaHideDetail(id, new MHRCallbackListener<GetMangaHideDetailBean>() {
            @Override
            public void onCustomException(String code, String errorResponse) {
                // Every callback path clears the flag, or later loads would be ignored forever.
                loading = false;
                ToastUtils.showAppTypedToast(StringUtils.toNonNullString(errorResponse),
                        ToastUtils.ToastPersonType.FAILURE);
            }

            @Override
            public void onFailure(HttpException e) {
                loading = false;
                // A null exception clears the flag without any toast.
                if (e != null) {
                    ToastUtils.showAppTypedToast(StringUtils.toNonNullString(e.getErrorMessage()),
                            ToastUtils.ToastPersonType.FAILURE);
                }
            }

            @Override
            public void onSuccess(GetMangaHideDetailBean data) {
                // With null data, nothing is filled and the dialog is not shown, but the flag is
                // still cleared below.
                if (data != null) {
                    titleView.setText(StringUtils.toNonNullString(data.getHideTitle()));
                    causeView.setText(StringUtils.toNonNullString(data.getHideReason()));
                    // With an empty or null list, the recommendation title and adapter keep
                    // whatever a previous load set.
                    if (!StringUtils.isEmpty(data.getMangas())) {
                        recommendView.setText("推薦漫畫");
                        BaseListAdapter<GetMangaHideDetailBean.MangasBean> recommendAdapter = new RecommendAdapter();
                        recommendAdapter.replaceItems(data.getMangas());
                        mangaListView.setAdapter(recommendAdapter);
                    }
                    // show() runs only after the views are filled, so a failed load never opens
                    // the dialog.
                    show();
                }
                loading = false;
            }


        });
    }

    @Override
    protected int getLayoutRes(int layoutRes) {
        // The argument is ignored and this layout is always used.
        return R.layout.dialog_manga_shield;
    }

    public void refresh() {
        // Passes null if setShieldMangaId was never called.
        loadShieldDetail(this.shieldMangaId);
    }

    public void setShieldMangaId(String shieldMangaId) {
        this.shieldMangaId = shieldMangaId;
    }
}
