/*
 * Remote command screen: the user types speech text, picks a face or an action, and sends them all
 * to the connected robot as one EmotionInfo. Two child fragments share qc_container and are
 * switched by two icon buttons. Their item selections arrive on the default EventBus and are
 * copied into emotionInfo, with one flag per input. The send button is enabled while any of the
 * three flags is set, and sending goes through QCOnItemClickHandler, which reports the outcome in
 * dialogs; the bus registration made in onCreateView is undone in onDestroyView.
 */
package com.velrerix.cruzr.mobilecontrol.remotecontrol;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.velrerix.cruzr.mobilecontrol.R;
import com.velrerix.cruzr.mobilecontrol.bean.ActionBean;
import com.velrerix.cruzr.mobilecontrol.bean.EmotionInfo;
import com.velrerix.cruzr.mobilecontrol.bean.FaceBean;
import com.velrerix.cruzr.mobilecontrol.utils.CommentUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述 : 远程命令界面
 */

public class QCFragment extends BaseFragment implements TextWatcher {
    private static final String TAG = "QCFragment";


    /**
     * The field initializer runs when the fragment is constructed, so commands go to the robot
     * account connected at that moment, not to one connected later.
     */
    String account = getAccount();
    @BindView(R.id.xl_tts_text)
    ImageView qcList;
    @BindView(R.id.qc_weixiao)
    ImageView qcWeixiao;
    @BindView(R.id.send_content_button)
    ImageView sendContentButton;
    @BindView(R.id.edit_robot_info)
    EditText editTxtContainer;
    @BindView(R.id.qc_container)
    FrameLayout qcContainer;

    private FragmentManager fragmentManager;
    private Fragment child1;
    private Fragment child2;

    Unbinder unbinder;

    private QCOnItemClickHandler mQCHandler;


    /*
  *  预设情绪
  * */
    private EmotionInfo emotionInfo=new EmotionInfo();
    /**
     * These three flags track whether emotionInfo holds a face id, an action id and speech text;
     * refreshSendButton reads only the flags.
     */
    private boolean isFaceSelected=false;//是否选中了表情
    private boolean isActionSelected = false;//是否选中了动作列表
    private boolean isTtsInputed = false;//是否输入了TTS

    private String getAccount() {
        return CommentUtils.getCurConnectedRobotAccount();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_xl, container, false);
        unbinder = ButterKnife.bind(this, view);

        initView();

        // Registered after the views are bound, because handling an event touches emotionInfo and
        // the send button.
        EventBus.getDefault().register(this);
        return view;
    }

    /**
     * The two icon backgrounds act as the tab indicator, so each switch sets both of them:
     * highlighted for the visible child and normal for the other.
     */
    private void showChild1() {
        qcList.setBackgroundResource(R.drawable.xl_text_bg_highlite);
        qcWeixiao.setBackgroundResource(R.drawable.icon_face_normal);

        fragmentManager.beginTransaction().hide(child2).show(child1).commit();
    }

    private void showChild2() {
        qcList.setBackgroundResource(R.drawable.xl_text_bg_normal);
        qcWeixiao.setBackgroundResource(R.drawable.icon_face_selected);

        fragmentManager.beginTransaction().hide(child1).show(child2).commit();
    }


    private void initView() {
        mQCHandler=new QCOnItemClickHandler(account,getActivity());

        initTxtContainer();


        child1 = new QCChild1Fragment();
        child2 = new QCChild2Fragment();

        // The children belong to this fragment, so they are restored with its view. The replace
        // drops any children restored into qc_container before the two new ones go in. The
        // showChild1 transaction is queued after these, so only child1 is visible at first.
        fragmentManager = getChildFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.qc_container, child1).commit();
        fragmentManager.beginTransaction().add(R.id.qc_container, child2).commit();

        showChild1();

    }

    private void initTxtContainer() {
        // Sets the button state from any text already in the field, since the watcher attached
        // below only reacts to later changes.
        if (!TextUtils.isEmpty(editTxtContainer.getText().toString()))

        {
            sendContentButton.setEnabled(true);
        } else  {
            sendContentButton.setEnabled(false);
        }

        editTxtContainer.addTextChangedListener(this);
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        Log.d(TAG, "afterTextChanged s=" + s.toString());
        // Empty text is stored as null instead of an empty string, so an empty field puts no
        // speech text in the command.
        emotionInfo.setTtsTxt(s.toString());
        if (!TextUtils.isEmpty(s.toString())) {
            isTtsInputed=true;
        } else {
            emotionInfo.setTtsTxt(null);
            isTtsInputed=false;
        }

        refreshSendButton();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    @OnClick({R.id.xl_tts_text, R.id.qc_weixiao, R.id.send_content_button})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.xl_tts_text:
                showChild1();
                break;

            case R.id.qc_weixiao:
                showChild2();
                break;
            case R.id.send_content_button:
                // Clearing the field fires afterTextChanged, which nulls the speech text and its
                // flag; the face and action choices stay in emotionInfo for the next send.
                mQCHandler.doRequest(emotionInfo);
                editTxtContainer.setText("");
                break;
        }
    }

    /*
   * 刷新发送按钮状态
   * */
    private void refreshSendButton() {
        // Example: after a send the text is cleared but a face is still selected, so
        // isFaceSelected keeps the button enabled.
        if (!isTtsInputed && !isActionSelected && !isFaceSelected) {//都未输入
            sendContentButton.setEnabled(false);
        } else {
            sendContentButton.setEnabled(true);
        }
    }

    /*
  * 接收子列表选中事件
  * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChildItemSelectedEvent(Object info) {
        handleEmotionEvent(info);
        refreshSendButton();
    }

    /*
    * 处理动作、表情列表选中事件
    * */
    private void handleEmotionEvent(Object info){
        if(info instanceof FaceBean){
            FaceBean face= (FaceBean) info;
            if(face.isSelected()){
                emotionInfo.setFaceId(face.getFaceId());
                isFaceSelected=true;
            }else {
                emotionInfo.setFaceId(null);
                isFaceSelected=false;
            }
        }else if(info instanceof ActionBean){
            ActionBean action= (ActionBean) info;
            if(action.isSelected){
                // Only one action is sent, wrapped in a one-element array, and deselecting it
                // clears the whole array.
                emotionInfo.setActionId(new String[]{action.getActionId()});
                isActionSelected=true;
            }else {
                emotionInfo.setActionId(null);
                isActionSelected=false;
            }

        }
    }

}
