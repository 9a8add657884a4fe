/*
 * Gives one unit of work over the database. For each of the fourteen tables it owns a DAO built on
 * its own copy of the config registered in DaoMaster. The constructor first clones and scopes
 * every config, then builds each DAO on its config, then registers each DAO under its entity class
 * so the base session's generic calls can find it. The identity scopes belong to this session
 * alone, and clear() empties all of them at once; the getters just return the DAOs built here.
 */
package com.soltetia.cartoon.module.save.greendao.dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.soltetia.cartoon.module.save.greendao.bean.CacheTableBean;
import com.soltetia.cartoon.module.save.greendao.bean.ClassifyListTableBean;
import com.soltetia.cartoon.module.save.greendao.bean.ClickSectionTableBean;
import com.soltetia.cartoon.module.save.greendao.bean.CollectListTableBean;
import com.soltetia.cartoon.module.save.greendao.bean.CollectRecord;
import com.soltetia.cartoon.module.save.greendao.bean.GameDownloadBean;
import com.soltetia.cartoon.module.save.greendao.bean.HadReadTableBean;
import com.soltetia.cartoon.module.save.greendao.bean.HistoryTableBean;
import com.soltetia.cartoon.module.save.greendao.bean.JsonTableBean;
import com.soltetia.cartoon.module.save.greendao.bean.OfflineCartoonTableBean;
import com.soltetia.cartoon.module.save.greendao.bean.RecentlyReadTableBean;
import com.soltetia.cartoon.module.save.greendao.bean.SearchRecordTableBean;
import com.soltetia.cartoon.module.save.greendao.bean.SectionReadCountEntity;
import com.soltetia.cartoon.module.save.greendao.bean.X18CookieEntity;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session clones. Each carries this session's identity scope, so two sessions from one
     * DaoMaster do not share cached entities.
     */
    private final DaoConfig cacheTableBeanDaoConfig;
    private final DaoConfig classifyListTableBeanDaoConfig;
    private final DaoConfig clickSectionTableBeanDaoConfig;
    private final DaoConfig collectListTableBeanDaoConfig;
    private final DaoConfig collectTableBeanDaoConfig;
    private final DaoConfig gameDownloadBeanDaoConfig;
    private final DaoConfig hadReadTableBeanDaoConfig;
    private final DaoConfig historyTableBeanDaoConfig;
    private final DaoConfig jsonTableBeanDaoConfig;
    private final DaoConfig offlineCartoonTableBeanDaoConfig;
    private final DaoConfig recentlyReadTableBeanDaoConfig;
    private final DaoConfig searchRecordTableBeanDaoConfig;
    private final DaoConfig sectionReadCountTableBeanDaoConfig;
    private final DaoConfig x18CookieTableBeanDaoConfig;

    /**
     * Built once in the constructor and final, so each getter returns the same DAO instance for
     * the whole life of the session.
     */
    private final CacheTableBeanDao cacheTableBeanDao;
    private final ClassifyListTableBeanDao classifyListTableBeanDao;
    private final ClickSectionTableBeanDao clickSectionTableBeanDao;
    private final CollectListTableBeanDao collectListTableBeanDao;
    private final CollectTableBeanDao collectTableBeanDao;
    private final GameDownloadBeanDao gameDownloadBeanDao;
    private final HadReadTableBeanDao hadReadTableBeanDao;
    private final HistoryTableBeanDao historyTableBeanDao;
    private final JsonTableBeanDao jsonTableBeanDao;
    private final OfflineCartoonTableBeanDao offlineCartoonTableBeanDao;
    private final RecentlyReadTableBeanDao recentlyReadTableBeanDao;
    private final SearchRecordTableBeanDao searchRecordTableBeanDao;
    private final SectionReadCountTableBeanDao sectionReadCountTableBeanDao;
    private final X18CookieTableBeanDao x18CookieTableBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base session takes the database first; each DAO below receives this session, which
        // by then already holds it.
        super(db);

        // clone() gives this session its own config, so the initIdentityScope call below does not
        // change the config kept in DaoMaster's map. If the map has no entry for the class, get
        // returns null and this line throws.
        cacheTableBeanDaoConfig = daoConfigMap.get(CacheTableBeanDao.class).clone();
        // With the Session type the config gets a cache of loaded entities keyed by id; with None
        // it gets no cache, and every load builds a new object.
        cacheTableBeanDaoConfig.initIdentityScope(type);

        classifyListTableBeanDaoConfig = daoConfigMap.get(ClassifyListTableBeanDao.class).clone();
        classifyListTableBeanDaoConfig.initIdentityScope(type);

        clickSectionTableBeanDaoConfig = daoConfigMap.get(ClickSectionTableBeanDao.class).clone();
        clickSectionTableBeanDaoConfig.initIdentityScope(type);

        collectListTableBeanDaoConfig = daoConfigMap.get(CollectListTableBeanDao.class).clone();
        collectListTableBeanDaoConfig.initIdentityScope(type);

        collectTableBeanDaoConfig = daoConfigMap.get(CollectTableBeanDao.class).clone();
        collectTableBeanDaoConfig.initIdentityScope(type);

        gameDownloadBeanDaoConfig = daoConfigMap.get(GameDownloadBeanDao.class).clone();
        gameDownloadBeanDaoConfig.initIdentityScope(type);

        hadReadTableBeanDaoConfig = daoConfigMap.get(HadReadTableBeanDao.class).clone();
        hadReadTableBeanDaoConfig.initIdentityScope(type);

        historyTableBeanDaoConfig = daoConfigMap.get(HistoryTableBeanDao.class).clone();
        historyTableBeanDaoConfig.initIdentityScope(type);

        jsonTableBeanDaoConfig = daoConfigMap.get(JsonTableBeanDao.class).clone();
        jsonTableBeanDaoConfig.initIdentityScope(type);

        offlineCartoonTableBeanDaoConfig = daoConfigMap.get(OfflineCartoonTableBeanDao.class).clone();
        offlineCartoonTableBeanDaoConfig.initIdentityScope(type);

        recentlyReadTableBeanDaoConfig = daoConfigMap.get(RecentlyReadTableBeanDao.class).clone();
        recentlyReadTableBeanDaoConfig.initIdentityScope(type);

        searchRecordTableBeanDaoConfig = daoConfigMap.get(SearchRecordTableBeanDao.class).clone();
        searchRecordTableBeanDaoConfig.initIdentityScope(type);

        sectionReadCountTableBeanDaoConfig = daoConfigMap.get(SectionReadCountTableBeanDao.class).clone();
        sectionReadCountTableBeanDaoConfig.initIdentityScope(type);

        x18CookieTableBeanDaoConfig = daoConfigMap.get(X18CookieTableBeanDao.class).clone();
        x18CookieTableBeanDaoConfig.initIdentityScope(type);

        // The DAOs are created only after every config above has its scope, because each DAO takes
        // its config at construction.
        cacheTableBeanDao = new CacheTableBeanDao(cacheTableBeanDaoConfig, this);
        classifyListTableBeanDao = new ClassifyListTableBeanDao(classifyListTableBeanDaoConfig, this);
        clickSectionTableBeanDao = new ClickSectionTableBeanDao(clickSectionTableBeanDaoConfig, this);
        collectListTableBeanDao = new CollectListTableBeanDao(collectListTableBeanDaoConfig, this);
        collectTableBeanDao = new CollectTableBeanDao(collectTableBeanDaoConfig, this);
        gameDownloadBeanDao = new GameDownloadBeanDao(gameDownloadBeanDaoConfig, this);
        hadReadTableBeanDao = new HadReadTableBeanDao(hadReadTableBeanDaoConfig, this);
        historyTableBeanDao = new HistoryTableBeanDao(historyTableBeanDaoConfig, this);
        jsonTableBeanDao = new JsonTableBeanDao(jsonTableBeanDaoConfig, this);
        offlineCartoonTableBeanDao = new OfflineCartoonTableBeanDao(offlineCartoonTableBeanDaoConfig, this);
        recentlyReadTableBeanDao = new RecentlyReadTableBeanDao(recentlyReadTableBeanDaoConfig, this);
        searchRecordTableBeanDao = new SearchRecordTableBeanDao(searchRecordTableBeanDaoConfig, this);
        sectionReadCountTableBeanDao = new SectionReadCountTableBeanDao(sectionReadCountTableBeanDaoConfig, this);
        x18CookieTableBeanDao = new X18CookieTableBeanDao(x18CookieTableBeanDaoConfig, this);

        // Maps each entity class to its DAO, so the base session's insert, update, delete and load
        // methods, which receive an entity or a class, reach the right table.
        registerDao(CacheTableBean.class, cacheTableBeanDao);
        registerDao(ClassifyListTableBean.class, classifyListTableBeanDao);
        registerDao(ClickSectionTableBean.class, clickSectionTableBeanDao);
        registerDao(CollectListTableBean.class, collectListTableBeanDao);
        // Entity and DAO names differ here: CollectRecord goes through CollectTableBeanDao.
        // Likewise SectionReadCountEntity and X18CookieEntity below use DAOs named after their
        // tables.
        registerDao(CollectRecord.class, collectTableBeanDao);
        registerDao(GameDownloadBean.class, gameDownloadBeanDao);
        registerDao(HadReadTableBean.class, hadReadTableBeanDao);
        registerDao(HistoryTableBean.class, historyTableBeanDao);
        registerDao(JsonTableBean.class, jsonTableBeanDao);
        registerDao(OfflineCartoonTableBean.class, offlineCartoonTableBeanDao);
        registerDao(RecentlyReadTableBean.class, recentlyReadTableBeanDao);
        registerDao(SearchRecordTableBean.class, searchRecordTableBeanDao);
        registerDao(SectionReadCountEntity.class, sectionReadCountTableBeanDao);
        registerDao(X18CookieEntity.class, x18CookieTableBeanDao);
    }

    /**
     * Empties every identity scope but keeps the DAOs usable. After this, loading a row builds a
     * new object instead of returning one held from before, so objects loaded earlier are no
     * longer the ones this session tracks.
     */
    public void clear() {
        cacheTableBeanDaoConfig.clearIdentityScope();
        classifyListTableBeanDaoConfig.clearIdentityScope();
        clickSectionTableBeanDaoConfig.clearIdentityScope();
        collectListTableBeanDaoConfig.clearIdentityScope();
        collectTableBeanDaoConfig.clearIdentityScope();
        gameDownloadBeanDaoConfig.clearIdentityScope();
        hadReadTableBeanDaoConfig.clearIdentityScope();
        historyTableBeanDaoConfig.clearIdentityScope();
        jsonTableBeanDaoConfig.clearIdentityScope();
        offlineCartoonTableBeanDaoConfig.clearIdentityScope();
        recentlyReadTableBeanDaoConfig.clearIdentityScope();
        searchRecordTableBeanDaoConfig.clearIdentityScope();
        sectionReadCountTableBeanDaoConfig.clearIdentityScope();
        x18CookieTableBeanDaoConfig.clearIdentityScope();
    }

    /**
     * Like every getter below, this returns the DAO built in the constructor and is never null
     * once construction has finished.
     */
    public CacheTableBeanDao getCacheTableBeanDao() {
        return cacheTableBeanDao;
    }

    public ClassifyListTableBeanDao getClassifyListTableBeanDao() {
        return classifyListTableBeanDao;
    }

    public ClickSectionTableBeanDao getClickSectionTableBeanDao() {
        return clickSectionTableBeanDao;
    }

    public CollectListTableBeanDao getCollectListTableBeanDao() {
        return collectListTableBeanDao;
    }

    public CollectTableBeanDao getCollectTableBeanDao() {
        return collectTableBeanDao;
    }

    /**
     * The same DAO as {@link #getCollectTableBeanDao()}, named after its entity CollectRecord.
     */
    public CollectTableBeanDao getCollectRecordDao() {
        // Returns the very same instance as getCollectTableBeanDao, so state seen through one name
        // is seen through the other.
        return collectTableBeanDao;
    }

    public GameDownloadBeanDao getGameDownloadBeanDao() {
        return gameDownloadBeanDao;
    }

    public HadReadTableBeanDao getHadReadTableBeanDao() {
        return hadReadTableBeanDao;
    }

    public HistoryTableBeanDao getHistoryTableBeanDao() {
        return historyTableBeanDao;
    }

    public JsonTableBeanDao getJsonTableBeanDao() {
        return jsonTableBeanDao;
    }

    public OfflineCartoonTableBeanDao getOfflineCartoonTableBeanDao() {
        return offlineCartoonTableBeanDao;
    }

    public RecentlyReadTableBeanDao getRecentlyReadTableBeanDao() {
        return recentlyReadTableBeanDao;
    }

    public SearchRecordTableBeanDao getSearchRecordTableBeanDao() {
        return searchRecordTableBeanDao;
    }

    public SectionReadCountTableBeanDao getSectionReadCountTableBeanDao() {
        return sectionReadCountTableBeanDao;
    }

    /**
     * Last of the getters. A new table needs a field, a config clone with its scope, a constructor
     * call, a registerDao line, a clear() entry and a getter here, plus its registration and
     * create and drop calls in DaoMaster.
     */
    public X18CookieTableBeanDao getX18CookieTableBeanDao() {
        return x18CookieTableBeanDao;
    }
}
