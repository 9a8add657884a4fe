/*
 * Pairs a list of UserInfoEntity objects with an int index; both start unset (null and 0) and are
 * read and written directly through getters and setters.
 */
package com.soltetia.cartoon.common.view;

import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.entity.UserInfoEntity;

import java.util.ArrayList;

/**
 * 用户列表
 */
public class UserListDescriptor implements BaseMarker {

	private ArrayList<UserInfoEntity> users;
	private int index;

	public int getIndex() {
		return index;
	}

	public ArrayList<UserInfoEntity> getUsers() {
		return users;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setUsers(ArrayList<UserInfoEntity> users) {
		this.users = users;
	}
}
