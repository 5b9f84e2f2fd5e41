/*
 * Gives process-wide access to one local SQLite database through xUtils DbUtils, plus static
 * helpers that save, query, update and delete recorded video rows. Every helper goes through
 * getDbUtils, so the first call of any of them opens the database, and they all share the single
 * cached instance. Each helper catches DbException and only prints its stack trace. A failed query
 * therefore comes back as null, and a failed write changes nothing without telling the caller.
 */
package com.velnora.student.app.db;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.velnora.student.app.AppContext;
import com.velnora.student.app.db.model.VideoBean;

import java.util.List;

public class QinshengDB {
    public static final String TAG = QinshengDB.class.getName();

    /**
     * Stays null until the first getDbUtils call and is then reused for the life of the process.
     */
    private static DbUtils dbUtils = null;

    /**
     * Raising this number makes DbUtils run the upgrade listener below the next time the database
     * is opened.
     */
    public static final int DB_VERSION = 5;

    /**
     * 拿到数据库的实例对象
     *
     * @return dbUtils
     */
    public static DbUtils getDbUtils() {
        if (dbUtils == null) {
            dbUtils = DbUtils.create(AppContext.getInstance(), "qinsheng", DB_VERSION, new DbUtils.DbUpgradeListener() {
                @Override
                public void onUpgrade(DbUtils db, int oldversion, int newVersion) {
                    // The VideoBean table step runs only when the stored version is lower than the
                    // new one.
                    if (oldversion < newVersion) {
                        try {
                            db.update(VideoBean.class);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            // Turns off SQL debug logging and lets DbUtils wrap its writes in transactions.
            dbUtils.configDebug(false);
            dbUtils.configAllowTransaction(true);
        }
        return dbUtils;
    }

    public static void saveVideoBean(VideoBean bean) {
        try {
            getDbUtils().save(bean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static List<VideoBean> loadVideoBean(int state, int operator_id) {
        List<VideoBean> list = null;
        try {
            // A row must match both the given state and the given user, and rows come back ordered
            // by create_time with the descending flag set.
            list = getDbUtils().findAll(
                    Selector.from(VideoBean.class).where(WhereBuilder.b("state", "=", state).and("userId", "=", operator_id)).orderBy("create_time", true));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }
    public static List<VideoBean> loadAllVideoBean(int state, int operator_id) {
        List<VideoBean> list = null;
        try {
            // Matches states above the given value and bounded above by 5, for one user, in the
            // same create_time order as loadVideoBean.
            list = getDbUtils().findAll(
                    Selector.from(VideoBean.class).where(WhereBuilder.b("state", ">", state).and("state", "<", "5").and("userId", "=",
                            operator_id)).orderBy("create_time", true));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static VideoBean findVideoBean(int id) {
        VideoBean bean = null;
        try {
            // Returns the row with this primary key, or null when there is none or the query
            // fails.
            bean = getDbUtils().findFirst(Selector.from(VideoBean.class).where(WhereBuilder.b("id", "=", id)));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return bean;
    }

    public static void deleteVideoBean(VideoBean videoBean) {
        try {
            // DbUtils finds the stored row by the bean's @Id field.
            getDbUtils().delete(videoBean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static void updateVideoBean(VideoBean videoBean) {
        try {
            getDbUtils().update(videoBean);
        } catch (DbException e) {
            e.printStackTrace();
        }

    }
}
