package com.velrerix.cruzr.mobilecontrol.utils;

import com.velrerix.cruzr.mobilecontrol.R;

public class Constant {

    public static final String TAG = "mobilecontrol";

    /** Local broadcasts sent by MainApplication when a media list has been synced. */
    public static final String MEDIA_SYNC_MUSIC_FINISH_ACTION = "com.velrerix.cruzr.mobilecontrol.MEDIA_SYNC_MUSIC_FINISH";
    public static final String MEDIA_SYNC_VIDEO_FINISH_ACTION = "com.velrerix.cruzr.mobilecontrol.MEDIA_SYNC_VIDEO_FINISH";
    public static final String MEDIA_SYNC_DANCE_FINISH_ACTION = "com.velrerix.cruzr.mobilecontrol.MEDIA_SYNC_DANCE_FINISH";

    /** RxBus message: stop whatever media is playing. */
    public static final String stopMediaPlay = "stop_media_play";

    /** Language tags, in the "language_COUNTRY" form LocaleHelper.getLanguage returns. */
    public static final String chinese = "zh_CN";
    public static final String english = "en_US";
    public static final String chTW = "zh_TW";

    /** Preference key of the enterprise (room) number; also the fallback room name. */
    public static final String room_no = "room_no";

    /** Robot account the MainActivity test buttons connect to. */
    public static final String RobotAccount = "robot_account";

    public static boolean isBind = false;
    public static boolean isConnect = false;
    public static boolean isCompanyNameChange = false;
    public static boolean isDefineEmotionChange = false;
    public static boolean isLanguageChange = false;

    /** Tab indexes of RemoteControlActivity: move, quick chat, dance, music, video. */
    public static final int S_INDEX_OF_YD = 0;
    public static final int S_INDEX_OF_QUICKCHAT = 1;
    public static final int S_INDEX_OF_DANCE = 2;
    public static final int S_TOTAL_COUNT_OF_TAB = 5;

    /** Icons of the system quick-chat entries, one per emotion_system_title_* entry. */
    public static final int[] emotionIcons = {
            R.drawable.emotion_icon_1, R.drawable.emotion_icon_2, R.drawable.emotion_icon_3,
            R.drawable.emotion_icon_4, R.drawable.emotion_icon_5, R.drawable.emotion_icon_6,
            R.drawable.emotion_icon_7, R.drawable.emotion_icon_8
    };

    /** Icons of the first face group, one per face_love_command_ids entry. */
    public static final int[] faceIconRes = {
            R.drawable.face_love_1, R.drawable.face_love_2, R.drawable.face_love_3,
            R.drawable.face_love_4, R.drawable.face_love_5, R.drawable.face_love_6,
            R.drawable.face_love_7, R.drawable.face_love_8, R.drawable.face_love_9,
            R.drawable.face_love_10
    };

    /** Icons of the second face group, one per face_kj_command_ids entry. */
    public static final int[] faceIconKJRes = {
            R.drawable.face_kj_1, R.drawable.face_kj_2, R.drawable.face_kj_3,
            R.drawable.face_kj_4, R.drawable.face_kj_5, R.drawable.face_kj_6,
            R.drawable.face_kj_7, R.drawable.face_kj_8, R.drawable.face_kj_9,
            R.drawable.face_kj_10
    };
}
