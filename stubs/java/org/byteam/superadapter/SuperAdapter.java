/*
 * Stand-in for superadapter's SuperAdapter (the library is not served by any registry).
 * A list adapter (BaseAdapter, so ListView.setAdapter and notifyDataSetChanged/Invalidated work)
 * that inflates one layout per row, hands the row's SuperViewHolder to onBind, and can fade rows
 * in, once per position when setOnlyOnce(true).
 */
package org.byteam.superadapter;

import android.animation.Animator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import org.byteam.superadapter.animation.AlphaInAnimation;

import java.util.List;

public abstract class SuperAdapter<T> extends BaseAdapter {
    private final LayoutInflater mInflater;
    private final List<T> mData;
    private final int mLayoutResId;
    private AlphaInAnimation mLoadAnimation;
    private long mDuration;
    private boolean mOnlyOnce;
    private int mLastAnimatedPosition = -1;

    public SuperAdapter(Context context, List<T> items, int layoutResId) {
        mInflater = LayoutInflater.from(context);
        mData = items;
        mLayoutResId = layoutResId;
    }

    public abstract void onBind(SuperViewHolder holder, int viewType, int layoutPosition, T item);

    /**
     * Reuses the holder kept on convertView, or inflates a new row when there is none.
     */
    public SuperViewHolder onCreate(View convertView, ViewGroup parent, int viewType) {
        if (convertView != null && convertView.getTag() instanceof SuperViewHolder) {
            return (SuperViewHolder) convertView.getTag();
        }
        View view = mInflater.inflate(mLayoutResId, parent, false);
        SuperViewHolder holder = new SuperViewHolder(view);
        view.setTag(holder);
        return holder;
    }

    public void enableLoadAnimation(long duration, AlphaInAnimation animation) {
        mDuration = duration;
        mLoadAnimation = animation;
    }

    public void setOnlyOnce(boolean onlyOnce) {
        mOnlyOnce = onlyOnce;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        SuperViewHolder holder = onCreate(convertView, parent, viewType);
        onBind(holder, viewType, position, getItem(position));
        animate(holder.itemView, position);
        return holder.itemView;
    }

    private void animate(View view, int position) {
        if (mLoadAnimation == null || (mOnlyOnce && position <= mLastAnimatedPosition)) {
            return;
        }
        for (Animator animator : mLoadAnimation.getAnimators(view)) {
            animator.setDuration(mDuration).start();
        }
        mLastAnimatedPosition = position;
    }
}
