/*
 * Extends HomeBaseEntity with menu and notice lists for the top of the home screen, plus a head
 * flag.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.GetHomeV2Bean;

import java.util.ArrayList;

/**
 * 描述:主界面头部
 */

public class HomeHeadEntity extends HomeBaseEntity {
	private ArrayList<GetHomeV2Bean.Notice> notices;
	private ArrayList<GetHomeV2Bean.Menu>   menus;
	private boolean							head = false;

	/**
	 * Only menus is stored, and the caller's list object is kept as passed. notices stays null
	 * until setNotices is called, and head stays false until setHead.
	 */
	public HomeHeadEntity(ArrayList<GetHomeV2Bean.Menu> menus){
		this.menus = menus;
	}

	public ArrayList<GetHomeV2Bean.Menu> getMenus() {
		return menus;
	}

	public ArrayList<GetHomeV2Bean.Notice> getNotices() {
		return notices;
	}

	public boolean isHead() {
		return head;
	}

	public void setHead(boolean head) {
		this.head = head;
	}

	public void setMenus(ArrayList<GetHomeV2Bean.Menu> menus) {
		this.menus = menus;
	}

	public void setNotices(ArrayList<GetHomeV2Bean.Notice> notices) {
		this.notices = notices;
	}
}
