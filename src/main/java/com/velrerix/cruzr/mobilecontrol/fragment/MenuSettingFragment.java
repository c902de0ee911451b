/*
 * Fragment for the settings side menu. It inflates menu_setting, finds the header bar and six
 * setting rows, and sends every tap through one onClick switch to a method that opens the matching
 * screen. onCreateView fixes the setup order, because the listener step needs the views that
 * initView finds. The back arrow and onBackPressed both close the menu through the host, which
 * must be a MainActivity. On each view creation it also reads the room_no preference and writes it
 * back.
 */
package com.velrerix.cruzr.mobilecontrol.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrerix.cruzr.mobilecontrol.MainActivity;
import com.velrerix.cruzr.mobilecontrol.MainApplication;
import com.velrerix.cruzr.mobilecontrol.R;
import com.velrerix.cruzr.mobilecontrol.activity.QuickChatActivity;
import com.velrerix.cruzr.mobilecontrol.activity.SettingActivity;
import com.velrerix.cruzr.mobilecontrol.activity.SettingContactActivity;
import com.velrerix.cruzr.mobilecontrol.activity.SettingDeviceListActivity;
import com.velrerix.cruzr.mobilecontrol.activity.SettingEditActivity;
import com.velrerix.cruzr.mobilecontrol.bean.HomeItemBean;
import com.velrerix.cruzr.mobilecontrol.fragment.setting.CompanyNameFragment;
import com.velrerix.cruzr.mobilecontrol.fragment.setting.DeviceFragment;
import com.velrerix.cruzr.mobilecontrol.interfaces.MenuOpenOrCloseImpl;
import com.velrerix.cruzr.mobilecontrol.utils.Constant;
import com.velrerix.cruzr.mobilecontrol.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class MenuSettingFragment extends Fragment implements View.OnClickListener {
	private Button bt_menu_top;
	private View il_setting_top;
	private ImageView iv_home_user;
	private ImageView iv_top_back;
	private TextView tv_menu2;
	private TextView tv_top_title;
	private TextView tv_setting_device,tv_setting_edit,tv_setting_setup,tv_setting_help,tv_setting_contect,tv_setting_about;
	private String mCompanyName;
	private DeviceFragment mDeviceFragment;
	private CompanyNameFragment mCompanyNameFragment;
	private List<HomeItemBean> mHomeItemBeanList = new ArrayList<>();
	/**
	 * A single callback object shared by both sub-fragments; initFragment hands this same instance
	 * to each of them.
	 */
	private MenuOpenOrCloseImpl mMenuOpenOrCloseImpl = new MenuOpenOrCloseImpl() {
		@Override
		public void openMenu() {

		}

		@Override
		public void clossMenu() {

		}

		@Override
		public void clossMenuWithData(Object data) {

		}
	};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; passing container still lets the root's layout params resolve.
        View view = inflater.inflate(R.layout.menu_setting, container, false);
		initFragment();
		initData();
        // initView must run before initListener, or the listener step would call
        // setOnClickListener on null fields and throw a NullPointerException.
        initView(view);
		initListener();
        return view;
    }

	/**
	 * Runs on every onCreateView, so a recreated view gets fresh sub-fragment instances wired to
	 * the same callback field.
	 */
	private void initFragment() {
		mDeviceFragment = new DeviceFragment();
		mDeviceFragment.setMenuOpenOrCloseImpl(mMenuOpenOrCloseImpl);
		mCompanyNameFragment = new CompanyNameFragment();
		mCompanyNameFragment.setMenuOpenOrCloseImpl(mMenuOpenOrCloseImpl);
	}

	private void initData() {
		// Reads key room_no with Constant.room_no passed as the fallback, then stores what was
		// read back under the same key.
		mCompanyName = SpUtils.getSpUtils(MainApplication.getContext()).getValueFromSP("room_no", Constant.room_no);
		SpUtils.getSpUtils(MainApplication.getContext()).setValueToSP("room_no", "" + mCompanyName);
	}

	private void initView(View view) {
		il_setting_top = view.findViewById(R.id.il_setting_top);
		// The back arrow and title belong to the included top bar, so they are looked up from
		// il_setting_top rather than from the root view.
		iv_top_back = (ImageView) il_setting_top.findViewById(R.id.iv_top_back);
		tv_top_title = (TextView) il_setting_top.findViewById(R.id.tv_top_title);
		tv_top_title.setText(R.string.menu_setting);

		tv_setting_device = (TextView) view.findViewById(R.id.tv_setting_device);
		tv_setting_edit = (TextView) view.findViewById(R.id.tv_setting_edit);
		tv_setting_setup = (TextView) view.findViewById(R.id.tv_setting_setup);
		tv_setting_help = (TextView) view.findViewById(R.id.tv_setting_help);
		tv_setting_contect = (TextView) view.findViewById(R.id.tv_setting_contect);
		tv_setting_about = (TextView) view.findViewById(R.id.tv_setting_about);
	}

	private void initListener() {
		iv_top_back.setOnClickListener(this);
		tv_setting_device.setOnClickListener(this);
		tv_setting_edit.setOnClickListener(this);
		tv_setting_setup.setOnClickListener(this);
		tv_setting_help.setOnClickListener(this);
		tv_setting_contect.setOnClickListener(this);
		tv_setting_about.setOnClickListener(this);
	}

	/**
	 * Not a framework override; a caller that forwards back presses here gets the same effect as
	 * the back arrow. The cast throws ClassCastException if the host activity is not a
	 * MainActivity.
	 */
	public void onBackPressed() {
		((MainActivity) getActivity()).hideRightMenu();
	}

    @Override
    public void onClick(View v) {
		// Ids with no case are ignored. The edit row opens the quick chat screen, not
		// SettingEditActivity.
		switch (v.getId()){
			case R.id.iv_top_back:
				((MainActivity) getActivity()).hideRightMenu();
				break;
			case R.id.tv_setting_device:
				startDeviceListAct();
				break;
			case R.id.tv_setting_edit:
				startQuickChat();
				break;
			case R.id.tv_setting_setup:
				startSettingAct();
				break;
			case R.id.tv_setting_about:
				startAboutAct();
				break;
			case R.id.tv_setting_help:
				downLoadPdf();
				break;
			case R.id.tv_setting_contect:
				startConectAct();
				break;
		}
    }

	private void startAboutAct() {
		// An implicit intent by action name, so the system resolves the target at launch.
		// startActivity throws ActivityNotFoundException when nothing handles the action, and here
		// that is only printed.
		Intent settingIntent = new Intent("com.velrerix.cruzr.AboutActivity");
		try {
			getActivity().startActivity(settingIntent);
			// overridePendingTransition must follow startActivity directly; right_in animates the
			// incoming screen and 0 gives the current one no exit animation.
			getActivity().overridePendingTransition(R.anim.right_in, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startSettingAct() {
		// Explicit intents like this one name the target class, so unlike the about screen no
		// resolution failure is caught here.
		Intent settingIntent = new Intent(getActivity(), SettingActivity.class);
		getActivity().startActivity(settingIntent);
		getActivity().overridePendingTransition(R.anim.right_in, 0);
	}

	private void startDeviceListAct() {
		Intent deviceIntent = new Intent(getActivity(), SettingDeviceListActivity.class);
		getActivity().startActivity(deviceIntent);
		getActivity().overridePendingTransition(R.anim.right_in, 0);
	}

	private void startEditAct() {
		Intent intent = new Intent(getActivity(), SettingEditActivity.class);
		getActivity().startActivity(intent);
		getActivity().overridePendingTransition(R.anim.right_in, 0);
	}

	private void startQuickChat() {
		Intent intent = new Intent(getActivity(), QuickChatActivity.class);
		getActivity().startActivity(intent);
		getActivity().overridePendingTransition(R.anim.right_in, 0);
	}

	private void startConectAct() {
		Intent intent = new Intent(getActivity(), SettingContactActivity.class);
		getActivity().startActivity(intent);
		getActivity().overridePendingTransition(R.anim.right_in, 0);
	}

	// Opens the help manual PDF in an external viewer
	private void downLoadPdf() {
		String pdfUrl = "https://docs.example/ugd/help_manual.pdf";
		Intent intent = new Intent();
		// This string is the value of Intent.ACTION_VIEW; with an http(s) Uri as data, the system
		// picks an app such as a browser or PDF viewer to open it.
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(pdfUrl);
		intent.setData(content_url);
		// Called on the fragment rather than the activity, and no transition is overridden, so the
		// default animation is used.
		startActivity(intent);
	}
}
