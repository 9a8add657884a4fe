/*
 * Carries the result of a collection-table sync: a version string, full versus incremental flags,
 * lists of changed and removed entries, the collector id, and the updated table as entity objects.
 * Accessors store and return lists by reference without copying, and every list reads null until
 * set.
 */
package com.soltetia.cartoon.bean;

import com.soltetia.cartoon.entity.CollectInfoEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class GetCollectBean implements Serializable {
	private static final long serialVersionUID = -5114916668429193717L;
	
	/**	收藏表版本	**/
	private String version;
	/**	是否全量更新:0-否;1-是		**/
	private int isAll;
	/**	1-全量更新收藏表;2-增量更新收藏表		**/
	private int updateType;
	/**
	 * The changed and removed lists hold CollectInfoBean, while the updated table holds
	 * CollectInfoEntity, so the two kinds of list cannot be swapped.
	 */
	private ArrayList<CollectInfoBean> changedCollectInfo;
	private ArrayList<CollectInfoBean> removedCollectInfo;
	/**	收藏者id		 **/
	private int collectorId;
	/**	更新后的收藏表 **/
	private ArrayList<CollectInfoEntity> CollectInfoEntityArr;

	
	public ArrayList<CollectInfoBean> getChangedCollectInfo() {
		return changedCollectInfo;
	}
	public ArrayList<CollectInfoEntity> getCollectInfoEntityArr() {
		return CollectInfoEntityArr;
	}
	public int getCollectorId() {
		return collectorId;
	}
	public int getIsAll() {
		return isAll;
	}
	public ArrayList<CollectInfoBean> getRemovedCollectInfo() {
		return removedCollectInfo;
	}
	public int getUpdateType() {
		return updateType;
	}
	public String getVersion() {
		return version;
	}
	public void setChangedCollectInfo(ArrayList<CollectInfoBean> changedCollectInfo) {
		this.changedCollectInfo = changedCollectInfo;
	}
	/**
	 * The field name starts with a capital C, so the lower-case parameter is a different name and
	 * the assignment without this still targets the field.
	 */
	public void setCollectInfoEntityArr(ArrayList<CollectInfoEntity> collectInfoEntityArr) {
		CollectInfoEntityArr = collectInfoEntityArr;
	}
	public void setCollectorId(int collectorId) {
		this.collectorId = collectorId;
	}
	public void setIsAll(int isAll) {
		this.isAll = isAll;
	}
	public void setRemovedCollectInfo(ArrayList<CollectInfoBean> removedCollectInfo) {
		this.removedCollectInfo = removedCollectInfo;
	}
	public void setUpdateType(int updateType) {
		this.updateType = updateType;
	}
	public void setVersion(String version) {
		this.version = version;
	}
}
