/*
 * Seeds and serves the emotion table. initDatas inserts the system emotions from the resource
 * arrays only when queryAll finds no rows. Before inserting, it localises each entry, then copies
 * action ids and face ids from stored rows whose names equal the entry's localised action and face
 * name. Those lookups run through IOFactory at seed time, so links are filled only for actions and
 * faces already stored then. Reads fill the display fields of non-custom rows from the CN, EN or
 * TW columns, chosen by the language read at construction and falling back to English.
 */
package com.velrerix.cruzr.mobilecontrol.dao;

import android.util.Log;

import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.DatabaseConnection;
import com.velrerix.cruzr.mobilecontrol.MainApplication;
import com.velrerix.cruzr.mobilecontrol.R;
import com.velrerix.cruzr.mobilecontrol.bean.ActionBean;
import com.velrerix.cruzr.mobilecontrol.bean.EmotionInfo;
import com.velrerix.cruzr.mobilecontrol.bean.FaceBean;
import com.velrerix.cruzr.mobilecontrol.utils.Constant;
import com.velrerix.cruzr.mobilecontrol.utils.LocaleHelper;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.List;

public class QuickChatDao extends IOHandler<EmotionInfo> {
    private static final String TAG = "QuickChatDao";
    private Dao<EmotionInfo, Integer> dao;
    private DatabaseHelper helper;
    /**
     * Captured once in the constructor. It decides the display fields on reads and which names
     * setActionIds and setFaceIds compare.
     */
    private String language;

    public QuickChatDao() {
        try {
            helper = DatabaseHelper.getHelper(MainApplication.getContext());
            language = LocaleHelper.getLanguage(MainApplication.getContext());
            // On SQLException the failure is only printed and dao stays null.
            dao = helper.getDao(EmotionInfo.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initDatas() {
        // checkIsInit is false both for an empty table and when the query throws, because queryAll
        // then returns an empty list or null. In either case the table is emptied and reseeded.
        String[] titles = MainApplication.getContext().getResources().getStringArray(R.array.emotion_system_title_cn);
        printTableDatas();
        if (!checkIsInit(titles.length)) {
            clearEmotionDatas();
            List<EmotionInfo> emotionInfos = getInitData();
            for (EmotionInfo emotionInfo : emotionInfos) {
                Log.i(TAG, "print init datas:" + emotionInfo.toString());
            }
            Log.i(TAG, "action data init start!");
            try {
                // Insert failures are logged and not rethrown; seeding is tried again on a later
                // initDatas only while the table still holds no rows.
                dao.create(emotionInfos);
            } catch (SQLException e) {
                e.printStackTrace();
                Log.i(TAG, "SQLException " + e.toString());
            }
        }
    }

    @Override
    public boolean add(EmotionInfo info) {
        try {
            // Returns true even when the insert fails; the SQLException is only printed.
            dao.create(info);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean update(int position, EmotionInfo info) {
        try {
            // position is not read; the row written is identified by info itself.
            dao.update(info);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean delete(int position) {
        try {
            // Takes a primary key, not a position in the list returned by queryAll.
            dao.deleteById(position);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean update(List<EmotionInfo> list) {
        // A savepoint taken before autocommit is disabled lets a failure roll back the earlier
        // updates. The result is true either way. Rows are written again in list order (each gets
        // a new id), so queryAll returns the order of the list.
        DatabaseConnection connection = new AndroidDatabaseConnection(helper.getReadableDatabase(), true);
        Savepoint savepoint = null;
        try {
            savepoint = connection.setSavePoint("save_point");
            connection.setAutoCommit(false);
            for (EmotionInfo emotionInfo : list) {
                dao.delete(emotionInfo);
                dao.create(emotionInfo);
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

    public List<EmotionInfo> queryAll() {
        List<EmotionInfo> list = null;
        try {
            list = dao.queryForAll();
            // The return value is ignored. For an empty table setI18Ns yields null, but this
            // method still returns the empty list; it returns null only when the query throws.
            setI18Ns(list);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public EmotionInfo query(int id) {
        EmotionInfo info = null;
        try {
            // Custom rows come back with their display fields as stored; only other types are
            // localised.
            info = dao.queryForId(id);
            if (info != null) {
                setI18N(info);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return info;
    }

    private List<EmotionInfo> getInitData() {
        List<EmotionInfo> mEmotionInfoSystemList = new ArrayList<EmotionInfo>();

        String[] emotion_system_titles_cn = MainApplication.getContext().getResources().getStringArray(R.array.emotion_system_title_cn); // cn
        String[] emotion_system_titles_en = MainApplication.getContext().getResources().getStringArray(R.array.emotion_system_title_en); // en
        String[] emotion_system_titles_tw = MainApplication.getContext().getResources().getStringArray(R.array.emotion_system_title_tw); // tw

        String[] emotion_system_actions_cn = MainApplication.getContext().getResources().getStringArray(R.array.emotion_system_action_cn);
        String[] emotion_system_actions_en = MainApplication.getContext().getResources().getStringArray(R.array.emotion_system_action_en);
        String[] emotion_system_actions_tw = MainApplication.getContext().getResources().getStringArray(R.array.emotion_system_action_tw);

        String[] emotion_system_faces_cn = MainApplication.getContext().getResources().getStringArray(R.array.emotion_system_face_cn);
        String[] emotion_system_faces_en = MainApplication.getContext().getResources().getStringArray(R.array.emotion_system_face_en);
        String[] emotion_system_faces_tw = MainApplication.getContext().getResources().getStringArray(R.array.emotion_system_face_tw);

        int[] emotion_system_delaytimes = MainApplication.getContext().getResources().getIntArray(R.array.emotion_system_delaytime);

        String[] emotion_system_tts_cn = MainApplication.getContext().getResources().getStringArray(R.array.emotion_system_tts_cn); // cn
        String[] emotion_system_tts_en = MainApplication.getContext().getResources().getStringArray(R.array.emotion_system_tts_en); // en
        String[] emotion_system_tts_tw = MainApplication.getContext().getResources().getStringArray(R.array.emotion_system_tts_tw); // tw

        // Bound by the English titles. Every other array here and Constant.emotionIcons are
        // indexed by the same i and must be at least as long; otherwise an
        // ArrayIndexOutOfBoundsException propagates out of initDatas.
        for (int i = 0; i < emotion_system_titles_en.length; i++) {
            EmotionInfo info = new EmotionInfo();
            info.setType(EmotionInfo.TYPE_SYSTEM);
            info.setTitleCN(emotion_system_titles_cn[i]);
            info.setTitleEN(emotion_system_titles_en[i]);
            info.setTitleTW(emotion_system_titles_tw[i]);
            info.setIconId(Constant.emotionIcons[i]);
            // Each seeded action is a one-element array, and setActionIds matches on element 0.
            info.setActionCN(new String[]{emotion_system_actions_cn[i]});
            info.setActionEN(new String[]{emotion_system_actions_en[i]});
            info.setActionTW(new String[]{emotion_system_actions_tw[i]});
            info.setFaceNameCN(emotion_system_faces_cn[i]);
            info.setFaceNameEN(emotion_system_faces_en[i]);
            info.setFaceNameTW(emotion_system_faces_tw[i]);
            info.setDelayTime(emotion_system_delaytimes[i]);
            info.setTtsTxtCN(emotion_system_tts_cn[i]);
            info.setTtsTxtEN(emotion_system_tts_en[i]);
            info.setTtsTxtTW(emotion_system_tts_tw[i]);
            mEmotionInfoSystemList.add(info);
        }
        // Must run before the two id lookups: setActionIds reads getAction() and setFaceIds reads
        // getFaceName(), and for these system rows both are filled only here.
        setI18Ns(mEmotionInfoSystemList);
        setActionIds(mEmotionInfoSystemList);
        setFaceIds(mEmotionInfoSystemList);
        return mEmotionInfoSystemList;
    }

    private EmotionInfo setI18N(EmotionInfo bean) {
        // Custom rows are skipped, so their title, action, TTS text and face name keep the values
        // they were saved with.
        if (!bean.getType().equals(EmotionInfo.TYPE_CUSTOM)) {
            if (language.equals(Constant.chinese)) {
                bean.setTitle(bean.getTitleCN());
                bean.setAction(bean.getActionCN());
                bean.setTtsTxt(bean.getTtsTxtCN());
                bean.setFaceName(bean.getFaceNameCN());
            } else if (language.equals(Constant.english)) {
                bean.setTitle(bean.getTitleEN());
                bean.setAction(bean.getActionEN());
                bean.setTtsTxt(bean.getTtsTxtEN());
                bean.setFaceName(bean.getFaceNameEN());
            } else if (language.equals(Constant.chTW)) {
                bean.setTitle(bean.getTitleTW());
                bean.setAction(bean.getActionTW());
                bean.setTtsTxt(bean.getTtsTxtTW());
                bean.setFaceName(bean.getFaceNameTW());
            } else {
                bean.setTitle(bean.getTitleEN());
                bean.setAction(bean.getActionEN());
                bean.setTtsTxt(bean.getTtsTxtEN());
                bean.setFaceName(bean.getFaceNameEN());
            }
        }
        return bean;
    }

    private List<EmotionInfo> setI18Ns(List<EmotionInfo> beans) {
        if (beans != null && beans.size() > 0) {
            for (EmotionInfo bean:beans) {
                setI18N(bean);
            }
        } else {
            // Null or empty input yields null. Callers that ignore the return value still hold
            // their own list.
            beans = null;
        }
        return beans;
    }

    /**
     * Fills in action ids by matching each emotion's action name against the stored actions.
     * @param emotionInfos
     */
    private void setActionIds(List<EmotionInfo> emotionInfos) {
        if (emotionInfos != null && emotionInfos.size() > 0) {
            List<ActionBean> list = IOFactory.getIOHandler(ActionBeanDao.class).queryAll();
            try {
                if (list != null && list.size() >= 0) {
                    for (int k = 0; k < emotionInfos.size(); ++k) {
                        for (int i = 0; i < list.size(); i++) {
                            // Each matching action overwrites the id, so with duplicate names the
                            // last one in the action list wins, and no match leaves actionId
                            // unset. An exception, for example from a null name, is caught and
                            // stops the remaining matches.
                            if (list.get(i).getActionName().equals(emotionInfos.get(k).getAction()[0])) {
                                emotionInfos.get(k).setActionId(new String[]{list.get(i).getActionId()});
                            }
                        }
                    }
                } else {
                    Log.i(TAG, "action data is null");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills in face ids by matching each emotion's face name against the stored faces.
     * @param emotionInfos
     */
    private void setFaceIds(List<EmotionInfo> emotionInfos) {
        if (emotionInfos != null && emotionInfos.size() > 0) {
            // FaceBeanDao.queryAll localises names with the language it reads the same way, so
            // both sides are compared in one language; in English, for example, EN names are
            // compared with EN names.
            List<FaceBean> list = IOFactory.getIOHandler(FaceBeanDao.class).queryAll();
            if (list != null && list.size() >= 0) {
                for (int k = 0; k < emotionInfos.size(); ++k) {
                    for (FaceBean info:list) {
                        // Header entries of the face list carry names too and can match, and the
                        // last matching face wins. Unlike setActionIds there is no catch here, so
                        // an exception propagates to initDatas.
                        if (emotionInfos.get(k).getFaceName().equals(info.getFaceName())) {
                            emotionInfos.get(k).setFaceId(info.getFaceId());
                        }
                    }
                }
            }
        }
    }

    /**
     * check is init
     * @param dataCount
     *        data count in string array xml
     */
    private boolean checkIsInit(int dataCount) {
        List<EmotionInfo> beans = queryAll();
        boolean isInit = false;
        // Seeded only while the table is empty, so custom, deleted and pinned rows are kept.
        if (beans != null && beans.size() > 0) {
            isInit = true;
        }
        return isInit;
    }

    private void printTableDatas() {
    }

    private void clearEmotionDatas() {
        try {
            // Removes every row. A failure is only logged, and seeding still proceeds.
            dao.executeRaw("delete from tbl_emotion");
        } catch (SQLException e1) {
            Log.i(TAG, "clear action data false!");
            e1.printStackTrace();
        }
        Log.i(TAG, "clear action data finish!");
    }
}
