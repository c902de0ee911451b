/*
 * Hosts the two quick-control lists in a tabbed pager: it builds a face page and an action page,
 * hands them to RemoteControlViewPageAdapter on the child fragment manager, and binds the
 * TabLayout to the pager. Each tab then gets a custom view that shows only a title from
 * qc_tab_entries, with its icon hidden. Views are bound with ButterKnife in onCreateView and
 * released in onDestroyView.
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

import com.velrerix.cruzr.mobilecontrol.R;
import com.velrerix.cruzr.mobilecontrol.utils.ToastCommon;

import java.util.ArrayList;

public class QCChild2Fragment extends Fragment {
    private static final String TAG = "QCChild2Fragment";

    private Unbinder unbinder;

    private PagerAdapter mPagerAdapter;
    private Fragment mFaceFrg;
    private Fragment mActionFrg;

    @BindView(R.id.qc_page)

    ViewPager mPager;
    @BindView(R.id.qc_tab)

    TabLayout mTab;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qc_child2, container, false);
        unbinder = ButterKnife.bind(this, view);
        initView();
        return view;
    }

    private void initView() {

        // Titles are read by page index, so this array needs at least one entry per page in
        // list_fragment, here two.
        String[] mTabTitles = getActivity().getResources().getStringArray(R.array.qc_tab_entries);

        LayoutInflater mLayoutInflater = getActivity().getLayoutInflater();

        ArrayList<Fragment> list_fragment = new ArrayList<Fragment>();

        mFaceFrg = new QCFaceFragment();
        mActionFrg = new QCActionFragment();


        list_fragment.add(mFaceFrg);
        list_fragment.add(mActionFrg);


        mPagerAdapter = new RemoteControlViewPageAdapter(getChildFragmentManager(), list_fragment);
        mPager.setAdapter(mPagerAdapter);
        // A limit of 2 keeps both pages attached while the other one is showing, so neither is
        // torn down and rebuilt on a swipe.
        mPager.setOffscreenPageLimit(2);
        // setupWithViewPager creates the tabs from the adapter's pages, and the loop below expects
        // one tab for each entry of list_fragment.
        mTab.setupWithViewPager(mPager);


        for (int i = 0; i < list_fragment.size(); i++) {
            // Inflating with a null parent ignores the root's layout params from the tab layout
            // file.
            View view = mLayoutInflater.inflate(R.layout.tab_custom_view_layout, null);
            TextView text = (TextView) view.findViewById(R.id.tab_tv);
            // getDimensionPixelSize already returns pixels, so the size is set in px to avoid
            // scaling it a second time.
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimensionPixelSize(R.dimen.remote_control_tab_title_size));
            text.setText(mTabTitles[i]);
            ImageView iv = (ImageView) view.findViewById(R.id.tab_iv);
            iv.setVisibility(View.GONE);
            mTab.getTabAt(i).setCustomView(view);
        }
        // Marks the first tab's custom view as selected so its selected-state styling matches the
        // page shown at start.
        mTab.getTabAt(0).getCustomView().setSelected(true);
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
