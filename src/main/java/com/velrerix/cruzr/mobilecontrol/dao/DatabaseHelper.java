/*
 * Opens the single SQLite database "robot_device.db" through ORMLite and defines its four tables:
 * devices, actions, faces and emotions. onCreate builds the tables, and onUpgrade drops all four
 * and rebuilds them empty. getHelper returns one shared instance, and the typed DAO getters cache
 * their DAO after the first request.
 */
package com.velrerix.cruzr.mobilecontrol.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.velrerix.cruzr.mobilecontrol.bean.ActionBean;
import com.velrerix.cruzr.mobilecontrol.bean.EmotionInfo;
import com.velrerix.cruzr.mobilecontrol.bean.FaceBean;
import com.velrerix.cruzr.mobilecontrol.bean.RobotDeviceBean;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "robot_device.db";
    private static DatabaseHelper instance;
    private Dao<RobotDeviceBean, Integer> robotDeviceDao;
    private Dao<ActionBean, Integer> actionBeanDao;
    private Dao<FaceBean, Integer> faceBeanDao;
    private Dao<EmotionInfo, Integer> emotionBeanDao;

    private DatabaseHelper(Context context) {
        // Schema version 2; raising it runs onUpgrade on existing installs, which erases all
        // stored rows.
        super(context, DATABASE_NAME, null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, RobotDeviceBean.class);
            TableUtils.createTable(connectionSource, ActionBean.class);
            TableUtils.createTable(connectionSource, FaceBean.class);
            TableUtils.createTable(connectionSource, EmotionInfo.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The true flag ignores errors, so a table that is already missing does not stop the
            // others from being dropped.
            TableUtils.dropTable(connectionSource, RobotDeviceBean.class, true);
            TableUtils.dropTable(connectionSource, ActionBean.class, true);
            TableUtils.dropTable(connectionSource, FaceBean.class, true);
            TableUtils.dropTable(connectionSource, EmotionInfo.class, true);

            // Recreates empty tables; ActionBeanDao.initDatas then finds zero rows and seeds the
            // actions again.
            onCreate(sqLiteDatabase, connectionSource);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void close() {
        super.close();
    }

    /**
     * The context from the first call creates the helper; later calls ignore their context and
     * return the same instance.
     */
    public static synchronized DatabaseHelper getHelper(Context context) {
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null) {
                    instance = new DatabaseHelper(context);
                }
            }
        }
        return instance;
    }

    public Dao<RobotDeviceBean, Integer> getRobotDeviceDao() throws SQLException {
        // The DAO is created on first request and reused afterwards.
        if (robotDeviceDao == null) {
            robotDeviceDao = getDao(RobotDeviceBean.class);
        }
        return robotDeviceDao;
    }

    public Dao<ActionBean, Integer> getActionBeanDao() throws SQLException {
        if (actionBeanDao == null) {
            actionBeanDao = getDao(ActionBean.class);
        }
        return actionBeanDao;
    }


    public Dao<FaceBean, Integer> getFaceBeanDao() throws SQLException {
        if (faceBeanDao == null) {
            faceBeanDao = getDao(FaceBean.class);
        }
        return faceBeanDao;
    }

    public Dao<EmotionInfo, Integer> getEmotionBeanDao() throws SQLException {
        if (emotionBeanDao == null) {
            emotionBeanDao = getDao(EmotionInfo.class);
        }
        return emotionBeanDao;
    }
}
