/*
 * Hosts an editor with two pages inside a NoScrollViewPager: talk at position 0 and emotion at
 * position 1. Pages change through the top radio group, not by swiping. onCreate attaches a Slidr
 * swipe-back config, then finds views, wires listeners, builds the two BaseControl pages and sets
 * the adapter. mCurrentControl tracks the visible page and is shared by three parts: the tab
 * listener, the bottom add button, and onResume, which reloads custom emotions only while the
 * emotion page is current.
 */
package com.velrerix.cruzr.mobilecontrol.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velrerix.cruzr.mobilecontrol.R;
import com.velrerix.cruzr.mobilecontrol.fragment.edit.BaseControl;
import com.velrerix.cruzr.mobilecontrol.fragment.edit.EditEmotionControl;
import com.velrerix.cruzr.mobilecontrol.fragment.edit.EditTalkControl;
import com.velrerix.cruzr.mobilecontrol.remotecontrol.BaseActivity;
import com.velrerix.cruzr.mobilecontrol.slide.Slidr;
import com.velrerix.cruzr.mobilecontrol.slide.model.SlidrConfig;
import com.velrerix.cruzr.mobilecontrol.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 编辑页面：对话和表情两个标签页
 */
public class SettingEditActivity extends BaseActivity implements View.OnClickListener {
    private NoScrollViewPager nvp_edit;

    private RadioGroup rg_top_edit;
    private RadioButton rb_top_talk;
    private RadioButton rb_top_emotion;

    private ImageView iv_top_back;
    private TextView tv_bottom_edit;

    /**
     * Page positions that must match the order initData adds controls to mControlList, since
     * switchPageView uses one index for both the pager and the list.
     */
    private static final int TALK_INDEX = 0;
    private static final int EMOTION_INDEX = 1;

    private MyPagerAdapter mMyPagerAdapter;

    /**
     * The pager adapter keeps this same list reference, so whatever initData puts here is exactly
     * the set of pages shown.
     */
    private List<BaseControl> mControlList = new ArrayList<BaseControl>();

    /**
     * Page that the bottom button and onResume act on; initAdapter sets it to the first control
     * and each tab change updates it.
     */
    private BaseControl mCurrentControl = null;

    SlidrConfig.Builder mBuilder;
    SlidrConfig mSlidrConfig;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_edit);
        int primaryColor = getResources().getColor(R.color.primaryDark);
        int secondaryColor = getResources().getColor(R.color.accent);
        // Swipe-back settings: the black scrim fades from 0.8 to 0.0 alpha, and the velocity and
        // distance thresholds are passed to SlidrConfig unchanged.
        mBuilder = new SlidrConfig.Builder().primaryColor(primaryColor)
                .secondaryColor(secondaryColor)
                .scrimColor(Color.BLACK)
                .scrimStartAlpha(0.8f)
                .scrimEndAlpha(0.0f)
                .velocityThreshold(5)
                .distanceThreshold(0.35f);
        mSlidrConfig = mBuilder.build();
        Slidr.attach(this, mSlidrConfig);

        // Order matters: initListener needs the views found by initView, and initAdapter reads the
        // list that initData fills, so reordering would hit null views or an empty pager.
        initView();
        initListener();
        initData();
        initAdapter();
        Log.i("fky","setting activity had create!");
    }

    private void initView() {
        nvp_edit = (NoScrollViewPager)findViewById(R.id.nvp_edit);
        nvp_edit.setScanScroll(false);
        rg_top_edit = (RadioGroup) findViewById(R.id.rg_top_edit);
        rb_top_talk = (RadioButton) findViewById(R.id.rb_top_talk);
        rb_top_emotion = (RadioButton) findViewById(R.id.rb_top_emotion);
        iv_top_back = (ImageView) findViewById(R.id.iv_top_back);
        tv_bottom_edit = (TextView) findViewById(R.id.tv_bottom_edit);
    }

    private void initListener() {
        rg_top_edit.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reads the group's checked id. Each known tab restyles the group background,
                // gives its own button the tag color, turns the other white and retitles the
                // bottom button. The shared switchPageView call then moves the page.
                int index = -1;
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.rb_top_talk:
                        index = TALK_INDEX;
                        rg_top_edit.setBackgroundResource(R.mipmap.bg_tag_talk);
                        rb_top_talk.setTextColor(getResources().getColor(R.color.color_talk_tag));
                        rb_top_emotion.setTextColor(getResources().getColor(R.color.white));

                        // The bottom button's label follows the tab because the same button adds
                        // to whichever page is current.
                        tv_bottom_edit.setText(getResources().getString(R.string.dialog_talk_add_title));
                        break;
                    case R.id.rb_top_emotion:
                        index = EMOTION_INDEX;
                        rg_top_edit.setBackgroundResource(R.mipmap.bg_tag_emotion);
                        rb_top_emotion.setTextColor(getResources().getColor(R.color.color_talk_tag));
                        rb_top_talk.setTextColor(getResources().getColor(R.color.white));

                        tv_bottom_edit.setText(getResources().getString(R.string.dialog_talk_add_title2));
                        break;
                }
                switchPageView(index);
            }
        });
        iv_top_back.setOnClickListener(this);
        tv_bottom_edit.setOnClickListener(this);
    }

    /**
     * Moves the pager and mCurrentControl together; index must be TALK_INDEX or EMOTION_INDEX, the
     * two positions filled by initData.
     */
    private void switchPageView(int index) {
        nvp_edit.setCurrentItem(index);
        mCurrentControl = mControlList.get(index);
    }

    private BaseControl mEditTalkControl = null;
    private BaseControl mEditEmotionControl = null;
    /**
     * Builds the pages in tab order, talk first and emotion second; each call appends two more
     * entries, so it runs once per activity.
     */
    private void initData() {
        mEditTalkControl = new EditTalkControl(this);
        mEditEmotionControl = new EditEmotionControl(this);

        mControlList.add(mEditTalkControl);
        mControlList.add(mEditEmotionControl);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Only the emotion page is reloaded on resume, calling loadDefineEmotion before
        // refreshDefineEmotion; the talk page is left as it is.
        if(mCurrentControl instanceof EditEmotionControl) {
            ((EditEmotionControl) mCurrentControl).loadDefineEmotion();
            ((EditEmotionControl) mCurrentControl).refreshDefineEmotion();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    }

    /**
     * mCurrentControl is set to the first page only when the pager was found, matching the pager's
     * starting item 0.
     */
    private void initAdapter() {
        mMyPagerAdapter = new MyPagerAdapter(mControlList);

        if(nvp_edit != null) {
            mCurrentControl = mControlList.get(0);
            nvp_edit.setAdapter(mMyPagerAdapter);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }
    @Override
    public void onClick(View v) {
        // Back closes the activity; the bottom button calls addTalkMsg on whichever control is
        // current, talk or emotion.
        switch (v.getId())  {
            case R.id.iv_top_back:
                finish();
                break;
            case R.id.tv_bottom_edit:
                if(tv_bottom_edit != null && mCurrentControl != null) {
                    mCurrentControl.addTalkMsg();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Serves each BaseControl's root view as a page; the page key returned by instantiateItem is
     * that view, so isViewFromObject compares by identity.
     */
    class MyPagerAdapter extends PagerAdapter {
        List<BaseControl> controlList = null;
        public MyPagerAdapter(List<BaseControl> _controlList) {
            if(controlList != null) {
                controlList.clear();
            }
            controlList = _controlList;
        }
        @Override
        public int getCount() {
            // Zero for a null or empty list, otherwise its size, which is 2 after a single
            // initData call.
            return (controlList != null && controlList.size() > 0) ? controlList.size() : 0;
        }


        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Takes the root view from the control rather than inflating one, and destroyItem
            // removes that view from the container again.
            View root = controlList.get(position).getRootView();
            container.addView(root);

            return root;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }
    }
}
