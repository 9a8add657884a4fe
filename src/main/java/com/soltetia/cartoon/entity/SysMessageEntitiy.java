/*
 * Builds a system message row from a SystemMessageResultBean. It takes id, send time and content
 * from the bean and avatar and user name from its sender. It also adds an isSelect flag the bean
 * does not supply, which starts false.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.SystemMessageResultBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;

public class SysMessageEntitiy implements Serializable {
	private static final long serialVersionUID = -8816811046485214524L;
	
	private String id;
	private String sysMsg;
	private String headUrl;
	private String name;
	private String createTime;
	private boolean isSelect = false; //是否选中，默认false

	public SysMessageEntitiy() {}
	
	public SysMessageEntitiy(SystemMessageResultBean bean) {
		// A null bean returns before any copy, so every String stays null instead of going through
		// nullToEmpty.
		if (null == bean) {
			return;
		}
		this.id = StringUtils.nullToEmpty(bean.getId());
		// When the sender is null, headUrl and name keep their null default while id, createTime
		// and sysMsg are still filled through nullToEmpty.
		if (null != bean.getSender()) {
			this.headUrl = StringUtils.nullToEmpty(bean.getSender().getAvatar());
			this.name = StringUtils.nullToEmpty(bean.getSender().getUserName());
		}
		this.createTime = StringUtils.nullToEmpty(bean.getSendTime());
		this.sysMsg = StringUtils.nullToEmpty(bean.getContent());
	}
	
	public String getCreateTime() {
		return createTime;
	}
	public String getHeadUrl() {
		return headUrl;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getSysMsg() {
		return sysMsg;
	}
	public boolean isSelect() {
		return isSelect;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setIsSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setSysMsg(String sysMsg) {
		this.sysMsg = sysMsg;
	}
}
