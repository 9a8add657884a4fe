/*
 * Holds one message row for an adapter: the sending user, the text, the creation time and a total
 * message count. There is no converting constructor, so every field starts null or 0 and is filled
 * only through the setters.
 */
package com.soltetia.cartoon.entity;

import java.io.Serializable;

/**
 * 用作适配器适配的消息实体类
 */
public class MessageEntitiy implements Serializable {
	private static final long serialVersionUID = -3858000765254734577L;

	/** 消息用户 */
	private UserInfoEntity author;
	private String content;
	private String createTime;
	/** 消息总数 */
	private int msgTotal;
	
	public UserInfoEntity getAuthor() {
		return author;
	}
	public String getContent() {
		return content;
	}
	public String getCreateTime() {
		return createTime;
	}
	public int getMsgTotal() {
		return msgTotal;
	}
	public void setAuthor(UserInfoEntity author) {
		this.author = author;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public void setMsgTotal(int msgTotal) {
		this.msgTotal = msgTotal;
	}
}
