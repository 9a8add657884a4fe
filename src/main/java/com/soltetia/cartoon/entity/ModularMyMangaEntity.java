/*
 * Wraps the user's own manga list as a home module on HomeBaseEntity; getArr and setArr read and
 * replace the mangaSections list, which starts null.
 */
package com.soltetia.cartoon.entity;

import java.util.ArrayList;

/**
 * 用来适配模块漫画的实体类(我的漫画)
 */
public class ModularMyMangaEntity extends HomeBaseEntity {
	private ArrayList<ModularMangaSectionEntity> mangaSections;
	
	public ArrayList<ModularMangaSectionEntity> getArr() {
		return mangaSections;
	}

	public void setArr(ArrayList<ModularMangaSectionEntity> mangaSections) {
		this.mangaSections = mangaSections;
	}
	
	
}
