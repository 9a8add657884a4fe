/*
 * Carries what a list item needs about a manga and its related club: an int flag for showing the
 * club, the manga id, the club id and a MyListView.OnTopListener callback, each exposed through a
 * plain getter and setter.
 */
package com.soltetia.cartoon.common.view;

import com.soltetia.cartoon.base.BaseMarker;

public class ListItemDescriptor implements BaseMarker {

	private int showRelateClub;
	/**
	 * -1 means no manga id has been set. showRelateClub starts at 0, and relateClubId and
	 * callback start null.
	 */
	private int mangaId = -1;
	private String relateClubId;
	private MyListView.OnTopListener callback;

	public int getShowRelateClub() {
		return showRelateClub;
	}

	public int getMangaId() {
		return mangaId;
	}

	public MyListView.OnTopListener getCallback() {
		return callback;
	}

	public String getRelateClubId() {
		return relateClubId;
	}

	public void setShowRelateClub(int showRelateClub) {
		this.showRelateClub = showRelateClub;
	}

	public void setMangaId(int mangaId) {
		this.mangaId = mangaId;
	}

	public void setCallback(MyListView.OnTopListener callback) {
		this.callback = callback;
	}

	public void setRelateClubId(String relateClubId) {
		this.relateClubId = relateClubId;
	}

}
