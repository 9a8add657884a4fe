/*
 * Full-screen image pager with a page indicator and a button that saves the current image to
 * external storage. initData keeps the restore bundle before initViews calls bindPagerFromIntent,
 * which relies on it being set. bindPagerFromIntent builds an ImagePagerAdapter from the
 * "imagePager" extra, keeps the indicator and the bean's index in step with page changes, and
 * restores the saved page. Saving takes the bitmap stored as the tag of the adapter's primary view
 * and names the file by the MD5 hex of that page's URL. A SaveImageTask then writes it as PNG
 * under SAVE_DIR off the main thread; on success a media scan broadcast and a toast follow.
 */
package com.soltetia.cartoon.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.soltetia.cartoon.adapter.ImagePagerAdapter;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.bean.ImagePagerBean;
import com.soltetia.cartoon.common.utils.FileUtils2;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.common.view.HackyViewPager;
import com.manga.mangaxan.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;

/**
 * 图片详情
 */
public class ImagePagerActivity extends BaseActivity {

    /**
     * Bundle key under which onSaveInstanceState stores the current page and bindPagerFromIntent
     * reads it back.
     */
    private final String STATE_KEY ="state_position";

    /**
     * Computed once when the class loads: the external storage root path followed by "/MangaX/".
     */
    private static final String SAVE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()+"/MangaX/";


    /**
     * Returns 32 lowercase hex characters, or an empty string if no MD5 digest is available. Each
     * char is cast to a byte, so only its low 8 bits are hashed.
     */
    public static String computeMd5(String originalString) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            System.out.println(e.toString());
            e.printStackTrace();
            return "";
        }
        char[] charArray = originalString.toCharArray();
        byte[] byteArray = new byte[charArray.length];

        for (int i = 0; i < charArray.length; i++)
            byteArray[i] = (byte) charArray[i];

        byte[] md5Bytes = digest.digest(byteArray);

        StringBuffer hexValue = new StringBuffer();

        for (int i = 0; i < md5Bytes.length; i++) {

            // Masking makes each byte unsigned and the padding keeps two digits per byte: 0x0A
            // becomes "0a" and -1 becomes "ff".
            int val = md5Bytes[i] & 0xff;
            if (val < 16) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();

    }

    /**
     * doInBackground writes the saved flag and onPostExecute reads it on the main thread; the
     * progress spinner spans onPreExecute to onPostExecute.
     */
    class SaveImageTask extends AsyncTask<Void,Void,Void>
    {
        String filePath;
        Bitmap bitmap;
        boolean saved;

        public SaveImageTask(Bitmap bitmap,String filePath) {
            this.filePath=filePath;
            this.bitmap=bitmap;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            hideCircularProgress();
            this.cancel(true);
            if (!saved)
                return;
            Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            scanIntent.setData(Uri.parse("file://"+filePath));
            sendBroadcast(scanIntent);
            ToastUtils.showDefaultToast(ImagePagerActivity.this,getString(R.string.str_d_save_seccess)+filePath);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showCircularProgress();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // saveBitmapToFile turns any write failure into a RuntimeException, which is
                // caught here and recorded as not saved.
                saveBitmapToFile(bitmap,filePath);
                saved = true;
            } catch (RuntimeException e) {
                saved = false;
            }
            return null;
        }
    }

    /**
     * 保存到本地
     */
    private void saveBitmapToFile(Bitmap bitmap,String filePath)
    { 
        // The directory is created before the null check, so it exists even when there is no
        // bitmap to write.
        FileUtils2.createDirectory(SAVE_DIR);
        if (null==bitmap)
            return;
        FileOutputStream out = null;
        try {
            File file=new File(filePath);
            // createNewFile returns false if the file already exists; the stream then truncates
            // it, so saving the same URL again overwrites the old file.
            file.createNewFile();
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 is ignored; a false return is turned
            // into an exception so the task reports failure.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out))
                throw new IOException("compress failed");
            } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
            finally{
            // Flush and close run on both success and failure, and errors while closing are
            // swallowed.
            if(out!=null){
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private TextView indicatorView;
    private HackyViewPager viewPager;
    private TextView saveView;
    /**
     * Restore bundle handed to initData, read by bindPagerFromIntent for the starting page, and
     * dropped in onDestroy.
     */
    private Bundle savedState;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(null!=savedState) {
            savedState = null;
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        this.savedState=savedInstanceState;
        setSwipeBackEnable(false);
    }

    @Override
    protected void initViews() {
        viewPager=findViewById(R.id.vp_image_pager);
        indicatorView = findViewById(R.id.tv_indicator);
        saveView = findViewById(R.id.tv_save);
        bindPagerFromIntent();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Records the visible page so a recreated activity reopens on it.
        outState.putInt(STATE_KEY, viewPager.getCurrentItem());
    }
    private void bindPagerFromIntent()
    {
        ImagePagerBean imagePagerBean = (ImagePagerBean) getIntent()
                .getSerializableExtra("imagePager");
        // Without the extra, the pager gets no adapter and the indicator is never set.
        if (imagePagerBean == null) {
            LogUtils.error("imagePagerBean is null!");
            return ;
        }
        // Game pages hide the save button, so initListeners' save handler cannot be reached for
        // them.
        if (imagePagerBean.isGamePage())
        {
            saveView.setVisibility(View.GONE);
        }
        // A final copy lets the anonymous listener update the bean's index.
        final ImagePagerBean pagerImageBean=imagePagerBean;
        /** 准备数据 */
        ImagePagerAdapter adapter = new ImagePagerAdapter(this,
                imagePagerBean);
        // The indicator starts at the bean's index plus one over the adapter count; for example,
        // index 0 of 5 images formats 1 and 5.
        viewPager.setAdapter(adapter);
        // 更新下标
        indicatorView.setText(getString(R.string.str_viewpager_indicator, imagePagerBean.getP() + 1,
                viewPager.getAdapter().getCount()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {

            @Override
            public void onPageSelected(int position)
            {
                CharSequence text = getString(R.string.str_viewpager_indicator,
                        position + 1, viewPager.getAdapter().getCount());
                indicatorView.setText(text);
                // Keeps the bean's index equal to the visible page.
                pagerImageBean.setP(position);
            }

            /**
             *
             * @param position :当前页索引
             * @param positionOffset ：当前页面偏移的百分比
             * @param positionOffsetPixels：当前页面偏移的像素位置
             */
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });

        // A restored position overrides the starting index from the intent before the pager is
        // moved to it.
        if (null!=savedState)
            imagePagerBean.setP(savedState.getInt(STATE_KEY));
        viewPager.setCurrentItem(imagePagerBean.getP());
    }


    @Override
    protected int getContentLayout() {
        return R.layout.activity_image_pager;
    }

    @Override
    protected void initListeners() {
        saveView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The URL is taken at currentItem, on the assumption that the adapter's primary
                // view shows that same item.
                int currentItem=viewPager.getCurrentItem();
                ImagePagerAdapter adapter= (ImagePagerAdapter) viewPager.getAdapter();
                View currentView = adapter.getPrimaryView();
                if (null==currentView)
                    return;
                Bitmap currentBitmap=null;
                // Only a view whose tag holds a bitmap is saved; if there is no tag, the tap does
                // nothing.
                if (null!=currentView.getTag())
                {
                    currentBitmap = (Bitmap) currentView.getTag();
                    // The file name is the hash of the URL, giving SAVE_DIR plus 32 hex characters
                    // plus ".png", so the same URL always maps to the same file.
                    String fileName=computeMd5(adapter.getUrlAt(currentItem));
                    new SaveImageTask(currentBitmap, SAVE_DIR+fileName+".png").execute();
                }
            }
        });
    }
}
