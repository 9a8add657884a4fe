/*
 * Base for LinearLayout-based custom views. Every constructor stores the context, inflates
 * getLayoutId() directly into this view unless it returns -1, and then calls initView. Both hooks
 * run inside the superclass constructor, before subclass field initializers, so they must not rely
 * on subclass fields being set.
 */
package com.soltetia.cartoon.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

/**
 * 自定义线性布局
 * <p>
 * 重写布局基类时需要重写构造函数，添加getLayoutId()返回布局，initView()初始化布局控件
 */
public abstract class BaseCustomLlView extends LinearLayout implements BaseMarker {
    protected Context context;

    /**
     * The three-argument LinearLayout constructor with a style is only available from API 11.
     */
    @TargetApi(11)
    public BaseCustomLlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // A value of -1 means no layout: the view starts empty and initView builds it alone.
        if (-1 != getLayoutId()) {
            LayoutInflater.from(context).inflate(getLayoutId(), this);
        }
        initView(context);
    }

    public BaseCustomLlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        if (-1 != getLayoutId()) {
            LayoutInflater.from(context).inflate(getLayoutId(), this);
        }
        initView(context);
    }

    public BaseCustomLlView(Context context) {
        super(context);
        this.context = context;
        if (-1 != getLayoutId()) {
            LayoutInflater.from(context).inflate(getLayoutId(), this);
        }
        initView(context);
    }

    protected abstract int getLayoutId();

    /**
     * 初始化各控件引用
     */
    protected abstract void initView(Context context);

    /**
     * 设置父view的回调
     */
    public abstract void setDescriptor(BaseMarker descriptor);

    /**
     * 返回父view的引用
     */
    public abstract BaseMarker getDescriptor();

    /**
     * 控件是否供外部使用
     */
    public abstract boolean isReady();

    public void onAttached() {

    }

    public void onDetached() {

    }
}
