/*
 * Shows the stored faces in a five-column grid and keeps one face selected at a time, broadcasting
 * each pick or unpick on the default EventBus. Faces are loaded through IOFactory's FaceBeanDao
 * handler and passed to QCFaceAdapter, whose item clicks go to a listener that holds the selection
 * state. The posted FaceBean carries its updated selected flag, which subscribers such as
 * QCFragment read to set or clear the face id.
 */
package com.velrerix.cruzr.mobilecontrol.remotecontrol;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.velrerix.cruzr.mobilecontrol.R;
import com.velrerix.cruzr.mobilecontrol.adapter.QCFaceAdapter;
import com.velrerix.cruzr.mobilecontrol.bean.FaceBean;
import com.velrerix.cruzr.mobilecontrol.dao.FaceBeanDao;
import com.velrerix.cruzr.mobilecontrol.dao.IOFactory;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class QCFaceFragment extends Fragment {
    private static final String TAG = "QCFaceFragment";
    Unbinder unbinder;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    QCFaceAdapter mAdapter;
    private List<FaceBean> faceInfos;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_qc_face, container, false);

        unbinder = ButterKnife.bind(this, view);

        // initData must run before initAdapter, which hands faceInfos to the adapter.
        initData();
        initView();
        initAdapter();
        return view;
    }

    private void initData() {
        faceInfos = IOFactory.getIOHandler(FaceBeanDao.class).queryAll();
    }

    private void initView() {


    }

    private void initAdapter() {
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        mAdapter = new QCFaceAdapter(getContext(), faceInfos);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Keeps the selection across clicks: mCurrSelectedPos is the selected position, or -1 for
     * none, and mPreFaceInfo is the selected bean. Example: tapping 3 selects face 3, tapping 5
     * clears face 3 and selects 5, and tapping 5 again clears it and resets the position to -1.
     */
    private QCFaceAdapter.OnItemClickListener onItemClickListener = new QCFaceAdapter.OnItemClickListener() {
        private int mCurrSelectedPos = -1;
        private FaceBean mPreFaceInfo = null;

        @Override
        public void onItemClick(QCFaceAdapter.ContentVH holder, int position, FaceBean faceInfo) {

            if (mCurrSelectedPos != position) {//选中
                mCurrSelectedPos = position;
                setSelectFace(faceInfo, true);
            } else {//取消选中
                mCurrSelectedPos = -1;
                setSelectFace(faceInfo, false);
            }

            // Posted after the flag changes so the receiver sees the new state, and
            // notifyDataSetChanged redraws every cell, which covers both the newly selected face
            // and the previously selected one.
            postEvent(faceInfo);
            mAdapter.notifyDataSetChanged();
        }


        private void setSelectFace(FaceBean cur, boolean flag) {
            if (flag) {
                if (mPreFaceInfo != null) {//设置原先的为非选中
                    mPreFaceInfo.setSelected(false);
                }

                cur.setSelected(true);
                mPreFaceInfo = cur;
            } else {
                mPreFaceInfo = null;
                cur.setSelected(false);
            }
        }

    };

    private void postEvent(FaceBean faceInfo) {
        EventBus.getDefault().post(faceInfo);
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
