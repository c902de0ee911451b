/*
 * Hosts a pager with a MoveFragment page and a VideoAngelFragment page, under a tab strip whose
 * setup depends on the chassis state. initView creates both fragments, then picks one of three
 * setups. With no chassis, the tabs are hidden and the MoveFragment page is dropped. With a
 * chassis whose motion state is false, the MoveFragment tab is shown disabled, only toasts when
 * clicked, and the pager holds only the eye page. In every other case the tabs are linked to the
 * pager and given custom title views.
 */
package com.velrerix.cruzr.mobilecontrol.remotecontrol;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.velrerix.cruzr.mobilecontrol.MainApplication;
import com.velrerix.cruzr.mobilecontrol.R;
import com.velrerix.cruzr.mobilecontrol.utils.CommentUtils;
import com.velrerix.cruzr.mobilecontrol.utils.ToastCommon;

import java.util.ArrayList;

public class YDFragment extends BaseFragment {

    private final static String TAG = YDFragment.class.getSimpleName();

    private PagerAdapter mPagerAdapter;

    private Unbinder unbinder;

    private BaseFragment mMoveFragment;
    private BaseFragment mVideoAngelFragment;

    @BindView(R.id.remote_yd_tab) TabLayout mYDTab;
    @BindView(R.id.remote_yd_page) ViewPager mPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_yd, container, false);

        unbinder = ButterKnife.bind(this, view);

        initView();

        return view;
    }

    private void initView() {
        // Titles are indexed by tab position, so the array needs at least as many entries as there
        // are pages, which is two.
        CharSequence[] mTabTitles = getActivity().getResources().getStringArray(R.array.yd_tab_entries);
        LayoutInflater mLayoutInflater = getActivity().getLayoutInflater();
        ArrayList<Fragment> list_fragment = new ArrayList<>();
        mMoveFragment = new MoveFragment();
        mVideoAngelFragment = new VideoAngelFragment();
        list_fragment.add(mMoveFragment);
        list_fragment.add(mVideoAngelFragment);
        // The pages are added to the activity's fragment manager, not to a child manager of this
        // fragment.
        mPagerAdapter = new RemoteControlViewPageAdapter(getActivity().getSupportFragmentManager(), list_fragment);
        mPager.setAdapter(mPagerAdapter);
        // A limit of 2 keeps both pages alive while either one is shown.
        mPager.setOffscreenPageLimit(2);


        // A null motion state does not count as stopped; it falls through to the normal tab setup.
        Boolean chassisState = MainApplication.getChassisMotionState();

        if (!CommentUtils.isChassisAvailable()) {
            mYDTab.setVisibility(View.INVISIBLE);
            // 隐藏Move
            list_fragment.remove(mMoveFragment);
            // notifyDataSetChanged tells the pager that its page set changed; the tab strip is
            // made invisible but keeps its space in the layout.
            mPagerAdapter.notifyDataSetChanged();
        } else if (chassisState != null && !chassisState) {
            // These tabs are added by hand and are not linked to the pager. Both are built while
            // list_fragment still holds two entries, so two titled tabs appear.
            mYDTab.removeAllTabs();
            for (int pos = 0; pos < list_fragment.size(); pos++) {
                View view = mLayoutInflater.inflate(R.layout.tab_custom_view_layout, null);
                TextView view_tv = (TextView) view.findViewById(R.id.tab_tv);
                view_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources()
                        .getDimensionPixelSize(R.dimen.remote_control_tab_title_size));
                view_tv.setText(mTabTitles[pos]);
                ImageView view_iv = (ImageView) view.findViewById(R.id.tab_iv);
                view_iv.setVisibility(View.GONE);

                // The first tab's title is disabled, and clicking that tab only shows a toast.
                if (pos == 0) {
                    view_tv.setEnabled(false);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toast(YDFragment.this.getResources().getString(R.string.chassis_motion_not_avail));
                        }
                    });
                }
                mYDTab.addTab(mYDTab.newTab().setCustomView(view), false);
            }

            // Selecting tab 1 needs both tabs to exist. Afterwards the strip's first tab view is
            // made non-clickable, so tapping it cannot switch the selection.
            mYDTab.getTabAt(1).select();

            ((ViewGroup)mYDTab.getChildAt(0)).getChildAt(0).setClickable(false);

            // Drops the MoveFragment page and builds a new adapter, so the pager holds one page
            // while the strip still shows two tabs.
            list_fragment.remove(0);

            mPagerAdapter = new RemoteControlViewPageAdapter(getActivity().getSupportFragmentManager(), list_fragment);
            mPager.setAdapter(mPagerAdapter);
        } else {

        // 布局TAB
            mYDTab.setupWithViewPager(mPager);
            // setupWithViewPager has already created one tab per page, which getTabAt(pos) relies
            // on.
            for (int pos = 0; pos < list_fragment.size(); pos++) {
                View view = mLayoutInflater.inflate(R.layout.tab_custom_view_layout, null);
                TextView view_tv = (TextView) view.findViewById(R.id.tab_tv);
                view_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimensionPixelSize(R.dimen.remote_control_tab_title_size));
                view_tv.setText(mTabTitles[pos]);
                ImageView view_iv = (ImageView) view.findViewById(R.id.tab_iv);
                view_iv.setVisibility(View.GONE);

                mYDTab.getTabAt(pos).setCustomView(view);
            }
            // Marks the first custom view as selected to match the pager's initial page.
            mYDTab.getTabAt(0).getCustomView().setSelected(true);

        }
    }

    protected void toast(String txt) {
        ToastCommon.createToast().ToastShow(getActivity(), txt);
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


}
