package com.velrerix.cruzr.mobilecontrol.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrerix.cruzr.mobilecontrol.bean.ChannelItem;
import com.velrerix.cruzr.mobilecontrol.interfaces.AdapterInterface;
import com.velrerix.cruzr.mobilecontrol.utils.DensityUtil;

import java.util.List;

/**
 * The picked actions, one cell per item showing its name. The list is the caller's own and is
 * changed in place; after each change the AdapterInterface is told the position concerned.
 */
public class DragAdapter extends BaseAdapter {

    private Context mContext;
    private List<ChannelItem> mList;
    private AdapterInterface mAdapterInterface;

    public DragAdapter(Context context, List<ChannelItem> list) {
        mContext = context;
        mList = list;
    }

    public void setAdapterInterface(AdapterInterface adapterInterface) {
        mAdapterInterface = adapterInterface;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public ChannelItem getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Adds item at the end. */
    public void addItem(ChannelItem item) {
        mList.add(item);
        onChanged(mList.size() - 1);
    }

    /** Moves the item at from to position to, shifting the ones between. */
    public void exchange(int from, int to) {
        if (from == to || from < 0 || to < 0 || from >= mList.size() || to >= mList.size()) {
            return;
        }
        ChannelItem item = mList.remove(from);
        mList.add(to, item);
        onChanged(to);
    }

    /** Removes the item at position. */
    public void remove(int position) {
        if (position < 0 || position >= mList.size()) {
            return;
        }
        mList.remove(position);
        onChanged(position);
    }

    private void onChanged(int position) {
        notifyDataSetChanged();
        if (mAdapterInterface != null) {
            mAdapterInterface.onItemUpdate(position);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView name = (TextView) convertView;
        if (name == null) {
            name = new TextView(mContext);
            name.setGravity(Gravity.CENTER);
            int pad = DensityUtil.dip2px(mContext, 8);
            name.setPadding(pad, pad, pad, pad);
        }
        name.setText(getItem(position).getName());
        return name;
    }
}
