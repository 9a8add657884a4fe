/*
 * Generic data-access contract over entity type M, whose entities are looked up by key type K,
 * built on greenDAO query types. Each write, delete and refresh method reports success as a
 * boolean. Read methods return single entities, lists, or greenDAO Query and QueryBuilder objects
 * for callers to complete. runInTx takes a Runnable, so a batch of these calls can be handed over
 * as one unit.
 */
package com.soltetia.cartoon.common.impl;

import androidx.annotation.NonNull;

import java.util.List;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

public interface BaseDao<M, K> {

    //------------------------添加功能------------------------------------------
    boolean insert(M m);

    boolean insertAll(List<M> ms);

    //------------------------删除功能------------------------------------------

    boolean deleteByKeys(K... keys);

    boolean deleteAll();

    boolean deleteEntities(List<M> ms);

    //------------------------更新功能------------------------------------------

    boolean refresh(@NonNull M m);

    boolean refreshAll(List<M> ms);

    boolean delete(M m);

    boolean update(M m);


    void runInTx(Runnable runnable);

    boolean save(M entity);

    boolean saveAll(List<M> collect);

    boolean saveMany(M... collect);

    //------------------------查询功能------------------------------------------
    boolean containsKey(K key);

    M loadByKey(K key);

    List<M> loadAll();

    List<M> queryRawList(String whereSql, String... params);

    QueryBuilder<M> queryBuilder();

    Query<M> queryRawBuilder(String sql, Object... selectedValues);





}
