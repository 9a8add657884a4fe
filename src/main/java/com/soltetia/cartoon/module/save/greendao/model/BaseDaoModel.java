/*
 * Generic greenDAO-backed store that each subclass below specializes by supplying its entity's DAO
 * through getDao(), which every operation fetches afresh. Write and delete wrappers turn any
 * exception into false, and the list variants also return false for null or empty input, so
 * callers cannot tell "nothing to do" from failure. queryBuilder and load return null on error,
 * while queryBuilderWhere, queryList and loadAll let DAO exceptions reach the caller.
 */
package com.soltetia.cartoon.module.save.greendao.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.common.impl.EntityDao;
import com.soltetia.cartoon.common.utils.CommonUtils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

/**
 * DAO 数据库操作
 *
 */
public abstract class BaseDaoModel<M, K> implements EntityDao<M, K> {

	/**
	 * Flag values for entities; X18CookieModel stores FLAG_ON on each record it saves.
	 */
	public static final int FLAG_ON=1;
	public static final int FLAG_OFF=0;
	// 获取实体的dao
	abstract AbstractDao<M, K> getDao();
	//获取数据库
	public SQLiteDatabase getWritableDb() {
		// Both accessors reach the same helper through the application singleton; this one returns
		// the platform SQLiteDatabase, getDatabase the greenDAO Database wrapper.
		ManhuarenApplication mApp = ManhuarenApplication.getInstance();
		return mApp.getReleaseDbHelper().getWritableDatabase();
	}
	public Database getDatabase() {
		ManhuarenApplication mApp = ManhuarenApplication.getInstance();
		return mApp.getReleaseDbHelper().getWritableDb();
	}


	@Override
	public boolean insertList(@NonNull List<M> list) {
		try {
			// A null or empty list returns false before the DAO is touched, the same answer a
			// failed write gives.
			if (list == null || list.size() == 0)
				return false;
			// All rows go in one transaction, so one failing row throws, the batch is rolled back
			// and the catch reports false.
			getDao().insertInTx(list);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public boolean saveList(List<M> list) {
		try {
			if (list == null || list.size() == 0)
				return false;
			getDao().saveInTx(list);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public boolean deleteList(List<M> list) {
		try {
			if (list == null || list.size() == 0)
				return false;
			getDao().deleteInTx(list);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public boolean updateList(@NonNull List<M> list) {
		try {
			if (list == null || list.size() == 0){
				return false;
			}
			getDao().updateInTx(list);
			return true;
		} catch (Exception e) {
			return false;
		}

	}

	@Override
	public boolean deleteByKey(K key) {
		try {
			// A null key throws inside the try and so yields false, as does a key whose text form
			// is empty.
			if (CommonUtils.isEmptyText(key.toString())){
				return false;
			}
			getDao().deleteByKey(key);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public QueryBuilder<M> queryBuilder() {
		try {
			return getDao().queryBuilder();
		} catch (Exception e) {
			// Callers get null instead of an exception when the DAO cannot be reached, so the
			// result must be checked.
			return null;
		}
	}
	@Override
	public boolean insert(@NonNull M entity) {
		if(entity==null){ return false; }
		try {
			// Same DAO call as insertOrReplace, so an existing row with the same key is
			// overwritten rather than rejected.
			getDao().insertOrReplace(entity);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
    public Query<M> queryBuilderWhere(String where, Object... params) {
		return getDao().queryRawCreate(where, params);
    }

	@Override
	public boolean insertOrReplace(@NonNull M entity) {
		if(entity==null){ return false; }
		try {
			getDao().insertOrReplace(entity);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public M load(@NonNull K key) {
		try {
			return getDao().load(key);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public boolean update(@NonNull M entity) {
		if(entity==null){ return false; }
		try {
			// Delegates to save, which updates when the entity has a key and inserts otherwise, so
			// update and save behave identically.
			getDao().save(entity);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public boolean deleteByKeys(K... keys) {
		try {
			getDao().deleteByKeyInTx(keys);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public boolean delete(@NonNull M entity) {
		if(entity==null){ return false; }
		try {
			getDao().delete(entity);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public List<M> loadAll() {
		return getDao().loadAll();
	}

	@Override
	public boolean save(@NonNull M entity) {
		if(entity==null){ return false; }
		try {
			getDao().save(entity);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public List<M> queryList(String where, String... params) {
		return getDao().queryRaw(where, params);
	}

	@Override
	public void runInTx(Runnable runnable) {
		try {
			ManhuarenApplication mApp = ManhuarenApplication.getInstance();
			// Runs on the DAO session, not on getDao(); any exception from the runnable or the
			// transaction is caught and dropped, so the caller learns nothing of a failure.
			mApp.getDaoSession().runInTx(runnable);
		} catch (Exception e) {
		}
	}

	@Override
	public boolean insertOrReplaceAll(M... entities) {
		if(entities==null){ return false; }
		try {
			getDao().insertOrReplaceInTx(entities);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public boolean deleteAll() {
		try {
			getDao().deleteAll();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	public void closeCursor(Cursor cursor){
		if(cursor!=null){
			cursor.close();
		}
	}
	
	public void closeDatabase(SQLiteDatabase db){
		if(db!=null){
			db.close();
		}
	}

}
