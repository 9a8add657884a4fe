/*
 * A folder picker panel driven by a PathSegmentsHolder descriptor, which carries the current path,
 * the folder segments to list and a selected index. isReady copies these into the catalog label,
 * the bottom bar visibility and the list adapter. Each navigation action rewrites the descriptor
 * path and calls isReady to refresh. Tapping a folder appends its name to the shown path, and back
 * trims the last segment. Confirm either reports the path to StorageResultListener or creates a
 * folder named in the edit field under it. The click handlers read descriptor without a null
 * check, so setDescriptor must come before any click.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.soltetia.cartoon.adapter.StorageFolderAdapter;
import com.soltetia.cartoon.anim.TranslateAnim;
import com.soltetia.cartoon.base.BaseCustomRlView;
import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.common.utils.FileUtils2;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.manga.mangaxan.R;

import java.io.File;

/**
 * 仓库简易控件
 */
public class StorageView extends BaseCustomRlView implements AdapterView.OnItemClickListener, View.OnClickListener {

    //创建
    private TextView createButton;
    //返回
    private TextView goBackButton;
    //确定
    private TextView confirmButton;
    //输入框所在的UI
    private View bottomLayout;
    //输入框
    private EditText createEditText;
    //目录
    private TextView catalogText;
    //文件呈现列表
    private ListView listView;

    private StorageFolderAdapter adapter;

    /**
     * Its segments only change from outside this class. Navigation here rewrites only its path.
     */
    private PathSegmentsHolder descriptor;

    /**
     * While it is null, a valid selection on confirm does nothing.
     */
    private StorageResultListener resultListener;
    public StorageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public StorageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StorageView(Context context) {
        super(context);
    }

    @Override
    protected void initView(Context context) {
        createButton = findViewById(R.id.btn_create);
        goBackButton = findViewById(R.id.btn_go_back);
        confirmButton = findViewById(R.id.btn_confirm);
        bottomLayout = findViewById(R.id.rl_bottom);
        createEditText = findViewById(R.id.et_create);
        catalogText = findViewById(R.id.tv_catalog);
        listView = findViewById(R.id.lv_content);
        adapter = new StorageFolderAdapter();
        listView.setAdapter(adapter);
        createButton.setOnClickListener(this);
        goBackButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public boolean isReady() {
        if (descriptor == null) {
            return false;
        }
        // The selected index is passed to the adapter before the list is refilled.
        adapter.setInsideCount(descriptor.getSelectedIndex());
        //路径模型
        if (!StringUtils.isEmpty(descriptor.getPath())) {
            // A path with a slash counts as inside a folder and shows the bottom bar. A slash-free
            // path hides both the bar and the name field. An empty path leaves the label and bar
            // unchanged.
            if (descriptor.getPath().contains("/")) {
                bottomLayout.setVisibility(View.VISIBLE);
            } else {
                bottomLayout.setVisibility(View.GONE);
                createEditText.setVisibility(View.GONE);
            }
            catalogText.setText(descriptor.getPath());
        }

        //目录模型
        if (!StringUtils.isEmptyList(descriptor.getSegments())) {
            // The list is replaced on every refresh, and null or empty segments leave it empty.
            adapter.clearItems();
            adapter.appendItems(descriptor.getSegments());
        } else {
            adapter.clearItems();
        }

        return true;
    }

    /**
     * 返回当前位置
     */
    public String getCurrentPath() {
        // Before initView has run, catalogText is null and "" is returned.
        if (catalogText != null) {
            return catalogText.getText().toString();
        }

        return "";
    }

    @Override
    public BaseMarker getDescriptor() {
        // Callers never get null. The fallback holder is not stored, so setting values on it has
        // no effect here.
        return descriptor == null ? new PathSegmentsHolder() : descriptor;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_storage;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        //创建
        if (R.id.btn_create == id) {
            // Acts as a toggle. A hidden field is shown and slid in from Y value 1. A visible
            // field slides out and only becomes GONE when the animation ends, so it stays visible
            // while it moves.
            if (createEditText.getVisibility() == View.GONE) {
                TranslateAnim translateAnim = new TranslateAnim.Builder(false,
                        300L, 0L)
                        .setFromYValue(1)
                        .build();
                createEditText.setVisibility(View.VISIBLE);
                createEditText.startAnimation(translateAnim);
            } else {
                Animation translateAnim = new TranslateAnim.Builder(false,
                        300L, 0L)
                        .setToYValue(1)
                        .build();
                translateAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        createEditText.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });
                createEditText.startAnimation(translateAnim);
            }
            //确定
        } else if (R.id.btn_confirm == id) {
            // With the name field hidden, confirm means select. A path with no separator is
            // refused with a tip instead of being reported.
            if (createEditText.getVisibility() == View.GONE) {
                if (!StringUtils.isEmpty(descriptor.getPath()) && descriptor.getPath().contains(File.separator)) {
                    if (resultListener != null) {
                        resultListener.onResult(StorageResultListener.ACTION_SELECT, descriptor.getPath());
                    }
                } else {
                    ToastUtils.showStringRes(R.string.str_s_select_catalog_tip);
                }

            } else {
                // With the name field visible, confirm means create. It needs a path inside a
                // folder and a non-empty name.
                if (!StringUtils.isNullOrEmpty(descriptor.getPath()) && descriptor.getPath().contains(File.separator)) {
                    if (!StringUtils.isNullOrEmpty(createEditText.getText())) {
                        String folderName = createEditText.getText().toString();
                        // Path "a/b" with name "c" creates "a/b/c".
                        if (FileUtils2.createDirectory(descriptor.getPath() + File.separator + folderName)) {
                            ToastUtils.showStringRes(R.string.str_s_create_success);
                            Animation translateAnim = new TranslateAnim.Builder(false,
                                    300L, 0L)
                                    .setToYValue(1)
                                    .build();
                            translateAnim.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {}

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // The text is cleared after the slide-out, so the field is
                                    // empty next time it opens.
                                    createEditText.setVisibility(View.GONE);
                                    //清理
                                    createEditText.setText("");
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {}
                            });
                            createEditText.startAnimation(translateAnim);
                            // After a successful create, the view moves into the new folder, and
                            // isReady updates the label. The list still shows the descriptor's
                            // existing segments.
                            descriptor.setPath(descriptor.getPath() + File.separator + folderName);

                            isReady();
                        } else {
                            ToastUtils.showStringRes(R.string.str_s_create_failure);
                        }
                    } else {
                        ToastUtils.showStringRes(R.string.str_s_create_tip);
                    }
                } else {
                    ToastUtils.showStringRes(R.string.str_s_select_create_tip);
                }


            }
            //返回
        } else if (R.id.btn_go_back == id) {
            if (!StringUtils.isEmpty(descriptor.getPath()) && descriptor.getPath().contains(File.separator)) {
                //重设路径
                int index = descriptor.getPath().lastIndexOf(File.separator);
                if (index >= 0) {
                    descriptor.setPath(descriptor.getPath().substring(0, index));
                    isReady();
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TextView text = (TextView) view.findViewById(R.id.tv_folder_name);
        String path = "";
        // On the home label, the tapped name becomes the whole path. Anywhere else it is appended
        // after a "/".
        if (catalogText.getText() != null && context.getString(R.string.str_home).equals(catalogText.getText().toString())) {
            path = text.getText().toString();
        } else {
            //屏蔽 cache 目录
            if (text.getText().toString().equals("cache")) {
                ToastUtils.showStringRes(R.string.str_d_cache_no);
                return;
            }
            path = catalogText.getText() + "/" + text.getText();
        }
        descriptor.setPath(path);
        isReady();
    }

    public StorageResultListener getStorageResultListener() {
        return resultListener;
    }

    @Override
    public void setDescriptor(BaseMarker descriptor) {
        // Any other BaseMarker type throws ClassCastException.
        this.descriptor = (PathSegmentsHolder) descriptor;
    }

    public void setStorageResultListener(StorageResultListener listener) {
        this.resultListener = listener;
    }

    /**
     * ACTION_SELECT is the only action code this view sends, along with the chosen path.
     */
    public interface StorageResultListener {
        int ACTION_SELECT = 1;
        void onResult(int action, String path);
    }
}
