/*
 * Persists robot device records through an ORMLite DAO taken from the shared DatabaseHelper,
 * behind a lazily created process-wide singleton. Incoming RobotParamInfo reports are matched to a
 * stored row by robotAccount and copied into it. The report's result is turned into a status and
 * the row is written back, or the row is deleted when the robot reports it is no longer bound.
 * Every database call catches SQLException, prints it and returns a fallback (null, false, an
 * empty list or nothing) instead of throwing.
 */
package com.velrerix.cruzr.mobilecontrol.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.velrerix.cruzr.mobilecontrol.MainApplication;
import com.velrerix.cruzr.mobilecontrol.bean.RobotDeviceBean;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.RobotParamInfo;
import com.velrerix.cruzr.mobilecontrol.utils.SpUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class RobotBeanDao {
	/**
	 * volatile so the double-checked locking in getInstance hands other threads a fully
	 * constructed instance.
	 */
	private static volatile RobotBeanDao sInstance;

	private DatabaseHelper dbHelper;
	private Dao<RobotDeviceBean, Integer> robotDao;

	public static RobotBeanDao getInstance(){
		if (sInstance == null) {
			synchronized (RobotBeanDao.class) {
				if (sInstance == null) {
					// Uses the application context, so the singleton holds no activity.
					sInstance = new RobotBeanDao(MainApplication.getContext());
				}
			}
		}
		return  sInstance;
	}

	private RobotBeanDao(Context context) {
		try {
			dbHelper = DatabaseHelper.getHelper(context);
			robotDao = dbHelper.getDao(RobotDeviceBean.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void add(RobotDeviceBean robot) {
		try {
			robotDao.create(robot);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void delete(RobotDeviceBean robot) {
		try {
			robotDao.delete(robot);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void update(RobotDeviceBean robot) {
		try {
			robotDao.update(robot);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}


	public  void update(RobotParamInfo paramInfo){
		RobotDeviceBean deviceBean = RobotBeanDao.getInstance().findBy(paramInfo.robotAccount);//机器人数据
		if (deviceBean == null) {
			Log.e("robot_bean_dao", "db "+paramInfo.robotAccount+" no exist");
			return;
		}
		// Common fields are copied before the branch, but only the update path below writes them
		// to the database.
		updateCommonParam(deviceBean, paramInfo);
		// An unbound robot's row is removed outright instead of being given a status.
		if("fail_not_bound".equals(paramInfo.result)) {//机器人未被绑定,说明机器人已经被解绑
			delete(deviceBean);
		} else {//更新机器人状态
			// Result mapping: "locked" gives CONNECTED when lockedBy equals the account saved
			// under "account" in SpUtils (default "DEFAULT_ACCOUNT"), otherwise BUSY. "unlocked"
			// gives ONLINE, and "fail_timeout", "offline" and "fail_send_error" give OFFLINE. Any
			// other result keeps the stored status.
			if ("locked".equals(paramInfo.result)) {
				String account = SpUtils.getSpUtils(MainApplication.getContext()).getValueFromSP("account", "DEFAULT_ACCOUNT");
				if (account.equals(paramInfo.lockedBy)) {
					deviceBean.status = RobotDeviceBean.CONNECTED;
				} else {
					deviceBean.status = RobotDeviceBean.BUSY;
				}
			} else if ("unlocked".equals(paramInfo.result)) {
				deviceBean.status = RobotDeviceBean.ONLINE;
			} else if ("fail_timeout".equals(paramInfo.result) || "offline".equals(paramInfo.result)) {
				deviceBean.status = RobotDeviceBean.OFFLINE;
			} else if("fail_send_error".equals(paramInfo.result)){
				deviceBean.status = RobotDeviceBean.OFFLINE;
			}
			// statusCode is checked after result, so it overrides it: result "locked" with
			// statusCode STATUS_CODE_UPGRADE ends as UPGRADE, not CONNECTED.
			if (RobotParamInfo.STATUS_CODE_UPGRADE.equals(paramInfo.statusCode)) {
				deviceBean.status = RobotDeviceBean.UPGRADE;
			} else if (RobotParamInfo.STATUS_CODE_EMERGENCY_STOP.equals(paramInfo.statusCode)) {
				deviceBean.status = RobotDeviceBean.EMERGENCY_STOP;
			}
			update(deviceBean);
		}
	}

	/**
	 * Sets the caller's status directly and skips the result mapping; a row that is not found is
	 * only logged.
	 */
	public  void update(RobotParamInfo paramInfo, int status){
		RobotDeviceBean deviceBean = RobotBeanDao.getInstance().findBy(paramInfo.robotAccount);//机器人数据
		if (deviceBean == null) {
			Log.e("robot_bean_dao", "db "+paramInfo.robotAccount+" no exist");
			return;
		}
		deviceBean.status = status;
		updateCommonParam(deviceBean,paramInfo);
		update(deviceBean);
	}

	/**
	 * A non-empty systemVersion marks a full info report, and only then are the six device fields
	 * copied, so partial reports leave them untouched. In the same way, currVolume is taken only
	 * along with a non-empty currSpeaker.
	 */
	private void updateCommonParam(RobotDeviceBean deviceBean, RobotParamInfo paramInfo){
		if(isNotNull(paramInfo.systemVersion)){
			deviceBean.chassissState = paramInfo.chassissState;
			deviceBean.handState = paramInfo.handState;
			deviceBean.systemVersion = paramInfo.systemVersion;
			deviceBean.country = paramInfo.country;
			deviceBean.hasBattery = paramInfo.hasBattery;
			deviceBean.robotLanguage = paramInfo.robotLanguage;
		}

		if (isNotNull(paramInfo.currSpeaker)){
			deviceBean.currVolume = paramInfo.currVolume;
			deviceBean.currSpeaker= paramInfo.currSpeaker;
		}

		// errorDetail and lockedBy are always overwritten, so a report with null values clears the
		// stored ones.
		deviceBean.errorDetail = paramInfo.errorDetail;
		deviceBean.lockedBy = paramInfo.lockedBy;
	}

	/**
	 * Only null and the empty string count as missing; a whitespace-only string counts as present.
	 */
	private boolean isNotNull(String str){
		return str != null && !"".equals(str);
	}

	public RobotDeviceBean queryForId(int id) {
		RobotDeviceBean robot = null;
		try {
			robot = robotDao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return robot;
	}

	public List<RobotDeviceBean> queryForAll() {
		// Starts as an empty list, so a failed query returns empty rather than null.
		List<RobotDeviceBean> robots = new ArrayList<RobotDeviceBean>();
		try {
			robots = robotDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return robots;
	}


	/**
	 * Matches on the "robotAccount" column; true when at least one row matches.
	 */
	public boolean isExist(String account) {
		boolean isExist = false;
		try {
			List<RobotDeviceBean> beanList = robotDao
					.queryBuilder()
					.where()
					.eq("robotAccount", account).query();
			if (beanList != null && beanList.size() > 0) {
				isExist = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return isExist;
	}

	/**
	 * Returns the first row whose robotAccount equals account, or null when none match or the
	 * query fails.
	 */
	public RobotDeviceBean findBy(String account) {
		RobotDeviceBean bean = null;
		try {
			List<RobotDeviceBean> beanList = robotDao
					.queryBuilder()
					.where()
					.eq("robotAccount", account).query();
			if (beanList != null && beanList.size() > 0) {
				bean = beanList.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * If several rows are CONNECTED, only the first one the query returns is given.
	 */
	public RobotDeviceBean getCurConnectedRobot() {
		RobotDeviceBean bean = null;
		try {
			List<RobotDeviceBean> beanList = robotDao
					.queryBuilder()
					.where()
					.eq("status", RobotDeviceBean.CONNECTED).query();
			if (beanList != null && beanList.size() > 0) {
				bean = beanList.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return bean;
	}


}
