/*
 * Builds grid cells in code for a list of home items: each is a vertical LinearLayout with an
 * ImageView over a TextView. A ViewHolder tagged on the cell keeps both children, so a recycled
 * cell is rebound without rebuilding it.
 */
package com.velrerix.cruzr.mobilecontrol.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrerix.cruzr.mobilecontrol.bean.HomeItemBean;
import com.velrerix.cruzr.mobilecontrol.utils.DensityUtil;

import java.util.List;

/**
 * One cell per home item: its icon above its title. The list is the caller's own and is read at
 * each call.
 */
public class HomeItemAdapter extends BaseAdapter {

    private Context mContext;
    private List<HomeItemBean> mList;

    public HomeItemAdapter(Context context, List<HomeItemBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list shows as empty, so getItem and getView are never asked for a position.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // No recycled cell was given, so one is built once and its children are stored in the tag
        // for later reuse.
        if (convertView == null) {
            LinearLayout cell = new LinearLayout(mContext);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            // 8 dp of padding turned into pixels for this screen's density.
            int pad = DensityUtil.dip2px(mContext, 8);
            cell.setPadding(pad, pad, pad, pad);
            holder = new ViewHolder();
            holder.icon = new ImageView(mContext);
            holder.title = new TextView(mContext);
            holder.title.setGravity(Gravity.CENTER);
            cell.addView(holder.icon);
            cell.addView(holder.title);
            cell.setTag(holder);
            convertView = cell;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HomeItemBean item = mList.get(position);
        // iconId is a drawable resource id; icon and title are set on every call, so a recycled
        // cell keeps nothing from its last item.
        holder.icon.setImageResource(item.iconId);
        holder.title.setText(item.title);
        return convertView;
    }

    private static class ViewHolder {
        ImageView icon;
        TextView title;
    }
}
