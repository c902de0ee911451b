/*
 * Shows the user manual as a PDF downloaded for the app's language. onCreate only finds the views;
 * each onResume picks the URL and then builds a RemotePDFViewPager for it, with this activity as
 * its download listener. onSuccess hides the progress bar, gives the pager an adapter named after
 * the URL's file and swaps the pager into pdf_root, while onFailure hides the bar and shows a
 * toast.
 */
package com.velrerix.cruzr.mobilecontrol.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrerix.cruzr.mobilecontrol.R;
import com.velrerix.cruzr.mobilecontrol.remotecontrol.BaseActivity;
import com.velrerix.cruzr.mobilecontrol.utils.LocaleHelper;
import com.velrerix.cruzr.mobilecontrol.utils.SpUtils;
import com.velrerix.cruzr.mobilecontrol.utils.ToastCommon;

import es.voghdev.pdfviewpager.library.RemotePDFViewPager;
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;
import es.voghdev.pdfviewpager.library.remote.DownloadFile;
import es.voghdev.pdfviewpager.library.util.FileUtil;

/**
 * 帮助手册
 *
 */

public class HelpActivity extends BaseActivity implements View.OnClickListener, DownloadFile.Listener {
    private static final String TAG = HelpActivity.class.getSimpleName();
    /**
     * Built-in manual addresses, used only when no address is stored under KEY_MANUAL_URL plus the
     * language suffix.
     */
    private static final String url_zh = "https://assets.example/downloads/2018-04-02/1.4.1.02.0028_12_Cruzr%E4%BD%BF%E7%94%A8%E6%89%8B%E5%86%8C-%E4%B8%AD%E6%96%87%E7%89%88_V1.2_180328.pdf";
    private static final String url_tw = "https://assets.example/downloads/2017-12-28/Cruzr%E4%BD%BF%E7%94%A8%E6%89%8B%E5%86%8C-%E7%B9%81%E4%BD%93%E7%89%88_V1.1_171207.pdf";
    private static final String url_en = "https://assets.example/downloads/2018-04-04/Cruzr%20User%20Manual%20180404.pdf";
    private String mUrl = "";
    private ImageView back_icon;
    private TextView toolbar_title; // 标题
    private PDFPagerAdapter adapter;
    private RemotePDFViewPager remotePDFViewPager;
    private RelativeLayout pdf_root;
    /**
     * Never assigned after this, so the toolbar title stays empty.
     */
    private String pdfName = "";
    private ProgressBar pb_bar;
    private TextView tv_show_page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_help);
        initView();
    }

    private void initListener() {
        back_icon.setOnClickListener(this);
        setDownloadListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Matching is done on the lowercased string, so a language like "zh_CN" selects the "zh"
        // entry; zh_cn is tested before zh_tw, and anything else, such as "fr", falls to English.
        String currentlanguage = LocaleHelper.getLanguage(getApplicationContext());
        if (currentlanguage.toLowerCase().contains("zh_cn")) {
            mUrl = SpUtils.getSpUtils(this).getValueFromSP(SpUtils.KEY_MANUAL_URL + "zh", url_zh);
        } else if (currentlanguage.toLowerCase().contains("zh_tw")) {
            mUrl = SpUtils.getSpUtils(this).getValueFromSP(SpUtils.KEY_MANUAL_URL + "tw", url_tw);
        }else{
            mUrl = SpUtils.getSpUtils(this).getValueFromSP(SpUtils.KEY_MANUAL_URL + "en", url_en);
        }
        // Must follow the URL choice, because the pager is built with mUrl, which is still empty
        // before the first resume.
        initListener();
    }

    protected void initView(){
        back_icon = (ImageView)findViewById(R.id.back_icon);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText(pdfName);
        pdf_root = (RelativeLayout)findViewById(R.id.remote_pdf_root);
        pb_bar = (ProgressBar)findViewById(R.id.pb_bar);
    }

    protected void setDownloadListener() {
        // Each call builds a new pager for the current mUrl; it isn't in the layout until
        // updateLayout adds it.
        remotePDFViewPager = new RemotePDFViewPager(this, mUrl, HelpActivity.this);
        // Gives the code-built pager a view id, which views created in code don't have by default.
        remotePDFViewPager.setId(R.id.pdfView);
    }

    @Override
    public void onSuccess(String url, String destinationPath) {
        pb_bar.setVisibility(View.GONE);
        // The adapter gets only the file name taken from url; destinationPath isn't used.
        adapter = new PDFPagerAdapter(this, FileUtil.extractFileNameFromURL(url));

        remotePDFViewPager.setAdapter(adapter);
        updateLayout();
    }

    private void updateLayout() {
        // Clears pdf_root first so that only the pager is left in it; width fills the parent and
        // height wraps the pages.
        pdf_root.removeAllViewsInLayout();
        pdf_root.addView(remotePDFViewPager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onFailure(Exception e) {
        pb_bar.setVisibility(View.GONE);
        ToastCommon.createToast().ToastShow(this, "Loading err");
    }

    @Override
    public void onProgressUpdate(int progress, int total) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_icon:
                finish();
                break;
        }
    }
}
