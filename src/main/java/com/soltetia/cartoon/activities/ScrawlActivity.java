/*
 * Lets the user draw over one manga page and then save or share the result. initViews reads a
 * ReadMangaEntity from the intent, fetches the page through the Fresco image pipeline, and once
 * ReadImageLoader reports the bitmap it hands a mutable ARGB_8888 copy to ScrawlView with a red
 * stroke paint. Color buttons swap ScrawlView's paint through a per-color Paint cache, undo goes
 * to ScrawlView, and cancel asks for confirmation before finishing. Finish runs SaveImageTask,
 * which writes ScrawlView's bitmap as a PNG off the main thread and then shows a dialog that
 * offers to share or save that file. imagePipeline is set in initData and used in initViews, so
 * initData has to run first.
 */
package com.soltetia.cartoon.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.common.dialog.DownloadDialog;
import com.soltetia.cartoon.common.image.BitmapLoadListener;
import com.soltetia.cartoon.common.image.FrescoRequests;
import com.soltetia.cartoon.common.image.ImageRefererHelper;
import com.soltetia.cartoon.common.image.ReadImageLoader;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.utils.FileUtils2;
import com.soltetia.cartoon.common.view.subview.ScrawlView;
import com.soltetia.cartoon.entity.ReadMangaEntity;
import com.soltetia.cartoon.module.save.UserSession;
import com.manga.mangaxan.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import uk.co.senab.photoview.PhotoView;

import analytics.EventTracker;

public class ScrawlActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each color constant serves both as the Paint color and as the key under which getCachedPaint
     * stores that Paint in paintCache.
     */
    private static final int COLOR_PURPLE = 0xFFCD36FF;
    private static final int COLOR_RED = 0xFFFF3D3D;
    private static final int COLOR_BLUE = 0xFF3DB8FF;
    private static final int COLOR_YELLOW = 0xFFFFEE2B;
    private static final int COLOR_GREEN = 0xFF36FF44;
    /**
     * Computed once when the class loads; every saved drawing goes into this directory, and the
     * finish button names each file with the current time in milliseconds plus .png.
     */
    private static final String SAVE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()+"/MangaX/";
    private ScrawlView scrawlView;
    private PhotoView photoView;
    private TextView cancelButton;
    private TextView finishButton;
    private ImageView undoButton;
    private ImageView redButton;
    private ImageView blueButton;
    private ImageView yellowButton;
    private ImageView greenButton;
    private ImageView purpleButton;
    /**
     * Holds at most one Paint per color constant, filled lazily by getCachedPaint, so repeated
     * taps on a color reuse the same object.
     */
    private SparseArray<Paint> paintCache = new SparseArray<>();

    private ImagePipeline imagePipeline;
    private DownloadDialog giveUpDialog;
    private DownloadDialog shareDialog;
    /**
     * Path the current shareDialog was built for; showShareDialog compares against it to decide
     * whether to rebuild the dialog.
     */
    private String shareDialogPath;

    @Override
    protected void initData(Bundle savedInstanceState) {
        imagePipeline = Fresco.getImagePipeline();
    }

    @Override
    protected void initListeners() {
        undoButton.setOnClickListener(this);
        redButton.setOnClickListener(this);
        blueButton.setOnClickListener(this);
        yellowButton.setOnClickListener(this);
        greenButton.setOnClickListener(this);
        purpleButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        scrawlView = (ScrawlView) findViewById(R.id.sv_image);
        photoView = (PhotoView) findViewById(R.id.iv_image);
        undoButton = (ImageView) findViewById(R.id.iv_undo);
        cancelButton = (TextView) findViewById(R.id.tv_cancel_btn);
        finishButton = (TextView) findViewById(R.id.tv_finish_btn);
        redButton = (ImageView) findViewById(R.id.iv_red);
        blueButton = (ImageView) findViewById(R.id.iv_blue);
        yellowButton = (ImageView) findViewById(R.id.iv_yellow);
        greenButton = (ImageView) findViewById(R.id.iv_green);
        purpleButton = (ImageView) findViewById(R.id.iv_purple);
        ReadMangaEntity readMangaEntity = (ReadMangaEntity) getIntent()
                .getSerializableExtra("obj_readMangaEntity");
        // Without an entity there is no page to load, so the failure toast shows, the activity
        // closes, and no fetch is started.
        if(readMangaEntity == null){
            showLoadFailure();
            return;
        }
        String imageUrl = ReadImageLoader.getPageUrl(readMangaEntity, true);
        ImageRequest imageRequest = FrescoRequests.buildRequest(Uri.parse(CommonUtils.safeString(imageUrl)));
        String referer = readMangaEntity.getReferer();
        // The referer is set on ImageRefererHelper before fetchDecodedImage is called.
        ImageRefererHelper.setReferer(referer);
        final DataSource<CloseableReference<CloseableImage>> dataSource =
                imagePipeline.fetchDecodedImage(imageRequest, null);
        // With CallerThreadExecutor these callbacks run on whichever thread delivers the result,
        // not necessarily the main thread.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(@Nullable final Bitmap bitmap) {
                ReadImageLoader.dispatchBitmapDisplay(photoView, bitmap,
                        readMangaEntity.getPicLocation(), readMangaEntity.getTopY(), readMangaEntity.getBottomY(),
                        new BitmapLoadListener() {
                            @Override
                            public void onBitmapLoaded(Bitmap src) {
                                // The copy is mutable and ARGB_8888, so strokes can be drawn into
                                // it without altering src.
                                scrawlView.setBitmap(src.copy(Bitmap.Config.ARGB_8888,true));
                                // This starting paint is built here rather than taken from
                                // paintCache, with the same settings as createPaint(COLOR_RED); a
                                // later tap on red replaces it with the cached instance.
                                Paint paint = new Paint();
                                paint.setAntiAlias(true);    //抗锯齿
                                paint.setDither(true);    //防抖动
                                paint.setColor(COLOR_RED);    //颜色
                                paint.setStyle(Paint.Style.STROKE);    //画笔效果
                                paint.setStrokeJoin(Paint.Join.ROUND);
                                paint.setStrokeCap(Paint.Cap.ROUND);
                                paint.setStrokeWidth(12);        //画笔宽度
                                scrawlView.setPaint(paint);
                                // Marks red as the selected swatch so the buttons match the
                                // starting paint.
                                redButton.setSelected(true);
                            }

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onFailure(Throwable throwable) {
                                showLoadFailure();
                            }
                        });
                dataSource.close();
            }

            @Override
            protected void onFailureImpl(DataSource dataSource) {
                showLoadFailure();
                dataSource.close();
            }

            @Override
            public void onCancellation(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // A cancelled fetch is handled like a failed one: toast, finish, and close the
                // data source.
                super.onCancellation(dataSource);
                showLoadFailure();
                dataSource.close();
            }
        }, CallerThreadExecutor.getInstance());
    }

    /**
     * Shows a failure toast and closes the activity; used for a missing entity, a failed or
     * cancelled fetch, and a failed display.
     */
    private void showLoadFailure() {
        ToastUtils.showAppTypedToast("对不起,获取图片失败", ToastUtils.ToastPersonType.FAILURE);
        finish();
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_scrawl;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_undo:
                scrawlView.undo();
                EventTracker.trackScrawlUndo(ScrawlActivity.this);
                break;
            case R.id.iv_red:
                selectColorButton(v);
                // getCachedPaint returns null only for colors other than the five constants, so
                // with COLOR_RED this branch always gets a paint; the same holds for the other
                // four cases.
                Paint paint = getCachedPaint(COLOR_RED);
                if(paint != null){
                    scrawlView.setPaint(paint);
                }
                EventTracker.trackScrawlColor(ScrawlActivity.this,"red");
                break;
            case R.id.iv_blue:
                selectColorButton(v);
                Paint blue = getCachedPaint(COLOR_BLUE);
                if(blue != null){
                    scrawlView.setPaint(blue);
                }
                EventTracker.trackScrawlColor(ScrawlActivity.this,"blue");
                break;
            case R.id.iv_yellow:
                selectColorButton(v);
                Paint yellow = getCachedPaint(COLOR_YELLOW);
                if(yellow != null){
                    scrawlView.setPaint(yellow);
                }
                EventTracker.trackScrawlColor(ScrawlActivity.this,"yellow");
                break;
            case R.id.iv_green:
                selectColorButton(v);
                Paint green = getCachedPaint(COLOR_GREEN);
                if(green != null){
                    scrawlView.setPaint(green);
                }
                EventTracker.trackScrawlColor(ScrawlActivity.this,"green");
                break;
            case R.id.iv_purple:
                selectColorButton(v);
                Paint purple = getCachedPaint(COLOR_PURPLE);
                if(purple != null){
                    scrawlView.setPaint(purple);
                }
                EventTracker.trackScrawlColor(ScrawlActivity.this,"purple");
                break;
            case R.id.tv_cancel_btn:
                showGiveUpDialog();
                EventTracker.trackScrawlCancel(ScrawlActivity.this);
                break;
            case R.id.tv_finish_btn:
                // The path is fixed at tap time, so a tap at 123456 ms saves to SAVE_DIR +
                // "123456.png", and the later share dialog uses that same path.
                new SaveImageTask(SAVE_DIR+System.currentTimeMillis()+".png").execute();
                EventTracker.trackScrawlFinish(ScrawlActivity.this);
                break;
            default:
                break;
        }
    }

    /**
     * Clears all five swatches and then selects the tapped view, so exactly one color shows as
     * selected.
     */
    private void selectColorButton(View v) {
        redButton.setSelected(false);
        blueButton.setSelected(false);
        yellowButton.setSelected(false);
        greenButton.setSelected(false);
        purpleButton.setSelected(false);
        v.setSelected(true);
    }

    /**
     * Round joins and caps with a 12-pixel stroke width; these settings are the same for every
     * color.
     */
    private Paint createPaint(int color) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);    //抗锯齿
        paint.setDither(true);    //防抖动
        paint.setColor(color);    //颜色
        paint.setStyle(Paint.Style.STROKE);    //画笔效果
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(12);        //画笔宽度
        return paint;
    }

    /**
     * Returns the Paint for one of the five color constants, creating it with createPaint and
     * caching it on first use; any other value returns null and caches nothing. The null check
     * rebuilds the cache if the field has been cleared, and since each key is added only when
     * absent, each color has at most one entry.
     */
    private Paint getCachedPaint(int color){
        if(paintCache == null) {
            paintCache = new SparseArray<>();
        }
        Paint redPaint;
        if(color == COLOR_RED){
            redPaint = paintCache.get(COLOR_RED);
            if(redPaint == null){
                redPaint = createPaint(COLOR_RED);
                paintCache.append(COLOR_RED , redPaint);
            }
            return redPaint;
        }else if(color == COLOR_BLUE){
            Paint bluePaint = paintCache.get(COLOR_BLUE);
            if(bluePaint == null){
                bluePaint = createPaint(COLOR_BLUE);
                paintCache.append(COLOR_BLUE , bluePaint);
            }
            return bluePaint;
        }else if(color == COLOR_YELLOW){
            Paint yPaint = paintCache.get(COLOR_YELLOW);
            if(yPaint == null){
                yPaint = createPaint(COLOR_YELLOW);
                paintCache.append(COLOR_YELLOW , yPaint);
            }
            return yPaint;
        }else if(color == COLOR_GREEN){
            Paint gPaint = paintCache.get(COLOR_GREEN);
            if(gPaint == null){
                gPaint = createPaint(COLOR_GREEN);
                paintCache.append(COLOR_GREEN , gPaint);
            }
            return gPaint;
        }else if(color == COLOR_PURPLE){
            Paint pPaint = paintCache.get(COLOR_PURPLE);
            if(pPaint == null){
                pPaint = createPaint(COLOR_PURPLE);
                paintCache.append(COLOR_PURPLE , pPaint);
            }
            return pPaint;
        }else {
            return null;
        }

    }

    /**
     * Runs on the SaveImageTask background thread. Creates SAVE_DIR, then writes ScrawlView's
     * bitmap as a PNG at path; if scrawlView is null it returns after creating the directory and
     * writes no file.
     */
    private void saveBitmap(String path){
        FileUtils2.createDirs(SAVE_DIR);
        if (scrawlView == null){
            return;
        }
        Bitmap newBitmap = scrawlView.getBitmap();
        FileOutputStream outputStream = null;
        boolean saved = false;
        try {
            File file = new File(path);
            file.createNewFile();
            outputStream = new FileOutputStream(file);
            // PNG is lossless, so compress ignores the quality value of 100.
            saved = newBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (outputStream != null){
                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e) {
                }
            }
        }
        // saved stays false when compress reports failure or any earlier step threw, so the
        // partial or empty file is removed and the append below is skipped.
        if (!saved) {
            new File(path).delete();
            return;
        }

        // 在图片文件末尾追加用户信息
        FileOutputStream fos = null;
        try {
            // This append step runs only after the PNG write above succeeded. Because append
            // is true, the file is created if it is missing, and the bytes land after any existing
            // content.
            fos = new FileOutputStream(path, true);
            // The user id is turned into text by string concatenation and written as UTF-8 bytes
            // after the PNG data.
            String personInfo = UserSession.getUserId() + "";
            byte[] buffer = personInfo.getBytes("UTF-8");
            fos.write(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Shows the progress indicator before starting, saves in the background, then hides the
     * indicator and opens the share dialog for the same path. The dialog opens whether or not the
     * save worked; its buttons check that the file exists.
     */
    class SaveImageTask extends AsyncTask<Void,Void,Void>{
        String filePath;
        public SaveImageTask(String path){
            filePath = path;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            hideCircularProgress();
            cancel(true);
            showShareDialog(filePath);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showCircularProgress();
        }

        @Override
        protected Void doInBackground(Void... params) {
            saveBitmap(filePath);
            return null;
        }
    }

    /**
     * Built once and reused on later cancel taps. Its cancel button only closes it and keeps the
     * drawing, while its confirm button closes it and finishes the activity, discarding the
     * drawing.
     */
    private void showGiveUpDialog(){
        if(giveUpDialog == null) {
            giveUpDialog = new DownloadDialog(this);
            giveUpDialog.setCancelButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    giveUpDialog.dismiss();
                    EventTracker.trackScrawlContinue(ScrawlActivity.this);
                }
            });
            giveUpDialog.setConfirmButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    giveUpDialog.dismiss();
                    finish();
                    EventTracker.trackScrawlGiveUp(ScrawlActivity.this);
                }
            });
            giveUpDialog.setInfoText(getString(R.string.str_scrawl_give_up));
        }
        giveUpDialog.show();
    }

    /**
     * The dialog is rebuilt whenever filePath changes, so both buttons use the latest saved
     * file. Calls with the same path only show the same dialog again.
     */
    private void showShareDialog(final String filePath){
        // An empty path means there is no file to offer, so no dialog is shown.
        if(CommonUtils.isEmpty(filePath)){
            return;
        }
        if(shareDialog == null || !filePath.equals(shareDialogPath)) {
            shareDialogPath = filePath;
            shareDialog = new DownloadDialog(this);
            shareDialog.setLeftButton(getString(R.string.str_share), R.color.color_8, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareDialog.dismiss();
                    Intent intent=new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    // Existence is checked at tap time because saveBitmap deletes the file when
                    // the PNG write fails.
                    if(new File(filePath).exists()) {
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
                        intent.putExtra(Intent.EXTRA_TEXT,CommonUtils.safeString(getString(R.string.str_share_image)));
                        intent.setType("image/*");
                        try {
                            // The chooser lets the user pick a share target; if no activity can
                            // handle it, a toast shows instead of a crash.
                            startActivity(Intent.createChooser(intent, "分享到"));
                        } catch (ActivityNotFoundException e) {
                            showToastMessage("找不到该分享应用组件");
                        }
                        EventTracker.trackScrawlShare(ScrawlActivity.this);
                    }else{
                        showToastMessage("保存分享图片失败啦，请检查您是否授权漫画人相关文件操作权限");
                    }
                }
            });
            shareDialog.setRightButton(getString(R.string.str_save), R.color.color_8, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Also checked at tap time, for the same reason as the share button.
                    if(new File(filePath).exists()) {
                        showToastMessage(getString(R.string.str_save_at) + filePath);
                        finish();
                        // The media scanner broadcast asks the system to index the new file so
                        // gallery apps can list it.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(Uri.parse("file://" + filePath));
                        sendBroadcast(intent);
                        EventTracker.trackScrawlSave(ScrawlActivity.this);
                    }else{
                        showToastMessage("保存图片失败啦，请检查您是否授权漫画人相关文件操作权限");
                    }
                }
            });
            shareDialog.setInfoText(getString(R.string.str_share_or_save));
        }
        shareDialog.show();
    }
}
