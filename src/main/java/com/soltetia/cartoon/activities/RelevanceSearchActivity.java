/*
 * Search screen with a collapsed and an expanded state. Collapsed, it shows a centred hint with a
 * search icon and a block of hot-keyword labels; expanded, it shows a left-aligned input, the
 * operator control and the result list. Tapping the search box expands it and tapping the operator
 * text collapses it. initViews starts loadHotKeys through ComicApi.getHotKey, which reads and
 * writes a cached copy in ConfigStore and fills labelLayout with one clickable label per keyword.
 * Clicking a label or a list row puts a keyword into the search box. hotKeys is null until a
 * successful load assigns it.
 */
package com.soltetia.cartoon.activities;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soltetia.cartoon.adapter.KeywordMatchAdapter;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.bean.HotKeyBean;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.common.view.BaseLabelledLayout;
import com.soltetia.cartoon.entity.HotKeyEntity;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.save.ConfigStore;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import java.util.List;

/**
 * 搜索页面
 */
@Deprecated
public class RelevanceSearchActivity extends BaseActivity {
    private EditText searchEdit;
    private TextView titleView;
    private ImageView backIcon;
    private TextView operatorView;
    private TextView styleSearchView;
    private ImageView operatorIcon;
    /*
    控制 底下的ListView
     */
    private ListView searchListView;
    private TextView searchPromptView;
    private KeywordMatchAdapter searchAdapter;
    private BaseLabelledLayout labelLayout;
    //下方的热词
    private List<String> hotKeys;
    private List<String> keywords;

    //重置搜索框
    private void collapseSearch(View v) {
        // Returns to the collapsed state. It hides the keyboard using the clicked view's window
        // token. Setting the text to null fires the text watcher, and the hint with its icon is
        // then set again here along with the grey hint colour and zero padding.
        operatorView.setVisibility(View.GONE);
        operatorIcon.setVisibility(View.GONE);
        searchListView.setVisibility(View.GONE);
        searchPromptView.setVisibility(View.VISIBLE);
        labelLayout.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        searchEdit.setGravity(Gravity.CENTER);
        searchEdit.setText(null);
        searchEdit.setCursorVisible(false);
        searchEdit.setHint(createHintText());
        searchEdit.setHintTextColor(getResources().getColor(R.color.color_4));
        searchEdit.setPadding(0, 0, 0, 0);
    }

    //搜索框展开
    private void expandSearch(View v) {
        // Opposite of collapseSearch. It clears the hint and adds a left padding taken from the
        // space_30 dimension in com.mangax.pay.R, so typed text starts clear of the left edge.
        // Unlike collapseSearch, it does not touch the keyboard.
        operatorView.setVisibility(View.VISIBLE);
        operatorIcon.setVisibility(View.VISIBLE);
        searchListView.setVisibility(View.VISIBLE);
        searchPromptView.setVisibility(View.GONE);
        labelLayout.setVisibility(View.GONE);
        searchEdit.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        searchEdit.setHint(null);
        searchEdit.setCursorVisible(true);
        searchEdit.setPadding((int) getResources().getDimension(com.mangax.pay.R.dimen.space_30), 0, 0, 0);
    }

    //加载列表内容
    private void initSearchList() {
        // Starts the hot-key load before creating the adapter. The adapter is created empty and is
        // not filled anywhere in this class.
        loadHotKeys("11111111");
        searchAdapter = new KeywordMatchAdapter();
        searchListView.setAdapter(searchAdapter);
    }

    /**
     * Builds the hint as ". " plus the localized prompt. The ImageSpan covers only index 0 to 1,
     * so the dot is drawn as the search icon and the space separates it from the prompt. For
     * example, a prompt "Search" becomes icon, space, "Search". The icon is sized to a square of
     * the space_13 dimension and aligned to the text baseline.
     */
    public SpannableString createHintText() {
        //设置保底显示
        //保底显示的图标尺寸
        SpannableString hintText = new SpannableString(". " + StringUtils.toSafeString(getResources().getString(R.string.str_input_cartoons)));
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_search_relevance_manga);
        drawable.setBounds(0, 0, (int) getResources().getDimension(com.mangax.pay.R.dimen.space_13), (int) getResources().getDimension(com.mangax.pay.R.dimen.space_13));
        ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        hintText.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return hintText;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_relevance_search;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initViews() {
        backIcon = (ImageView) findViewById(R.id.iv_left);
        titleView = (TextView) findViewById(R.id.tv_title);
        searchEdit = (EditText) findViewById(R.id.et_operator_name);
        operatorView = (TextView) findViewById(R.id.tv_operator);
        operatorIcon = (ImageView) findViewById(R.id.iv_operator);
        styleSearchView = (TextView) findViewById(R.id.style_search_tv);
        labelLayout = (BaseLabelledLayout) findViewById(R.id.layout_search_babelle);
        searchListView = (ListView) findViewById(R.id.lv_search_content);
        searchPromptView = (TextView) findViewById(R.id.tv_search_text_prompt);
        backIcon.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(StringUtils.toSafeString(getResources().getString(R.string.str_search_added)));
        backIcon.setImageResource(R.mipmap.icon_black_back);
        searchEdit.setHint(createHintText());
        initSearchList();
    }

    @Override
    protected void initListeners() {
        backIcon.setOnClickListener(createClickListener());
        searchEdit.setOnClickListener(createClickListener());
        operatorView.setOnClickListener(createClickListener());
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
                // Handles only the Done action: it hides the keyboard, logs the text and returns
                // true to consume the event. Any other action returns false and gets the default
                // handling.
                if (keyCode == EditorInfo.IME_ACTION_DONE) {
                    //隐藏键盘
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    Log.d("TAG", searchEdit.getText().toString());
                    return true;
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            private CharSequence text;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                text = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses the sequence captured in beforeTextChanged. Non-empty text is left-aligned
                // with a visible cursor; empty text hides the cursor, puts the icon hint back and
                // centres it.
                if (text.length() >= 1) {
                    searchEdit.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    searchEdit.setCursorVisible(true);
                } else {
                    searchEdit.setCursorVisible(false);
                    searchEdit.setHint(createHintText());
                    searchEdit.setGravity(Gravity.CENTER);
                }
            }
        });
        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Fills the search box with the hot keyword at the clicked row's position, so list
                // positions must line up with the indices of hotKeys.
                if (searchEdit.getText() != null) {
                    searchEdit.setText(hotKeys.get(position));
                }
            }
        });
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three wired views share this dispatch; any other id is ignored.
                switch (v.getId()) {
                    case R.id.iv_left:
                        finish();
                        break;
                    case R.id.et_operator_name:
                        expandSearch(v);
                        break;
                    case R.id.tv_operator:
                        collapseSearch(v);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void loadHotKeys(String device) {
        ComicApi.getHotKey(device, new MHRCallbackListener<HotKeyBean>() {

            @Override
            public void onSuccess(HotKeyBean bean) {
                // A null bean leaves the existing labels as they are. Otherwise the labels are
                // cleared before the keyword list is read, so an empty list leaves the block
                // empty.
                if (bean == null) {
                    return;
                }
                labelLayout.removeAllViews();
                HotKeyEntity entity = new HotKeyEntity(bean);
                hotKeys = entity.getHotkeys();
                if(StringUtils.isEmpty(hotKeys)) {
                    return;
                }
                for (int i = 0; i < hotKeys.size(); i++) {
                    // Inflating with a null parent usually leaves the view without layout params,
                    // hence the MarginLayoutParams fallback. Each label gets a space_8 margin on
                    // all four sides. styleSearchView is reassigned on every pass and ends up
                    // pointing at the last label.
                    styleSearchView = (TextView) LayoutInflater.from(RelevanceSearchActivity.this).inflate(R.layout.view_search_text, null);
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) styleSearchView.getLayoutParams();
                    if (params == null) {
                        params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.setMargins((int) getResources().getDimension(com.mangax.pay.R.dimen.space_8)
                            , (int) getResources().getDimension(com.mangax.pay.R.dimen.space_8)
                            , (int) getResources().getDimension(com.mangax.pay.R.dimen.space_8)
                            , (int) getResources().getDimension(com.mangax.pay.R.dimen.space_8));
                    styleSearchView.setLayoutParams(params);
                    styleSearchView.setText(hotKeys.get(i));
                    labelLayout.addView(styleSearchView);
                    // A final copy is taken per iteration, so each label's click writes its own
                    // keyword, not the last one in the list.
                    final String keyword = hotKeys.get(i);
                    styleSearchView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            searchEdit.setText(keyword);
                        }
                    });
                }
            }

            @Override
            public HotKeyBean onAsyncPreRequest() {
                // Returns the bean cached under "searchactivity_searchresult". The key must match
                // the one used when saving in onAsyncPreSuccess.
                return (HotKeyBean) ConfigStore.readSerializable("searchactivity_searchresult");
            }

            @Override
            public void onAsyncPreSuccess(HotKeyBean result) {
                // Only non-null results are saved, so a failed or empty response does not
                // overwrite the cached hot keys.
                if (result != null) {
                    ConfigStore.saveSerializable(result, "searchactivity_searchresult");
                }
                super.onAsyncPreSuccess(result);
            }

            @Override
            public void onCustomException(String code, String message) {
                ToastUtils.showAppTypedToast(StringUtils.toSafeString(message), ToastUtils.ToastPersonType.FAILURE);
            }

            @Override
            public void onFailure(HttpException error) {
                if (error != null) {
                    ToastUtils.showAppTypedToast(StringUtils.toSafeString(error.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);
                }
            }
        });

    }

}
