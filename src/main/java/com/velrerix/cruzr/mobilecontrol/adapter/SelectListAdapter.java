/*
 * Shows a RecyclerView of toggle rows, each built from a single-entry map. The map's key names a
 * string resource through RobotStringUtils, and its value picks the pressed or normal image. A row
 * tap only reports the position to the listener. Flipping the value and rebinding is left to the
 * caller, which owns the list.
 */
package com.velrerix.cruzr.mobilecontrol.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrerix.cruzr.mobilecontrol.R;
import com.velrerix.cruzr.mobilecontrol.communication.business.RobotStringUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SelectListAdapter
        extends RecyclerView.Adapter<SLViewHolder> {

    private List<Map<String, Boolean>> data;
    private Context context;

    public SelectListAdapter(List<Map<String, Boolean>> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public SLViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.sl_item_layout, viewGroup, false);
        return new SLViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SLViewHolder holder, final int position) {
        Map<String, Boolean> map = data.get(position);
        // Only the first entry the iterator returns is used, so each map should hold one entry; an
        // empty map makes next() throw NoSuchElementException.
        Iterator<Map.Entry<String, Boolean>> it = data.get(position).entrySet().iterator();
        Map.Entry<String, Boolean> e = it.next();
        String key = e.getKey();
        boolean value = e.getValue();
        // The key becomes a resource id through RobotStringUtils.getStringId; if that id is not a
        // string resource, getString throws Resources.NotFoundException.
        String txt = context.getResources().getString(RobotStringUtils.getStringId(key));
        holder.txt.setText(txt);
        holder.img.setBackgroundResource(value ? R.drawable.sl_press : R.drawable.sl_normal);
        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    private OnItemClickListener onItemClickListener;
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
