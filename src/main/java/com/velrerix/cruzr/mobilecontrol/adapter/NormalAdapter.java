/*
 * Gives a list or grid one centred TextView per ChannelItem, reusing the recycled TextView when
 * one is passed in.
 */
package com.velrerix.cruzr.mobilecontrol.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrerix.cruzr.mobilecontrol.bean.ChannelItem;
import com.velrerix.cruzr.mobilecontrol.utils.DensityUtil;

import java.util.List;

/**
 * One cell per item, showing its name. The list is the caller's own and is read at each call.
 */
public class NormalAdapter extends BaseAdapter {

    private Context mContext;
    private List<ChannelItem> mList;

    public NormalAdapter(Context context, List<ChannelItem> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no position is ever asked for.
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because getView only ever returns TextViews as this adapter's cells.
        TextView name = (TextView) convertView;
        if (name == null) {
            name = new TextView(mContext);
            name.setGravity(Gravity.CENTER);
            int pad = DensityUtil.dip2px(mContext, 8);
            name.setPadding(pad, pad, pad, pad);
        }
        // The name is set on every call, new or recycled, so a reused cell never keeps an old
        // name.
        name.setText(getItem(position).getName());
        return name;
    }
}
