/*
 * Settings screen that reads the saved network mode, call-in blocking, language name, version and
 * enterprise name, shows them, and lets the user change the two toggles or open the enterprise and
 * language screens. onCreate loads the preferences, then initView binds the views and applies both
 * stored toggles, then initListener wires every clickable view to onClick. The toggle flags are
 * kept as the strings "0" and "1"; each tap flips one, sends it to MsgManager, updates its switch
 * image and writes it back to shared preferences. onResume rereads the enterprise name only when
 * the shared static flag in Constant is set.
 */
package com.velrerix.cruzr.mobilecontrol.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrerix.cruzr.mobilecontrol.R;
import com.velrerix.cruzr.mobilecontrol.communication.MsgManager;
import com.velrerix.cruzr.mobilecontrol.remotecontrol.BaseActivity;
import com.velrerix.cruzr.mobilecontrol.slide.Slidr;
import com.velrerix.cruzr.mobilecontrol.slide.model.SlidrConfig;
import com.velrerix.cruzr.mobilecontrol.utils.Constant;
import com.velrerix.cruzr.mobilecontrol.utils.LocaleHelper;
import com.velrerix.cruzr.mobilecontrol.utils.SpUtils;
import com.velrerix.cruzr.mobilecontrol.utils.VersionUtils;

/**
 * One listener, this activity, serves every clickable view; onClick tells them apart by view id.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout rl_setting_company;
    private RelativeLayout rl_setting_show_model;
    private RelativeLayout rl_setting_disallow_callin;
    private RelativeLayout rl_setting_multiple_language;//多语言
    private RelativeLayout rl_setting_about_version;//版本信息
    private TextView tv_setting_company_name;
    private TextView tv_setting_multiple_language;
    private TextView tv_setting_about_version;
    private ImageView iv_setting_show_model;
    private ImageView iv_setting_disallow_callin;
    private View il_setting_top;
    private ImageView back_icon;
    private TextView toolbar_title;
    private SlidrConfig.Builder mBuilder;
    private SlidrConfig mSlidrConfig;
    /**
     * Both toggle flags hold "0" or "1" as strings, matching what the switch methods store under
     * their preference keys.
     */
    private String showModel = "";
    private String disallowCallIn = "";
    private String mCurrentLanguage = "";
    private String mVersion = "";
    private String mCurrentEnterpriseName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting);
        int primary = getResources().getColor(R.color.primaryDark);
        int secondary = getResources().getColor(R.color.accent);
        // The scrim fades from black at 0.8 alpha to fully transparent during the swipe; the swipe
        // finishes the screen past 0.35 of the distance or above the velocity threshold of 5.
        mBuilder = new SlidrConfig.Builder()//
                .primaryColor(primary)//
                .secondaryColor(secondary)//
                .scrimColor(Color.BLACK)//
                .scrimStartAlpha(0.8f)//
                .scrimEndAlpha(0.0f)//
                .velocityThreshold(5f)//
                .distanceThreshold(0.35f);
        mSlidrConfig = mBuilder.build();
        // Attaching here lets the user close this screen with a swipe gesture instead of only the
        // back icon.
        Slidr.attach(this,mSlidrConfig);
        // The "0" defaults mean that on first launch the wide-area mode is used and incoming calls
        // are allowed.
        showModel = SpUtils.getSpUtils(this).getValueFromSP("key_show_model", "0");
        disallowCallIn = SpUtils.getSpUtils(this).getValueFromSP("key_disallow_callin", "0");
        mCurrentLanguage = LocaleHelper.getCurrentLanguageName(getApplicationContext());
        // The enterprise name is stored under "room_no"; if nothing is saved, the default name
        // from the string resources is shown.
        mCurrentEnterpriseName = SpUtils.getSpUtils(this).getValueFromSP("room_no", getString(R.string.setting_enterprise_name));
        mVersion = VersionUtils.getVersionName(this);
        // initView must run before initListener, since the listeners are set on views that
        // initView looks up.
        initView();
        initListener();
    }

    private void initView() {
        rl_setting_company = this.findViewById(R.id.rl_setting_company);
        rl_setting_show_model = this.findViewById(R.id.rl_setting_show_model);
        rl_setting_disallow_callin =this.findViewById( R.id.rl_setting_disallow_callin);
        rl_setting_multiple_language =this.findViewById( R.id.rl_setting_multiple_language);
        rl_setting_about_version =this.findViewById( R.id.rl_setting_about_version);
        tv_setting_company_name =this.findViewById( R.id.tv_setting_company_name);
        mCurrentEnterpriseName = SpUtils.getSpUtils(this).getValueFromSP("room_no",getString(R.string.setting_enterprise_name));
        if(tv_setting_company_name != null){
            tv_setting_company_name.setText(""+mCurrentEnterpriseName);
        }
        iv_setting_show_model =this.findViewById( R.id.iv_setting_show_model);
        iv_setting_disallow_callin =this.findViewById( R.id.iv_setting_disallow_callin);
        tv_setting_multiple_language =this.findViewById( R.id.tv_setting_multiple_language);
        tv_setting_multiple_language.setText(""+mCurrentLanguage);
        tv_setting_about_version =this.findViewById( R.id.tv_setting_about_version);
        // Prefixes the version name with a fixed label, so a version name "1.2.0" is shown as
        // "Cruzr_v1.2.0".
        tv_setting_about_version.setText("Cruzr_v" + mVersion);

        //toolbar 上面
        il_setting_top =  this.findViewById( R.id.il_setting_top);
        // The back icon and title are looked up inside the included toolbar layout, not the whole
        // window.
        back_icon = il_setting_top.findViewById(R.id.back_icon);
        toolbar_title = il_setting_top.findViewById(R.id.toolbar_title);
        toolbar_title.setText(getString(R.string.menu_setting_setting));

        // Applying the stored values here switches MsgManager to the saved mode every time this
        // screen is created, not only when a switch is tapped, and writes the same values back to
        // preferences.
        switchShowModel(showModel);
        switchCallIn(disallowCallIn);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is static and shared, so clearing it after the reload means the name is reread
        // once each time the flag is set, not on every resume.
        if(Constant.isCompanyNameChange){
            mCurrentEnterpriseName = SpUtils.getSpUtils(this).getValueFromSP("room_no",getString(R.string.setting_enterprise_name));
            if(tv_setting_company_name != null){
                tv_setting_company_name.setText(""+mCurrentEnterpriseName);
            }
            Constant.isCompanyNameChange = false;
        }
    }

    private void initListener() {
        rl_setting_company.setOnClickListener(this);
        rl_setting_multiple_language.setOnClickListener(this);
        rl_setting_about_version.setOnClickListener(this);
        iv_setting_show_model.setOnClickListener(this);
        iv_setting_disallow_callin.setOnClickListener(this);
        back_icon.setOnClickListener(this);
    }


    // "1" 切换到局域网, 否则切换到广域网
    private void switchShowModel(String showMode) {
        // The open switch image stands for local-network mode.
        if("1".equals(showMode)){
            MsgManager.getInstance().change2LocalNet();
            if(iv_setting_show_model != null){
                iv_setting_show_model.setImageResource(R.mipmap.bt_switch_open);
            }
        }else {
            MsgManager.getInstance().change2WanNet();
            if(iv_setting_show_model != null){
                iv_setting_show_model.setImageResource(R.mipmap.bt_switch_close);
            }
        }
        // Storing after MsgManager is switched lets the next onCreate restore the same mode.
        SpUtils.getSpUtils(this).setValueToSP("key_show_model",showMode+"");
    }

    private void switchCallIn(String disallowCallIn) {
        // "1" means calls are blocked, so canCallIn gets the inverse: "1" passes false, any other
        // value passes true.
        if("1".equals(disallowCallIn)){
            MsgManager.getInstance().canCallIn(false);
            if(iv_setting_disallow_callin != null){
                iv_setting_disallow_callin.setImageResource(R.mipmap.bt_switch_open);
            }
        }else {
            MsgManager.getInstance().canCallIn(true);
            if(iv_setting_disallow_callin != null){
                iv_setting_disallow_callin.setImageResource(R.mipmap.bt_switch_close);
            }
        }
        SpUtils.getSpUtils(this).setValueToSP("key_disallow_callin",disallowCallIn+"");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_icon:
                finish();
                break;
            case R.id.rl_setting_company:
                //企业名称
                Intent companyIntent = new Intent(this, EnterpriseEditSettingActivity.class);
                this.startActivity(companyIntent);
                // The new screen slides in from the right; 0 means this screen plays no exit
                // animation.
                this.overridePendingTransition(R.anim.right_in,0);
                break;
            case R.id.iv_setting_show_model://展示模式
                // The field is flipped before the switch method applies it; for example, "0"
                // becomes "1", so change2LocalNet runs, the open image is shown and "1" is stored.
                if("0".equals(showModel)){
                    showModel = "1";
                    }else {
                    showModel = "0";
                    }
                switchShowModel(showModel);
                break;
            case R.id.iv_setting_disallow_callin://不允许呼叫
                // Same flip-then-apply pattern: "0" becomes "1", so canCallIn(false) runs and "1"
                // is saved under "key_disallow_callin".
                if("0".equals(disallowCallIn)){
                    disallowCallIn = "1";}else {disallowCallIn = "0";}
                switchCallIn(disallowCallIn);
                break;
            case R.id.rl_setting_multiple_language:
                // 多语言
                Intent languageIntent = new Intent(this, MutipleLanguageActivity.class);
                this.startActivity(languageIntent);
                this.overridePendingTransition(R.anim.right_in,0);
                break;
            default:
                break;
        }
    }
}
