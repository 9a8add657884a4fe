/*
 * Lets the user pick subcategories across several categories and then opens MangaListActivity
 * filtered by them. The category list comes serialized in the intent under "classify_to_screen"
 * and reaches ScreenClassifyView through its CategoryListHolder descriptor; each selection change
 * comes back through the ClassifyListener. Selections are kept in selectedSubcategories keyed by
 * position, and that map drives the confirm button's state and the summary text. On confirm each
 * entry becomes a CategoryEntity, and the list is serialized to JSON with FastJsonTools and sent
 * as "screenMangaList". initData must run before initViews, which reads categories.
 */
package com.soltetia.cartoon.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.bean.CategoryBean;
import com.soltetia.cartoon.bean.SubcategoryBean;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.view.ScreenClassifyView;
import com.soltetia.cartoon.common.view.CategoryListHolder;
import com.soltetia.cartoon.entity.CategoryEntity;
import com.brinotor.http.util.FastJsonTools;
import com.manga.mangaxan.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ScreenClassifyActivity extends BaseActivity {
    private ImageView backButton;        //返回按钮
    private TextView titleView;    //标题
    private TextView selectedScreenText;//已选分类信息
    private Button confirmButton;//确认按钮
    private ScreenClassifyView screenClassifyView;// 分类view
    private ArrayList<CategoryBean.Category> categories;
    /**
     * Insertion-ordered map from the position the listener reports to a Subcategory array; its
     * order sets both the order of the summary text and the order of the entities sent on confirm.
     */
    private LinkedHashMap<Integer,Object> selectedSubcategories;//存储最终选择的分类:value为子分类

    @Override
    protected void initData(Bundle savedInstanceState) {
        selectedSubcategories = new LinkedHashMap<>();
        categories = (ArrayList<CategoryBean.Category>) getIntent().getSerializableExtra("classify_to_screen");
    }

    @Override
    protected void initListeners() {
        // Confirm starts disabled with the inactive background, matching the empty selection map.
        confirmButton.setClickable(false);
        confirmButton.setBackgroundResource(R.drawable.btn_confirm_select);
        backButton.setOnClickListener(createClickListener());
        confirmButton.setOnClickListener(createClickListener());

    }

    @Override
    protected void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_left);
        titleView = (TextView) findViewById(R.id.tv_title);
        selectedScreenText = (TextView) findViewById(R.id.tv_select_screen);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        screenClassifyView= (ScreenClassifyView) findViewById(R.id.scv_screen);
        titleView.setText(R.string.str_screen_classify);
        titleView.setVisibility(View.VISIBLE);
        backButton.setImageResource(R.mipmap.icon_black_back);
        CategoryListHolder descriptor = (CategoryListHolder) screenClassifyView.getDescriptor();
        descriptor.setCategories(categories);
        screenClassifyView.setDescriptor(descriptor);
        screenClassifyView.setScreenClassifyListener(createScreenListener());
        screenClassifyView.isReady();
    }

    @NonNull
    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_left:
                        finish();
                        break;
                    case R.id.btn_confirm:
                        // Does not navigate when nothing is selected.
                        if(selectedSubcategories.size() == 0){
                            return;
                        }
                        ArrayList<CategoryEntity> categoryEntities = new ArrayList<>();
                        for (int subcategoryId : selectedSubcategories.keySet()) {
                            SubcategoryBean.Subcategory[] subcategories = (SubcategoryBean.Subcategory[])
                                    selectedSubcategories.get(subcategoryId);
                            if(subcategories == null){
                                continue;
                            }
                            ArrayList<Integer> subcategoriesArray = new ArrayList<>();
                            // -1 means no category found yet. The first subcategory with a skip
                            // param sets it, and every one with a param adds its subcategory id.
                            // Example: params (3,10) and (3,12) give type 3 with subcategory
                            // [10,12]; if none has a param the entity gets type -1 and an empty
                            // list.
                            int category = -1;
                            for (SubcategoryBean.Subcategory subcategory :subcategories) {
                                if(subcategory.getSkipParam()!=null) {
                                    subcategoriesArray.add(subcategory.getSkipParam().getSubcategory());
                                    if(category == -1){
                                        category = subcategory.getSkipParam().getCategory();
                                    }
                                }
                            }
                            categoryEntities.add(createCategoryEntity(category, subcategoriesArray));
                        }
                        String categoryListJson = FastJsonTools.toJsonString(categoryEntities);
                        Intent intent = new Intent(ScreenClassifyActivity.this, MangaListActivity.class);
                        intent.putExtra("mangaListTitle","漫画");
                        intent.putExtra("screenMangaList", categoryListJson);
                        startActivity(intent);
                        break;
                }
            }
        };
    }
    /**
     * Wraps a type id and a list of subcategory ids into a CategoryEntity.
     */
    public CategoryEntity createCategoryEntity(int categoryId,ArrayList<Integer> subcategoryId){
        CategoryEntity categoryEntity=new CategoryEntity();
        categoryEntity.setType(categoryId);
        categoryEntity.setSubcategory(subcategoryId);
        return categoryEntity;
    }

    @NonNull
    private ScreenClassifyView.ClassifyListener createScreenListener() {
        return new ScreenClassifyView.ClassifyListener() {
            @Override
            public void onClassifySelected(int position, SubcategoryBean.Subcategory... subcategories) {
                // A null array means the position was cleared, so its entry is removed; otherwise
                // the new selection replaces any earlier one at that position.
                if(subcategories == null){
                    selectedSubcategories.remove(position);
                }else {
                    selectedSubcategories.put(position, subcategories);
                }
                if(selectedSubcategories.size() > 0){
                    confirmButton.setClickable(true);
                    selectedScreenText.setVisibility(View.VISIBLE);
                    confirmButton.setBackgroundResource(R.drawable.btn_confirm_drawable);
                    // The summary is rebuilt from scratch on each change. Example: names A and
                    // then B give the text "A" + "B", with each name in quotes and " + " between
                    // them.
                    selectedScreenText.setText("");
                    for (int key : selectedSubcategories.keySet()) {
                        for (SubcategoryBean.Subcategory subcategory :
                                (SubcategoryBean.Subcategory[])selectedSubcategories.get(key)) {
                            if (CommonUtils.isEmptyText(selectedScreenText.getText())) {
                                selectedScreenText.setText("\"" + subcategory.getSubcategoryName() + "\"");
                            } else {
                                selectedScreenText.setText(selectedScreenText.getText() + " + \"" + subcategory.getSubcategoryName() + "\"");
                            }
                        }
                    }
                }else{
                    // An empty map disables confirm, restores the inactive background and hides
                    // the summary.
                    confirmButton.setClickable(false);
                    confirmButton.setBackgroundResource(R.drawable.btn_confirm_select);
                    selectedScreenText.setVisibility(View.GONE);
                }
            }
        };
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_screen_classify;
    }
}
