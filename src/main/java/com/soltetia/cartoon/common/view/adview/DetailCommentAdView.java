/*
 * Shows one ad styled as a comment row, moving through the ad list held by its AdDescriptor.
 * isReady clears the row and calls showAd. For integrated ads, showAd shows cached platform
 * material through showMaterial or fetches it with requestPlatformAds; for non-integrated vendor-1
 * ads, it binds the cached item or fetches it with loadAdItem. A failed or empty result moves the
 * descriptor's index (nextAd or skipIntegratedAd) and calls showAd again, until an ad is shown,
 * the list runs out or an ad of an unhandled kind is reached. Async callbacks compare the index
 * they captured with the descriptor's current index, so a late response cannot overwrite a newer
 * ad.
 */
package com.soltetia.cartoon.common.view.adview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltetia.cartoon.base.BaseCustomRlView;
import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.GetAditemBean;
import com.soltetia.cartoon.bean.MangaPlatformAdBean;
import com.soltetia.cartoon.common.factory.ImageOptions;
import com.soltetia.cartoon.common.utils.AdImageLoader;
import com.soltetia.cartoon.common.utils.AdParamsBuilder;
import com.soltetia.cartoon.common.utils.ManyPlatformConsumeUtil;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.view.AdWebView;
import com.soltetia.cartoon.common.view.RecycledImageView;
import com.soltetia.cartoon.entity.AdEntity;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.brinotor.http.HttpRequest;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import analytics.AdHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class DetailCommentAdView extends BaseCustomRlView{
    private TextView userName;
    private TextView commentNice;
    private TextView area;
    private TextView time;
    private TextView adContentText;
    /**
     * bindAdContent toggles these by the descriptor's compact flag: compact shows line and
     * lineSpace and hides space, otherwise the reverse.
     */
    private View space,lineSpace,line;

    private RecycledImageView adImage,adTag;
    private ImageView gdtIcon;
    private AdWebView adWebView;

    /**
     * One shared loader draws both the ad image and the ad-sign tag.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    public DetailCommentAdView(Context context) {
        super(context);
    }

    public DetailCommentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailCommentAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adview_detail_comment;
    }

    /**
     * adPosition is the descriptor index when the request starts, so the callback can tell whether
     * the view has moved on since.
     */
    private void loadAdItem(final AdEntity.Ad.Ads ad,final int adPosition){
        if(ad!=null){
            // The load event uses the cached item's title if there is one, else an empty string,
            // and falls back to a placeholder vendor name.
            String title = ad.getGetAditem()!=null ? ad.getGetAditem().getAdTitle() : "";
            if(getDescriptor().isPlatformV2()) {
                AdHelper.reportAdLoadV2(getContext(),ad.getVendorPid(),getDescriptor().getIndex(),title, StringUtils.defaultIfEmpty(ad.getVendorName(),"未知"));
            }else{
                AdHelper.reportAdLoad(getContext(),ad.getVendorPid(),getDescriptor().getIndex(),title, StringUtils.defaultIfEmpty(ad.getVendorName(),"未知"));
            }
        }
        // A null ad cannot be fetched, so the index advances and showAd tries the next entry.
        if(ad==null){
            getDescriptor().nextAd();
            showAd();
            return;
        }
        // The callback keeps its own copies of the position and ad, because the descriptor's index
        // may change before the response arrives.
        ComicApi.getAdItem(ad.getAdId(), new MHRCallbackListener<GetAditemBean>() {
            int position = adPosition;
            AdEntity.Ad.Ads tempAd = ad;
            @Override
            public void onCustomException(String code, String message) {
                // An error response is handled like a network failure: skip this ad and show the
                // next one.
                getDescriptor().nextAd();
                showAd();
            }

            @Override
            public void onFailure(HttpException e) {
                getDescriptor().nextAd();
                showAd();
            }

            @Override
            public void onSuccess(GetAditemBean getAditemBean) {
                // The item is cached on the ad even when the response is late, so a later showAd
                // for this ad binds it without a second request.
                if(tempAd!=null&&getAditemBean!=null)
                    tempAd.setGetAditem(getAditemBean);
                // Bind only if the descriptor still points at this ad; otherwise the response
                // would replace whatever is shown now.
                if(position==descriptor.getIndex()){
                    if(getAditemBean!=null)
                        bindAdContent(getAditemBean.getAdImage(),getAditemBean.getAdTitle(),getAditemBean.getAdContent(),this.tempAd,getAditemBean.getAdTitle());
                }
            }
        });
    }

    /**
     * Hides the image views and puts the material's title and subtitle in the text views, then
     * hands the material's HTML, the ad's vendor pid, its height in pixels and the screen width to
     * the web view's descriptor before showing it.
     */
    private void showMaterial(AdEntity.Ad.Ads ads, MangaPlatformAdBean.MaterialBean material){
        if(material==null)
            return;
        adImage.setVisibility(View.GONE);
        gdtIcon.setVisibility(View.GONE);
        userName.setText(material.getTitle());
        adContentText.setText(material.getSub_title());

        adWebView.getDescriptor().setTitle(material.getHtml());
        if(ads!=null) {
            adWebView.getDescriptor().setUrl(ads.getVendorPid());
            // The ad height is converted from dp to pixels before it goes to the web view.
            adWebView.getDescriptor().setPosition((int) ManhuarenApplication.dipToPx(ads.getHeight()));
        }
        adWebView.getDescriptor().setType(ManhuarenApplication.getScreenWidth());
        adWebView.getDescriptor().setMaterial(material);
        // isReady is called only after every descriptor field is set, so the web view loads with
        // the complete material.
        adWebView.isReady();
        adWebView.setVisibility(View.VISIBLE);
        
        // The show report uses params built from the descriptor's whole list starting at its first
        // entry, not from the current index.
        if(ads!=null){
            if(getDescriptor().isPlatformV2()) {
                AdHelper.reportAdShowV2(getContext(), AdHelper.toJson(buildPlatformParams(getDescriptor().getAds())), getDescriptor().getIndex(), "manyPlatformAd", "api");
            }else{
                AdHelper.reportAdShow(getContext(), AdHelper.toJson(buildPlatformParams(getDescriptor().getAds())), getDescriptor().getIndex(), "manyPlatformAd", "api");
            }
        }
    }

    private void showAd(){
        if(descriptor==null)
            return;
        // A null current ad means the list is used up, so the row stays cleared.
        AdEntity.Ad.Ads ads = descriptor.getCurrentAd();
        if(ads==null)
            return;
        boolean hasMaterial = false;
        if(ads.getIsIntergrated() == 1){
            if(ads.getmMangaPlatformAdBean()!=null){
                if(!StringUtils.isListEmpty(ads.getmMangaPlatformAdBean().getBatch_ma())){
                    // Only the first material of a cached batch is shown.
                    MangaPlatformAdBean.MaterialBean material = ads.getmMangaPlatformAdBean().getBatch_ma().get(0);
                    hasMaterial = true;
                    showMaterial(ads,material);
                }
            }
            if(!hasMaterial){
                // isRequestApiAds blocks a second request while one is running. The request covers
                // the ads from the current index to the end, copied into a new list; for example,
                // at index 2 of 5 ads it sends ads 2, 3 and 4, and buildPlatformParams keeps only
                // the leading integrated ones.
                if(!ads.isRequestApiAds())
                    requestPlatformAds(new ArrayList<>(descriptor.getAds().subList(descriptor.getIndex(),descriptor.getAds().size())),ads,descriptor.getIndex());
            }
        }else{
            // Only vendor 1 is handled here; any other vendor leaves the row blank without
            // advancing.
            if(ads.getVendor()==1){
                if(ads.getGetAditem()!=null){
                    bindAdContent(ads.getGetAditem().getAdImage(),ads.getGetAditem().getAdTitle(),ads.getGetAditem().getAdContent(),ads,ads.getGetAditem().getAdTitle());
                }else{
                    loadAdItem(ads,descriptor.getIndex());
                }
            }
        }
    }
    
    public interface CloseAdCallback{
        void onClose(int index);
    }
    private CloseAdCallback closeCallback;
    
    public void setCloseAdCallback(CloseAdCallback callback){
        this.closeCallback = callback;
    }
    
    /**
     * Resets the row, chooses the layout from the compact flag, hides the web view, loads the
     * image and the ad sign, then reports a show event under reportTitle when an ad is given.
     */
    private void bindAdContent(String url,String title,String content,final AdEntity.Ad.Ads ads,final String reportTitle){
        adImage.setVisibility(View.VISIBLE);
        // Clearing the image first stops the previous picture from showing while the new one
        // loads.
        adImage.setImageResource(0);
        userName.setText("");
        adContentText.setText("");

        line.setVisibility(getDescriptor().isCompact() ? View.VISIBLE : View.GONE);
        lineSpace.setVisibility(getDescriptor().isCompact() ? View.VISIBLE : View.GONE);
        space.setVisibility(getDescriptor().isCompact() ? View.GONE : View.VISIBLE);

        adWebView.setVisibility(View.GONE);
        
        imageLoader.displayImage(StringUtils.safeString(url),adImage, ImageOptions.getBlankOptions());
        if(ads!=null){
            // Whether the ad-sign tag shows, and with which image, depends on the ad's show-sign
            // flag and sign URL.
            AdImageLoader.displayGdtAd(adTag,ads.getIsShowAdSign(),ads.getAdSignUrl(),imageLoader);
        }else{
            adTag.setVisibility(View.GONE);
        }
        userName.setText(StringUtils.defaultIfEmpty(title,ManhuarenApplication.getInstance().getString(R.string.str_ad_def_title)));
        // Empty content hides its text view, so the row contains only the title.
        if(StringUtils.isStringEmpty(content)){
            adContentText.setVisibility(View.GONE);
        }else{
            adContentText.setVisibility(View.VISIBLE);
        }
        adContentText.setText(StringUtils.safeString(content));

        if(ads!=null){
            if(getDescriptor().isPlatformV2()) {
                AdHelper.reportAdShowV2(getContext(), ads.getVendorPid(), getDescriptor().getIndex(), reportTitle, StringUtils.safeString(ads.getVendorName()));
            }else{
                AdHelper.reportAdShow(getContext(), ads.getVendorPid(), getDescriptor().getIndex(), reportTitle,StringUtils.safeString(ads.getVendorName()));
            }
        }
    }

    @Override
    public AdDescriptor getDescriptor(){
        // With no descriptor set, a new empty AdDescriptor is returned so callers need no null
        // check; anything changed on it, such as nextAd, is lost.
        return descriptor == null ? new AdDescriptor() : descriptor;
    }

    private AdDescriptor descriptor;

    @Override
    public void setDescriptor(BaseMarker descriptor) {
        // Throws ClassCastException if the marker is not an AdDescriptor.
        this.descriptor = (AdDescriptor)descriptor;
    }

    @Override
    protected void initView(Context context) {
        userName = (TextView) findViewById(R.id.tv_user_name);
        commentNice = (TextView) findViewById(R.id.tv_comment_nice);
        area = (TextView) findViewById(R.id.tv_area);
        time = (TextView) findViewById(R.id.tv_time);
        adContentText = (TextView) findViewById(R.id.tv_ad_context);

        space = findViewById(R.id.space);
        lineSpace = findViewById(R.id.line_space);
        line = findViewById(R.id.line);

        adImage = (RecycledImageView) findViewById(R.id.iv_ad_image);
        adTag = (RecycledImageView) findViewById(R.id.iv_ad_tag);
        adWebView = (AdWebView) findViewById(R.id.adwebview);
        adWebView.setOpenHardware(true);
        gdtIcon = (ImageView) findViewById(R.id.iv_gdt);
        gdtIcon.setVisibility(View.GONE);

        // Fixed filler text makes the ad look like a user comment: a like label, the date and a
        // region label.
        commentNice.setText("點贊");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The date is today's date as four-digit year, month and day, set once when the view is
        // built and not refreshed later.
        time.setText(sdf.format(new Date()));
        area.setText("中國");
    }

    @Override
    public boolean isReady() {
        // Every ad view is hidden and click handling removed first, so nothing from an earlier ad
        // is left when showAd picks the next one.
        adImage.setVisibility(View.GONE);
        gdtIcon.setVisibility(View.GONE);
        userName.setText("");
        adContentText.setText("");
        adWebView.setVisibility(View.GONE);
        adTag.setVisibility(View.GONE);
        setOnClickListener(null);
        setClickable(false);
        showAd();
        // Always returns false, whether or not showAd displayed an ad.
        return false;
    }
    
    /**
     * Returns the running request, or null when there is nothing to request.
     */
    public HttpRequest requestPlatformAds(final ArrayList<AdEntity.Ad.Ads> ads, final AdEntity.Ad.Ads ad, final int position){
        if(StringUtils.isListEmpty(ads))
            return null;
        String time = StringUtils.safeString(System.currentTimeMillis());
        ArrayList<HashMap<String,Object>> params = buildPlatformParams(ads);
        // No params means no integrated ad could be requested (the run is empty or every builder
        // call returned null), so the whole run is skipped.
        if(StringUtils.isListEmpty(params)){
            skipIntegratedAd();
            showAd();
            return null;
        }
       
        if(getDescriptor().isPlatformV2()){
            AdHelper.reportAdLoadV2(getContext(),AdHelper.toJson(params),getDescriptor().getIndex(), "manyPlatformAd", "api");
        }else{
            AdHelper.reportAdLoad(getContext(),AdHelper.toJson(params),getDescriptor().getIndex(), "manyPlatformAd", "api");
        }
        
        // The flag is set before the request starts, and each callback clears it so the ad can be
        // requested again.
        ad.setRequestApiAds(true);
        return ComicApi.requestAds(params, "0", "0", "0", time, new MHRCallbackListener<MangaPlatformAdBean>() {
            int tempPosition = position;
            AdEntity.Ad.Ads tempAd = ad;

            @Override
            public void onCustomException(String code, String message) {
                ad.setRequestApiAds(false);
                skipIntegratedAd();
                showAd();
            }

            @Override
            public void onFailure(HttpException e) {
                ad.setRequestApiAds(false);
                skipIntegratedAd();
                showAd();
            }

            @Override
            public void onSuccess(MangaPlatformAdBean bean) {
               ad.setRequestApiAds(false);
                if(bean!=null){
                    // Only result code "1000" with a non-empty batch counts as success; any other
                    // response skips the integrated run.
                    if(StringUtils.equalsString(bean.getRc(),"1000")){
                        if(!StringUtils.isListEmpty(bean.getBatch_ma())){
                            // The material is shown only if the descriptor still points at the ad
                            // that started this request.
                            if(tempPosition==descriptor.getIndex()) {
                                showMaterial(tempAd,bean.getBatch_ma().get(0));
                            }
                            // The bean is cached on the ad so that showAd can show it later
                            // without another request.
                            if(tempAd!=null)
                                tempAd.setmMangaPlatformAdBean(bean);
                            
                            // Impression URLs for the first material are reported even when a
                            // newer ad is on screen.
                            ManyPlatformConsumeUtil.reportUrlsIfType(bean.getBatch_ma().get(0).getImpr_url(),
                                    bean.getBatch_ma().get(0).getClient_report());

                            return;
                        }
                    }
                }
                skipIntegratedAd();
                showAd();
            }

            @Override
            public void onOver() {
                // Clears the flag again at the end of the request, whatever the outcome.
                ad.setRequestApiAds(false);
            }
        });
    }
    
    // Moves past the current ad and every integrated ad that follows it
    private void skipIntegratedAd(){
        // nextAd comes first, so the current ad is always passed even if it is not integrated; for
        // types integrated, integrated, plain starting at index 0, the index ends at 2.
        getDescriptor().nextAd();
        while (getDescriptor().getCurrentAd()!=null){
            if( getDescriptor().getCurrentAd().getIsIntergrated()==1){
                getDescriptor().nextAd();
            }else{
                break;
            }
        }
    }

    // Collects params of the leading integrated ads, stopping at the first non-integrated one
    public ArrayList<HashMap<String, Object>> buildPlatformParams(ArrayList<AdEntity.Ad.Ads> ads){
        if(StringUtils.isListEmpty(ads))
            return null;
        ArrayList<HashMap<String,Object>> params = new ArrayList<>();
        for(AdEntity.Ad.Ads ad : ads){
            if(ad.getIsIntergrated()!=1)
                break;
            // A null map from the builder is dropped, so the result can be shorter than the run of
            // integrated ads.
            HashMap<String,Object> map = AdParamsBuilder.adPlaceParams(ad.getVendor(),ad.getVendorPid(),ad.getWidth(),ad.getHeight());
            if(map!=null)
                params.add(map);
        }
        return params;
    }
}
