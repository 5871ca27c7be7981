/*
 * Builds and holds one greenDAO data-access object for each of 36 entity classes, all working on
 * the one Database passed in, and gives callers typed access to them. The constructor works in
 * three fixed passes. First it copies every DaoConfig from the shared map and sets up its identity
 * scope with the requested type. Then it creates each DAO from its copied config and this session.
 * Last it registers each DAO under its entity class, so the session's inherited generic operations
 * can find it. The copied configs are the state shared by the DAOs and clear(): clear() empties
 * the identity scope each config holds, which the matching DAO uses as its object cache.
 */
package com.torromex.db.dao;

import com.torromex.db.bean.ActivityHallBean;
import com.torromex.db.bean.BannerBean;
import com.torromex.db.bean.BookmarkBean;
import com.torromex.db.bean.BottomBroadcastBean;
import com.torromex.db.bean.CalendarEvent;
import com.torromex.db.bean.CollectGoodsInfo;
import com.torromex.db.bean.DetailSourceBean;
import com.torromex.db.bean.DownloadFileBean;
import com.torromex.db.bean.FansBean;
import com.torromex.db.bean.FlowRecord;
import com.torromex.db.bean.GoodsHistoryBean;
import com.torromex.db.bean.HomeBookmarkBean;
import com.torromex.db.bean.HotWordBean;
import com.torromex.db.bean.LocalNovelBean;
import com.torromex.db.bean.NewShareRecordBean;
import com.torromex.db.bean.NovelBean;
import com.torromex.db.bean.NovelBookMarkBean;
import com.torromex.db.bean.NovelChapterBean;
import com.torromex.db.bean.OrderRecord;
import com.torromex.db.bean.SearchBean;
import com.torromex.db.bean.SearchRecommendBean;
import com.torromex.db.bean.SeenNewsBean;
import com.torromex.db.bean.ShopRebateRecord;
import com.torromex.db.bean.TaskBaseBean;
import com.torromex.db.bean.TaskHistoryBean;
import com.torromex.db.bean.TaskProgressBean;
import com.torromex.db.bean.TaskSignBean;
import com.torromex.db.bean.TaskStatusBean;
import com.torromex.db.bean.TempConfigBean;
import com.torromex.db.bean.UserInfo;
import com.torromex.db.bean.VideoCollectBean;
import com.torromex.db.bean.WebAdBean;
import com.torromex.db.bean.WebHistoryBean;
import com.torromex.db.bean.WebNovelBean;
import com.torromex.db.bean.WithdrawBean;
import com.torromex.db.bean.WithdrawRecord;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Session holding one DAO per entity, each built from its own copy of the DAO config.
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the DAO configs, one per entity. Each carries the identity scope that
     * its DAO reads and that clear() empties. The fields are final and assigned once in the
     * constructor, so the config a DAO is built from and the config clear() empties later are the
     * same object.
     */
    private final DaoConfig activityHallBeanDaoConfig;
    private final DaoConfig bannerBeanDaoConfig;
    private final DaoConfig bookmarkBeanDaoConfig;
    private final DaoConfig bottomBroadcastBeanDaoConfig;
    private final DaoConfig calendarEventDaoConfig;
    private final DaoConfig collectGoodsInfoDaoConfig;
    private final DaoConfig detailSourceBeanDaoConfig;
    private final DaoConfig downloadFileBeanDaoConfig;
    private final DaoConfig fansBeanDaoConfig;
    private final DaoConfig flowRecordDaoConfig;
    private final DaoConfig goodsHistoryBeanDaoConfig;
    private final DaoConfig homeBookmarkBeanDaoConfig;
    private final DaoConfig hotWordBeanDaoConfig;
    private final DaoConfig localNovelBeanDaoConfig;
    private final DaoConfig newShareRecordBeanDaoConfig;
    private final DaoConfig novelBeanDaoConfig;
    private final DaoConfig novelBookMarkBeanDaoConfig;
    private final DaoConfig novelChapterBeanDaoConfig;
    private final DaoConfig orderRecordDaoConfig;
    private final DaoConfig searchBeanDaoConfig;
    private final DaoConfig searchRecommendBeanDaoConfig;
    private final DaoConfig seenNewsBeanDaoConfig;
    private final DaoConfig shopRebateRecordDaoConfig;
    private final DaoConfig taskBaseBeanDaoConfig;
    private final DaoConfig taskHistoryBeanDaoConfig;
    private final DaoConfig taskProgressBeanDaoConfig;
    private final DaoConfig taskSignBeanDaoConfig;
    private final DaoConfig taskStatusBeanDaoConfig;
    private final DaoConfig tempConfigBeanDaoConfig;
    private final DaoConfig userInfoDaoConfig;
    private final DaoConfig videoCollectBeanDaoConfig;
    private final DaoConfig webAdBeanDaoConfig;
    private final DaoConfig webHistoryBeanDaoConfig;
    private final DaoConfig webNovelBeanDaoConfig;
    private final DaoConfig withdrawBeanDaoConfig;
    private final DaoConfig withdrawRecordDaoConfig;

    /**
     * One DAO per entity, each tied to this session and to the config copy of the same name. The
     * getters below hand out these exact instances, so every caller of a getter on this session
     * shares one DAO and its cache.
     */
    private final ActivityHallBeanDao activityHallBeanDao;
    private final BannerBeanDao bannerBeanDao;
    private final BookmarkBeanDao bookmarkBeanDao;
    private final BottomBroadcastBeanDao bottomBroadcastBeanDao;
    private final CalendarEventDao calendarEventDao;
    private final CollectGoodsInfoDao collectGoodsInfoDao;
    private final DetailSourceBeanDao detailSourceBeanDao;
    private final DownloadFileBeanDao downloadFileBeanDao;
    private final FansBeanDao fansBeanDao;
    private final FlowRecordDao flowRecordDao;
    private final GoodsHistoryBeanDao goodsHistoryBeanDao;
    private final HomeBookmarkBeanDao homeBookmarkBeanDao;
    private final HotWordBeanDao hotWordBeanDao;
    private final LocalNovelBeanDao localNovelBeanDao;
    private final NewShareRecordBeanDao newShareRecordBeanDao;
    private final NovelBeanDao novelBeanDao;
    private final NovelBookMarkBeanDao novelBookMarkBeanDao;
    private final NovelChapterBeanDao novelChapterBeanDao;
    private final OrderRecordDao orderRecordDao;
    private final SearchBeanDao searchBeanDao;
    private final SearchRecommendBeanDao searchRecommendBeanDao;
    private final SeenNewsBeanDao seenNewsBeanDao;
    private final ShopRebateRecordDao shopRebateRecordDao;
    private final TaskBaseBeanDao taskBaseBeanDao;
    private final TaskHistoryBeanDao taskHistoryBeanDao;
    private final TaskProgressBeanDao taskProgressBeanDao;
    private final TaskSignBeanDao taskSignBeanDao;
    private final TaskStatusBeanDao taskStatusBeanDao;
    private final TempConfigBeanDao tempConfigBeanDao;
    private final UserInfoDao userInfoDao;
    private final VideoCollectBeanDao videoCollectBeanDao;
    private final WebAdBeanDao webAdBeanDao;
    private final WebHistoryBeanDao webHistoryBeanDao;
    private final WebNovelBeanDao webNovelBeanDao;
    private final WithdrawBeanDao withdrawBeanDao;
    private final WithdrawRecordDao withdrawRecordDao;

    /**
     * The map is keyed by DAO class and must hold an entry for each of the 36 DAO classes used
     * below. A missing entry makes get return null, and the clone() call that follows throws
     * NullPointerException, so the session is never built. The type decides what kind of identity
     * scope each copied config gets, and the same type applies to every entity in this session.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Hands the database to the base session, which keeps it for the session's own operations.
        // Java requires this super call to come before any field is assigned.
        super(db);

        // Cloning matters because the entries in daoConfigMap can be shared by every session made
        // from the same map. Setting the identity scope on the map's config directly would make
        // those sessions share one cache. The clone gives this session its own config to hold its
        // own scope. For example, two sessions built from one map with the same type each get a
        // separate scope, so an entity loaded in one is not returned as a cached instance in the
        // other.
        activityHallBeanDaoConfig = daoConfigMap.get(ActivityHallBeanDao.class).clone();
        // The scope has to be set up here, before the DAO is created in the second pass, because
        // the DAO receives this config when it is created and needs the scope in place by then.
        activityHallBeanDaoConfig.initIdentityScope(type);

        bannerBeanDaoConfig = daoConfigMap.get(BannerBeanDao.class).clone();
        bannerBeanDaoConfig.initIdentityScope(type);

        bookmarkBeanDaoConfig = daoConfigMap.get(BookmarkBeanDao.class).clone();
        bookmarkBeanDaoConfig.initIdentityScope(type);

        bottomBroadcastBeanDaoConfig = daoConfigMap.get(BottomBroadcastBeanDao.class).clone();
        bottomBroadcastBeanDaoConfig.initIdentityScope(type);

        calendarEventDaoConfig = daoConfigMap.get(CalendarEventDao.class).clone();
        calendarEventDaoConfig.initIdentityScope(type);

        collectGoodsInfoDaoConfig = daoConfigMap.get(CollectGoodsInfoDao.class).clone();
        collectGoodsInfoDaoConfig.initIdentityScope(type);

        detailSourceBeanDaoConfig = daoConfigMap.get(DetailSourceBeanDao.class).clone();
        detailSourceBeanDaoConfig.initIdentityScope(type);

        downloadFileBeanDaoConfig = daoConfigMap.get(DownloadFileBeanDao.class).clone();
        downloadFileBeanDaoConfig.initIdentityScope(type);

        fansBeanDaoConfig = daoConfigMap.get(FansBeanDao.class).clone();
        fansBeanDaoConfig.initIdentityScope(type);

        flowRecordDaoConfig = daoConfigMap.get(FlowRecordDao.class).clone();
        flowRecordDaoConfig.initIdentityScope(type);

        goodsHistoryBeanDaoConfig = daoConfigMap.get(GoodsHistoryBeanDao.class).clone();
        goodsHistoryBeanDaoConfig.initIdentityScope(type);

        homeBookmarkBeanDaoConfig = daoConfigMap.get(HomeBookmarkBeanDao.class).clone();
        homeBookmarkBeanDaoConfig.initIdentityScope(type);

        hotWordBeanDaoConfig = daoConfigMap.get(HotWordBeanDao.class).clone();
        hotWordBeanDaoConfig.initIdentityScope(type);

        localNovelBeanDaoConfig = daoConfigMap.get(LocalNovelBeanDao.class).clone();
        localNovelBeanDaoConfig.initIdentityScope(type);

        newShareRecordBeanDaoConfig = daoConfigMap.get(NewShareRecordBeanDao.class).clone();
        newShareRecordBeanDaoConfig.initIdentityScope(type);

        novelBeanDaoConfig = daoConfigMap.get(NovelBeanDao.class).clone();
        novelBeanDaoConfig.initIdentityScope(type);

        novelBookMarkBeanDaoConfig = daoConfigMap.get(NovelBookMarkBeanDao.class).clone();
        novelBookMarkBeanDaoConfig.initIdentityScope(type);

        novelChapterBeanDaoConfig = daoConfigMap.get(NovelChapterBeanDao.class).clone();
        novelChapterBeanDaoConfig.initIdentityScope(type);

        orderRecordDaoConfig = daoConfigMap.get(OrderRecordDao.class).clone();
        orderRecordDaoConfig.initIdentityScope(type);

        searchBeanDaoConfig = daoConfigMap.get(SearchBeanDao.class).clone();
        searchBeanDaoConfig.initIdentityScope(type);

        searchRecommendBeanDaoConfig = daoConfigMap.get(SearchRecommendBeanDao.class).clone();
        searchRecommendBeanDaoConfig.initIdentityScope(type);

        seenNewsBeanDaoConfig = daoConfigMap.get(SeenNewsBeanDao.class).clone();
        seenNewsBeanDaoConfig.initIdentityScope(type);

        shopRebateRecordDaoConfig = daoConfigMap.get(ShopRebateRecordDao.class).clone();
        shopRebateRecordDaoConfig.initIdentityScope(type);

        taskBaseBeanDaoConfig = daoConfigMap.get(TaskBaseBeanDao.class).clone();
        taskBaseBeanDaoConfig.initIdentityScope(type);

        taskHistoryBeanDaoConfig = daoConfigMap.get(TaskHistoryBeanDao.class).clone();
        taskHistoryBeanDaoConfig.initIdentityScope(type);

        taskProgressBeanDaoConfig = daoConfigMap.get(TaskProgressBeanDao.class).clone();
        taskProgressBeanDaoConfig.initIdentityScope(type);

        taskSignBeanDaoConfig = daoConfigMap.get(TaskSignBeanDao.class).clone();
        taskSignBeanDaoConfig.initIdentityScope(type);

        taskStatusBeanDaoConfig = daoConfigMap.get(TaskStatusBeanDao.class).clone();
        taskStatusBeanDaoConfig.initIdentityScope(type);

        tempConfigBeanDaoConfig = daoConfigMap.get(TempConfigBeanDao.class).clone();
        tempConfigBeanDaoConfig.initIdentityScope(type);

        userInfoDaoConfig = daoConfigMap.get(UserInfoDao.class).clone();
        userInfoDaoConfig.initIdentityScope(type);

        videoCollectBeanDaoConfig = daoConfigMap.get(VideoCollectBeanDao.class).clone();
        videoCollectBeanDaoConfig.initIdentityScope(type);

        webAdBeanDaoConfig = daoConfigMap.get(WebAdBeanDao.class).clone();
        webAdBeanDaoConfig.initIdentityScope(type);

        webHistoryBeanDaoConfig = daoConfigMap.get(WebHistoryBeanDao.class).clone();
        webHistoryBeanDaoConfig.initIdentityScope(type);

        webNovelBeanDaoConfig = daoConfigMap.get(WebNovelBeanDao.class).clone();
        webNovelBeanDaoConfig.initIdentityScope(type);

        withdrawBeanDaoConfig = daoConfigMap.get(WithdrawBeanDao.class).clone();
        withdrawBeanDaoConfig.initIdentityScope(type);

        // Every entity follows the same copy-then-scope pattern. A new entity needs all of these:
        // a config field, a pair of lines here, a DAO field and constructor line, a registerDao
        // line, a clearIdentityScope line and a getter. Otherwise it is left out of one of the
        // passes.
        withdrawRecordDaoConfig = daoConfigMap.get(WithdrawRecordDao.class).clone();
        withdrawRecordDaoConfig.initIdentityScope(type);

        // Second pass. Each DAO is constructed only after all 36 configs are ready, and gets its
        // own config plus this session, through which it can reach the session. The pairing must
        // stay exact: passing another entity's config here would give the DAO the wrong table name
        // and property set.
        activityHallBeanDao = new ActivityHallBeanDao(activityHallBeanDaoConfig, this);
        bannerBeanDao = new BannerBeanDao(bannerBeanDaoConfig, this);
        bookmarkBeanDao = new BookmarkBeanDao(bookmarkBeanDaoConfig, this);
        bottomBroadcastBeanDao = new BottomBroadcastBeanDao(bottomBroadcastBeanDaoConfig, this);
        calendarEventDao = new CalendarEventDao(calendarEventDaoConfig, this);
        collectGoodsInfoDao = new CollectGoodsInfoDao(collectGoodsInfoDaoConfig, this);
        detailSourceBeanDao = new DetailSourceBeanDao(detailSourceBeanDaoConfig, this);
        downloadFileBeanDao = new DownloadFileBeanDao(downloadFileBeanDaoConfig, this);
        fansBeanDao = new FansBeanDao(fansBeanDaoConfig, this);
        flowRecordDao = new FlowRecordDao(flowRecordDaoConfig, this);
        goodsHistoryBeanDao = new GoodsHistoryBeanDao(goodsHistoryBeanDaoConfig, this);
        homeBookmarkBeanDao = new HomeBookmarkBeanDao(homeBookmarkBeanDaoConfig, this);
        hotWordBeanDao = new HotWordBeanDao(hotWordBeanDaoConfig, this);
        localNovelBeanDao = new LocalNovelBeanDao(localNovelBeanDaoConfig, this);
        newShareRecordBeanDao = new NewShareRecordBeanDao(newShareRecordBeanDaoConfig, this);
        novelBeanDao = new NovelBeanDao(novelBeanDaoConfig, this);
        novelBookMarkBeanDao = new NovelBookMarkBeanDao(novelBookMarkBeanDaoConfig, this);
        novelChapterBeanDao = new NovelChapterBeanDao(novelChapterBeanDaoConfig, this);
        orderRecordDao = new OrderRecordDao(orderRecordDaoConfig, this);
        searchBeanDao = new SearchBeanDao(searchBeanDaoConfig, this);
        searchRecommendBeanDao = new SearchRecommendBeanDao(searchRecommendBeanDaoConfig, this);
        seenNewsBeanDao = new SeenNewsBeanDao(seenNewsBeanDaoConfig, this);
        shopRebateRecordDao = new ShopRebateRecordDao(shopRebateRecordDaoConfig, this);
        taskBaseBeanDao = new TaskBaseBeanDao(taskBaseBeanDaoConfig, this);
        taskHistoryBeanDao = new TaskHistoryBeanDao(taskHistoryBeanDaoConfig, this);
        taskProgressBeanDao = new TaskProgressBeanDao(taskProgressBeanDaoConfig, this);
        taskSignBeanDao = new TaskSignBeanDao(taskSignBeanDaoConfig, this);
        taskStatusBeanDao = new TaskStatusBeanDao(taskStatusBeanDaoConfig, this);
        tempConfigBeanDao = new TempConfigBeanDao(tempConfigBeanDaoConfig, this);
        userInfoDao = new UserInfoDao(userInfoDaoConfig, this);
        videoCollectBeanDao = new VideoCollectBeanDao(videoCollectBeanDaoConfig, this);
        webAdBeanDao = new WebAdBeanDao(webAdBeanDaoConfig, this);
        webHistoryBeanDao = new WebHistoryBeanDao(webHistoryBeanDaoConfig, this);
        webNovelBeanDao = new WebNovelBeanDao(webNovelBeanDaoConfig, this);
        withdrawBeanDao = new WithdrawBeanDao(withdrawBeanDaoConfig, this);
        withdrawRecordDao = new WithdrawRecordDao(withdrawRecordDaoConfig, this);

        // Third pass. Maps each entity class to its DAO in the base session, which is how the
        // inherited generic methods such as insert, update, delete and load route an object to the
        // right DAO by its class. An entity class left out here can still be used through its
        // getter, but no DAO would be registered for its class when the generic methods look it
        // up.
        registerDao(ActivityHallBean.class, activityHallBeanDao);
        registerDao(BannerBean.class, bannerBeanDao);
        registerDao(BookmarkBean.class, bookmarkBeanDao);
        registerDao(BottomBroadcastBean.class, bottomBroadcastBeanDao);
        registerDao(CalendarEvent.class, calendarEventDao);
        registerDao(CollectGoodsInfo.class, collectGoodsInfoDao);
        registerDao(DetailSourceBean.class, detailSourceBeanDao);
        registerDao(DownloadFileBean.class, downloadFileBeanDao);
        registerDao(FansBean.class, fansBeanDao);
        registerDao(FlowRecord.class, flowRecordDao);
        registerDao(GoodsHistoryBean.class, goodsHistoryBeanDao);
        registerDao(HomeBookmarkBean.class, homeBookmarkBeanDao);
        registerDao(HotWordBean.class, hotWordBeanDao);
        registerDao(LocalNovelBean.class, localNovelBeanDao);
        registerDao(NewShareRecordBean.class, newShareRecordBeanDao);
        registerDao(NovelBean.class, novelBeanDao);
        registerDao(NovelBookMarkBean.class, novelBookMarkBeanDao);
        registerDao(NovelChapterBean.class, novelChapterBeanDao);
        registerDao(OrderRecord.class, orderRecordDao);
        registerDao(SearchBean.class, searchBeanDao);
        registerDao(SearchRecommendBean.class, searchRecommendBeanDao);
        registerDao(SeenNewsBean.class, seenNewsBeanDao);
        registerDao(ShopRebateRecord.class, shopRebateRecordDao);
        registerDao(TaskBaseBean.class, taskBaseBeanDao);
        registerDao(TaskHistoryBean.class, taskHistoryBeanDao);
        registerDao(TaskProgressBean.class, taskProgressBeanDao);
        registerDao(TaskSignBean.class, taskSignBeanDao);
        registerDao(TaskStatusBean.class, taskStatusBeanDao);
        registerDao(TempConfigBean.class, tempConfigBeanDao);
        registerDao(UserInfo.class, userInfoDao);
        registerDao(VideoCollectBean.class, videoCollectBeanDao);
        registerDao(WebAdBean.class, webAdBeanDao);
        registerDao(WebHistoryBean.class, webHistoryBeanDao);
        registerDao(WebNovelBean.class, webNovelBeanDao);
        registerDao(WithdrawBean.class, withdrawBeanDao);
        // Registration is the final step, so the session maps a class to a DAO only after that DAO
        // is fully built.
        registerDao(WithdrawRecord.class, withdrawRecordDao);
    }
    
    /**
     * Empties the identity scope in each of the 36 configs. Later loads then build fresh entity
     * objects from the database instead of returning instances cached earlier in this session.
     * Nothing is written to or deleted from the database. Entity objects that callers already hold
     * are left as they are; they just stop being the instances the DAOs hand back. Clearing here
     * reaches the caches the DAOs actually use because the DAOs were built from these same config
     * objects.
     */
    public void clear() {
        // The order of these calls does not matter: each one touches only its own config's scope,
        // and no entity's scope depends on another's.
        activityHallBeanDaoConfig.clearIdentityScope();
        bannerBeanDaoConfig.clearIdentityScope();
        bookmarkBeanDaoConfig.clearIdentityScope();
        bottomBroadcastBeanDaoConfig.clearIdentityScope();
        calendarEventDaoConfig.clearIdentityScope();
        collectGoodsInfoDaoConfig.clearIdentityScope();
        detailSourceBeanDaoConfig.clearIdentityScope();
        downloadFileBeanDaoConfig.clearIdentityScope();
        fansBeanDaoConfig.clearIdentityScope();
        flowRecordDaoConfig.clearIdentityScope();
        goodsHistoryBeanDaoConfig.clearIdentityScope();
        homeBookmarkBeanDaoConfig.clearIdentityScope();
        hotWordBeanDaoConfig.clearIdentityScope();
        localNovelBeanDaoConfig.clearIdentityScope();
        newShareRecordBeanDaoConfig.clearIdentityScope();
        novelBeanDaoConfig.clearIdentityScope();
        novelBookMarkBeanDaoConfig.clearIdentityScope();
        novelChapterBeanDaoConfig.clearIdentityScope();
        orderRecordDaoConfig.clearIdentityScope();
        searchBeanDaoConfig.clearIdentityScope();
        searchRecommendBeanDaoConfig.clearIdentityScope();
        seenNewsBeanDaoConfig.clearIdentityScope();
        shopRebateRecordDaoConfig.clearIdentityScope();
        taskBaseBeanDaoConfig.clearIdentityScope();
        taskHistoryBeanDaoConfig.clearIdentityScope();
        taskProgressBeanDaoConfig.clearIdentityScope();
        taskSignBeanDaoConfig.clearIdentityScope();
        taskStatusBeanDaoConfig.clearIdentityScope();
        tempConfigBeanDaoConfig.clearIdentityScope();
        userInfoDaoConfig.clearIdentityScope();
        videoCollectBeanDaoConfig.clearIdentityScope();
        webAdBeanDaoConfig.clearIdentityScope();
        webHistoryBeanDaoConfig.clearIdentityScope();
        webNovelBeanDaoConfig.clearIdentityScope();
        withdrawBeanDaoConfig.clearIdentityScope();
        // Keep this list in step with the config fields. An entity left out here keeps its cached
        // objects after clear() while all the others are emptied.
        withdrawRecordDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the final DAO built in the constructor, so repeated calls give the same
     * instance for the life of this session. There is no lazy creation, and once construction has
     * finished no getter returns null.
     */
    public ActivityHallBeanDao getActivityHallBeanDao() {
        return activityHallBeanDao;
    }

    public BannerBeanDao getBannerBeanDao() {
        return bannerBeanDao;
    }

    public BookmarkBeanDao getBookmarkBeanDao() {
        return bookmarkBeanDao;
    }

    public BottomBroadcastBeanDao getBottomBroadcastBeanDao() {
        return bottomBroadcastBeanDao;
    }

    public CalendarEventDao getCalendarEventDao() {
        return calendarEventDao;
    }

    public CollectGoodsInfoDao getCollectGoodsInfoDao() {
        return collectGoodsInfoDao;
    }

    public DetailSourceBeanDao getDetailSourceBeanDao() {
        return detailSourceBeanDao;
    }

    public DownloadFileBeanDao getDownloadFileBeanDao() {
        return downloadFileBeanDao;
    }

    public FansBeanDao getFansBeanDao() {
        return fansBeanDao;
    }

    public FlowRecordDao getFlowRecordDao() {
        return flowRecordDao;
    }

    public GoodsHistoryBeanDao getGoodsHistoryBeanDao() {
        return goodsHistoryBeanDao;
    }

    public HomeBookmarkBeanDao getHomeBookmarkBeanDao() {
        return homeBookmarkBeanDao;
    }

    public HotWordBeanDao getHotWordBeanDao() {
        return hotWordBeanDao;
    }

    public LocalNovelBeanDao getLocalNovelBeanDao() {
        return localNovelBeanDao;
    }

    public NewShareRecordBeanDao getNewShareRecordBeanDao() {
        return newShareRecordBeanDao;
    }

    public NovelBeanDao getNovelBeanDao() {
        return novelBeanDao;
    }

    public NovelBookMarkBeanDao getNovelBookMarkBeanDao() {
        return novelBookMarkBeanDao;
    }

    public NovelChapterBeanDao getNovelChapterBeanDao() {
        return novelChapterBeanDao;
    }

    public OrderRecordDao getOrderRecordDao() {
        return orderRecordDao;
    }

    public SearchBeanDao getSearchBeanDao() {
        return searchBeanDao;
    }

    public SearchRecommendBeanDao getSearchRecommendBeanDao() {
        return searchRecommendBeanDao;
    }

    public SeenNewsBeanDao getSeenNewsBeanDao() {
        return seenNewsBeanDao;
    }

    public ShopRebateRecordDao getShopRebateRecordDao() {
        return shopRebateRecordDao;
    }

    public TaskBaseBeanDao getTaskBaseBeanDao() {
        return taskBaseBeanDao;
    }

    public TaskHistoryBeanDao getTaskHistoryBeanDao() {
        return taskHistoryBeanDao;
    }

    public TaskProgressBeanDao getTaskProgressBeanDao() {
        return taskProgressBeanDao;
    }

    public TaskSignBeanDao getTaskSignBeanDao() {
        return taskSignBeanDao;
    }

    public TaskStatusBeanDao getTaskStatusBeanDao() {
        return taskStatusBeanDao;
    }

    public TempConfigBeanDao getTempConfigBeanDao() {
        return tempConfigBeanDao;
    }

    /**
     * Like every DAO here, the one returned shares this session's database and identity scope
     * type. Objects it loads are therefore cached under the same policy as those of the other
     * entities.
     */
    public UserInfoDao getUserInfoDao() {
        return userInfoDao;
    }

    public VideoCollectBeanDao getVideoCollectBeanDao() {
        return videoCollectBeanDao;
    }

    public WebAdBeanDao getWebAdBeanDao() {
        return webAdBeanDao;
    }

    public WebHistoryBeanDao getWebHistoryBeanDao() {
        return webHistoryBeanDao;
    }

    public WebNovelBeanDao getWebNovelBeanDao() {
        return webNovelBeanDao;
    }

    public WithdrawBeanDao getWithdrawBeanDao() {
        return withdrawBeanDao;
    }

    /**
     * A new entity added to the session needs a getter like these so callers can reach its DAO by
     * type, not only through the generic methods of the base session.
     */
    public WithdrawRecordDao getWithdrawRecordDao() {
        return withdrawRecordDao;
    }

}
