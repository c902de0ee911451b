/*
 * Lists saved quick-chat entries from QuickChatDao and hands a tapped entry to a
 * QCOnItemClickHandler for the connected robot. The data, empty view, handler and adapter are all
 * rebuilt in onResume. That means entries added in QuickChatActivity, which the add button opens,
 * appear when the user returns. initData must run first, because setEmptyView and initAdapter read
 * the list it loads.
 */
package com.velrerix.cruzr.mobilecontrol.remotecontrol;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.velrerix.cruzr.mobilecontrol.R;
import com.velrerix.cruzr.mobilecontrol.activity.QuickChatActivity;
import com.velrerix.cruzr.mobilecontrol.bean.EmotionBean;
import com.velrerix.cruzr.mobilecontrol.bean.EmotionInfo;
import com.velrerix.cruzr.mobilecontrol.dao.IOFactory;
import com.velrerix.cruzr.mobilecontrol.dao.IOHandler;
import com.velrerix.cruzr.mobilecontrol.dao.QuickChatDao;
import com.velrerix.cruzr.mobilecontrol.utils.CommentUtils;

public class QCChild1Fragment extends BaseFragment {
    private static final String TAG = "QCChild1Fragment";

    @BindView(R.id.add_qc)
    Button addQc;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.ll_quick_chat_child1_empty)
    View emptyView;

    private QCChild1Adapter mAdapter;
    private EmotionBean emotionBean;

    /**
     * Set in initData and only read there.
     */
    private IOHandler<EmotionInfo> mIOHandler = null;
    private Unbinder unbinder;
    /**
     * Captured once when the fragment object is constructed. The handler made on each resume uses
     * this value.
     */
    private String account = getAccount();
    private QCOnItemClickHandler mQCHandler;

    private String getAccount() {
        return CommentUtils.getCurConnectedRobotAccount();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qc_chlid_1, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    private void initData() {
        mIOHandler = IOFactory.getIOHandler(QuickChatDao.class);
        emotionBean = new EmotionBean();
        // A new bean gets a freshly queried list on every call, so nothing from the previous
        // resume is kept.
        emotionBean.emotionInfoList = mIOHandler.queryAll();
    }

    private void initView() {
        setEmptyView();
    }

    private void initAdapter() {
        // A new handler is made on each resume, bound to the current activity.
        mQCHandler = new QCOnItemClickHandler(account, getActivity());
        mAdapter = new QCChild1Adapter(getActivity(), emotionBean.emotionInfoList);
        mAdapter.setOnItemClickListener(mListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mAdapter);
    }

    private QCChild1Adapter.OnItemClickListener mListener = new QCChild1Adapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position, EmotionInfo emotion) {
            // The tapped entry is passed on unchanged, and QCOnItemClickHandler decides what to do
            // with it.
            mQCHandler.doRequest(emotion);
        }
    };

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
        initView();
        initAdapter();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * A null list and an empty list both show the empty hint. INVISIBLE, unlike GONE, keeps the
     * hint's space in the layout.
     */
    private void setEmptyView() {
        if (emotionBean.emotionInfoList == null) {
            emptyView.setVisibility(View.VISIBLE);
        } else if (emotionBean.emotionInfoList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else
            emptyView.setVisibility(View.INVISIBLE);
    }

    @OnClick(R.id.add_qc)
    public void onViewClicked() {
        startQuickChatAct();
    }

    private void startQuickChatAct() {
        Intent it = new Intent(getContext(), QuickChatActivity.class);
        // Opened from the fragment's context. When the user comes back, onResume reloads the list.
        getContext().startActivity(it);
    }
}
