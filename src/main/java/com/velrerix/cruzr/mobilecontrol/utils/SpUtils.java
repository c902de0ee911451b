/*
 * Keeps app settings in one private SharedPreferences file named MY_PREFERENCES, reached through a
 * lazily built singleton. getSpUtils must run first: its constructor fills the static preferences
 * and editor fields that every instance method uses. Values are plain strings, or objects turned
 * into JSON with Gson and parsed back into a given class. Each write goes through the one shared
 * Editor and commits synchronously, so setters block until the file is written.
 */
package com.velrerix.cruzr.mobilecontrol.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * SharedPreferences工具类
 *
 */
public class SpUtils {

    /**
     * Static, so they are set once by the single constructor call and shared by every method; they
     * stay null until getSpUtils has run.
     */
    private static SharedPreferences mSharedPreferences;
    private static SharedPreferences.Editor edit;
    private static SpUtils mSpUtils;
    public static String KEY_TALK = "key_talk";
    //表情系统
    public static String KEY_EMOTION_SYSTEM = "key_emotion_system";
    public static String KEY_QUICK_CHAT_DEFINE = "key_quick_chat_define";

    public static final String MY_PREFERENCES = "MY_PREFERENCES";
    public static final String MOVE_CONTROL_SPEED = "move_control_speed";
    public static final String VIDEO_ANGEL_SPEED = "video_angel_speed";
    public static final String KEY_LANGUAGE = "key_language";
    public static final String KEY_VERSION = "key_verno";
    public static final String KEY_VERSION_CODE = "key_version_code";
    public static final String KEY_QUICK_CHAT_DEFINE_US = "key_quick_chat_defineen_US";
    public static final String KEY_QUICK_CHAT_DEFINE_TW = "key_quick_chat_definezh_TW";
    public static final String KEY_QUICK_CHAT_DEFINE_CN = "key_quick_chat_definezh_CN";
    public static final String ACCOUNT = "account";
    public static final String ROOM_NO = "room_no";
    public static final String KEY_DISALLOW_CALLIN = "key_disallow_callin";
    //是否不接受呼叫0接受1拒绝
    public static final String KEY_DISALLOW_CALLIN_TRUE = "1";
    public static final String KEY_SHOW_MODEL = "key_show_model";
    // Addresses the code names, each read from a setting with the coded value as default
    public static final String KEY_BROADCAST_IP = "key_broadcast_ip";
    public static final String KEY_ENTERPRISE_URL = "key_enterprise_url";
    public static final String KEY_MANUAL_URL = "key_manual_url_";

    // 首次进入
    public static final String ISFIRST_INSTALL_TALK = "isFirstInstall_talk";
    public static final String ISFIRST_INSTALL_EMOTION = "isFirstInstall_emotion";

    private SpUtils(Context context) {
        mSharedPreferences = context.getSharedPreferences(MY_PREFERENCES,
                Context.MODE_PRIVATE);
        edit = mSharedPreferences.edit();
    }

    public static synchronized SpUtils getSpUtils(Context context) {
        if (mSpUtils == null) {
            synchronized (SpUtils.class) {
                if (mSpUtils == null) {
                    // The application context is kept so the singleton does not hold on to an
                    // Activity; the context passed on any later call is ignored.
                    mSpUtils = new SpUtils(context.getApplicationContext());
                }
            }
        }
        return mSpUtils;
    }

    /**
     * 把数据存入到SP文件中
     */
    public void setValueToSP(String key, String value) {
        edit.putString(key, value);
        // commit writes to disk before returning, on the calling thread.
        edit.commit();
    }

    /**
     * 从SP文件中取出数据
     */
    public String getValueFromSP(String key, String defaultValue) {
        return mSharedPreferences.getString(key, defaultValue);
    }

    /**
     * 把object对象以json方式存入到SP文件中
     */
    public void setObject(String key, Object object) {
        String json = new Gson().toJson(object);
        edit.putString(key, json);
        edit.commit();
    }

    /**
     * 从SP文件中取出json字符串，解析成对象
     *
     * @param classItem 要获得的对象类型
     */
    public <T> T getObject(String key, Class<T> classItem) {
        // An empty default makes a missing key and a stored empty string look the same: both
        // return null.
        String value = mSharedPreferences.getString(key, "");
        if (!TextUtils.isEmpty(value)) {
            // A stored value that is not valid JSON for classItem makes Gson throw
            // JsonSyntaxException rather than return null.
            return new Gson().fromJson(value, classItem);
        }
        return null;
    }

    /**
     * 清空数据
     */
    public void clear() {
        // Removes every key in MY_PREFERENCES, whichever method stored it.
        edit.clear();
        edit.commit();
    }
}
