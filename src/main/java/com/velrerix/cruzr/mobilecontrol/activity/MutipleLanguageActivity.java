/*
 * Lets the user pick one of three language rows and apply the choice to the app. onCreate attaches
 * a swipe-to-close Slidr, reads the stored language from LocaleHelper, then builds the views and
 * listeners. Tapping a row only records the choice in mCurrentLanguage and moves the check mark
 * through switchLanguage. Nothing is applied until the top-right text is tapped, which passes the
 * choice to LocaleHelper and relaunches MainActivity as a fresh task.
 */
package com.velrerix.cruzr.mobilecontrol.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrerix.cruzr.mobilecontrol.MainActivity;
import com.velrerix.cruzr.mobilecontrol.R;
import com.velrerix.cruzr.mobilecontrol.remotecontrol.BaseActivity;
import com.velrerix.cruzr.mobilecontrol.slide.Slidr;
import com.velrerix.cruzr.mobilecontrol.slide.model.SlidrConfig;
import com.velrerix.cruzr.mobilecontrol.utils.Constant;
import com.velrerix.cruzr.mobilecontrol.utils.LocaleHelper;

public class MutipleLanguageActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "FKY";
    private SlidrConfig.Builder mBuilder;
    private SlidrConfig mSlidrConfig;
    private View il_setting_top;
    private ImageView back_icon;
    private TextView toolbar_title;
    private RelativeLayout rl_language_chinese;
    private RelativeLayout rl_language_english;
    private RelativeLayout rl_language_ch_tw;
    private ImageView iv_language_chinese;
    private ImageView iv_language_english;
    private ImageView iv_language_ch_tw;
    private TextView tv_top_right;
    /**
     * Pending choice: it starts as the stored language, is replaced by row taps and is applied
     * only on confirm. An empty value shows no check mark.
     */
    private String mCurrentLanguage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting_language);
        int primary = getResources().getColor(R.color.primaryDark);
        int secondary = getResources().getColor(R.color.accent);
        // The scrim fades from 0.8 alpha at the start of the swipe to fully transparent at the
        // end, over black.
        mBuilder = new SlidrConfig.Builder().primaryColor(primary)
                .secondaryColor(secondary)
                .scrimColor(Color.BLACK)
                .scrimStartAlpha(0.8f)
                .scrimEndAlpha(0f)
                .velocityThreshold(5f)
                .distanceThreshold(0.35f);
        mSlidrConfig = mBuilder.build();
        Slidr.attach(this, mSlidrConfig);
        // Must be read before initView, because initView draws the initial check mark from this
        // value.
        mCurrentLanguage = LocaleHelper.getLanguage(getApplicationContext());
        Log.e(TAG,"onCreate current language-> "+mCurrentLanguage);
        initView();
        initListener();

    }

    private void initView() {
        rl_language_chinese = (RelativeLayout) findViewById(R.id.rl_language_chinese);
        rl_language_english = (RelativeLayout) findViewById(R.id.rl_language_english);
        rl_language_ch_tw = (RelativeLayout) findViewById(R.id.rl_language_ch_tw);
        iv_language_chinese = (ImageView) findViewById(R.id.iv_language_chinese);
        iv_language_english = (ImageView) findViewById(R.id.iv_language_english);
        iv_language_ch_tw = (ImageView) findViewById(R.id.iv_language_ch_tw);
        il_setting_top = findViewById(R.id.il_setting_top);
        back_icon = (ImageView) il_setting_top.findViewById(R.id.iv_top_back);
        toolbar_title = (TextView) il_setting_top.findViewById(R.id.tv_top_title);
        tv_top_right = (TextView) il_setting_top.findViewById(R.id.tv_top_right);
        tv_top_right.setVisibility(View.VISIBLE);
        toolbar_title.setText(""+getString(R.string.setting_multiple_language));
        switchLanguage(mCurrentLanguage);
    }

    /**
     * Shows the check mark of at most one row. Empty input hides all three. Otherwise it tests for
     * an exact match with Constant.chinese, then an exact match with Constant.chTW, then whether
     * Constant.english contains the text before the first underscore. For example, "xx_YY" tests
     * "xx". If nothing matches, the marks are left as they were.
     */
    private void switchLanguage(String language) {

        if(TextUtils.isEmpty(language)){
            iv_language_chinese.setVisibility(View.GONE);
            iv_language_english.setVisibility(View.GONE);
            iv_language_ch_tw.setVisibility(View.GONE);
        }else {
            int index = language.indexOf("_");
            String lan = language.substring(0,index);
            if (language.equals(Constant.chinese)) {
                if (iv_language_chinese != null &&iv_language_english != null&&iv_language_ch_tw != null ) {
                    iv_language_chinese.setVisibility(View.VISIBLE);
                    iv_language_english.setVisibility(View.GONE);
                    iv_language_ch_tw.setVisibility(View.GONE);
                }

            }else if(language.equals(Constant.chTW)){
                if (iv_language_chinese != null &&iv_language_english != null&&iv_language_ch_tw != null ) {
                    iv_language_chinese.setVisibility(View.GONE);
                    iv_language_english.setVisibility(View.GONE);
                    iv_language_ch_tw.setVisibility(View.VISIBLE);
                }
            }   else if (Constant.english.contains(lan)) {
                if (iv_language_chinese != null &&iv_language_english != null&&iv_language_ch_tw != null ) {
                    iv_language_chinese.setVisibility(View.GONE);
                    iv_language_english.setVisibility(View.VISIBLE);
                    iv_language_ch_tw.setVisibility(View.GONE);
                }
            }
            // Set for every non-empty call, including the first display from initView, not only
            // for user changes.
            Constant.isLanguageChange = true;
        }


    }

    /**
     * Hands the chosen code to LocaleHelper.setLocale for this activity. The reStart call that
     * follows is what rebuilds the screens with it.
     */
    private void setDefaultLanguage(String language) {
        Context context = LocaleHelper.setLocale(MutipleLanguageActivity.this, language);
        context.getResources();


    }

    private void reStart(){
        Intent intent = new Intent(MutipleLanguageActivity.this, MainActivity.class);
        // CLEAR_TASK with NEW_TASK finishes every activity in the current task, this one included,
        // so MainActivity and everything after it are created anew.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        //设置重新进入主界面,开启连接机器人
        intent.putExtra("try_connect_connected_robot",true);
        startActivity(intent);
    }


    private void initListener() {
        back_icon.setOnClickListener(this);
        tv_top_right.setOnClickListener(this);
        rl_language_chinese.setOnClickListener(this);
        rl_language_english.setOnClickListener(this);
        rl_language_ch_tw.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The row cases only change the selection. Back closes without applying it, and
        // tv_top_right confirms it and restarts.
        switch (v.getId()) {
            case R.id.iv_top_back:
                finish();
                break;
            case R.id.rl_language_chinese:
                mCurrentLanguage = Constant.chinese;
                switchLanguage(mCurrentLanguage);
                break;
            case R.id.rl_language_english:
                mCurrentLanguage = Constant.english;
                switchLanguage(mCurrentLanguage);
                break;
            case R.id.rl_language_ch_tw:
                mCurrentLanguage = Constant.chTW;
                switchLanguage(mCurrentLanguage);
                break;
            case R.id.tv_top_right:
                setDefaultLanguage(mCurrentLanguage);
                reStart();
                break;
            default:

                break;
        }
    }

}
