/*
 * Lets the user edit the enterprise name stored under the "room_no" preference key, and saves it
 * only after the server accepts it. initData reads the stored name, initView shows it in the
 * field, and initListener then attaches a text watcher that filters each edit and enables the save
 * text only while the trimmed name isn't empty. Tapping the save text calls checkEnterpriseName,
 * which shows a loading dialog and sends the name to the check endpoint. On errCode "0" it writes
 * the name back, raises Constant.isCompanyNameChange and closes; any other answer shows a red hint
 * under the field.
 */
package com.velrerix.cruzr.mobilecontrol.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrerix.cruzr.mobilecontrol.MainApplication;
import com.velrerix.cruzr.mobilecontrol.R;
import com.velrerix.cruzr.mobilecontrol.interfaces.RequestEnterpriseCallBack;
import com.velrerix.cruzr.mobilecontrol.map.DownLoadManager;
import com.velrerix.cruzr.mobilecontrol.remotecontrol.BaseActivity;
import com.velrerix.cruzr.mobilecontrol.slide.Slidr;
import com.velrerix.cruzr.mobilecontrol.slide.model.SlidrConfig;
import com.velrerix.cruzr.mobilecontrol.utils.Constant;
import com.velrerix.cruzr.mobilecontrol.utils.DensityUtil;
import com.velrerix.cruzr.mobilecontrol.utils.DialogUtils;
import com.velrerix.cruzr.mobilecontrol.utils.SpUtils;
import com.velrerix.cruzr.mobilecontrol.utils.ToastCommon;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class EnterpriseEditSettingActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_top_back;
    private ImageView iv_company_clear;
    private TextView tv_top_title;
    private TextView tv_top_right;
    private ImageView iv_top_right;
    private EditText et_enterprise_name;
    private View il_setting_top;
    /**
     * Name read from preferences in initData; it seeds the field and, untrimmed, the first
     * save-button state.
     */
    private String mCompanyName;
    private String temp_enterprise_name = "";
    /**
     * Longest name stringFilter lets through; longer input is cut to this many characters.
     */
    private final int maxLen = 30;
    private View dialog_loading;
    private SlidrConfig mSlidrConfig;
    private SlidrConfig.Builder mBuilder;
    private ImageView iv_loading;
    /**
     * Created by the field initializer, so it is never null when closeLoadingDialog checks it.
     */
    private DialogUtils mDialogUtils = new DialogUtils(this);
    private TextView tv_activity_enterprise_tag;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
       // Must come before setContentView; Android rejects window feature requests once content has
       // been added.
       requestWindowFeature(Window.FEATURE_NO_TITLE);
      setContentView(R.layout.activity_setting_enterprise);
       int primary = getResources().getColor(R.color.primaryDark);
       int secondary = getResources().getColor(R.color.accent);
       mBuilder = new SlidrConfig.Builder()
               .primaryColor(primary)
               .secondaryColor(secondary)
               .scrimColor(Color.BLACK)
               .scrimStartAlpha(0.8f)
               .scrimEndAlpha(0f)
               .velocityThreshold(5)
               .distanceThreshold(0.35f);
       // Attach the SlidrInterface to your new activity
       mSlidrConfig = mBuilder.build();
       Slidr.attach(this, mSlidrConfig);
      // initData must run before initView, which shows mCompanyName, and initView before
      // initListener, which uses the views initView finds.
      initData();
        initView();
        initListener();
   }

    private void initData() {
       // Empty string when nothing is stored, so the field starts blank and the save text starts
       // grey.
       this.mCompanyName = SpUtils.getSpUtils(MainApplication.getContext()).getValueFromSP("room_no", "");
        Log.e(Constant.TAG,"mCompanyName=="+mCompanyName);
        loadRobotData();
    }

    private void loadRobotData() {

    }

    private void initView(){
        il_setting_top = this.findViewById(R.id.il_setting_top);
        iv_top_back = (ImageView) il_setting_top.findViewById(R.id.iv_top_back);
        tv_top_title = (TextView) il_setting_top.findViewById(R.id.tv_top_title);
        tv_top_right = (TextView) il_setting_top.findViewById(R.id.tv_top_right);
        iv_top_right = (ImageView) il_setting_top.findViewById(R.id.iv_top_right);
        et_enterprise_name = (EditText) findViewById(R.id.et_company_name);
        iv_company_clear = (ImageView) findViewById(R.id.iv_company_clear);
        // The watcher isn't attached yet, so the stored name is shown as it is, without passing
        // through stringFilter.
        et_enterprise_name.setText(""+ mCompanyName);
        //如果text为空 就隐藏，否则显示
        if(TextUtils.isEmpty(et_enterprise_name.getText().toString())){
            iv_company_clear.setVisibility(View.GONE);
        }else {
            //光标移动到末尾
            et_enterprise_name.setSelection(mCompanyName.length());
            iv_company_clear.setVisibility(View.VISIBLE);
        }
        //刷新保存按钮
        reFreshSaveButton(mCompanyName);

        tv_top_right.setVisibility(View.VISIBLE);
        iv_top_right.setVisibility(View.GONE);
        // This color replaces the one reFreshSaveButton just set, until the next text change calls
        // it again.
        tv_top_right.setTextColor(getResources().getColor(R.color.color_top_text_normal));
        tv_top_title.setText(R.string.menu_setting_company);
        tv_activity_enterprise_tag = (TextView) findViewById(R.id.tv_activity_enterprise_tag);
    }


    /**
     * White and clickable for a non-empty name, secondary color and not clickable for an empty
     * one; callers decide whether to trim first.
     */
    private void reFreshSaveButton(String companyName){
        if (!TextUtils.isEmpty(companyName)) {
            tv_top_right.setTextColor(getResources().getColor(R.color.white));
            tv_top_right.setClickable(true);
        }else {
            tv_top_right.setTextColor(getResources().getColor(R.color.textSecondary));
            tv_top_right.setClickable(false);
        }
    }

    private void initListener(){
        iv_top_back.setOnClickListener(this);
        iv_top_right.setOnClickListener(this);
        tv_top_right.setOnClickListener(this);
        iv_company_clear.setOnClickListener(this);

        et_enterprise_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field, not s. If the filter changes it, setText re-enters this
                // method; the next pass filters the new text and stops once nothing changes. For
                // example "ab c" becomes "abc", with the cursor at 3.
                String editText = et_enterprise_name.getText().toString();
                String s1 = stringFilter(editText.toString());
                if (!editText.equals(s1)) {
                    et_enterprise_name.setText(s1);
                    // 设置新的光标所在位置
                    et_enterprise_name.setSelection(s1.length());
                }

            }
            @Override
            public void afterTextChanged(Editable arg0) {
                // Reads the field again, so it sees the text after any filtering done in
                // onTextChanged.
                String enterprise_name = et_enterprise_name.getText().toString().trim();
                reFreshSaveButton(enterprise_name);
            }
        });
    }


    /**
     * Input longer than maxLen is cut to its first maxLen characters with a toast, and the cut is
     * returned without character filtering; the watcher's next pass does that. Otherwise a lone
     * "_" becomes empty, and every character other than an ASCII letter, digit or underscore is
     * removed, e.g. "Ab-12 c" gives "Ab12c".
     */
    public String stringFilter(String str) {
        if(!TextUtils.isEmpty(str) && str.length()>maxLen) {
            ToastCommon.createToast().ToastShow(this,getString(R.string.setting_company_tag));
            return str.substring(0, maxLen);
        }
        if(("_").equals(str)){
            return "";
        }
        // The nested brackets form one negated class, so each match is a single disallowed
        // character.
        String regEx = "[[^a-zA-Z0-9_]]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    @Override
    public void onClick(View v) {
        // Only these three ids act; iv_top_right is hidden in initView and falls through the
        // switch.
        switch (v.getId()){
            case R.id.iv_top_back:
                finish();
                break;
            case R.id.iv_company_clear:
                // Empties the field; the watcher then greys out the save text.
                et_enterprise_name.setText("");
                break;
            case R.id.tv_top_right:
                // checkEnterpriseName ignores an empty trimmed name, so a tap with nothing typed
                // does nothing.
                checkEnterpriseName();
                break;
        }
    }

    /**
     * 校验企业名称
     */
    private void checkEnterpriseName() {
        // The trimmed value is both sent and, on success, stored; an empty one skips the dialog
        // and the request.
        final String name =et_enterprise_name.getText().toString().trim();
       if(!TextUtils.isEmpty(name)){
           showLoadingDialog();
           // The check URL comes from preferences, with the built-in address as the fallback when
           // none is stored.
           DownLoadManager.getInstance().checkEnterpriseName(SpUtils.getSpUtils(this).getValueFromSP(SpUtils.KEY_ENTERPRISE_URL, "https://service.example/cruzr-rest/robot"), name, new RequestEnterpriseCallBack() {
               @Override
               public void onCallBack(final int responseCode, final String result) {
                   // runOnUiThread runs the handling on the main thread, where the dialog and
                   // views may be touched, whatever thread calls onCallBack.
                   runOnUiThread(new Runnable() {
                       @Override
                       public void run() {
                           closeLoadingDialog();
                           Log.e(Constant.TAG, "responseCode==" + responseCode+"\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014"+"result=="+result);
                           // Only a 200 response code with a non-empty body is parsed; anything
                           // else, such as 500 or an empty body, shows error_2.
                           if (200 == responseCode && !TextUtils.isEmpty(result)) {
                               try {
                                   // A body that isn't a JSON object throws here and ends in the
                                   // catch below, showing error_2.
                                   JSONObject json_result = new JSONObject(result);
                                   // getString throws if errCode is missing. That path shows
                                   // error_2, as an answer that can't be read.
                                   String errCode = json_result.getString("errCode");
                                   if ("0".equals(errCode)) {
                                       // Same key that initData and the launch screen read, so
                                       // they pick up the new name.
                                       SpUtils.getSpUtils(EnterpriseEditSettingActivity.this).setValueToSP("room_no", ""+name);
                                       // Set in a static field, so the change stays visible after
                                       // this screen finishes.
                                       Constant.isCompanyNameChange = true;
                                       finish();
                                   }else {
                                       // The server answered but refused the name, e.g. with
                                       // errCode "1".
                                       upDateEnterpriseTag(true, getResources().getString(R.string.loging_enterprise_name_error_1));
                                       closeLoadingDialog();
                                   }
                               } catch (JSONException e) {
                                   e.printStackTrace();
                                   upDateEnterpriseTag(true, getResources().getString(R.string.loging_enterprise_name_error_2));
                               }
                           } else {
                               upDateEnterpriseTag(true, getResources().getString(R.string.loging_enterprise_name_error_2));
                               closeLoadingDialog();
                           }
                       }
                   });
               }
           });
       }
    }



    /**
     * 显示加载中LodingDialog
     */
    private void showLoadingDialog() {
        // A new loading view is inflated on each call, and iv_loading is pointed at its image so
        // that closeLoadingDialog stops that one.
        dialog_loading = LayoutInflater.from(this).inflate(R.layout.dialog_loading,null);
        iv_loading = (ImageView) dialog_loading.findViewById(R.id.iv_loading);
        // Dialog size is 155 by 110 dp, converted to pixels for this screen's density.
        mDialogUtils.showDefineWDialog(DensityUtil.dip2px(this,155),DensityUtil.dip2px(this,110),dialog_loading,false);
        Animation circle_anim = AnimationUtils.loadAnimation(this, R.anim.anim_circle);
        LinearInterpolator interpolator = new LinearInterpolator();
        // Linear interpolation keeps the rotation at a steady speed instead of easing in and out.
        circle_anim.setInterpolator(interpolator);
        if(circle_anim != null){
            iv_loading.startAnimation(circle_anim);
        }
    }

    /**
     * 关闭加载中LodingDialog
     */
    private void closeLoadingDialog() {
        if(mDialogUtils!=null){
            // Null until showLoadingDialog has run once.
            if(iv_loading!=null){
                iv_loading.clearAnimation();
            }
            mDialogUtils.closeDialog();
        }
    }


    /**
     * 更新企业名称提示文字
     *
     * @param isWarning 是否显示为错误颜色
     * @param str 提示文字，为空时不更新
     */
    private void upDateEnterpriseTag(boolean isWarning, String str) {
        // An empty str leaves the tag's text and color as they are; every call in this class
        // passes isWarning true.
        if (!TextUtils.isEmpty(str)) {
            tv_activity_enterprise_tag.setText("" + str);
            if (isWarning) {
                tv_activity_enterprise_tag.setTextColor(getResources().getColor(R.color.color_enterprise_error));
            } else {
                tv_activity_enterprise_tag.setTextColor(getResources().getColor(R.color.default_text));
            }
        }

    }
}
