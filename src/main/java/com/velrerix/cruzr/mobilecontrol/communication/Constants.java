/*
 * Defines the string keys, message titles, result codes and package names used in the JSON
 * messages exchanged with the robot. Each message carries its command in the title field and its
 * data in a content object. Processor switches on the incoming titles, and CommonJsonReader reads
 * robot details with the field keys. Most request_ titles have a response_ counterpart that
 * carries the robot's answer. Every value is a compile-time constant, which Processor needs
 * because it uses them as switch case labels.
 */
package com.velrerix.cruzr.mobilecontrol.communication;

/**
 * Holds only static constants, so changing a value changes what is sent and matched on the wire.
 * Two titles used as cases in Processor must not share a value, or that switch will not compile.
 */
public class Constants {

    /************* BASE ******************/
    public static final String CONTENT = "content";
    public static final String TIME_STAMP = "timestamp";
    public static final String PACKAGE_NAME = "package_name";
    /**
     * Processor reads title and content from every incoming message and builds no task when either
     * is missing.
     */
    public static final String TITLE = "title";
    /**
     * Outcome strings: success, plus the fail_ codes grouped here and beside the requests they sit
     * with.
     */
    public static final String SUCCESS = "success";
    public static final String RESULT = "result";
    public static final String FAIL_TIMEOUT = "fail_timeout";
    public static final String FAIL_INVALID_PWD = "fail_invalid_pwd";
    public static final String FAIL_INNER_ERROR = "fail_inner_error";
    public static final String FAIL_INVALID_DATA = "fail_invalid_data";
    public static final String FAIL_FAIL_DOWNLOAD = "fail_download";
    public static final String FAIL_UNCORRELATED = "fail_uncorrelated";
    public static final String FAIL_NOT_CONNECT = "fail_not_connect";
    public static final String FAIL_TIMESTAMP_NOT_MATCH = "fail_timestamp_not_match";
    public static final String DIRECTION = "direction";
    public static final String SPEED = "speed";
    public static final String ACTION = "action";


    /*******************REQUEST***********************/
    //reset robot
    public static final String RESET_REBOT = "request_reset_robot";

    /**
     * Key for the robot account, which CommonJsonReader treats as the one mandatory field of the
     * robot details.
     */
    public static final String ACCOUNT = "account";

    /**
     * connect robot request
     */
    public static final String CONNECT_ROBOT = "request_connect_robot";
    public static final String PWD = "pwd";

    /**
     * disconnect robot request
     */
    public static final String DISCONNECT_ROBOT = "request_disconnect_robot";


    /**
     * bound robot request
     */
    public static final String BOUND_ROBOT = "request_bound_robot";
    public static final String FAIL_ALREADY_BOUNDED = "fail_already_bound";

    /**
     * unbound robot request
     */
    public static final String UNBOUND_ROBOT = "request_unbound_robot";
    public static final String FAIL_NOT_BOUND = "fail_not_bound";

    /**
     * get robot status
     */
    public static final String REBOT_STATUS = "request_robot_status";
    /**
     * CommonJsonReader uses this key twice: for the robot name and for the display name of each
     * speaker entry.
     */
    public static final String NAME = "name";
    public static final String ID = "id";
    public static final String FAIL_NO_PERMISSION = "fail_no_permission";

    //control Eye
    public static final String EYE_CONTROL = "request_eye_control";
    public static final String LED_COLOR = "led_color";
    public static final String FAIL_INVALID_ROOM = "fail_not_in_some_room";
    public static final String ROOM_NO = "room_no";
    public static final String ROOM  = "room";

    //request robot exercise
    public static final String REBOT_EXERCISE = "request_robot_exercise";
    public static final String V_UP ="v_up";
    public static final String V_RIGHT = "v_right";

    public static final String START = "start";
    public static final String STOP = "stop";

    /**
     * Play requests and their list keys. Processor maps the matching response_ titles further down
     * this way: face, behavior and stop-dance to GeneralTask, dance to PlayDanceTask, and music
     * and video to PlayMediaTask.
     */
    public static final String PLAY_FACE = "request_play_face";
    public static final String FACE = "face";

    public static final String PLAY_BEHAVIOR = "request_play_behavior";
    public static final String ACTION_LIST = "action_list";

    public static final String PLAY_DANCE = "request_play_dance";
    public static final String DANCE_LIST = "dance_list";

    public static final String NOT_PLAY_DANCE = "request_stop_dance";

    public static final String PLAY_MUSIC = "request_play_music";
    public static final String STOP_MUSIC = "request_stop_music";
    public static final String MUSIC_LIST = "music_list";
    public static final String MUSIC_NEW_LIST = "music_new_list";
    public static final String PLAY_VIDEO = "request_play_video";
    public static final String VIDEO_LIST = "video_list";
    public static final String VIDEO_NEW_LIST = "video_new_list";


    //Scheme information
    public static final String COMPLETE = "complete";
    public static final String TXT = "txt";
    public static final String URL = "url";
    public static final String TXT_DELY_TIME = "txt_dely_time";

    //获取手臂运动开关状态
    public static final String GET_HAND_MOTION_STATE = "get_hand_motion_state";
    //设置手臂运动开关状态
    public static final String SET_HAND_MOTION_STATE = "set_hand_motion_state";

    //获取底盘移动开关状态
    public static final String GET_CHASSIS_MOTION_STATE = "get_chassis_motion_state";
    //设置底盘移动开关状态
    public static final String SET_CHASSIS_MOTION_STATE = "set_chassis_motion_state";

    //设置语言
    public static final String SET_LANGUAGE = "set_language";

    //取得剩余电量时间
    public static final String GET_BATTERY_LEFTTIME = "battery_lefttime";

    //取得已经使用的电量时间
    public static final String GET_BATTERY_USEDTIME = "battery_usedtime";

    public static final String BATTERY_LEFTTIME_MIL = "battery_lefttime_mil";

    public static final String BATTERY_USEDTIME_MIL = "battery_usedtime_mil";

    public static final String INNER_ERROR_DETAIL = "inner_error_detail";
    public static final String FAIL_DISPATCH = "fail_dispatch";

    public static final String BATTERY_LEVEL = "battery_level";

    /**
     * Unlike most request_ titles, call video and controller status are also matched by Processor
     * as incoming titles. They build RequestCallVideoTask and ControlerStatusTask.
     */
    public static final String CALL_VIDEO = "request_call_video";
    public static final String FAIL_CALLING_HAS_STOPED = "fail_calling_has_stoped";

    public static final String CONTROLER_STATUS = "request_controler_status";
    public static final String FAIL_LOCKED = "fail_locked";

    public static final String MODE = "mode";
    /**
     * Title for a command aimed at the package named in package_name. Processor dispatches its
     * answer, response_other_apk_command, on the package_name and business fields.
     */
    public static final String OTHER_APK = "request_other_apk_command";
    /**
     * Package names that Processor compares against package_name. MOTION_PKG routes to MuteTask,
     * LanguageTask or MotionTask, MAP_PKG to the map tasks, and SETTINGS_PKG always to
     * BatteryTask.
     */
    public static final String MOTION_PKG = "com.velrerix.settings";
    public static final String MAP_PKG = "com.velrerix.cruzr.map";
    public static final String SETTINGS_PKG = "com.velrerix.cruzrpowersettings";

    // map讲解返回消息
    public static final String NO_LOCATION_DATA = "no_location_data";

    /***************** BUSINESS ********************/
    public static final String BUSSINESS = "business";
    /**
     * Values of the business field, read by Processor only under MAP_PKG. Start and stop navigate
     * both build MapNavigateTask, get position builds MapGetPositionTask, and any other value
     * builds nothing.
     */
    public static final String BUSINESS_START_NAVIGATE = "start_navigate";
    public static final String BUSINESS_GET_POSITION = "get_position";
    public static final String BUSINESS_STOP_NAVIGATE = "stop_navigate";
    /**
     * Business values under MOTION_PKG, either of which builds MuteTask. SET_LANGUAGE above is
     * also compared against business there, and it builds LanguageTask.
     */
    public static final String MUTE = "mute";
    public static final String UN_MUTE = "un_mute";

    public static final String TRANSPORT = "request_transport";

    // 录像功能
    public static final String ACTION_MONITOR = "request_monitor";
    public static final String ACTION_VIDEO = "request_video";

    //  电机状态
    public static final String POWER_OFF = "request_power_control";

    // 回充
    public static final String BACK_CHARGE = "request_back_charge";

    /**
     * connect result
     */
    public static final String RE_CONNECT_ROBOT = "response_connect_robot";

    /**
     * Response titles. Each one Processor recognises maps to a Task, and an unlisted title yields
     * no task, so a new response needs both a constant here and a case there.
     */
    public static final String RE_BOUND_ROBOT = "response_bound_robot";
    public static final String RE_UNBOUND_ROBOT = "response_unbound_robot";
    public static final String RE_DISCONNECT_ROBOT = "response_disconnect_robot";


    public static final String RE_CONTROLER_STATUS = "response_controler_status";

    /**
     * response robot status
     */
    public static final String RE_ROBOT_STATUS = "response_robot_status";
    /**
     * Key named status, grouped with the robot status response that Processor hands to
     * RobotStatusTask.
     */
    public static final String STATUS = "status";

    public static final String RE_EYE_CONTROL = "response_eye_control";

    public static final String RE_REBOT_EXERCISE = "response_robot_exercise";
    public static final String RE_RESET_REBOT = "response_reset_robot";

    /**
     * result of certain action/face/music/dance has been played
     */
    public static final String RE_PLAY_FACE = "response_play_face";

    public static final String RE_PLAY_BEHAVIOR = "response_play_behavior";
    public static final String EXE_TIME = "exe_time";

    public static final String RE_PLAY_MUSIC = "response_play_music";
    public static final String RE_PLAY_DANCE = "response_play_dance";
    public static final String RE_NOT_PLAY_DANCE = "response_stop_dance";
    public static final String RE_STOP_MUSIC = "response_stop_music";
    public static final String RE_PLAY_VIDEO = "response_play_video";
    //播放tts文本
    public static final String PLAY_TTS = "request_play_tts";
    public static final String RE_PLAY_TTS = "response_play_tts";

    public static final String RE_TRANSPORT = "response_transport";
    public static final String RE_OTHER_APK = "response_other_apk_command";

    // 录像功能
    public static final String RE_MONITOR = "response_monitor";
    public static final String RE_VIDEO = "response_video";

    //电机状态
    public static final String RE_POWER_OFF = "response_power_control";

    // 回充
    public static final String RE_BACK_CHARGE = "response_back_charge";

    /**
     * Control video response, which Processor handles as a GeneralTask together with the other
     * titles in that shared case group.
     */
    public static final String RE_CONTROL_VIDEO = "response_control_video";


    public static final String IP = "ip";



    public static final String FAIL_IMPEDED = "fail_impeded";

    public static final String CONTROL_VIDEO = "request_control_video";
    public static final String RECYCLE = "recycle";
    public static final String NO_RECYCLE = "no_recycle";



    public static final String LOCKED = "locked";
    public static final String LOCKED_BY = "locked_by";

    public static final String UNLOCKED = "unlocked";

    public static final String ONLINE = "online";

    public static final String OFFLINE = "offline";

    /**********************REQUEST START END******************************/

    /***********************RESPONSE START*******************************/
    public static final String FAIL_SEND_ERROR = "fail_send_error";
    /**
     * Response failure codes. The parse-data code ends in _fail, unlike the rest, so compare
     * against the constant rather than a hand-typed string.
     */
    public static final String FAIL_PARSE_DATA = "fail_parse_data_fail";
    public static final String FAIL_FILE_NOT_EXIST = "fail_file_not_exist";
    public static final String FAIL_PACKAGE_NO_EXIST = "fail_package_no_exist";

    /***********************RESPONSE END***************************/

    public static final String RE_SET_ROBOT_VOLUME = "response_change_volume";
    /**
     * Responses to the volume and speaker change requests declared further down. Processor builds
     * a GeneralTask for both.
     */
    public static final String RE_SET_ROBOT_SPEAKER = "response_change_speaker";

    //语音播放状态
    public static final String PLAY = "play";
    public static final String PAUSE = "pause";
    public static final String RESUME = "resume";
    public static final String DOWNLOADING = "downloading";
    //机器人已下载
    public static final String HAS_DOWNLOAD = "has_downloaded";
    public static final String SPEAKER = "speaker";
    public static final String TEXT = "text";

    //查询Robot语言音色列表与当前音色
    public static final String GET_REBOT_CURRENT_SPEAKER = "request_robot_cur_speaker";
    public static final String GET_REBOT_SPEAKER_LIST = "request_robot_speaker_list";
    public static final String RE_GET_REBOT_CURRENT_SPEAKER = "response_robot_cur_speaker";
    public static final String RE_GET_REBOT_SPEAKER_LIST = "response_robot_speaker_list";
    /**
     * Key of the speaker array that getSpeakerList turns into maps keyed by name and value. The
     * value field is required in each entry.
     */
    public static final String SPEAKER_LIST = "speaker_list";
    public static final String VALUE = "value";

    //查询机器人当前音量大小
    public static final String GET_REBOT_VOLUME = "request_robot_cur_volume";
    public static final String RE_GET_REBOT_VOLUME = "response_robot_cur_volume";
    /**
     * CommonJsonReader reads cur_volume and cur_speaker (below) with optString, so a missing one
     * becomes an empty string.
     */
    public static final String CUR_VOLUME = "cur_volume";
    //设置机器人音量大小
    public static final String SET_ROBOT_VOLUME = "request_change_volume";
    public static final String VOLUME = "volume";
    //设置机器人现使用音色
    public static final String SET_ROBOT_SPEAKER = "request_change_speaker";
    public static final String CUR_SPEAKER = "cur_speaker";
    //获取视频列表
    public static final String GET_VIDEO_LIST = "request_video_list";
    /**
     * Video list response, handled by GetVideoListTask. The size and list-size keys follow it.
     */
    public static final String RE_GET_VIDEO_LIST = "response_video_list";
    public static final String SIZE = "size";
    public static final String MUSIC_LIST_SIZE = "music_list_size";
    public static final String VIDEO_LIST_SIZE = "video_list_size";

    //获取音乐列表
    public static final String GET_MUSIC_LIST = "request_music_list";
    /**
     * Music list response, handled by GetMusicListTask.
     */
    public static final String RE_GET_MUSIC_LIST = "response_music_list";

    //查询机器人当前语言与国籍
    public static final String LANGUAGE = "language";
    /**
     * These hold the same strings as the language and country keys that CommonJsonReader reads as
     * literals. Changing these constants does not change what that reader looks up.
     */
    public static final String COUNTRY = "country";


    //表情列表
    public static final String GET_FACE_LIST = "request_face_list";
    /**
     * Processor has no case for the face or behavior list responses, so incoming messages with
     * these titles build no task.
     */
    public static final String RE_GET_FACE_LIST = "response_face_list";

    //动作多选
    public static final String GET_BEHAVIOR_LIST = "request_get_behavior_list";
    public static final String RE_GET_BEHAVIOR_LIST = "response_get_behavior_list";

    //舞蹈多选
    public static final String GET_DANCE_LIST = "request_dance_list";
    /**
     * Dance list response, handled by GetDaceListTask.
     */
    public static final String RE_GET_DANCE_LIST = "response_dance_list";

    public static final String TOTAL = "total";
    public static final String CURRENT = "current";

    public static final String MAP_NAME ="map_name";
    public static final String POINT_NAME = "point_name";

}
