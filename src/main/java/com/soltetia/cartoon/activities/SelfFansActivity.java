/*
 * Shows a searchable contact list built from two fixed name arrays. Names are grouped under the
 * uppercase first letter of their pinyin, and a separate block of recent contacts is pinned to the
 * top. initViews finds the views, adds the search header and creates the pinyin helper and group
 * comparator, and only then calls loadContacts, which needs both to build and sort the list and
 * hand it to SelfFansAdapter. The contacts field is shared state: loadContacts fills it, and
 * filterContacts reads it on every search edit to build a filtered list or pass it back whole.
 * Tapping the title can open a popup that swaps it between two titles, and the side SlideBar
 * scrolls the list to a letter's section.
 */
package com.soltetia.cartoon.activities;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soltetia.cartoon.adapter.SelfFansAdapter;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.bean.SelfFansBean;
import com.soltetia.cartoon.common.utils.PinyinUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.view.SlideBar;
import com.mangax.pay.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 个人中心--粉丝页面
 *
 */
@Deprecated
public class SelfFansActivity extends BaseActivity {
    private static final String memberListTitle = "成员列表";
    private static final String fansTitle = "粉丝";
    private static final String followTitle = "关注";
    /**
     * Group title given to every recent-contact entry; filterContacts uses it to tell those
     * entries apart and put them back on top.
     */
    private static final String recentContactTitle = "最近联系人";
    private ImageView leftIcon;
    private TextView titleView;
    private EditText searchEdit;//标题栏搜索框

    private SelfFansAdapter adapter;
    /**
     * Image shown in place of list content when a search matches nothing.
     */
    private ImageView emptyView;
    /**
     * Created anew by each showTitlePopup call; the popup item clicks dismiss whichever one was
     * made last.
     */
    private PopupWindow popupWindow;

    /**
     * Items of the title popup, assigned in showTitlePopup; the click listener copies their text
     * into the title, so they are only set once a popup has been shown.
     */
    private TextView topItemView, bottomItemView;

    private ListView listView;
    private RelativeLayout titleBar, searchLayout;

    private SlideBar slideBar;
    /**
     * Must exist before loadContacts or filterContacts runs, since both pass it to
     * Collections.sort.
     */
    private GroupTitleComparator groupComparator;
    private TextView placeholderView;
    /**
     * Converts names to pinyin, both for grouping in buildContacts and for prefix matching in
     * filterContacts.
     */
    private PinyinUtils pinyinHelper;

    /**
     * 模拟联系人数据
     */
    private List<SelfFansBean> recentContacts;
    /**
     * Full list handed to the adapter: the recent block first, then all contacts sorted by group
     * title.
     */
    private List<SelfFansBean> contacts;

    /**
     * Source names for the main list; any name whose pinyin does not start with a letter A–Z ends
     * up in the "#" group.
     */
    private String[] contactNames = {"阿妹", "阿郎", "陈奕迅", "周杰伦", "曾一鸣",
            "成龙", "王力宏", "汪峰", "王菲", "那英", "张伟", "张学友", "李德华", "郑源",
            "白水水", "白天不亮", "陈龙", "陈丽丽", "哈林", "高进", "高雷", "阮经天",
            "龚琳娜", "苏醒", "苏永康", "陶喆", "沙宝亮", "宋冬野", "宋伟", "袁成杰",
            "戚薇", "齐大友", "齐天大圣", "品冠", "吴克群", "BOBO", "Jobs", "动力火车",
            "伍佰", "#蔡依林", "$123456789$", "Jack", "~夏先生", "dyy", "萨顶顶"};
    /**
     * These names also occur in contactNames, but they are built as separate beans, so each is
     * listed twice: once in the recent block and once in its letter group.
     */
    private String[] recentContactNames = {"阿妹", "阿郎", "陈奕迅", "dyy", "萨顶顶"};//最近联系人


    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    /**
     * 根据搜索框结果刷新列表
     *
     * @param keyword
     */
    private void filterContacts(String keyword) {
        // Builds a new list rather than editing contacts in place, so the full list stays intact
        // for the next keyword; relies on contacts, adapter and emptyView having been set by
        // initViews and loadContacts.
        List<SelfFansBean> filteredContacts = new ArrayList<SelfFansBean>();
        List<SelfFansBean> recentContact = new ArrayList<SelfFansBean>();
        // An empty keyword restores the full list, which already carries the recent block at its
        // head.
        if (TextUtils.isEmpty(keyword)) {
            filteredContacts = contacts;
            emptyView.setVisibility(View.GONE);
        } else {
            filteredContacts.clear();

            for (SelfFansBean contact : contacts) {
                String contactName = contact.getChildName();
                // A contact matches when the keyword occurs anywhere in its name, or when the
                // name's pinyin starts with it; for example, a keyword of 陈 matches every name
                // containing that character, including the copy in the recent block.
                if (contactName.indexOf(keyword.toString()) != -1 || pinyinHelper.getPinyin(contactName).startsWith(keyword)) {
                    // Recent entries are held back so the sort below cannot scatter them among the
                    // letter groups.
                    if (contact.getGroupTitle().equals(recentContactTitle)) {
                        filteredContacts.remove(contact);
                        recentContact.add(contact);
                    } else {
                        filteredContacts.add(contact);
                    }
                }
            }
            // Collections.sort is stable and the comparator returns 0 for equal titles, so
            // contacts within one group keep their array order.
            Collections.sort(filteredContacts, groupComparator);
            // Each insert at index 0 pushes earlier ones down, so recent matches appear in reverse
            // of the order found; matches found as A then B are shown as B, A.
            for (SelfFansBean contactsBean : recentContact) {
                contactsBean.setGroupTitle(recentContactTitle);
                filteredContacts.add(0, contactsBean);
            }

        }
        adapter.setFansList(filteredContacts);
        // The empty image is shown when nothing matches. It is hidden again whenever something
        // matches.
        if (filteredContacts.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * A transparent oval used only as the popup background; the popup needs a background drawable
     * for setOutsideTouchable to close it on older platform versions, and the transparent fill
     * keeps it invisible.
     */
    private Drawable createPopupBackground() {
        ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
        shapeDrawable.getPaint().setColor(getResources().getColor(android.R.color.transparent));
        return shapeDrawable;
    }

    /**
     * Sorts the main list before adding the recent block, so the block stays in front; inserting
     * each recent bean at index 0 reverses it, putting the five recent names on top in reverse
     * array order.
     */
    private void loadContacts() {
        contacts = buildContacts(contactNames);
        Collections.sort(contacts, groupComparator);

        recentContacts = buildRecentContacts(recentContactNames);
        for (SelfFansBean ContactsBean : recentContacts) {
            ContactsBean.setGroupTitle(recentContactTitle);
            contacts.add(0, ContactsBean);
        }
        // The list already carries its search header at this point, because initViews adds it just
        // before calling this method.
        adapter = new SelfFansAdapter(this, contacts);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


    /**
     * Recent beans get only a name here; loadContacts gives them their group title afterwards. The
     * method also reassigns the recentContacts field as a side effect.
     */
    public List<SelfFansBean> buildRecentContacts(String[] contactNames) {
        recentContacts = new ArrayList<SelfFansBean>();
        for (int i = 0; i < contactNames.length; i++) {
            SelfFansBean contact = new SelfFansBean();
            contact.setChildName(contactNames[i]);
            recentContacts.add(contact);
        }
        return recentContacts;
    }

    /**
     * For each name, takes the first pinyin character in upper case as its group title and falls
     * back to "#" for anything outside A–Z; a pinyin starting with "z" files the name under "Z",
     * one starting with "$" under "#". The method also reassigns the contacts field itself.
     */
    public List<SelfFansBean> buildContacts(String[] contactNames) {
        contacts = new ArrayList<SelfFansBean>();
        for (int i = 0; i < contactNames.length; i++) {
            SelfFansBean contact = new SelfFansBean();
            contact.setChildName(contactNames[i]);//设置名称
            String pinyin = pinyinHelper.getPinyin(contactNames[i]).substring(0, 1).toUpperCase();//获取每个名称的拼音第一个字母大写
            if (pinyin.matches("[A-Z]")) {
                contact.setGroupTitle(pinyin.toUpperCase());
            } else {
                contact.setGroupTitle("#");
            }
            contacts.add(contact);
        }
        return contacts;
    }


    /**
     * 设置搜索框样式
     */
    public void resetSearchBox() {
        // Switches the search box to editing state: text aligned left, cursor visible and icon
        // hint removed, undoing the centered look afterTextChanged sets when the box is empty.
        // Called on touch-down, on click and from the slide bar's "0" entry.
        searchEdit.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        searchEdit.setCursorVisible(true);
        searchEdit.setHint(null);
        searchEdit.setPadding((int) getResources().getDimension(R.dimen.space_15), 0, 0, 0);//重新设置左边距

    }

    /**
     * 生成搜索框hint
     */
    public SpannableString buildSearchHint() {
        // Prefixes the hint text with ". " and covers the dot (span 0 to 1) with a search icon
        // sized space_13 on each side, so the icon sits before the text with a space after it.
        SpannableString sp;
        sp = new SpannableString(". " + StringUtils.toSafeString(getResources().getString(com.manga.mangaxan.R.string.str_input_username)));//这里使用占位符的形式
        Drawable drawable = getResources().getDrawable(com.manga.mangaxan.R.mipmap.icon_search_relevance_manga);
        drawable.setBounds(0, 0, (int) getResources().getDimension(R.dimen.space_13), (int) getResources().getDimension(R.dimen.space_13));//这里设置图标的大小
        ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        sp.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return sp;
    }


    /**
     * 标题栏弹出框
     */
    public void showTitlePopup() {
        // Inflates a fresh popup on each call and shows it under the title bar; it is focusable
        // and outside-touchable, so tapping elsewhere closes it.
        View popView = LayoutInflater.from(this).inflate(com.manga.mangaxan.R.layout.view_title_change, null);

        if (popView != null) {
            popupWindow = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
            popupWindow.setBackgroundDrawable(createPopupBackground());
            popupWindow.setOutsideTouchable(true);
            popupWindow.showAsDropDown(titleBar);
            topItemView = (TextView) popView.findViewById(com.manga.mangaxan.R.id.tv_item_top);
            topItemView.setText(getResources().getString(com.manga.mangaxan.R.string.str_self_fans));
            topItemView.setOnClickListener(createClickListener());
            bottomItemView = (TextView) popView.findViewById(com.manga.mangaxan.R.id.tv_item_bottom);
            bottomItemView.setText(getResources().getString(com.manga.mangaxan.R.string.str_c_publish_attention));
            bottomItemView.setOnClickListener(createClickListener());

        }
    }


    /**
     * All click listeners here come from createClickListener, which dispatches on view id, so one
     * branch per id handles the title, back icon and search box.
     */
    @Override
    protected void initListeners() {
        //标题栏点击事件
        titleView.setOnClickListener(createClickListener());
        //返回键点击事件
        leftIcon.setOnClickListener(createClickListener());

        searchEdit.setOnClickListener(createClickListener());//搜索框点击事件

        //搜索框触摸事件
        searchEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int actionType = motionEvent.getAction();
                switch (actionType) {
                    case MotionEvent.ACTION_DOWN:
                        resetSearchBox();
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                }
                // Only touch-down does anything; returning false leaves the touch unconsumed, so
                // the EditText still takes focus and places its cursor normally.
                return false;
            }
        });

        //列表点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SelfFansBean fansBean = (SelfFansBean) adapter.getItem(position - 1);//减 1 去掉listview头部的位置
                Toast.makeText(getApplicationContext(), fansBean.getChildName(), Toast.LENGTH_SHORT).show();
            }
        });

        //键盘完成键点击事件
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is consumed; any other action id returns false so the
                // default handling runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    //隐藏输入法键盘
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    Log.d("TAG", searchEdit.getText().toString());
                    return true;
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            // Holds the CharSequence passed to beforeTextChanged; afterTextChanged filters the
            // list and restyles the box based on it.
            private CharSequence previousText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                filterContacts(previousText.toString());
                // With text present the box stays left-aligned for editing; once empty it hides
                // the cursor and shows the centered icon hint again.
                if (previousText.length() >= 1) {
                    searchEdit.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    searchEdit.setCursorVisible(true);
                } else {
                    searchEdit.setCursorVisible(false);
                    searchEdit.setHint(buildSearchHint());
                    searchEdit.setGravity(Gravity.CENTER);
                }
            }
        });

        //右侧竖列点击列表跳转
        slideBar.setOnTouchingLetterChangedListener(new SlideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String letter) {
                // Only the first character of the letter is passed to the adapter, which returns
                // -1 when no section matches.
                int position = adapter.getPositionForSection(letter.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                } else if (position < 0 && letter.equals("0")) {
                    listView.setSelection(0);
                    resetSearchBox();
                    searchEdit.requestFocus();
                }
            }
        });


    }


    @Override
    protected int getContentLayout() {
        return com.manga.mangaxan.R.layout.activity_self_fans;
    }

    /**
     * 标题栏搜索框点击事件
     *
     * @return
     */
    private View.OnClickListener createClickListener() {
        // Returns a new listener on each call; every instance routes by the clicked view's id, so
        // it serves the back icon, search box, title and both popup items.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int vId = v.getId();
                if (vId == com.manga.mangaxan.R.id.iv_left) { // 返回按钮
                    finish();
                } else if (vId == com.manga.mangaxan.R.id.et_operator_name) {//搜索框按钮
                    resetSearchBox();
                } else if (vId == com.manga.mangaxan.R.id.tv_operator) {//搜索按钮
                } else if (vId == com.manga.mangaxan.R.id.tv_title) {//标题
                    if (!titleView.getText().toString().equals(getResources().getString(com.manga.mangaxan.R.string.str_member_list))) { //排除成员列表点击标题展示
                        showTitlePopup();
                    }
                } else if (vId == com.manga.mangaxan.R.id.tv_item_top) {//上面弹出框
                    // These ids exist only inside the popup, so this runs after showTitlePopup has
                    // set topItemView, bottomItemView and popupWindow.
                    titleView.setText(topItemView.getText());
                    popupWindow.dismiss();
                } else if (vId == com.manga.mangaxan.R.id.tv_item_bottom) {//下面弹出框
                    titleView.setText(bottomItemView.getText());
                    popupWindow.dismiss();
                }
            }
        };
    }


    /**
     * Order matters here: the pinyin helper and comparator are created before loadContacts at the
     * end, and the header is added before the adapter is set.
     */
    @Override
    protected void initViews() {
        titleBar = (RelativeLayout) findViewById(com.manga.mangaxan.R.id.rl_title);
        leftIcon = (ImageView) findViewById(com.manga.mangaxan.R.id.iv_left);
        titleView = (TextView) findViewById(com.manga.mangaxan.R.id.tv_title);
        listView = (ListView) findViewById(com.manga.mangaxan.R.id.lv_content);
        slideBar = (SlideBar) findViewById(com.manga.mangaxan.R.id.view_slidebar);
        emptyView = (ImageView) findViewById(com.manga.mangaxan.R.id.iv_content);
        //添加listview的头部
        LayoutInflater inflater = LayoutInflater.from(this);
        View head = inflater.inflate(com.manga.mangaxan.R.layout.layout_self_fans_head, null);
        head.setPadding((int) getResources().getDimension(R.dimen.space_10)
                , (int) getResources().getDimension(R.dimen.space_8)
                , (int) getResources().getDimension(R.dimen.space_10)
                , (int) getResources().getDimension(R.dimen.space_8));
        searchEdit = (EditText) head.findViewById(com.manga.mangaxan.R.id.et_operator_name);

        searchLayout = (RelativeLayout) head.findViewById(com.manga.mangaxan.R.id.rl_search_layout);

        // The height 50 is in raw pixels, because LayoutParams takes pixels rather than dp.
        RelativeLayout.LayoutParams linearParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 50);
        searchEdit.setLayoutParams(linearParams);

        pinyinHelper = PinyinUtils.getInstance();//拼音助手初始化
        groupComparator = new GroupTitleComparator();


        leftIcon.setVisibility(View.VISIBLE);//可见
        titleView.setVisibility(View.VISIBLE);
        leftIcon.setImageResource(com.manga.mangaxan.R.mipmap.icon_black_back);
        // Values 1, 2 and 3 pick the title; any other value, including the default 0, leaves the
        // title text from the layout.
        final int intExtra = getIntent().getIntExtra("fansAttentionMember", 0);//获取传过来的类型
        if (intExtra == 1) { //粉丝
            titleView.setText(getResources().getString(com.manga.mangaxan.R.string.str_self_fans));
        } else if (intExtra == 2) {//关注
            titleView.setText(getResources().getString(com.manga.mangaxan.R.string.str_c_publish_attention));
        } else if (intExtra == 3) {//成员列表
            titleView.setText(getResources().getString(com.manga.mangaxan.R.string.str_member_list));
        }
        //成员列表不显示下拉框
        if (!titleView.getText().toString().equals(getResources().getString(com.manga.mangaxan.R.string.str_member_list))) {
            //设置标题的下拉箭头效果
            RelativeLayout.LayoutParams relativeParams =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // The title is centered in the bar and gets a down arrow on its right, sized to the
            // arrow's own minimum bounds, to show it opens a popup.
            relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            Drawable drawable = getResources().getDrawable(com.manga.mangaxan.R.mipmap.icon_search_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            titleView.setCompoundDrawables(null, null, drawable, null);
            titleView.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.space_5));
            titleView.setLayoutParams(relativeParams);
        }

        searchEdit.setHint(buildSearchHint());//设置搜索框占位符

        // Added before loadContacts calls setAdapter, since older ListView versions reject headers
        // added afterwards; passing false makes the header non-selectable.
        listView.addHeaderView(head, null, false);

        loadContacts(); //加载数据


    }


    /**
     * Orders group titles alphabetically, with "@" before every other title and "#" after all of
     * them; for example "#" against "A" returns 1, so "#" sorts last, and equal titles return 0.
     */
    private class GroupTitleComparator implements Comparator<SelfFansBean> {


        @Override
        public int compare(SelfFansBean contactsBean1, SelfFansBean contactsBean2) {
            if (contactsBean1.getGroupTitle().equals(contactsBean2.getGroupTitle())) {
                return 0;
            } else if (contactsBean1.getGroupTitle().equals("@") || contactsBean2.getGroupTitle().equals("#")) {
                return -1;
            } else if (contactsBean1.getGroupTitle().equals("#") || contactsBean2.getGroupTitle().equals("@")) {
                return 1;
            } else {
                return contactsBean1.getGroupTitle().compareTo(contactsBean2.getGroupTitle());
            }
        }
    }


}
