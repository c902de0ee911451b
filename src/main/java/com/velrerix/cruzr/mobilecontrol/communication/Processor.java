/*
 * Turns incoming robot message strings into Task objects and runs them on a fixed pool of five
 * threads. add(String, adapter) parses the message with buildTask, which picks a Task subclass
 * from the title and, for other-app responses, also from the package and business fields. The
 * adapter is then attached and the task executed. Messages that are empty, malformed or titled
 * without a matching case produce no task and are dropped. Because five threads run tasks, two
 * messages received in order may be handled at the same time or finish out of order.
 */
package com.velrerix.cruzr.mobilecontrol.communication;

import android.util.Log;

import com.velrerix.cruzr.mobilecontrol.communication.command.BatteryTask;
import com.velrerix.cruzr.mobilecontrol.communication.command.BoundTask;
import com.velrerix.cruzr.mobilecontrol.communication.command.ConnectTask;
import com.velrerix.cruzr.mobilecontrol.communication.command.ControlerStatusTask;
import com.velrerix.cruzr.mobilecontrol.communication.command.EyeControlTask;
import com.velrerix.cruzr.mobilecontrol.communication.command.GeneralTask;
import com.velrerix.cruzr.mobilecontrol.communication.command.GetDaceListTask;
import com.velrerix.cruzr.mobilecontrol.communication.command.GetMusicListTask;
import com.velrerix.cruzr.mobilecontrol.communication.command.GetVideoListTask;
import com.velrerix.cruzr.mobilecontrol.communication.command.LanguageTask;
import com.velrerix.cruzr.mobilecontrol.communication.command.MapGetPositionTask;
import com.velrerix.cruzr.mobilecontrol.communication.command.MapNavigateTask;
import com.velrerix.cruzr.mobilecontrol.communication.command.MotionTask;
import com.velrerix.cruzr.mobilecontrol.communication.command.MuteTask;
import com.velrerix.cruzr.mobilecontrol.communication.command.PlayDanceTask;
import com.velrerix.cruzr.mobilecontrol.communication.command.PlayMediaTask;
import com.velrerix.cruzr.mobilecontrol.communication.command.RequestCallVideoTask;
import com.velrerix.cruzr.mobilecontrol.communication.command.RobotStatusTask;
import com.velrerix.cruzr.mobilecontrol.communication.command.Task;
import com.velrerix.cruzr.mobilecontrol.communication.command.UnBoundTask;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.ICommunicationAdapter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明 :robot  解析器
 */
public class Processor {
    /**
     * volatile for the double-checked locking in getInstance.
     */
    private static volatile Processor sProcessor;
    ExecutorService mPool;
    private String TAG = "Processor";

    private Processor() {
        // The pool is created along with the singleton, and init only logs, so the first
        // getInstance call is what creates the pool.
        mPool = Executors.newFixedThreadPool(5);
    }

    public static Processor getInstance() {
        if (sProcessor == null) {
            synchronized (Processor.class) {
                if (sProcessor == null) {
                    sProcessor = new Processor();
                }
            }
        }
        return sProcessor;
    }

    public void init() {
        Log.d("wan_net", "processor init");
    }

    /**
     * shutdown lets queued tasks finish. getInstance keeps returning this instance, and execute on
     * a shut-down pool throws RejectedExecutionException.
     */
    public void stopProcessor() {
        mPool.shutdown();
    }

    /**
     * 添加处理的事件
     *
     * @param msg
     */
    public void add(String msg, ICommunicationAdapter commAdapter) {
        // buildTask returns null for anything it cannot map, and then no adapter is attached.
        Task command = buildTask(msg);
        if (command != null) {
            // The adapter is attached before the task is queued, so it is already set when a pool
            // thread runs the task.
            command.setCommunicationAdapter(commAdapter);
            add(command);
        }
    }

    /**
     * 在线程池中执行任务
     *
     * @param command
     */
    private void add(Task command) {
        if (command == null) {
            Log.d(TAG, "add command ==null return");
            return;
        }

        Log.d(TAG, "add:" + command.getClass().getName());
        //把命令添加到线程池中


        if (mPool != null) {
            mPool.execute(command);
        }
    }

    /**
     * 根据接受命令名称，匹配命令
     *
     * @param msg
     */
    private Task buildTask(String msg) {
        Task command = null;
        // Null and empty input return null without any parsing.
        if (msg == null || "".equals(msg)) {
            return command;
        }

        try {
            // Both title and content must be present, and content must be an object. Otherwise a
            // JSONException is caught below and null is returned, even for titles whose task never
            // reads content.
            JSONObject jsonObj = new JSONObject(msg);
            String title = jsonObj.getString(Constants.TITLE);
            JSONObject content = jsonObj.getJSONObject(Constants.CONTENT);
            switch (title) {

                case Constants.CONTROLER_STATUS:
                    command = new ControlerStatusTask(jsonObj);
                    break;

                case Constants.CALL_VIDEO:
                    command = new RequestCallVideoTask(jsonObj);
                    break;
                case Constants.RE_EYE_CONTROL:
                    command = new EyeControlTask(jsonObj);

                    break;
                case Constants.RE_REBOT_EXERCISE:
                    command = new GeneralTask(jsonObj);

                    break;
                case Constants.RE_BOUND_ROBOT:
                    command = new BoundTask(jsonObj);
                    break;
                case Constants.RE_CONNECT_ROBOT:
                    command = new ConnectTask(jsonObj);
                    break;
                case Constants.RE_UNBOUND_ROBOT:
                    command = new UnBoundTask(jsonObj);
                    break;
                case Constants.RE_PLAY_DANCE:
                    command = new PlayDanceTask(jsonObj);
                    break;
                // These titles share GeneralTask. A title may appear in only one case, because
                // duplicate string constants in a switch do not compile.
                case Constants.RE_DISCONNECT_ROBOT:
                case Constants.RE_PLAY_FACE:
                case Constants.RE_PLAY_BEHAVIOR:
                case Constants.RE_NOT_PLAY_DANCE:
                case Constants.RE_MONITOR:
                case Constants.RE_VIDEO:
                case Constants.RE_CONTROL_VIDEO:
                case Constants.RE_RESET_REBOT:
                case Constants.RE_SET_ROBOT_VOLUME:
                case Constants.RE_SET_ROBOT_SPEAKER:
                case Constants.RE_PLAY_TTS:
                case Constants.RE_POWER_OFF:
                    command = new GeneralTask(jsonObj);
                    break;
                case Constants.RE_PLAY_MUSIC:
                case Constants.RE_PLAY_VIDEO:
                    command = new PlayMediaTask(jsonObj);
                    break;
                case Constants.RE_GET_MUSIC_LIST:
                    command = new GetMusicListTask(jsonObj);
                    break;
                case Constants.RE_GET_VIDEO_LIST:
                    command = new GetVideoListTask(jsonObj);
                    break;

                case Constants.RE_GET_DANCE_LIST:
                    command = new GetDaceListTask(jsonObj);
                    break;
                case Constants.RE_ROBOT_STATUS:
                    command = new RobotStatusTask(jsonObj);
                    break;

                // package_name and business are both required, even for SETTINGS_PKG, which
                // ignores business. Example: MAP_PKG with get_position builds MapGetPositionTask,
                // while MAP_PKG with mute builds nothing. MOTION_PKG with any business other than
                // mute, un_mute or set_language builds MotionTask, and an unknown package builds
                // nothing.
                case Constants.RE_OTHER_APK:
                    String packageName = content.getString(Constants.PACKAGE_NAME);
                    String business = content.getString(Constants.BUSSINESS);
                    if (Constants.SETTINGS_PKG.equals(packageName)) {
                        command = new BatteryTask(jsonObj);
                    } else if (Constants.MAP_PKG.equals(packageName)) {
                        if (Constants.BUSINESS_START_NAVIGATE.equals(business) || Constants.BUSINESS_STOP_NAVIGATE.equals(business)) {
                            command = new MapNavigateTask(jsonObj);
                        } else if (Constants.BUSINESS_GET_POSITION.equals(business)) {
                            command = new MapGetPositionTask(jsonObj);
                        }
                    } else if (Constants.MOTION_PKG.equals(packageName)) {
                        if (Constants.MUTE.equals(business) || Constants.UN_MUTE.equals(business)) {
                            command = new MuteTask(jsonObj);
                        } else if (Constants.SET_LANGUAGE.equals(business)) {
                            command = new LanguageTask(jsonObj);
                        } else {
                            command = new MotionTask(jsonObj);
                        }

                    }
                    break;

                // Unlisted titles, such as the face and behavior list responses, leave command
                // null, so add drops the message.
                default:

                    break;
            }
        } catch (JSONException e) {
            // Parsing errors only print a stack trace, and the method then returns the command as
            // it stands.
            e.printStackTrace();
        }

        return command;
    }
}
