/*
 * Shows a paged list of mangas the user has bought, or those set to auto-purchase, chosen by the
 * "activityName" intent extra ("2" selects auto-purchase). initViews picks the mode, wires the
 * list with a header and a FootView footer, then requests the first page of 10. Later pages come
 * from the adapter's bottom-reached callback or the footer's retry button; both ask for the next
 * page at an offset equal to the number of items already loaded. The footer's loading and end
 * states gate every request. Tapping a row opens the detail screen, or a shield dialog for hidden
 * mangas. Tapping a row's auto-pay control flips that manga's flag on the server.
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

import com.soltetia.cartoon.adapter.BaseListAdapter;
import com.soltetia.cartoon.adapter.PayedMangaAdapter;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.bean.GetPayedMangaBean;
import com.soltetia.cartoon.bean.ModifyMangaAutoPayedBean;
import com.soltetia.cartoon.common.dialog.MangaShieldDialog;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.view.FootView;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

/**
 * @Description: 已购漫画
 */
public class HadPayActivity extends BaseActivity {

    private TextView titleView;
    private ImageView backButton;
    private ListView listView;
    private FootView footView;
    // 已自动购买曼画标志
    private boolean autoPay = false;
    private PayedMangaAdapter mangaAdapter;
    //漫画屏蔽遮挡dialog
    private MangaShieldDialog shieldDialog;
    private ImageView noDataView;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_had_pay;
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        backButton = (ImageView) findViewById(R.id.iv_left);
        listView = (ListView) findViewById(R.id.listview);
        noDataView = (ImageView) findViewById(R.id.iv_no_data);
        titleView.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        // A missing or empty extra falls back to "1", which means the purchased list.
        String type = StringUtils.defaultIfEmpty(getIntent().getStringExtra("activityName"), "1");
        if ("2".equals(type)) {// 自动购买曼画
            autoPay = true;
            titleView.setText(getString(R.string.str_title_auto_pay));
            noDataView.setImageResource(R.mipmap.icon_no_paymanga_auto);
        } else {// 已购漫画
            autoPay = false;
            noDataView.setImageResource(R.mipmap.icon_no_paymanga);
            titleView.setText(getString(R.string.str_title_had_pay));
        }
        backButton.setImageResource(R.mipmap.icon_black_back);
        footView = new FootView(this);
        listView.addFooterView(footView);
        // Built after autoPay is decided, because the adapter takes the mode in its constructor.
        mangaAdapter = new PayedMangaAdapter(autoPay);

        View headView = LayoutInflater.from(this).inflate(R.layout.listview_top_space, null);
        // The header occupies list position 0, so every item's list position is one more than its
        // adapter index.
        listView.addHeaderView(headView);

        listView.setAdapter(mangaAdapter);
        // First page: offset 0, limit 10.
        loadMangas(0, 10);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mangaAdapter.setBottomListener(new BaseListAdapter.OnBottomReachedListener() {
            @Override
            public void onReached(int position) {
                if (mangaAdapter == null) {
                    return;
                }
                loadMore();
            }
        });
        footView.setFootClickCallback(new FootView.OnFootClickListener() {
            @Override
            public void onRetryClick() {
                if (mangaAdapter == null) {
                    return;
                }
                loadMore();
            }
        });

        mangaAdapter.setAutoPayClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() == null) {
                    return;
                }
                if (v.getTag() instanceof GetPayedMangaBean.Manga) {
                    GetPayedMangaBean.Manga manga = (GetPayedMangaBean.Manga) v.getTag();
                    // Flips the flag with (value + 1) % 2: 0 becomes 1 and 1 becomes 0. The manga
                    // object is passed along so the callback can update that same row.
                    toggleAutoPay(manga, manga.getMangaId(), (manga.getIsAutoPay() + 1) % 2);
                }// end of if
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                if (mangaAdapter == null) {
                    return;
                }
                // Position 0 is the header and is ignored. Otherwise position 3, for example, maps
                // to adapter item 2, and a null item ends the click.
                if (position > 0) {
                    GetPayedMangaBean.Manga manga = mangaAdapter.getItem(position - 1);
                    if (manga == null) {
                        return;
                    }
                    //如果处于屏蔽状态,则拦截,否则,进行以下正常逻辑
                    if (manga.getMangaIsHide() == 1) {
                        // One dialog is created lazily and reused. Each tap only sets the manga id
                        // and refreshes it.
                        if (shieldDialog == null) {
                            shieldDialog = new MangaShieldDialog(HadPayActivity.this);
                        }
                        shieldDialog.setShieldMangaId(StringUtils.intToString(manga.getMangaId()));
                        shieldDialog.refresh();
                    } else {
                        Intent intent = new Intent(HadPayActivity.this, DetailActivity.class);
                        intent.putExtra("mangaId", manga.getMangaId());// 漫画id
                        startActivity(intent);
                    }
                }

            }
        });
    }

    private void loadMore() {
        // The offset is the loaded item count. After two full pages (20 items), this requests
        // start 20, limit 10.
        loadMangas(mangaAdapter.getItems().size(), 10);
    }

    private void loadMangas(final int start, int limit) {
        // Drops the call while a request is running or once the footer is in its end state, so
        // repeated bottom-reached events do not send duplicate requests.
        if (footView == null || footView.isLoadingState() || footView.isEndState()) {
            return;
        }
        // On the first page the footer stays hidden and onPreExecute shows the circular progress.
        // Later pages show the footer's loading state instead.
        if (start <= 0) {
            footView.setVisibility(View.GONE);
        } else {
            footView.setVisibility(View.VISIBLE);
        }
        footView.showLoading();
        // The type argument is 1 for the auto-purchase list and 0 for the purchased list.
        ComicApi.getPayedManga((autoPay ? 1 : 0), start, limit, new MHRCallbackListener<GetPayedMangaBean>() {

            @Override
            public void onCustomException(String code, String msg) {
                if (footView != null) {
                    // The retry footer lets the user call loadMore again, which repeats the same
                    // offset because no items were added.
                    footView.showRetry();
                }
                hideCircularProgress();
            }

            @Override
            public void onFailure(HttpException e) {
                if (footView != null) {
                    footView.showRetry();
                }
                hideCircularProgress();
            }

            @Override
            public void onPreExecute() {
                if (start <= 0) {
                    showCircularProgress();
                }
            }

            @Override
            public void onSuccess(GetPayedMangaBean data) {
                hideCircularProgress();
                if (data == null) {
                    if (footView != null) {
                        footView.showRetry();
                    }
                    return;
                }
                // An empty page shows the no-more footer and makes it visible, even on the first
                // page where it was hidden.
                if (StringUtils.isEmpty(data.getMangas())) {
                    if (footView != null) {
                        footView.showNoMore();
                        footView.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                // 填充数据
                if (mangaAdapter != null) {
                    // New items are appended, so the next loadMore offset grows by the size of
                    // this page.
                    mangaAdapter.appendItems(data.getMangas());
                }
                if (mangaAdapter.getCount() == 0) {
                    noDataView.setVisibility(View.VISIBLE);
                } else {
                    noDataView.setVisibility(View.GONE);
                }
                if (footView != null) {
                    footView.showError();
                }
            }
        });
    }

    /**
     * @param manga
     * @param mangaId
     * @param isAutoPay <p>1.自动购买 0.非自动购买</p>
     */
    private void toggleAutoPay(final GetPayedMangaBean.Manga manga, int mangaId, int isAutoPay) {
        // Nothing changes locally before or on failure. The row is updated only after the server
        // answers.
        ComicApi.modifyMangaAutoPayed(mangaId, isAutoPay, new MHRCallbackListener<ModifyMangaAutoPayedBean>() {

            // Keeps the tapped manga so the success callback edits the object the adapter already
            // holds.
            GetPayedMangaBean.Manga tempManga = manga;

            @Override
            public void onCustomException(String code, String msg) {
            }

            @Override
            public void onFailure(HttpException e) {

            }

            @Override
            public void onSuccess(ModifyMangaAutoPayedBean data) {
                if (data == null) {
                    return;
                }
                if (tempManga != null) {
                    // Stores the status the server returned rather than the requested value, then
                    // redraws the list so the row shows it.
                    tempManga.setIsAutoPay(data.getStatus());
                    if (mangaAdapter != null) {
                        mangaAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

    }
}
