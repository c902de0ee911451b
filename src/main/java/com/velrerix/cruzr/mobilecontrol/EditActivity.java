/*
 * Full-screen editor with two pages, talk and emotion, shown in a ViewPager and picked by a radio
 * group at the top. onCreate sets the window flags and a slide configuration, then runs initView,
 * initListener, initData and initAdapter in that order. The listener needs the radio group that
 * initView finds, and the adapter wraps the control list that initData fills. Each page's view
 * comes from its BaseControl, and closing the screen plays a right-out exit animation.
 */
package com.velrerix.cruzr.mobilecontrol;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;

import com.velrerix.cruzr.mobilecontrol.fragment.edit.BaseControl;
import com.velrerix.cruzr.mobilecontrol.fragment.edit.EditEmotionControl;
import com.velrerix.cruzr.mobilecontrol.fragment.edit.EditTalkControl;
import com.velrerix.cruzr.mobilecontrol.slide.Slidr;
import com.velrerix.cruzr.mobilecontrol.slide.model.SlidrConfig;

import java.util.ArrayList;
import java.util.List;

public class EditActivity extends Activity {

    SlidrConfig.Builder mBuilder;
    SlidrConfig mSlidrConfig;
    private ViewPager nvp_edit;
    private RadioGroup rg_top_edit;
    private MyPagerAdapter mMyPagerAdapter;
    private List<BaseControl> mControlList = new ArrayList<>();
    private BaseControl mEditTalkControl = null;
    private BaseControl mEditEmotionControl = null;

    //对应页面下标
    private static final int TALK_INDEX = 0;
    private static final int EMOTION_INDEX = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, so the title and fullscreen flags
        // are set first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit);


        int primary = getResources().getColor(com.velrerix.cruzr.mobilecontrol.R.color.primaryDark);
        int secondary = getResources().getColor(com.velrerix.cruzr.mobilecontrol.R.color.accent);
        // Theme primaryDark and accent colours, a black scrim fading from 0.8 to 0 alpha, velocity
        // threshold 5 and distance threshold 0.35, attached to this activity just below.
        mBuilder = new SlidrConfig.Builder()
                .primaryColor(primary)
                .secondaryColor(secondary)
                .scrimColor(Color.BLACK)
                .scrimStartAlpha(0.8f)
                .scrimEndAlpha(0f)
                .velocityThreshold(5)
                .distanceThreshold(.35f);

        mSlidrConfig = mBuilder.build();
        Slidr.attach(this, mSlidrConfig);

        initView();
        initListener();
        initData();
        initAdapter();
    }

    private void initView() {
        nvp_edit = (ViewPager) findViewById(R.id.nvp_edit);
        rg_top_edit = (RadioGroup) findViewById(R.id.rg_top_edit);
    }

    private void initListener() {

        rg_top_edit.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {

                // Any checked id other than the two buttons leaves selectId at -1, which is still
                // passed on to switchPageView.
                int selectId = -1;
                int checkedButtonId = radioGroup.getCheckedRadioButtonId();
                switch (checkedButtonId) {
                    case R.id.rb_top_talk:
                        selectId = TALK_INDEX;
                        break;
                    case R.id.rb_top_emotion:
                        selectId = EMOTION_INDEX;
                        break;
                    default:
                        break;
                }
                switchPageView(selectId);
            }
        });
    }

    /**
     * 根据框架界面布局定位
     *
     * @param pageIndex
     */
    private void switchPageView(int pageIndex) {
        nvp_edit.setCurrentItem(pageIndex);
    }

    private void initData() {
        // List order must match TALK_INDEX and EMOTION_INDEX, because a page's position is its
        // index in this list.
        mEditTalkControl = new EditTalkControl(this);
        mEditEmotionControl = new EditEmotionControl(this);
        mControlList.add(mEditTalkControl);
        mControlList.add(mEditEmotionControl);
    }


    private void initAdapter() {
        mMyPagerAdapter = new MyPagerAdapter(mControlList);
        // Without the pager view in the layout, no adapter is set.
        if (nvp_edit != null) {
            nvp_edit.setAdapter(mMyPagerAdapter);
        }
    }


    /**
     * Adapter whose page keys are the control views themselves; position n shows
     * mControlList.get(n).
     */
    class MyPagerAdapter extends PagerAdapter {

        List<BaseControl> controlList = null;

        /**
         * The list is kept by reference, so the adapter reads the activity's own mControlList.
         */
        public MyPagerAdapter(List<BaseControl> list) {

            if (controlList != null) {
                controlList.clear();
            }
            controlList = list;
        }

        @Override
        public int getCount() {
            // Returns 0 for a null or empty list.
            return (controlList != null && controlList.size() > 0) ? controlList.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view as its key, so an identity check matches a
            // view to its page.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BaseControl mCurrentControl = controlList.get(position);
            View view = mCurrentControl.getRootView();
            // The pager owns the added view until destroyItem removes it again.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    @Override
    public void finish() {
        // The transition is set after super.finish() so the right-out animation replaces the
        // default exit.
        super.finish();
        overridePendingTransition(R.anim.right_out, 0);
    }
}
