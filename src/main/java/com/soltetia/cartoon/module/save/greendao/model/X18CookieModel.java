/*
 * Stores, per user and cartoon, the last time X18 access was enabled and turns that time into a
 * three-way state. saveX18Cookie replaces any existing rows for the pair with one new row flagged
 * FLAG_ON. checkX18CookieState reads the first matching row's lastTime and compares its age with
 * twelve hours.
 */
package com.soltetia.cartoon.module.save.greendao.model;

import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.module.save.greendao.dao.X18CookieTableBeanDao;
import com.soltetia.cartoon.module.save.greendao.bean.X18CookieEntity;

import org.greenrobot.greendao.AbstractDao;

import java.util.List;

/**
 * 三方漫画 X18 章节
 */
public class X18CookieModel extends BaseDaoModel<X18CookieEntity, Long> {


    /**
     * 检查三方漫画是否有开启X18权限
     * 0：未开启
     * 1：12小时内开启过
     * 2：失效
     * @return
     */
    public int checkX18CookieState(int userId,int cartoonId){
            // queryBuilderWhere has no try block, so a query error propagates out of this method.
            String whereStr = "WHERE "+ X18CookieTableBeanDao.Properties.userId.columnName+" =? AND "+
                    X18CookieTableBeanDao.Properties.cartoonId.columnName+" =?";
            //查询数据
            List<X18CookieEntity> list = queryBuilderWhere(whereStr, String.valueOf(userId), String.valueOf(cartoonId)).list();
            int state = 0;
            if(!CommonUtils.isEmptyList(list)){
                // Only the first row is consulted; saveX18Cookie keeps one row per pair.
                long lastTime = list.get(0).getLastTime();
                // Times are epoch milliseconds, and the limit 12*60*60*1000 is 43,200,000 ms: a
                // lastTime one hour old gives elapsed 3,600,000 and state 1, while exactly twelve
                // hours gives 2.
                long elapsed = System.currentTimeMillis() - lastTime;
                if(elapsed<  12 * 60 * 60 * 1000){//距离上次开启未超过12小时
                    state = 1;
                }else{//超过12小时
                    state = 2;
                }
            }
            return state;
    }

    public void saveX18Cookie(int userId,int cartoonId,long lastTime){
        String whereStr = "WHERE " + X18CookieTableBeanDao.Properties.userId.columnName + " =? AND " +
                X18CookieTableBeanDao.Properties.cartoonId.columnName + " =?";
        //查询数据
        List<X18CookieEntity> list = queryBuilderWhere(whereStr, String.valueOf(userId), String.valueOf(cartoonId)).list();
        //1.删除数据
        if(!CommonUtils.isEmptyList(list)){
            for (X18CookieEntity entity:list) {
                delete(entity);
            }
        }
        //2.保存接口返回最新时间
        X18CookieEntity x18CookieEntity = new X18CookieEntity();
        x18CookieEntity.setUserId(userId);
        x18CookieEntity.setLastTime(lastTime);
        x18CookieEntity.setCartoonId(cartoonId);
        x18CookieEntity.setFlag(FLAG_ON);
        update(x18CookieEntity);
    }

    @Override
    AbstractDao<X18CookieEntity, Long> getDao() {
        ManhuarenApplication mApp = ManhuarenApplication.getInstance();
        return mApp.getDaoSession().getX18CookieTableBeanDao();
    }
}
