/*
 * Movement control page that sends direction commands to the connected robot at one of three
 * speeds. The speed buttons set mSpeed to 0.2, 0.4 or 0.6 and store the choice in shared
 * preferences, which each resume reads back. Long presses on the sector control call move_up,
 * move_left or move_right, each sending one ExerciseCommand with this fragment as the reply
 * listener. A "fail_impeded" reply goes through mHandler, which shows a custom toast on the
 * handler's thread.
 */
package com.velrerix.cruzr.mobilecontrol.remotecontrol;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.velrerix.cruzr.mobilecontrol.MainApplication;
import com.velrerix.cruzr.mobilecontrol.R;
import com.velrerix.cruzr.mobilecontrol.communication.MsgManager;
import com.velrerix.cruzr.mobilecontrol.communication.command.ExerciseCommand;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.ISessionListener;
import com.velrerix.cruzr.mobilecontrol.utils.CommentUtils;
import com.velrerix.cruzr.mobilecontrol.utils.SpUtils;
import com.velrerix.cruzr.mobilecontrol.utils.ToastCommon;
import com.velrerix.cruzr.mobilecontrol.view.SectorButtonGroup;

/**
 * 移动控制fragment
 *
 */
public class MoveFragment extends BaseFragment implements ISessionListener, SectorButtonGroup.OnLongPressedListener {

    /**
     * The only message code mHandler handles.
     */
    private static final int MSG_FAIL_IMPEDED = 0x01;
    private static final String SPEED_SLOW = "slow";
    private static final String SPEED_NORMAL = "normal";
    private static final String SPEED_QUICK = "quick";
    private Unbinder unbinder;
    @BindView(R.id.tv_speed_slow)
    TextView tv_speed_slow;
    @BindView(R.id.tv_speed_normal)
    TextView tv_speed_normal;
    @BindView(R.id.tv_speed_quick)
    TextView tv_speed_quick;
    private static final String TAG = "MoveFragment";

    /**
     * Starts at the normal speed. initSpeedSetting overwrites it on every resume.
     */
    private double mSpeed = 0.4;
    /**
     * Read once, when the fragment object is built, so all commands go to the account connected at
     * that time.
     */
    private String account = getAccount();
    @BindView(R.id.move_controller)
    SectorButtonGroup move_controller;

    private String getAccount() {
        return CommentUtils.getCurConnectedRobotAccount();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_movement, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Runs on each view creation, so the chassis state is read again whenever the view is
        // rebuilt.
        initView();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the stored speed on every resume, so the button states and mSpeed always match
        // the preference.
        initSpeedSetting();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Drops any queued impeded message so it does not run after the views are gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    @OnClick(R.id.tv_speed_slow)
    public void clickSlow(View view) {
        // Each speed click stores its label and leaves exactly one of the three buttons selected.
        mSpeed = 0.2;
        SpUtils.getSpUtils(getActivity()).setValueToSP("move_control_speed", SPEED_SLOW);
        tv_speed_slow.setSelected(true);
        tv_speed_normal.setSelected(false);
        tv_speed_quick.setSelected(false);
    }

    @OnClick(R.id.tv_speed_normal)
    public void clickNormal(View view) {
        mSpeed = 0.4;
        SpUtils.getSpUtils(getActivity()).setValueToSP("move_control_speed", SPEED_NORMAL);
        tv_speed_slow.setSelected(false);
        tv_speed_normal.setSelected(true);
        tv_speed_quick.setSelected(false);
    }

    @OnClick(R.id.tv_speed_quick)
    public void clickQuick(View view) {
        mSpeed = 0.6;
        SpUtils.getSpUtils(getActivity()).setValueToSP("move_control_speed", SPEED_QUICK);
        tv_speed_slow.setSelected(false);
        tv_speed_normal.setSelected(false);
        tv_speed_quick.setSelected(true);
    }


    /**
     * The view argument is unused, which lets the long-press callbacks pass null.
     */
    public void move_up(View view) {
        Log.d("zjm for tst", "move up");

        // Sends the current mSpeed, for example 0.2 after clickSlow. Because this fragment is the
        // listener, replies land in onResult.
        MsgManager.getInstance().sendInstantMsg(new ExerciseCommand(this, "move_forward", mSpeed), account, true);
    }

    public void move_left(View view) {
        MsgManager.getInstance().sendInstantMsg(new ExerciseCommand(this, "turn_left", mSpeed), account, true);
    }

    public void move_right(View view) {
        MsgManager.getInstance().sendInstantMsg(new ExerciseCommand(this, "turn_right", mSpeed), account, true);
    }


    private void initView() {
        Boolean chassisState = MainApplication.getChassisMotionState();

        // Only an explicit false disables the control. A null state leaves the long-press listener
        // attached.
        if (chassisState != null && !chassisState) {
            move_controller.setInvalid();
        } else {
            move_controller.setOnLongPressedListener(this);
        }
    }

    private void initSpeedSetting() {
        tv_speed_slow.setSelected(false);
        tv_speed_normal.setSelected(false);
        tv_speed_quick.setSelected(false);
        // Falls back to normal when nothing is stored. Any stored value other than slow or quick
        // also ends up as normal at 0.4.
        String speed = SpUtils.getSpUtils(getActivity()).getValueFromSP("move_control_speed", SPEED_NORMAL);
        if (speed.equals(SPEED_SLOW)) {
            tv_speed_slow.setSelected(true);
            mSpeed = 0.2;
        } else if (speed.equals(SPEED_QUICK)) {
            tv_speed_quick.setSelected(true);
            mSpeed = 0.6;
        } else {
            tv_speed_normal.setSelected(true);
            mSpeed = 0.4;
        }
    }

    @Override
    public void onTimeout() {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onResult(String s) {
        // Every other result is ignored. The toast is handed to mHandler rather than built on the
        // calling thread.
        if (("fail_impeded").equals(s)) {
            mHandler.sendEmptyMessage(MSG_FAIL_IMPEDED);
        }
    }

    @Override
    public void onInvalidDataFormat() {

    }

    @Override
    public void onSendError(int i) {

    }


    /**
     * Each callback sends one forward command at the current speed.
     */
    @Override
    public void onFowardPressed() {
        move_up(null);
    }

    @Override
    public void onLeftPressed() {
        move_left(null);
    }

    @Override
    public void onRightPressed() {
        move_right(null);
    }


    /**
     * The no-argument Handler binds to the looper of the thread that creates this fragment object.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_FAIL_IMPEDED:
                    // A reply that comes after the fragment has left its screen shows nothing.
                    if (getActivity() == null) {
                        break;
                    }
                    // Inflated with no parent, because the toast layout is shown detached from any
                    // view tree.
                    View viewToast = LayoutInflater.from(getActivity()).inflate(R.layout.move_fail_imped_toast, null);
                    TextView tv = (TextView) viewToast.findViewById(R.id.text);
                    tv.setText(R.string.remote_control_fail_imped);
                    ToastCommon.createToast().ToastShow(getActivity(), viewToast);
                    break;
            }
        }
    };
}
