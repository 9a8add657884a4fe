/*
 * Base for RelativeLayout-based custom views. Each constructor keeps the context, inflates
 * getLayoutId() into this view unless it is -1, and then calls initView. These hooks are invoked
 * from the superclass constructor before subclass field initializers run, so they cannot depend on
 * subclass fields.
 */
package com.soltetia.cartoon.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

/**
 *自定义相对布局
 *<p>
 * 重写布局基类时需要重写构造函数，添加getLayoutId()返回布局，initView()初始化布局控件
 */
public abstract class BaseCustomRlView extends RelativeLayout implements BaseMarker {
	protected Context context;

	public BaseCustomRlView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		// Returning -1 skips inflation and leaves initView to add any children in code.
		if (-1 != this.getLayoutId()) {
			LayoutInflater.from(context).inflate(this.getLayoutId(), this);
		}
		this.initView(context);
	}

	public BaseCustomRlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		if (-1 != this.getLayoutId()) {
			LayoutInflater.from(context).inflate(this.getLayoutId(), this);
		}
		this.initView(context);
	}

	public BaseCustomRlView(Context context) {
		super(context);
		this.context = context;
		if (-1 != this.getLayoutId()) {
			LayoutInflater.from(context).inflate(this.getLayoutId(), this);
		}
		this.initView(context);
	}

	/**
	 * 获取该自定义布局的resId
	 */
	protected abstract int getLayoutId();

	/**
	 * 初始化各控件引用
	 */
	protected abstract void initView(Context context);

	/**
	 * onAttached and onDetached do nothing by default; subclasses override them as needed.
	 */
	public void onAttached() {

	}

	public void onDetached() {

	}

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


}
