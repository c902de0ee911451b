/*
 * Feeds FaceBean items to a RecyclerView of face cells built from item_dialog_face, each shaped by
 * the bean's item type. Title cells show a heading, empty cells hide their face and name, and
 * bottom cells show an extra holder view. Taps on a face image go to the OnItemClickListener with
 * the holder, position and bean. The data list is held by reference, and its item types double as
 * the view types.
 */
package com.velrerix.cruzr.mobilecontrol.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrerix.cruzr.mobilecontrol.R;
import com.velrerix.cruzr.mobilecontrol.bean.FaceBean;

import java.util.ArrayList;
import java.util.List;

public class QCFaceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "QCFaceAdapter";

    /**
     * The constructor replaces this with the caller's list, which is used as is.
     */
    public List<FaceBean> mData = new ArrayList<>();
    public Context mContext;

    public QCFaceAdapter(Context context,List<FaceBean> list) {
        this.mContext = context;
        this.mData = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContentVH(LayoutInflater.from(mContext).inflate(R.layout.item_dialog_face, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final FaceBean faceInfo = mData.get(position);
        // onCreateViewHolder builds a ContentVH for every view type, so this check passes for
        // every holder it creates.
        if (holder instanceof ContentVH) {
            final ContentVH contentVH = (ContentVH) holder;
            contentVH.bindData(faceInfo);
            // Reattached on each bind so the tap reports this bind's position and bean, not those
            // of the holder's earlier item.
            contentVH.iv_dialog_face.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(contentVH, position, faceInfo);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's item type is returned as the view type, yet every type gets the same holder
        // and layout.
        return mData.get(position).getItemType();
    }


    public static class ContentVH extends RecyclerView.ViewHolder {
        View root;
        TextView tv_dialog_face_name;
        ImageView iv_dialog_face;
        ImageView iv_dialog_select;
        View holder;
        TextView title;
        public ContentVH(View itemView) {
            super(itemView);
            root = itemView;
            tv_dialog_face_name = (TextView) itemView.findViewById(R.id.tv_dialog_face_name);
            iv_dialog_face = (ImageView) itemView.findViewById(R.id.iv_dialog_face);
            iv_dialog_select = (ImageView) itemView.findViewById(R.id.iv_dialog_select);
            holder = itemView.findViewById(R.id.view_holder);
            title = (TextView)itemView.findViewById(R.id.title);
            itemView.setTag(Boolean.valueOf(false));
        }

        public void bindData(FaceBean faceInfo) {
            // INVISIBLE rather than GONE keeps the mark's space, so the cell layout does not shift
            // when selection changes.
            iv_dialog_select.setVisibility(faceInfo.isSelected() ? View.VISIBLE : View.INVISIBLE);
            // Hidden first and shown again only for TITLE_ITEM, so a recycled title cell does not
            // keep its heading.
            title.setVisibility(View.INVISIBLE);
            tv_dialog_face_name.setText(faceInfo.getFaceName());
            iv_dialog_face.setImageResource(faceInfo.getFaceImageRes());
            switch (faceInfo.getItemType()) {
                case FaceBean.TITLE_ITEM:
                    title.setVisibility(View.VISIBLE);
                    title.setText(faceInfo.getTitle());
                    break;
                case FaceBean.EMPTY_CONTENT_ITEM:
                    tv_dialog_face_name.setVisibility(View.INVISIBLE);
                    iv_dialog_face.setVisibility(View.INVISIBLE);
                    break;
            }
            if(faceInfo.getItemType() == FaceBean.BOTTOM_CONTENT_ITEM) {
                holder.setVisibility(View.VISIBLE);
            }
            // Set in both states, so a recycled cell that was hidden shows again.
            root.setVisibility(faceInfo.getFaceImageRes() == 0 ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Unset by default; face taps do nothing until one is given.
     */
    private OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(ContentVH holder, int position, FaceBean faceInfo);
    }
}
