/*
 * Binds favorited manga into a three-column grid: cover sized to a third of the screen width at a
 * 3:4 ratio, name, read-progress text, finished and paid badges, update date and a selection
 * overlay. Sizes and spacings are computed once in the constructor from application resources.
 * selectMode and the click listener are set from outside and read on every bind, so a change only
 * appears once rows are rebound. Each cover carries its entity as the view tag, so the single
 * shared listener can tell which item was tapped.
 */
package com.soltetia.cartoon.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.common.factory.ImageOptions;
import com.soltetia.cartoon.common.utils.DateUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.view.RecycledImageView;
import com.soltetia.cartoon.entity.CollectInfoEntity;
import com.mangax.pay.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CollectAdapter extends SimpleItemAdapter<CollectInfoEntity> {
    /**
     * Shared by every cover; the listener finds the clicked entity through the view tag set in
     * convertItem.
     */
    private View.OnClickListener clickListener;
    private int itemWidth=0;
    private int itemHeight=0;
    /**
     * Read during each bind to show the selection overlay and to decide whether update-date
     * visibility is recomputed.
     */
    private boolean selectMode=false;
    private int spacing5;

    private int spacing1;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    public CollectAdapter() {
        int spacing = (int) ManhuarenApplication.getInstance().getResources().getDimension(R.dimen.space_1);
        // Two gaps are subtracted before splitting into three columns; with a 1080 px screen and a
        // 2 px gap this gives (1080 - 4) / 3 = 358 by integer division.
        itemWidth= (ManhuarenApplication.getScreenWidth()-spacing*2)/3;
        // Height is width divided by 0.75, giving a 3:4 cover; 358 / 0.75 = 477.33, cut to 477.
        itemHeight= (int) (itemWidth /  0.75);

        spacing5 = (int) ManhuarenApplication.getInstance().getResources().getDimension(R.dimen.space_5);
        spacing1 = (int) ManhuarenApplication.getInstance().getResources().getDimension(R.dimen.space_1);

    }

    @Override
    protected void convertItem(CommonViewHolder holder, CollectInfoEntity collectInfoEntity, int position) {

        RecycledImageView mCover=  (RecycledImageView)holder.findView(com.manga.mangaxan.R.id.iv_pic);
         ImageView selectView=  (ImageView)holder.findView(com.manga.mangaxan.R.id.iv_select);
         ImageView selectBg=  (ImageView)holder.findView(com.manga.mangaxan.R.id.iv_select_bg);
         TextView mangaName=  (TextView) holder.findView(com.manga.mangaxan.R.id.tv_manga_name);
        TextView mangaStatus= (TextView) holder.findView(com.manga.mangaxan.R.id.tv_manga_section);
        ImageView vip=  (ImageView)holder.findView(com.manga.mangaxan.R.id.iv_lock);
        ImageView finished=  (ImageView)holder.findView(com.manga.mangaxan.R.id.iv_is_over);
        TextView updateDate= (TextView) holder.findView(com.manga.mangaxan.R.id.tv_update);

            // The tag lets clickListener recover the entity for this cover.
            mCover.setTag(collectInfoEntity);
            mCover.setOnClickListener(clickListener);
            // An empty URL shows the default placeholder directly instead of starting a loader
            // request.
            if (StringUtils.isEmpty(collectInfoEntity.getMangaCoverimageUrl())){
                mCover.setImageResource(com.manga.mangaxan.R.mipmap.mhr_ic_default);
            }else {
                imageLoader.displayImage(StringUtils.nullToEmpty(collectInfoEntity.getMangaCoverimageUrl()), mCover, ImageOptions.getDefaultNoScaleOptions());
                 
            }
            updateDate.setText(com.soltetia.cartoon.common.utils.DateUtils.toMonthDay(collectInfoEntity.getMangaLastUpdatetime()) + " 更新");
            mangaName.setText(com.soltetia.cartoon.common.utils.StringUtils.nullToEmpty(collectInfoEntity.getMangaName()));
            // An empty read section is replaced by the not-read string and written back into the
            // entity, so later binds and other readers of the entity see the same text.
            if (TextUtils.isEmpty(collectInfoEntity.getReadHistorySection())){
                collectInfoEntity.setReadHistorySection(ManhuarenApplication.getInstance().getResources().getString(com.manga.mangaxan.R.string.str_not_read));
            }
            mangaStatus.setText(com.soltetia.cartoon.common.utils.StringUtils.nullToEmpty(collectInfoEntity.getReadHistorySection())+"/"+com.soltetia.cartoon.common.utils.StringUtils.nullToEmpty(collectInfoEntity.getMangaNewsectionName()));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCover.getLayoutParams();
            layoutParams.width=itemWidth;
            layoutParams.height=itemHeight;
            mCover.setLayoutParams(layoutParams);
            selectBg.setVisibility(selectMode?View.VISIBLE:View.GONE);
            selectView.setVisibility(selectMode?View.VISIBLE:View.GONE);
            selectView.setSelected(collectInfoEntity.isSelect());
            // A mangaIsOver of 0 hides the finished badge; any other value shows it.
            finished.setVisibility(collectInfoEntity.getMangaIsOver()==0?View.GONE:View.VISIBLE);
            // The update-date visibility is decided only outside select mode; a finished manga
            // never shows it.
            if(!selectMode){
                if (finished.getVisibility()==View.VISIBLE){
                    updateDate.setVisibility(View.GONE);
                }else {
                    // The date shows only when the manga was updated after it was last read and
                    // the newest flag equals 1.
                    updateDate.setVisibility((DateUtils.isNewerThan(collectInfoEntity.getMangaLastUpdatetime(),collectInfoEntity.getMangaLastReadTime())
                            &&collectInfoEntity.getMangaIsNewest()==1
                    )?View.VISIBLE:View.GONE);
                }
            }
            // This is the same params object adjusted above, fetched again to set per-column
            // margins.
            RelativeLayout.LayoutParams frameLayoutParams = (RelativeLayout.LayoutParams) mCover.getLayoutParams();
            // The column comes from the position, for example position 7 gives 7 % 3 = 1, the
            // second column; the first column has no left margin, the others get spacing1, and
            // every cover gets a top margin of twice spacing5.
            int column = position % 3;
            if (column==0){
                //第一列
                frameLayoutParams.setMargins(0, spacing5*2, 0, 0);
            }
            else if (column==1){
                //第二列
                frameLayoutParams.setMargins(spacing1, spacing5*2, 0, 0);

            }

            else if (column==2){
                //第三列
                frameLayoutParams.setMargins(spacing1, spacing5*2, 0, 0);

            }
            mCover.setLayoutParams(frameLayoutParams);
            // Section types 2 and 3 run last, so they override the earlier date visibility and
            // replace the latest-section part of the status text with the locked string.
            if(collectInfoEntity.getMangaSectionType()==2||collectInfoEntity.getMangaSectionType()==3){//付费
                vip.setVisibility(View.VISIBLE);
                updateDate.setVisibility(View.GONE);
                mangaStatus.setText(com.soltetia.cartoon.common.utils.StringUtils.nullToEmpty(collectInfoEntity.getReadHistorySection())+"/"+holder.getContext().getString(com.manga.mangaxan.R.string.str_lock));
            }else {
                vip.setVisibility(View.GONE);
            }



    }

    @Override
    protected int getLayoutId() {
        return com.manga.mangaxan.R.layout.view_collect;
    }
    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * Only stores the flag; rows change once the caller has them rebound.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void setOnItemClickListener(View.OnClickListener clickListener){
        this.clickListener=clickListener;

    }

}
