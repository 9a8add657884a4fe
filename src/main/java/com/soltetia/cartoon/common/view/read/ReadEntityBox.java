/*
 * Mutable holder for one ReadMangaEntity; setEntity returns the box itself, so creating and
 * filling it can be chained in one expression.
 */
package com.soltetia.cartoon.common.view.read;

import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.entity.ReadMangaEntity;

public class ReadEntityBox implements BaseMarker {
	private ReadMangaEntity entity;

	public ReadMangaEntity getEntity() {
		return entity;
	}

	public ReadEntityBox setEntity(ReadMangaEntity entity) {
		this.entity = entity;
		return this;
	}
}
