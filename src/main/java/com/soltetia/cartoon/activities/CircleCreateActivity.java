/*
 * Builds the circle-creation screen. initViews binds the views and then calls populateItems, which
 * fills the CircleCreateLabel descriptor with four rows keyed by the TYPE_ constants.
 * initListeners routes all six clickable views through one switch on view id. Tapping the cover
 * text launches an image picker; onActivityResult decodes the chosen image, shows it
 * centre-cropped and hides the placeholder, after which taps on the image or its frame reopen the
 * picker. Other screens come back through onNewIntent with a marker extra, which refreshes the
 * label or relevance row in place, while the establish button only opens CircleContentsActivity.
 */
package com.soltetia.cartoon.activities;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.view.CircleCreateItemList;
import com.soltetia.cartoon.common.view.CircleCreateLabel;
import com.soltetia.cartoon.common.view.CircleCreateViewDescriptor;
import com.manga.mangaxan.R;

import java.io.FileNotFoundException;

@Deprecated
public class CircleCreateActivity extends BaseActivity {

    /**
     * The TYPE_ values serve as loop indexes in populateItems and as the row positions passed to
     * getChildDescriptor and updateView, so each must stay equal to its row's place in the list.
     */
    public static final int TYPE_NAME = 0;
    public static final int TYPE_LABEL = 1;
    public static final int TYPE_RELEVANCE = 2;
    public static final int TYPE_INTRODUCTION = 3;

    private ImageView backIcon;
    private TextView titleText;
    private ScrollView titleScroll;
    private Button establishButton;
    private CircleCreateLabel contentLabel;
    private ImageView coverImage;
    private RelativeLayout coverPlaceholder;
    private TextView coverText;
    private FrameLayout coverLayout;
    private TextView coverHint;
    private InputMethodManager inputMethodManager;
    private EditText nameEdit;
    private View nameLineBottom;
    private CheckBox agreementCheckBox;

    //get circle items descriptor data
    private void populateItems(){
        // Rows are added to the list the label already holds and then handed back; nothing clears
        // that list first, so a second call would append another four rows.
        CircleCreateItemList createItemList = contentLabel.getDescriptor();
        // The bound of 4 matches the four TYPE_ constants 0 to 3, and each pass builds a fresh
        // descriptor so no two rows share one object.
        for (int count = 0;count < 4;count ++){
            CircleCreateViewDescriptor itemDescriptor = new CircleCreateViewDescriptor();
            if(count == TYPE_NAME){
                //circle name
                itemDescriptor.setIconRes(R.mipmap.icon_circle_name);
                itemDescriptor.setPosition(TYPE_NAME);
                itemDescriptor.setLabel("圈名:");
                itemDescriptor.setHint("请输入...");
                itemDescriptor.setItemType(CircleCreateViewDescriptor.CircleCreateItem.EDITTEXT);
                createItemList.getItems().add(itemDescriptor);
            }else if(count == TYPE_LABEL){
                //circle label
                itemDescriptor.setIconRes(R.mipmap.icon_circle_labelled);
                itemDescriptor.setPosition(TYPE_LABEL);
                itemDescriptor.setLabel("标签:");
                itemDescriptor.setHint("最多选择3个...");
                itemDescriptor.setItemType(CircleCreateViewDescriptor.CircleCreateItem.LABEL_CREATE);
                createItemList.getItems().add(itemDescriptor);
            }else if(count == TYPE_RELEVANCE){
                //relevance mange/cartoonist
                itemDescriptor.setIconRes(R.mipmap.icon_circle_relevance);
                itemDescriptor.setPosition(TYPE_RELEVANCE);
                itemDescriptor.setLabel("关联:");
                itemDescriptor.setHint("漫画或作家...");
                itemDescriptor.setItemType(CircleCreateViewDescriptor.CircleCreateItem.MANGECONTENT_CREATE);
                createItemList.getItems().add(itemDescriptor);
            }else if(count == TYPE_INTRODUCTION){
                //introduction
                itemDescriptor.setIconRes(R.mipmap.icon_circle_introduced);
                itemDescriptor.setPosition(TYPE_INTRODUCTION);
                itemDescriptor.setLabel("简介:");
                itemDescriptor.setHint("请输入...");
                itemDescriptor.setItemType(CircleCreateViewDescriptor.CircleCreateItem.EDITTEXT);
                // The divider under the name row is shown only when the last row, the
                // introduction, is added.
                nameLineBottom.setVisibility(View.VISIBLE);
                createItemList.getItems().add(itemDescriptor);
            }
        }
        contentLabel.setDescriptor(createItemList);
        // Called after setDescriptor so the label builds its child views from the complete
        // four-row list.
        contentLabel.isReady();
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_circle_create;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Below API 19 (KitKat) ACTION_GET_CONTENT is used; from KitKat on ACTION_OPEN_DOCUMENT lets
     * the user pick from document providers. Request code 1 is not checked when the result
     * arrives.
     */
    private void openImagePicker() {
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        }
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK is treated as a picked image because requestCode is not examined; a
        // cancelled pick leaves the cover unchanged.
        if (resultCode == RESULT_OK) {
            Uri uri = data.getData();
            ContentResolver cr = this.getContentResolver();
            try {
                // The full-size image is decoded in one step. If the stream cannot be opened,
                // FileNotFoundException is logged and the placeholder stays visible.
                Bitmap bitmap = BitmapFactory.decodeStream(cr.openInputStream(uri));
                //scale to fill parent
                coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                coverImage.setImageBitmap(bitmap);
                //hide cover placeholder
                coverPlaceholder.setVisibility(View.GONE);
            } catch (FileNotFoundException e) {
                Log.e("Exception", e.getMessage(), e);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest intent delivered to this reused
        // instance.
        setIntent(intent);
        // Each extra must be present, non-empty and equal to its own key name. If both are set,
        // the label branch wins. For example, CircleDetailLabelledActivity sends
        // circleLabel=circleLabel, which updates only row TYPE_LABEL.
        if(!StringUtils.isEmpty(intent.getStringExtra("circleLabel")) && intent.getStringExtra("circleLabel").equals("circleLabel")){
            CircleCreateViewDescriptor itemDescriptor = contentLabel.getChildDescriptor(TYPE_LABEL);
            itemDescriptor.setLabelType(intent.getStringExtra("circleLabel"));
            contentLabel.updateView(TYPE_LABEL,itemDescriptor);
        }else if(!StringUtils.isEmpty(intent.getStringExtra("circleRelevance")) && intent.getStringExtra("circleRelevance").equals("circleRelevance")){
            CircleCreateViewDescriptor itemDescriptor = contentLabel.getChildDescriptor(TYPE_RELEVANCE);
            itemDescriptor.setMangeContentType(intent.getStringExtra("circleRelevance"));
            contentLabel.updateView(TYPE_RELEVANCE,itemDescriptor);
        }
    }

    @Override
    protected void initListeners() {
        // Each view gets its own listener instance, but every one runs the same switch on view id.
        backIcon.setOnClickListener(createClickListener());
        agreementCheckBox.setOnClickListener(createClickListener());
        establishButton.setOnClickListener(createClickListener());
        coverText.setOnClickListener(createClickListener());
        coverImage.setOnClickListener(createClickListener());
        coverLayout.setOnClickListener(createClickListener());
    }

    @Override
    protected void initViews() {
        backIcon = (ImageView)findViewById(R.id.iv_left);
        agreementCheckBox = (CheckBox)findViewById(R.id.cb_circle_agreement);
        titleText = (TextView)findViewById(R.id.tv_title);
        titleScroll = (ScrollView) findViewById(R.id.sl_title);
        establishButton = (Button)findViewById(R.id.btn_circle_established);
        contentLabel = (CircleCreateLabel)findViewById(R.id.ccl_content);
        coverImage = (ImageView)findViewById(R.id.iv_circle_cover);
        coverPlaceholder = (RelativeLayout) findViewById(R.id.rl_circle_cover);
        coverLayout = (FrameLayout)findViewById(R.id.fl_circle_cover);
        coverText = (TextView)findViewById(R.id.tv_circle_cover);
        nameLineBottom = findViewById(R.id.v_name_line_bottom);

        backIcon.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);

        backIcon.setImageResource(R.mipmap.icon_black_back);
        titleText.setText(getResources().getText(R.string.str_circle_create));

        // Resets the scroll view to its top when the screen is built.
        titleScroll.smoothScrollTo(0, 0);

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // Must run after the findViewById calls, because populateItems reads contentLabel and
        // nameLineBottom.
        populateItems();
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.iv_left:
                        finish();
                        break;
                    case R.id.tv_circle_cover:
                        openImagePicker();
                        break;
                    case R.id.cb_circle_agreement:

                        break;
                    case R.id.btn_circle_established:
                        Intent intent = new Intent(view.getContext(), CircleContentsActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.iv_circle_cover:
                    case R.id.fl_circle_cover:
                        // The placeholder becomes GONE only after a successful pick. Until then
                        // only the cover text opens the picker; afterwards the image and its frame
                        // reopen it too.
                        if(coverPlaceholder.getVisibility() == View.GONE){
                            openImagePicker();
                        }
                        break;
                }
            }
        };
    }
}
