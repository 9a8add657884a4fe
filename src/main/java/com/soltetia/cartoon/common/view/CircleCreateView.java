/*
 * Renders one row of the circle create and detail screens from a CircleCreateViewDescriptor. The
 * row has a left label with an optional icon and a middle area. That area is plain text, an edit
 * box, a tappable field that opens another activity, or a strip of generated child views. A caller
 * passes the descriptor to setDescriptor and then calls isReady, which reads the descriptor's
 * itemType and sets up the views for that one case. The edit box and the text view share one slot
 * and one LayoutParams object; startEditing and finishEditing swap between them and copy the text
 * across. Click listeners come from createClickListener, which acts on the clicked view's id
 * together with the item type it was built for.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltetia.cartoon.activities.CircleDetailLabelledActivity;
import com.soltetia.cartoon.activities.RelevanceSearchActivity;
import com.soltetia.cartoon.base.BaseCustomRlView;
import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.common.utils.BitmapUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.mangax.pay.R;

import java.util.ArrayList;

/**
 * 圈子详情-创建圈子-编辑圈子标签
 */
public class CircleCreateView extends BaseCustomRlView {

    /**
     * Set only through setDescriptor; isReady returns early while it is null.
     */
    private CircleCreateViewDescriptor descriptor;
    /**
     * Inflates the related-manga block into contentLayout.
     */
    private LayoutInflater inflater;
    private TextView labelText;
    private ImageView moreIcon;
    /**
     * normalText and editText fill the same middle slot; startEditing and finishEditing toggle
     * which of the two is visible.
     */
    private TextView normalText;
    private EditText editText;
    /**
     * Holds generated children: label chips, avatar images or the related-manga block. Every
     * branch that fills it clears it first, so calling isReady again does not stack children.
     */
    private LinearLayout contentLayout;
    private RelativeLayout itemLayout;
    /**
     * Divider that EDITTEXT rows show, except the row at position 3.
     */
    private View nameLineUp;


    public CircleCreateView(Context context) {
        super(context);
    }

    public CircleCreateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleCreateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Looks up the child views by id in view_circle_create_item, the layout named by getLayoutId;
     * the other methods use these cached references.
     */
    @Override
    protected void initView(Context context) {
        inflater = LayoutInflater.from(context);
        labelText = (TextView) findViewById(com.manga.mangaxan.R.id.tv_label);
        moreIcon = (ImageView) findViewById(com.manga.mangaxan.R.id.iv_more);
        normalText = (TextView) findViewById(com.manga.mangaxan.R.id.tv_normal);
        editText = (EditText) findViewById(com.manga.mangaxan.R.id.et_normal);
        contentLayout = (LinearLayout) findViewById(com.manga.mangaxan.R.id.ll_content);
        itemLayout = (RelativeLayout) findViewById(com.manga.mangaxan.R.id.rl_circle_item_layout);
        nameLineUp =findViewById(com.manga.mangaxan.R.id.v_name_line_up);
    }

    @Override
    protected int getLayoutId() {
        return com.manga.mangaxan.R.layout.view_circle_create_item;
    }

    /**
     * A null argument is ignored and the earlier descriptor stays. Any non-null marker is cast, so
     * a marker of another type throws ClassCastException.
     */
    @Override
    public void setDescriptor(BaseMarker descriptor) {
        if (descriptor != null) {
            this.descriptor = (CircleCreateViewDescriptor) descriptor;
        }
    }

    /**
     * With no descriptor set, each call returns a new empty instance that is not stored, so
     * changes made to it never reach this view.
     */
    @Override
    public CircleCreateViewDescriptor getDescriptor() {
        return descriptor == null ? new CircleCreateViewDescriptor() : descriptor;
    }

    /**
     * Applies the current descriptor to the views and returns false in every case, including when
     * no descriptor is set.
     */
    @Override
    public boolean isReady() {
        if (descriptor == null) {
            return false;
        }
        // 设置左侧标题
        if (!StringUtils.isEmpty(descriptor.getLabel())) {
            labelText.setText(descriptor.getLabel());
        }

        // 设置左侧图标
        if (descriptor.getIconRes() != -1) {

            Drawable drawable = getResources().getDrawable(descriptor.getIconRes());
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            labelText.setCompoundDrawables(drawable, null, null, null);

        }

        //设置中间内容
        RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) editText.getLayoutParams();
        layoutParams.height= (int) context.getResources().getDimension(R.dimen.space_50);
        editText.setLayoutParams(layoutParams);
        normalText.setLayoutParams(layoutParams);
        // NORMAL shows read-only text and hides the arrow.
        if (descriptor.getItemType() == CircleCreateViewDescriptor.CircleCreateItem.NORMAL) {
            normalText.setText(StringUtils.nullToEmpty(descriptor.getValue()));
            normalText.setVisibility(VISIBLE);
            moreIcon.setVisibility(GONE);

        } else if (descriptor.getItemType() == CircleCreateViewDescriptor.CircleCreateItem.EDITTEXT) {
            editText.setText(StringUtils.nullToEmpty(descriptor.getValue()));
            editText.setHint(StringUtils.nullToEmpty(descriptor.getHint()));
            editText.setVisibility(VISIBLE);
            editText.setBackgroundColor(Color.WHITE);
            editText.setLayoutParams(buildEditParams(editText.getText().toString()));
            moreIcon.setVisibility(GONE);
            if (descriptor.getPosition()==3) {
                nameLineUp.setVisibility(GONE);
            }else {
                nameLineUp.setVisibility(VISIBLE);
            }
            final InputMethodManager inputMethodManager =
                    (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // On the keyboard's Done action it hides the keyboard and calls finishEditing only
            // when the text is non-empty. It returns true either way, so the action is consumed
            // and empty text stays in the edit box. Other actions return false and get default
            // handling.
            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        if (!StringUtils.isEmpty(editText.getText())) {
                            finishEditing();
                        }
                        return true;
                    }
                    return false;
                }
            });

        } else if (descriptor.getItemType() == CircleCreateViewDescriptor.CircleCreateItem.LABEL_CREATE) {
            editText.setText(StringUtils.nullToEmpty(descriptor.getValue()));
            editText.setHint(StringUtils.nullToEmpty(descriptor.getHint()));
            editText.setVisibility(VISIBLE);
            editText.setBackgroundColor(Color.WHITE);
            editText.setFocusable(false);
            editText.setOnClickListener(createClickListener(CircleCreateViewDescriptor.CircleCreateItem.LABEL_CREATE));

            // For the "circleLabel" label type, the descriptor's labels are replaced with two
            // fixed entries and drawn as chips in place of the edit box.
            if (descriptor.getLabelType() != null && descriptor.getLabelType().equals("circleLabel")) {
                ArrayList<String> list = new ArrayList<>();
                list.add("原创");
                list.add("百合");
                descriptor.setLabels(list);
                editText.setVisibility(GONE);
                contentLayout.setVisibility(VISIBLE);
                addLabelViews();
            }

        } else if (descriptor.getItemType() == CircleCreateViewDescriptor.CircleCreateItem.MANGECONTENT_CREATE) {
            editText.setText(StringUtils.nullToEmpty(descriptor.getValue()));
            editText.setHint(StringUtils.nullToEmpty(descriptor.getHint()));
            editText.setVisibility(VISIBLE);
            editText.setBackgroundColor(Color.WHITE);
            editText.setFocusable(false);
            editText.setOnClickListener(createClickListener(CircleCreateViewDescriptor.CircleCreateItem.MANGECONTENT_CREATE));

            if (descriptor.getMangeContentType() != null && descriptor.getMangeContentType().equals("circleRelevance")) {
                contentLayout.removeAllViews();
                editText.setVisibility(GONE);
                contentLayout.setVisibility(VISIBLE);
                // Inflated with a null parent, so the root's layout attributes from the XML are
                // not applied and contentLayout gives it default params.
                RelativeLayout mangeContent = (RelativeLayout) inflater.inflate(com.manga.mangaxan.R.layout.view_relevance_manga, null);
                mangeContent.findViewById(com.manga.mangaxan.R.id.iv_down_more).setVisibility(GONE);
                contentLayout.addView(mangeContent);

                contentLayout.setOnClickListener(createClickListener(CircleCreateViewDescriptor.CircleCreateItem.MANGECONTENT_CREATE));
            }

        } else if (descriptor.getItemType() == CircleCreateViewDescriptor.CircleCreateItem.MEMBER_INTRODUCED) {
            normalText.setText(" ");
            normalText.setVisibility(INVISIBLE);
            moreIcon.setImageResource(com.manga.mangaxan.R.mipmap.icon_circle_members_more);

            contentLayout.removeAllViews();
            int widthPixel = context.getResources().getDisplayMetrics().widthPixels;
            ViewGroup.LayoutParams itemParams = new ViewGroup.LayoutParams((int) getResources().getDimension(R.dimen.space_40), (int) getResources().getDimension(R.dimen.space_40));
            // The image count is the screen width divided by the space_40 size, minus 4. For
            // example, a 1080 px width with space_40 at 120 px gives 9 - 4 = 5 images; a result of
            // zero or less adds none.
            int showCount = widthPixel / (int) getResources().getDimension(R.dimen.space_40) - 4;

            for (int i = 0; i < showCount; i++) {
                ImageView img = new ImageView(context);
                img.setLayoutParams(itemParams);
                // Each pass decodes the resource again and runs it through
                // BitmapUtils.toAvatarBitmap.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), com.manga.mangaxan.R.mipmap.mhr_ic_default);
                img.setImageBitmap(BitmapUtils.toAvatarBitmap(bitmap));
                contentLayout.addView(img);
            }
            contentLayout.setPadding((int) getResources().getDimension(R.dimen.space_5), 0, 0, 0);
            contentLayout.setVisibility(VISIBLE);

        } else if (descriptor.getItemType() == CircleCreateViewDescriptor.CircleCreateItem.EXPRESSION_INTRODUCED) {
            contentLayout.removeAllViews();
            normalText.setText(" ");
            normalText.setVisibility(INVISIBLE);
            moreIcon.setVisibility(GONE);
            ViewGroup.LayoutParams itemParams = new ViewGroup.LayoutParams((int) getResources().getDimension(R.dimen.space_40), (int) getResources().getDimension(R.dimen.space_40));
            for (int i = 0; i < 3; i++) {
                ImageView img = new ImageView(context);
                img.setLayoutParams(itemParams);
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), com.manga.mangaxan.R.mipmap.mhr_ic_default);
                img.setImageBitmap(bitmap);
                contentLayout.addView(img);
            }
            contentLayout.setPadding((int) getResources().getDimension(R.dimen.space_5), 0, 0, 0);
            contentLayout.setVisibility(VISIBLE);

            // A non-null, non-empty linkTarget shows the arrow and attaches a listener built for
            // EXPRESSION_INTRODUCED; otherwise the arrow is hidden and any earlier listener is
            // cleared.
            if (descriptor.getLinkTarget() != null &&  !descriptor.getLinkTarget().equals("")) {
                moreIcon.setVisibility(VISIBLE);
                contentLayout.setOnClickListener(createClickListener(CircleCreateViewDescriptor.CircleCreateItem.EXPRESSION_INTRODUCED));
            }else {
                moreIcon.setVisibility(GONE);
                contentLayout.setOnClickListener(null);
            }

        } else if (descriptor.getItemType() == CircleCreateViewDescriptor.CircleCreateItem.MANGECONTENT_INTRODUCED) {
            contentLayout.removeAllViews();

            contentLayout.setVisibility(VISIBLE);
            RelativeLayout mangeContent = (RelativeLayout) inflater.inflate(com.manga.mangaxan.R.layout.view_relevance_manga, null);
            mangeContent.findViewById(com.manga.mangaxan.R.id.iv_down_more).setVisibility(GONE);
            contentLayout.addView(mangeContent);

            moreIcon.setVisibility(GONE);
            if (descriptor.getMangeContentType() != null && !descriptor.getMangeContentType().equals("")) {
                moreIcon.setVisibility(VISIBLE);
                contentLayout.setOnClickListener(createClickListener(CircleCreateViewDescriptor.CircleCreateItem.MANGECONTENT_CREATE));
            }else {
                moreIcon.setVisibility(GONE);
                contentLayout.setOnClickListener(null);
            }

        } else if (descriptor.getItemType() == CircleCreateViewDescriptor.CircleCreateItem.INTRO_INTRODUCED) {
            moreIcon.setVisibility(GONE);
            // layoutParams is still the shared object, so the wrap height and space_5 margins
            // apply to both views. buildEditParams then sets the height again.
            layoutParams.height=ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.setMargins((int)getResources().getDimension(R.dimen.space_5),(int)getResources().getDimension(R.dimen.space_5)
                    ,(int) getResources().getDimension(R.dimen.space_5),(int) getResources().getDimension(R.dimen.space_5));
            // buildEditParams uses normalText's text as it stands at this point: more than 36
            // characters keeps wrap_content, otherwise the height is space_50.
            normalText.setLayoutParams(buildEditParams(normalText.getText().toString()));
            normalText.setTextSize(13);
            normalText.setVisibility(VISIBLE);
            editText.setText(descriptor.getValue());
            // A non-empty introText gives normalText a framed background and tap-to-edit.
            // Otherwise it is plain text with no listener, and the edit box is hidden.
            if (descriptor.getIntroText() != null && !descriptor.getIntroText().equals("")) {
                normalText.setText(editText.getText());
                normalText.setBackgroundDrawable(getResources().getDrawable(com.manga.mangaxan.R.drawable.bg_circle_introduced_et));
                normalText.setOnClickListener(createClickListener(CircleCreateViewDescriptor.CircleCreateItem.INTRO_INTRODUCED));

            } else {
                normalText.setText(editText.getText());
                editText.setVisibility(GONE);
                normalText.setBackgroundDrawable(null);
                normalText.setOnClickListener(null);
            }
        }
        return false;
    }

    /**
     * 标签
     */
    private void addLabelViews() {
        contentLayout.removeAllViews();
        if (descriptor.getLabels() != null) {
            for (String label : descriptor.getLabels()) {
                TextView view = new TextView(context);
                view.setText(label);
                view.setHeight((int) getResources().getDimension(R.dimen.space_20));
                view.setWidth((int) getResources().getDimension(R.dimen.space_50));
                view.setBackgroundResource(com.manga.mangaxan.R.drawable.bg_praise_btn);
                Drawable drawable = getResources().getDrawable(com.manga.mangaxan.R.mipmap.icon_praise_on);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                view.setCompoundDrawables(drawable, null, null, null);
                view.setPadding((int) getResources().getDimension(R.dimen.space_3), 0, 0, 0);
                view.setGravity(Gravity.CENTER);
                view.setTextColor(Color.WHITE);
                view.setTextSize(12);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins((int) getResources().getDimension(R.dimen.space_10), (int) getResources().getDimension(R.dimen.space_15), 0, (int) getResources().getDimension(R.dimen.space_15));
                view.setLayoutParams(layoutParams);
                contentLayout.addView(view);
            }
        }
    }

    /**
     * Hides the cursor and the edit box, then copies the box text into normalText and shows it. A
     * tap on normalText then calls startEditing again through the EDITTEXT listener.
     */
    public void finishEditing() {
        editText.setCursorVisible(false);
        editText.setVisibility(GONE);
        normalText.setVisibility(VISIBLE);
        normalText.setText(editText.getText());
        normalText.setLayoutParams(buildEditParams(normalText.getText().toString()));
        normalText.setOnClickListener(createClickListener(CircleCreateViewDescriptor.CircleCreateItem.EDITTEXT));
    }

    /**
     * Returns editText's own params object with its height changed, not a new object, so the
     * result also alters editText when it is assigned to normalText. Text over 36 characters gets
     * wrap_content; 36 or fewer gets a fixed space_50 height. For example, a 40-character intro
     * wraps while a 10-character name stays one row high.
     */
    private ViewGroup.LayoutParams buildEditParams(String text){
        ViewGroup.LayoutParams layoutParams;
        if (text.length()>36){
            layoutParams=editText.getLayoutParams();
            layoutParams.height=ViewGroup.LayoutParams.WRAP_CONTENT;
        }else {
            layoutParams=editText.getLayoutParams();
            layoutParams.height= (int) context.getResources().getDimension(R.dimen.space_50);
        }
        return layoutParams;
    }
    /**
     * Reverses finishEditing: copies normalText into the box and puts the cursor at the end. It
     * turns focus back on, which isReady turns off for the tap-to-open types, before requesting
     * focus.
     */
    public void startEditing() {
        editText.setCursorVisible(true);
        normalText.setVisibility(GONE);
        editText.setVisibility(VISIBLE);
        editText.setText(normalText.getText());
        editText.setLayoutParams(buildEditParams(editText.getText().toString()));
        editText.setSelection(editText.getEditableText().toString().length());
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

    /**
     * The returned listener acts only when the clicked view's id and the captured item type match
     * one of the listed pairs; any other pair does nothing. tv_normal with EDITTEXT starts
     * editing. et_normal with LABEL_CREATE opens the label screen. et_normal or ll_content with
     * MANGECONTENT_CREATE opens the search screen.
     */
    private View.OnClickListener createClickListener(final CircleCreateViewDescriptor.CircleCreateItem itemType) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int vId = v.getId();
                if (vId == com.manga.mangaxan.R.id.tv_normal && itemType == CircleCreateViewDescriptor.CircleCreateItem.EDITTEXT) {
                    startEditing();
                } else if (vId == com.manga.mangaxan.R.id.et_normal && itemType == CircleCreateViewDescriptor.CircleCreateItem.LABEL_CREATE) {
                    Intent intent = new Intent(context, CircleDetailLabelledActivity.class);
                    context.startActivity(intent);
                } else if ((vId == com.manga.mangaxan.R.id.et_normal && itemType == CircleCreateViewDescriptor.CircleCreateItem.MANGECONTENT_CREATE)
                        || (vId == com.manga.mangaxan.R.id.ll_content && itemType == CircleCreateViewDescriptor.CircleCreateItem.MANGECONTENT_CREATE)) {
                    Intent intent = new Intent(context, RelevanceSearchActivity.class);
                    context.startActivity(intent);
                } else if (vId == com.manga.mangaxan.R.id.tv_normal && itemType == CircleCreateViewDescriptor.CircleCreateItem.INTRO_INTRODUCED) {
                    startEditing();
                    final InputMethodManager inputMethodManager =
                            (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    editText.setBackgroundColor(Color.WHITE);
                    editText.setTextSize(13);
                    editText.setBackgroundDrawable(getResources().getDrawable(com.manga.mangaxan.R.drawable.bg_circle_introduced_et));
                    // setSingleLine(false) lets the text wrap. Clearing the multi-line flag from
                    // the raw input type makes the keyboard offer a Done action instead of a
                    // newline key, so the listener below can fire.
                    editText.setSingleLine(false);
                    editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    editText.setRawInputType(editText.getInputType() & ~InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                    editText.setLayoutParams(buildEditParams(editText.getText().toString()));
                    // Behaves like the EDITTEXT Done handler: it hides the keyboard and returns to
                    // the text view only when the text is non-empty.
                    editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            if (actionId == EditorInfo.IME_ACTION_DONE) {
                                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                if (!StringUtils.isEmpty(editText.getText())) {
                                    finishEditing();
                                }
                                return true;
                            }
                            return false;
                        }
                    });
                }
            }
        };
    }
}
