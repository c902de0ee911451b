/*
 * Binds TalkInfo items to rows of a caller-given layout through the SuperAdapter library, filling
 * in a two-digit row number, the title with a colon, and the content.
 */
package com.velrerix.cruzr.mobilecontrol.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;

import com.velrerix.cruzr.mobilecontrol.R;
import com.velrerix.cruzr.mobilecontrol.bean.TalkInfo;

import java.util.List;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;
import org.byteam.superadapter.animation.AlphaInAnimation;

public class XLSingleAdapter extends SuperAdapter<TalkInfo> {
    public XLSingleAdapter(Context context, List<TalkInfo> items, @LayoutRes int layoutResId) {
        super(context, items, layoutResId);
        // Rows fade in with AlphaInAnimation over 500 ms, and setOnlyOnce(true) is applied to that
        // same load animation.
        enableLoadAnimation(500, new AlphaInAnimation());
        setOnlyOnce(true);

    }

    @Override
    public SuperViewHolder onCreate(View rootView, ViewGroup parent, int viewType) {
        // Keeps the library's holder creation unchanged.
        return super.onCreate(rootView, parent, viewType);
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, int position, TalkInfo item) {
        String listTxt;
        // Uses the same numbering as SwipeAdapter: position 0 shows "01" and position 9 shows
        // "10".
        if((position+1) < 10){
            listTxt = "0" + (position + 1);
        }else {
            listTxt = "" + (position + 1);
        }
        holder.setText(R.id.tv_item_list,""+listTxt);
        holder.setText(R.id.tv_item_title,item.title+":");
        holder.setText(R.id.tv_item_content,""+item.content);

    }
}
