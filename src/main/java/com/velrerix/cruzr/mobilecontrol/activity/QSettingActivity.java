/*
 * Shows and edits one robot's quick settings: volume, mute, hand and chassis motion, speaker and
 * language. onCreate binds views, loads the RobotDeviceBean for the account in the launching
 * Intent and creates one business object per setting, each given that bean and this activity as
 * its IQSettingView. It asks each object to load its value, then fills the views. User edits go
 * out through those objects, and results come back through the IQSettingView callbacks, which post
 * to the UI thread. A robot whose language/country has no string resource counts as old, and its
 * mute and language items are hidden.
 */
package com.velrerix.cruzr.mobilecontrol.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velrerix.cruzr.mobilecontrol.MainApplication;
import com.velrerix.cruzr.mobilecontrol.R;
import com.velrerix.cruzr.mobilecontrol.bean.RobotDeviceBean;
import com.velrerix.cruzr.mobilecontrol.communication.business.CommonListBS;
import com.velrerix.cruzr.mobilecontrol.communication.business.IQSettingView;
import com.velrerix.cruzr.mobilecontrol.communication.business.LanguageListBS;
import com.velrerix.cruzr.mobilecontrol.communication.business.MotionBS;
import com.velrerix.cruzr.mobilecontrol.communication.business.MuteBS;
import com.velrerix.cruzr.mobilecontrol.communication.business.RobotStringUtils;
import com.velrerix.cruzr.mobilecontrol.communication.business.SpeakerListBS;
import com.velrerix.cruzr.mobilecontrol.communication.business.VolumeBS;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.RobotParamInfo;
import com.velrerix.cruzr.mobilecontrol.dao.RobotBeanDao;
import com.velrerix.cruzr.mobilecontrol.dialog.SelectListDialog;
import com.velrerix.cruzr.mobilecontrol.remotecontrol.BaseActivity;
import com.velrerix.cruzr.mobilecontrol.view.SmartSwitch;

import java.util.List;
import java.util.Map;

public class QSettingActivity extends BaseActivity implements IQSettingView {
    private String TAG = "QSettingActivity";
    @BindView(R.id.back_icon)
    ImageView backIcon;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.mute_layout)
    RelativeLayout muteLayout;
    @BindView(R.id.mute)
    Switch muteSwitch;
    /**
     * SmartSwitch wrappers report whether a change came from the user, which lets listeners ignore
     * changes made in code.
     */
    private SmartSwitch smartSwitch;
    private SmartSwitch handSwitch;
    private SmartSwitch chassisSwitch;

    @BindView(R.id.shoubi_actioin_img)
    Switch handStatus;
    @BindView(R.id.dipan_action_img)
    Switch chassisStatus;

    @BindView(R.id.volume_bar)
    SeekBar volumeBar;
    @BindView(R.id.shengyou_txt)
    TextView speaker;
    @BindView(R.id.multiple_language_value)
    TextView language;
    private RobotDeviceBean robotBean;
    private VolumeBS volumeBS;
    private MuteBS muteBS;
    private MotionBS motionBS;
    private CommonListBS speakerBS;
    private CommonListBS languageBS;

    @BindView(R.id.shengyou)
    RelativeLayout speakerItem;
    @BindView(R.id.multi_language)
    RelativeLayout multiLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qsetting);
        ButterKnife.bind(this);

        // initData must run first because initView reads robotBean and isOldMachine.
        initData();
        initView();
    }

    /**
     * Set by initMachineType during initData and read by initVolumeView and initLanguageView.
     */
    private boolean isOldMachine = false;

    /**
     * initRobotParam must run first, because every business object is built around robotBean.
     */
    private void initData() {
        initRobotParam();
        volumeBS = new VolumeBS(this, robotBean, this);
        muteBS = new MuteBS(this, robotBean, this);
        motionBS = new MotionBS(this, robotBean, this);
        speakerBS = new SpeakerListBS(this, robotBean, this);
        languageBS = new LanguageListBS(this, robotBean, this);

        initMachineType();
        buildValue();
    }

    private void initRobotParam() {
        // Requires a RobotParamInfo under "robot_info" in the Intent. Only its robotAccount is
        // used, as the key for the stored RobotDeviceBean.
        RobotParamInfo tempInfo = (RobotParamInfo) getIntent().getSerializableExtra("robot_info");
        robotBean = RobotBeanDao.getInstance().findBy(tempInfo.robotAccount);
        Log.d(TAG, "initRobotParam :" + robotBean);
    }


    private void buildValue() {
        volumeBS.initVolume();
        muteBS.initVolume();
        motionBS.initValue();
        // The speaker list is seeded with the bean's current speaker. languageBS is cast because
        // the field is typed CommonListBS, while this initValue takes no argument.
        speakerBS.initValue(robotBean.currSpeaker);
        ((LanguageListBS) languageBS).initValue();
    }

    private void initMachineType() {
        // getStringId returns -1 when the combined language/country string has no string resource,
        // and that is the test for an old machine.
        String languageVal = RobotStringUtils.getLanguageCountry(robotBean.robotLanguage, robotBean.country);
        if (RobotStringUtils.getStringId(languageVal) == -1) {
            isOldMachine = true;
        } else {
            isOldMachine = false;
        }
    }

    private void initView() {
        smartSwitch = new SmartSwitch(muteSwitch);
        toolbarTitle.setText(R.string.q_setting);
        initVolumeView();
        initHCView();
        // An unmapped speaker leaves the label as the layout's default text.
        int textResid = RobotStringUtils.getStringId(robotBean.currSpeaker);
        if (textResid != -1) {
            speaker.setText(getResString(textResid));
        }

        initLanguageView();
    }

    /**
     * Returns "" when the id has no resource, so the caller sets an empty label instead of
     * failing.
     */
    private String getResString(int id) {
        String string;
        try {
            string = getResources().getString(id);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            string = "";
        }
        return string;
    }

    /**
     * Old machines hide the whole language item. Otherwise the same language/country string is
     * looked up again for its label.
     */
    private void initLanguageView() {
        if (isOldMachine) {
            multiLanguage.setVisibility(View.GONE);
        } else {
            String languageVal = RobotStringUtils.getLanguageCountry(robotBean.robotLanguage, robotBean.country);
            int languageResId = RobotStringUtils.getStringId(languageVal);
            if (languageResId != -1) {
                language.setText(getResString(languageResId));
            }
        }
    }

    private void initVolumeView() {
        smartSwitch.setListener(new SmartSwitch.onCheckChangeListener() {
            @Override
            public void onChecked(boolean isChecked, boolean fromUser) {
                Log.d(TAG, "isChecked=" + isChecked + " fromUser=" + fromUser);
                if (fromUser) {
                    muteBS.setMute(isChecked);
                }
            }
        });
        // With a null currVolume, the bar keeps its default position, the mute switch is not set
        // and muteLayout stays visible even on an old machine.
        if (robotBean.currVolume != null) {
            int volume = Integer.parseInt(robotBean.currVolume);
            volumeBar.setProgress(volume);
            if (isOldMachine) {
                muteLayout.setVisibility(View.GONE);
            }
            // Mute is shown as on exactly when the volume is zero: "0" checks the switch and "35"
            // leaves it unchecked. The listener above forwards only user toggles.
            smartSwitch.setChecked(volume == 0);
        }
        // Attached after the initial setProgress, so loading the stored volume sends nothing back.
        volumeBar.setOnSeekBarChangeListener(barListener);
    }


    /**
     * Only user drags send a volume. A programmatic setProgress, such as from setVolumeBarVal,
     * reports fromUser false, so values received from the robot are not echoed back.
     */
    SeekBar.OnSeekBarChangeListener barListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            Log.d(TAG, "onProgressChanged progress=" + progress + "fromUser=" + fromUser);
            if (fromUser) {
                volumeBS.setVolume(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    private void initHCView() {
        // Initial states are set before the listeners are attached, so they send nothing. Only
        // user toggles send; setHandStatus and setChassisStatus go through setChecked.
        handStatus.setChecked(MainApplication.getHandMotionState());
        chassisStatus.setChecked(MainApplication.getChassisMotionState());
        handSwitch = new SmartSwitch(handStatus);
        handSwitch.setListener(new SmartSwitch.onCheckChangeListener() {
            @Override
            public void onChecked(boolean isChecked, boolean fromUser) {
                if (fromUser) {
                    motionBS.setHand(isChecked);
                }
            }
        });

        chassisSwitch = new SmartSwitch(chassisStatus);
        chassisSwitch.setListener(new SmartSwitch.onCheckChangeListener() {
            @Override
            public void onChecked(boolean isChecked, boolean fromUser) {
                if (fromUser) {
                    motionBS.setChassis(isChecked);
                }
            }
        });
    }

    /**
     * The business objects may call back from another thread. runOnUiThread posts the view update
     * to the UI thread, or runs it at once when already on it.
     */
    @Override
    public void setVolumeBarVal(final int val) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "setVol bar=" + val);
                volumeBar.setProgress(val);
            }
        });
    }

    @Override
    public void setMuteSwitch(final boolean mute) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "setMuteSwitch mute=" + mute);
                // Goes through the SmartSwitch wrapper, so the mute listener sees fromUser false
                // and calls muteBS.setMute only for user toggles.
                smartSwitch.setChecked(mute);
            }
        });
    }

    @Override
    public void setSpeakerName(final String speakerName) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                speaker.setText(speakerName);
            }
        });
    }

    @Override
    public void setSpeakerData(List<Map<String, String>> data, String curSpeaker) {
        speakerBS.initValue(curSpeaker);
    }

    @Override
    public void setLanguage(final String languageStr) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                language.setText(languageStr);
            }
        });
    }

    @Override
    public void setHandStatus(final boolean enable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handSwitch.setChecked(enable);
            }
        });
    }

    @Override
    public void setChassisStatus(final boolean enable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                chassisSwitch.setChecked(enable);
            }
        });
    }


    /**
     * Back closes the screen. The speaker and language items each open a SelectListDialog bound to
     * their own list business object, so both share one dialog class.
     */
    @OnClick({R.id.back_icon, R.id.shengyou, R.id.multi_language})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_icon: //返回
                finish();
                break;
            case R.id.shengyou:
                SelectListDialog speakerDialog = new SelectListDialog(this, speakerBS);
                speakerDialog.show();
                break;
            case R.id.multi_language:
                SelectListDialog languageDialog = new SelectListDialog(this, languageBS);
                languageDialog.show();
                break;
        }
    }
}
