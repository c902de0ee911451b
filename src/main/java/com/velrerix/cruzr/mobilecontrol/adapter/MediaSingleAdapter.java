/*
 * Binds strings as media rows that share one icon, coloring each name by whether the given
 * ListView has that position checked. The ListView must be the one showing this adapter, since
 * onBind asks it for each position's check state; a row only recolors when it is bound again.
 */
package com.velrerix.cruzr.mobilecontrol.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velrerix.cruzr.mobilecontrol.R;

import java.util.List;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;
import org.byteam.superadapter.animation.AlphaInAnimation;

/**
 * @desc : 媒体列表的adapter
 */
public class MediaSingleAdapter extends SuperAdapter<String> {
    /**
     * Default icon, replaced in the constructor by iconResid.
     */
    private int resId = R.drawable.icon_music;
    private ListView mListView;
    public MediaSingleAdapter(final Context context, final List<String> items,
                              @LayoutRes final int layoutResId, @DrawableRes int iconResid, ListView listview) {
        super(context, items, layoutResId);

        // 启用入场动画，并且只播放一次
        enableLoadAnimation(500, new AlphaInAnimation());
        setOnlyOnce(true);
        resId = iconResid;
        mListView = listview;
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, String item) {
        // layoutPosition is used as the ListView position; checked rows get the first color and
        // others the second, and setting both branches keeps a recycled row from keeping the wrong
        // color.
        if (mListView.isItemChecked(layoutPosition)) {
            holder.setTextColor(R.id.tv_name, Color.parseColor("#3879F2"));
        } else {
            holder.setTextColor(R.id.tv_name, Color.parseColor("#515151"));
        }
        holder.setText(R.id.tv_name, item);
        holder.setImageResource(R.id.media_icon,resId);
    }

    @Override
    public SuperViewHolder onCreate(View convertView, ViewGroup parent, final int viewType) {
        return super.onCreate(convertView, parent, viewType);

    }
}
