/*
 * Base for dialogs. Every constructor sets the content view from getLayoutRes and then calls
 * initData and initListeners in that order, so both run after the layout exists but before
 * subclass field initializers. The first two constructors pass 0 to getLayoutRes; the third
 * forwards its layoutRes argument, which the subclass may use or ignore.
 */
package com.soltetia.cartoon.base;

import android.app.Dialog;
import android.content.Context;

abstract public class BaseDialog extends Dialog {

    protected Context context;
    /**
     * A plain tag with no effect inside this class. It stays SIMPLE unless setDialogType changes
     * it.
     */
    private DialogType dialogType = DialogType.SIMPLE;

    public BaseDialog(Context context) {
        super(context);
        this.context = context;
        setContentView(getLayoutRes(0));
        initData();
        initListeners();
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        setContentView(getLayoutRes(0));
        initData();
        initListeners();
    }

    public BaseDialog(Context context, int theme, int layoutRes) {
        super(context, theme);
        this.context = context;
        setContentView(getLayoutRes(layoutRes));
        initData();
        initListeners();
    }

    /**
     * 获取dialog的布局文件
     */
    protected abstract int getLayoutRes(int layoutRes);

    /**
     * 初始化各控件的点击监听
     */
    protected abstract void initListeners();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    public DialogType getDialogType() {
        return dialogType;
    }

    public void setDialogType(DialogType dialogType) {
        this.dialogType = dialogType;
    }

    /**
     * dialog 的类型
     */
    public enum DialogType {
        SIMPLE, DOWNLOAD
    }

}
