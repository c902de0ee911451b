/*
 * Asks for an enterprise name, checks it with a server and, when it is accepted, saves it and
 * opens the login screen. A text watcher filters the input as it is typed, and refreshClearButton
 * keeps the clear icon and the enter button in step with whether the field is empty. Pressing
 * enter shows a loading dialog and calls DownLoadManager.checkEnterpriseName with a URL from
 * SpUtils. The callback runs on the UI thread, closes the dialog, and then either starts
 * LoginActivity or shows an error in the tag view.
 */
package com.velrerix.cruzr.mobilecontrol.activity;

import android.content.ComponentName;
import android.content.Intent;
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

import com.velrerix.cruzr.mobilecontrol.LoginActivity;
import com.velrerix.cruzr.mobilecontrol.R;
import com.velrerix.cruzr.mobilecontrol.interfaces.RequestEnterpriseCallBack;
import com.velrerix.cruzr.mobilecontrol.map.DownLoadManager;
import com.velrerix.cruzr.mobilecontrol.remotecontrol.BaseActivity;
import com.velrerix.cruzr.mobilecontrol.utils.Constant;
import com.velrerix.cruzr.mobilecontrol.utils.DensityUtil;
import com.velrerix.cruzr.mobilecontrol.utils.DialogUtils;
import com.velrerix.cruzr.mobilecontrol.utils.SpUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class EnterpriseEditLoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_enterprise_name;
    private ImageView iv_enterprise_clear;
    private TextView tv_enterprise_enter;
    private TextView tv_activity_enterprise_tag;

    private ImageView iv_loading;
    private View dialog_loading;

    /**
     * stringFilter cuts longer input down to this many characters, so a 35 character name keeps
     * its first 30.
     */
    private final int maxLen = 30;//输入房间名最大长度，字符

    private DialogUtils mDialogUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login_enterprise);
        mDialogUtils = new DialogUtils(this);
        initView();
        initListener();
    }

    private void initView() {
        et_enterprise_name = (EditText) findViewById(R.id.et_enterprise_name);
        iv_enterprise_clear = (ImageView) findViewById(R.id.iv_enterprise_clear);
        tv_enterprise_enter = (TextView) findViewById(R.id.tv_enterprise_enter);
        tv_activity_enterprise_tag = (TextView) findViewById(R.id.tv_activity_enterprise_tag);
        // Called here so the button states match the field before any typing; with empty text the
        // enter button starts disabled.
        refreshClearButton();
    }

    private void initListener() {
        iv_enterprise_clear.setOnClickListener(this);
        tv_enterprise_enter.setOnClickListener(this);

        et_enterprise_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field rather than the s argument. When the filter changes the text,
                // setText fires this watcher again, and that second pass finds the text already
                // filtered, so the loop stops after one round.
                String username = et_enterprise_name.getText().toString();
                String tmpName = stringFilter(username.toString());
                if (!username.equals(tmpName)) {
                    et_enterprise_name.setText(tmpName);
                    ///Set new Cursor offset
                    et_enterprise_name.setSelection(et_enterprise_name.getText().toString().length());
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshClearButton();
            }
        });
    }

    /**
     * Cleans a typed name in one of three ways. Text over maxLen is cut to its first 30
     * characters, and nothing else is removed in that pass. Text that is exactly "_" becomes
     * empty. Any other text loses every character that is not a letter, digit or underscore, so
     * "ab c!" becomes "abc".
     */
    public String stringFilter(String str) {
        // A negated class nested inside an outer class, matching any single character outside
        // letters, digits and underscore.
        String regEx = "[[^a-zA-Z0-9_]]";
        String tmpStr = "";
        // A truncated result is filtered on the watcher's next pass, since its length is then
        // within maxLen.
        if (!TextUtils.isEmpty(str) && str.length() > maxLen) {
            tmpStr = str.substring(0, maxLen);
        } else if ("_".equals(str)) {
            tmpStr = "";
        } else {
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(str);
            tmpStr = m.replaceAll("").trim();
        }
        return tmpStr;
    }

    /**
     * Empty or whitespace-only text hides the clear icon and disables the enter button; any other
     * text shows the icon and enables the button, and the button's background color changes to
     * match.
     */
    private void refreshClearButton() {
        String roomNo = et_enterprise_name.getText().toString().trim();
        if (!TextUtils.isEmpty(roomNo)) {
            iv_enterprise_clear.setVisibility(View.VISIBLE);
            tv_enterprise_enter.setBackgroundColor(getResources().getColor(R.color.bg_bottom_available));
            tv_enterprise_enter.setClickable(true);
        } else {
            iv_enterprise_clear.setVisibility(View.GONE);
            tv_enterprise_enter.setBackgroundColor(getResources().getColor(R.color.bg_bottom_inavailable));
            tv_enterprise_enter.setClickable(false);
        }
    }

    private void checkEnterpriseName() {

        // The trimmed name is final so the callback can read it; an empty name returns without a
        // request or a dialog.
        final String roomNo = et_enterprise_name.getText().toString().trim();
        if (!TextUtils.isEmpty(roomNo)) {
            showLoadingDialog();
            // The check URL is read from SpUtils under KEY_ENTERPRISE_URL, falling back to a
            // built-in default when none is stored.
            DownLoadManager.getInstance().checkEnterpriseName(SpUtils.getSpUtils(this).getValueFromSP(SpUtils.KEY_ENTERPRISE_URL, "https://service.robot-api.example/cruzr-rest/robot"), roomNo, new RequestEnterpriseCallBack() {
                @Override
                public void onCallBack(final int responseCode, final String result) {
                    // Posted to the UI thread before any views or dialogs are touched, because
                    // they must be changed on the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeLoadingDialog();

                            //200成功
                            Log.e(Constant.TAG, "responseCode==" + responseCode + "————————result==" + result);
                            // The name is accepted only when the response is HTTP 200, the body is
                            // non-empty and its "errCode" is "0". Any other errCode shows error 1.
                            // A non-200 code, an empty body or one that can't be read shows error 2.
                            if (200 == responseCode && !TextUtils.isEmpty(result)) {
                                try {
                                    JSONObject object = new JSONObject(result);
                                    String errCode = object.getString("errCode");

                                    if ("0".equals(errCode)) {
                                        //进入登录界面
                                        startLoginActivity();
                                        //保存住房间号
                                        SpUtils.getSpUtils(EnterpriseEditLoginActivity.this).setValueToSP("room_no", "" + roomNo);
                                        finish();
                                    } else {
                                        upDateEnterpriseTag(true, getResources().getString(R.string.loging_enterprise_name_error_1));
                                        closeLoadingDialog();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    upDateEnterpriseTag(true, getResources().getString(R.string.loging_enterprise_name_error_2));
                                }
                            } else {
                                //不能检测房间号是否合法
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
     * Shows errorStr in the tag view, using the error color when isError is true and the default
     * text color otherwise; an empty or null errorStr leaves the tag as it is.
     */
    private void upDateEnterpriseTag(boolean isError, String errorStr) {
        if (!TextUtils.isEmpty(errorStr)) {
            tv_activity_enterprise_tag.setText("" + errorStr);
            if (isError) {
                tv_activity_enterprise_tag.setTextColor(getResources().getColor(R.color.color_enterprise_error));
            } else {
                tv_activity_enterprise_tag.setTextColor(getResources().getColor(R.color.default_text));
            }
        }
    }

    private void showLoadingDialog() {
        // Inflates a fresh loading layout each time and keeps its image in iv_loading, so
        // closeLoadingDialog can stop the animation.
        dialog_loading = LayoutInflater.from(this).inflate(R.layout.dialog_loading, null);
        iv_loading = (ImageView) dialog_loading.findViewById(R.id.iv_loading);
        // Shown at 155 x 110 dp, converted to pixels.
        mDialogUtils.showDefineWDialog(DensityUtil.dip2px(this, 155), DensityUtil.dip2px(this, 110), dialog_loading, false);
        Animation circle_anim = AnimationUtils.loadAnimation(this, R.anim.anim_circle);
        LinearInterpolator interpolator = new LinearInterpolator();  //设置匀速旋转
        circle_anim.setInterpolator(interpolator);
        if (circle_anim != null) {
            iv_loading.startAnimation(circle_anim);  //开始动画
        }
    }

    /**
     * iv_loading stays null until the first showLoadingDialog, so this also works when no dialog
     * has been shown yet.
     */
    private void closeLoadingDialog() {
        if (mDialogUtils != null) {
            if (iv_loading != null) {
                iv_loading.clearAnimation();
            }
            mDialogUtils.closeDialog();
        }
    }

    private void startLoginActivity() {
        // Opens LoginActivity through an explicit component, closes this screen and fades between
        // the two.
        Intent it = new Intent();
        ComponentName cn = new ComponentName(this, LoginActivity.class);
        it.setComponent(cn);
        startActivity(it);
        finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_enterprise_clear:
                if (et_enterprise_name != null) {
                    // Clearing the text triggers the text watcher, whose afterTextChanged then
                    // hides this icon and disables the enter button.
                    et_enterprise_name.setText("");
                }
                break;
            case R.id.tv_enterprise_enter:
                checkEnterpriseName();
                break;
        }
    }

}
