/*
 * Shows every ActionBean from ActionBeanDao in a grid and posts the clicked bean on the default
 * EventBus. The click listener keeps the selection state: clicking a new cell selects it and
 * clears the previous one, and clicking the selected cell again deselects it. The adapter draws
 * each cell from its bean's isSelected flag. The last cell stands for a random action, and before
 * it is posted its action id is overwritten with the id of a randomly chosen bean.
 */
package com.velrerix.cruzr.mobilecontrol.remotecontrol;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.velrerix.cruzr.mobilecontrol.R;
import com.velrerix.cruzr.mobilecontrol.bean.ActionBean;
import com.velrerix.cruzr.mobilecontrol.dao.ActionBeanDao;
import com.velrerix.cruzr.mobilecontrol.dao.IOFactory;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class QCActionFragment extends Fragment {
    private static final String TAG = "QCActionFragment";
    @BindView(R.id.gv)
    GridView gv;

    private ActionChoiceAdapter mAdapter;
    /**
     * Loaded once in onCreateView. The adapter uses these same bean objects, so changing
     * isSelected here changes what the grid draws.
     */
    private List<ActionBean> mActions;

    Unbinder unbinder;

    /**
     * The selection across clicks is kept in this listener, not in the adapter.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        // -1 means nothing is selected.
        private int mCurrSelectedPos = -1;
        private ActionBean mPreAction = null;

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.d(TAG, "onItemClick position=" + position);
            // Clicks toggle the selection. Clicking position 2 twice selects it and then deselects
            // it, while clicking 2 and then 4 moves the selection.
            if (mCurrSelectedPos != position) {
                mCurrSelectedPos = position;
                setSelectedAction(mActions.get(position), true);
            } else {
                mCurrSelectedPos = -1;
                setSelectedAction(mActions.get(position), false);
            }
            // The bean is posted on both selecting and deselecting clicks.
            ActionBean actionInfo = mActions.get(position);

            if (position == mActions.size() - 1) { //点击的是随机动作
                // The value from ActionBeanDao.getRandomActionId is used as an index into
                // mActions, so it must be below the list size. The chosen id is copied into the
                // last bean, which keeps the most recently drawn id.
                ActionBean ramdomAction = getRamdomAction();
                actionInfo.setActionId(ramdomAction.getActionId());
            }
            postEvent(actionInfo);
            // All cells are redrawn so the old and the new selection both update.
            mAdapter.notifyDataSetChanged();

        }

        // Only one bean is flagged at a time, because selecting first clears the flag on the
        // previously selected bean.
        private void setSelectedAction(ActionBean action, boolean isSelected) {
            if (isSelected) {
                if (null != mPreAction) {
                    mPreAction.isSelected = false;
                }
                action.isSelected = true;
                mPreAction = action;
            } else {
                mPreAction = null;
                action.isSelected = false;
            }
        }
    };

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qc_action, container, false);
        unbinder = ButterKnife.bind(this, view);
        initData();
        initView();
        initAdapter();
        return view;
    }

    private void initData() {
        mActions = IOFactory.getIOHandler(ActionBeanDao.class).queryAll();
    }

    private void initView() {

    }

    private void initAdapter() {

        mAdapter = new ActionChoiceAdapter(getContext(), mActions);
        gv.setAdapter(mAdapter);
        gv.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Returns null when the list is null or empty. The click path only calls it after a cell was
     * clicked, so the list is not empty there.
     */
    private ActionBean getRamdomAction() {
        ActionBean bean = null;
        if (null != mActions && mActions.size() > 0) {
            int randomActionIndex = ActionBeanDao.getRandomActionId();
            bean = mActions.get(randomActionIndex);
        }
        return bean;
    }

    private void postEvent(ActionBean actionInfo) {
        EventBus.getDefault().post(actionInfo);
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

    /**
     * Works over the same list as the fragment and keeps no selection state of its own. It reads
     * isSelected on every getView.
     */
    class ActionChoiceAdapter extends BaseAdapter {
        Context mContext;
        List<ActionBean> infoList = null;

        class ViewHolder {
            TextView btn;
            View selectIcon;
        }

        public ActionChoiceAdapter(Context context, List<ActionBean> list) {
            mContext = context;
            this.infoList = list;

        }

        @Override
        public int getCount() {
            // A null or empty list gives 0 cells.
            return infoList != null && infoList.size() > 0 ? infoList.size() : 0;

        }

        @Override
        public Object getItem(int position) {
            return infoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A new cell is inflated only when there is no view to reuse. The holder keeps the
            // child lookups so reused cells skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_action_gride, null);
                holder.selectIcon = convertView.findViewById(R.id.selected_icon);
                holder.btn = (TextView) convertView.findViewById(R.id.btn);
                // Raised so the selection mark is drawn above the button.
                holder.selectIcon.bringToFront();
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ActionBean info = infoList.get(position);
            // Visibility and background are both set every time, because a reused cell may still
            // show another bean's state.
            holder.selectIcon.setVisibility(info.isSelected ? View.VISIBLE : View.INVISIBLE);
            holder.btn.setBackgroundResource(info.isSelected ? R.drawable.icon_item_selected : R.drawable
                    .icon_item_normal);
            holder.btn.setText("" + info.getActionName());
            return convertView;

        }
    }


}
