/*
 * Shows the app version and the about menu, with a swipe-back gesture attached to the page. Each
 * onResume hands two tasks to the shared thread pool: one builds the version string, the other
 * checks for an update. Each task posts a message to a main-thread Handler, which then updates the
 * views. mVersion and mUpdateAvailable are written on pool threads and read on the main thread in
 * the Handler and in onClick. The version row shows either a toast or an update dialog; the help
 * and contact rows open other activities.
 */
package com.velrerix.cruzr.mobilecontrol.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.velrerix.cruzr.mobilecontrol.R;
import com.velrerix.cruzr.mobilecontrol.remotecontrol.BaseActivity;
import com.velrerix.cruzr.mobilecontrol.slide.Slidr;
import com.velrerix.cruzr.mobilecontrol.slide.model.SlidrConfig;
import com.velrerix.cruzr.mobilecontrol.utils.ThreadPool;
import com.velrerix.cruzr.mobilecontrol.utils.ToastCommon;
import com.velrerix.cruzr.mobilecontrol.utils.VersionUtils;
import com.velrerix.cruzr.mobilecontrol.view.CruiserSettingsSummaryMenu;
import com.velrerix.cruzr.mobilecontrol.view.UpdataDialog;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = AboutActivity.class.getSimpleName();
    /**
     * Message codes sent from the pool tasks to mHandler; any other value is ignored by the
     * switch.
     */
    private static final int MSG_UPDATE_VERSION_INFO = 0;
    private static final int MSG_NEW_PACKAGE_AVAIL = 1;
    @BindView(R.id.tv_version_info)
    TextView tv_version_info;
    @BindView(R.id.menu_about_version)
    CruiserSettingsSummaryMenu menu_about_version;
    @BindView(R.id.menu_about_help)
    CruiserSettingsSummaryMenu menu_about_help;
    @BindView(R.id.menu_about_contact)
    CruiserSettingsSummaryMenu menu_about_contact;
    private UpdataDialog mUpdateDialog;
    private String mVersion = "";
    private String mLatestVersion = "";
    /**
     * Static, so the last check result carries over to later instances of this activity; volatile
     * because a pool thread writes it and the main thread reads it in onClick.
     */
    private static volatile boolean mUpdateAvailable = false;
    private Unbinder unbinder;
    private SlidrConfig.Builder mBuilder;
    private SlidrConfig mSlidrConfig;
    /**
     * The no-argument Handler binds to the Looper of the thread running the field initializer,
     * which is the main thread here, so handleMessage may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A pool task may post after onDestroy has unbound the views: nothing is left to show.
            if (isDestroyed()) {
                return;
            }
            switch (msg.what) {
                case MSG_UPDATE_VERSION_INFO:
                    tv_version_info.setText(mVersion);
                    menu_about_version.setSummaryTitle(mVersion);
                    break;
                case MSG_NEW_PACKAGE_AVAIL:
                    Drawable mDrawable = getDrawable(R.mipmap.new_software_indication);
                    // setCompoundDrawables draws with the drawable's own bounds, so they must be
                    // set first or the icon has zero size.
                    mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getMinimumHeight());
                    menu_about_version.getSummaryView().setCompoundDrawablePadding(10);
                    menu_about_version.getSummaryView().setVisibility(View.VISIBLE);
                    // Puts the badge to the right of the summary text, with 10 px of padding set
                    // just above.
                    menu_about_version.getSummaryView().  setCompoundDrawables(null, null, mDrawable, null);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_about);
        setTitle(R.string.setting_about_info);
        int primary = getResources().getColor(R.color.colorPrimaryDark);
        int secondary = getResources().getColor(R.color.colorPrimary);

        // Builds the swipe-back configuration from the two theme colors and attaches it to this
        // activity.
        mBuilder = new SlidrConfig.Builder().primaryColor(primary).secondaryColor(secondary)
                .scrimColor(Color.BLACK).scrimStartAlpha(0.8f).scrimEndAlpha(0f)
                .velocityThreshold(5).distanceThreshold(0.35f);
        mSlidrConfig = mBuilder.build();
        Slidr.attach(this,mSlidrConfig);
        //注解黄油刀
        unbinder= ButterKnife.bind(this);
        initView();
    }


    private void initView() {
        //设置点击事件
        menu_about_version.setOnClickListener(this);
        menu_about_help.setOnClickListener(this);
        menu_about_contact.setOnClickListener(this);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the version label is refreshed each time the page returns to
        // the foreground.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // A version name of "1.2.0" becomes "V1.2.0"; mVersion stays empty until this task
                // has finished.
                mVersion = "V" + VersionUtils.getVersionName(AboutActivity.this);
                mHandler.sendEmptyMessage(MSG_UPDATE_VERSION_INFO);
            }
        });
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The flag is stored before the message is posted, so a later tap on the version
                // row sees the same result that the badge shows.
                mUpdateAvailable = checkSystemUpdate();
                if (mUpdateAvailable) {
                    mHandler.sendEmptyMessage(MSG_NEW_PACKAGE_AVAIL);
                }
            }
        });
    }

    private boolean checkSystemUpdate() {
        mLatestVersion = "";
        //TODO 请求服务器获取最新版本号和更新日志

        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menu_about_version:
                // No update available shows a custom toast layout; otherwise a dialog compares the
                // current and latest versions.
                if (!mUpdateAvailable) {
                    View tvVernoShowView = LayoutInflater.from(this).inflate(R.layout.alreay_newest_verno_toast, null);
                    ToastCommon.createToast().ToastShow(this,tvVernoShowView);
                }
                if (mUpdateAvailable) {
                    mUpdateDialog = new UpdataDialog(this, mVersion, mLatestVersion);
                    mUpdateDialog.setOnClickListener(new UpdataDialog.OnUpdateClickListener() {
                        @Override
                        public void onClick(boolean isOkClick) {
                            if (isOkClick) {
                                String newVernoUrl = "https://www.baidu.com";
                                Intent intent = new Intent();
                                // This string equals Intent.ACTION_VIEW, so the system picks an
                                // app that can open the URI.
                                intent.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse(newVernoUrl);
                                intent.setData(content_url);
                                startActivity(intent);
                            }
                        }
                    });
                    mUpdateDialog.show();
                }
                break;
            case R.id.menu_about_help:
                showHelpPDF();
                break;
            case R.id.menu_about_contact:
                //联系我们 应该切换到另一个帮助与联系页面
                startConectAct();
                break;

        }
    }

    private void startConectAct(){
        Intent intent = new Intent(this,SettingContactActivity.class);
        startActivity(intent);
        // Called right after startActivity so the new page slides in from the right; 0 means the
        // leaving page has no exit animation.
        overridePendingTransition(R.anim.right_in, 0);
    }

    private void downLoadPdf() {
        String pdfUrl = "https://docs.wixstatic.com/ugd/42ee3d_d3e3dd069cd146c2881047ca62c2d9f6.pdf";
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(pdfUrl);
        intent.setData(content_url);
        startActivity(intent);
    }

    private void showHelpPDF() {
        Intent intent = new Intent(this,HelpActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, 0);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the views bound in onCreate; the isDestroyed check in mHandler keeps late pool
        // messages from reaching them.
        unbinder.unbind();
    }
}
