/*
 * Shows a list of EmotionInfo entries in a RecyclerView where each row is a SlidingMenu whose
 * content can be swiped aside to reveal pin-to-top and delete buttons. onBindViewHolder fills the
 * row through MyViewHolder.initView and routes three kinds of tap to one OnClickListener: a
 * content tap goes to onContentClick, and the two buttons go to onMenuClick with TOP or DELETE.
 * Either button first calls closeOpenMenu, which closes the row last registered with holdOpenMenu.
 * The adapter never sets mOpenMenu or mScrollingMenu itself; both arrive from outside through
 * holdOpenMenu and setScrollingMenu.
 */
package com.velrerix.cruzr.mobilecontrol.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrerix.cruzr.mobilecontrol.R;
import com.velrerix.cruzr.mobilecontrol.bean.EmotionInfo;
import com.velrerix.cruzr.mobilecontrol.view.SlidingMenu;

import java.util.List;

public class SlidingMenuAdapter extends RecyclerView.Adapter<SlidingMenuAdapter.MyViewHolder> {

	/**
	 * Both references are filled only through holdOpenMenu and setScrollingMenu; this class reads
	 * mOpenMenu in closeOpenMenu and hands mScrollingMenu back through getScrollingMenu.
	 */
	private SlidingMenu mOpenMenu,mScrollingMenu;//打开的按钮
	private Context mContext;
	private List<EmotionInfo> mData;
	private OnClickListener mOnClickListener;

	public SlidingMenu getScrollingMenu() {
		return mScrollingMenu;
	}

	public void setScrollingMenu(SlidingMenu mScrollingMenu) {
		this.mScrollingMenu = mScrollingMenu;
	}

	public void holdOpenMenu(SlidingMenu openMenu) {
		mOpenMenu = openMenu;
	}

	/**
	 * Closes and forgets the held row only if it is still open; a row that was closed some other
	 * way stays held, and with nothing held the call does nothing.
	 */
	public void closeOpenMenu() {
		if (mOpenMenu != null && mOpenMenu.isOpen()) {
			mOpenMenu.closeMenu();
			mOpenMenu = null;
		}
	}

	public SlidingMenuAdapter(List<EmotionInfo> data, Context context ) {
		mData = data;
		mContext = context;
	}

	/**
	 * Only swaps the list reference and makes no notify call, so the caller has to trigger the
	 * refresh of visible rows.
	 */
	public void setData(List<EmotionInfo> data) {
		mData = data;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_sliding_menu,parent,false));
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
		holder.initView(mData.get(position));
		holder.set2top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeOpenMenu();
				int opt = OnClickListener.TOP;
				if (mOnClickListener != null) {
					mOnClickListener.onMenuClick(position,opt);
				}

			}
		});

		holder.set2del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeOpenMenu();
				if (mOnClickListener != null) {
					mOnClickListener.onMenuClick(position, OnClickListener.DELETE);
				}

			}
		});

		// Taps on the row content arrive through the SlidingMenu's own listener rather than a View
		// click listener, and they report only the position.
		holder.slidingMenu.setCustomOnClickListener(new SlidingMenu.CustomOnClickListener() {
			@Override
			public void onClick() {
				if (mOnClickListener != null) {
					mOnClickListener.onContentClick(position);
				}
			}
		});

	}

	public void setOnClickListener(OnClickListener onClickListener) {
		mOnClickListener = onClickListener;
	}

	@Override
	public int getItemCount() {
		return mData.size();
	}
    /**
     * Row click callback; opt in onMenuClick is one of TOP, NO_TOP or DELETE, of which this
     * adapter sends only TOP and DELETE.
     */
    public  interface OnClickListener {
		/**
		 * content onClick
		 * @param position
		 */
		void onContentClick(int position);

		/**
		 * menu onClick
		 * 	@param position the position of RecyclerView item
		 *  @param opt 	1:置顶 2:取消置顶 3:删除
		 */
		int TOP = 1, NO_TOP = 2, DELETE = 3;

		void onMenuClick(int position, int opt);
	}

    /**
     * Holds the row views, which are found once per inflated item_sliding_menu layout so that
     * later binding does not search the view tree again.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
		TextView title;
		TextView ttsName;
		TextView faceName;
		TextView actionName;
		TextView set2top;
		TextView set2del;
		SlidingMenu slidingMenu;

		MyViewHolder(View itemView) {
			super(itemView);
			set2top = (TextView)itemView.findViewById(R.id.set2top);
			set2del = (TextView)itemView.findViewById(R.id.set2del);
			slidingMenu = (SlidingMenu)itemView.findViewById(R.id.slidingMenu);
			title = (TextView)itemView.findViewById(R.id.title);
			ttsName = (TextView)itemView.findViewById(R.id.tts_name);
			faceName = (TextView)itemView.findViewById(R.id.face_name);
			actionName = (TextView)itemView.findViewById(R.id.action_name);
		}

		public void initView(EmotionInfo info) {
			Log.i("MyViewHolder","info:"+info.toString());
			title.setText(info.getTitle());
			ttsName.setText(info.getTtsTxt());
			faceName.setText(info.getFaceName());
			actionName.setText(getAction(info.getAction()));

		}

		/**
		 * Joins every action with a trailing semicolon, so {"wave","nod"} gives "wave;nod;"; a
		 * null or empty array gives an empty string.
		 */
		private String getAction(String[] action) {
			String result = "";
			if (action != null) {
				for (int i=0;i<action.length;i++) {
					result+=action[i]+";";
				}
			}
			return result;
		}
	}
}
