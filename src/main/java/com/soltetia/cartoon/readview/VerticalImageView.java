/*
 * Image view for one slice of a vertically scrolled manga page. setImage copies the part of a
 * source bitmap chosen by location (the whole image, the left or right half, or a row band) on a
 * fresh background HandlerThread. It hands the result to the load-complete listener rather than
 * displaying it. The cropped copy is kept in the bitmap field, so reset and recycle can clear the
 * image, quit the thread, recycle that copy and cancel the shared image loader's task for this
 * view.
 */
package com.soltetia.cartoon.readview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.ReadLocationType;
import com.soltetia.cartoon.common.utils.BitmapUtils2;
import com.soltetia.cartoon.common.utils.LogUtils;

public class VerticalImageView extends ImageView {

    /**
     * Chooses which part of the source setImage passes on; it is read on the loader thread when
     * the message runs, so it should be set before setImage is called.
     */
    private ReadLocationType location = ReadLocationType.NORMAL;
    public VerticalImageView(Context context) {
        super(context);
    }

    public VerticalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public VerticalImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    private OnLoadCompleteListener loadCompleteListener;


    private String uri = "";


    private boolean loading = false;
    /**
     * Owned copy created for LEFT, RIGHT, TOP or the out-of-memory fallback; NORMAL passes the
     * caller's source through without storing it, so that source is never recycled here.
     */
    private Bitmap bitmap;
    /**
     * Row range used only by TOP: the band starts at topY and is bottomY - topY rows tall, so
     * bottomY must exceed topY and stay within the source height, or createBitmap throws.
     */
    private int topY = 0,bottomY = 0;
    /**
     * Stays -1 until setWh is called; nothing in this class reads it.
     */
    private int wh = -1;

    public boolean isLoading() {
        return loading;
    }

    public int getBottomY() {
        return bottomY;
    }

    public OnLoadCompleteListener getLoadComplete() {
        return loadCompleteListener;
    }

    public ReadLocationType getLocation() {
        return location;
    }

    public int getTopY() {
        return topY;
    }

    public String getUri() {
        return uri;
    }

    public int getWh() {
        return wh;
    }

    public void setBottomY(int bottomY) {
        this.bottomY = bottomY;
    }

    public void setLoad(boolean loading) {
        this.loading = loading;
    }

    public void setLoadComplete(OnLoadCompleteListener loadCompleteListener) {
        this.loadCompleteListener = loadCompleteListener;
    }

    public void setLocation(ReadLocationType location) {
        this.location = location;
    }

    public void setTopY(int topY) {
        this.topY = topY;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setWh(int wh) {
        this.wh = wh;
    }

    public interface OnLoadCompleteListener{
        void onLoadComplete(ImageView imageView , Bitmap bitmap);
    }

    private HandlerThread loaderThread;

    /**
     * Quitting stops the loader looper; a crop message not yet handled is then dropped, so no
     * listener call follows from it.
     */
    private void releaseLoaderThread(){
        try {
            if(loaderThread != null){
                loaderThread.quit();
                loaderThread = null;
            }
        }catch(Exception e){

        }

    }

    /**
     * Unlike recycle, this also clears the loading flag; hasAnim is not read.
     */
    public void reset(boolean hasAnim){
        loading = false;
        releaseLoaderThread();
        setImageBitmap(null);
        // The image is detached first so the view no longer refers to the bitmap when it is
        // recycled.
        if(bitmap!=null && !bitmap.isRecycled()){
            bitmap.recycle();
            bitmap = null;
        }

        ManhuarenApplication.getInstance().imageLoader.cancelDisplayTask(this);
    }

    public void recycle(){
        setImageBitmap(null);
        if(loaderThread != null){
            loaderThread.quit();
            loaderThread = null;
        }
        if(bitmap!=null && !bitmap.isRecycled()){
            bitmap.recycle();
            bitmap = null;
        }

        ManhuarenApplication.getInstance().imageLoader.cancelDisplayTask(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {

            // A failed draw, such as one using a bitmap recycled elsewhere, is logged and clears
            // loading instead of crashing the view.
            super.onDraw(canvas);
        }catch (Exception e) {
            loading = false;
            LogUtils.log("trying to use a recycled bitmap");
        }

    }

    /**
     * Runs on the loader thread, so a listener that touches views has to move to the UI thread
     * itself.
     */
    private void setBitmap(Bitmap bm){

        if(loadCompleteListener!=null){

            loadCompleteListener.onLoadComplete(VerticalImageView.this, bm);
        }
    }





    public void setImage(final Bitmap source){
        // A null or recycled source clears the image and the loading flag and starts no thread.
        if(source==null||source.isRecycled()){
            loading = false;
            super.setImageBitmap(null);
            return;
        }

        // Any earlier loader is quit first, so an earlier crop that has not yet started is
        // dropped.
        releaseLoaderThread();

        loaderThread= new HandlerThread("VerticalImageView_Thread");
        loaderThread.start();

        if(loaderThread == null)return;
        // 在后台线程中按显示位置裁剪图片
        Handler loaderHandler = new Handler(loaderThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Checked again on the loader thread because the source may be recycled between
                // posting and handling.
                if(source==null || source.isRecycled()){
                    loading = false;
                    getLooper().quit();

                    return;
                }

                int w = source.getWidth();
                int h = source.getHeight();
                int sourceWidth = source.getWidth();

                // The halves use integer division: for a 1000-pixel-wide source, LEFT copies
                // columns 0 to 499 and RIGHT copies columns 500 to 999.
                int halfWidth = sourceWidth / 2;

                int sliceWidth = halfWidth;
                try {
                    switch (location) {
                        case NORMAL:
                            setBitmap(source);
                            break;
                        case LEFT:
                            bitmap=Bitmap.createBitmap(source,
                                    0,
                                    0, sliceWidth, h);
                            setBitmap(bitmap);
                            break;
                        case RIGHT:
                            bitmap=Bitmap.createBitmap(source,
                                    halfWidth,
                                    0, sliceWidth, h);
                            setBitmap(bitmap);
                            break;

                        case TOP:
                            bitmap=Bitmap.createBitmap(source,
                                    0,
                                    topY, w,
                                    bottomY - topY);
                            setBitmap(bitmap);
                            break;
                    }
                }catch(OutOfMemoryError e){
                    try{
                        if(source==null || source.isRecycled()){
                            loading = false;

                            return;
                        }

                        // 内存不足时缩小到60%再显示
                        bitmap = BitmapUtils2.scaleBitmap(source, (int)(w * 0.6F), (int)(h * 0.6F));
                        setBitmap(bitmap);
                    }catch(OutOfMemoryError error){
                        loading = false;

                        return;
                    }
                }catch(RuntimeException exception){
                    loading = false;

                    return;
                }finally{
                    // The looper is quit after the single message in every path, so each thread
                    // handles one crop and then ends.
                    getLooper().quit();
                }

            }
        };
        // The message content is ignored; it only triggers one run of handleMessage on the loader
        // thread.
        loaderHandler.sendEmptyMessage(1);


    }


}
