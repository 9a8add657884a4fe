/*
 * Wraps the list of ModularCrRankSectionBean rank sections for a home module on top of
 * HomeBaseEntity. The list is stored and returned by reference and stays null until
 * setRankSections is called.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.ModularCrRankSectionBean;

import java.util.ArrayList;

public class ModularCrRankEntity extends HomeBaseEntity{
	private ArrayList<ModularCrRankSectionBean> rankSections;

	public ArrayList<ModularCrRankSectionBean> getRankSections() {
		return rankSections;
	}

	public void setRankSections(ArrayList<ModularCrRankSectionBean> rankSections) {
		this.rankSections = rankSections;
	}


}
