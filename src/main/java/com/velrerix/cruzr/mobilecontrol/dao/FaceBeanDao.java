/*
 * Keeps the face table in step with the resource arrays and serves its rows with display fields in
 * one language. initDatas counts stored rows that carry an icon; when that differs from the
 * combined length of the two command id arrays, it empties the table and inserts the list built by
 * getDataList. That list holds the love group, padded to a multiple of LIE with empty entries and
 * with its last row relabelled as bottom items, followed by the kj group padded the same way.
 * Reads pass through setFaceTitleName, which copies the CN, EN or TW name and title into the
 * display fields using the language read in the constructor.
 */
package com.velrerix.cruzr.mobilecontrol.dao;

import android.content.res.Resources;
import android.util.Log;

import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.DatabaseConnection;
import com.velrerix.cruzr.mobilecontrol.MainApplication;
import com.velrerix.cruzr.mobilecontrol.R;
import com.velrerix.cruzr.mobilecontrol.bean.FaceBean;
import com.velrerix.cruzr.mobilecontrol.utils.Constant;
import com.velrerix.cruzr.mobilecontrol.utils.LocaleHelper;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.List;

public class FaceBeanDao extends IOHandler<FaceBean> {
    /**
     * Row width for the grid layout: each group is padded up to a multiple of this, and the last
     * this-many entries of the love group become bottom items.
     */
    private static final int LIE = 5;
    private Dao<FaceBean, Integer> dao;
    private static final String TAG = "FaceBeanDao";
    private DatabaseHelper helper;
    /**
     * Read once in the constructor, so a locale change afterwards does not show in reads until a
     * new instance is made.
     */
    private String language;

    public FaceBeanDao() {
        try {
            // If getDao throws, the error is only logged and dao stays null for every later call.
            helper = DatabaseHelper.getHelper(MainApplication.getContext());
            language = LocaleHelper.getLanguage(MainApplication.getContext());
            dao = helper.getDao(FaceBean.class);
        } catch (SQLException e) {
            Log.i(TAG, "FaceBeanDao sql error=" + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void initDatas() {
        // Expected number of real faces, one per command id across both groups: for example, 10
        // love ids and 8 kj ids give 18. Padding rows are not part of this count.
        int dataCount = MainApplication.getContext().getResources().getStringArray(R.array.face_love_command_ids).length
                + MainApplication.getContext().getResources().getStringArray(com.velrerix.cruzr.mobilecontrol.R.array.face_kj_command_ids).length;

        if (checkIsInit(dataCount)) {
            Log.i(TAG, "action data had init!");
        } else {
            // Any mismatch wipes every row before the full list is inserted again, so changes made
            // to stored faces do not survive a reseed.
            clearFaceDatas();
            Log.i(TAG, "action data init start!");
            List<FaceBean> datas = getDataList();
            try {
                dao.create(datas);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            Log.i(TAG, "action data init finish!");
            printTableDatas();
        }
    }

    @Override
    public boolean add(FaceBean info) {
        // Returns true whether or not the insert succeeded; a SQLException is only printed.
        try {
            dao.create(info);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean delete(int position) {
        // The value goes to deleteById, so it is a primary key, not an index into the list from
        // queryAll.
        try {
            dao.deleteById(position);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean update(int position, FaceBean info) {
        // position is not read; the row written is the one identified by info itself.
        try {
            dao.update(info);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean update(List<FaceBean> list) {
        // The savepoint is taken before autocommit is switched off, so a failing update can roll
        // back the ones already written in this call. The method returns true whether it commits
        // or rolls back.
        DatabaseConnection connection = new AndroidDatabaseConnection(helper.getReadableDatabase(), true);
        Savepoint savepoint = null;
        try {
            savepoint = connection.setSavePoint("save_point");
            connection.setAutoCommit(false);
            for (FaceBean faceBean : list) {
                dao.update(faceBean);
            }
            connection.commit(savepoint);
            connection.setAutoCommit(true);
        } catch (SQLException e) {
            e.printStackTrace();
            try {
                connection.rollback(savepoint);
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
        }
        return true;
    }

    private void buildFace2List(String[] nameCNs, String[] nameENs, String[] nameTWs, String[] ids, String titleCN, String titleEN, String titleTW, int[] iconRes, List<FaceBean> faceList) {
        FaceBean faceInfo;
        try {
            // The loop runs over the CN names, so every other array, iconRes included, must be at
            // least as long. A shorter one throws inside the try, and the catch keeps the entries
            // already added but skips the padding.
            for (int i = 0; i < nameCNs.length; i++) {
                faceInfo = new FaceBean();
                faceInfo.setFaceNameCN(nameCNs[i]);
                faceInfo.setFaceNameEN(nameENs[i]);
                faceInfo.setFaceNameTW(nameTWs[i]);
                faceInfo.setTitleCN(titleCN);
                faceInfo.setTitleEN(titleEN);
                faceInfo.setTitleTW(titleTW);
                // item types: 1 = title, 2 = face item, 3 = holder, 4 = bottom face item
                if (i == 0) {
                    // The header entry still carries a face name, icon and id of its own, so
                    // checkIsInit counts it and name lookups can match it like any face.
                    faceInfo.setItemType(FaceBean.TITLE_ITEM);
                } else {
                    faceInfo.setItemType(FaceBean.CONTENT_ITEM);
                }
                faceInfo.setFaceImageRes(iconRes[i]);
                faceInfo.setFaceId(ids[i]);
                faceList.add(faceInfo);
            }
            buildHolderFace2List(faceList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void buildHolderFace2List(List<FaceBean> faceList) {
        int len = faceList.size();
        // len is the size of the whole list, not of the group just added; this works because the
        // earlier group already ends on a multiple of LIE. Example: 12 entries leave 12 % 5 = 2,
        // so 3 empty entries are added to reach 15. With 10 entries, none are added.
        int holderCount = len % LIE;
        FaceBean faceInfo;
        if (holderCount != 0) {
            for (int i = 0; i < LIE - holderCount; i++) {
                faceInfo = new FaceBean();
                faceInfo.setItemType(FaceBean.EMPTY_CONTENT_ITEM);
                faceList.add(faceInfo);
            }
        }
    }

    private void buildBottomItem2List(List<FaceBean> faceList) {
        int len = faceList.size();
        // Acts only when the list ends on a full row. With 15 entries, temp runs from 1 to 5 and
        // indexes 14 down to 10 become bottom items. If a group fills only one row, that row
        // includes the header entry, which is relabelled too.
        if (len == 0 || len % LIE != 0)
            return;
        int temp = 0;
        while (++temp <= LIE) {
            faceList.get(len - temp).setItemType(FaceBean.BOTTOM_CONTENT_ITEM);
        }
    }

    public List<FaceBean> queryAll() {
        List<FaceBean> list = null;
        try {
            // Returns null only when the query throws; an empty table yields an empty list
            // unchanged.
            list = setFaceTitleNames(dao.queryForAll());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    private List<FaceBean> getDataList() {
        List<FaceBean> faceList = new ArrayList<>();
        Resources mResources = MainApplication.getContext().getResources();
        String[] nameCNs = mResources.getStringArray(R.array.face_love_names_cn);
        String[] nameENs = mResources.getStringArray(R.array.face_love_names_en);
        String[] nameTWs = mResources.getStringArray(R.array.face_love_names_tw);
        String[] ids = mResources.getStringArray(R.array.face_love_command_ids);

        String titleLoveCN = mResources.getString(R.string.love_feng_title_cn);
        String titleLoveEN = mResources.getString(R.string.love_feng_title_en);
        String titleLoveTW = mResources.getString(R.string.love_feng_title_tw);

        buildFace2List(nameCNs, nameENs, nameTWs, ids, titleLoveCN, titleLoveEN, titleLoveTW, Constant.faceIconRes, faceList);

        // Called only after the love group, so the last row of the kj group keeps its content and
        // padding types.
        buildBottomItem2List(faceList);

        String titleKjCN = mResources.getString(com.velrerix.cruzr.mobilecontrol.R.string.kj_feng_title_cn);
        String titleKjEN = mResources.getString(com.velrerix.cruzr.mobilecontrol.R.string.kj_feng_title_en);
        String titleKjTW = mResources.getString(R.string.kj_feng_title_tw);
        String[] kjnameCNs = mResources.getStringArray(com.velrerix.cruzr.mobilecontrol.R.array.face_kj_names_cn);
        String[] kjnameENs = mResources.getStringArray(com.velrerix.cruzr.mobilecontrol.R.array.face_kj_names_en);
        String[] kjnameTWs = mResources.getStringArray(R.array.face_kj_names_tw);
        String[] kjids = mResources.getStringArray(com.velrerix.cruzr.mobilecontrol.R.array.face_kj_command_ids);

        buildFace2List(kjnameCNs, kjnameENs, kjnameTWs, kjids, titleKjCN, titleKjEN, titleKjTW, Constant.faceIconKJRes, faceList);
        return faceList;
    }

    private FaceBean setFaceTitleName(FaceBean bean) {
        // Any language other than the three known ones falls back to English.
        if (language.equals(Constant.chinese)) {
            bean.setFaceName(bean.getFaceNameCN());
            bean.setTitle(bean.getTitleCN());
        } else if (language.equals(Constant.english)) {
            bean.setFaceName(bean.getFaceNameEN());
            bean.setTitle(bean.getTitleEN());
        } else if (language.equals(Constant.chTW)) {
            bean.setFaceName(bean.getFaceNameTW());
            bean.setTitle(bean.getTitleTW());
        } else {
            bean.setFaceName(bean.getFaceNameEN());
            bean.setTitle(bean.getTitleEN());
        }
        return bean;
    }

    private List<FaceBean> setFaceTitleNames(List<FaceBean> beans) {
        // Rows are updated in place and the same list is returned; null or empty input is only
        // logged.
        if (beans != null && beans.size() > 0) {
            for (FaceBean bean:beans) {
                setFaceTitleName(bean);
            }
        } else {
            Log.i(TAG, "setFaceNames data is null");
        }
        return beans;
    }

    public FaceBean query(int position) {
        FaceBean bean = null;
        try {
            // Looks up by primary key. A missing row gives null, which is returned without
            // localisation.
            bean = dao.queryForId(position);
            if (bean != null) {
                setFaceTitleName(bean);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return bean;
    }

    private boolean checkIsInit(int dataCount) {
        List<FaceBean> beans = queryAll();
        boolean isInit = false;
        if (beans != null && beans.size() > 0) {
            int count = 0;
            for (FaceBean faceBean : beans) {
                // Padding rows are created without an icon, so when that reads as zero only rows
                // built from the resource arrays are counted, header entries included.
                if ( faceBean.getFaceImageRes() != 0) {
                    ++count;
                }
            }
            // Any other total, larger or smaller, makes initDatas clear the table and reseed it.
            if (count == dataCount) {
                isInit = true;
            }
        } else {
            Log.i(TAG, "checkIsInit check face data is null");
        }
        return isInit;
    }

    private void printTableDatas() {
    }

    private void clearFaceDatas() {
        try {
            Log.i(TAG, "clear face data start!");
            // Removes every row. If this fails, the failure is only logged and initDatas still
            // inserts the new list on top of what remains.
            dao.executeRaw("delete from tbl_face_bean");
        } catch (SQLException e) {
            e.printStackTrace();
            Log.i(TAG, "clear face data false");
        }
        Log.i(TAG, "clear face data finish!");
    }
}
