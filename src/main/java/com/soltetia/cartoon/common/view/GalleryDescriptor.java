/*
 * Holds the settings for a paged gallery: current page, page count, a ratio defaulting to 0.5, and
 * lists of titles, integer tags and page views.
 */
package com.soltetia.cartoon.common.view;

import android.view.View;

import com.soltetia.cartoon.base.BaseMarker;

import java.util.ArrayList;

/**
 * ViewPager属性
 */
public class GalleryDescriptor implements BaseMarker {

	/**当前显示的page*/
	private int position = 0;
	/**page长度*/
	private int pageCount;
	/**比例*/
	private float ratio = 0.5f;
	/**标题*/
	private ArrayList<String> titles;
	/**tags*/
	private ArrayList<Integer> tags;
	/**viewpager view元素*/
	private ArrayList<View> views;

	public int getPosition() {
		return position;
	}

	public int getPageCount() {
		return pageCount;
	}

	public ArrayList<String> getTitles() {
		return titles;
	}

	public ArrayList<Integer> getTags() {
		return tags;
	}

	public float getRatio() {
		return ratio;
	}

	public ArrayList<View> getViews() {
		return views;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	/**
	 * The list setters store the given references directly; titles, tags and views stay null until
	 * set, and nothing checks that their sizes match pageCount.
	 */
	public void setTitles(ArrayList<String> titles) {
		this.titles = titles;
	}

	public void setTags(ArrayList<Integer> tags) {
		this.tags = tags;
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
	}

	public void setViews(ArrayList<View> views) {
		this.views = views;
	}
}
