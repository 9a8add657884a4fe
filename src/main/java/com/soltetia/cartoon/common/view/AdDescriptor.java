/*
 * Plain data holder for one ad slot: position, title, a MangaPlatformAdBean material bean, target
 * url, type and a visibility flag, each read and written through a matching getter and setter with
 * no checks.
 */
package com.soltetia.cartoon.common.view;

import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.bean.MangaPlatformAdBean;

public class AdDescriptor implements BaseMarker {

	private int position;
	/**
	 * title starts as an empty string rather than null, while url and material stay null until
	 * set, and visible starts false.
	 */
	private String title = "";
	private MangaPlatformAdBean.MaterialBean material;
	private String url;
	private boolean visible = false;
	private int type;

	public int getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public MangaPlatformAdBean.MaterialBean getMaterial() {
		return material;
	}

	public String getUrl() {
		return url;
	}

	public int getType() {
		return type;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setMaterial(MangaPlatformAdBean.MaterialBean material) {
		this.material = material;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setType(int type) {
		this.type = type;
	}
}
