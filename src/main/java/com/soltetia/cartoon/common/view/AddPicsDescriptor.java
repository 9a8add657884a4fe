/*
 * Collects picked image beans for a multi-image chooser in insertion order, alongside a TextView
 * label that a caller can attach.
 */
package com.soltetia.cartoon.common.view;

import android.widget.TextView;

import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.bean.CAddPicsBean;

import java.util.ArrayList;

/**
 * 多图选择
 */
public class AddPicsDescriptor implements BaseMarker {

	private ArrayList<CAddPicsBean> pics = new ArrayList<>();
	private TextView label;

	public void addPic(CAddPicsBean picsBean) {
		if (pics == null) {
			pics = new ArrayList<>();
		}
		pics.add(picsBean);
	}

	/**
	 * Returns the live list, not a copy, so changes made by the caller show up here.
	 */
	public ArrayList<CAddPicsBean> getPics() {
		return pics;
	}

	public TextView getLabel() {
		return label;
	}

	public void setLabel(TextView label) {
		this.label = label;
	}
}
