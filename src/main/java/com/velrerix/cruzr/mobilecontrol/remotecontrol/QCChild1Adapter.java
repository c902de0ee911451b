/*
 * Binds each EmotionInfo in the given list to a row showing its title, speech text, face name and
 * actions. A row tap is reported, with its position and item, to the listener set through
 * setOnItemClickListener. The adapter holds the caller's list, not a copy.
 */
package com.velrerix.cruzr.mobilecontrol.remotecontrol;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrerix.cruzr.mobilecontrol.R;
import com.velrerix.cruzr.mobilecontrol.bean.EmotionInfo;

import java.util.List;

public class QCChild1Adapter extends RecyclerView.Adapter<QCChild1Adapter.MyViewHolder> {

    private Context mContext;
    private List<EmotionInfo> mData;
    private OnItemClickListener mOnItemClickListener;

    public QCChild1Adapter(Context c, List<EmotionInfo> data) {
        this.mContext = c;
        this.mData = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.qc_child1_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int i) {

        // All four texts are rewritten on each bind, so a recycled row never keeps another item's
        // text.
        holder.initView(mData.get(i));

        // The click listener is replaced on each bind and reports the index i bound here. A tap
        // does nothing when no listener is set.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(i, mData.get(i));
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // The list must not be null, because its size is read directly.
        return mData.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView title;
        TextView ttsName;
        TextView faceName;
        TextView actionName;

        MyViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            title = (TextView) itemView.findViewById(R.id.title);
            ttsName = (TextView) itemView.findViewById(R.id.tts_name);
            faceName = (TextView) itemView.findViewById(R.id.face_name);
            actionName = (TextView) itemView.findViewById(R.id.action_name);
        }

        public void initView(EmotionInfo info) {
            title.setText(info.getTitle());
            ttsName.setText(info.getTtsTxt());
            faceName.setText(info.getFaceName());
            actionName.setText(getAction(info.getAction()));
        }

        /**
         * Adds ";" after each entry, so {"wave","nod"} gives "wave;nod;". A null or empty array
         * gives "".
         */
        private String getAction(String[] action) {
            String result = "";
            if (action != null) {
                for (int i = 0; i < action.length; i++) {
                    result += action[i] + ";";
                }
            }

            return result;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, EmotionInfo emotion);
    }
}
