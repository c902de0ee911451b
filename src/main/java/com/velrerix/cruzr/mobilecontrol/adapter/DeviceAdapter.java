/*
 * Renders a list of RobotDeviceBean as rows showing account, name and a status icon. Row taps and
 * delete taps are forwarded to a DeviceItemClickListener by position. getView inflates item_device
 * only when no recycled view is given and keeps its views in a ViewHolder stored as the view's
 * tag. The list is held by reference, so after a caller changes it, notifyDataSetChanged is needed
 * for the rows to follow.
 */
package com.velrerix.cruzr.mobilecontrol.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrerix.cruzr.mobilecontrol.R;
import com.velrerix.cruzr.mobilecontrol.bean.RobotDeviceBean;
import com.velrerix.cruzr.mobilecontrol.view.SwipeMenuLayout;

import java.util.List;

public class DeviceAdapter extends BaseAdapter {
    private Context mContext;
    private List<RobotDeviceBean> robotDeviceBeanList = null;

    /**
     * Optional; both click handlers check it for null, so taps are ignored until setListener is
     * called.
     */
    private DeviceItemClickListener listener;

    public DeviceAdapter(Context context, List<RobotDeviceBean> deviceBeans) {
        mContext = context;
        robotDeviceBeanList = deviceBeans;
    }

    public void setListener(DeviceItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Returns 0 for a null or empty list, so the ListView shows no rows instead of reading a
        // missing list.
        return (robotDeviceBeanList != null && robotDeviceBeanList.size() > 0) ? robotDeviceBeanList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // The tag lookup on recycled views saves repeating the five findViewById calls on every
        // bind.
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_device, null);
            holder.layout_content = (LinearLayout)convertView.findViewById(R.id.layout_item_device_content);
            holder.iv_isOnline = (ImageView)convertView.findViewById(R.id.iv_item_isOnline);
            holder.tv_acount = (TextView)convertView.findViewById(R.id.tv_item_device_acount);
            holder.tv_name = (TextView)convertView.findViewById(R.id.tv_item_device_name);
            holder.tv_delete = (TextView)convertView.findViewById(R.id.tv_item_device_delete);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        RobotDeviceBean deviceBean = robotDeviceBeanList.get(position);
        holder.tv_acount.setText(deviceBean.robotAccount);
        holder.tv_name.setText(deviceBean.robotName);
        // A new listener is attached on each bind and replaces the one a recycled row held, so
        // delete reports this row's position.
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("DeviceAdapter","item delete aciton " + position);

                // Closes the swipe menu cached by SwipeMenuLayout, if one is cached, before the
                // listener is told about the delete.
                if(SwipeMenuLayout.getViewCache() != null) {
                    SwipeMenuLayout.getViewCache().quickClose();
                }

                if(listener != null) {
                    listener.onDelete(position);
                }

            }
        });
        holder.layout_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("DeviceAdapter","item click aciton " + position);
                if(listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        // BUSY, UPGRADE and EMERGENCY_STOP share the busy icon; any other status value leaves the
        // icon untouched.
        switch (deviceBean.status) {
            case RobotDeviceBean.CONNECTED:
                holder.iv_isOnline.setImageResource(R.mipmap.status_connected);
                break;
            case RobotDeviceBean.ONLINE:
                holder.iv_isOnline.setImageResource(R.mipmap.status_online);
                break;
            case RobotDeviceBean.BUSY:
            case RobotDeviceBean.UPGRADE:
            case RobotDeviceBean.EMERGENCY_STOP:
                holder.iv_isOnline.setImageResource(R.mipmap.status_busy);
                break;
            case RobotDeviceBean.OFFLINE:
                holder.iv_isOnline.setImageResource(R.mipmap.status_offline);
                break;
            default:
                break;
        }

        return convertView;
    }

    /**
     * Views of one row, found once at inflation and reused each time that row view is recycled.
     */
    class ViewHolder {
        ImageView iv_isOnline;
        TextView tv_acount;
        TextView tv_name;
        TextView tv_delete;

        LinearLayout layout_content;
    }

    /**
     * Both callbacks get the adapter position, which the caller maps back to its own list.
     */
    public interface DeviceItemClickListener {
        void onItemClick(int position);
        void onDelete(int position);
    }
}
