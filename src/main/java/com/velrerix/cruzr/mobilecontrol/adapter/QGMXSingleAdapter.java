/*
 * Binds EmotionInfo items to SuperAdapter rows, showing each item's icon id and title; the layout
 * passed in must contain iv_item_emotion and tv_item_emotion.
 */
package com.velrerix.cruzr.mobilecontrol.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;

import com.velrerix.cruzr.mobilecontrol.R;
import com.velrerix.cruzr.mobilecontrol.bean.EmotionInfo;

import java.util.List;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;
import org.byteam.superadapter.animation.AlphaInAnimation;

/**
 * @desc : 情感模型中表情的Adapter
 */
public class QGMXSingleAdapter extends SuperAdapter<EmotionInfo> {
    public QGMXSingleAdapter(final Context context, final List<EmotionInfo> items,
                             @LayoutRes final int layoutResId) {
        super(context, items, layoutResId);

        // 启用入场动画，并且只播放一次
        enableLoadAnimation(500, new AlphaInAnimation());
        setOnlyOnce(true);

    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, EmotionInfo item) {
        // Both views are set on every bind, so a recycled row never keeps the previous item's icon
        // or title.
        holder.setImageResource(R.id.iv_item_emotion,item.getIconId());
        holder.setText(R.id.tv_item_emotion,item.getTitle());
    }

    @Override
    public SuperViewHolder onCreate(View convertView, ViewGroup parent, final int viewType) {
        return super.onCreate(convertView, parent, viewType);

    }
}
