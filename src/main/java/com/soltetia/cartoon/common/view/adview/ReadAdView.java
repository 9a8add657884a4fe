/*
 * Renders a reader advertisement block from a GetAdsBean, choosing one of six inflated layouts.
 * The choice depends on the first item's ad type (0 image, 1 banner, 2 text) and on whether there
 * is one item or more. bindData replaces all children on each call and wires click listeners from
 * each item's skip type and parameters through buildClickListener. openAdItem routes to the same
 * target without a click, picking the first or second item by slot constant. Inflation happens
 * only in bindData, so getLayoutId and initView supply nothing.
 */
package com.soltetia.cartoon.common.view.adview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.GetAdsBean;
import com.soltetia.cartoon.bean.SkipType3Bean;
import com.soltetia.cartoon.common.utils.RouteUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.manga.mangaxan.R;

import java.util.ArrayList;

public class ReadAdView extends BaseAdView {
    /**
     * Slot numbers accepted by openAdItem and setAdVisible; openAdItem treats any value other than
     * POSITION_FIRST as the second item.
     */
    public static final int POSITION_FIRST = 1;//第一个广告位置
    public static final int POSITION_SECOND = 2;//第二个广告位置

    /**
     * Last bean passed to bindData, kept for openAdItem; it is stored even when null or empty, and
     * openAdItem then does nothing.
     */
    private GetAdsBean adsBean;

    public ReadAdView(Context context) {
        super(context);
    }

    public ReadAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReadAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        // No fixed layout here; bindData inflates the one that matches the data.
        return -1;
    }

    @Override
    protected void initView(Context context) {

    }

    @Override
    protected void bindData(GetAdsBean adsBean) {
        this.adsBean = adsBean;
        // A null or empty bean returns before removeAllViews, so views from the previous bind stay
        // on screen.
        if (adsBean == null || StringUtils.isEmpty(adsBean.getAdsItems())){
            return;
        }

        removeAllViews();
        // The first item's type decides the layout for all items; a type other than 0, 1 or 2
        // leaves the view empty after removeAllViews.
        if (adsBean.getAdsItems().get(0).getAdType() == 0) {
            if (adsBean.getAdsItems().size() == 1) {
                LayoutInflater.from(getContext()).inflate(R.layout.ad_read_view1, this);
                // With a single item the whole view is clickable; with two or more, each half gets
                // its own listener instead.
                bindSingleImage(adsBean.getAdsItems().get(0));
                setOnClickListener(buildClickListener(adsBean.getAdsItems().get(0).getSkipType(), adsBean.getAdsItems().get(0).getSkipParam(), adsBean.getAdsItems().get(0).getTitle()));
            } else if (adsBean.getAdsItems().size() > 1) {
                LayoutInflater.from(getContext()).inflate(R.layout.ad_read_view2, this);
                // Pair layouts bind only the first two items; any further items are ignored.
                bindTwoImages(adsBean.getAdsItems());
            }
        } else if (adsBean.getAdsItems().get(0).getAdType() == 1) {
            if (adsBean.getAdsItems().size() == 1) {
                LayoutInflater.from(getContext()).inflate(R.layout.ad_read_view3, this);
                bindBannerItem(adsBean.getAdsItems().get(0));
                setOnClickListener(buildClickListener(adsBean.getAdsItems().get(0).getSkipType(), adsBean.getAdsItems().get(0).getSkipParam(), adsBean.getAdsItems().get(0).getTitle()));
            } else if (adsBean.getAdsItems().size() > 1) {
                LayoutInflater.from(getContext()).inflate(R.layout.ad_read_view4, this);
                bindBannerPair(adsBean.getAdsItems());
            }
        }else if (adsBean.getAdsItems().get(0).getAdType()==2){
            if (adsBean.getAdsItems().size()==1){
                LayoutInflater.from(getContext()).inflate(R.layout.ad_read_view5,this);
                bindTextItem(adsBean.getAdsItems().get(0));
                setOnClickListener(buildClickListener(adsBean.getAdsItems().get(0).getSkipType(), adsBean.getAdsItems().get(0).getSkipParam(), adsBean.getAdsItems().get(0).getTitle()));
            }else if (adsBean.getAdsItems().size()>1){
                LayoutInflater.from(getContext()).inflate(R.layout.ad_read_view6,this);
                bindTextPair(adsBean.getAdsItems());
            }
        }

    }

    public void openAdItem(int position){
        if (adsBean == null || StringUtils.isEmpty(adsBean.getAdsItems())){
            return;
        }
        // Example: with two items, openAdItem(POSITION_SECOND), or any value other than 1, routes
        // to item index 1; with one item the position is ignored.
        if (adsBean.getAdsItems().size() == 1) {
            SkipType3Bean skipParam = adsBean.getAdsItems().get(0).getSkipParam();
            RouteUtils.routeBannerSimple(getContext(),adsBean.getAdsItems().get(0).getSkipType(), skipParam.getUrl(), skipParam.getId(), adsBean.getAdsItems().get(0).getTitle());
        } else if (adsBean.getAdsItems().size() > 1) {
            int index = 0;
            if (position != POSITION_FIRST) {
                index = 1;
            }
            SkipType3Bean skipParam = adsBean.getAdsItems().get(index).getSkipParam();
            RouteUtils.routeBannerSimple(getContext(),adsBean.getAdsItems().get(index).getSkipType(), skipParam.getUrl(), skipParam.getId(), adsBean.getAdsItems().get(index).getTitle());
        }
    }

    /**
     * 绑定纯单张图片内容
     *
     * @param adsItem
     */
    private void bindSingleImage(GetAdsBean.AdsItem adsItem) {
        if (adsItem == null) {
            return;
        }
        SimpleDraweeView iv = (SimpleDraweeView) findViewById(R.id.iv_ad_head);
        TextView tv = (TextView) findViewById(R.id.tv_ad_content);

        // The image URL goes to Uri.parse as given, while the description passes through
        // toSafeString.
        iv.setImageURI(Uri.parse(adsItem.getImageUrl()));
        tv.setText(StringUtils.toSafeString(adsItem.getDescription()));
    }

    /**
     * 绑定纯双张图片内容
     *
     * @param adsItems
     */
    private void bindTwoImages(ArrayList<GetAdsBean.AdsItem> adsItems) {
        if (StringUtils.isEmpty(adsItems)) {
            return;
        }

        RelativeLayout layout1 = (RelativeLayout) findViewById(R.id.layout1);
        SimpleDraweeView iv1 = (SimpleDraweeView) findViewById(R.id.iv_ad_head1);
        TextView tv1 = (TextView) findViewById(R.id.tv_ad_content1);
        RelativeLayout layout2 = (RelativeLayout) findViewById(R.id.layout2);
        SimpleDraweeView iv2 = (SimpleDraweeView) findViewById(R.id.iv_ad_head2);
        TextView tv2 = (TextView) findViewById(R.id.tv_ad_content2);

        iv1.setImageURI(Uri.parse(adsItems.get(0).getImageUrl()));
        tv1.setText(StringUtils.toSafeString(adsItems.get(0).getDescription()));
        layout1.setOnClickListener(buildClickListener(adsItems.get(0).getSkipType(), adsItems.get(0).getSkipParam(), adsItems.get(0).getTitle()));

        // The second half is filled only when a second item exists; bindData calls this only for
        // two or more items.
        if (adsItems.size() > 1) {
            iv2.setImageURI(Uri.parse(adsItems.get(1).getImageUrl()));
            tv2.setText(StringUtils.toSafeString(adsItems.get(1).getDescription()));
            layout2.setOnClickListener(buildClickListener(adsItems.get(1).getSkipType(), adsItems.get(1).getSkipParam(), adsItems.get(1).getTitle()));
        }

    }

    /**
     * 绑定单张 banner 图片
     *
     */
    private void bindBannerItem(GetAdsBean.AdsItem adsItem) {
        if (adsItem == null) {
            return;
        }
        SimpleDraweeView iv = (SimpleDraweeView) findViewById(R.id.iv_ad_head);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv.getLayoutParams();
        // Banner width is the screen width minus the space_36 margin, and height keeps a 678 by
        // 138 ratio with integer division: a width of 678 px gives 138, and 1000 px gives 203
        // (138000 / 678 = 203.5, truncated).
        params.width = ManhuarenApplication.getScreenWidth() - (int) getResources().getDimension(com.mangax.pay.R.dimen.space_36);
        params.height = params.width * 138 / 678;
        iv.setLayoutParams(params);
        iv.setImageURI(Uri.parse(adsItem.getImageUrl()));
    }

    /**
     * 绑定 banner样式
     *
     * @param adsItems
     */
    private void bindBannerPair(ArrayList<GetAdsBean.AdsItem> adsItems) {
        if (StringUtils.isEmpty(adsItems)) {
            return;
        }

        //单个模块的尺寸
        int singleWidth = (ManhuarenApplication.getScreenWidth() - (int) getResources().getDimension(com.mangax.pay.R.dimen.space_63)) / 2;
        int singleHeight = singleWidth * 138 / 312;

        SimpleDraweeView iv1 = (SimpleDraweeView) findViewById(R.id.iv_ad_head1);
        SimpleDraweeView iv2 = (SimpleDraweeView) findViewById(R.id.iv_ad_head2);
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) iv1.getLayoutParams();
        params1.width = singleWidth;
        params1.height = singleHeight;
        iv1.setLayoutParams(params1);
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) iv2.getLayoutParams();
        params2.width = singleWidth;
        params2.height = singleHeight;
        iv2.setLayoutParams(params2);

        // Listeners go on the image views themselves here, whereas bindTwoImages puts them on the
        // wrapping layouts.
        iv1.setOnClickListener(buildClickListener(adsItems.get(0).getSkipType(), adsItems.get(0).getSkipParam(), adsItems.get(0).getTitle()));
        iv1.setImageURI(Uri.parse(adsItems.get(0).getImageUrl()));
        if (adsItems.size() > 1) {
            iv2.setImageURI(Uri.parse(adsItems.get(1).getImageUrl()));
            iv2.setOnClickListener(buildClickListener(adsItems.get(1).getSkipType(), adsItems.get(1).getSkipParam(), adsItems.get(1).getTitle()));
        }
    }

    /**
     * 绑定 文字样式
     * @param adsItem
     */
    private void bindTextItem(GetAdsBean.AdsItem adsItem){
        if (adsItem == null){
            return;
        }
        TextView tv = (TextView)findViewById(R.id.tv_ad_content);
        tv.setText(StringUtils.toSafeString(adsItem.getDescription()));
    }

    /**
     * 绑定 文字样式
     * @param adsItems
     */
    private void bindTextPair(ArrayList<GetAdsBean.AdsItem> adsItems){
        if (StringUtils.isEmpty(adsItems)){
            return;
        }
        TextView tv1 = (TextView)findViewById(R.id.tv_ad_content1);
        TextView tv2 = (TextView)findViewById(R.id.tv_ad_content2);
        // As in the image pair, the first text is always bound, and the second only when a second
        // item exists.
        tv1.setOnClickListener(buildClickListener(adsItems.get(0).getSkipType(),adsItems.get(0).getSkipParam(),adsItems.get(0).getTitle()));
        tv1.setText(StringUtils.toSafeString(adsItems.get(0).getDescription()));
        if (adsItems.size()>1){
            tv2.setText(StringUtils.toSafeString(adsItems.get(1).getDescription()));
            tv2.setOnClickListener(buildClickListener(adsItems.get(1).getSkipType(),adsItems.get(1).getSkipParam(),adsItems.get(1).getTitle()));
        }
    }

    /**
     * 设置广告显示的状态
     * @param pos 广告的位置（第一个广告位置--1，第二个广告位置--2）
     * @param visibility
     */
    public void setAdVisible(int pos, boolean visibility) {
        // Delegates to BaseAdView.setVisibleAt with the reader position; pos is expected to be
        // POSITION_FIRST or POSITION_SECOND.
        super.setVisibleAt(BaseAdView.POSITION_READER, pos, visibility);
    }

}
