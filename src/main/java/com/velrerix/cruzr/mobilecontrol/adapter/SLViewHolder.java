package com.velrerix.cruzr.mobilecontrol.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velrerix.cruzr.mobilecontrol.R;

/**
 * One row of the select list: its label, its selection mark and the row itself, which takes the
 * click.
 */
public class SLViewHolder extends RecyclerView.ViewHolder {

    public TextView txt;
    public View img;
    public View parent;

    public SLViewHolder(View itemView) {
        super(itemView);
        txt = (TextView) itemView.findViewById(R.id.txt);
        img = itemView.findViewById(R.id.img);
        parent = itemView;
    }
}
