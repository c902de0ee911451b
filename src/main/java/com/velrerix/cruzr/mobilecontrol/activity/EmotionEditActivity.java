/*
 * Add-or-edit screen for one emotion entry: a name, a ";"-separated action list, a face, a delay
 * and spoken text. An EmotionInfo in the launch intent switches it to edit mode and fills the
 * fields; otherwise the fields start empty. Text watchers keep the counters and the delay range up
 * to date, and after each change they decide whether Save is enabled. Actions come back from
 * ChoiceActionActivity through onActivityResult. A face tapped in the dialog grid travels over
 * EventBus to onFaceSelected on a background thread, which hands the label update to the UI
 * thread. Save builds a fresh EmotionInfo, updates or adds it through the quick-chat IOHandler,
 * and returns it in the result intent.
 */
package com.velrerix.cruzr.mobilecontrol.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrerix.cruzr.mobilecontrol.R;
import com.velrerix.cruzr.mobilecontrol.bean.EmotionInfo;
import com.velrerix.cruzr.mobilecontrol.bean.FaceBean;
import com.velrerix.cruzr.mobilecontrol.dao.FaceBeanDao;
import com.velrerix.cruzr.mobilecontrol.dao.IOFactory;
import com.velrerix.cruzr.mobilecontrol.dao.IOHandler;
import com.velrerix.cruzr.mobilecontrol.dao.QuickChatDao;
import com.velrerix.cruzr.mobilecontrol.remotecontrol.BaseActivity;
import com.velrerix.cruzr.mobilecontrol.utils.CommentUtils;
import com.velrerix.cruzr.mobilecontrol.utils.Constant;
import com.velrerix.cruzr.mobilecontrol.utils.DensityUtil;
import com.velrerix.cruzr.mobilecontrol.utils.DialogUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 添加/编辑表情界面
 */
public class EmotionEditActivity extends BaseActivity implements View.OnClickListener {

	/* 从上个界面传递数据过来的key */
	/** 表情信息的key值 */
	public final static String key_info = "emotioninfo";
	/** 动作 */
	public final static String KEY_ACTION = "key_action";
	/** 当前点中的信息条目所在的下标 */
	private int msgIndex = -1;

	/* 界面中的控件 */
	private TextView tv_emotion_top_cancel, tv_emotion_top_save,
					tv_activity_top_title, tv_activity_tag_num, tv_activity_emotion_action,
					tv_activity_emotion_face, tv_activity_content_num,
					/* 对话框中的控件 */
					tv_dialog_face_title;

	/** 名称和内容的删除按钮 */
	private ImageView iv_activity_tag_delete, iv_activity_content_delete;

	/**
	 * Inputs for name, delay and spoken content; the delay watcher rewrites any value outside 0 to
	 * 60.
	 */
	private EditText et_activity_emotion_name, et_activity_emotion_delay, et_activity_emotion_content;

	/** 对话框对象 */
	private DialogUtils mDialogUtils = null;
	/** 对话框的layout */
	private View dialog_face_choice;
	/** 选择对话框中的 grid_view */
	private GridView gv_dialog_face;

	/**
	 * Besides feeding the grid, its faceInfoList is read directly by the grid click listener to
	 * find the tapped face.
	 */
	private FaceChoiceAdapter mFaceChoiceAdapter = null;

	/* 要传的数据 */
	/** 表情对象 */
	private EmotionInfo mEmotionInfo = null;
	/**
	 * Action names joined with ";", sent to ChoiceActionActivity as KEY_ACTION; stays null in add
	 * mode until processCurrentAction finds a real action label.
	 */
	private StringBuilder sb_action = null;
	/** 名称，内容都不为空时，才可以点击“保存” */
	private boolean mIsDataLegal = false;

	/** 当前选中的表情的id */
	private String mCurrentFaceId = "";
	/** 要返回的信息 */
	private Intent requestIntent; 
	/**sqlite数据库处理类*/
	private IOHandler<EmotionInfo> mIOHandler = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_emotion_edit);
		// Inflated once so initView can find the grid inside it, and the same view is reused each
		// time the dialog opens.
		dialog_face_choice = LayoutInflater.from(this).inflate(R.layout.dialog_face_choice, null);
		requestIntent = getIntent();
		// -1 means no stored row index; saveEmotion then adds a new entry instead of updating.
		msgIndex = requestIntent.getIntExtra("msg_position", -1);
		mEmotionInfo = (EmotionInfo) requestIntent.getSerializableExtra( key_info);
		// Seeds the face id the grid marks as selected; in add mode it keeps its initial value.
		if(mEmotionInfo != null)
			mCurrentFaceId = mEmotionInfo.getFaceId();
		mDialogUtils = new DialogUtils(this);
		mIOHandler = IOFactory.getIOHandler(QuickChatDao.class);
		// initView must run first, because initListener attaches to the views it looks up; the
		// fields filled in initView therefore fire no watchers, so initView refreshes counters and
		// Save itself.
		initView();
		initListener();
		 // Lets onFaceSelected receive the FaceBean posted by the grid; paired with unregister in
		 // onDestroy.
		 EventBus.getDefault().register(this);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		tv_emotion_top_cancel = (TextView) findViewById(R.id.tv_emotion_top_cancel);
		tv_emotion_top_save = (TextView) findViewById(R.id.tv_emotion_top_save);
		tv_activity_top_title = (TextView) findViewById(R.id.tv_activity_top_title);

		iv_activity_tag_delete = (ImageView) findViewById(R.id.iv_activity_tag_delete);
		et_activity_emotion_name = (EditText) findViewById(R.id.et_activity_emotion_name);
		tv_activity_tag_num = (TextView) findViewById(R.id.tv_activity_tag_num);
		tv_activity_emotion_action = (TextView) findViewById(R.id.tv_activity_emotion_action);
		tv_activity_emotion_face = (TextView) findViewById(R.id.tv_activity_emotion_face);
		et_activity_emotion_delay = (EditText) findViewById(R.id.et_activity_emotion_delay);
		et_activity_emotion_content = (EditText) findViewById(R.id.et_activity_emotion_content);

		iv_activity_content_delete = (ImageView) findViewById(R.id.iv_activity_content_delete);
		tv_activity_content_num = (TextView) findViewById(R.id.tv_activity_content_num);
		// The face dialog's grid lists every stored face; a tap is posted to onFaceSelected.
		gv_dialog_face = (GridView) dialog_face_choice.findViewById(R.id.gv_dialog_face);
		// Every stored face is loaded once, when the screen is created; a null list yields an
		// empty grid, since getCount returns 0.
		mFaceChoiceAdapter = new FaceChoiceAdapter(this, IOFactory.getIOHandler(FaceBeanDao.class).queryAll());
		gv_dialog_face.setAdapter(mFaceChoiceAdapter);
		gv_dialog_face.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The FaceBean itself is the event object, which is what onFaceSelected tests for.
				EventBus.getDefault().post(mFaceChoiceAdapter.faceInfoList.get(position));
			}
		});
		
		/* 处理传入过来的信息 */
		if (mEmotionInfo != null) {// 编辑情绪
			tv_activity_top_title.setText(getString(R.string.edit_emotion));
			et_activity_emotion_name.setText("" + mEmotionInfo.getTitle());
			// Rebuilds the ";"-joined form, e.g. actions {"wave","nod"} give "wave;nod"; with no
			// actions the label keeps its layout text.
			sb_action = new StringBuilder();
			if(mEmotionInfo.getAction() != null && mEmotionInfo.getAction().length > 0){
				for (int i = 0; i < mEmotionInfo.getAction().length; i++) {
					if(i == 0)
						sb_action.append(mEmotionInfo.getAction()[i]);
					else
						sb_action.append(";" + mEmotionInfo.getAction()[i]);
				}
			}
			if (!TextUtils.isEmpty(sb_action.toString()))
				tv_activity_emotion_action.setText("" + sb_action.toString());
			if (!TextUtils.isEmpty(mEmotionInfo.getFaceName()))
				tv_activity_emotion_face.setText("" +mEmotionInfo.getFaceName());
			// No watcher is attached yet, so a stored delay is shown as-is without clamping.
			et_activity_emotion_delay.setText("" + mEmotionInfo.getDelayTime());
			et_activity_emotion_content.setText("" + mEmotionInfo.getTtsTxt());
		} else {// 添加情绪
			tv_activity_top_title.setText(getString(R.string.edit_add_emotion));
		}

		// 更新字数
		upDateNameNum();// 更新名字的长度
		upDateDelay();
		upDateContentNum();// 更新信息内容

		/* 刷新“保存”的状态 */
		reFreshSaveButton();

	}

	/**
	 * 检查数据是否合法
	 * 
	 * @return
	 * @Description: 检查数据是否合法
	 * @returns: boolean
	 * 
	 */
	private boolean checkDataLegal() {
		// Legal means a non-empty trimmed name plus at least one of: an action label that is not
		// the no-action placeholder, a face label that is not the no-face placeholder, or
		// non-empty trimmed content.
		String title = et_activity_emotion_name.getText().toString().trim();
		boolean isTitleEmpty = TextUtils.isEmpty(title) ? true : false;
		String action = tv_activity_emotion_action.getText().toString().trim();
		String face = tv_activity_emotion_face.getText().toString().trim();
		boolean isContentEmpty = true;
		// E.g. name "hi" with both placeholders and blank content gives false; adding any content
		// text makes it true.
		if((!TextUtils.isEmpty(action) && !(action.equals(getResources().getString(R.string.string_emotion_msg_activity_tag2_2)))) || 
		   (!TextUtils.isEmpty(face) && !(face.equals(getResources().getString(R.string.string_emotion_msg_activity_tag3_2)))) ||
		   !TextUtils.isEmpty(et_activity_emotion_content.getText().toString().trim()))
			isContentEmpty = false;
		return !isTitleEmpty && !isContentEmpty;
	}

	/**
	 * 刷新“保存”按钮的状态
	 * 
	 * @Description: 刷新“保存”按钮的状态 void
	 * 
	 */
	private void reFreshSaveButton() {
		// Cached because onClick re-checks this flag before saving.
		mIsDataLegal = checkDataLegal();
		if (mIsDataLegal) {
			tv_emotion_top_save.setTextColor(getResources().getColor(R.color.white));
		} else {
			tv_emotion_top_save.setTextColor(getResources().getColor(R.color.textSecondary));
		}
		// initListener later calls setOnClickListener, which makes a view clickable again, so the
		// mIsDataLegal check in onClick is what actually guards saving.
		tv_emotion_top_save.setClickable(mIsDataLegal);
	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {
		tv_emotion_top_cancel.setOnClickListener(this);
		tv_emotion_top_save.setOnClickListener(this);
		// Each name edit updates its counter and then re-evaluates Save.
		et_activity_emotion_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				upDateNameNum();
				reFreshSaveButton();
			}
		});
		// Content edits update their counter and re-evaluate Save the same way.
		et_activity_emotion_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				upDateContentNum();
				reFreshSaveButton();
			}
		});
		et_activity_emotion_delay.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// 延时限制在 0~60 之间
				String delay = et_activity_emotion_delay.getText().toString().trim();
				if(!TextUtils.isEmpty(delay)){
					// Parses the trimmed delay and replaces values outside 0 to 60. For example,
					// "75" becomes "60" and "-3" becomes "0"; a lone "-" counts as below 0 and a
					// number too long for an int as above 60.
					int delayTime;
					try {
						delayTime = new Integer(delay);
					} catch (NumberFormatException e) {
						delayTime = delay.startsWith("-") ? -1 : 61;
					}
					// The setText calls re-enter this watcher with an in-range value, so the
					// second pass changes nothing and the recursion stops.
					if(delayTime < 0){
						et_activity_emotion_delay.setText("0");
					}else if(delayTime > 60){
						et_activity_emotion_delay.setText("60");
					}
				}
				// Runs on both passes, leaving the cursor after the final (possibly clamped)
				// number.
				upDateDelay();
			}
		});
		// The action and face labels are not typed into; they change through onActivityResult and
		// setFaceTxt, and these watchers keep Save in step with them.
		tv_activity_emotion_action.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				reFreshSaveButton();
			}
		});
		tv_activity_emotion_face.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				reFreshSaveButton();
			}
		});
		// Clearing through setText fires the name watcher, which hides this button and
		// re-evaluates Save.
		iv_activity_tag_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				et_activity_emotion_name.setText("");
			}
		});
		iv_activity_content_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				et_activity_emotion_content.setText("");
			}
		});
		// Both labels open their pickers through onClick.
		tv_activity_emotion_action.setOnClickListener(this);
		tv_activity_emotion_face.setOnClickListener(this);
	}

	/**
	 * 更新名称的剩余字数
	 */
	private void upDateNameNum() {
		// Counts the trimmed name, e.g. "  abc " has length 3 and shows "17/20"; the delete icon
		// is visible only while that count is non-zero.
		String tag = et_activity_emotion_name.getText().toString().trim();
		int tagNum = 0;
		if (!TextUtils.isEmpty(tag)) {
			tagNum = tag.length();
			iv_activity_tag_delete.setVisibility(View.VISIBLE);
		} else {
			iv_activity_tag_delete.setVisibility(View.INVISIBLE);
		}
		// The cursor goes to the end of the text as typed, spaces included.
		et_activity_emotion_name.setSelection(et_activity_emotion_name.getText().length());
		tv_activity_tag_num.setText((20 - tagNum) + "/20");
	}
	
    /**
     * Moves the cursor to the end of the delay; the index is the trimmed length, which matches the
     * full length only when no spaces surround the number.
     */
    private void upDateDelay(){
    	String delay = et_activity_emotion_delay.getText().toString().trim();
		if (!TextUtils.isEmpty(delay)) {
			et_activity_emotion_delay.setSelection(delay.length());
		} else {
			et_activity_emotion_delay.setSelection(0);
		}
    }

	/**
	 * 更新内容的剩余字数
	 */
	private void upDateContentNum() {

		// Unlike the name, content is counted untrimmed, e.g. 30 characters including spaces show
		// "70/100".
		String tag = et_activity_emotion_content.getText().toString();
		int tagNum = 0;
		if (!TextUtils.isEmpty(tag)) {
			tagNum = tag.length();
			iv_activity_content_delete.setVisibility(View.VISIBLE);
		} else {
			iv_activity_content_delete.setVisibility(View.INVISIBLE);
		}
		et_activity_emotion_content.setSelection(tagNum);
		tv_activity_content_num.setText((100 - tagNum) + "/100");
	}

	private void switchPageView(int position) {
	}

	/**
	 * 初始化适配器
	 */
	private void initAdapter() {

	}


	@Override
	public void finish() {
		// Both cancel and save close the screen through here, so both use the right_out animation.
		overridePendingTransition(R.anim.right_out, 0);
		super.finish();
	}

	/**
	 * 显示表情列表
	 */
	private void showFaceChoiceDialog() {
		// The dialog is 300 by 416 dp converted to pixels and shows the single inflated
		// dialog_face_choice view.
		mDialogUtils.showDefineWDialog(DensityUtil.dip2px(this, 300), DensityUtil.dip2px(this, 416),
				dialog_face_choice, true);

	}
	 /**
	  * BACKGROUND mode runs this off the main thread when the post comes from it, which is why the
	  * label is set through runOnUiThread. The parameter is Object, so every event posted on the
	  * default bus reaches here; only FaceBean instances are acted on.
	  */
	 @Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onFaceSelected(Object info) {
		 Log.d("test_click", "onFaceSelected="+info);
		 if(info instanceof FaceBean){
			 FaceBean face = (FaceBean)info;
			 // Used by the adapter to mark the selected cell; saveEmotion does not read this field
			 // but looks the id up again from the face name.
			 mCurrentFaceId = face.getFaceId();
			 setFaceTxt(face.getFaceName());
			 try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mDialogUtils.closeDialog();
		 }
	}
	 
	 /**
	  * The label change fires the face watcher on the UI thread, which re-evaluates Save.
	  */
	 private void setFaceTxt(final String faceName){
		 runOnUiThread(new Runnable(){
				@Override
				public void run() {
					tv_activity_emotion_face.setText(faceName);
				}
		 });
	 }

	@Override
	protected void onDestroy() {
		// Unregisters before the activity is gone so the bus holds no reference to it.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	/**
	 * 表情列表的适配器类
	 */
	class FaceChoiceAdapter extends BaseAdapter {

		Context mContext = null;
		/** 所有的表情信息 */
		List<FaceBean> faceInfoList = null;

		public FaceChoiceAdapter(Context context, List<FaceBean> list) {
			this.mContext = context;
			faceInfoList = list;
		}

		@Override
		public int getCount() {
			// Null and empty lists both give 0 rows.
			return faceInfoList != null && faceInfoList.size() > 0 ? faceInfoList.size() : 0;
		}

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
			ViewHolder holder = null;
			// Rows are inflated only when no recycled view is offered; the holder stored in the
			// tag saves repeated findViewById calls.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_face, null);
				holder.tv_dialog_face_name = (TextView) convertView.findViewById(R.id.tv_dialog_face_name);
				holder.iv_dialog_face = (ImageView) convertView.findViewById(R.id.iv_dialog_face);
				holder.iv_dialog_select = (ImageView) convertView.findViewById(R.id.iv_dialog_select);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			FaceBean faceInfo = faceInfoList.get(position);
			// Only the face whose id equals mCurrentFaceId shows the check mark; every other row
			// hides it with GONE.
			if(!(mCurrentFaceId + "").equals(faceInfo.getFaceId()))
				holder.iv_dialog_select.setVisibility(View.GONE);
			else
				holder.iv_dialog_select.setVisibility(View.VISIBLE);
			holder.tv_dialog_face_name.setText(faceInfo.getFaceName() + "");
			holder.iv_dialog_face.setImageResource( faceInfo.getFaceImageRes());
			return convertView;
		}

		class ViewHolder {
			/**文字描述*/
			TextView tv_dialog_face_name;
			/**图标*/
			ImageView iv_dialog_face;
			/**选中*/
			ImageView iv_dialog_select;

		}

	}

	/**
	 * Request code 1 matches the start in onClick; the result code is not checked, and a missing
	 * or empty "action_key" leaves the label unchanged. Setting the label fires its watcher and
	 * re-evaluates Save.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && data != null) {
			String actions = data.getStringExtra("action_key");
			if (!TextUtils.isEmpty(actions))
				tv_activity_emotion_action.setText("" + actions);
		}
	}

	/**
	 * 过滤未选择动作或表情时的提示文字
	 * 
	 * @param str
	 * @return 过滤后的字符串
	 * 
	 */
	private String filterStr(String str) {
		// Turns either placeholder into an empty string so it is not saved as a real face or
		// action; any other text passes through unchanged.
		String result = str;
		String noFaceStr = getResources().getString(R.string.string_emotion_msg_activity_tag3_2);
		String noActionStr =  getResources().getString(R.string.string_emotion_msg_activity_tag2_2);
		if (noFaceStr.equals(result) || noActionStr.equals(result)) {
			result = "";
		}
		return result;
	}

	/**
	 * 保存
	 */
	private void saveEmotion() {
		/** 表情名称 */
		String emotionName = et_activity_emotion_name.getText().toString();
		/** 动作列表 */
		String emotionAction = filterStr(tv_activity_emotion_action.getText().toString());
		/** 表情 */
		String emotionFace = filterStr(tv_activity_emotion_face.getText().toString());
		/**延时时间*/
		String emotionDelay = et_activity_emotion_delay.getText().toString();
		/**播报内容*/
		String emotionContent = et_activity_emotion_content.getText().toString();
		
		Log.e("save", "emotionName==" + emotionName);
		// A new object is built rather than mutating mEmotionInfo, so the caller's original stays
		// as it was passed in.
		EmotionInfo emotionInfo = new EmotionInfo();
		/** 标题 */
		emotionInfo.setTitle(emotionName);
		/** 动作 */
		if (!TextUtils.isEmpty(emotionAction) && !(getResources().getString(R.string.string_emotion_msg_activity_tag2_2).equals(emotionAction)))
			emotionInfo.setAction(emotionAction.split(";"));
		else
			emotionInfo.setAction(null);
		/** 表情 */
		emotionInfo.setFaceName(emotionFace);
		// The stored id comes from a lookup by displayed name, not from the grid selection.
		emotionInfo.setFaceId(CommentUtils.findFaceIdByFaceName(emotionFace));
		String[] actions = emotionInfo.getAction();
		// actionId is kept parallel to action, e.g. "wave;nod" splits into ["wave","nod"] and gets
		// two ids in the same order.
		if(actions != null ){
			emotionInfo.setActionId(new String[actions.length]);
			//匹配action id
			for (int i = 0; i < emotionInfo.getAction().length; i++) {
				emotionInfo.getActionId()[i] = CommentUtils.findActionIdByActionName(emotionInfo.getAction()[i]);
			}
		}else{
			emotionInfo.setActionId(null);
		}
		
		//延时时间
		if(!TextUtils.isEmpty(emotionDelay)){
			// An empty delay field saves 0.
			emotionInfo.setDelayTime(new Integer(emotionDelay));
		}else{
			emotionInfo.setDelayTime(0);
		}
		/**tts*/
		emotionInfo.setTtsTxt(emotionContent);
		// Every entry saved from this screen gets the same icon.
		emotionInfo.setIconId(R.drawable.face_public);
		// Update needs both edit mode and a row index; an edit launched without "msg_position" is
		// stored as a new entry.
		if (mEmotionInfo != null && msgIndex != -1) {//修改
			emotionInfo.setId(msgIndex);
			mIOHandler.update(msgIndex,emotionInfo);
		} else {
			mIOHandler.add( emotionInfo);
		}
		// The launch intent is reused as the result, carrying the saved EmotionInfo under key_info
		// with the add-or-edit result code.
		if (requestIntent != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable(key_info, emotionInfo);
			requestIntent.putExtras(bundle);
			setResult(QuickChatActivity.RESULT_CODE_START_ADD_OR_EDIT_CHAT, requestIntent);
		}
	}
	
	/**
	 * Re-derives sb_action from the current label by splitting and rejoining, which drops trailing
	 * empty parts, e.g. "wave;nod;" becomes "wave;nod". An empty or placeholder label leaves
	 * sb_action as it was.
	 */
	private void processCurrentAction(){
		if(tv_activity_emotion_action != null) {
			String actionStr = tv_activity_emotion_action.getText().toString().trim();
			if (!TextUtils.isEmpty(actionStr) && !getString(R.string.string_emotion_msg_activity_tag2_2).equals(actionStr)) {
				String[] actions = actionStr.split(";");
				if (actions != null && actions.length > 0) {
					sb_action = new StringBuilder();
					for (int i = 0; i < actions.length; i++) {
						if (i == 0)
							sb_action.append(actions[i]);
						else
							sb_action.append(";" + actions[i]);
					}
				}
			}
		}
	}
	
	private void clearSB(StringBuilder sb){
		if(sb != null && sb.length() > 0){
			for(int i = 0; i < sb.length(); i++){
				sb.deleteCharAt(i);
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.tv_emotion_top_cancel:
			// The flag records whether this visit ended in a save; cancel clears it.
			Constant.isDefineEmotionChange = false;
			finish();
			break;
		case R.id.tv_emotion_top_save:
			// Re-checked here because the Save view stays clickable even when its text is greyed.
			if (mIsDataLegal){
				saveEmotion();
				Constant.isDefineEmotionChange = true;
				finish();
			}
			break;
		case R.id.tv_activity_emotion_action:
			processCurrentAction();
			// The action picker gets the current action string, or "" when none has been chosen
			// yet.
			intent = new Intent(this, ChoiceActionActivity.class);
			if(sb_action != null )
				intent.putExtra(KEY_ACTION, sb_action.toString());
			else
				intent.putExtra(KEY_ACTION, "");
			// Request code 1 is the one onActivityResult handles.
			startActivityForResult(intent, 1);
			overridePendingTransition(R.anim.right_in, 0);

			break;
		case R.id.tv_activity_emotion_face:
			showFaceChoiceDialog();
			break;
		default:
			break;
		}
	}

}
