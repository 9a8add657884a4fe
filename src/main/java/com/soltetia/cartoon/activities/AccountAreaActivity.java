/*
 * Lets the user pick a phone area code. initViews binds the views and builds a list header that
 * shows the current location; setupViews then fills the adapter from the raw countrycode JSON. The
 * header location comes either from a stored config object or from a network IP lookup, and both
 * paths turn a country code into a dialing code with findCountryCode. Tapping a list row or the
 * header finishes the activity with RESULT_AREA_CODE and an "area_code" extra, and the SlideBar
 * scrolls the list to a letter section.
 */
package com.soltetia.cartoon.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soltetia.cartoon.adapter.PhoneAreaCodeAdapter;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.bean.IpTaoBaoBean;
import com.soltetia.cartoon.common.utils.AppUtils;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.common.utils.PinyinUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.common.view.SlideBar;
import com.soltetia.cartoon.entity.PhoneAreaCodeEntity;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.ThirdPartyCallbackListener;
import com.soltetia.cartoon.module.save.ConfigStore;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择区域（手机）
 */

public class AccountAreaActivity extends BaseActivity {

    /**
     * group中所有标题
     */
    private final String[] groupTitles = {"常用", "A", "B", "C", "D", "E", "F", "G", "H", "J", "K",
            "L", "M", "N", "P", "R", "S", "T", "W", "X", "Y", "Z"};

    /**
     * This result code is passed to setResult on both selection paths, so a caller checks for it
     * in onActivityResult.
     */
    public static final int RESULT_AREA_CODE = 86;

    private ListView listView;

    private PhoneAreaCodeAdapter adapter;

    /**
     * 字母导航条
     */
    private SlideBar slideBar;


    private ImageView backButton;

    private TextView titleView;

    /**
     * listview的头部分组部分TextView
     */
    private TextView groupView;

    /**
     * listview头部显示当前位置的TextView
     */
    private TextView locationView;

    /**
     * listview的头部
     */
    private View headerView;

    /**
     * listview头部的图标
     */
    private ImageView iconView;

    /**
     * adapter绑定的数据咧表
     */
    private List<PhoneAreaCodeEntity> areaCodes;

    /**
     * pinyinUtils is assigned in setupViews, so groupAreaCodes cannot run before that.
     */
    private PinyinUtils pinyinUtils; // 汉字转拼音
    private GroupTitleComparator groupComparator;

    private SelectListener selectListener;

    @Override
    protected int getContentLayout() {
        // This layout must contain the list, slide bar, back button and title ids that initViews
        // looks up.
        return R.layout.activity_game_packet_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * 根据countryCode找到对应的区号，找不到时返回"+86"
     */
    private String findCountryCode(String countryCode) {
        // Each entry in the file is read as a string array of name, country code and dial code.
        // Index 1 is matched here and index 2 is returned.
        String json = readStream(getResources().openRawResource(R.raw.countrycode));
        String countryNameCode = "+86";
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                // The i-th object in the file is read under the i-th group title, so the file's
                // order must follow groupTitles. An object with a different key yields null and is
                // skipped.
                JSONArray array = object.optJSONArray(groupTitles[i]);
                if (array != null) {
                    for (int j = 0; j < array.length(); j++) {
                        JSONArray jArray = array.getJSONArray(j);
                        List<String> data = new ArrayList<>();
                        for (int k = 0; k < jArray.length(); k++) {
                            data.add(jArray.optString(k));
                        }
                        PhoneAreaCodeEntity areaCode = new PhoneAreaCodeEntity();
                        areaCode.setGroupTitle("" + groupTitles[i]);
                        // Entries with fewer than three fields cannot match.
                        if (data.size() > 2) {
                            if (data.get(1).equals(countryCode)) {
                                return data.get(2);
                            }
                        }

                    }
                }
            }

        } catch (JSONException e) {
            LogUtils.error(e);
        }
        // This fallback is returned when no entry matches or when parsing fails partway through.
        return countryNameCode;
    }

    /**
     * 读取配置文件
     */
    private List<PhoneAreaCodeEntity> loadAreaCodes() {
        List<PhoneAreaCodeEntity> areaCodeList = new ArrayList<>();
        // The file is the same one findCountryCode reads, here turned into list rows: index 0
        // becomes the name and index 2 the code.
        String json = readStream(getResources().openRawResource(R.raw.countrycode));
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                JSONArray array = object.optJSONArray(groupTitles[i]);
                if (array != null) {
                    for (int j = 0; j < array.length(); j++) {
                        JSONArray jArray = array.getJSONArray(j);
                        List<String> data = new ArrayList<>();
                        for (int k = 0; k < jArray.length(); k++) {
                            data.add(jArray.optString(k));
                        }
                        PhoneAreaCodeEntity areaCode = new PhoneAreaCodeEntity();
                        areaCode.setGroupTitle("" + groupTitles[i]);
                        // An entry with fewer than three fields is still added, carrying only its
                        // group title, and the row click handler ignores it because its code is
                        // empty.
                        if (data.size() > 2) {
                            if (data.get(0) != null) {
                                areaCode.setAreaName(data.get(0));
                            }
                            if (data.get(2) != null) {
                                areaCode.setAreaCode(data.get(2));
                            }
                        }
                        areaCodeList.add(areaCode);
                    }
                }
            }
        } catch (JSONException e) {
            LogUtils.error(e);
        }
        // The field is set here and again by the caller in refreshList.
        areaCodes = areaCodeList;
        return areaCodeList;
    }

    private void refreshList() {
        slideBar.setVisibility(View.VISIBLE);

        areaCodes = loadAreaCodes();
        // An empty result leaves the adapter's previous rows in place.
        if (!StringUtils.isListEmpty(areaCodes)) {
            adapter.setAreaCodes(areaCodes);
        }
    }

    /**
     * 将输入流按utf-8读取为字符串
     */
    private String readStream(InputStream is) {
        InputStreamReader isr;
        try {
            isr = new InputStreamReader(is, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            isr = null;
        }
        BufferedReader br = new BufferedReader(isr);
        String str = "";
        StringBuffer sb = new StringBuffer(str);
        try {
            // readLine strips the line terminators, so "\n" is added back after each line and the
            // text always ends with a newline.
            while ((str = br.readLine()) != null) {
                sb.append(str);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    private void setupViews() {
        titleView.setText(getString(R.string.str_area_code));
        backButton.setImageResource(R.mipmap.icon_black_back);
        groupView.setText(StringUtils.safeString(getString(R.string.str_location_current)));
        locationView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The padding is set on the left, top and bottom, with none on the right.
        locationView.setPadding((int) getResources().getDimension(com.mangax.pay.R.dimen.space_10),
                (int) getResources().getDimension(com.mangax.pay.R.dimen.space_10),
                0,
                (int) getResources().getDimension(com.mangax.pay.R.dimen.space_10));
        locationView.setTextColor(Color.BLACK);

        pinyinUtils = PinyinUtils.getInstance();
        groupComparator = new GroupTitleComparator();
        adapter = new PhoneAreaCodeAdapter(this);
        // The header is added before setAdapter, which also works on platform versions that reject
        // a header added later.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        // 设置当前位置信息
        IpTaoBaoBean bean = (IpTaoBaoBean) ConfigStore.readSerializable("my_area_config");
        if (bean != null) {
            locationView.setText(StringUtils.safeString(bean.getCountry()) + " "
                    + findCountryCode(StringUtils.safeString(bean.getCountryCode())));
            // The tag holds only the dial code, while the text also shows the country name. A
            // header click returns the tag.
            locationView.setTag(findCountryCode(StringUtils.safeString(bean.getCountryCode())));
        } else {
            locateCountry();
        }

        refreshList();
    }

    /**
     * This method replaces the field with new entities titled by the uppercase first letter of the
     * name's pinyin. For example, pinyin "zhongguo" gives "Z", and a non-letter gives "#", which
     * GroupTitleComparator places last.
     */
    public List<PhoneAreaCodeEntity> groupAreaCodes(List<PhoneAreaCodeEntity> areaCodes) {
        this.areaCodes = new ArrayList<>();
        for (int i = 0; i < areaCodes.size(); i++) {
            PhoneAreaCodeEntity areaCode = new PhoneAreaCodeEntity();
            areaCode.setAreaName(areaCodes.get(i).getAreaName());
            areaCode.setAreaCode(areaCodes.get(i).getAreaCode());
            // 取拼音首字母作为分组标题
            String py = pinyinUtils.toPinyin(areaCodes.get(i).getAreaName());
            String firstWord = py.substring(0, 1).toUpperCase();
            if (firstWord.matches("[A-Z]")) {
                areaCode.setGroupTitle(firstWord.toUpperCase());
            } else {
                areaCode.setGroupTitle("#");
            }
            this.areaCodes.add(areaCode);
        }
        return this.areaCodes;
    }


    @Override
    protected void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header view, so list positions are one ahead of adapter
                // positions.
                if (position > 0) {
                    PhoneAreaCodeEntity areaCode = (PhoneAreaCodeEntity) adapter.getItem(position - 1);
                    if (areaCode != null && !StringUtils.isEmpty(areaCode.getAreaCode())) {
                        Intent intent = new Intent();
                        // The extra has the form "name code", unlike the header path, which sends
                        // only the code.
                        intent.putExtra("area_code", areaCode.getAreaName() + " " + areaCode.getAreaCode());
                        setResult(RESULT_AREA_CODE, intent);
                        finish();
                    }
                }

            }
        });

        slideBar.setOnTouchingLetterChangedListener(new SlideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // "+" scrolls to the top, where the location header is.
                if (s.equals("+")) {
                    listView.setSelection(0);
                } else {
                    int position = adapter.getPositionForSection(s.charAt(0));
                    // -1 means the letter has no section, and the list stays where it is.
                    if (position != -1) {
                        listView.setSelection(position);
                    }
                }


            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        locationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (locationView != null) {
                    // 正在定位
                    if (locationView.getText().toString().equals(StringUtils.safeString(getString(R.string.str_positioning)))) {
                        return;
                    } else if (locationView.getText().toString().equals(StringUtils.safeString(getString(R.string.str_location_error)))) {
                        locateCountry();
                    } else {
                        if (locationView.getTag() != null) {
                            Intent intent = new Intent();
                            intent.putExtra("area_code", locationView.getTag().toString());
                            setResult(RESULT_AREA_CODE, intent);
                            finish();
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.lv_game_packet_detail);
        slideBar = (SlideBar) findViewById(R.id.view_slidebar);
        backButton = (ImageView) findViewById(R.id.iv_left);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setVisibility(View.VISIBLE);

        // listview头部
        headerView = LayoutInflater.from(this).inflate(R.layout.lv_account_area_item, null);
        groupView = (TextView) headerView.findViewById(R.id.tv_group);
        locationView = (TextView) headerView.findViewById(R.id.tv_name);
        iconView = (ImageView) headerView.findViewById(R.id.iv_icon);
        groupView.setVisibility(View.VISIBLE);
        locationView.setVisibility(View.VISIBLE);


        // This call must come last, because setupViews uses every view found above.
        setupViews();
    }

    /**
     * 定位所在区域信息，
     */
    private void locateCountry() {
        // The callbacks drive the header's state through its text: onPreExecute shows the
        // positioning string, which the click handler checks. A null success result leaves that
        // text in place, so later clicks are still ignored.
        ComicApi.getMyIp(AppUtils.getLocalIpAddress(), new ThirdPartyCallbackListener<IpTaoBaoBean>() {
            @Override
            public void onPreExecute() {
                locationView.setText(StringUtils.safeString(getString(R.string.str_positioning)));
            }

            @Override
            public void onFailure(HttpException e) {
                // Setting the error text is what lets the next header click call locateCountry
                // again.
                locationView.setText(StringUtils.safeString(getString(R.string.str_location_error)));
                if (e != null) {
                    ToastUtils.showToastMessage(StringUtils.safeString(e.getErrorMessage()));
                }
            }

            @Override
            public void onCustomException(String code, String msg) {
                locationView.setText(StringUtils.safeString(getString(R.string.str_location_error)));
                ToastUtils.showToastMessage(StringUtils.safeString(msg));
            }

            @Override
            public void onSuccess(IpTaoBaoBean result) {
                if (result != null) {
                    locationView.setText(StringUtils.safeString(result.getCountry()) + " " + findCountryCode(StringUtils.safeString(result.getCountryCode())));
                    locationView.setTag(findCountryCode(StringUtils.safeString(result.getCountryCode())));
                }

            }
        });
    }

    /**
     * 按分组标题排序，"@"排在最前，"#"排在最后
     */
    private class GroupTitleComparator implements Comparator<PhoneAreaCodeEntity> {
        /**
         * Null entries or titles compare as equal. Otherwise "@" sorts first, "#" sorts last, and
         * other titles compare as strings, so "A" comes before "B".
         */
        @Override
        public int compare(PhoneAreaCodeEntity o1, PhoneAreaCodeEntity o2) {
            if (o1 == null || o2 == null || o1.getGroupTitle() == null || o2.getGroupTitle() == null) {
                return 0;
            }
            if (o1.getGroupTitle().equals("@") || o2.getGroupTitle().equals("#")) {
                return -1;
            } else if (o1.getGroupTitle().equals("#") || o2.getGroupTitle().equals("@")) {
                return 1;
            } else {
                return o1.getGroupTitle().compareTo(o2.getGroupTitle());
            }
        }
    }

    public interface SelectListener {
        /**
         * The first argument is the code and the second is its display name.
         */
        void onAreaSelected(String areaCode, String areaCodeName);
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }
}
