/*
 * Lets the user view and edit a name stored in shared preferences under the room_no key, shown as
 * a settings panel inside a slide menu. onCreateView runs initData, then initView, then
 * initListener. The stored value is read first so initView can put it in the text field, and
 * listeners attach only after the views are found. A text watcher keeps the top-right save label
 * and the clear icon in step with whether the field is empty. Saving writes the field back to
 * preferences, while the back icon reloads the stored value. Both paths then close the menu
 * through the injected callback and hide the keyboard.
 */
package com.velrerix.cruzr.mobilecontrol.fragment.setting;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrerix.cruzr.mobilecontrol.MainApplication;
import com.velrerix.cruzr.mobilecontrol.R;
import com.velrerix.cruzr.mobilecontrol.adapter.DeviceAdapter;
import com.velrerix.cruzr.mobilecontrol.bean.RobotDeviceBean;
import com.velrerix.cruzr.mobilecontrol.dao.RobotBeanDao;
import com.velrerix.cruzr.mobilecontrol.interfaces.MenuOpenOrCloseImpl;
import com.velrerix.cruzr.mobilecontrol.interfaces.MenuSlideModeImpl;
import com.velrerix.cruzr.mobilecontrol.utils.Constant;
import com.velrerix.cruzr.mobilecontrol.utils.DialogUtils;
import com.velrerix.cruzr.mobilecontrol.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class CompanyNameFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {
    private View rootView;
    private View il_setting_top;
    private ImageView iv_top_back;
    private ImageView iv_top_right;
    private TextView tv_top_right;
    private TextView tv_top_title;
    private ImageView iv_company_clear;
    private EditText et_company_name;

    private MenuOpenOrCloseImpl mMenuOpenOrCloseImpl;
    private MenuSlideModeImpl mMenuSlideModeImpl;

    private String mCompanyName;

    /**
     * Refilled from the robot DAO on each view creation; it is cleared first so repeated
     * onCreateView calls do not stack duplicate entries.
     */
    private List<RobotDeviceBean> robotDeviceBeanList = new ArrayList<>();
    private DeviceAdapter mDeviceAdapter = null;
    private Dialog mDialog;

    private EditText et_dialog_account;
    private EditText et_dialog_pwd;
    private TextView tv_dialog_cancel;
    private TextView tv_dialog_sure;



    private DialogUtils mDialogUtils;

    /**
     * Bound to the application's main looper, so messages are handled on the UI thread; message 1
     * only logs, and other codes are ignored.
     */
    private Handler mHandler = new Handler(MainApplication.getContext().getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 1:
                    Log.e(Constant.TAG, "handleMessage");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_setting_enterprise, container, false);
        rootView.setOnTouchListener(this);
        // initData must run before initView, because initView copies mCompanyName into the field.
        initData();
        initView(rootView);
        initListener();

        return rootView;
    }

    private void initData(){
        // Reads the saved name with an empty default, then refreshes the robot list.
        mCompanyName = SpUtils.getSpUtils(MainApplication.getContext()).getValueFromSP("room_no","");
        Log.e(Constant.TAG, "mCompanyName==" + mCompanyName);
        loadRobotData();
    }

    private void loadRobotData(){
        // Replaces the contents rather than the list reference, so the same list object holds the
        // new rows.
        List<RobotDeviceBean> robotDeviceBeans = RobotBeanDao.getInstance().queryForAll();
        robotDeviceBeanList.clear();
        robotDeviceBeanList.addAll(robotDeviceBeans);
    }

    private void initView(View rootView) {
        il_setting_top = rootView.findViewById(R.id.il_setting_top);
        iv_top_back = (ImageView) il_setting_top.findViewById(R.id.iv_top_back);
        tv_top_title = (TextView) il_setting_top.findViewById(R.id.tv_top_title);
        tv_top_right = (TextView) il_setting_top.findViewById(R.id.tv_top_right);
        iv_top_right = (ImageView) il_setting_top.findViewById(R.id.iv_top_right);

        et_company_name = (EditText) rootView.findViewById(R.id.et_company_name);
        iv_company_clear = (ImageView) rootView.findViewById(R.id.iv_company_clear);

        // This text is set before initListener adds the watcher, so it does not pass through
        // onTextChanged; that is why the clear icon's visibility is set by hand just below.
        et_company_name.setText(""+mCompanyName);

        if(TextUtils.isEmpty(et_company_name.getText().toString())){
            iv_company_clear.setVisibility(View.GONE);
        }else{
            iv_company_clear.setVisibility(View.VISIBLE);
        }

        // The top bar is shared, so this panel shows the text action and hides the icon action;
        // the text starts in the normal colour until an edit changes it.
        tv_top_right.setVisibility(View.VISIBLE);
        iv_top_right.setVisibility(View.GONE);

        tv_top_right.setTextColor(getResources().getColor(R.color.color_top_text_normal));

        tv_top_title.setText(R.string.menu_setting_company);
    }

    private void initListener() {
        iv_top_back.setOnClickListener(this);
        iv_top_right.setOnClickListener(this);
        tv_top_right.setOnClickListener(this);
        iv_company_clear.setOnClickListener(this);


        // Every edit re-checks emptiness: non-empty text enables save, gives it the enable colour
        // and shows the clear icon. For example, deleting the last character disables save and
        // hides the icon.
        et_company_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!TextUtils.isEmpty(s)){
                    tv_top_right.setTextColor(getResources().getColor(R.color.color_top_text_enable));
                    tv_top_right.setEnabled(true);
                    iv_company_clear.setVisibility(View.VISIBLE);
                }else{
                    tv_top_right.setTextColor(getResources().getColor(R.color.color_top_text_normal));
                    tv_top_right.setEnabled(false);
                    iv_company_clear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }



    /**
     * Asks for the soft keyboard only when a field is given, passing no extra flags.
     */
    private void showKeyboard(EditText editText){
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) MainApplication.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, 0);
        }
    }

    /**
     * Hides the soft keyboard using the field's window token, and skips the request if the input
     * service is unavailable.
     */
    private void closeKeyboard(EditText editText){
        InputMethodManager imm =(InputMethodManager) MainApplication.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null){
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    @Override
    public void setMenuOpenOrCloseImpl(MenuOpenOrCloseImpl menuOpenOrCloseImpl) {
        this.mMenuOpenOrCloseImpl = menuOpenOrCloseImpl;
    }

    @Override
    public void setMenuSlideModeImpl(MenuSlideModeImpl menuSlideModeImpl) {
        this.mMenuSlideModeImpl = menuSlideModeImpl;
    }

    /**
     * Discards unsaved edits by reloading the value stored under Constant.room_no into the field.
     * This setText also runs the text watcher, which updates the save and clear state.
     */
    private void upDataCompanyName(){
        String beforeName = SpUtils.getSpUtils(MainApplication.getContext()).getValueFromSP(Constant.room_no,"");
        et_company_name.setText(""+beforeName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_back:
            {
                // Restore before closing, so the next time the panel shows it holds the stored
                // name rather than abandoned edits.
                upDataCompanyName();

                if(mMenuOpenOrCloseImpl != null){
                    mMenuOpenOrCloseImpl.clossMenu();
                }

                closeKeyboard(et_company_name);
            }
            break;
            case R.id.tv_top_right:
            {
                // Whatever is in the field is written back under room_no, then the menu closes and
                // the keyboard hides.
                String companyName = et_company_name.getText().toString();
                Log.e(Constant.TAG, "companyName=="+companyName);

                SpUtils.getSpUtils(MainApplication.getContext()).setValueToSP("room_no",""+companyName);

                if(mMenuOpenOrCloseImpl != null){
                    mMenuOpenOrCloseImpl.clossMenu();
                }

                closeKeyboard(et_company_name);
            }

            break;

            case R.id.iv_company_clear:
                // Clearing the field fires the watcher, which disables save and hides this icon.
                et_company_name.setText("");
                break;



            default:
                break;
        }
    }

    // Consume all touches so they don't reach views underneath this fragment
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }

    /**
     * Does nothing; leaving the panel goes through the top-bar back icon instead.
     */
    @Override
    public void onBackPressed() {
    }
}
