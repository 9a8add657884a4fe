/*
 * Turns a GetUsersByClubBean into a serializable holder of a total count and a list of
 * MemberEntity. The list is built once in the constructor, and after that the getters and setters
 * only read and write the fields.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.GetUsersByClubBean;
import com.soltetia.cartoon.bean.UserInfoBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户实体
 */
public class GetUsersByClubEntity implements Serializable {

	private static final long serialVersionUID = 6980588674405963865L;

	private int total;
	private ArrayList<MemberEntity> result;

	public GetUsersByClubEntity(GetUsersByClubBean bean) {
		if (bean != null) {
			this.total = bean.getTotal();
			// When StringUtils.isEmpty reports the bean's list as empty, result stays null rather
			// than becoming an empty list, so callers of getResult must check for null.
			if (!StringUtils.isEmpty(bean.getResult())) {
				this.result = new ArrayList<MemberEntity>();
				for (UserInfoBean user : bean.getResult()) {
					result.add(new MemberEntity(user));
				}
			}

		}
	}

	public ArrayList<MemberEntity> getResult() {
		return result;
	}

	public int getTotal() {
		return total;
	}

	public void setResult(ArrayList<MemberEntity> result) {
		this.result = result;
	}

	public void setTotal(int total) {
		this.total = total;
	}

}
