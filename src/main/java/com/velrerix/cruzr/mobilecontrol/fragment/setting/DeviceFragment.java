/*
 * Lists the robots saved in the local RobotBeanDao store and lets the user connect to, unbind or
 * delete one. The list is reloaded from the store, sorted and redrawn through DeviceAdapter on
 * resume, whenever StatusManager reports a robot's status, and after each successful unbind,
 * connect or delete. Tapping a row checks that row's status, then either shows a toast or opens a
 * ChoosenDialog whose two choices lead to unBound or connect. The scan button reaches connect
 * through ScanActivity's result. Both commands go through MsgManager, and their listeners move a
 * StatusDialog from progress to success or failure.
 */
package com.velrerix.cruzr.mobilecontrol.fragment.setting;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velrerix.cruzr.mobilecontrol.MainApplication;
import com.velrerix.cruzr.mobilecontrol.R;
import com.velrerix.cruzr.mobilecontrol.activity.ScanActivity;
import com.velrerix.cruzr.mobilecontrol.adapter.DeviceAdapter;
import com.velrerix.cruzr.mobilecontrol.bean.RobotDeviceBean;
import com.velrerix.cruzr.mobilecontrol.communication.MsgManager;
import com.velrerix.cruzr.mobilecontrol.communication.StatusManager;
import com.velrerix.cruzr.mobilecontrol.communication.command.ConnectCommand;
import com.velrerix.cruzr.mobilecontrol.communication.command.UnBoundCommand;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.IConnectListener;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.IRobotStatusObserver;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.ISessionListener;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.RobotParamInfo;
import com.velrerix.cruzr.mobilecontrol.dao.RobotBeanDao;
import com.velrerix.cruzr.mobilecontrol.dialog.ChoosenDialog;
import com.velrerix.cruzr.mobilecontrol.dialog.ConfirmDialog;
import com.velrerix.cruzr.mobilecontrol.dialog.IChoosenListener;
import com.velrerix.cruzr.mobilecontrol.dialog.IUnBoundInputListener;
import com.velrerix.cruzr.mobilecontrol.dialog.StatusDialog;
import com.velrerix.cruzr.mobilecontrol.dialog.UnBoundDialog;
import com.velrerix.cruzr.mobilecontrol.interfaces.Fragment2ActivityInterface;
import com.velrerix.cruzr.mobilecontrol.interfaces.MenuOpenOrCloseImpl;
import com.velrerix.cruzr.mobilecontrol.interfaces.MenuSlideModeImpl;
import com.velrerix.cruzr.mobilecontrol.utils.Constant;
import com.velrerix.cruzr.mobilecontrol.utils.DialogUtils;
import com.velrerix.cruzr.mobilecontrol.utils.ToastCommon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves as the top-bar click handler, root touch handler, status observer, row listener and
 * pull-to-refresh listener at once, so every callback lands in this one object and shares its
 * fields.
 */
public class DeviceFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener, IRobotStatusObserver, DeviceAdapter.DeviceItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    private String TAG = "DeviceFragment";

    private View il_setting_top;
    private TextView tv_top_title;
    private ImageView iv_top_right, iv_top_back;

    /**
     * Set from outside through setMenuOpenOrCloseImpl and may still be null, which is why the back
     * button and back2MainWithData check it before use.
     */
    private MenuOpenOrCloseImpl mMenuOpenOrCloseImpl;
    private MenuSlideModeImpl mMenuSlideModeImpl;

    private ListView mDeviceListView;
    private SwipeRefreshLayout mRefreshLayout;

    /**
     * Created in onCreateView, so its posts run on the thread that built the view;
     * reLoadRobotData, toast and back2MainWithData all defer their work through it.
     */
    private Handler mHandler;

    /**
     * The same list object is handed to DeviceAdapter in initAdapter, so reLoadRobotData refills
     * it in place rather than assigning a new list; the click and delete handlers read rows from
     * it by position.
     */
    private List<RobotDeviceBean> mDeviceListData = new ArrayList<RobotDeviceBean>();
    private DeviceAdapter mDeviceAdapter = null;

    private DialogUtils mDialogUtils;
    /**
     * Optional callback to the hosting activity, set through setFragmentInterface and used only by
     * the back button.
     */
    private Fragment2ActivityInterface mFragment2ActivityInterface = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.menu_setting_device, container, false);
        // onTouch returns true, so the root view consumes each touch that reaches it.
        fragment.setOnTouchListener(this);

        mDialogUtils = new DialogUtils(getActivity());
        mHandler = new Handler();
        // Registration here is paired with unRegisterObserver in onDestroyView, and it happens
        // before the one-off status request so that a reported status can reach update.
        StatusManager.getInstance().registerObserver(this);
        StatusManager.getInstance().requestRobotStatusOnce();

        // reLoadRobotData only posts its work, so it can be called before initAdapter: the posted
        // runnable runs after onCreateView returns, when mDeviceAdapter already exists. A direct
        // reload at this point would dereference a null adapter.
        reLoadRobotData();

        initView(fragment);
        initAdapter();
        initListener();

        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume so the list matches the store whenever the fragment comes back
        // to the foreground.
        reLoadRobotData();
    }

    @Override
    public void onDestroyView() {
        // Stops status callbacks once the view is gone, so update no longer reloads into an
        // adapter whose list view has been torn down.
        StatusManager.getInstance().unRegisterObserver(this);
        super.onDestroyView();
    }

    /**
     * Receives the account and password entered in UnBoundDialog and hands both to unBound.
     */
    private IUnBoundInputListener mUnBoundInputListener = new IUnBoundInputListener() {
        @Override
        public void onResult(String account, String pwd) {
            Log.d(TAG,"unbound account=" + account);
            unBound(account, pwd);
        }
    };

    /**
     * Reacts to a row tap according to its stored status: offline, emergency stop, upgrade and
     * busy each show only a matching toast, and ONLINE opens the connect-or-unbind choice. A
     * status that matches none of these five does nothing. The position indexes mDeviceListData
     * directly, so it must be in range for the current list.
     */
    public void deviceItemClickHandle(int position) {
        Log.d(TAG, "onItemClick position=" + position );

        final RobotDeviceBean bean =  mDeviceListData.get(position);

        if (bean.status == RobotDeviceBean.OFFLINE) {
            toast(getActivity().getResources().getString(R.string.robot_offline));
        } else if (bean.status == RobotDeviceBean.EMERGENCY_STOP) {
            toast(getActivity().getResources().getString(R.string.error_emergency_stop));
        } else if (bean.status == RobotDeviceBean.UPGRADE) {
            toast(getActivity().getResources().getString(R.string.error_upgrade));
        } else if (bean.status == RobotDeviceBean.BUSY) {
            toast(getActivity().getResources().getString(R.string.robot_busy));
        } else if (bean.status == RobotDeviceBean.ONLINE) {
            // Both dialog callbacks use the tapped bean, captured as final, rather than the
            // account string the dialog passes back.
            ChoosenDialog dialog = new ChoosenDialog(getActivity(), new IChoosenListener() {
                @Override
                public void choosenLeft(String account) {
                    // Unbinding needs a password, so this choice first opens UnBoundDialog;
                    // mUnBoundInputListener then calls unBound with what was entered.
                    new UnBoundDialog(getActivity(), mUnBoundInputListener, bean.robotAccount, bean.robotName).show();
                }

                @Override
                public void choosenRight(String account) {
                    // The left-hand choice unbinds and the right-hand choice connects, both with
                    // the clicked robot's account.
                    connect(bean.robotAccount);
                }
            }, bean);
            dialog.show();
        }
    }

    public void setFragmentInterface(Fragment2ActivityInterface _interface) {
        mFragment2ActivityInterface = _interface;
    }

    /**
     * Replaces the list contents with every row from the store, sorts them by RobotDeviceBean's
     * own ordering and redraws. Because the list is rebuilt from scratch each time, repeated calls
     * just produce the same list again, and an empty store gives an empty list.
     */
    private void reLoadRobotData() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                List<RobotDeviceBean> allRobotList =  RobotBeanDao.getInstance().queryForAll();
                mDeviceListData.clear();
                mDeviceListData.addAll(allRobotList);

                Collections.sort(mDeviceListData);

                mDeviceAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The right top-bar icon is made visible and given the device icon; onClick routes taps on it
     * to ScanActivity.
     */
    private void initView(View fragment) {
        mRefreshLayout = (SwipeRefreshLayout) fragment.findViewById(R.id.swipe_layout);
        il_setting_top = fragment.findViewById(R.id.il_setting_top);
        iv_top_back = (ImageView) il_setting_top.findViewById(R.id.iv_top_back);
        tv_top_title = (TextView) il_setting_top.findViewById(R.id.tv_top_title);
        iv_top_right = (ImageView) il_setting_top.findViewById(R.id.iv_top_right);
        iv_top_right.setVisibility(View.VISIBLE);
        iv_top_right.setImageResource(R.mipmap.bt_device_right);
        tv_top_title.setText(R.string.menu_setting_device);

        mDeviceListView = (ListView) fragment.findViewById(R.id.xlv_setting_device);
    }

    private void initAdapter() {
        Context context = getActivity();
        if (context == null) {
            Log.e(Constant.TAG, "context==null");
        } else {
            Log.e(Constant.TAG, "context!=null");
        }
        mDeviceAdapter = new DeviceAdapter(getActivity(), mDeviceListData);
        mDeviceListView.setAdapter(mDeviceAdapter);
    }

    /**
     * Must run after initView and initAdapter, since it uses the views and the adapter they
     * create.
     */
    private void initListener() {
        iv_top_back.setOnClickListener(this);
        iv_top_right.setOnClickListener(this);
        mDeviceAdapter.setListener(this);
        mRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Looks the robot up by account first; if the store has no row for it, nothing is deleted.
     */
    private void deleteRobot2DB(String account) {
        RobotDeviceBean local = RobotBeanDao.getInstance().findBy(account);
        if(null != local) {
            RobotBeanDao.getInstance().delete(local);
        }
    }

    /**
     * Writes the connect reply into the store with the given status; connect calls it with
     * CONNECTED.
     */
    private void addRobot2DB(RobotParamInfo infoNew, int status) {
        RobotBeanDao.getInstance().update(infoNew,status);
    }

    /**
     * Shows a progress dialog, then sends an UnBoundCommand carrying the password to the given
     * account. On "success" the robot's row is removed from the store and the list is reloaded.
     * The two recognised failure strings show specific messages, while cancel closes the dialog
     * and timeout, bad format and send errors show a failure.
     */
    private void unBound (final String account, String pwd) {
        final StatusDialog statusDialog = new StatusDialog(getActivity());
        statusDialog.onUnBounding(getActivity().getResources().getString(R.string.unbound_ing));

        MsgManager.getInstance().sendInstantMsg(new UnBoundCommand(
                        new ISessionListener() {

                            @Override
                            public void onCancel() {
                                Log.d(TAG, "onCancel");
                                statusDialog.dismiss();
                            }

                            @Override
                            public void onResult(String data) {
                                Log.d(TAG, "choosenLeft onResult " + data);
                                // Deletion and reload happen only after the robot confirms, so a
                                // failed unbind leaves the row in the list.
                                if ("success".equals(data)) {
                                    statusDialog.onSuccess(getActivity().getResources().getString(R.string.unbound_success));
                                    deleteRobot2DB(account);
                                    reLoadRobotData();
                                } else if ("fail_invalid_pwd".equals(data)) {
                                    statusDialog.onFail(getActivity().getResources().getString(R.string.pwd_error));
                                } else if ("fail_not_in_some_room".equals(data)) {
                                    statusDialog.onFail(getActivity().getResources().getString(R.string.room_error));
                                }
                            }

                            @Override
                            public void onTimeout() {
                                Log.d(TAG, "onTimeout");
                                if (getActivity() != null) {
                                    statusDialog.onFail(getActivity().getResources().getString(R.string.send_timeout));
                                }
                            }

                            @Override
                            public void onInvalidDataFormat() {
                                Log.d(TAG, "onInvalidDataFormat ");
                                statusDialog.onFail(getActivity().getResources().getString(R.string.format_error));
                            }

                            @Override
                            public void onSendError(int errorCode) {
                                Log.d(TAG, "onSendError  " + errorCode);
                                statusDialog.onFail(getActivity().getResources().getString(R.string.send_fail));
                            }
                        }, pwd
                ), account, true
        );
    }

    /**
     * Shows a connecting dialog and sends a ConnectCommand to the account; the reply's result
     * string selects the message. Only "success" changes any state: the robot is stored as
     * CONNECTED, the list is reloaded, the menu is closed with the reply and the media list is
     * synced. It is called from the ONLINE row choice and from the scan result.
     */
    private void connect(final String account) {
        final StatusDialog statusDialog = new StatusDialog(getActivity());
        statusDialog.onBounding(getActivity().getResources().getString(R.string.connecting));

        MsgManager.getInstance().sendInstantMsg(new ConnectCommand(
                        new IConnectListener() {

                            @Override
                            public void onResult(RobotParamInfo info) {
                                Log.d(TAG, "choosenRight onResult " + info );

                                if ("success".equals(info.result)) {
                                    statusDialog.onSuccess(getActivity().getResources().getString(R.string.connect_success));
                                    addRobot2DB(info, RobotDeviceBean.CONNECTED);
                                    reLoadRobotData();
                                    // Both this and the reload just above are posted to mHandler,
                                    // which runs them in order, so the list is rebuilt before the
                                    // menu closes.
                                    back2MainWithData(info);

                                    MainApplication.syncMediaList();

                                } else if ("fail_locked".equals(info.result)) {
                                    statusDialog.onFail(getActivity().getResources().getString(R.string.locked_by));
                                } else if ("fail_not_in_some_room".equals(info.result)) {
                                    statusDialog.onFail(getActivity().getResources().getString(R.string.room_error));
                                } else if ("fail_inner_error".equals(info.result)) {
                                    statusDialog.onFail(getActivity().getResources().getString(R.string.inner_error));
                                } else if ("fail_no_permission".equals(info.result)) {
                                    // A no-permission refusal is narrowed by the reply's status
                                    // code: emergency stop and upgrade have their own messages,
                                    // and any other code is reported as unknown.
                                    if(RobotParamInfo.STATUS_CODE_EMERGENCY_STOP.equals(info.statusCode)) {
                                        statusDialog.onFail(getActivity().getResources().getString(R.string.error_emergency_stop));
                                    } else if (RobotParamInfo.STATUS_CODE_UPGRADE.equals(info.statusCode)) {
                                        statusDialog.onFail(getActivity().getResources().getString(R.string.error_upgrade));
                                    } else {
                                        statusDialog.onFail(getActivity().getResources().getString(R.string.error_unknown));
                                    }
                                }else if("fail_not_bound".equals(info.result)){
                                    statusDialog.onFail(getActivity().getResources().getString(R.string.error_not_bound));
                                }else if("fail_not_in_some_room".equals(info.result)){
                                    statusDialog.onFail(getActivity().getResources().getString(R.string.error_not_in_same_room));
                                }else{
                                    statusDialog.onFail(getActivity().getResources().getString(R.string.error_unknown));
                                }

                            }

                            @Override
                            public void onResult(String data) {
                            }

                            @Override
                            public void onCancel() {
                                Log.d(TAG, "onCancel");
                                statusDialog.dismiss();

                            }

                            @Override
                            public void onTimeout() {
                                Log.d(TAG, "onTimeout");
                                // As in unBound: a fragment no longer attached has no activity.
                                if (getActivity() != null) {
                                    statusDialog.onFail(getActivity().getResources().getString(R.string.send_timeout));
                                }
                            }

                            @Override
                            public void onInvalidDataFormat() {
                                Log.d(TAG, "onInvalidDataFormat ");
                                statusDialog.onFail(getActivity().getResources().getString(R.string.format_error));
                            }

                            @Override
                            public void onSendError(int errorCode) {
                                Log.d(TAG, "onSendError  " + errorCode);
                                statusDialog.onFail(getActivity().getResources().getString(R.string.send_fail));
                            }
                        }
                ), account, true
        );
    }

    /**
     * Hands the connect reply to the menu controller so it can close the menu with it; if no
     * controller was set, the posted runnable does nothing.
     */
    private void back2MainWithData(final RobotParamInfo bean) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG,"back2MainWithData bean=" + bean + " mMenuOpenOrCloseImpl=" + mMenuOpenOrCloseImpl);
                if(null != mMenuOpenOrCloseImpl){
                    mMenuOpenOrCloseImpl.clossMenuWithData(bean);
                }
            };
        });
    }

    /**
     * Only asks for fresh statuses and stops the spinner straight away; any status that is
     * reported reaches the list later through update.
     */
    @Override
    public void onRefresh() {
        Log.d(TAG, "onRefresh");
        StatusManager.getInstance().requestRobotStatusOnce();
        mRefreshLayout.setRefreshing(false);

    }

    @Override
    public void onClick(View v) {
        // Back closes the menu and notifies the activity, each only if its callback was set. The
        // right icon opens ScanActivity for a result under request code 1234, the code
        // onActivityResult checks for.
        switch (v.getId()) {
            case R.id.iv_top_back:
                if(null != mMenuOpenOrCloseImpl){
                    mMenuOpenOrCloseImpl.clossMenu();
                }

                if(null != mFragment2ActivityInterface){
                    mFragment2ActivityInterface.onClickBackButton();
                }
                break;
            case R.id.iv_top_right:
                Intent intent = new Intent();
                ComponentName componentName = new ComponentName(getActivity(), ScanActivity.class);
                intent.setComponent(componentName);
                startActivityForResult(intent,1234);
                // Replaces the default transition for the ScanActivity launch with these enter and
                // exit animations.
                getActivity().overridePendingTransition(R.anim.right_in2,R.anim.alpha_out2);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only replies to the scan request that carry an intent; the account extra from
        // that intent is passed straight to connect.
        if(requestCode == 1234 && null != data){
            String account = data.getStringExtra("account");
            connect(account);
        }
    }

    @Override
    public void setMenuOpenOrCloseImpl(MenuOpenOrCloseImpl menuOpenOrCloseImpl) {
        mMenuOpenOrCloseImpl = menuOpenOrCloseImpl;
    }

    @Override
    public void setMenuSlideModeImpl(MenuSlideModeImpl menuSlideModeImpl) {
        mMenuSlideModeImpl = menuSlideModeImpl;
    }

    @Override
    public void onBackPressed() {
    }

    /**
     * Returning true consumes every touch on the root view this listener was attached to in
     * onCreateView.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * Status observer callback: writes the reported info to the store, then rebuilds the list from
     * the store, so the list shows what the store holds rather than the raw report.
     */
    @Override
    public void update(RobotParamInfo info) {
        Log.d(TAG, "update=" + info);
        RobotBeanDao.getInstance().update(info);
        reLoadRobotData();
    }

    /**
     * Posts the toast so that it is shown on mHandler's thread, whichever thread the caller is on.
     */
    private void toast(final String txt) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastCommon.createToast().ToastShow(getActivity(), txt);
            }
        });
    }

    /**
     * Asks for confirmation first; only the right-hand choice deletes, and the left-hand choice
     * does nothing here. Unlike unBound, this removes only the local row and sends nothing to the
     * robot.
     */
    @Override
    public void onDelete(final int position) {
        final ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), R.string.string_confirm_delete_robot, new IChoosenListener() {
            @Override
            public void choosenLeft(String someStr) {

            }

            @Override
            public void choosenRight(String someStr) {
                RobotBeanDao.getInstance().delete(mDeviceListData.get(position));
                reLoadRobotData();
            }
        });
        confirmDialog.show();
    }

    /**
     * Row taps from DeviceAdapter are passed to deviceItemClickHandle with the same position.
     */
    @Override
    public void onItemClick(final int position) {
        deviceItemClickHandle(position);
    }
}
