/*
 * Screen for composing and publishing a circle post with text, emoji, mentions, links, pictures
 * and one linked manga. A post with pictures goes through three network steps chained by
 * PublishHandler: fetchUploadUrl gets an upload address (message 1), uploadImages sends the
 * compressed pictures and collects their URLs into pictureInfos (message 0, or message 2 to
 * retry), and sendPost creates the post. Posts without pictures go straight to sendPost. View tags
 * carry shared state: rightView's tag guards repeated publishing, titleView's tag counts upload
 * retries, and contentEdit's tags hold the mention and link maps.
 */
package com.soltetia.cartoon.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.bean.CAddPicsBean;
import com.soltetia.cartoon.bean.CircleSendPostInfoBean;
import com.soltetia.cartoon.bean.ContentParserBean;
import com.soltetia.cartoon.bean.FacialBean;
import com.soltetia.cartoon.bean.PictureInfoBean;
import com.soltetia.cartoon.bean.UpLoadUrlBean;
import com.soltetia.cartoon.common.dialog.DownloadDialog;
import com.soltetia.cartoon.common.dialog.LoadingDialog;
import com.soltetia.cartoon.common.dialog.PostUrlDialog;
import com.soltetia.cartoon.common.factory.FacialWords;
import com.soltetia.cartoon.common.utils.AppUtils;
import com.soltetia.cartoon.common.utils.BitmapUtils2;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.common.utils.RichTextUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.common.view.AddPicsDescriptor;
import com.soltetia.cartoon.common.view.AddPicsView;
import com.soltetia.cartoon.common.view.FacialView;
import com.soltetia.cartoon.entity.CircleSendPostInfoEntity;
import com.soltetia.cartoon.entity.SearchMangaEntity;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.save.UserSession;
import com.brinotor.http.HttpRequest;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;
import analytics.EventTracker;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 发表动态
 */

public class PublishTopicActivity extends BaseActivity {
    /**
     * Used as the post text when pictures are attached but the text box is empty; the publish
     * click fills it in before fetching the upload address.
     */
    private static final String DEFAULT_POST_TEXT = "分享图片";
    public static final int PUBLISH_REQUEST_CODE = 100;
    /**
     * Request code for the storage permission request; onRequestPermissionsResult reacts only to
     * this code.
     */
    private static final int PERMISSION_REQUEST_CODE = 0x01;
    /**
     * Reused by scaleBitmap and reset on each call, so scales from earlier pictures do not
     * accumulate.
     */
    private Matrix matrix = new Matrix();
    /**
     * Title text. Its tag is the upload retry counter, set to 0 on each picture publish and raised
     * by one for each retry message.
     */
    private TextView titleView;
    /**
     * Publish button. Its tag doubles as the send state: 1 after initViews, null while a text-only
     * post is being sent, 2 while pictures are uploading or after a send result, and 0 after the
     * loading dialog is cancelled. Only null blocks a new publish click.
     */
    private TextView rightView;
    private ImageView leftView;
    /**
     * Post text. Its tags R.id.tag_detail_at and R.id.tag_detail_url hold the mention and link
     * maps that are read when the post is sent.
     */
    private EditText contentEdit;
    private LinearLayout bottomLayout;
    private TextView expressionView;
    private TextView picView;
    private TextView mangaView;
    private TextView atView;
    private TextView urlView;
    private ImageView momentsView;
    private ImageView sinaView;
    private ImageView qzoneView;
    /**
     * Picture strip. Its descriptor list holds the picked pictures plus a trailing add tile while
     * fewer than nine pictures are held.
     */
    private AddPicsView addPicsView;
    private TextView picCountView;
    private FrameLayout picLayout;
    /**
     * Emoji panel; its items are inserted into contentEdit at the cursor.
     */
    private FacialView facialView;
    /**
     * Read lazily from the "circleSendpost" intent extra and passed unchanged to ComicApi.newPost.
     */
    private String circleSendPost;
    /**
     * URLs returned by the image upload, in the order they were returned. Emptied at each publish
     * click, when the loading dialog is cancelled and when the send request is over.
     */
    private List<PictureInfoBean> pictureInfos = new ArrayList<>();
    /**
     * Number of strip entries at the last publish click, add tile included, so the expected number
     * of uploaded pictures is picCount - 1, except at nine pictures.
     */
    private int picCount = 0;
    /**
     * Loading dialog shown from the publish click until a send or upload path ends; cancelling it
     * aborts both requests.
     */
    private LoadingDialog sendingDialog;
    /**
     * Relays the network callbacks of the upload chain back into this activity as messages 0, 1
     * and 2.
     */
    private PublishHandler uiHandler;
    /**
     * Kept so the dialog's cancel listener can cancel a running upload.
     */
    private HttpRequest uploadTask;
    /**
     * Kept so the dialog's cancel listener can cancel a running send.
     */
    private HttpRequest sendTask;

    // 添加漫画相关视图
    private View addMangaView; // 添加漫画的整体视图
    private SimpleDraweeView addedMangaImage; // 添加的漫画的封面
    private TextView addedMangaText; // 添加的漫画的名字
    private ImageView delMangaButton; // 删除已添加的漫画的按钮
    /**
     * Its manga id is sent with the post; when it is null, -1 is sent.
     */
    private SearchMangaEntity selectedManga; // 已添加的漫画对象

    /**
     * Drives the picture-post chain. Message 1 carries the upload address and starts uploadImages.
     * Message 2 raises the retry counter and asks for a fresh upload address. Message 0 arrives
     * when an upload request is over, and it sends the post once all pictures have URLs.
     */
    private static class PublishHandler extends Handler {
        /**
         * The weak reference lets the activity be collected while messages are pending;
         * handleMessage then finds it null.
         */
        WeakReference<PublishTopicActivity> activityRef;
        /**
         * Refreshed from activityRef at the start of each handled message.
         */
        PublishTopicActivity toActivity;

        PublishHandler(PublishTopicActivity toActivity) {
            activityRef = new WeakReference<>(toActivity);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // When the activity has been collected, the message is dropped and only a toast is
            // shown.
            if (activityRef.get() == null) {
                ToastUtils.showAppTypedToast("Time Out", ToastUtils.ToastPersonType.NONE);
                return;
            }
            toActivity = activityRef.get();
            switch (msg.what) {
                case 0:

                    // 全部图片上传完成后再发帖
                    if (toActivity.pictureInfos.size() == 9)
                        toActivity.picCount = 10;
                    // The strip holds one add tile besides the pictures until it is full, so
                    // picCount - 1 pictures are expected. With nine pictures there is no add tile,
                    // so picCount is 9, and the check above lifts it to 10. For three pictures
                    // picCount is 4, and the post goes out once pictureInfos holds three URLs. If
                    // the counts differ, this message sends nothing.
                    if (toActivity.pictureInfos.size() == toActivity.picCount - 1) {
                        // The post text and manga id travel in obj and arg1, as set by
                        // uploadImages' onOver.
                        String postContent = (String) msg.obj;
                        int mangaId = msg.arg1;
                        // The tag maps pair each mention's or link's displayed text with the markup
                        // to send. Every key is replaced in the content before posting.
                        if (null != toActivity.contentEdit.getTag(R.id.tag_detail_at) || null != toActivity.contentEdit.getTag(R.id.tag_detail_url)) {
                            HashMap<String, String> atMap = new HashMap<String, String>();
                            if (null != toActivity.contentEdit.getTag(R.id.tag_detail_at))
                                atMap = (HashMap<String, String>) toActivity.contentEdit.getTag(R.id.tag_detail_at);
                            HashMap<String, String> urlMap = new HashMap<String, String>();
                            if (null != toActivity.contentEdit.getTag(R.id.tag_detail_url))
                                urlMap = (HashMap<String, String>) toActivity.contentEdit.getTag(R.id.tag_detail_url);
                            toActivity.replaceTagsAndSend(postContent, mangaId, atMap, urlMap);
                        } else {
                            toActivity.sendPost(mangaId, StringUtils.safeString(toActivity.circleSendPost), postContent, toActivity.pictureInfos);
                        }
                    }
                    break;
                case 1:
                    // 根据拿到的上传地址进行上传
                    ArrayList<String> imageURIs = msg.getData().getStringArrayList("uris");
                    // Bundle keys match those written by fetchUploadUrl's onSuccess.
                    String uploadUrl = StringUtils.safeString(msg.getData().get("uploadUrl"));
                    String content = StringUtils.safeString(msg.getData().get("content"));
                    // The boxed mangaId is unboxed here; -1 means no manga was linked.
                    int id = (int) msg.getData().get("mangaId");
                    toActivity.uploadImages(imageURIs, uploadUrl, content, id);
                    break;
                case 2:
                    // 如果上传失败，则再请求一次上传接口获取上传URL，最多重试三次
                    if (null != toActivity.titleView.getTag()) {
                        // The counter goes 0 to 1 to 2 to 3 over the retries. uploadImages'
                        // failure callbacks stop once it is above 2, so at most three retries
                        // follow the first attempt.
                        int value = (int) toActivity.titleView.getTag() + 1;
                        toActivity.titleView.setTag(value);
                    }
                    ArrayList<String> imageURIsAgain = msg.getData().getStringArrayList("uris");
                    String contentAgain = StringUtils.safeString(msg.getData().get("content"));
                    int idAgain = (int) msg.getData().get("mangaId");
                    // Type 1 is the same type the publish click uses; the new address comes back
                    // as message 1.
                    toActivity.fetchUploadUrl(1,imageURIsAgain, contentAgain, idAgain);
                    break;
            }
        }
    }

    /**
     * Starts the picker with startActivity, not for a result, so nothing comes back through
     * onActivityResult. onNewIntent and handleIncomingFiles read a "files" extra instead.
     */
    private void openImagePicker() {
        Intent intent = new Intent(this, ImageFileListActivity.class);
        startActivity(intent);
    }

    /**
     * Finishes at once when the text is empty, even if pictures or a manga are attached. Otherwise
     * it asks first: the left button keeps the user on this screen and the right one finishes.
     */
    private void confirmExit() {
        String tempString = StringUtils.safeString(contentEdit.getText().toString());
        if (StringUtils.isEmpty(tempString)) {
            finish();
        } else {
            final DownloadDialog dialog = new DownloadDialog(this);
            dialog.setInfoText(getString(R.string.str_post_not_complete));
            dialog.setLeftButtonText(getString(R.string.str_post_no), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setRightButtonText(getString(R.string.str_post_yes_exit), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.show();
        }
    }

    /**
     * Closes all three bottom panels and clears the selected state of their buttons, so each panel
     * toggle opens only one panel at a time.
     */
    private void resetBottomSelection() {
        expressionView.setSelected(false);
        mangaView.setSelected(false);
        picLayout.setSelected(false);
        addPicsView.setVisibility(View.GONE);
        addMangaView.setVisibility(View.GONE);
        facialView.setVisibility(View.GONE);
    }

    /**
     * Fills the picture strip from the intent's "files" list. Each file overwrites the last entry,
     * which is the add tile while fewer than nine entries are held, and a fresh add tile is
     * appended while the list has fewer than nine entries. Example: starting from one add tile,
     * two files give picture, picture, add tile. With no "files" list the soft keyboard is forced
     * open instead; with no extras at all, nothing happens.
     */
    private void handleIncomingFiles() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            ArrayList<String> selectedFileNames = new ArrayList<>();
            selectedFileNames = bundle.getStringArrayList("files");
            if (selectedFileNames != null) {
                resetBottomSelection();
                picLayout.setSelected(true);
                addPicsView.setVisibility(View.VISIBLE);
                for (String file : bundle.getStringArrayList("files")) {
                    if (!StringUtils.isEmptyCollection(addPicsView.getDescriptor().getPics())) {
                        int size = addPicsView.getDescriptor().getPics().size();
                        // At nine entries no add tile is appended, so the list never grows past
                        // nine.
                        if (size <= 9) {
                            addPicsView.getDescriptor().getPics().get(size - 1).setBitmapPath(file);
                            addPicsView.getDescriptor().getPics().get(size - 1).setBitmapUri(Uri.parse(file));
                            addPicsView.getDescriptor().getPics().get(size - 1).setIsAddPic(false);
                            if (size < 9 && !addPicsView.getDescriptor().getPics().get(size - 1).isAddPic()) {
                                CAddPicsBean addPicsBean = new CAddPicsBean();
                                addPicsBean.setIsAddPic(true);
                                addPicsView.getDescriptor().addPic(addPicsBean);
                            }
                        }
                    }
                }
                addPicsView.isReady();
            } else {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Switches between the emoji panel and the keyboard. Closing the panel reopens the keyboard;
     * opening it hides the keyboard first and closes the other panels.
     */
    private void toggleExpressionPanel() {
        if (facialView.getVisibility() == View.VISIBLE) {
            expressionView.setSelected(false);
            facialView.setVisibility(View.GONE);
            showKeyboard(contentEdit);
        } else {
            hideKeyboard(contentEdit);
            resetBottomSelection();
            expressionView.setSelected(true);
            facialView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps every displayed key in the text for its markup value, mentions first and links second,
     * then sends. String.replace changes every occurrence, so a key that appears twice is replaced
     * twice. When one key contains another, HashMap iteration order decides which one is replaced
     * first.
     */
    private void replaceTagsAndSend(String content, int mangaId, HashMap<String, String> atMap, HashMap<String, String> urlMap) {
        Object[] atKeys = atMap.keySet().toArray();
        if (null != atKeys) {
            for (Object atKey : atKeys) {
                content = content.replace(atKey.toString(), atMap.get(atKey));
            }
        }
        Object[] urlKeys = urlMap.keySet().toArray();
        if (null != urlKeys) {
            for (Object urlKey : urlKeys) {
                content = content.replace(urlKey.toString(), urlMap.get(urlKey));
            }
        }
        sendPost(mangaId, StringUtils.safeString(circleSendPost), content, pictureInfos);
    }

    /**
     * Shrinks pictures wider than 440 pixels to that width, keeping the aspect ratio; narrower
     * pictures come back as the same object. Example: 1080x1920 gives a height of (int)(1920 * 440
     * / 1080) = 782, scales of about 0.407 in both directions and a 440x782 result.
     */
    public Bitmap scaleBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        // The matrix is reset before each use because postScale multiplies into the existing
        // matrix.
        if (matrix != null) {
            matrix.reset();
        } else {
            matrix = new Matrix();
        }
        float bitmapWidth = (float) bitmap.getWidth();
        float bitmapHeight = (float) bitmap.getHeight();
        int bitmapNewWidth = 440;
        if (bitmapWidth > bitmapNewWidth) {
            int bitmapNewHeight = (int) (bitmapHeight * bitmapNewWidth / bitmapWidth);
            float scaleWidth = ((float) bitmapNewWidth) / bitmapWidth;
            float scaleHeight = ((float) bitmapNewHeight) / bitmapHeight;
            matrix.postScale(scaleWidth, scaleHeight);
            // The filter flag asks for bilinear filtering while scaling.
            return Bitmap.createBitmap(bitmap, 0, 0, (int) bitmapWidth, (int) bitmapHeight, matrix, true);
        } else {
            return bitmap;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The two pickers are told apart by result code, because both are started with request
        // code 0. RESULT_MEMBER_SELECTED carries a chosen member for a mention, and
        // RESULT_CODE_SELECTED carries a SearchMangaEntity.
        if (resultCode == MembersActivity.RESULT_MEMBER_SELECTED) {
            ContentParserBean atModel = new ContentParserBean();
            atModel.setType("mention");
            int tempId = 0;
            // A missing intent leaves the member id at 0 and the name empty.
            if (data != null) {
                tempId = data.getIntExtra("memberId", 0);
            }
            atModel.setIgnoreAtSymbol(0);
            atModel.setUserId(tempId);
            atModel.setUserName(StringUtils.safeString(data != null ? data.getStringExtra("memberName") : null));
            RichTextUtils.insertRichTag(contentEdit, atModel);
        } else if (resultCode == SearchActivity.RESULT_CODE_SELECTED) {
            // Fills the manga preview and shows the delete button; a null entity leaves the
            // preview unchanged.
            selectedManga = (SearchMangaEntity) data.getExtras().getSerializable("addedManga");
            if (selectedManga != null){
                // An empty cover URL falls back to the default image.
                if(!StringUtils.isEmpty(selectedManga.getMangaConverimageUrl())){
                    addedMangaImage.setImageURI(Uri.parse( StringUtils.safeString(selectedManga.getMangaConverimageUrl())));
                }else{
                    addedMangaImage.setImageResource(R.mipmap.mhr_ic_default);
                }
                addedMangaText.setText(StringUtils.safeString(selectedManga.getMangaName()));
                delMangaButton.setVisibility(View.VISIBLE);
                LogUtils.print(selectedManga.toString());
            }else{
                LogUtils.print("searchMangaEntity is null");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The first back-press event goes through confirmExit and is consumed. Repeat events of a held
     * key, and all other keys, reach the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * circleSendPost is read from the previous intent before setIntent replaces it.
     * handleIncomingFiles then reads the files of the new intent, adding them after the pictures
     * already in the strip.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if (StringUtils.isEmpty(circleSendPost)) {
            circleSendPost = getIntent().getStringExtra("circleSendpost");
        }
        super.onNewIntent(intent);
        setIntent(intent);
        handleIncomingFiles();
    }

    /**
     * Only the first result decides, which is WRITE_EXTERNAL_STORAGE in the order used by
     * checkStoragePermissionAndOpen. An empty result array does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        openImagePicker();
                    } else {
                        showToastInternal("不授权没办法发图片噢", ToastUtils.ToastPersonType.GONE, 1);
                    }
                }
                break;
        }
    }

    /**
     * The isRecycled check lets uploadImages recycle the same bitmap twice. When scaleBitmap
     * returns its input unchanged, the scaled and original references are one object.
     */
    public void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_c_publish_topic;
    }

    /**
     * Swipe-back is off on this screen, so leaving goes through the back key or the back icon, and
     * both of them call confirmExit.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        setSwipeBackEnable(false);
    }

    /**
     * Each view gets its own listener from createClickListener, and every listener branches on the
     * view id. The loading dialog is created here, before any click that shows it can happen.
     */
    @Override
    protected void initListeners() {
        sendingDialog = new LoadingDialog(this);
        rightView.setOnClickListener(createClickListener());
        leftView.setOnClickListener(createClickListener());
        expressionView.setOnClickListener(createClickListener());
        picLayout.setOnClickListener(createClickListener());
        mangaView.setOnClickListener(createClickListener());
        atView.setOnClickListener(createClickListener());
        urlView.setOnClickListener(createClickListener());
        momentsView.setOnClickListener(createClickListener());
        sinaView.setOnClickListener(createClickListener());
        qzoneView.setOnClickListener(createClickListener());
        contentEdit.setOnClickListener(createClickListener());
        addedMangaImage.setOnClickListener(createClickListener());
        delMangaButton.setOnClickListener(createClickListener());
        // Only a tap on the add tile starts the permission check and the picker; taps on pictures
        // are ignored here.
        addPicsView.setHlvOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (((CAddPicsBean) parent.getAdapter().getItem(position)) == null)
                    return;
                if (((CAddPicsBean) parent.getAdapter().getItem(position)).isAddPic())
                    checkStoragePermissionAndOpen();
            }
        });
        // The link button shows only for authority type 1; INVISIBLE keeps its space in the bottom
        // bar.
        if (UserSession.getAuthorityType() == 1)
            urlView.setVisibility(View.VISIBLE);
        else
            urlView.setVisibility(View.INVISIBLE);
        facialView.getDescriptor().setFacialListener(new FacialView.OnFacialItemClickListener() {
            @Override
            public void onFacialSelected(FacialBean who) {
                Editable editable = contentEdit.getText();
                int start = contentEdit.getSelectionStart();

                // Image emoji insert the bracketed name covered by a 50x50 ImageSpan, so the text
                // sent still holds the bracketed token. Text emoji insert their name as plain
                // text. Both kinds are inserted at the selection start.
                if (who.isPic()) {
                    String format = "[" + who.getName() + "]";
                    SpannableStringBuilder builder = new SpannableStringBuilder(format);
                    Drawable drawable = getResources().getDrawable(who.getId());
                    drawable.setBounds(0, 0, 50, 50);
                    ImageSpan imageSpan = new ImageSpan(drawable);
                    builder.setSpan(imageSpan, 0, format.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    editable.insert(start, builder);
                } else {
                    editable.insert(start, who.getName());
                }
            }
        });
        if (null != sendingDialog) {
            // Cancelling the dialog drops the collected URLs and aborts both requests. It also
            // sets rightView's tag to 0, which is not null, so publishing can be tried again.
            sendingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (!StringUtils.isEmptyCollection(pictureInfos))
                        pictureInfos.clear();
                    if (null != uploadTask)
                        uploadTask.cancel();
                    if (null != sendTask)
                        sendTask.cancel();
                    rightView.setTag(0);
                    LogUtils.print("=============取消发图发帖=============");
                }
            });
        }
    }

    /**
     * Binds the views and sets rightView's tag to 1 so the first publish click passes the repeat
     * guard. It also links the picture count label to the strip's descriptor and loads the emoji
     * set. handleIncomingFiles runs last because it uses the strip and the bottom panels bound
     * above.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void initViews() {

        titleView = (TextView) findViewById(R.id.tv_title);
        rightView = (TextView) findViewById(R.id.tv_right);
        rightView.setTag(1);
        leftView = (ImageView) findViewById(R.id.iv_left);
        rightView.setVisibility(View.VISIBLE);
        leftView.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(this.getString(R.string.str_c_publish_title));
        leftView.setImageResource(R.mipmap.icon_black_back);
        rightView.setText(this.getString(R.string.str_c_publish));
        contentEdit = (EditText) findViewById(R.id.et_context);
        bottomLayout = (LinearLayout) findViewById(R.id.rl_bottom);
        expressionView = (TextView) findViewById(R.id.tv_expression);
        picView = (TextView) findViewById(R.id.tv_pic);
        picLayout = (FrameLayout) findViewById(R.id.fl_pic);
        picCountView = (TextView) findViewById(R.id.tv_pic_count);
        mangaView = (TextView) findViewById(R.id.tv_manga);
        atView = (TextView) findViewById(R.id.tv_at);
        urlView = (TextView) findViewById(R.id.tv_url);
        momentsView = (ImageView) findViewById(R.id.iv_moments);
        sinaView = (ImageView) findViewById(R.id.iv_sina);
        qzoneView = (ImageView) findViewById(R.id.iv_qzone);
        addPicsView = (AddPicsView) findViewById(R.id.view_addpic);
        AddPicsDescriptor descriptor = new AddPicsDescriptor();
        descriptor.setLabel(picCountView);
        addPicsView.setDescriptor(descriptor);
        addPicsView.isReady();

        // 初始化漫画相关参数：对应视图。
        addMangaView = findViewById(R.id.view_add_manga);
        addedMangaImage = (SimpleDraweeView) findViewById(R.id.sdv_added_manga);
        addedMangaText = (TextView) findViewById(R.id.tv_added_manga);
        delMangaButton = (ImageView) findViewById(R.id.iv_del_manga);
        addedMangaImage.setImageResource(R.mipmap.img_add_pics); // 默认的空封面。

        facialView = (FacialView) findViewById(R.id.fv_facial);
        FacialWords.populateEmojis(facialView.getDescriptor());
        facialView.isReady();

        uiHandler = new PublishHandler(this);
        handleIncomingFiles();
    }

    /**
     * When AppUtils.isMarshmallowOrLater() holds and write permission is missing, both storage
     * permissions are requested, and the picker opens later from onRequestPermissionsResult.
     * Otherwise the picker opens only when read permission is granted.
     */
    public void checkStoragePermissionAndOpen() {
        if (AppUtils.isMarshmallowOrLater() && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            }, PERMISSION_REQUEST_CODE);
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            openImagePicker();
        }
    }

    /**
     * 使用 Map按key进行排序
     *
     * @param map --地图
     * @return 按照key排序的地图
     */
    public Map<String, Object> sortMapByKey(Map<String, Object> map) {
        // Null or empty input gives null, not an empty map.
        if (map == null || map.isEmpty()) {
            return null;
        }
        // Keys are compared by toString, so "10" sorts before "2". The result is a new TreeMap,
        // and the input map is left unchanged.
        Map<String, Object> sortMap = new TreeMap<String, Object>(new Comparator<Object>() {
            public int compare(Object a, Object b) {
                return a.toString().compareTo(b.toString());
            }
        });
        sortMap.putAll(map);
        return sortMap;
    }

    /**
     * Uploads all pictures in one request to the given address. onAsyncPreParams builds the body
     * from the base parameters plus one stream per picture, keyed by its index. onSuccess stores
     * the returned URLs, and the failure callbacks queue retry message 2 until the counter passes
     * 2. onOver posts message 0 so the handler can check whether all URLs have arrived.
     */
    private void uploadImages(final ArrayList<String> imageURIs, final String uploadUrl, final String content, final int mangaId) {
        uploadTask = ComicApi.fetchWithReferer(uploadUrl, new MHRCallbackListener<UpLoadUrlBean>() {
            @Override
            public Map<String, Object> onAsyncPreParams() {
                Map<String, Object> map = super.onAsyncPreParams();
                // Keys are the picture indexes as strings; a file that decodes to null is skipped
                // and leaves a gap in the keys.
                for (int i = 0; i < imageURIs.size(); i++) {
                    Bitmap originBitmap;
                    originBitmap = BitmapFactory.decodeFile(imageURIs.get(i));
                    if (originBitmap != null) {
                        // Each stage's bitmap is recycled once the next stage has been produced
                        // from it: the scaled bitmap after compressToLimit, the compressed one
                        // after it becomes a stream, and the original last.
                        Bitmap scaleBitmap = scaleBitmap(originBitmap);
                        if (scaleBitmap != null) {
                            // 再次压缩限制
                            Bitmap compressedBitmap = BitmapUtils2.compressToLimit(scaleBitmap, 512000L,"");
                            // 回收原来的图片
                            recycleBitmap(scaleBitmap);
                            if (compressedBitmap != null) {
                                // 变成流
                                InputStream GreatestimpactsImpl = BitmapUtils2.compressToStream(compressedBitmap, 100);
                                // 回收压缩后的图片
                                recycleBitmap(compressedBitmap);
                                if (GreatestimpactsImpl != null) {
                                    map.put(i + "", GreatestimpactsImpl);
                                    try {
                                        LogUtils.print("压缩后的图片大小--->>>" + GreatestimpactsImpl.available());
                                        GreatestimpactsImpl.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {
                            LogUtils.print("==========图片资源不存在============");
                        }
                        // 回收原始图像
                        recycleBitmap(originBitmap);
                    }
                }
                return map;
            }

            @Override
            public void onCustomException(String resultCode, String msg) {
                if (StringUtils.isEmpty(msg)) {
                    ToastUtils.showAppTypedToast(StringUtils.safeString(getString(R.string.str_send_post_errorr)), ToastUtils.ToastPersonType.FAILURE);
                } else {
                    // 上传服务器服务异常提示
                    ToastUtils.showAppTypedToast(StringUtils.safeString(msg), ToastUtils.ToastPersonType.FAILURE);
                }
                // Retry counting: a failure with the counter at 0, 1 or 2 queues message 2, which
                // raises the counter and fetches a new address. A failure at 3 resets it to 0,
                // closes the dialog and stops, so there are four attempts in all.
                if (null != titleView.getTag()) {
                    // 重试三次后仍失败,则不再上传
                    if ((int) titleView.getTag() > 2) {
                        if (null != sendingDialog) {
                            if (sendingDialog.isShowing())
                                sendingDialog.dismiss();
                        }
                        titleView.setTag(0);
                        return;
                    }
                    Message retryMessage = new Message();
                    retryMessage.what = 2;
                    Bundle retryData = new Bundle();
                    retryData.putStringArrayList("uris", imageURIs);
                    retryData.putString("content", content);
                    retryData.putInt("mangaId", mangaId);
                    retryMessage.setData(retryData);
                    uiHandler.sendMessage(retryMessage);

                }
            }

            @Override
            public void onFailure(HttpException error) {
                // Unlike onCustomException, this path closes the dialog on every non-null error,
                // before any retry is queued.
                if (error != null) {
                    if (null != sendingDialog) {
                        if (sendingDialog.isShowing())
                            sendingDialog.dismiss();
                    }
                    if (StringUtils.isEmpty(error.getErrorMessage())) {
                        ToastUtils.showAppTypedToast(StringUtils.safeString(getString(R.string.str_send_post_errorr)), ToastUtils.ToastPersonType.FAILURE);
                    } else {
                        ToastUtils.showAppTypedToast(StringUtils.safeString(error.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);
                    }
                }

                if (null != titleView.getTag()) {
                    // 重试三次后仍失败,则不再上传
                    if ((int) titleView.getTag() > 2) {
                        titleView.setTag(0);
                        return;
                    }
                    Message retryMessage = new Message();
                    retryMessage.what = 2;
                    Bundle retryData = new Bundle();
                    retryData.putStringArrayList("uris", imageURIs);
                    retryData.putString("content", content);
                    retryData.putInt("mangaId", mangaId);
                    retryMessage.setData(retryData);
                    uiHandler.sendMessage(retryMessage);
                }
            }

            @Override
            public void onSuccess(UpLoadUrlBean bean) {
                // Each returned relative URL becomes one PictureInfoBean; handler message 0
                // compares their count with the expected number of pictures.
                if (bean != null) {
                    if (!StringUtils.isEmptyCollection(bean.getRelativeUrl()))
                        for (String url : bean.getRelativeUrl()) {
                            PictureInfoBean pictureInfoBean = new PictureInfoBean();
                            pictureInfoBean.setUrl(StringUtils.safeString(url));
                            pictureInfos.add(pictureInfoBean);
                        }
                }
            }

            @Override
            public void onOver() {
                super.onOver();
                Message msg = new Message();
                msg.what = 0;
                msg.arg1 = mangaId;
                msg.obj = content;
                uiHandler.sendMessage(msg);
            }

            @Override
            public void onCancelled() {
                LogUtils.print("==============发帖图片上传被取消==============");
            }
        });
    }

    /**
     * Returns one listener that dispatches on the clicked view's id. It covers publish, back, the
     * three bottom panels, mention, link, the share icons, the text box, and the manga preview and
     * delete buttons.
     */
    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.tv_right) {
                    int userId = UserSession.getUserIdValue();
                    // A user id of -1 stops publishing with a reminder toast.
                    if (userId == -1) {
                        ToastUtils.showAppTypedToast(getResources().getString(R.string.str_add_default_remind), ToastUtils.ToastPersonType.NONE);
                        return;
                    }
                    if (StringUtils.isEmpty(circleSendPost)) {
                        circleSendPost = getIntent().getStringExtra("circleSendpost");
                    }
                    // A null tag means an earlier text-only publish is still waiting for
                    // sendPost's callbacks.
                    if (rightView.getTag() == null) {
                        LogUtils.print("-----------重复点击发帖-----------");
                        return;
                    }
                    pictureInfos.clear();
                    ArrayList<String> imageURIs = new ArrayList<>();
                    if (addPicsView.getDescriptor() != null && !StringUtils.isEmptyCollection(addPicsView.getDescriptor().getPics())) {
                        // picCount counts every strip entry, add tile included. Only entries that
                        // are not the add tile and have a URI go into imageURIs.
                        picCount = addPicsView.getDescriptor().getPics().size();
                        for (CAddPicsBean pic : addPicsView.getDescriptor().getPics()) {
                            if (!pic.isAddPic()) {
                                Uri bitmapUri = pic.getBitmapUri();
                                if (bitmapUri != null) {
                                    String bitmapPath = bitmapUri.toString();
                                    if (!StringUtils.isEmpty(bitmapPath))
                                        imageURIs.add(bitmapPath);
                                }
                            }
                        }
                    }
                    // With picCount at 1 or less the strip holds at most the add tile, so empty
                    // text is rejected only when no pictures are attached.
                    String content = StringUtils.safeString(contentEdit.getText().toString());
                    // 有图片时 不校验是否输入文字
                    if (StringUtils.isEmpty(content) && picCount <= 1) {
                        ToastUtils.showStringResWithType(R.string.str_input_post_content_null, ToastUtils.ToastPersonType.NONE);
                    } else {
                        // The tag is cleared before anything is sent, then set to 2 when pictures
                        // exist, which selects the upload path below.
                        rightView.setTag(null);
                        if (null != sendingDialog) {
                            sendingDialog.show();
                            sendingDialog.setMessage(StringUtils.safeString(getString(R.string.str_send_post_ing)));
                        }
                        if (!StringUtils.isEmptyCollection(imageURIs))
                            rightView.setTag(2);
                        int mangaId = -1; // 漫画id，如果没有添加专属漫画，那么漫画id为-1.
                        if (selectedManga != null) mangaId = selectedManga.getMangaId();
                        hideKeyboard(contentEdit);
                        // Picture posts go through fetchUploadUrl and the handler chain, with the
                        // retry counter starting at 0. Empty text falls back to DEFAULT_POST_TEXT.
                        if (null != rightView.getTag() && (int) rightView.getTag() == 2) {
                            titleView.setTag(0);
                            if (StringUtils.isEmpty(content))
                                content = DEFAULT_POST_TEXT;
                            fetchUploadUrl(1,imageURIs, content, mangaId);
                        } else if (null != contentEdit.getTag(R.id.tag_detail_at) || null != contentEdit.getTag(R.id.tag_detail_url)) {
                            // Text-only posts with mentions or links go through
                            // replaceTagsAndSend. Plain text goes straight to sendPost with
                            // pictureInfos, which was emptied at the start of this click.
                            HashMap<String, String> atMap = new HashMap<String, String>();
                            HashMap<String, String> urlMap = new HashMap<String, String>();
                            if (null != contentEdit.getTag(R.id.tag_detail_at))
                                atMap = (HashMap<String, String>) contentEdit.getTag(R.id.tag_detail_at);
                            else
                                atMap = new HashMap<String, String>();
                            if (null != contentEdit.getTag(R.id.tag_detail_url))
                                urlMap = (HashMap<String, String>) contentEdit.getTag(R.id.tag_detail_url);
                            else
                                urlMap = new HashMap<String, String>();
                            replaceTagsAndSend(content, mangaId, atMap, urlMap);
                        } else {
                            sendPost(mangaId, StringUtils.safeString(circleSendPost), content, pictureInfos);
                        }
                    }
                    // The publish event is tracked on every click that passes the sign-in and
                    // repeat guards, including clicks where empty text is rejected.
                    analytics.EventTracker.trackPublish(PublishTopicActivity.this);
                } else if (id == R.id.iv_left){
                    confirmExit();
                    analytics.EventTracker.trackBack(PublishTopicActivity.this);
                } else if (id == R.id.tv_expression){
                    toggleExpressionPanel();
                    analytics.EventTracker.trackExpression(PublishTopicActivity.this);
                } else if (id == R.id.fl_pic){
                    // Toggles the picture strip; opening it closes the other panels first.
                    hideKeyboard(contentEdit);
                    if (addPicsView.getVisibility() == View.GONE) {
                        resetBottomSelection();
                        picLayout.setSelected(true);
                        addPicsView.setVisibility(View.VISIBLE);
                    } else {
                        picLayout.setSelected(false);
                        addPicsView.setVisibility(View.GONE);
                    }
                    analytics.EventTracker.trackPic(PublishTopicActivity.this);
                } else if (id == R.id.tv_manga){
                    //  点击了添加漫画按钮
                    hideKeyboard(contentEdit);
                    // Same toggle pattern as the picture strip, applied to the manga panel.
                    if (addMangaView.getVisibility() == View.GONE) {
                        resetBottomSelection();
                        mangaView.setSelected(true);
                        addMangaView.setVisibility(View.VISIBLE);
                    } else {
                        mangaView.setSelected(false);
                        addMangaView.setVisibility(View.GONE);
                    }
                    analytics.EventTracker.trackManga(PublishTopicActivity.this);
                } else if (id == R.id.tv_at){
                    // The member list returns its pick to onActivityResult with result code
                    // RESULT_MEMBER_SELECTED.
                    Intent intent = new Intent(PublishTopicActivity.this, MembersActivity.class);
                    intent.putExtra("fansAttentionMember", 4);
                    startActivityForResult(intent, 0);
                    analytics.EventTracker.trackAt(PublishTopicActivity.this);
                } else if (id == R.id.tv_url){
                    final PostUrlDialog postUrlDialog = new PostUrlDialog(PublishTopicActivity.this);
                    postUrlDialog.setSubmitListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // A null URL from the dialog keeps the dialog open and shows an error
                            // toast. Otherwise the link is inserted as a rich tag with its title
                            // and open mode.
                            if (postUrlDialog.getUrl() != null) {
                                ContentParserBean linkModel = new ContentParserBean();
                                linkModel.setType("link");
                                linkModel.setUri(postUrlDialog.getUrl());
                                linkModel.setDisplayType(postUrlDialog.getOpenMode());
                                linkModel.setText(postUrlDialog.getTitle());
                                RichTextUtils.insertRichTag(contentEdit, linkModel);
                                postUrlDialog.dismiss();
                            } else {
                                showToastMessage(StringUtils.safeString(getString(R.string.str_post_url_dialog_error)));
                            }
                        }
                    });
                    postUrlDialog.show();
                    hideKeyboard(contentEdit);
                } else if (id == R.id.iv_moments || id== R.id.iv_sina || id== R.id.iv_qzone){
                    // 分享按钮暂无操作
                } else if (id == R.id.et_context){
                    // Tapping the text box closes any open bottom panel.
                    resetBottomSelection();
                } else if (id == R.id.sdv_added_manga){
                    // 点击添加按钮 跳转到搜索界面. 数据返回参数:SearchMangaEntity 对象。
                    Intent intent = new Intent(PublishTopicActivity.this, SearchActivity.class);
                    intent.putExtra("searchType", 2);
                    startActivityForResult(intent, 0);
                    EventTracker.trackAddedManga(PublishTopicActivity.this);
                } else if (id == R.id.iv_del_manga){
                    // Resets the preview to its empty state; the next publish then sends manga id
                    // -1.
                    addedMangaImage.setImageResource(R.mipmap.img_add_pics); // 默认的空封面。
                    addedMangaText.setText(PublishTopicActivity.this.getResources().getString(R.string.str_c_publish_add_relevance_manga));
                    delMangaButton.setVisibility(View.GONE);
                    selectedManga = null;
                    EventTracker.trackDelManga(PublishTopicActivity.this);
                }
            }
        };
    }

    /**
     * 获取上传图片的地址，
     * 上传图片到服务器。
     *
     * @param imageURIs 图片的URL数组
     * @param content   发表的内容。
     */
    private void fetchUploadUrl(int type,final ArrayList<String> imageURIs, final String content, final int mangaId) {
        // type is passed straight to ComicApi.getUploadUrl, and both callers pass 1. On success,
        // the address and the publish arguments go to the handler as message 1. Errors at this
        // step close the dialog and show a toast without retrying, so the retry counter does not
        // advance.
        ComicApi.getUploadUrl(type,new MHRCallbackListener<HashMap<String, Object>>() {
            @Override
            public void onSuccess(HashMap<String, Object> entityMap) {
                if (null != entityMap) {
                    String url = StringUtils.safeString(entityMap.get("uploadUrl").toString());
                    Message msg = new Message();
                    msg.what = 1; // 开始上传图片到服务器。
                    Bundle bundle = new Bundle();
                    bundle.putString("uploadUrl", url);
                    bundle.putStringArrayList("uris", imageURIs);
                    bundle.putString("content", content);
                    bundle.putInt("mangaId", mangaId);
                    msg.setData(bundle);
                    uiHandler.sendMessage(msg);
                }
            }

            @Override
            public void onCustomException(String resultCode, String msg) {
                LogUtils.print(StringUtils.safeString(msg));
                if (null != sendingDialog) {
                    if (sendingDialog.isShowing())
                        sendingDialog.dismiss();
                }
                if (StringUtils.isEmpty(msg)) {
                    ToastUtils.showAppTypedToast(StringUtils.safeString(getString(R.string.str_send_post_errorr)), ToastUtils.ToastPersonType.FAILURE);
                } else {
                    ToastUtils.showAppTypedToast(StringUtils.safeString(msg), ToastUtils.ToastPersonType.FAILURE);
                }
            }

            @Override
            public void onFailure(HttpException error) {
                if (error != null) {
                    LogUtils.print(StringUtils.safeString(error.getErrorMessage()));
                }
                if (null != sendingDialog) {
                    if (sendingDialog.isShowing())
                        sendingDialog.dismiss();
                }
                if (error == null || StringUtils.isEmpty(error.getErrorMessage())) {
                    ToastUtils.showAppTypedToast(StringUtils.safeString(getString(R.string.str_send_post_errorr)), ToastUtils.ToastPersonType.FAILURE);
                } else {
                    ToastUtils.showAppTypedToast(StringUtils.safeString(error.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);
                }
            }
        });
    }

    /**
     * Creates the post with the final text and picture URLs. The parameters shadow the fields of
     * the same names, which is why onOver names PublishTopicActivity.this.pictureInfos to clear
     * the shared list. Every result except a null success bean sets rightView's tag back to 2, so
     * publishing can be tried again.
     */
    private void sendPost(final int mangaId, final String circleSendPost, final String content, final List<PictureInfoBean> pictureInfos) {
        sendTask = ComicApi.newPost(mangaId, circleSendPost, content, pictureInfos, new MHRCallbackListener<CircleSendPostInfoBean>() {// 发表一个帖子
            @Override
            public void onSuccess(CircleSendPostInfoBean bean) {
                if (null == bean)
                    return;
                // On success the screen closes and the circle contents screen opens.
                CircleSendPostInfoEntity entity = new CircleSendPostInfoEntity(bean);
                ToastUtils.showAppTypedToast(StringUtils.safeString(entity.getMessage()), ToastUtils.ToastPersonType.SUCCEED);
                rightView.setTag(2);
                if (null != sendingDialog) {
                    if (sendingDialog.isShowing())
                        sendingDialog.dismiss();
                }
                finish();
                Intent intent = new Intent(PublishTopicActivity.this, CircleContentsActivity.class);
                startActivity(intent);

            }

            @Override
            public void onCustomException(String resultCode, String msg) {
                if (null != sendingDialog) {
                    if (sendingDialog.isShowing())
                        sendingDialog.dismiss();
                }
                ToastUtils.showAppTypedToast(StringUtils.safeString(msg), ToastUtils.ToastPersonType.FAILURE);
                rightView.setTag(2);
            }

            @Override
            public void onFailure(HttpException error) {
                if (error != null) {
                    if (null != sendingDialog) {
                        if (sendingDialog.isShowing())
                            sendingDialog.dismiss();
                    }
                    ToastUtils.showAppTypedToast(StringUtils.safeString(error.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);
                }
                rightView.setTag(2);
            }

            @Override
            public void onOver() {
                // onOver closes the dialog and empties the shared URL list after every send.
                if (null != sendingDialog) {
                    if (sendingDialog.isShowing())
                        sendingDialog.dismiss();
                }
                if (!StringUtils.isEmptyCollection(PublishTopicActivity.this.pictureInfos))
                    PublishTopicActivity.this.pictureInfos.clear();
            }

            @Override
            public void onCancelled() {
                LogUtils.print("==============发帖被取消==============");
            }
        });
    }
}
