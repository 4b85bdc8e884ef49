/*
 * Builds one DAO for each of fourteen tables over a single SQLiteDatabase and hands them out
 * through getters. The constructor takes a prototype DaoConfig for each DAO class from the
 * supplied map and clones it. It gives the clone an identity scope of the requested type, builds
 * the DAO on it and registers the DAO with the superclass against its entity class. Each config is
 * kept in a field so that clear() can later empty every identity scope, which drops cached entity
 * instances without touching the database. The map must hold a config for every DAO class used
 * here.
 */
package com.renvenix.golo3.db;

import android.database.sqlite.SQLiteDatabase;

import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.message.model.HistoryEntity;
import com.renvenix.golo3.db.dao.CarArchviesDao;
import com.renvenix.golo3.db.dao.CarGroupShareDao;
import com.renvenix.golo3.db.dao.CommentInfoDao;
import com.renvenix.golo3.db.dao.ContactDao;
import com.renvenix.golo3.db.dao.GroupAddNoticeDao;
import com.renvenix.golo3.db.dao.GroupDao;
import com.renvenix.golo3.db.dao.GroupFriendsDao;
import com.renvenix.golo3.db.dao.HistoryDao;
import com.renvenix.golo3.db.dao.LittleHelpDao;
import com.renvenix.golo3.db.dao.MessageDao;
import com.renvenix.golo3.db.dao.MobileDao;
import com.renvenix.golo3.db.dao.NewFriendsDao;
import com.renvenix.golo3.db.dao.RosterDao;
import com.renvenix.golo3.db.dao.ShopsDao;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.im.friends.model.ContactEntity;
import com.renvenix.golo3.interfaces.im.friends.model.MobileEntity;
import com.renvenix.golo3.interfaces.im.friends.model.NewFriendsEntity;
import com.renvenix.golo3.interfaces.im.friends.model.RosterEntity;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupAddNoticeEntity;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupShareEntity;
import com.renvenix.golo3.interfaces.im.group.model.GroupFriendsEntity;
import com.renvenix.golo3.interfaces.o2o.model.CommentInfo;
import com.renvenix.golo3.interfaces.o2o.shops.model.BaseShopEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

import message.model.ChatMessage;

/**
 * Master of DAO: knows all DAOs.
*/
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session clones of the prototype configs. Each one owns the identity scope its DAO caches
     * entities in, and clear() reaches those scopes only through these fields.
     */
    private final DaoConfig carArchviesDaoConfig;
    private final DaoConfig messageDaoConfig;
    private final DaoConfig historyDaoConfig;
    private final DaoConfig groupDaoConfig;
    private final DaoConfig rosterDaoConfig;
    private final DaoConfig contactDaoConfig;
    private final DaoConfig newFriendsConfig;
    private final DaoConfig mobileConfig;
    private final DaoConfig groupFriendsConfig;
    private final DaoConfig groupAddNoticeDaoConfig;
    private final DaoConfig shopsDaoConfig;
    private final DaoConfig carGroupShareDaoConfig;
    private final DaoConfig commentInfoDaoConfig;
    private final DaoConfig littleHelpDaoConfig;

    /**
     * Created once in the constructor and bound to this session; every caller of the getters
     * shares the same instances.
     */
    private final CarArchviesDao carArchviesDao;
    private final MessageDao messageDao;
    private final HistoryDao historyDao;
    private final GroupDao groupDao;
    private final RosterDao rosterDao;
    private final ContactDao contactDao;
    private final NewFriendsDao newFriendsDao;
    private final MobileDao mobileDao;
    private final GroupFriendsDao groupFriendsDao;
    private final GroupAddNoticeDao groupAddNoticeDao;
    private final ShopsDao shopsDao;
    private final CarGroupShareDao carGroupShareDao;
    private final CommentInfoDao commentInfoDao;
    private final LittleHelpDao littleHelpDao;
    /**
     * type sets the identity scope kind for every DAO. If daoConfigMap has no entry for one of the
     * DAO classes, get returns null and the clone call throws NullPointerException, so
     * construction fails as a whole.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set up on the next line private to this session,
        // instead of putting it on the shared prototype in the map.
        carArchviesDaoConfig = daoConfigMap.get(CarArchviesDao.class).clone();
        // Must run before the DAO is built, because the DAO takes its cache from this config.
        carArchviesDaoConfig.initIdentityScope(type);

        carArchviesDao = new CarArchviesDao(carArchviesDaoConfig, this);

        // Registration links the entity class to its DAO, so the session's generic entity-based
        // methods can find the DAO.
        registerDao(CarCord.class, carArchviesDao);

        messageDaoConfig = daoConfigMap.get(MessageDao.class).clone();
        messageDaoConfig.initIdentityScope(type);

        messageDao = new MessageDao(messageDaoConfig, this);

        // ChatMessage is registered again at the end of the constructor, for littleHelpDao, so two
        // tables share this entity class. Reach each table through its own getter rather than by
        // entity class.
        registerDao(ChatMessage.class, messageDao);

        historyDaoConfig = daoConfigMap.get(HistoryDao.class).clone();
        historyDaoConfig.initIdentityScope(type);

        historyDao = new HistoryDao(historyDaoConfig, this);

        registerDao(HistoryEntity.class, historyDao);

        groupDaoConfig = daoConfigMap.get(GroupDao.class).clone();
        groupDaoConfig.initIdentityScope(type);

        groupDao = new GroupDao(groupDaoConfig, this);

        registerDao(GroupEntity.class, groupDao);

        // The configs for roster, contact, new-friends, mobile and group-friends are prepared
        // here, while their DAOs are built and registered further down. What matters is that each
        // config is initialized before its DAO is created.
        rosterDaoConfig = daoConfigMap.get(RosterDao.class).clone();
        rosterDaoConfig.initIdentityScope(type);

        contactDaoConfig = daoConfigMap.get(ContactDao.class).clone();
        contactDaoConfig.initIdentityScope(type);

        newFriendsConfig = daoConfigMap.get(NewFriendsDao.class).clone();
        newFriendsConfig.initIdentityScope(type);

        mobileConfig = daoConfigMap.get(MobileDao.class).clone();
        mobileConfig.initIdentityScope(type);
        
        groupFriendsConfig = daoConfigMap.get(GroupFriendsDao.class).clone();
        groupFriendsConfig.initIdentityScope(type);

        groupAddNoticeDaoConfig = daoConfigMap.get(GroupAddNoticeDao.class).clone();
        groupAddNoticeDaoConfig.initIdentityScope(type);
        groupAddNoticeDao = new GroupAddNoticeDao(groupAddNoticeDaoConfig, this);
        registerDao(CarGroupAddNoticeEntity.class, groupAddNoticeDao);
        
        rosterDao = new RosterDao(rosterDaoConfig, this);
        contactDao = new ContactDao(contactDaoConfig, this);
        newFriendsDao = new NewFriendsDao(newFriendsConfig, this);
        mobileDao = new MobileDao(mobileConfig, this);
        groupFriendsDao = new GroupFriendsDao(groupFriendsConfig, this);

        
        registerDao(RosterEntity.class, rosterDao);
        registerDao(ContactEntity.class, contactDao);
        registerDao(NewFriendsEntity.class, newFriendsDao);
        registerDao(MobileEntity.class, mobileDao);
        registerDao(GroupFriendsEntity.class, groupFriendsDao);

        shopsDaoConfig = daoConfigMap.get(ShopsDao.class).clone();
        shopsDaoConfig.initIdentityScope(type);

        shopsDao = new ShopsDao(shopsDaoConfig, this);

        registerDao(BaseShopEntity.class, shopsDao);

        carGroupShareDaoConfig = daoConfigMap.get(CarGroupShareDao.class).clone();
        carGroupShareDaoConfig.initIdentityScope(type);

        carGroupShareDao = new CarGroupShareDao(carGroupShareDaoConfig, this);

        registerDao(CarGroupShareEntity.class, carGroupShareDao);


        commentInfoDaoConfig = daoConfigMap.get(CommentInfoDao.class).clone();
        commentInfoDaoConfig.initIdentityScope(type);

        commentInfoDao = new CommentInfoDao(commentInfoDaoConfig, this);

        registerDao(CommentInfo.class,commentInfoDao);

        littleHelpDaoConfig = daoConfigMap.get(LittleHelpDao.class).clone();
        littleHelpDaoConfig.initIdentityScope(type);

        littleHelpDao = new LittleHelpDao(littleHelpDaoConfig, this);

        // Second registration for ChatMessage; see the one for messageDao above.
        registerDao(ChatMessage.class,littleHelpDao);

    }
    
    /**
     * Empties the identity scope of all fourteen configs, so later loads read fresh rows instead
     * of cached instances. Rows in the database are untouched, and entity objects already held by
     * callers stay as they are.
     */
    public void clear() {
        carArchviesDaoConfig.getIdentityScope().clear();
        messageDaoConfig.getIdentityScope().clear();
        historyDaoConfig.getIdentityScope().clear();
        groupDaoConfig.getIdentityScope().clear();
        rosterDaoConfig.getIdentityScope().clear();
        contactDaoConfig.getIdentityScope().clear();
        newFriendsConfig.getIdentityScope().clear();
        mobileConfig.getIdentityScope().clear();
        groupFriendsConfig.getIdentityScope().clear();
        groupAddNoticeDaoConfig.getIdentityScope().clear();
        shopsDaoConfig.getIdentityScope().clear();
        carGroupShareDaoConfig.getIdentityScope().clear();
        commentInfoDaoConfig.getIdentityScope().clear();
        littleHelpDaoConfig.getIdentityScope().clear();
    }

    /**
     * The getters return the instances built in the constructor, so repeated calls yield the same
     * object.
     */
    public CarArchviesDao getCarArchviesDao() {
        return carArchviesDao;
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }

    public HistoryDao getHistoryDao() {
        return historyDao;
    }

    public GroupDao getGroupDao() {
        return groupDao;
    }

    public RosterDao getRosterDao() {
        return rosterDao;
    }

    public ContactDao getContactDao() {
        return contactDao;
    }

    public NewFriendsDao getNewFriendsDao() {
        return newFriendsDao;
    }

    public MobileDao getMobileDao() {
        return mobileDao;
    }
    
    public GroupFriendsDao getGroupFriendsDao() {
        return groupFriendsDao;
    }

    public ShopsDao getShopsDao() {
        return shopsDao;
    }

    public CarGroupShareDao getCarGroupShareDao() {
        return carGroupShareDao;
    }

    /**
     * Returns the DAO registered for CommentInfo.
     */
    public CommentInfoDao getReviewDao(){
        return commentInfoDao;
    }

    public LittleHelpDao getLittleHelpDao() {
        return littleHelpDao;
    }

    public GroupAddNoticeDao getGroupAddNoticeDao() {
        return groupAddNoticeDao;
    }

}
