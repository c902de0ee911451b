/*
 * Shows the details of one stored emotion entry passed in through the intent, and lets the user
 * delete it or open it for editing. onCreate reads the row id and the EmotionInfo extras and
 * attaches swipe-to-go-back, then initView fills the text views through bindData. Deleting goes
 * through a confirm dialog that removes the row by emotionId, sets the shared
 * Constant.isDefineEmotionChange flag and closes the screen. Editing starts EmotionEditActivity
 * with request code 3, and onActivityResult rebinds the views from the EmotionInfo it returns.
 */
package com.velrerix.cruzr.mobilecontrol.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrerix.cruzr.mobilecontrol.R;
import com.velrerix.cruzr.mobilecontrol.bean.EmotionInfo;
import com.velrerix.cruzr.mobilecontrol.dao.IOFactory;
import com.velrerix.cruzr.mobilecontrol.dao.QuickChatDao;
import com.velrerix.cruzr.mobilecontrol.fragment.edit.BaseControl;
import com.velrerix.cruzr.mobilecontrol.remotecontrol.BaseActivity;
import com.velrerix.cruzr.mobilecontrol.slide.Slidr;
import com.velrerix.cruzr.mobilecontrol.slide.model.SlidrConfig;
import com.velrerix.cruzr.mobilecontrol.utils.Constant;
import com.velrerix.cruzr.mobilecontrol.utils.DensityUtil;
import com.velrerix.cruzr.mobilecontrol.utils.DialogUtils;

import java.util.List;

public class EmotionMsgActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Handle returned by DialogUtils for the delete confirmation; the dialog itself is closed
     * through mDialogUtils.closeDialog() rather than through this field.
     */
    private Dialog mDialog;
    private DialogUtils mDialogUtils = null;

    private ImageView iv_top_back;
    private ImageView iv_emotion_top_delete;
    private TextView tv_activity_emotion_name;
    private TextView tv_activity_emotion_action;
    private TextView tv_activity_emotion_face;
    private TextView tv_activity_emotion_delay;
    private TextView tv_activity_emotion_content;
    private TextView tv_activity_emotion_edit;

    private TextView tv_dialog_delete_cancel;//delete dialog cancel
    private TextView tv_dialog_delete_sure;//delete dialog enter
    private TextView tv_dialog_delete_content;//确定删除"content内容"吗？

    //滑动返回
    SlidrConfig.Builder mBuilder;
    SlidrConfig mSlidrConfig;

    /**
     * Extra key for the row id; openEmotionEdit also uses it to pass mEmotionInfo.getId() on to
     * the editor.
     */
    public static final String key_position="msg_position";
    private int emotionId;
    private Intent requestIntent;

    private EmotionInfo mEmotionInfo;
    /**
     * Extra key for the serialized EmotionInfo, read both from the incoming intent and from the
     * result the editor sends back.
     */
    public static final String key_info="emotioninfo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_emotion_msg);
        mDialogUtils = new DialogUtils(this);
        requestIntent=getIntent();
        // The row id of the emotion shown; stays -1 when the caller passes none.
        emotionId=requestIntent.getIntExtra(key_position,-1);
        // May be null, in which case bindData leaves every text view as the layout defines it.
        mEmotionInfo = (EmotionInfo) requestIntent.getSerializableExtra(key_info);

        int primary = getResources().getColor(R.color.primaryDark);
        int secondary = getResources().getColor(R.color.accent);
        // Builds the swipe-back configuration from the theme's primaryDark and accent colors, with
        // the scrim alpha running from 0.8 to 0; Slidr.attach below applies it to this activity.
        mBuilder = new SlidrConfig.Builder()
                .primaryColor(primary)
                .secondaryColor(secondary)
                .scrimColor(Color.BLACK)//set scrimColor to transparent to disable the fade effect
                .scrimStartAlpha(0.8f)
                .scrimEndAlpha(0f)
                .velocityThreshold(5)
                .distanceThreshold(0.35f);
        mSlidrConfig = mBuilder.build();

        Slidr.attach(this, mSlidrConfig);

        initView();
        initListener();
    }

    /**
     * Must run after setContentView and after mEmotionInfo is read from the intent, because it
     * ends by binding that info into the views it has just looked up.
     */
    private void initView() {

        iv_top_back = (ImageView) findViewById(R.id.iv_top_back);
        iv_emotion_top_delete = (ImageView) findViewById(R.id.iv_emotion_top_delete);
        tv_activity_emotion_name = (TextView) findViewById(R.id.tv_activity_emotion_name);
        tv_activity_emotion_action = (TextView) findViewById(R.id.tv_activity_emotion_action);
        tv_activity_emotion_face = (TextView) findViewById(R.id.tv_activity_emotion_face);
        tv_activity_emotion_delay = (TextView) findViewById(R.id.tv_activity_emotion_delay);
        tv_activity_emotion_content = (TextView) findViewById(R.id.tv_activity_emotion_content);
        tv_activity_emotion_edit = (TextView) findViewById(R.id.tv_activity_emotion_edit);
        bindData(mEmotionInfo);
    }

    /**
     * Writes an EmotionInfo into the detail views, both at start-up and again after editing.
     * Actions are joined with semicolons, so {"wave","nod"} becomes "wave;nod", and a null or
     * empty array gives an empty line. The delay gets an "s" suffix, so 3 is shown as "3s". A null
     * info changes nothing.
     */
    private void bindData(EmotionInfo info) {
        Log.i("EmotionMsg","emotion tostring:"+ (info==null));
        if(info != null){
            Log.i("EmotionMsg","emotion tostring:"+ info.toString());
            tv_activity_emotion_name.setText(""+info.getTitle());
            String[] actions=info.getAction();
            StringBuilder stringBuilder = new StringBuilder();
            if(actions!=null&&actions.length>0){
                for(int i=0;i<info.getAction().length;i++){
                    if(i==0){
                        stringBuilder.append(actions[i]);
                    }else{
                        stringBuilder.append(";"+actions[i]);
                    }
                }
            }
            tv_activity_emotion_action.setText(""+stringBuilder.toString());

            // An empty or null face name clears the view, so no text from an earlier bind is left
            // behind when this runs again after editing.
            if(!TextUtils.isEmpty(info.getFaceName())){
                tv_activity_emotion_face.setText(""+info.getFaceName());
            }else{
                tv_activity_emotion_face.setText("");
            }
            tv_activity_emotion_delay.setText(info.getDelayTime()+"s");
            tv_activity_emotion_content.setText(""+info.getTtsTxt());
        }
    }

    /**
     * All three views route to this activity's onClick, which switches on the view id.
     */
    private void initListener() {

        iv_top_back.setOnClickListener(this);
        iv_emotion_top_delete.setOnClickListener(this);
        tv_activity_emotion_edit.setOnClickListener(this);

    }

    private void switchPageView(int position) {
    }

    private void initData() {
    }

    private void initAdapter() {
    }

    /**
     * Applies the right_out exit animation on every path that calls finish(), including the back
     * icon and the close after a delete.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.right_out,0);
    }

    /**
     * 确定删除弹框
     */
    private void showDeleteSureDialog() {
        // The dialog layout is inflated again on each call, so the three dialog TextView fields
        // always point at the most recent dialog.
        View dialog_sure=LayoutInflater.from(this).inflate(R.layout.dialog_sure,null);
        tv_dialog_delete_cancel = (TextView) dialog_sure.findViewById(R.id.tv_dialog_delete_cancel);
        tv_dialog_delete_sure = (TextView) dialog_sure.findViewById(R.id.tv_dialog_delete_sure);
        tv_dialog_delete_content = (TextView) dialog_sure.findViewById(R.id.tv_dialog_delete_content);


        // Without an EmotionInfo the prompt keeps the layout's default text.
        if(mEmotionInfo!=null){
            tv_dialog_delete_content.setText(""+ mEmotionInfo.getTitle());
        }

        //取消
        tv_dialog_delete_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogUtils.closeDialog();
                Constant.isDefineEmotionChange=false;
            }
        });
        //确定
        tv_dialog_delete_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes first, then closes the dialog and sets the shared change flag before
                // finish(), so the flag is already true when the activity goes away.
                deleteCurrentEmotion();
                mDialogUtils.closeDialog();

                Constant.isDefineEmotionChange=true;
                finish();
            }
        });

        // The dialog size is 300 x 200 dp, converted to pixels for the current screen density.
        mDialog = mDialogUtils.showDefineWDialog(DensityUtil.dip2px(this, 300), DensityUtil.dip2px(this, 200), dialog_sure, true);
    }

    /**
     * Deletes the stored row whose id is emotionId.
     */
    private void deleteCurrentEmotion(){
        // The id comes from the launch intent's msg_position extra, not from mEmotionInfo.
        IOFactory.getIOHandler(QuickChatDao.class).delete(emotionId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 3 matches openEmotionEdit. The result code is not checked, and a null data
        // intent keeps the current info on screen.
        if(requestCode==3&&data!=null){
            mEmotionInfo = (EmotionInfo) data.getSerializableExtra(key_info);
            bindData(mEmotionInfo);
        }
    }

    /**
     * Passes both the row id and the whole EmotionInfo to the editor and waits for its result
     * under request code 3; the right_in animation mirrors the right_out used by finish().
     */
    private void openEmotionEdit(){
        Intent intent = new Intent(this, EmotionEditActivity.class);
        Bundle bundle=new Bundle();
        bundle.putInt(key_position,mEmotionInfo.getId());
        bundle.putSerializable(key_info,mEmotionInfo);
        intent.putExtras(bundle);
        startActivityForResult(intent,3);
        overridePendingTransition(R.anim.right_in, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_back:
                finish();
                break;
            case R.id.iv_emotion_top_delete:
                showDeleteSureDialog();
                break;
            case R.id.tv_activity_emotion_edit:
                openEmotionEdit();
                break;
            default:
                break;
        }
    }

    /**
     * Pager adapter whose pages are the root views of BaseControl items; it holds the list it is
     * given rather than copying it.
     */
    class MyPagerAdapter extends PagerAdapter {
        List<BaseControl> controlList = null;

        public MyPagerAdapter(List<BaseControl> controlList) {
            if (this.controlList != null) {
                this.controlList.clear();
            }
            this.controlList = controlList;
        }

        @Override
        public int getCount() {
            // Reports 0 for a null list as well as an empty one, so a pager given null shows no
            // pages.
            return controlList != null && controlList.size() > 0 ? controlList.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // matches a page to its view.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = controlList.get(position).getRootView();
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added, keeping the container in step with the
            // pager.
            container.removeView((View) object);
        }
    }

}
