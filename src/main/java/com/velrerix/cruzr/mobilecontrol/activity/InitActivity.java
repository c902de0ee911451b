/*
 * Splash screen that routes to the first real screen. onCreate starts a thread that marks every
 * stored robot OFFLINE and reads the enterprise name saved under "room_no". After 1000 ms it opens
 * the enterprise-name screen when that name is empty, or the login screen otherwise, and finishes
 * itself either way; onDestroy drops the pending jump.
 */
package com.velrerix.cruzr.mobilecontrol.activity;

import android.animation.Animator;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.velrerix.cruzr.mobilecontrol.LoginActivity;
import com.velrerix.cruzr.mobilecontrol.R;
import com.velrerix.cruzr.mobilecontrol.bean.RobotDeviceBean;
import com.velrerix.cruzr.mobilecontrol.dao.RobotBeanDao;
import com.velrerix.cruzr.mobilecontrol.remotecontrol.BaseActivity;
import com.velrerix.cruzr.mobilecontrol.utils.SpUtils;

import java.util.List;

public class InitActivity extends BaseActivity {

	private ImageView mFirstImg;
	private Handler mHandler;
    private String enterpriseName;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_init);
		
		mFirstImg = (ImageView) findViewById(R.id.first_img);
		// The thread isn't waited on, so the next screen can open before every robot has been
		// updated.
		initDatabase();
        mHandler = new Handler();
        // Read once, before the delay; "" when nothing is stored.
        enterpriseName = SpUtils.getSpUtils(this).getValueFromSP("room_no", "");
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(enterpriseName))
                {
                    startEnterpriseNameEditAct();
                }
                else
                {
                    startLoginActivity();
                }
            }
        }, 1000);
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Left during the delay (back pressed): the next screen must not open after all.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Fades into the name screen and finishes, so pressing back there doesn't return to the
     * splash.
     */
    private void startEnterpriseNameEditAct() {
        Intent enterpriseIntent = new Intent(this, EnterpriseEditLoginActivity.class);
        startActivity(enterpriseIntent);
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        finish();
    }

    /**
     * Fades first_img to transparent over 1000 ms, then hides it and opens login from the
     * animation's end callback.
     */
    private void Jump2LoginAcitivity() {
		mFirstImg.animate().alpha(0).setDuration(1000).setListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				mFirstImg.setVisibility(View.GONE);
                startLoginActivity();
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		}).start();
	}

	
	private void initDatabase(){
        // Runs the query and updates on a separate thread, so onCreate returns without waiting for
        // them.
        new Thread(){
            @Override
            public void run() {
                List<RobotDeviceBean> list = RobotBeanDao.getInstance().queryForAll();
                // A null list skips the loop; otherwise each robot is set OFFLINE and written back
                // one at a time.
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        RobotDeviceBean robotBean = list.get(i);
                        robotBean.status = RobotDeviceBean.OFFLINE;
                        RobotBeanDao.getInstance().update(robotBean);
                    }
                }
            }
        }.start();
	}

	private void startLoginActivity() {
		Intent it = new Intent();
		ComponentName cn = new ComponentName(this, LoginActivity.class);
		it.setComponent(cn);
		startActivity(it);
		finish();
		// The fade-in and fade-out animations replace the default transition for this switch, set
		// right after startActivity and finish.
		overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
	}
}
