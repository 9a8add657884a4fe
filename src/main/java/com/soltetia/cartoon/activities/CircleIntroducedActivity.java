/*
 * Shows a circle's details as five rows in a CircleIntroducedLabel and lets the user toggle an
 * edit mode from the right-hand title button. initViews binds the views, sets the title and button
 * text, then calls populateDescriptors, which adds five rows keyed by the ITEM_ constants and
 * readies the label. Entering edit mode swaps the title TextView for an editable field, shows the
 * update image and marks the relevance, expression and intro rows with "true". Leaving it copies
 * the edited title back and clears those rows with "". Rows are fetched and updated by position,
 * so the ITEM_ values must match list order.
 */
package com.soltetia.cartoon.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.view.CircleCreateItemHolder;
import com.soltetia.cartoon.common.view.CircleCreateViewDescriptor;
import com.soltetia.cartoon.common.view.CircleIntroducedLabel;
import com.manga.mangaxan.R;

@Deprecated
public class CircleIntroducedActivity extends BaseActivity {


    private TextView titleText;
    private ImageView backIcon;
    private TextView editButton;
    private CircleIntroducedLabel contentLabel;
    private ImageView introImage;
    private ImageView introUpdateImage;
    private LinearLayout privilegeLayout;
    private EditText titleEdit;
    /**
     * ITEM_ values 0 to 4 are the loop indexes in populateDescriptors and also the positions
     * passed to getViewDescriptor and updateView.
     */
    private final int ITEM_CHAIRMAN = 0,ITEM_MEMBER = 1,ITEM_RELEVANCE = 2,ITEM_EXPRESSION = 3,ITEM_INTRO = 4;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_circle_introduced;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    private void populateDescriptors(){
        // Rows are appended to the label's existing holder; nothing clears it, so a second call
        // would add all five rows again.
        CircleCreateItemHolder createItemList = contentLabel.getDescriptor();
        for (int count = 0;count < 5;count ++){
            CircleCreateViewDescriptor descriptor = new CircleCreateViewDescriptor();
            if(count == ITEM_CHAIRMAN){
                descriptor.setIconRes(R.mipmap.icon_circle_chairman_f);
                descriptor.setPosition(ITEM_CHAIRMAN);
                descriptor.setLabel("会长:");
                descriptor.setValue("二货神乐");
                // Only the chairman and intro rows carry a fixed value; the other three rows set
                // just icon, position, label and item type.
                descriptor.setItemType(CircleCreateViewDescriptor.CircleCreateItem.NORMAL);
                createItemList.getItems().add(descriptor);
            }else if(count == ITEM_MEMBER){
                descriptor.setIconRes(R.mipmap.icon_circle_members_f);
                descriptor.setPosition(ITEM_MEMBER);
                descriptor.setLabel("成员:");
                descriptor.setItemType(CircleCreateViewDescriptor.CircleCreateItem.MEMBER_INTRODUCED);
                createItemList.getItems().add(descriptor);
            }else if(count == ITEM_RELEVANCE){
                descriptor.setIconRes(R.mipmap.icon_circle_relevance_f);
                descriptor.setPosition(ITEM_RELEVANCE);
                descriptor.setLabel("关联:");
                descriptor.setItemType(CircleCreateViewDescriptor.CircleCreateItem.MANGECONTENT_INTRODUCED);
                createItemList.getItems().add(descriptor);
            }else if(count == ITEM_EXPRESSION){
                descriptor.setIconRes(R.mipmap.icon_circle_expression_f);
                descriptor.setPosition(ITEM_EXPRESSION);
                descriptor.setLabel("表情:");
                descriptor.setItemType(CircleCreateViewDescriptor.CircleCreateItem.EXPRESSION_INTRODUCED);
                createItemList.getItems().add(descriptor);
            }else if(count == ITEM_INTRO){
                descriptor.setIconRes(R.mipmap.icon_circle_introduced_f);
                descriptor.setPosition(ITEM_INTRO);
                descriptor.setLabel("简介:");
                descriptor.setValue("犬夜叉圈子,二货逗逼萌妹子帅比腐女宅男学霸小学生怪蜀黍聚集地....");
                descriptor.setItemType(CircleCreateViewDescriptor.CircleCreateItem.INTRO_INTRODUCED);
                createItemList.getItems().add(descriptor);
            }
        }
        contentLabel.setDescriptor(createItemList);
        // Called after setDescriptor so the label builds its rows from the full five-row list.
        contentLabel.isReady();
    }
    @Override
    protected void initListeners() {
        editButton.setOnClickListener(createClickListener());
        backIcon.setOnClickListener(createClickListener());
    }

    @Override
    protected void initViews() {
        titleText = (TextView)findViewById(R.id.tv_title);
        backIcon = (ImageView)findViewById(R.id.iv_left);
        editButton = (TextView)findViewById(R.id.tv_right);
        titleEdit = (EditText) findViewById(R.id.ed_title);
        introImage = (ImageView)findViewById(R.id.iv_circle_introduced);
        introUpdateImage = (ImageView)findViewById(R.id.iv_circle_introduced_update);
        privilegeLayout = (LinearLayout) findViewById(R.id.ll_circle_privilege);
        contentLabel = (CircleIntroducedLabel) findViewById(R.id.cll_content);

        // The title and button label are set directly here; the button's text later decides which
        // branch the click listener takes.
        editButton.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText("东京喵种圈");
        backIcon.setImageResource(R.mipmap.icon_black_back);
        editButton.setText("编辑");

        // Must follow the findViewById calls, since populateDescriptors uses contentLabel.
        populateDescriptors();

    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.tv_right:
                        // The mode is read from the button's own text. If it equals the display
                        // form of str_edit, the tap enters edit mode; any other text, including
                        // str_complete, leaves it. So the first tap shows str_complete and the
                        // second restores str_edit.
                        if(editButton.getText().toString() != null && editButton.getText().toString().equals(StringUtils.toDisplayText(getResources().getString(R.string.str_edit))) ){
                            editButton.setText(StringUtils.toDisplayText(getResources().getString(R.string.str_complete)));
                            introUpdateImage.setVisibility(View.VISIBLE);
                            // A new listener is attached each time edit mode starts and removed on
                            // exit, so the update image responds to taps only while editing.
                            introUpdateImage.setOnClickListener(createClickListener());
                            // The title is copied into the edit field only when non-empty;
                            // otherwise titleText stays visible and titleEdit stays hidden.
                            if(titleText.getText().toString() != null && !titleText.getText().toString().equals("")){
                                titleEdit.setText(titleText.getText().toString());
                                titleText.setVisibility(View.GONE);
                                titleEdit.setVisibility(View.VISIBLE);
                            }
                            Drawable drawable =getResources().getDrawable(R.mipmap.icon_circle_name_editorial);
                            // setCompoundDrawables needs explicit bounds, here the drawable's
                            // minimum width and height, with the icon placed on the left.
                            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                            titleEdit.setCompoundDrawables(drawable,null,null,null);
                            titleEdit.setBackgroundResource(R.drawable.bg_circle_update_title);
                            CircleCreateViewDescriptor mangeContent = contentLabel.getViewDescriptor(ITEM_RELEVANCE);
                            CircleCreateViewDescriptor expression = contentLabel.getViewDescriptor(ITEM_EXPRESSION);
                            CircleCreateViewDescriptor intro = contentLabel.getViewDescriptor(ITEM_INTRO);
                            // The flags are strings: "true" marks a row for editing, and "" in the
                            // completion branch clears it. updateView then redraws each row at its
                            // position.
                            mangeContent.setMangeContentType("true");
                            expression.setLinkTarget("true");
                            intro.setIntroText("true");
                            contentLabel.updateView(ITEM_RELEVANCE,mangeContent);
                            contentLabel.updateView(ITEM_EXPRESSION,expression);
                            contentLabel.updateView(ITEM_INTRO,intro);
                        }else {
                            editButton.setText(StringUtils.toDisplayText(getResources().getString(R.string.str_edit)));
                            introUpdateImage.setVisibility(View.GONE);
                            introUpdateImage.setOnClickListener(null);
                            // Whatever is in the edit field becomes the title, including an empty
                            // string.
                            titleText.setText(titleEdit.getText().toString());
                            titleEdit.setVisibility(View.GONE);
                            titleText.setVisibility(View.VISIBLE);
                            CircleCreateViewDescriptor mangeContent = contentLabel.getViewDescriptor(ITEM_RELEVANCE);
                            CircleCreateViewDescriptor expression = contentLabel.getViewDescriptor(ITEM_EXPRESSION);
                            CircleCreateViewDescriptor intro = contentLabel.getViewDescriptor(ITEM_INTRO);
                            mangeContent.setMangeContentType("");
                            expression.setLinkTarget("");
                            intro.setIntroText("");
                            contentLabel.updateView(ITEM_RELEVANCE,mangeContent);
                            contentLabel.updateView(ITEM_EXPRESSION,expression);
                            contentLabel.updateView(ITEM_INTRO,intro);
                        }
                        break;
                    case R.id.iv_circle_introduced_update:

                        break;
                    case R.id.iv_left:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        };
    }
}
