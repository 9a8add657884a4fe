/*
 * Holds a comment's message and user id copied from a SendCommentBean. The message is copied as
 * is, with no null-to-empty step, so a null message stays null. A null bean leaves message null
 * and userId 0.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.SendCommentBean;

import java.io.Serializable;

public class SendCommentEntity implements Serializable {
	private static final long serialVersionUID = 1254331160377319386L;
	private String message;
	private int userId;
	
	public SendCommentEntity() {}
	public SendCommentEntity(SendCommentBean bean) {
		if (null == bean) {
			return;
		}
		this.userId = bean.getUserId();
		this.message = bean.getMessage();
	}
	
	public String getMessage() {
		return message;
	}
	public int getUserId() {
		return userId;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
}
