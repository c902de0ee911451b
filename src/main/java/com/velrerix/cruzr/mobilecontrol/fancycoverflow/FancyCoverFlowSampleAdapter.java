/*
 * Supplies the cover-flow item views for a list of robot devices, each showing the robot's name
 * and a status icon. getCoverFlowItem inflates a view the first time and caches its two child
 * views in a ViewHolder stored as the view's tag, then reuses that holder when the cover flow
 * passes back a recycled view. getItem supplies the bean that is bound, and item ids are the
 * positions themselves.
 */
package com.velrerix.cruzr.mobilecontrol.fancycoverflow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrerix.cruzr.mobilecontrol.R;
import com.velrerix.cruzr.mobilecontrol.bean.RobotDeviceBean;
import com.velrerix.cruzr.mobilecontrol.utils.CommentUtils;

import java.util.List;

public class FancyCoverFlowSampleAdapter extends FancyCoverFlowAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<RobotDeviceBean> mData;

    public FancyCoverFlowSampleAdapter(Context context, List<RobotDeviceBean> data) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public RobotDeviceBean getItem(int i) {
        // Returns null when the list is null or empty, so getCoverFlowItem leaves the view
        // unbound; an index outside a non-empty list still goes to List.get.
        return mData != null && mData.size()>0?mData.get(i):null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Cached as the view's tag so findViewById runs once per inflated view, not on every rebind.
     */
    class ViewHolder{
        ImageView iv_isOnline;
        TextView tv_name;
    }

    @Override
    public View getCoverFlowItem(int i, View reuseableView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (reuseableView == null) {
            holder = new ViewHolder();
            reuseableView = mInflater.inflate(R.layout.gallery_item, null , false);
            // Each new item gets a fixed size of 50 by 100 dp, converted to pixels for the current
            // screen density.
            reuseableView.setLayoutParams(new FancyCoverFlow.LayoutParams(CommentUtils.dip2px(mContext, 50), CommentUtils.dip2px(mContext, 100)));
            holder.iv_isOnline = (ImageView) reuseableView.findViewById(R.id.status_icon);
            holder.tv_name = (TextView) reuseableView.findViewById(R.id.txt);
            reuseableView.setTag(holder);
        } else {
            holder= (ViewHolder) reuseableView.getTag();

        }
        RobotDeviceBean robot = getItem(i);
        // With no bean, the view is returned as is and keeps whatever a recycled view showed last.
        if (robot!= null) {
            if (robot.robotName!=null) {
                holder.tv_name.setText(robot.robotName);
            }else{
                // Clearing the text stops a recycled view from keeping the previous robot's name.
                holder.tv_name.setText("");
            }
            // status: 1 connected, 2 online, 3 busy, 6 offline
            switch (robot.status) {
                // A status matching none of these cases leaves the icon unchanged, so a recycled
                // view keeps its earlier icon.
                case RobotDeviceBean.BUSY:
                    holder.iv_isOnline.setImageResource(R.mipmap.status_busy);
                    break;
                case RobotDeviceBean.OFFLINE:
                    holder.iv_isOnline.setImageResource(R.mipmap.status_offline);
                    break;
                case RobotDeviceBean.ONLINE:
                    holder.iv_isOnline.setImageResource(R.mipmap.status_online);
                    break;
                case RobotDeviceBean.CONNECTED:
                    holder.iv_isOnline.setImageResource(R.mipmap.status_connected);
                    break;
            }
        }
        return reuseableView;
    }

}
