/*
 * Base for ScrollView-based custom views. Constructors keep the context, inflate getLayoutId()
 * into this view unless it is -1, and then call initView; both hooks run before subclass field
 * initializers. Because a ScrollView accepts only one direct child, the inflated layout must have
 * a single root view.
 */
package com.soltetia.cartoon.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ScrollView;

/**
 * 自定义滑动布局
 *<p>
 * 重写布局基类时需要重写构造函数，添加getLayoutId()返回布局，initView()初始化布局控件
 */
public abstract class BaseCustomSlView extends ScrollView implements BaseMarker {
	/**
	 * Kept so subclasses can reach the construction context after the constructor.
	 */
	protected Context context;

	@TargetApi(11)
	public BaseCustomSlView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		// With -1 nothing is inflated, and initView must add the single child itself.
		if (-1 != this.getLayoutId()) {
			LayoutInflater.from(context).inflate(this.getLayoutId(), this);
		}
		this.initView(context);
	}

	public BaseCustomSlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		if (-1 != this.getLayoutId()) {
			LayoutInflater.from(context).inflate(this.getLayoutId(), this);
		}
		this.initView(context);
	}

	public BaseCustomSlView(Context context) {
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
