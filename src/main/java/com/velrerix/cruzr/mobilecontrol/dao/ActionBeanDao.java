/*
 * Reads and writes ActionBean rows through an ORMLite DAO obtained from the shared DatabaseHelper.
 * Reads fill each bean's display name from the column that matches the language captured in the
 * constructor. initDatas seeds the table from resource arrays whenever the stored row count
 * differs from the number of action ids. getRandomActionId picks from a separate resource list of
 * ids.
 */
package com.velrerix.cruzr.mobilecontrol.dao;

import android.util.Log;

import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.DatabaseConnection;
import com.velrerix.cruzr.mobilecontrol.MainApplication;
import com.velrerix.cruzr.mobilecontrol.R;
import com.velrerix.cruzr.mobilecontrol.bean.ActionBean;
import com.velrerix.cruzr.mobilecontrol.utils.CommentUtils;
import com.velrerix.cruzr.mobilecontrol.utils.Constant;
import com.velrerix.cruzr.mobilecontrol.utils.LocaleHelper;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.List;

/**
 * Storage for the action list. Each write method returns false when the database call failed;
 * errors are only printed.
 */
public class ActionBeanDao extends IOHandler<ActionBean> {

    private static final String TAG = "ActionBeanDao";
    private DatabaseHelper helper;
    private Dao<ActionBean, Integer> dao;
    private String language;
    /**
     * Static, so it loads when the class is first used, and the application context must already
     * be available at that point.
     */
    private static int[] randomActionIds = MainApplication.getContext().getResources().getIntArray(R.array.random_action_id);

    public ActionBeanDao() {
        try {
            helper = DatabaseHelper.getHelper(MainApplication.getContext());
            // The language is read once, so this instance does not see later locale changes.
            language = LocaleHelper.getLanguage(MainApplication.getContext());
            dao = helper.getDao(ActionBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean add(ActionBean info) {
        try {
            dao.create(info);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public boolean delete(int position) {
        try {
            // The argument is used as the row's id, not as a list index.
            dao.deleteById(position);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public boolean update(int position, ActionBean info) {
        // The position argument is not used; ORMLite picks the row by the bean's id.
        try {
            dao.update(info);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    @Override
    public boolean update(List<ActionBean> list) {
        DatabaseConnection connection = new AndroidDatabaseConnection(helper.getReadableDatabase(), true);
        Savepoint savePoint = null;
        try {
            // The savepoint is taken before auto-commit is turned off, and all updates below are
            // committed together or rolled back to it.
            savePoint = connection.setSavePoint("save_point");
            connection.setAutoCommit(false);
            for (ActionBean actionBean : list) {
                dao.update(actionBean);
            }
            connection.commit(savePoint);
            connection.setAutoCommit(true);
        } catch (SQLException e) {
            e.printStackTrace();
            try {
                connection.rollback(savePoint);
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
            // On any failure the rollback is attempted and false is returned, even if the rollback
            // itself failed.
            return false;
        }
        return true;
    }

    @Override
    public List<ActionBean> queryAll() {
        List<ActionBean> list = null;
        try {
            // Returns null when the query fails, and a list with localized names otherwise.
            list = dao.queryForAll();
            list = setActionNames(list);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public ActionBean query(int id) {
        ActionBean actionBean = null;
        try {
            actionBean = dao.queryForId(id);
            if (actionBean != null) {
                actionBean = setActionName(actionBean);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return actionBean;
    }

    private ActionBean setActionName(ActionBean bean) {
        // Chinese uses the CN name, English the EN name, and chTW the TW name; any other language
        // falls back to EN.
        if (language.equals(Constant.chinese)) {
            bean.setActionName(bean.getActionNameCN());
        } else if (language.equals(Constant.english)) {
            bean.setActionName(bean.getActionNameEN());
        } else if (language.equals(Constant.chTW)) {
            bean.setActionName(bean.getActionNameTW());
        } else {
            bean.setActionName(bean.getActionNameEN());
        }
        return bean;
    }

    private List<ActionBean> setActionNames(List<ActionBean> list) {
        // A null or empty list is returned unchanged.
        if (list != null && list.size() > 0) {
            for (ActionBean vo : list) {
                setActionName(vo);
            }
        }
        return list;
    }

    @Override
    public void initDatas() {
        String[] actionIds = MainApplication.getContext().getResources().getStringArray(R.array.action_command_id);
        String[] actionNamesCN = MainApplication.getContext().getResources().getStringArray(R.array.action_names_cn);
        String[] actionNamesEN = MainApplication.getContext().getResources().getStringArray(R.array.action_names_en);
        String[] actionNamesTW = MainApplication.getContext().getResources().getStringArray(R.array.action_names_tw);
        printTableDatas();
        // Seeding is skipped only when the row count equals the id count; for example, 30 ids with
        // 28 stored rows clears the table and inserts all 30 again.
        if (checkIsInit(actionIds.length)) {
            Log.i(TAG, "action data had init!");
        } else {
            // Clearing first keeps the re-seed from adding duplicates to existing rows.
            clearActionDatas();
            Log.i(TAG, "action data init start!");
            DatabaseConnection connection = new AndroidDatabaseConnection(helper.getReadableDatabase(), true);
            Savepoint savePoint = null;
            try {
                savePoint = connection.setSavePoint("save_point");
                connection.setAutoCommit(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The four arrays are read in parallel by index, so each name array needs at least as
            // many entries as actionIds.
            for (int index = 0; index < actionIds.length; index++) {
                ActionBean actionBean = new ActionBean();
                actionBean.setActionId(actionIds[index]);
                actionBean.setActionNameCN(actionNamesCN[index]);
                actionBean.setActionNameEN(actionNamesEN[index]);
                actionBean.setActionNameTW(actionNamesTW[index]);
                // A failed insert only returns false and is printed; the loop continues with the
                // next action.
                add(actionBean);
            }
            try {
                connection.commit(savePoint);
                connection.setAutoCommit(true);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            Log.i(TAG, "action data init finish!");
        }
    }

    private boolean checkIsInit(int compareSize) {
        // A failed query returns null, which counts as not initialized and triggers a re-seed.
        List<ActionBean> actionBeans = queryAll();
        if (actionBeans != null && actionBeans.size() > 0 && actionBeans.size() == compareSize) {
            return true;
        } else {
            return false;
        }
    }

    private void printTableDatas() {
    }

    private void clearActionDatas() {
        try {
            Log.i(TAG, "clear action data start!");
            // The raw table name must match the table ActionBean is mapped to, or no rows are
            // removed.
            dao.executeRaw("delete from tbl_action_beans");
        } catch (SQLException e) {
            Log.i(TAG, "clear action data false!");
            e.printStackTrace();
        }
    }

    public static int getRandomActionId() {
        // Returns a configured action id from the resource array, not a position.
        int index = CommentUtils.getRandomInt(randomActionIds.length);
        return randomActionIds[index];
    }

}
