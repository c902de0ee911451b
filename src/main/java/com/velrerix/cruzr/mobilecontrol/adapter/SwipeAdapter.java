/*
 * Backs a ListView of TalkInfo entries in which each row is a SwipeItemLayout built from a content
 * view and a menu view with go-top and delete buttons. getView builds that pair only for a fresh
 * row, keeps the found TextViews in a ViewHolder stored as the view's tag, and on every call
 * rebinds the text and the button listeners for the current position. Button taps are forwarded to
 * the OnItemMenuClickImpl set through setOnItemMenuClickImpl, and are dropped while none is set.
 */
package com.velrerix.cruzr.mobilecontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrerix.cruzr.mobilecontrol.R;
import com.velrerix.cruzr.mobilecontrol.bean.TalkInfo;
import com.velrerix.cruzr.mobilecontrol.interfaces.OnItemMenuClickImpl;
import com.velrerix.cruzr.mobilecontrol.view.SwipeItemLayout;

import java.util.List;

public class SwipeAdapter extends BaseAdapter {
    private Context mContext = null;

    public SwipeAdapter(Context context, List<TalkInfo> mTalkInfoList) {
        this.mContext = context;
        this.mTalkInfoList=mTalkInfoList;
    }
    private OnItemMenuClickImpl onItemMenuClickImpl;
    public void setOnItemMenuClickImpl(OnItemMenuClickImpl onItemMenuClickImpl) {
        this.onItemMenuClickImpl = onItemMenuClickImpl;
    }

    private List<TalkInfo> mTalkInfoList;
    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView asks for no rows.
        return (mTalkInfoList!=null&&mTalkInfoList.size()>0)?mTalkInfoList.size():0;
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        // The position itself serves as the row id.
        return arg0;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup arg2) {
        ViewHolder holder;
        // Only a fresh row inflates both layouts and wraps them; a recycled SwipeItemLayout reuses
        // the holder stored in its tag.
        if (contentView == null) {

            holder = new ViewHolder();
            View itemContent = LayoutInflater.from(mContext).inflate(R.layout.item_content, null);
            holder.tv_item_list = (TextView) itemContent.findViewById(R.id.tv_item_list);
            holder.tv_item_title = (TextView) itemContent.findViewById(R.id.tv_item_title);
            holder.tv_item_content = (TextView) itemContent.findViewById(R.id.tv_item_content);
            View itemMenu = LayoutInflater.from(mContext).inflate(R.layout.item_menu, null);
            holder.tv_menu_gotop = (TextView) itemMenu.findViewById(R.id.tv_menu_gotop);
            holder.tv_menu_delete = (TextView) itemMenu.findViewById(R.id.tv_menu_delete);
            contentView = new SwipeItemLayout(itemContent, itemMenu, null, null);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }
        // Listeners are set again on each call because a recycled row may now show a different
        // position, and each listener captures the position it was bound with.
        holder.tv_menu_gotop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onItemMenuClickImpl!=null){
                    onItemMenuClickImpl.goTop(position);
                }
            }
        });
        holder.tv_menu_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onItemMenuClickImpl!=null){
                    onItemMenuClickImpl.delete(position);
                }
            }
        });
        TalkInfo talkInfo=mTalkInfoList.get(position);
        String listTxt;
        // Row numbers are 1-based and padded to two digits: position 0 shows "01", position 8
        // shows "09", and position 9 shows "10".
        if((position+1) < 10){
            listTxt = "0" + (position + 1);
        }else {
            listTxt = "" + (position + 1);
        }
        holder.tv_item_list.setText(""+listTxt);
        // The title gets a trailing colon; the content is concatenated with an empty string, so a
        // null content shows as the text null.
        holder.tv_item_title.setText(talkInfo.title+":");
        holder.tv_item_content.setText(""+talkInfo.content);
        return contentView;
    }

    /**
     * Caches the three content views and the two menu views of one row.
     */
    class ViewHolder {
        // 内容条目
        TextView tv_item_list;
        TextView tv_item_title;
        TextView tv_item_content;

        // 弹出菜单
        TextView tv_menu_gotop;
        TextView tv_menu_delete;
    }

}
