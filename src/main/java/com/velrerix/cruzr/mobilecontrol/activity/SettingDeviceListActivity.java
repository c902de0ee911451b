/*
 * Lists the robots stored in the local robot table and lets the user bind, unbind or connect to
 * them. The page itself is a DeviceFragment placed in the layout. A tap on a robot row is filtered
 * by its stored status, and only an idle robot opens the choice between unbinding and connecting.
 * Bind, unbind and connect each send a command through MsgManager whose listener drives a
 * StatusDialog and, on success, writes RobotBeanDao before reloading mDeviceListData. Status
 * pushes from StatusManager, observed from onCreate until onDestroy, take the same
 * write-then-reload path, and every change to the list runs through mHandler.
 */
package com.velrerix.cruzr.mobilecontrol.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velrerix.cruzr.mobilecontrol.MainApplication;
import com.velrerix.cruzr.mobilecontrol.R;
import com.velrerix.cruzr.mobilecontrol.adapter.DeviceAdapter;
import com.velrerix.cruzr.mobilecontrol.bean.RobotDeviceBean;
import com.velrerix.cruzr.mobilecontrol.communication.MsgManager;
import com.velrerix.cruzr.mobilecontrol.communication.StatusManager;
import com.velrerix.cruzr.mobilecontrol.communication.command.BoundCommand;
import com.velrerix.cruzr.mobilecontrol.communication.command.ConnectCommand;
import com.velrerix.cruzr.mobilecontrol.communication.command.UnBoundCommand;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.IBoundListener;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.IConnectListener;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.IRobotStatusObserver;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.ISessionListener;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.RobotParamInfo;
import com.velrerix.cruzr.mobilecontrol.dao.RobotBeanDao;
import com.velrerix.cruzr.mobilecontrol.dialog.BoundInputDialog;
import com.velrerix.cruzr.mobilecontrol.dialog.ChoosenDialog;
import com.velrerix.cruzr.mobilecontrol.dialog.IBoundInputListener;
import com.velrerix.cruzr.mobilecontrol.dialog.IChoosenListener;
import com.velrerix.cruzr.mobilecontrol.dialog.IUnBoundInputListener;
import com.velrerix.cruzr.mobilecontrol.dialog.StatusDialog;
import com.velrerix.cruzr.mobilecontrol.dialog.UnBoundDialog;
import com.velrerix.cruzr.mobilecontrol.fragment.setting.DeviceFragment;
import com.velrerix.cruzr.mobilecontrol.interfaces.Fragment2ActivityInterface;
import com.velrerix.cruzr.mobilecontrol.remotecontrol.BaseActivity;
import com.velrerix.cruzr.mobilecontrol.slide.Slidr;
import com.velrerix.cruzr.mobilecontrol.slide.model.SlidrConfig;
import com.velrerix.cruzr.mobilecontrol.utils.Constant;
import com.velrerix.cruzr.mobilecontrol.utils.SpUtils;
import com.velrerix.cruzr.mobilecontrol.utils.ToastCommon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SettingDeviceListActivity extends BaseActivity implements View.OnClickListener, IRobotStatusObserver, AdapterView.OnItemClickListener{

    /**
     * Top bar views, looked up by initView inside the included il_setting_top layout.
     */
    private View il_setting_top;
    private ImageView iv_top_back;
    private TextView tv_top_title;
    private ImageView iv_top_right;
    private String TAG = "SettingDeviceList";
    private ListView mDeviceListView;
    /**
     * Backing list for the row adapter. reLoadRobotData refills this same instance and onItemClick
     * indexes it by row position, so it must stay in the order the adapter shows.
     */
    private List<RobotDeviceBean> mDeviceListData = new ArrayList<>();
    private DeviceAdapter mDeviceAdapter = null;
    /**
     * Created in onCreate on the main thread, so runnables posted to it run on the main thread.
     * toast, reLoadRobotData and connect use it to reach the UI from command callbacks.
     */
    private Handler mHandler;
    private DeviceFragment mDeviceFragment;
    private final static int RECYCLE_REQUEST = 1;

    /**
     * Handed to DeviceFragment so that its back button closes this activity.
     */
    private Fragment2ActivityInterface mFragment2ActivityInterface = new Fragment2ActivityInterface() {
        @Override
        public void onClickBackButton() {
            finish();
        }
    };
    private SlidrConfig.Builder mBuilder;
    private SlidrConfig mSlidrConfig;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; Android throws if the request
        // comes after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting_device);

        int primary = getResources().getColor(R.color.primaryDark);
        int secondary = getResources().getColor(R.color.accent);

        // Slide settings passed to Slidr.attach: colors from the app palette, a black scrim fading
        // from 0.8 alpha to 0, and the velocity and distance thresholds the slide gesture is
        // judged by.
        mBuilder = new SlidrConfig.Builder()
                .primaryColor(primary)
                .secondaryColor(secondary)
                .scrimColor(Color.BLACK)
                .scrimStartAlpha(0.8f)
                .scrimEndAlpha(0f)
                .velocityThreshold(5)
                .distanceThreshold(.35f);

        mSlidrConfig = mBuilder.build();
        Slidr.attach(this, mSlidrConfig);

        mHandler = new Handler();

        // Paired with unRegisterObserver in onDestroy; between the two, StatusManager status
        // pushes arrive in update.
        StatusManager.getInstance().registerObserver(this);

        mDeviceFragment = new DeviceFragment();
        mDeviceFragment.setFragmentInterface(mFragment2ActivityInterface);
        mDeviceFragment.setMenuOpenOrCloseImpl(null);
        // Puts the fragment into frame_setting_device. replace drops any fragment already in that
        // container.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_setting_device, mDeviceFragment).commit();
    }

    @Override
    protected void onDestroy() {
        // Removes the observer registered in onCreate before the activity is torn down.
        StatusManager.getInstance().unRegisterObserver(this);
        super.onDestroy();
    }

    /**
     * 根据机器人当前状态进行对应操作
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d(TAG, "onItemClick position=" + position + " view=" + view);
        // position indexes mDeviceListData directly, which holds because the adapter is built over
        // that same list. Offline, emergency-stop, upgrading and busy robots only get a toast, and
        // a status matching none of the five branches does nothing.
        final RobotDeviceBean bean = mDeviceListData.get(position);
        if (bean.status == RobotDeviceBean.OFFLINE) {// 离线
            toast(getResources().getString(R.string.robot_offline));
        }  else if (bean.status == RobotDeviceBean.EMERGENCY_STOP) {// 急停
            toast(getResources().getString(R.string.error_emergency_stop));
        } else if (bean.status == RobotDeviceBean.UPGRADE) {// 升级
            toast(getResources().getString(R.string.error_upgrade));
        } else if (bean.status == RobotDeviceBean.BUSY) {// 忙碌
            toast(getResources().getString(R.string.robot_busy));
        } else if (bean.status == RobotDeviceBean.ONLINE) {// 空闲
            // For an idle robot the dialog offers two actions. Left opens UnBoundDialog, whose
            // input goes through mUnBoundInputListener to unBound. Right calls connect. Both use
            // the tapped bean's account, not the account argument of the callback.
            new ChoosenDialog(SettingDeviceListActivity.this, new IChoosenListener() {
                @Override
                public void choosenLeft(String account) {
                    UnBoundDialog dialog = new UnBoundDialog(SettingDeviceListActivity.this, mUnBoundInputListener, bean.robotAccount, bean.robotName);
                    dialog.show();
                }

                @Override
                public void choosenRight(String account) {
                    connect(bean.robotAccount);
                }
            }, bean).show();
        }
    }

    /**
     * Posted to mHandler so it can be called from command callbacks on any thread.
     */
    private void toast(final String txt) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastCommon.createToast().ToastShow(SettingDeviceListActivity.this, txt);
            }
        });
    }

    private void reLoadRobotData() {
        // The table is re-read in full on the main thread. Contents are replaced in place rather
        // than by reassigning the field, so the list object given to DeviceAdapter and used by
        // onItemClick stays the same.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                List<RobotDeviceBean> list = RobotBeanDao.getInstance().queryForAll();
                mDeviceListData.clear();
                mDeviceListData.addAll(list);

                // Sorts by RobotDeviceBean's natural ordering, so rows appear in that order rather
                // than in query order.
                Collections.sort(mDeviceListData);

                // Before initAdapter has run there is no adapter. The list is still refreshed and
                // shows once an adapter is set over it.
                if (mDeviceAdapter != null) {
                    mDeviceAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initView() {

        // Back button, title and right icon are looked up inside the included top bar. The right
        // icon is made visible as the entry for binding a new robot, which initListener and
        // onClick wire up.
        il_setting_top = findViewById(R.id.il_setting_top);
        iv_top_back = (ImageView) il_setting_top.findViewById(R.id.iv_top_back);
        tv_top_title = (TextView) il_setting_top.findViewById(R.id.tv_top_title);
        iv_top_right = (ImageView) il_setting_top.findViewById(R.id.iv_top_right);
        iv_top_right.setVisibility(View.VISIBLE);
        iv_top_right.setImageResource(R.mipmap.bt_device_right);
        tv_top_title.setText(R.string.menu_setting_device);
        mDeviceListView = (ListView) findViewById(R.id.xlv_setting_device);

    }

    private void initAdapter() {
        if(this == null) {
            Log.e(Constant.TAG, "context==null");
        }else {
            Log.e(Constant.TAG, "context!=null");
        }
        // The adapter is built over mDeviceListData itself, so reLoadRobotData only has to notify
        // it after refilling the list.
        mDeviceAdapter = new DeviceAdapter(this, mDeviceListData);
        mDeviceListView.setAdapter(mDeviceAdapter);
    }

    private void initListener() {
        iv_top_back.setOnClickListener(this);
        iv_top_right.setOnClickListener(this);
        // Row taps go to onItemClick, and the two top bar icons go to onClick.
        mDeviceListView.setOnItemClickListener(this);
    }

    /**
     * 删除设备
     */
    private void deleteRobot2DB(String account) {
        // Looks the robot up by account first, so an unknown account leaves the table unchanged.
        RobotDeviceBean local = RobotBeanDao.getInstance().findBy(account);
        if (local != null) {
            RobotBeanDao.getInstance().delete(local);
        }
    }

    /**
     * 插入或更新数据库
     */
    private void addRobot2DB(RobotDeviceBean robot) {
        // A new account is inserted with the bean as given. For a known account, only the fields
        // the bean sets are copied over: a null name, password or room, or a status of 0, keeps
        // the stored value. Example: connect passes a bean with only the account and CONNECTED, so
        // the stored name, password and room stay and only the status changes.
        RobotDeviceBean local = RobotBeanDao.getInstance().findBy(robot.robotAccount);
        if (local == null) {
            RobotBeanDao.getInstance().add(robot);
        } else {
            if (robot.robotName != null) {
                local.robotName = robot.robotName;
            }
            if (robot.status != 0) {
                local.status = robot.status;
            }
            if (robot.pwd != null) {
                local.pwd = robot.pwd;
            }
            if (robot.roomNo != null) {
                local.roomNo = robot.roomNo;
            }
            RobotBeanDao.getInstance().update(local);
        }
    }

    /**
     * 解绑监听
     */
    private IUnBoundInputListener mUnBoundInputListener = new IUnBoundInputListener() {
        // Receives the account and password from UnBoundDialog and starts the unbind request.
        @Override
        public void onResult(final String account, final String pwd) {
            Log.d(TAG, "unbound account=" + account);
            unBound(account, pwd);
        }
    };

    private void unBound(final String account, final String pwd) {
        // The dialog shows progress at once, and the command listener later moves it to success or
        // failure.
        final StatusDialog statusDialog = new StatusDialog(SettingDeviceListActivity.this);
        statusDialog.onUnBounding(getResources().getString(R.string.unbound_ing));
        // submit unbind request to robot
        MsgManager.getInstance().sendInstantMsg(new UnBoundCommand(new ISessionListener() {
            @Override
            public void onTimeout() {
                // A timeout, a malformed reply and a send error each end the dialog with its own
                // failure message.
                Log.d(TAG, "onTimeout");
                statusDialog.onFail(getResources().getString(R.string.send_timeout));
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "onCancel");
                // A cancelled request just closes the dialog, with no message.
                statusDialog.dismiss();
            }

            @Override
            public void onResult(String result) {
                Log.d(TAG, "choosenLeft onResult " + result);
                // Only success deletes the local row and reloads. The deletion runs synchronously
                // before reLoadRobotData posts its query, so the reload no longer sees the robot.
                // Password and room failures map to their own messages.
                if ("success".equals(result)) {// success
                    statusDialog.onSuccess(getResources().getString(R.string.unbound_success));
                    deleteRobot2DB(account);
                    reLoadRobotData();
                } else if ("fail_invalid_pwd".equals(result)) {
                    statusDialog.onFail(getResources().getString(R.string.pwd_error));
                } else if ("fail_not_in_some_room".equals(result)) {
                    statusDialog.onFail(getResources().getString(R.string.room_error));
                }
            }

            @Override
            public void onInvalidDataFormat() {
                Log.d(TAG, "onInvalidDataFormat ");
                statusDialog.onFail(getResources().getString(R.string.format_error));
            }

            @Override
            public void onSendError(int errorCode) {
                Log.d(TAG, "onSendError  " + errorCode);
                statusDialog.onFail(getResources().getString(R.string.send_fail));
            }
        }, pwd), account, true);
    }

    /**
     * 绑定监听
     */
    private IBoundInputListener mBoundInputListener = new IBoundInputListener() {
        @Override
        public void onResult(final String account, final String pwd) {
            // Receives the account and password from the BoundInputDialog opened by the top right
            // icon.
            Log.d(TAG, "bound account=" + account);
            bound(account, pwd);
        }
    };

    private void bound(final String account, final String pwd) {
        final StatusDialog statusDialog = new StatusDialog(SettingDeviceListActivity.this);
        statusDialog.onBounding(getResources().getString(R.string.bound_ing));
        // submit bind request to robot
        MsgManager.getInstance().sendInstantMsg(new BoundCommand(new IBoundListener() {
            @Override
            public void onResult(String result, String robotName) {
                Log.d(TAG, "bound onResult " + result + " robotName=" + robotName);
                // fail_already_bound is handled like success, so a robot bound earlier is still
                // stored or refreshed locally with the password just entered.
                if("success".equals(result) || "fail_already_bound".equals(result)){
                    statusDialog.onSuccess(getResources().getString(R.string.bound_success));
                    RobotDeviceBean robot = new RobotDeviceBean();
                    robot.robotAccount = account;
                    robot.pwd = pwd;
                    // The room number comes from shared preferences under room_no, with a fixed
                    // default when none is saved.
                    robot.roomNo = SpUtils.getSpUtils(MainApplication.getContext()).getValueFromSP("room_no", "EXAMPLECO");
                    // A newly bound robot is stored as idle and carries the name the robot sent
                    // back.
                    robot.status = RobotDeviceBean.ONLINE;
                    robot.robotName = robotName;
                    addRobot2DB(robot);
                    reLoadRobotData();
                } else if("fail_invalid_pwd".equals(result)){
                    statusDialog.onFail(getResources().getString(R.string.pwd_error));
                } else if("fail_not_in_some_room".equals(result)){
                    statusDialog.onFail(getResources().getString(R.string.room_error));
                }
            }

            @Override
            public void onResult(String result) {

            }

            @Override
            public void onTimeout() {
                Log.d(TAG, "onTimeout");
                statusDialog.onFail(getResources().getString(R.string.send_timeout));
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "onCancel");
                statusDialog.dismiss();
            }

            @Override
            public void onInvalidDataFormat() {
                Log.d(TAG, "onInvalidDataFormat ");
                statusDialog.onFail(getResources().getString(R.string.format_error));
            }

            @Override
            public void onSendError(int errorCode) {
                Log.d(TAG, "onSendError  " + errorCode);
                statusDialog.onFail(getResources().getString(R.string.send_fail));
            }
        }, pwd), account, true);
    }

    /**
     * 连接机器人
     */
    private void connect(final String account) {
        // Posted so the StatusDialog is created and shown on the main thread. ChoosenDialog calls
        // this from its right button callback.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                final StatusDialog statusDialog = new StatusDialog(SettingDeviceListActivity.this);
                statusDialog.onBounding(getResources().getString(R.string.connecting));
                // submit connect request to robot
                MsgManager.getInstance().sendInstantMsg(new ConnectCommand(new IConnectListener() {

                    @Override
                    public void onTimeout() {
                        Log.d(TAG, "onTimeout");
                        statusDialog.onFail(getResources().getString(R.string.send_timeout));
                    }

                    @Override
                    public void onCancel() {
                        Log.d(TAG, "onCancel");
                        statusDialog.dismiss();
                    }

                    @Override
                    public void onResult(String result) {
                    }

                    @Override
                    public void onResult(RobotParamInfo info) {
                        Log.d(TAG, "choosenRight onResult " + info);
                        // On success, the robot is marked CONNECTED in the table and the list
                        // reloads. This activity then finishes through back2MainWithData, and the
                        // media list is synced.
                        if ("success".equals(info.result)) {// ok
                            statusDialog.onSuccess(getResources().getString(R.string.connect_success));
                            RobotDeviceBean robot = new RobotDeviceBean();
                            robot.robotAccount = account;
                            robot.status = RobotDeviceBean.CONNECTED;
                            addRobot2DB(robot);

                            reLoadRobotData();
                            back2MainWithData(robot);
                            MainApplication.syncMediaList();
                        } else if ("fail_locked".equals(info.result)) { // locked
                            statusDialog.onFail(getResources().getString(R.string.locked_by));
                        } else if ("fail_not_in_some_room".equals(info.result)) {// not in the same room
                            statusDialog.onFail(getResources().getString(R.string.room_error));
                        } else if ("fail_inner_error".equals(info.result)) { // inner error
                            statusDialog.onFail(getResources().getString(R.string.inner_error));
                        } else if ("fail_no_permission".equals(info.result)) { // no permission
                            // A no-permission reply gets a message only for the emergency-stop and
                            // upgrade status codes.
                            if (RobotParamInfo.STATUS_CODE_EMERGENCY_STOP.equals(info.statusCode)) { // 急停
                                statusDialog.onFail(getResources().getString(R.string.error_emergency_stop));
                            } else if (RobotParamInfo.STATUS_CODE_UPGRADE.equals(info.statusCode)) {// 升级
                                statusDialog.onFail(getResources().getString(R.string.error_upgrade));
                            }
                        }
                    }

                    @Override
                    public void onInvalidDataFormat() {
                        Log.d(TAG, "onInvalidDataFormat ");
                        statusDialog.onFail(getResources().getString(R.string.format_error));
                    }

                    @Override
                    public void onSendError(int errorCode) {
                        Log.d(TAG, "onSendError  " + errorCode);
                        statusDialog.onFail(getResources().getString(R.string.send_fail));
                    }
                }), account, true);
            }
        });
    }

    /**
     * 关闭设置页，返回主界面
     */
    private void back2MainWithData(RobotDeviceBean bean) {
        // The return to the main screen is done just by finishing this activity.
        finish();
    }


    private void showBindDialog() {
        // Bind input goes to mBoundInputListener, which calls bound.
        BoundInputDialog boundInputDialog = new BoundInputDialog(SettingDeviceListActivity.this, mBoundInputListener);
        boundInputDialog.show();
    }

    @Override
    public void onClick(View view) {
        // Back closes the page, the right icon opens the bind dialog, and any other view is
        // ignored.
        switch (view.getId()) {
            case R.id.iv_top_back:
                finish();
                break;
            case R.id.iv_top_right:
                showBindDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void update(RobotParamInfo info) {
        // StatusManager observer callback. The pushed info is written to the table first, and then
        // reLoadRobotData posts a re-read, so the list reflects the stored state rather than info
        // directly.
        Log.d(TAG, "update=" + info);
        // 修改数据库
        RobotBeanDao.getInstance().update(info);
        // 通知刷新一下
        reLoadRobotData();
    }
}
