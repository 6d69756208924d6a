/*
 * greenDAO session for six entity types: blocks, notes, trails, tags, users and videos. The
 * constructor clones each DAO config from the shared map, gives it an identity scope of the
 * requested type, builds the DAO bound to this session, and registers it under its entity class.
 * The getters return those same DAO instances for the life of the session. clearIdentityScopes
 * empties every entity cache at once.
 */
package com.drabefen.fastmeetingcloud;

import cn.robotpen.model.entity.TagEntity;
import cn.robotpen.model.entity.UserEntity;
import cn.robotpen.model.entity.VideoEntity;
import cn.robotpen.model.entity.note.BlockEntity;
import cn.robotpen.model.entity.note.NoteEntity;
import cn.robotpen.model.entity.note.TrailsEntity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class RobotPenDaoSession extends AbstractDaoSession {

    private final DaoConfig blockConfig;
    private final DaoConfig noteConfig;
    private final DaoConfig trailsConfig;
    private final DaoConfig tagConfig;
    private final DaoConfig userConfig;
    private final DaoConfig videoConfig;

    private final BlockEntityDao blockDao;
    private final NoteEntityDao noteDao;
    private final TrailsEntityDao trailsDao;
    private final TagEntityDao tagDao;
    private final UserEntityDao userDao;
    private final VideoEntityDao videoDao;

    public RobotPenDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so this session's identity scope is its own and is not shared with other sessions
        // built from the same map. If the map has no entry for a DAO class, get returns null and
        // the constructor throws NullPointerException.
        blockConfig = daoConfigMap.get(BlockEntityDao.class).clone();
        // The scope type sets how loaded entities are cached for this session.
        blockConfig.initIdentityScope(type);

        noteConfig = daoConfigMap.get(NoteEntityDao.class).clone();
        noteConfig.initIdentityScope(type);

        trailsConfig = daoConfigMap.get(TrailsEntityDao.class).clone();
        trailsConfig.initIdentityScope(type);

        tagConfig = daoConfigMap.get(TagEntityDao.class).clone();
        tagConfig.initIdentityScope(type);

        userConfig = daoConfigMap.get(UserEntityDao.class).clone();
        userConfig.initIdentityScope(type);

        videoConfig = daoConfigMap.get(VideoEntityDao.class).clone();
        videoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its identity scope, and each keeps a
        // reference to this session.
        blockDao = new BlockEntityDao(blockConfig, this);
        noteDao = new NoteEntityDao(noteConfig, this);
        trailsDao = new TrailsEntityDao(trailsConfig, this);
        tagDao = new TagEntityDao(tagConfig, this);
        userDao = new UserEntityDao(userConfig, this);
        videoDao = new VideoEntityDao(videoConfig, this);

        // Registration lets the session's generic entity methods find the right DAO from the
        // entity's class.
        registerDao(BlockEntity.class, blockDao);
        registerDao(NoteEntity.class, noteDao);
        registerDao(TrailsEntity.class, trailsDao);
        registerDao(TagEntity.class, tagDao);
        registerDao(UserEntity.class, userDao);
        registerDao(VideoEntity.class, videoDao);
    }
    
    /**
     * Drops every cached entity, so later loads build new objects from the database instead of
     * returning cached ones.
     */
    public void clearIdentityScopes() {
        blockConfig.clearIdentityScope();
        noteConfig.clearIdentityScope();
        trailsConfig.clearIdentityScope();
        tagConfig.clearIdentityScope();
        userConfig.clearIdentityScope();
        videoConfig.clearIdentityScope();
    }

    public BlockEntityDao getBlockDao() {
        return blockDao;
    }

    public NoteEntityDao getNoteDao() {
        return noteDao;
    }

    public TagEntityDao getTagDao() {
        return tagDao;
    }

    public TrailsEntityDao getTrailsDao() {
        return trailsDao;
    }

    public UserEntityDao getUserDao() {
        return userDao;
    }

    public VideoEntityDao getVideoDao() {
        return videoDao;
    }

}
