/*
 * Wraps a list of ModularMangaSectionEntity items as a home module on top of HomeBaseEntity. The
 * list starts null and is stored and returned by reference through the setter and getter.
 */
package com.soltetia.cartoon.entity;

import java.util.ArrayList;

public class ModularMangaEntity extends HomeBaseEntity {
	private ArrayList<ModularMangaSectionEntity> mangaSectionEntities;
	
	public ArrayList<ModularMangaSectionEntity> getMangaSectionEntities() {
		return mangaSectionEntities;
	}
	
	public void setMangaSectionEntities(
			ArrayList<ModularMangaSectionEntity> mangaSectionEntities) {
		this.mangaSectionEntities = mangaSectionEntities;
	}
	
}
