/*
 * Shows and edits the signed-in user's profile as a ListView of rows, each tagged with a TYPE_
 * constant that the item-click listener dispatches on. initViews creates an empty adapter and
 * calls loadUserInfo, whose callbacks rebuild every row through buildItems. An avatar change runs
 * as a chain: a gallery pick, a camera capture or a granted permission leads to startCrop, which
 * chooses the output file in imageUri; the crop result is decoded and sent by uploadHeadImage, and
 * on success updateUserInfo stores the new URL. Text fields are edited in ModifyPropertyActivity
 * and written back into the rows in onActivityResult, while showMergeDialog and mergeAccount move
 * anonymous reading and collection data to the signed-in user.
 */
package com.soltetia.cartoon.activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import analytics.EventTracker;
import com.soltetia.cartoon.adapter.SelfListAdapter;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.GetUserInfoBean;
import com.soltetia.cartoon.bean.MHRUserBean;
import com.soltetia.cartoon.bean.MergeBean;
import com.soltetia.cartoon.bean.ModifyUserInfoBean;
import com.soltetia.cartoon.bean.UploadHeadBean;
import com.soltetia.cartoon.common.dialog.DownloadDialog;
import com.soltetia.cartoon.common.dialog.LoadingDialog;
import com.soltetia.cartoon.common.dialog.SelectPicDialog;
import com.soltetia.cartoon.common.dialog.SexDialog;
import com.soltetia.cartoon.common.utils.AppUtils;
import com.soltetia.cartoon.common.utils.BitmapUtils2;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.common.view.DateSelectDialog;
import com.soltetia.cartoon.entity.GetUserInfoEntity;
import com.soltetia.cartoon.entity.SelfListEntity;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.save.CollectManager;
import com.soltetia.cartoon.module.save.ConfigStore;
import com.soltetia.cartoon.module.save.ReadHistoryRepo;
import com.soltetia.cartoon.module.save.UserSession;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PersonalActivity extends BaseActivity {

    /**
     * Row type tags that buildItems stores on each SelfListEntity. The click listener,
     * onActivityResult and onResume find a row by comparing these tags, not by its position. The
     * avatar row is the one exception: it is always added first, so index 0 is used for it
     * directly.
     */
    private static final int  TYPE_NICKNAME      = 1;
    private static final int  TYPE_GENDER        = 2;
    private static final int  TYPE_DATE          = 3;
    private static final int  TYPE_AVATAR        = 0;
    private static final int  TYPE_PROFESSION    = 4;
    private static final int  TYPE_BIND_ACCOUNT  = 5;
    private static final int  TYPE_USERNAME      = 6;
    private static final int  TYPE_SIGN          = 7;
    private static final int  TYPE_PHONE         = 8;
    private static final int  TYPE_PASSWORD      = 9;
    private static final int  TYPE_MERGE         = 10;
    /**
     * Activity request codes.
     */
    public static final int    REQUEST_PICK_IMAGE     = 100;
    public static final int   REQUEST_CAPTURE_IMAGE = 101;
    /**
     * Both crop codes lead to the same branch of onActivityResult. That branch reads the image
     * from imageUri rather than from the returned intent, which is why the null-intent guard there
     * exempts these two codes.
     */
    private static final int  REQUEST_CROP          = 200;
    private static final int  REQUEST_CROP_FALLBACK = 201;
    /**
     * Permission request codes run in a series: this value for picking from the gallery, this
     * value + 1 after a camera capture that lacks write permission, and this value + 2 for the
     * camera itself.
     */
    private static final int  REQUEST_PERMISSION_PICK = 1;
    private ListView listView;
    private SelfListAdapter adapter;
    private ImageView leftIcon;
    private TextView titleView;
    /**
     * Replaced by a new list on every buildItems call, and that same list is what gets handed to
     * adapter.replaceItems.
     */
    private ArrayList<SelfListEntity> itemList;
    /**
     * Created on the first showAvatarDialog call and reused after that, so its listener is the one
     * built the first time.
     */
    private SelectPicDialog avatarDialog;
    /**
     * Set by startCrop just before the crop activity is launched, and read back in the crop branch
     * of onActivityResult. Its value must stay unchanged between those two steps for the right
     * file to be decoded.
     */
    Uri imageUri;
    /**
     * Built once by showSexDialog, so the preselected gender and the row position its listener
     * writes to both come from the first call.
     */
    private SexDialog sexDialog;
    /**
     * Created in initViews. The callbacks below only dismiss it, and only when it is showing.
     */
    private LoadingDialog loadingDialog;
    /**
     * The last profile returned by the server. It is assigned only in loadUserInfo's onSuccess.
     */
    private GetUserInfoEntity userInfo;
    /**
     * Created lazily and reused. Its text and both button listeners are set again on every
     * showMergeDialog call, so each show uses fresh ids.
     */
    private DownloadDialog mergeDialog;
    /**
     * Reused like mergeDialog. The message and the confirm button are reset on each
     * showMergeResult call.
     */
    private DownloadDialog mergeResultDialog;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_personal;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Launches the system crop action on the given image. It asks for a square 250 by 250 result
     * with a 1:1 aspect, scaling on and face detection off, written as JPEG to a new file whose
     * Uri is also kept in imageUri. When no activity handles the action, only a toast is shown and
     * imageUri still points at a file nobody writes.
     */
    private void startCrop(int requestCode, Uri uri) {
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(uri, "image/*");
        cropIntent.putExtra("outputX", 250);
        cropIntent.putExtra("outputY", 250);
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        cropIntent.putExtra("scale", true);
        cropIntent.putExtra("noFaceDetection", true);
        // The file name is the current time in milliseconds plus ".jpg" in the root of external
        // storage. This gives each crop its own file instead of overwriting the previous one.
        this.imageUri = Uri.parse("file:///"
                + Environment.getExternalStorageDirectory().getPath() + "/"
                + System.currentTimeMillis() + ".jpg");

        cropIntent.putExtra("output", this.imageUri);
        cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        try {
            // A REQUEST_CROP caller gets REQUEST_CROP and any other value REQUEST_CROP_FALLBACK.
            // Both are handled the same way in onActivityResult.
            if (requestCode == REQUEST_CROP) {
                startActivityForResult(cropIntent, REQUEST_CROP);

            } else {
                startActivityForResult(cropIntent,REQUEST_CROP_FALLBACK);
            }
        } catch (ActivityNotFoundException anf) {
            ToastUtils.showToastMessage(CommonUtils.safeString(getString(R.string.str_crop_error)));
        }
    }

    /**
     * Builds the profile rows in a fixed order: avatar, nickname, sign, gender, birthday,
     * profession, password, phone, and sometimes a merge row at the end. It returns null when no
     * user is stored in UserSession. With a null userInfo, as on the error paths of loadUserInfo,
     * the rows get their titles but no right-hand values. The head URL and nickname prefer the
     * server profile and fall back to the stored session user when the profile's value is empty.
     */
    private ArrayList<SelfListEntity> buildItems(GetUserInfoEntity userInfo) {

        MHRUserBean bean = UserSession.fetchUser();
        if (bean == null){
            return null;
        }

        String headimageUrl = CommonUtils.safeString(bean.getUserHeadimageUrl());
        String nickName     = CommonUtils.safeString(bean.getNickName());

        itemList = new ArrayList<SelfListEntity>();

        SelfListEntity itemAvatar = new SelfListEntity();
        itemAvatar.setLineType(5);
        itemAvatar.setContentId(R.string.str_personal_avatar);
        itemAvatar.setIsShowHead(true);
        // Unlike the other rows, the avatar row gets its type only when userInfo is present.
        if (userInfo != null){
            if (!CommonUtils.isEmpty(userInfo.getHeadimageUrl())){
                itemAvatar.setHeadUrl(userInfo.getHeadimageUrl());
            }else {
                itemAvatar.setHeadUrl(headimageUrl);
            }
            itemAvatar.setType(TYPE_AVATAR);
        }

        SelfListEntity itemNickname = new SelfListEntity();
        itemNickname.setLineType(5);
        itemNickname.setContentId(R.string.str_personal_nickname);
        if (userInfo != null){
            if (!CommonUtils.isEmpty(userInfo.getNickname())){
                itemNickname.setContentRight(userInfo.getNickname());
            }else {
                itemNickname.setContentRight(nickName);
            }
        }
        itemNickname.setType(TYPE_NICKNAME);

        SelfListEntity itemSign = new SelfListEntity();
        itemSign.setLineType(3);
        itemSign.setContentId(R.string.str_personal_sign);
        if (userInfo != null){
            if (!CommonUtils.isEmpty(userInfo.getSelfSign())){
                itemSign.setContentRight(userInfo.getSelfSign());
            }else {
                itemSign.setContentRight("");
            }
        }
        itemSign.setType(TYPE_SIGN);

        SelfListEntity itemGender = new SelfListEntity();
        itemGender.setLineType(5);
        itemGender.setContentId(R.string.str_personal_sex);
        if (userInfo != null){
            // The sex code is compared ignoring case: "f" or "F" selects the women string and "m"
            // or "M" selects the man string. Any other value, including a null one turned into an
            // empty string by safeString, leaves the row's right text unset.
            if (CommonUtils.safeString(userInfo.getSex()).equalsIgnoreCase("f")){
                itemGender.setContentRight(getResources().getString(R.string.str_women));
            }else if (CommonUtils.safeString(userInfo.getSex()).equalsIgnoreCase("m")){
                itemGender.setContentRight(getResources().getString(R.string.str_man));
            }
        }

        itemGender.setType(TYPE_GENDER);

        SelfListEntity itemBirthday = new SelfListEntity();
        itemBirthday.setLineType(5);
        itemBirthday.setContentId(R.string.str_personal_birthday);
        if (userInfo != null){
            itemBirthday.setContentRight(CommonUtils.safeString(userInfo.getBirthday()));
        }
        itemBirthday.setType(TYPE_DATE);

        SelfListEntity itemProfession = new SelfListEntity();
        itemProfession.setLineType(3);
        itemProfession.setContentId(R.string.str_personal_profession);
        if (userInfo != null){
            itemProfession.setContentRight(CommonUtils.safeString(userInfo.getJob()));
        }
        itemProfession.setType(TYPE_PROFESSION);

        SelfListEntity itemPassword = new SelfListEntity();
        itemPassword.setLineType(5);
        itemPassword.setContentId(R.string.str_personal_update_pwd);
        itemPassword.setType(TYPE_PASSWORD);

        SelfListEntity itemPhone = new SelfListEntity();
        itemPhone.setLineType(5);
        itemPhone.setContentId(R.string.str_personal_binding_phone);
        if (userInfo != null){
            // The phone number is shown through formatPhone. safeString ensures formatPhone
            // receives an empty string rather than null when the profile has no telephone.
            itemPhone.setContentRight(CommonUtils.formatPhone(CommonUtils.safeString(userInfo.getTelephone())));
        }
        itemPhone.setType(TYPE_PHONE);

        SelfListEntity itemUsername = new SelfListEntity();
        itemUsername.setLineType(5);
        itemUsername.setContentId(R.string.str_personal_username);
        if (userInfo != null){
            // Appending "" turns the username into a String. A null username becomes the text
            // "null".
            itemUsername.setContentRight(userInfo.getUsername()+"");
        }
        itemUsername.setType(TYPE_USERNAME);


        SelfListEntity itemMerge = new SelfListEntity();
        itemMerge.setLineType(5);
        itemMerge.setContentId(R.string.str_personal_merge);
        itemMerge.setType(TYPE_MERGE);

        itemList.add(itemAvatar);
        itemList.add(itemNickname);
        itemList.add(itemSign);
        itemList.add(itemGender);
        itemList.add(itemBirthday);
        itemList.add(itemProfession);
        itemList.add(itemPassword);
        itemList.add(itemPhone);

        // The merge row is offered only when the server sets displayMerge to 1 and the anonymous
        // user id has local read history or cached collections. It is added and then removed again
        // when neither exists, so the net effect is the same as adding it only when one exists.
        // For example, displayMerge 1 with history but no collections gives nine rows, and with
        // neither gives eight.
        if ((userInfo != null)&&(userInfo.getDisplayMerge() == 1)){
            boolean hasCollect = CollectManager.hasCacheRecords(UserSession.getAnonymousUserId());
            boolean hasRead = ReadHistoryRepo.isReadHistoryExists(UserSession.getAnonymousUserId());

            itemList.add(itemMerge);
            if(!(hasRead||hasCollect)){
                itemList.remove(itemMerge);
            }

        }

        return itemList;
    }

    /**
     * Opens an image picker using ACTION_PICK filtered to images. It is called from onSelectPhoto
     * once read permission is held, and from onRequestPermissionsResult when the gallery
     * permission request is granted.
     */
    private void pickImage() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setType("image/*");
        // The picked Uri is passed straight on to cropping.
        startActivityForResult(pickIntent, REQUEST_PICK_IMAGE);
    }

    /**
     * Handles a camera result that arrives as a Bitmap with no Uri. insertImage stores the photo
     * in MediaStore and returns a content Uri string, which is then cropped. A null return means
     * the insert failed, and a toast is shown instead.
     */
    private void cropBitmap(Bitmap photo) {
        String insertedPath = MediaStore.Images.Media
                .insertImage(this.getContentResolver(), photo, null, null);
        Uri tempUri = insertedPath != null ? Uri.parse(insertedPath) : null;
        if (tempUri != null) {
            startCrop(REQUEST_CROP, tempUri);

        } else {
            ToastUtils.showStringResWithType(R.string.str_get_photo_error,
                    ToastUtils.ToastPersonType.NONE);
        }
    }

    /**
     * Sends the given string to randModifyUserHead and hides the progress indicator in every
     * callback. On success the map's "isSuccess" is read; a value of 1 with a non-empty
     * "headimageUrl" stores that URL in the session user and in the avatar row. Any other
     * isSuccess value shows the failure string. It is called from the avatar dialog's onDismiss.
     */
    private void setHeadFromUrl(String method) {

        showCircularProgress();
        ComicApi.randModifyUserHead( method, new MHRCallbackListener<HashMap<String, Object>>() {

            @Override
            public void onCustomException(String code, String message) {
                hideCircularProgress();
                ToastUtils.showAppTypedToast(CommonUtils.safeString(message),ToastUtils.ToastPersonType.FAILURE);
            }

            @Override
            public void onFailure(HttpException e) {
                hideCircularProgress();
                if (e != null){
                    ToastUtils.showAppTypedToast(CommonUtils.safeString(e.getErrorMessage()),ToastUtils.ToastPersonType.FAILURE);
                }
            }

            @Override
            public void onSuccess(HashMap<String, Object> data) {

                hideCircularProgress();
                if (data == null){
                    return;
                }
                // toString followed by parseInt accepts the value whether the map holds it as a
                // number or a string. For example, both 1 and "1" give 1.
                int isSuccess       = Integer.parseInt(data.get("isSuccess").toString());
                if (1 == isSuccess) {
                    String headimageUrl = CommonUtils.safeString(data.get("headimageUrl").toString());
                    if ((adapter.getItems().size()>0)&&(!CommonUtils.isEmpty(headimageUrl))){

                        MHRUserBean bean = UserSession.fetchUser();
                        if (bean != null){
                            bean.setUserHeadimageUrl(headimageUrl);
                            UserSession.saveUser(bean);
                        }
                        // Index 0 is the avatar row because buildItems always adds that row first.
                        adapter.getItem(0).setHeadUrl(headimageUrl);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                   showToastMessage( CommonUtils.safeString(getString(R.string.str_self_head_update)));
                }
            }

        });
    }
    /**
     * Shows the photo-source dialog. Taking a photo needs mounted external storage and camera
     * permission. Without camera permission it requests camera and write access under
     * REQUEST_PERMISSION_PICK + 2, and onRequestPermissionsResult then starts the capture.
     */
    private void showAvatarDialog() {
        if (null == this.avatarDialog) {
            this.avatarDialog = new SelectPicDialog(this,new SelectPicDialog.SelectPicListener() {

                @Override
                public void onTakePhoto() {
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {

                        if (ContextCompat.checkSelfPermission(PersonalActivity.this,
                                Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(PersonalActivity.this,
                                    new String[]{
                                            Manifest.permission.CAMERA,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    },
                                    REQUEST_PERMISSION_PICK + 2);
                        } else {
                            Intent takePicture = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);
                            PersonalActivity.this.startActivityForResult(takePicture, REQUEST_CAPTURE_IMAGE);
                        }
                    } else {
                        ToastUtils.showStringResWithType(R.string.str_s_select_outside_tip,
                                ToastUtils.ToastPersonType.NONE);
                    }
                }

                @Override
                public void onSelectPhoto() {
                    // Only when AppUtils.isMarshmallowOrLater is true does a missing write
                    // permission trigger a request. The request uses REQUEST_PERMISSION_PICK, and
                    // its result handler opens the picker.
                    if (AppUtils.isMarshmallowOrLater()
                            && ContextCompat.checkSelfPermission(PersonalActivity.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(PersonalActivity.this,
                                new String[]{
                                        Manifest.permission.
                                                WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.
                                                READ_EXTERNAL_STORAGE
                                },
                                REQUEST_PERMISSION_PICK);
                        return;
                    }
                    // The picker opens only if read permission is already granted. If it is not,
                    // this tap does nothing and no request is made.
                    if (ContextCompat.checkSelfPermission(PersonalActivity.this,
                            Manifest.permission.
                                    READ_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                        pickImage();
                    }
                }

                @Override
                public void onDismiss() {

                    // Each time the dialog reports dismissal, the currently stored head URL, or ""
                    // when no user is stored, is sent through setHeadFromUrl.
                    MHRUserBean bean = UserSession.fetchUser();
                    String method = "";
                    if (bean != null){
                        method = CommonUtils.safeString(bean.getUserHeadimageUrl());
                    }
                    setHeadFromUrl(method);
                }

            });

        }

        this.avatarDialog.show();

    }

    /**
     * 修改性别
     * @param position
     */
    private void showSexDialog(final int position) {
        // The listener only changes the row's text and refreshes the list. It makes no server
        // call. It checks the position against the adapter's count because the position is
        // captured when the dialog is first built.
        if ((null == this.sexDialog)&&(adapter != null)) {
            String gender = CommonUtils.safeString(adapter.getItem(position).getContentRight());
            this.sexDialog = new SexDialog(this,gender,new SexDialog.GenderListener() {
                @Override
                public void onGenderSelected(String gender) {
                    if ((PersonalActivity.this.adapter != null)&&(PersonalActivity.this.adapter.getCount() > position)){
                        adapter.getItem(position).setContentRight(gender);
                        PersonalActivity.this.adapter.notifyDataSetChanged();
                    }
                }
            });
        }
        sexDialog.show();
    }

    /**
     * Looks up the MediaStore DATA column for the Uri through managedQuery and returns a File for
     * the path in the first row. It relies on the query returning at least one row.
     */
    private File getFilePath(Uri uri) {

        String[] projection = { MediaStore.Images.Media.DATA };

        @SuppressWarnings("deprecation")
        Cursor cursor = managedQuery(uri, projection, null, null, null);

        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

        cursor.moveToFirst();
        String path = cursor.getString(column_index);
        return new File(path);
    }

    /**
     * The merge button reads the anonymous user id and the signed-in user id at click time. It
     * then starts mergeAccount and closes the dialog at once, without waiting for the server's
     * answer.
     */
    private void showMergeDialog(){

        if (mergeDialog == null){
            mergeDialog = new DownloadDialog(this);
        }
        mergeDialog.setInfoText(getString(R.string.str_merge_user_msg_psnlp));
        mergeDialog.setLeftButton(getString(R.string.str_not_merge_psnlp),
                ManhuarenApplication.getInstance().getResources().getColor(R.color.color_4), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mergeDialog.dismiss();
                    }
                });
        mergeDialog.setRightButton(getString(R.string.str_merge_psnlp),
                ManhuarenApplication.getInstance().getResources().getColor(R.color.color_8), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The anonymous id is the source of the merge and the signed-in id is the
                        // target. This matches the order of the ids in mergeAccount's local data
                        // moves.
                        int oldId = UserSession.getAnonymousUserId();
                        int newId = UserSession.getUserIdValue();
                        //mergeaccount
                        mergeAccount(oldId,newId);
                        mergeDialog.dismiss();
                    }
                });

        mergeDialog.show();
    }

    /**
     * Shows the server's message with a single confirm button that only closes the dialog. A null
     * message is shown as an empty string by safeString.
     */
    private void showMergeResult(String msg){

        if (mergeResultDialog == null){
            mergeResultDialog = new DownloadDialog(this);
        }
        mergeResultDialog.setInfoText(CommonUtils.safeString(msg));
        mergeResultDialog.setRightButton(getString(R.string.str_confirm_d),
                ManhuarenApplication.getInstance().getResources().getColor(R.color.color_4), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                         mergeResultDialog.dismiss();
                    }
                });

        mergeResultDialog.show();
    }
    /**
     * Branches are tried in this order: gallery pick, camera capture, any result carrying
     * RESULT_MODIFIED from the edit screens, and finally crop. The edit screens are launched with
     * request code 0, so their branch is matched by result code instead of request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

       // Every branch below except the crop branch, which reads from imageUri, reads from the
       // intent, so a null intent ends handling here for the others.
       if(intent == null && requestCode != REQUEST_CROP && requestCode != REQUEST_CROP_FALLBACK){
           return;
       }
        if (requestCode == REQUEST_PICK_IMAGE) {
            // A picked image comes back as the intent's data Uri and is sent straight to cropping.
            // A null Uri ends handling silently.
            Uri uri = intent.getData();
            if (uri != null) {
                startCrop(REQUEST_CROP, uri);
            }
        } else if (requestCode == REQUEST_CAPTURE_IMAGE) {
            // A camera app may return a Uri, which is cropped directly, or no Uri and a thumbnail
            // Bitmap in the "data" extra. The Bitmap case goes through cropBitmap so that it gets
            // a Uri first.
            Uri uri = intent.getData();
            if (uri == null) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    Bitmap photo = (Bitmap) extras.get("data");
                    // When write permission is missing, permissions are requested under
                    // REQUEST_PERMISSION_PICK + 1. The captured Bitmap is not kept anywhere, so
                    // after a grant the handler can only ask the user to set the avatar again.
                    if (AppUtils.isMarshmallowOrLater()
                            && ContextCompat.checkSelfPermission(PersonalActivity.this,
                                Manifest.permission.
                                        WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED){
                        // 没有写的权限，去申请写的权限，会弹出对话框
                        ActivityCompat.requestPermissions(PersonalActivity.this,new String[]{
                                        Manifest.permission.
                                                WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.
                                                READ_EXTERNAL_STORAGE
                                },

                                REQUEST_PERMISSION_PICK + 1);
                    } else {
                        // If read permission is not granted, the captured photo is dropped without
                        // a message.
                        if(ContextCompat.
                                checkSelfPermission(
                                        PersonalActivity.this,
                                        Manifest.permission.
                                                READ_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED){
                            cropBitmap(photo);
                        }
                    }
                } else {
                    ToastUtils.showStringResWithType(R.string.str_get_photo_error,
                            ToastUtils.ToastPersonType.NONE);
                }
            } else {
                startCrop(REQUEST_CROP, uri);
            }
        } else if (resultCode == ModifyPropertyActivity.RESULT_MODIFIED) {

            if(adapter != null){

                if (adapter.getItems().size()>0){
                    // The type extra defaults to 0 and the value extra to "" via safeString. Only
                    // the first row whose tag matches is updated. For example, TYPE_JOB with
                    // "Designer" sets the profession row's right text to "Designer".
                    int modifyType = intent.getIntExtra("modifyPropertyType", 0);
                    String value   = CommonUtils.safeString(intent.getStringExtra("modifyPropertyValue"));
                    if (modifyType == ModifyPropertyActivity.TYPE_NICKNAME){
                        for (SelfListEntity entity : adapter.getItems()) {
                            if ((entity != null)&&(TYPE_NICKNAME == entity.getType())){
                                entity.setContentRight(value);
                                break;
                            }
                        }
                    }else if (modifyType == ModifyPropertyActivity.TYPE_JOB){
                        for (SelfListEntity entity : adapter.getItems()) {
                            if ((entity != null)&&(TYPE_PROFESSION == entity.getType())){
                                entity.setContentRight(value);
                                break;
                            }
                        }
                    }else if (modifyType == ModifyPropertyActivity.TYPE_SIGN){
                        for (SelfListEntity entity : adapter.getItems()) {
                            if ((entity != null)&&(TYPE_SIGN == entity.getType())){
                                entity.setContentRight(value);
                                break;
                            }
                        }
                    }
                }
                // The refresh runs even when the list is empty, in which case nothing visible
                // changes.
                adapter.notifyDataSetChanged();
            }else{
                LogUtils.log("mAdapter is null");
            }


        } else if (requestCode == REQUEST_CROP ||
                requestCode == REQUEST_CROP_FALLBACK) {

            // Decodes the cropped image from the file at imageUri, since the crop intent was told
            // to write its output there. Any exception while opening or decoding, such as the file
            // being absent, is only logged. A decoded Bitmap shows the progress indicator and
            // starts the upload with no Uri.
            try {
                ContentResolver cr = this.getContentResolver();
                Bitmap bitmap = BitmapFactory.decodeStream(cr
                        .openInputStream(this.imageUri));
                if (bitmap != null) {
                    showCircularProgress();
                    uploadHeadImage(null, bitmap);
                }
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only grantResults[0] is checked, which is the result for the first permission in each
        // request: write access for the two gallery-related codes and the camera for the capture
        // code. An empty results array leaves everything unchanged.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSION_PICK:
                if (grantResults.length > 0) {
                    if (grantResults[0]== PackageManager.PERMISSION_GRANTED) {
                        pickImage();
                    } else {
                        //用户不允许读取手机内存应用权限
                        showToastInternal("不授权没办法设置头像噢",
                                ToastUtils.ToastPersonType.GONE,1);

                    }
                }
                break;

            // A grant here does not resume the upload, because the thumbnail from the capture was
            // not kept. The user is asked to set the avatar again instead.
            case REQUEST_PERMISSION_PICK + 1:
                if (grantResults.length > 0 ) {
                    if( grantResults[0]
                            == PackageManager.PERMISSION_GRANTED ){
                        showToastInternal("请重新设置头像噢",
                                ToastUtils.ToastPersonType.GONE,1);
                    } else {
                        //用户不允许读取手机内存应用权限
                        showToastInternal("不授权没办法设置头像噢",
                                ToastUtils.ToastPersonType.GONE,1);

                    }
                }
                break;
            // A grant starts the capture directly. This path does not repeat the mounted-storage
            // check that onTakePhoto makes.
            case REQUEST_PERMISSION_PICK + 2:
                if (grantResults.length > 0 ) {
                    if( grantResults[0]
                            == PackageManager.PERMISSION_GRANTED ){
                        startActivityForResult(
                                new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
                                REQUEST_CAPTURE_IMAGE);
                    } else {
                        ToastUtils.showAppTypedToast("没有拍照权限",
                                ToastUtils.ToastPersonType.NONE);
                    }
                }
                break;
        }
    }



    /**
     * Refreshes the phone row from the stored session user each time the activity resumes, for
     * example after returning from the binding or modification screens. The row is updated only
     * when a stored telephone is non-empty, so an empty stored number leaves the row as it was.
     */
    @Override
    protected void onResume() {
        super.onResume();

        MHRUserBean bean = UserSession.fetchUser();

        if ((bean != null)&&(!CommonUtils.isEmpty(bean.getTelephone()))){
            if (adapter != null){
                if (adapter.getItems().size() > 0){
                    for (SelfListEntity entity : adapter.getItems()) {

                        if ((entity != null)&&(TYPE_PHONE == entity.getType())){
                            entity.setContentRight(CommonUtils.formatPhone(bean.getTelephone()));
                            break;
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Uses leftIcon and listView, which are assigned in initViews, so it must run after initViews.
     */
    @Override
    protected void initListeners() {
        leftIcon.setOnClickListener(createBackListener());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The position is checked against the adapter's count before an item is read, so a
                // click on a row that no longer exists is ignored.
                if ((PersonalActivity.this.adapter != null)&&
                        (PersonalActivity.this.adapter.getCount() > position)){

                    SelfListEntity entity = PersonalActivity.this.adapter.getItem(position);
                    if (entity.getType() == TYPE_BIND_ACCOUNT){
                        PersonalActivity.this.startActivity(new Intent(PersonalActivity.this, BindAccountActivity.class));
                        EventTracker.trackBindAccountClick(PersonalActivity.this);
                    }else if (entity.getType() == TYPE_NICKNAME){
                        Intent intent = new Intent(PersonalActivity.this, ModifyPropertyActivity.class);
                        intent.putExtra("modifyPropertyType", ModifyPropertyActivity.TYPE_NICKNAME);
                        // The current value is passed to the edit screen as a prefill only when it
                        // is non-empty. ModifyPropertyActivity then receives only the type extra.
                        if ((PersonalActivity.this.adapter != null)&&(PersonalActivity.this.adapter.getItems().size() > 0)
                                &&(!CommonUtils.isEmpty(PersonalActivity.this.adapter.getItems().get(position).getContentRight()))){
                            intent.putExtra("modifyPropertyValue",PersonalActivity.this.adapter.getItems().get(position).getContentRight());
                        }
                        // Request code 0 is not checked on return. The result is recognised by
                        // RESULT_MODIFIED.
                        PersonalActivity.this.startActivityForResult(intent, 0);
                        EventTracker.trackNicknameClick(PersonalActivity.this);
                    }else if (entity.getType() == TYPE_PROFESSION){
                        Intent intent = new Intent(PersonalActivity.this, ModifyPropertyActivity.class);
                        intent.putExtra("modifyPropertyType", ModifyPropertyActivity.TYPE_JOB);

                        if ((PersonalActivity.this.adapter != null)&&(PersonalActivity.this.adapter.getItems().size() > 0)
                                &&(!CommonUtils.isEmpty(PersonalActivity.this.adapter.getItems().get(position).getContentRight()))){
                            intent.putExtra("modifyPropertyValue",PersonalActivity.this.adapter.getItems().get(position).getContentRight());
                        }
                        PersonalActivity.this.startActivityForResult(intent, 0);
                        EventTracker.trackProfessionClick(PersonalActivity.this);
                    }else if (entity.getType() == TYPE_AVATAR){//change avatar
                        PersonalActivity.this.showAvatarDialog();
                        EventTracker.trackAvatarClick(PersonalActivity.this);
                    }else if (entity.getType() == TYPE_GENDER){//gender
                        PersonalActivity.this.showSexDialog(position);
                        EventTracker.trackSexClick(PersonalActivity.this);
                    }else if (entity.getType() == TYPE_DATE){//date
                        Calendar now = Calendar.getInstance();
                        SelfListEntity birthdayItem = PersonalActivity.this.adapter.getItem(position);
                        if ((birthdayItem != null) && (!CommonUtils.isEmpty(birthdayItem.getContentRight()))) {
                            //有,则作为默认日期
                            String[] dateDataChoosed = birthdayItem.getContentRight().split("-");
                            now.set(Integer.valueOf(dateDataChoosed[0]), Integer.valueOf(dateDataChoosed[1]) - 1,
                                    Integer.valueOf(dateDataChoosed[2]));
                        }
                        DateSelectDialog dateDialog = new DateSelectDialog(PersonalActivity.this,
                                R.style.data_dialog_theme,
                                new DateSelectDialog.DateSetListener() {
                                    @Override
                                    public void onDateSelected(DatePicker view, int year, int month, int day) {
                                        // The date has no zero padding and converts the month back
                                        // to 1-based. For example, year 1995, month 6 and day 3
                                        // give "1995-7-3". Only the birthday is sent, and the row
                                        // changes only in updateUserInfo's onSuccess.
                                        String date = String.format(
                                                "%d-%d-%d", year, month + 1, day);
                                        updateUserInfo(null, null, null, null, date,position);
                                    }

                                },
                                now.get(Calendar.YEAR),
                                now.get(Calendar.MONTH),
                                now.get(Calendar.DAY_OF_MONTH), true);

                        dateDialog.show();
                        // The layout is set after show().
                        dateDialog.setWindowLayout(WindowManager.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.WRAP_CONTENT);

                        EventTracker.trackBirthdayClick(PersonalActivity.this);
                    }else if (entity.getType() == TYPE_SIGN){//sign
                        Intent intent = new Intent(PersonalActivity.this, ModifyPropertyActivity.class);
                        intent.putExtra("modifyPropertyType", ModifyPropertyActivity.TYPE_SIGN);
                        if ((PersonalActivity.this.adapter != null)&&(PersonalActivity.this.adapter.getItems().size() > 0)
                                &&(!CommonUtils.isEmpty(PersonalActivity.this.adapter.getItems().get(position).getContentRight()))){
                            intent.putExtra("modifyPropertyValue",PersonalActivity.this.adapter.getItems().get(position).getContentRight());
                        }
                        PersonalActivity.this.startActivityForResult(intent, 0);
                    }else if (entity.getType() == TYPE_PASSWORD){//password
                        Intent intent = new Intent(PersonalActivity.this,PasswordModificationActivity.class);
                        PersonalActivity.this.startActivity(intent);
                    }else if (entity.getType() == TYPE_PHONE){//phone
                        //判断有没有绑定手机号
                        MHRUserBean bean = UserSession.fetchUser();
                        Intent intent;
                        if ((bean == null)||(CommonUtils.isEmpty(bean.getTelephone()))){
                            intent = new Intent(PersonalActivity.this,PhoneBindingActivity.class);
                        }else{
                            intent = new Intent(PersonalActivity.this,PhoneModificationActivity.class);
                        }

                        PersonalActivity.this.startActivity(intent);
                    }else if (entity.getType() == TYPE_MERGE){
                        showMergeDialog();
                    }
                }
            }
        });
    }

    /**
     * The listener acts only when the clicked view's id is R.id.iv_left. It finishes the activity
     * and then records the back event.
     */
    private View.OnClickListener createBackListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.iv_left) {
                    PersonalActivity.this.finish();
                    EventTracker.trackBackClick(PersonalActivity.this);
                }
            }
        };
    }

    @Override
    protected void initViews() {
        listView = (ListView) this.findViewById(R.id.lv_personal);
        leftIcon = (ImageView) this.findViewById(R.id.iv_left);
        titleView = (TextView) this.findViewById(R.id.tv_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.str_personal_title));
        leftIcon.setImageResource(R.mipmap.icon_black_back);
        // The adapter starts empty. Its rows appear only after loadUserInfo's callbacks call
        // buildItems.
        adapter = new SelfListAdapter(PersonalActivity.class.getSimpleName());
        listView.setAdapter(adapter);
        loadingDialog = new LoadingDialog(this);
        loadUserInfo();
    }
    /**
     * 修改个人信息
     */
    private void updateUserInfo(final String headimageUrl, final String nickname,
                                 final String profession, final String theme, final String birthday, final int whichFrgmtChoosed) {

        ComicApi.modifyUserInfo(headimageUrl, nickname, profession, theme,
                birthday, null, null, new MHRCallbackListener<ModifyUserInfoBean>() {

                    @Override
                    public void onCustomException(String code, String message) {
                        ToastUtils.showAppTypedToast(CommonUtils.safeString(getString(R.string.str_self_update)),ToastUtils.ToastPersonType.FAILURE);
                    }

                    @Override
                    public void onFailure(HttpException e) {
                        if (e != null){
                            ToastUtils.showAppTypedToast(CommonUtils.safeString(getString(R.string.str_self_update)),ToastUtils.ToastPersonType.FAILURE);
                        }

                    }

                    @Override
                    public void onSuccess(ModifyUserInfoBean data) {

                        if (data == null){
                            return;
                        }

                        if ((adapter != null)&&(adapter.getItems().size() >0)){
                            if (!CommonUtils.isEmpty(headimageUrl)){
                                MHRUserBean bean = UserSession.fetchUser();
                                if (bean != null){
                                    bean.setUserHeadimageUrl(headimageUrl);
                                    UserSession.saveUser(bean);
                                }
                                adapter.getItem(whichFrgmtChoosed).setHeadUrl(headimageUrl);
                                adapter.notifyDataSetChanged();

                            }
                            if (!CommonUtils.isEmpty(birthday)){
                                adapter.getItems().get(whichFrgmtChoosed).setContentRight(birthday);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onOver() {
                        if (loadingDialog != null){
                            if (loadingDialog.isShowing()){
                                loadingDialog.dismiss();
                            }
                        }
                        hideCircularProgress();
                    }

                });
    }
    /**
     * 修改头像
     */
    private void uploadHeadImage(final Uri uri, final Bitmap bitmap) {
        ComicApi.saveHeadImage(new MHRCallbackListener<UploadHeadBean>() {
            @Override
            public Map<String, Object> onAsyncPreParams() {
                Map<String , Object> params = super.onAsyncPreParams();
                InputStream inputStream = null;

                if (bitmap != null){
                    inputStream = BitmapUtils2.toInputStream(bitmap, 100);

                    if (inputStream != null){
                        params.put("h", inputStream);
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                return params;
            }

            @Override
            public void onCustomException(String code, String message) {
                if (loadingDialog != null){
                    if (loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                }
                ToastUtils.showAppTypedToast(CommonUtils.safeString(getString(R.string.str_self_head_update)),ToastUtils.ToastPersonType.FAILURE);
                hideCircularProgress();
            }

            @Override
            public void onFailure(HttpException e) {
                if (e != null){
                    if (loadingDialog != null){
                        if (loadingDialog.isShowing()){
                            loadingDialog.dismiss();
                        }
                    }
                    ToastUtils.showAppTypedToast(CommonUtils.safeString(getString(R.string.str_self_head_update)),ToastUtils.ToastPersonType.FAILURE);
                    hideCircularProgress();
                }

            }

            @Override
            public void onSuccess(UploadHeadBean data) {
                if (data == null){
                    return;
                }
                if (!CommonUtils.isEmpty(data.getHeadimageUrl())){
                    updateUserInfo(data.getHeadimageUrl(), null, null, null, null, 0);
                }
            }

        });
    }

    /**
     * Loads the profile. onAsyncPreRequest supplies a copy saved earlier by ConfigStore, and
     * onAsyncPreSuccess saves each non-null response under the same per-user name. onSuccess wraps
     * the data in GetUserInfoEntity and rebuilds the rows. Both error callbacks still rebuild the
     * rows with a null profile, so the list shows its titles.
     */
    public void loadUserInfo(){

        ComicApi.getUserInfo(new MHRCallbackListener<GetUserInfoBean>() {

            @Override
            public void onCustomException(String code, String message) {
                ToastUtils.showAppTypedToast(CommonUtils.safeString(message),ToastUtils.ToastPersonType.FAILURE);
                if (adapter != null){
                    adapter.replaceItems(buildItems(null));
                }
            }

            @Override
            public void onFailure(HttpException e) {
                if (e != null){
                    ToastUtils.showAppTypedToast(CommonUtils.safeString(e.getErrorMessage()),ToastUtils.ToastPersonType.FAILURE);
                }
                if (adapter != null){
                    adapter.replaceItems(buildItems(null));
                }

            }

            @Override
            public GetUserInfoBean onAsyncPreRequest() {

                // The saved file name is "my_material" followed by the user id. For example, user
                // 42 gives "my_material42", which keeps each account's copy separate.
                final String fileName = "my_material" + UserSession.getUserId();
                GetUserInfoBean getUserInfoBean = (GetUserInfoBean) ConfigStore.readSerializable(fileName);
                if (getUserInfoBean != null) {
                    return getUserInfoBean;
                }

                return null;
            }

            @Override
            public void onAsyncPreSuccess(GetUserInfoBean data) {
                if (data != null) {
                    final String fileName = "my_material" + UserSession.getUserId();
                    ConfigStore.saveSerializable(data, fileName);
                }
            }

            @Override
            public void onSuccess(GetUserInfoBean data) {
                if (data == null){
                    return;
                }
                userInfo = new GetUserInfoEntity(data);
                if (adapter !=null){
                    adapter.replaceItems(buildItems(userInfo));
                }

            }

        });
    }


    /**
     * Asks the server whether the two accounts may be merged, passing the fixed argument 1. When
     * isAllowMerge is 1, onAsyncPreSuccess moves local read history and collection records from
     * the anonymous id to the signed-in id. Both ids are read again from UserSession there rather
     * than taken from the parameters. When isAllowMerge is 0, onSuccess shows the server's message
     * in the result dialog.
     */
    public void mergeAccount(int oldId,int newId){

        ComicApi.mergeUser(oldId,newId,1,new MHRCallbackListener<MergeBean>() {
            @Override
            public void onCustomException(String code, String message) {
                ToastUtils.showAppTypedToast(CommonUtils.safeString(message),ToastUtils.ToastPersonType.FAILURE);
            }

            @Override
            public void onFailure(HttpException e) {
                if (e != null){
                    ToastUtils.showAppTypedToast(CommonUtils.safeString(e.getErrorMessage()),ToastUtils.ToastPersonType.FAILURE);
                }

            }

            @Override
            public void onAsyncPreSuccess(MergeBean data) {
                if (data == null){
                    return;
                }
                if (data.getIsAllowMerge() == 1){
                    int userIdold = UserSession.getAnonymousUserId();
                    int userId    = UserSession.getUserIdValue();

                    //merge read history
                    ReadHistoryRepo.updateReadHistoryPosition(userIdold, userId);
                    //merge collect
                    CollectManager.saveCollectInfos(userIdold, userId);
                }
            }

            @Override
            public void onSuccess(MergeBean data) {
                if (data == null){
                    return;
                }
                if (data.getIsAllowMerge() == 0){
                     showMergeResult(data.getMessage());
                }
            }

        });
    }
}
