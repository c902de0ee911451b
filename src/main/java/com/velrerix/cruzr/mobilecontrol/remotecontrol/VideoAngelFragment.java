/*
 * Turns long presses on a four-way direction control into eye-control commands for the connected
 * robot, and shows the robot's replies on that same control. A press on W, A, S or D calls the
 * matching eye_* method. That method sends an EyeControlCommand that names this fragment as its
 * listener, so replies come back through onResult(result, dir). Those replies are posted to the
 * main thread: an out-of-range failure marks the pressed direction, and a success clears the
 * opposite one. The three speed labels only keep one of themselves selected, and no code in this
 * file reads that selection.
 */
package com.velrerix.cruzr.mobilecontrol.remotecontrol;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.velrerix.cruzr.mobilecontrol.R;
import com.velrerix.cruzr.mobilecontrol.communication.MsgManager;
import com.velrerix.cruzr.mobilecontrol.communication.command.EyeControlCommand;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.IEyeControlListener;
import com.velrerix.cruzr.mobilecontrol.utils.CommentUtils;
import com.velrerix.cruzr.mobilecontrol.view.DirectionButtonGroup;

public class VideoAngelFragment extends BaseFragment implements IEyeControlListener, DirectionButtonGroup.OnLongPressedListener {
    
    private final static String TAG = VideoAngelFragment.class.getSimpleName();

    /**
     * Read once, when the fragment object is constructed and before any view exists; it is never
     * reassigned, so every command from this fragment uses the value captured then.
     */
    String account = getAccount();
    private Unbinder unbinder;
    
    @BindView(R.id.tv_speed_slow) TextView tv_speed_slow;
    @BindView(R.id.tv_speed_normal) TextView tv_speed_normal;
    @BindView(R.id.tv_speed_quick) TextView tv_speed_quick;
    @BindView(R.id.angel_controller) DirectionButtonGroup angel_controller;

    /**
     * Bound to the main looper so that a reply updates the direction control on the UI thread,
     * whichever thread delivers it.
     */
    public Handler mUpdateHandler = new Handler(Looper.getMainLooper());

    private String getAccount() {
        return CommentUtils.getCurConnectedRobotAccount();
    }

    /**
     * After any click exactly one of the three speed labels is selected; the three handlers differ
     * only in which label they set.
     */
    @OnClick(R.id.tv_speed_slow)
    public void clickSlow(View v) {
        tv_speed_slow.setSelected(true);
        tv_speed_normal.setSelected(false);
        tv_speed_quick.setSelected(false);
    }

    @OnClick(R.id.tv_speed_normal)
    public void clickNormal(View v) {
        tv_speed_slow.setSelected(false);
        tv_speed_normal.setSelected(true);
        tv_speed_quick.setSelected(false);
    }

    @OnClick(R.id.tv_speed_quick)
    public void clickQuick(View v) {
        tv_speed_slow.setSelected(false);
        tv_speed_normal.setSelected(false);
        tv_speed_quick.setSelected(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        
        View view = inflater.inflate(R.layout.fragment_video_angel, container, false);

        // Binding has to happen before initView, which uses angel_controller; the Unbinder is kept
        // for onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        initView();

        return view;
    }

    private void initView() {
        // Registers this fragment for the four long-press callbacks at the end of the class.
        angel_controller.setOnLongPressedListener(this);
    }


    @Override
    public void onStart() {
        super.onStart();
    }
    

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the bound view fields, which is why every runnable posted in onResult
        // tests angel_controller for null.
        unbinder.unbind();
    }


    /**
     * The View argument is never read, and the long-press callbacks pass null; the four direction
     * strings match the cases onResult switches on.
     */
    public void eye_up(View view) {
        MsgManager.getInstance().sendInstantMsg(new EyeControlCommand(this, "up"), account, true);

    }

    public void eye_down(View view) {
        MsgManager.getInstance().sendInstantMsg(new EyeControlCommand(this, "down"), account, true);

    }

    public void eye_left(View view) {
        MsgManager.getInstance().sendInstantMsg(new EyeControlCommand(this, "left"), account, true);

    }

    public void eye_right(View view) {
        MsgManager.getInstance().sendInstantMsg(new EyeControlCommand(this, "right"), account, true);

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

    /**
     * dir must be non-null, because a switch on a null String throws NullPointerException. Result
     * strings other than the two handled, and unknown directions, change nothing, and so does a
     * reply that is handled after onDestroyView has unbound the keys.
     */
    @Override
    public void onResult(String result, String dir) {

        // Example: a long press on A sends "left". A reply of ("fail_out_of_range", "left") calls
        // onAOut(true), and a later ("success", "right") calls onAOut(false), which clears that
        // mark again.
        if ("fail_out_of_range".equals(result)) {

            switch (dir) {
                case "left":
                    // Each case posts to mUpdateHandler and does not touch the view directly,
                    // because this callback is not assumed to run on the UI thread.
                    mUpdateHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (angel_controller != null)
                                angel_controller.onAOut(true);
                        }
                    });
                    break;
                case "up":
                    mUpdateHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (angel_controller != null)
                                angel_controller.onWOut(true);
                        }
                    });
                    break;
                case "right":
                    mUpdateHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (angel_controller != null)
                                angel_controller.onDOut(true);
                        }
                    });
                    break;
                case "down":
                    mUpdateHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (angel_controller != null)
                                angel_controller.onSOut(true);
                        }
                    });
                    break;
                default:
                    break;
            }
        } else if ("success".equals(result)) {

            // A successful move clears the out-of-range state of the opposite direction
            switch (dir) {
                case "left":
                    mUpdateHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (angel_controller != null)
                                angel_controller.onDOut(false);
                        }
                    });
                    break;
                case "up":
                    mUpdateHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (angel_controller != null)
                                angel_controller.onSOut(false);
                        }
                    });
                    break;
                case "right":
                    mUpdateHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (angel_controller != null)
                                angel_controller.onAOut(false);
                        }
                    });
                    break;
                case "down":
                    mUpdateHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (angel_controller != null)
                                angel_controller.onWOut(false);
                        }
                    });
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * W, A, S and D map to up, left, down and right, the same mapping onResult uses for
     * out-of-range marks.
     */
    @Override
    public void onWPressed() {
        eye_up(null);
    }

    @Override
    public void onAPressed() {
        eye_left(null);
    }

    @Override
    public void onSPressed() {
        eye_down(null);
    }

    @Override
    public void onDPressed() {
        eye_right(null);
    }
}
