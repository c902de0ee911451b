/*
 * Sets up the app process at start. It launches the background service, clears stored preferences
 * on one version change, applies the saved locale, loads local action, face and quick-chat data on
 * a background thread, registers the robot-connected receiver and installs crash reporting. It
 * also holds process-wide state in static fields: the connected robot's music, video and dance
 * lists and its hand and chassis motion flags. syncMediaList runs on a thread pool and sends one
 * request per list to the current robot account, plus a motion-settings query when needed. Each
 * listener stores its reply and announces completion by local broadcast, so screens can read the
 * static lists afterwards.
 */
package com.velrerix.cruzr.mobilecontrol;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;

import com.tencent.bugly.crashreport.CrashReport;
import com.velrerix.cruzr.mobilecontrol.agora.AgoraManager;
import com.velrerix.cruzr.mobilecontrol.bean.ActionBean;
import com.velrerix.cruzr.mobilecontrol.bean.RobotDeviceBean;
import com.velrerix.cruzr.mobilecontrol.communication.MsgManager;
import com.velrerix.cruzr.mobilecontrol.communication.Processor;
import com.velrerix.cruzr.mobilecontrol.communication.command.BaseCommand;
import com.velrerix.cruzr.mobilecontrol.communication.command.GetDaceListCommand;
import com.velrerix.cruzr.mobilecontrol.communication.command.GetMusicListCommand;
import com.velrerix.cruzr.mobilecontrol.communication.command.GetVideoListCommand;
import com.velrerix.cruzr.mobilecontrol.communication.command.MotionCommand;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.IGetDaceListener;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.IGetMediaListener;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.IMotionListener;
import com.velrerix.cruzr.mobilecontrol.crash.CrashLocalReport;
import com.velrerix.cruzr.mobilecontrol.crash.CruzrLeakCanary;
import com.velrerix.cruzr.mobilecontrol.dao.ActionBeanDao;
import com.velrerix.cruzr.mobilecontrol.dao.FaceBeanDao;
import com.velrerix.cruzr.mobilecontrol.dao.IOFactory;
import com.velrerix.cruzr.mobilecontrol.dao.IOHandler;
import com.velrerix.cruzr.mobilecontrol.dao.QuickChatDao;
import com.velrerix.cruzr.mobilecontrol.dao.RobotBeanDao;
import com.velrerix.cruzr.mobilecontrol.service.InitService;
import com.velrerix.cruzr.mobilecontrol.utils.CommentUtils;
import com.velrerix.cruzr.mobilecontrol.utils.Constant;
import com.velrerix.cruzr.mobilecontrol.utils.LocaleHelper;
import com.velrerix.cruzr.mobilecontrol.utils.SpUtils;
import com.velrerix.cruzr.mobilecontrol.utils.ThreadPool;
import com.velrerix.cruzr.mobilecontrol.utils.VersionUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public class MainApplication extends Application {
    public static final String TAG = "CruzrMainApp";

    /**
     * Set in onCreate, so it is null only before the application object is created.
     */
    private static MainApplication mInstance;

    /**
     * Set in onCreate and set back to null in onTerminate; callers reading it after termination
     * get null.
     */
    private static Context mContext;

    /**
     * Names are copied from the "name" key of each entry in mMusicList, in the same order, so
     * position i in both lists refers to the same track.
     */
    public static List<String> musicNames = Collections.synchronizedList(new ArrayList<String>());

    public static List<String> videoNames = Collections.synchronizedList(new ArrayList<String>());

    public static List<String> dancesNames = Collections.synchronizedList(new ArrayList<String>());

    private static boolean handMotionState = false;
    private static boolean chassisMotionState = false;

    /**
     * Assigned only by the video listener; it stays null until the first video reply arrives.
     */
    public static List<Map<String, String>> mVideoList;
    public static List<Map<String, String>> mMusicList;

    /**
     * Holds only the most recent sync task, because each syncMediaList call overwrites it;
     * onTerminate can cancel only that one.
     */
    private static Future<Object> future;
    public static boolean hasLoadedTalkData = false;

    public static boolean hasLoadedEmotionData = false;

    private static IGetMediaListener mGetMusicListener = new IGetMediaListener() {

        @Override
        public void onResult(String result, List<Map<String, String>> data) {
            Log.d("wan_net", "mGetMusicListener onResult " + result + " data=" + data);

            // The reply is copied into a new synchronized list, so changes the caller later makes
            // to data do not reach mMusicList. Names are cleared and refilled only when the reply
            // is non-empty; an empty reply keeps the old names and sends no finish broadcast.
            mMusicList = Collections.synchronizedList(new ArrayList<>(data));
            if (mMusicList != null && mMusicList.size() > 0) {
                musicNames.clear();

                for (int i = 0; i < mMusicList.size(); i++) {
                    musicNames.add(mMusicList.get(i).get("name"));
                }

                // lbm is assigned in initLocalBroadCast, which onCreate runs after initLanguage
                // may already have started a sync.
                lbm.sendBroadcast(new Intent(Constant.MEDIA_SYNC_MUSIC_FINISH_ACTION));

            }
        }


        @Override
        public void onTimeout() {
            Log.d("wan_net", "mGetMediaListener onTimeout ");

        }

        @Override
        public void onCancel() {
            Log.d("wan_net", "mGetMediaListener onCancel ");

        }

        @Override
        public void onResult(String result) {
            Log.d("wan_net", "mGetMediaListener onResult " + result);

        }

        @Override
        public void onInvalidDataFormat() {
            Log.d("wan_net", "mGetMediaListener onInvalidDataFormat ");

        }

        @Override
        public void onSendError(int errorCode) {
            Log.d("wan_net", "mGetMediaListener onSendError ");

        }
    };

    private static IGetMediaListener mGetVideoListener = new IGetMediaListener() {

        @Override
        public void onResult(String result, List<Map<String, String>> data) {
            Log.d("wan_net", "mGetVideoListener onResult " + result + " data=" + data);

            // Same handling as the music reply: copy the entries, rebuild videoNames in order from
            // the "name" key, then broadcast only if at least one entry arrived.
            mVideoList = Collections.synchronizedList(new ArrayList<>(data));

            if (mVideoList != null && mVideoList.size() > 0) {
                videoNames.clear();

                for (int i = 0; i < mVideoList.size(); i++) {
                    videoNames.add(mVideoList.get(i).get("name"));
                }

                lbm.sendBroadcast(new Intent(Constant.MEDIA_SYNC_VIDEO_FINISH_ACTION));
            }

        }


        @Override
        public void onTimeout() {
            Log.d("wan_net", "mGetMediaListener onTimeout ");

        }

        @Override
        public void onCancel() {
            Log.d("wan_net", "mGetMediaListener onCancel ");

        }

        @Override
        public void onResult(String result) {
            Log.d("wan_net", "mGetMediaListener onResult " + result);

        }

        @Override
        public void onInvalidDataFormat() {
            Log.d("wan_net", "mGetMediaListener onInvalidDataFormat ");

        }

        @Override
        public void onSendError(int errorCode) {
            Log.d("wan_net", "mGetMediaListener onSendError ");

        }
    };

    private static IGetDaceListener mGetDaceListener = new IGetDaceListener() {

        @Override
        public void onTimeout() {
            Log.d("wan_net", "mGetDaceListener onTimeout");
        }

        @Override
        public void onCancel() {
            Log.d("wan_net", "mGetDaceListener onCancel");

        }

        @Override
        public void onResult(String result) {
            Log.d("wan_net", "mGetDaceListener onResult=" + result);

        }

        @Override
        public void onInvalidDataFormat() {
            Log.d("wan_net", "mGetDaceListener onInvalidDataFormat");

        }

        @Override
        public void onSendError(int errorCode) {
            Log.d("wan_net", "mGetDaceListener errorCode=" + errorCode);

        }

        @Override
        public void onResult(String result, List<String> data) {
            Log.d("wan_net", "mGetDaceListener onResult " + result + " data=" + data);

            // The list is replaced rather than cleared, so a caller holding the old reference
            // keeps the old names. As for music and video, an empty list sends no finish broadcast.
            dancesNames = Collections.synchronizedList(new ArrayList<>(data));
            if (dancesNames.size() > 0) {
                lbm.sendBroadcast(new Intent(Constant.MEDIA_SYNC_DANCE_FINISH_ACTION));
            }
        }
    };

    /**
     * Shared by all three media listeners to announce that a list has finished syncing.
     */
    public static LocalBroadcastManager lbm;

    /**
     * Same string as RobotConnectedReceiver.CHECK_IN_ACTION; the receiver is registered with a
     * filter on this value.
     */
    public static final String CHECK_IN_ACTION = "CRUZR_BEEN_CONNECTED";

    private String mLanguageTag = "";

    private BroadcastReceiver mReceiver =null;

    @Override
    public void onCreate() {
        // The order matters: the language step needs the preference state that checkDataInvalid
        // may have cleared, and it may start a media sync before lbm exists.
        super.onCreate();

        mInstance = this;
        mContext = this;

        CruzrLeakCanary.getInstance().init(this,false);

        startProcessor();

        checkDataInvalid();

        initLanguage();

        initData();

        initLocalBroadCast();

        initCrashReport();

    }

    private void initActionDatas() {
        IOHandler<ActionBean> ioHandler = IOFactory.getIOHandler(ActionBeanDao.class);
        ioHandler.initDatas();
    }

    private void initCrashReport() {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        // The callback writes each crash to a local file before the library's default handling
        // runs. It is synchronized, so crashes reported at the same time are written one after
        // another.
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {

            @Override
            public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                CrashLocalReport.getInstance().saveMessage2File(crashType, errorType, errorMessage, errorStack);
                return super.onCrashHandleStart(crashType, errorType, errorMessage, errorStack);
            }
        });
        CrashReport.initCrashReport(getApplicationContext(), strategy);
    }

    private void checkDataInvalid() {
        // A missing key reads as an empty string, so a first install counts as a version change.
        // Preferences are cleared only when the new version name equals "1.07". Either way, the
        // current version is saved for the next start.
        String oldVerno = SpUtils.getSpUtils(this).getValueFromSP("key_verno", "");
        String newVerno = VersionUtils.getVersionName(this);
        if (oldVerno != null && !oldVerno.equals(newVerno)) {
            //TODO 版本号发生变化
            if(newVerno.equals("1.07")){
                SpUtils.getSpUtils(this).clear();
            }
        }
        SpUtils.getSpUtils(this).setValueToSP("key_verno",newVerno);
    }

    private void initLocalBroadCast() {
        lbm = LocalBroadcastManager.getInstance(this);
        // The receiver is registered only here and is never unregistered; it stays active for the
        // life of the process.
        lbm.registerReceiver(new RobotConnectedReceiver(), new IntentFilter(CHECK_IN_ACTION));

    }

    public static MainApplication getInstance() {
        return mInstance;
    }

    public static Context getContext() {
        return mContext;
    }

    public RobotBeanDao getRobotBeanDao() {
        return RobotBeanDao.getInstance();
    }

    /**
     * 启动后台服务，处理业务交互信息
     */
    private void startProcessor() {
        Intent it = new Intent();
        ComponentName cn = new ComponentName(this, InitService.class);
        it.setComponent(cn);
        startService(it);
    }

    /**
     * 初始化相关数据
     */
    private void initData() {
        // The emitter is never used. Subscribing with no consumer just runs the three loads once,
        // one after another, on an IO scheduler thread, so disk work stays off the main thread.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                initActionDatas();
                initFaceData();
                initTalkEmotionData();
            }
        }).subscribeOn(Schedulers.io()).subscribe();

    }

    /**
     * 初始化语言
     */
    private void initLanguage() {
        // The tag must contain an underscore. For example, "en_US" gives index 2, language "en"
        // and country "US". Without an underscore, indexOf returns -1 and substring(0, -1) throws.
        mLanguageTag = LocaleHelper.getLanguage(getApplicationContext());
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        int index = mLanguageTag.indexOf("_");
        config.locale = new Locale(mLanguageTag.substring(0, index), mLanguageTag.substring(index + 1));
        resources.updateConfiguration(config, null);
        // Preference keys get the full tag as a suffix, so each language keeps its own talk,
        // emotion and quick-chat data. For example, "key_talk" becomes "key_talken_US".
        SpUtils.KEY_TALK = "key_talk" + mLanguageTag;
        SpUtils.KEY_EMOTION_SYSTEM = "key_emotion_system" + mLanguageTag;
        SpUtils.KEY_QUICK_CHAT_DEFINE = "key_quick_chat_define" + mLanguageTag;


        Log.d(TAG, "CommentUtils.getCurConnectedRobotAccount()=" + CommentUtils.getCurConnectedRobotAccount());
        // A sync starts here only when an account is already connected. On later configuration
        // changes this method runs again, so every locale change also requests the lists again.
        if (CommentUtils.getCurConnectedRobotAccount() != null) {
            syncMediaList();
        }

    }

    /**
     * 初始化人脸数据
     */
    private void initFaceData() {
        IOFactory.getIOHandler(FaceBeanDao.class).initDatas();
    }

    /**
     * 初始化表情和快捷聊天数据
     */
    private void initTalkEmotionData() {
        IOFactory.getIOHandler(QuickChatDao.class).initDatas();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The saved language is applied again, because a system configuration change can replace
        // the locale set at start.
        initLanguage();
    }

    @Override
    public void onTerminate() {
        AgoraManager.getInstance().destroy();
        mContext = null;
        Processor.getInstance().stopProcessor();
        try {
            // future is null until syncMediaList has run. The surrounding catch also takes the
            // exception that a null future raises, so termination continues.
            if (!future.isDone() && !future.isCancelled()) {
                future.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onTerminate();

    }

    public static void syncMediaList() {

        // The three list requests are sent in a fixed order on one pool thread. The null arguments
        // fill the View parameter, which these methods do not read.
        future = ThreadPool.getInstance().submit(new Callable() {
            @Override
            public Object call() throws Exception {
                getMusicList(null);
                getVideoList(null);
                getDanceList(null);
                // The motion query is sent only when the helper says this setup needs motion
                // settings; otherwise the flags keep their stored values.
                if(CommentUtils.isNeedMotionSettings()){
                    getRemoteMotionState(null);
                }
                return null;
            }
        });

    }

    /**
     * Synchronized on the class, so list requests sent from different threads go out one at a
     * time. The reply arrives later, through mGetDaceListener.
     */
    public static synchronized void getDanceList(View view) {
        BaseCommand c = new GetDaceListCommand(mGetDaceListener);
        MsgManager.getInstance().sendInstantMsg(c, CommentUtils.getCurConnectedRobotAccount(), true);
    }

    public static synchronized void getMusicList(View view) {
        BaseCommand c = new GetMusicListCommand(mGetMusicListener);
        MsgManager.getInstance().sendInstantMsg(c, CommentUtils.getCurConnectedRobotAccount(), true);
    }

    public static synchronized void getVideoList(View view) {
        BaseCommand c = new GetVideoListCommand(mGetVideoListener);
        MsgManager.getInstance().sendInstantMsg(c, CommentUtils.getCurConnectedRobotAccount(), true);
    }

    /**
     * Changes only the in-memory flags. Unlike the remote reply, it does not write them to the
     * robot record.
     */
    public static void setMotionParam(boolean handState, boolean chassisState) {
        Log.d("test_version", "setMotionParam handMotionState=" + handState + " chassisMotionState=" + chassisState);
        handMotionState =  handState;
        chassisMotionState = chassisState;

    }


    public static void getRemoteMotionState(View view) {

        // A new listener is created for each call. Only a reply whose business tag is
        // "get_motion_setting" updates state. On timeout, cancel, send error or invalid data, the
        // flags keep their previous values.
        IMotionListener listener = new IMotionListener() {
            @Override
            public void onResult(String result, String bussi, boolean handState, boolean chassisState) {
                Log.d("test_version", "get result=" + result + " handMotionState=" + handState + " chassisMotionState=" + chassisState);
                if ("get_motion_setting".equals(bussi)) {
                    handMotionState = handState;
                    chassisMotionState = chassisState;

                    // The flags are saved to the stored record of the current robot account. If no
                    // record matches, only the in-memory flags change.
                    RobotDeviceBean bean = RobotBeanDao.getInstance().findBy(CommentUtils.getCurConnectedRobotAccount());
                    if (bean != null) {
                        bean.handState = handMotionState;
                        bean.chassissState = chassisMotionState;
                        RobotBeanDao.getInstance().update(bean);
                    }

                }
            }

            @Override
            public void onTimeout() {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onResult(String result) {

            }

            @Override
            public void onInvalidDataFormat() {

            }

            @Override
            public void onSendError(int errorCode) {

            }
        };

        BaseCommand c = new MotionCommand(listener, "get_motion_setting");
        MsgManager.getInstance().sendInstantMsg(c, CommentUtils.getCurConnectedRobotAccount(), true);

    }


    /**
     * Returns the last value set by setMotionParam or by a motion-settings reply; it is false
     * until either runs.
     */
    public static boolean getHandMotionState() {
        return handMotionState;
    }


    public static boolean getChassisMotionState() {
        return chassisMotionState;
    }
}
