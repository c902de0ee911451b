/*
 * Gets a robot account either by scanning a QR code with ZXingView or by typing it into
 * BoundInputDialog, then sends a bind request with the password and saves the robot locally if
 * binding succeeds. The camera preview starts in onStart and stops in onStop. Decoding starts in
 * onResume, stops after each successful scan, and starts again after a failed bind, a timeout or a
 * null account. The input dialog passes the account and password to bound, which sends one
 * BoundCommand through MsgManager and shows its progress in a StatusDialog. On success,
 * boundSuccess merges the robot into RobotBeanDao, returns result code 1234 with the account, and
 * finishes, opening MainActivity first when the "back2main" extra was true.
 */
package com.velrerix.cruzr.mobilecontrol.activity;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.velrerix.cruzr.mobilecontrol.MainActivity;
import com.velrerix.cruzr.mobilecontrol.MainApplication;
import com.velrerix.cruzr.mobilecontrol.R;
import com.velrerix.cruzr.mobilecontrol.bean.RobotDeviceBean;
import com.velrerix.cruzr.mobilecontrol.communication.MsgManager;
import com.velrerix.cruzr.mobilecontrol.communication.command.BoundCommand;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.IBoundListener;
import com.velrerix.cruzr.mobilecontrol.dao.RobotBeanDao;
import com.velrerix.cruzr.mobilecontrol.dialog.BoundInputDialog;
import com.velrerix.cruzr.mobilecontrol.dialog.ConfirmDialog;
import com.velrerix.cruzr.mobilecontrol.dialog.IBoundInputListener;
import com.velrerix.cruzr.mobilecontrol.dialog.IChoosenListener;
import com.velrerix.cruzr.mobilecontrol.dialog.StatusDialog;
import com.velrerix.cruzr.mobilecontrol.utils.SpUtils;

/**
 * 1.扫码连接机器人<br/> <br/>
 * 2.实现 输入机器人账号/密码 连接机器人<br/>
 *
 */
public class ScanActivity extends AppCompatActivity implements QRCodeView.Delegate, View.OnClickListener {

    private String TAG = "ScanActivity";
    private QRCodeView mQRCodeView;
    private TextView mBindByHand, mHeadTitle;
    private View mBack;
    private ConfirmDialog dialog;
    /**
     * Holds the bind request most recently sent. Each new attempt replaces it, and both bound and
     * onDestroy remove it from MsgManager.
     */
    private BoundCommand mBoundCommand;

    /**
     * Read from the launching intent's "back2main" extra, with false as the default. finishedSelf
     * uses it to decide whether to open MainActivity.
     */
    private boolean mBack2Main = false;

    private IBoundInputListener mBoundInputListener = new IBoundInputListener() {
        @Override
        public void onResult(String account, String pwd) {
            Log.d(TAG, "bound account=" + account);
            // A null account sends nothing and only restarts QR decoding, so the scanner works
            // again once the dialog closes.
            if (account == null) {
                if (mQRCodeView != null) {
                    mQRCodeView.startSpot();
                }
            } else {
                bound(account, pwd);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        mBack2Main = getIntent().getBooleanExtra("back2main", false);
        Log.d(TAG, "mBack2Main=" + mBack2Main);
        mQRCodeView = (ZXingView) findViewById(R.id.zxingview);
        mBindByHand = (TextView) findViewById(R.id.tv_bottom_bind);
        mHeadTitle = (TextView) findViewById(R.id.tv_top_title);
        mBack = findViewById(R.id.iv_top_back);
        mBindByHand.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mQRCodeView.setDelegate(this);
        mHeadTitle.setText(R.string.dialog_bind_title);
    }

    @Override
    protected void onStart() {
        Log.d(TAG, "onStart");
        super.onStart();
        // 打开后置摄像头开始预览，但是并未开始识别
        mQRCodeView.startCamera();
        mQRCodeView.showScanRect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // 开始识别
        mQRCodeView.startSpot();
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop");
        // 关闭摄像头预览，并且隐藏扫描框
        mQRCodeView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        mQRCodeView.onDestroy();
        MsgManager.getInstance().removeMsg(mBoundCommand);
        super.onDestroy();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        Log.i(TAG, "result:" + result);
        showBindDialog(result);
        vibrate();
        // Decoding is stopped so that later frames don't open more bind dialogs while this one is
        // showing.
        mQRCodeView.stopSpot();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Log.e(TAG, "打开相机出错");
        showErrordialog();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
        // Vibrates for 200 ms to confirm the scan.
        vibrator.vibrate(200);
    }

    @Override
    public void onClick(View v) {
        if (mBindByHand == v) {
            // An empty string opens the same input dialog used for a scan, but with no scanned
            // account passed in.
            showBindDialog("");
        } else if (mBack == v) {
            super.onBackPressed();
        }
    }

    private void showBindDialog(final String accountStr) {
        // runOnUiThread lets this be called from any thread. On the UI thread it runs at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BoundInputDialog boundInputDialog =
                        new BoundInputDialog(accountStr, ScanActivity.this, mBoundInputListener);
                boundInputDialog.show();
            }
        });
    }

    private void showErrordialog() {
        // The dialog is built once and then shown again on later camera errors.
        if (dialog == null) {
            dialog = new ConfirmDialog(ScanActivity.this, R.string.reopen_or_try_again, new IChoosenListener() {
                @Override
                public void choosenLeft(String account) {
                    showBindDialog("");
                }

                @Override
                public void choosenRight(String account) {
                    if (mQRCodeView != null) {
                        mQRCodeView.stopCamera();
                        mQRCodeView.onDestroy();
                    }
                    // The Handler is created on the UI thread, so recreate runs there 200 ms after
                    // the camera is stopped and the view destroyed.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recreate();
                        }
                    }, 200);

                }
            });
            dialog.setLeftBtnText(R.string.manual_input);
            dialog.setRightBtnText(R.string.re_open);
        }
        dialog.show();
    }

    /**
     * 绑定发送请求
     */
    private void bound(final String account, final String pwd) {
        /**
         * 绑定状态dialog
         */
        final StatusDialog statusDialog = new StatusDialog(ScanActivity.this);
        statusDialog.onBounding(getResources().getString(R.string.bound_ing));
        /**
         * 绑定
         */
        MsgManager.getInstance().removeMsg(mBoundCommand);
        mBoundCommand = null;
        mBoundCommand = new BoundCommand(new IBoundListener() {
            @Override
            public void onResult(String result, final String robotName) {
                Log.d(TAG, "bound onResult " + result + " robotName=" + robotName);
                // "fail_already_bound" counts as success, so a robot already bound to this account
                // is still saved and returned. Any result string not listed here changes nothing.
                if ("success".equals(result) || "fail_already_bound".equals(result)) {
                    statusDialog.onSuccess(getResources().getString(R.string.bound_success),
                            new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // Saving and finishing wait until the success dialog is
                                    // dismissed.
                                    boundSuccess(account, pwd, robotName);
                                }
                            });
                } else if ("fail_invalid_pwd".equals(result)) {
                    statusDialog.onFail(getResources().getString(R.string.pwd_error));
                    if (mQRCodeView != null) {
                        mQRCodeView.startSpot();
                    }
                } else if ("fail_not_in_some_room".equals(result)) {
                    statusDialog.onFail(getResources().getString(R.string.room_error));
                    if (mQRCodeView != null) {
                        mQRCodeView.startSpot();
                    }
                }
            }

            @Override
            public void onResult(String result) {

            }

            @Override
            public void onTimeout() {
                Log.d(TAG, "onTimeout");
                statusDialog.onFail(getResources().getString(R.string.send_timeout));
                if (mQRCodeView != null) {
                    // Only the timeout path catches exceptions thrown by startSpot.
                    try {
                        mQRCodeView.startSpot();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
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
                if (mQRCodeView != null) {
                    mQRCodeView.startSpot();
                }
            }

            @Override
            public void onSendError(int errorCode) {
                Log.d(TAG, "onSendError  " + errorCode);
                statusDialog.onFail(getResources().getString(R.string.send_fail));
                if (mQRCodeView != null) {
                    mQRCodeView.startSpot();
                }
            }
        }, pwd);
        // The account is the address the request goes to. The password was given to the
        // BoundCommand constructor above.
        MsgManager.getInstance().sendInstantMsg(mBoundCommand, account, true);
    }

    private void boundSuccess(final String account, final String pwd, final String robotName) {
        runOnUiThread(new Runnable() {
            public void run() {
                RobotDeviceBean robot = new RobotDeviceBean();
                robot.robotAccount = account;
                robot.pwd = pwd;
                robot.roomNo =
                        SpUtils.getSpUtils(MainApplication.getContext()).getValueFromSP("room_no", "UBTECH");
                robot.status = RobotDeviceBean.ONLINE;
                robot.robotName = robotName;
                addRobot2DB(robot);
                Intent resultIntent = new Intent();
                resultIntent.putExtra("account", account);
                // The caller receives result code 1234 with the bound account in the "account"
                // extra.
                setResult(1234, resultIntent);
                finishedSelf();
            }
        });

    }

    private void addRobot2DB(RobotDeviceBean robot) {
        // Robots are matched by account. A new account is added; otherwise the stored record is
        // updated in place.
        RobotDeviceBean local = RobotBeanDao.getInstance().findBy(robot.robotAccount);
        if (local == null) {
            RobotBeanDao.getInstance().add(robot);
        } else {
            // Only non-null fields and a non-zero status overwrite stored values, so a missing
            // value never clears data already saved.
            if (robot.robotName != null) {
                local.robotName = robot.robotName;
            }
            if(robot.status != 0){
                local.status = robot.status;
            }
            if(robot.pwd != null){
                local.pwd = robot.pwd;
            }
            if(robot.roomNo != null){
                local.roomNo = robot.roomNo;
            }
            RobotBeanDao.getInstance().update(local);
        }
    }

    private void finishedSelf() {
        if (mBack2Main) {
            Intent it = new Intent();
            ComponentName cn = new ComponentName(this, MainActivity.class);
            it.setComponent(cn);
            startActivity(it);
            finish();
            // The transition is set after finish so that it applies to leaving this screen.
            overridePendingTransition(R.anim.right_in2, R.anim.alpha_out2);
        } else {
            finish();
        }
    }
}
