package com.soltetia.cartoon.common.view;

import com.soltetia.cartoon.base.BaseMarker;

public class ListItemDescriptor implements BaseMarker {

	private int count;
	/**
	 * -1 means no position has been set. count starts at 0, and text and callback start null.
	 */
	private int position = -1;
	private String text;
	private MyListView.OnTopListener callback;

	public int getCount() {
		return count;
	}

	public int getPosition() {
		return position;
	}

	public MyListView.OnTopListener getCallback() {
		return callback;
	}

	public String getText() {
		return text;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setCallback(MyListView.OnTopListener callback) {
		this.callback = callback;
	}

	public void setText(String text) {
		this.text = text;
	}

}
