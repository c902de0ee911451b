/*
 * Control for the emotion edit page that builds its own view. The constructor inflates
 * control_edit_emotion, loads custom emotions from QuickChatDao, shows either the custom grid or
 * an empty placeholder, and binds two grids to EmotionAdapter instances that share the control's
 * lists by reference. Tapping a system item shows a detail dialog, and tapping a custom item opens
 * EmotionMsgActivity with that item. The context must be an Activity because the launch code casts
 * it to set the slide-in animation. After data changes, callers run loadDefineEmotion and then
 * refreshDefineEmotion.
 */
package com.velrerix.cruzr.mobilecontrol.fragment.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrerix.cruzr.mobilecontrol.R;
import com.velrerix.cruzr.mobilecontrol.activity.EmotionEditActivity;
import com.velrerix.cruzr.mobilecontrol.activity.EmotionMsgActivity;
import com.velrerix.cruzr.mobilecontrol.bean.EmotionInfo;
import com.velrerix.cruzr.mobilecontrol.dao.IOFactory;
import com.velrerix.cruzr.mobilecontrol.dao.QuickChatDao;
import com.velrerix.cruzr.mobilecontrol.utils.DensityUtil;
import com.velrerix.cruzr.mobilecontrol.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class EditEmotionControl extends BaseControl implements View.OnClickListener {
	private GridView gv_emtion_system,gv_emtion_define;
	private EmotionAdapter mEmotionSystemAdapter,mEmotionDefineAdapter;
	private View ll_define_emotion_empty;
	private DialogUtils mDialogUtils;
	private String[] emotion_system_titles,emotion_system_faces,emotion_system_actions,emotion_system_tts;
	private int[] emotion_system_delaytimes;
	private int mRquestCode = 2;
	/**
	 * Both lists are created once and never reassigned. The adapters keep these exact instances,
	 * so every update must change them in place.
	 */
	private List<EmotionInfo> mEmotionInfoSystemList = new ArrayList<>();
	private List<EmotionInfo> mEmotionInfoDefineList = new ArrayList<>();
	private Context mContext;
	public EditEmotionControl(Context context) {
		mContext = context;
		mDialogUtils = new DialogUtils(mContext);
		// Inflated with a null parent, so the XML root's layout params are dropped until the view
		// is attached somewhere.
		View view = LayoutInflater.from(context).inflate(R.layout.control_edit_emotion,null);
		// initData must run before initView, which picks grid or placeholder from the list size.
		// initAdapter must come after initView because it sets adapters on the grids found there.
		initData();
        initView(view);
		setRootView(view);
		initListener();
		initAdapter();
	}

	private void initData() {
		// The DAO is fetched from IOFactory on each call rather than kept in a field.
		QuickChatDao mQuickChatDao = IOFactory.getIOHandler(QuickChatDao.class);
		List<EmotionInfo> list = mQuickChatDao.queryAll();
		// A null or empty result leaves the list as it was. Results are appended rather than
		// replacing the list, which is why loadDefineEmotion clears it first.
		if (list != null && list.size() > 0) {
			mEmotionInfoDefineList.addAll(list);
		}
	}

	/**
	 * Clears and refills the list in place from the database rather than assigning a new one. The
	 * adapter holds this same list instance, so reassigning would leave the grid showing stale
	 * data. Views only update once refreshDefineEmotion is called.
	 */
	public void loadDefineEmotion() {
		mEmotionInfoDefineList.clear();
		initData();
	}

	private void initView(View view) {
		gv_emtion_system = (GridView) view.findViewById(R.id.gv_emtion_system);
		gv_emtion_define = (GridView) view.findViewById(R.id.gv_emtion_define);
		ll_define_emotion_empty = view.findViewById(R.id.ll_define_emotion_empty);

		if (mEmotionInfoDefineList.size() == 0) {
			gv_emtion_define.setVisibility(View.GONE);
			ll_define_emotion_empty.setVisibility(View.VISIBLE);
		} else {
			gv_emtion_define.setVisibility(View.VISIBLE);
			ll_define_emotion_empty.setVisibility(View.GONE);
		}
	}

	/**
	 * Repeats the visibility choice from initView against the current list, then redraws the grid.
	 * The null check guards a call made before initAdapter.
	 */
	public void refreshDefineEmotion() {
		if (mEmotionInfoDefineList.size() > 0) {
			ll_define_emotion_empty.setVisibility(View.GONE);
			gv_emtion_define.setVisibility(View.VISIBLE);
		} else {
			ll_define_emotion_empty.setVisibility(View.VISIBLE);
			gv_emtion_define.setVisibility(View.GONE);
		}

		if (mEmotionDefineAdapter != null) {
			mEmotionDefineAdapter.notifyDataSetChanged();
		}
	}

	private void initListener() {
		// System taps only show a read-only dialog, while custom taps open a screen for that
		// stored item.
		gv_emtion_system.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showMsgDialog(position);
			}
		});

		gv_emtion_define.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openEmotionMsg(position);
			}
		});
	}

	private void openEmotionMsg(int position){
		Intent intent = new Intent(mContext, EmotionMsgActivity.class);
		Bundle bundle = new Bundle();
		// msg_position is the row id. The grid position indexes mEmotionInfoDefineList directly.
		// This is valid because the adapter shows exactly that list.
		bundle.putInt("msg_position", mEmotionInfoDefineList.get(position).getId());
		// putSerializable requires EmotionInfo to be Serializable. The receiving activity reads it
		// back under the key emotioninfo.
		bundle.putSerializable("emotioninfo", mEmotionInfoDefineList.get(position));
		intent.putExtras(bundle);
		mContext.startActivity(intent);
		((Activity)mContext).overridePendingTransition(R.anim.right_in, 0);
	}

	private void initAdapter() {
		mEmotionSystemAdapter = new EmotionAdapter(mContext, mEmotionInfoSystemList);
		mEmotionDefineAdapter = new EmotionAdapter(mContext, mEmotionInfoDefineList);
		gv_emtion_system.setAdapter(mEmotionSystemAdapter);
		gv_emtion_define.setAdapter(mEmotionDefineAdapter);
	}

	private void showMsgDialog(int position) {
		View dialogMsgView = LayoutInflater.from(mContext).inflate(R.layout.dialog_emotion_msg, null);
		TextView tv_dialog_emtotion_title = (TextView) dialogMsgView.findViewById(R.id.tv_dialog_emtotion_title);
		TextView tv_dialog_emtotion_action = (TextView) dialogMsgView.findViewById(R.id.tv_dialog_emtotion_action);
		TextView tv_dialog_emtotion_face = (TextView) dialogMsgView.findViewById(R.id.tv_dialog_emtotion_face);
		TextView tv_dialog_emtotion_delay = (TextView) dialogMsgView.findViewById(R.id.tv_dialog_emtotion_delay);
		TextView tv_dialog_emtotion_content = (TextView) dialogMsgView.findViewById(R.id.tv_dialog_emtotion_content);
		// With an empty system list the dialog still opens, showing the layout's default texts.
		if (mEmotionInfoSystemList.size() > 0){
			EmotionInfo emotionInfo = mEmotionInfoSystemList.get(position);
			tv_dialog_emtotion_title.setText(""+emotionInfo.getTitle());
			String[] actions = emotionInfo.getAction();
			// Joins actions with semicolons and no trailing separator, e.g. {"wave","nod"} gives
			// "wave;nod". A null or empty array gives an empty string.
			StringBuilder sb_action = new StringBuilder();
			if (actions != null && actions.length > 0) {
				for (int i = 0; i < actions.length; i++) {
					if (i == 0)
						sb_action.append(actions[i]);
					else
						sb_action.append(";" + actions[i]);
				}
			}
			tv_dialog_emtotion_action.setText(""+sb_action.toString());
			tv_dialog_emtotion_face.setText(""+emotionInfo.getFaceName());
			// The delay number gets an S suffix, e.g. 3 is shown as 3S.
			tv_dialog_emtotion_delay.setText(emotionInfo.getDelayTime()+"S");
			tv_dialog_emtotion_content.setText(""+emotionInfo.getTtsTxt());
		}
		// The dialog size is given as 364 by 300 dp and passed through DensityUtil.dip2px before
		// it reaches the dialog helper.
		int height = DensityUtil.dip2px(mContext, 300);
		int width = DensityUtil.dip2px(mContext, 364);
		mDialogUtils.showDefineWDialog(width, height, dialogMsgView, true);
	}

	@Override
	public void addTalkMsg() {
		// No result is requested, so the custom list does not change on return unless the caller
		// reloads and refreshes it.
		Intent intent = new Intent(mContext, EmotionEditActivity.class);
		mContext.startActivity(intent);
		((Activity)mContext).overridePendingTransition(R.anim.right_in, 0);
	}

	@Override
	public void onClick(View v) {
	}

	class EmotionAdapter extends BaseAdapter {
		private List<EmotionInfo> emotionInfos = null;
		private Context context;

		public EmotionAdapter(Context c, List<EmotionInfo> emotionInfos) {
			context = c;
			this.emotionInfos = emotionInfos;
		}

		@Override
		public int getCount() {
			// Returns 0 for a null or empty list, so the grid shows nothing instead of throwing.
			return (null != emotionInfos && emotionInfos.size() > 0 ? emotionInfos.size() : 0);
		}

		/**
		 * getItem and getItemId return placeholders; click handlers index the backing lists by
		 * position instead.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Reuses the recycled row and its tagged ViewHolder, so the row is not inflated again
			// and findViewById is not repeated on every scroll.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_emotion, null);
				holder.iv_item_emotion = (ImageView) convertView.findViewById(R.id.iv_item_emotion);
				holder.tv_item_emotion = (TextView) convertView.findViewById(R.id.tv_item_emotion);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			EmotionInfo emotionInfo = emotionInfos.get(position);
			holder.iv_item_emotion.setImageResource(emotionInfo.getIconId());
			holder.tv_item_emotion.setText(""+emotionInfo.getTitle());
			return convertView;
		}

		class ViewHolder {
			ImageView iv_item_emotion;
			TextView tv_item_emotion;
		}
	}
}
