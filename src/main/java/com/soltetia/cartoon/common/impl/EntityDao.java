/*
 * Declares a generic data-access contract for entities of type M keyed by K, exposing greenDAO
 * QueryBuilder and Query types; write operations return a boolean result, while reads return
 * single entities or lists.
 */
package com.soltetia.cartoon.common.impl;

import androidx.annotation.NonNull;

import java.util.List;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

public interface EntityDao<M,K>{
	public QueryBuilder<M> queryBuilder();
	public boolean insertList(List<M> models);

	public boolean saveList(List<M> models);

	public boolean insert(M model);

	public boolean insertOrReplace(M model);

	public M load(K key);

	public boolean update(@NonNull M model);

	public boolean deleteByKeys(K... keys);

	public boolean delete(M model);

	public boolean deleteList(List<M> models);

	public List<M> loadAll();

	public boolean updateList(List<M> models);

	public boolean save(M model);

	public List<M> queryList(String where, String... params);

	public void runInTx(Runnable runnable);

	public boolean insertOrReplaceAll(M...models);

	/**
	 * Unlike queryList, which returns a List, this returns a greenDAO Query built from a raw where
	 * clause and its arguments.
	 */
	public Query<M> queryBuilderWhere(String where, Object... selectionArg);

	public boolean deleteAll();

	public boolean deleteByKey(K key);
}
