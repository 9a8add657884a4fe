/*
 * Wraps a message together with a list of SaveCollectBean entries, with plain accessors and no
 * checks.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SaveCollectParentBean implements Serializable {

	private static final long serialVersionUID = -1650715359056367263L;
	/**
	 * The getter and setter share the same ArrayList reference, so edits through either one change
	 * the bean.
	 */
	private ArrayList<SaveCollectBean> changedCollectInfo;
	private String message;
	public ArrayList<SaveCollectBean> getChangedCollectInfo() {
		return changedCollectInfo;
	}
	public String getMessage() {
		return message;
	}
	public void setChangedCollectInfo(ArrayList<SaveCollectBean> changedCollectInfo) {
		this.changedCollectInfo = changedCollectInfo;
	}
	public void setMessage(String message) {
		this.message = message;
	}

}
