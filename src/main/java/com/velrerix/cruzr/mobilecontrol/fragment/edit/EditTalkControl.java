/*
 * Shows a list of talk entries, each a title with content, and lets the user view, add, edit, move
 * to the top and delete them, storing the list through SpUtils under KEY_TALK. The constructor
 * loads the list, builds the list view and attaches a SwipeAdapter. Tapping a row opens a
 * read-only dialog whose edit button opens the edit dialog, and confirming it writes both the
 * in-memory list and the stored copy. mSelectPosition carries the mode across these steps: -1
 * means add, and any other value is the row being edited. The swipe menu callbacks reorder or
 * delete rows and then rewrite the whole stored list.
 */
package com.velrerix.cruzr.mobilecontrol.fragment.edit;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrerix.cruzr.mobilecontrol.MainApplication;
import com.velrerix.cruzr.mobilecontrol.R;
import com.velrerix.cruzr.mobilecontrol.adapter.SwipeAdapter;
import com.velrerix.cruzr.mobilecontrol.bean.TalkBean;
import com.velrerix.cruzr.mobilecontrol.bean.TalkInfo;
import com.velrerix.cruzr.mobilecontrol.interfaces.OnItemMenuClickImpl;
import com.velrerix.cruzr.mobilecontrol.utils.Constant;
import com.velrerix.cruzr.mobilecontrol.utils.DensityUtil;
import com.velrerix.cruzr.mobilecontrol.utils.DialogUtils;
import com.velrerix.cruzr.mobilecontrol.utils.SpUtils;
import com.velrerix.cruzr.mobilecontrol.view.SwipeListView;

import java.util.ArrayList;
import java.util.List;

public class EditTalkControl extends BaseControl implements View.OnClickListener {
    /**
     * Dialog widgets in these fields are replaced each time showEditDialog inflates a new layout,
     * so they always refer to the most recently opened edit dialog and stay null until the first
     * one.
     */
    private ImageView iv_dialog_tag_delete, iv_dialog_content_delete;
    private TextView tv_dialog_tag_num, tv_dialog_content_num, tv_dialog_edit_error;
    private SwipeAdapter mAdapter;
    private SwipeListView slv_edit_talk;
    private View ll_talk_empty;


    private EditText et_dialog_edit_tag2, et_dialog_edit_content2;
    private Context mContext;

    /**
     * In-memory copy of the talk list and the data shown by the adapter; positions here are the
     * row positions used by the click and swipe callbacks.
     */
    private List<TalkInfo> mTalkInfoList = new ArrayList<>();
    private DialogUtils mDialogUtils;
    /**
     * Holds a copy of the tapped row's title and content, not the row object itself, so text typed
     * in the edit dialog reaches the list only through editTalkMsg on confirm.
     */
    private TalkInfo mSelectItemTalkInfo = new TalkInfo();
    /**
     * -1 selects add mode in editTalkMsg; a row click sets it to that row, and editTalkMsg resets
     * it to -1 after an edit.
     */
    private int mSelectPosition = -1;

    /**
     * Message 1 hides the validation error text; onClick posts it 5000 ms after showing an error,
     * so the error disappears about five seconds later.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.e(Constant.TAG, "msg.what==" + msg.what);
            switch (msg.what) {
                case 1:
                    Log.e(Constant.TAG, "handleMessage");
                    // The error view only exists after an edit dialog has been inflated, hence the
                    // null check.
                    if (tv_dialog_edit_error != null) {
                        tv_dialog_edit_error.setVisibility(View.INVISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private OnItemMenuClickImpl mOnItemMenuClickImpl = new OnItemMenuClickImpl() {
        @Override
        public void goTop(int position) {
            doGoTop(position);
        }

        @Override
        public void delete(int position) {
            doDelete(position);
        }
    };

    public EditTalkControl(Context context) {
        super();
        this.mContext = context;
        mDialogUtils = new DialogUtils(mContext);
        View view = LayoutInflater.from(context).inflate(R.layout.control_edit_talk, null);
        // Order matters: the data must be loaded and the views found before initAdapter decides
        // between the list and the empty placeholder.
        initData();
        initView(view);
        initListener();
        setRootView(view);
        initAdapter();
    }

    private void initData() {
        mTalkInfoList.clear();
        try {
            // The flag defaults to "1" when no value has been stored, so a fresh install takes the
            // default-data branch.
            String isFirstInstall_talk = SpUtils.getSpUtils(mContext).getValueFromSP("isFirstInstall_talk", "1");
            Log.e(Constant.TAG, "isFirstInstall_1==" + isFirstInstall_talk);
            // Without robot data the resource defaults are stored on first install only; later
            // the saved list is read.
            if (!MainApplication.hasLoadedTalkData && "1".equals(isFirstInstall_talk)) {//如果连接的机器人没有talk数据，用默认数据
                //默认数据
                String[] titles = mContext.getResources().getStringArray(R.array.talk_titles);
                String[] contents = mContext.getResources().getStringArray(R.array.talk_content);
                // Pairs titles and contents by index, so the content array must have at least as
                // many items as the title array.
                for (int i = 0; i < titles.length; i++) {
                    TalkInfo talkInfo = new TalkInfo();
                    talkInfo.title = titles[i];
                    talkInfo.content = contents[i];
                    mTalkInfoList.add(talkInfo);
                }
                TalkBean talkBean = new TalkBean();
                talkBean.talkInfoList = mTalkInfoList;
                SpUtils.getSpUtils(mContext).setObject(SpUtils.KEY_TALK, talkBean);

                // Clearing the flag makes later runs take the else branch and read the saved list
                // instead of reseeding defaults.
                SpUtils.getSpUtils(mContext).setValueToSP("isFirstInstall_talk", "0");//以后就不会为第一次安装啦
            } else {//已有talk数据，读取保存的数据
                TalkBean talkBean = SpUtils.getSpUtils(mContext).getObject(SpUtils.KEY_TALK, TalkBean.class);
                // A missing or empty saved list leaves mTalkInfoList empty, which initAdapter
                // shows as the empty placeholder.
                if (talkBean != null && talkBean.talkInfoList != null && talkBean.talkInfoList.size() > 0) {
                    mTalkInfoList.addAll(talkBean.talkInfoList);
                    Log.e(Constant.TAG, "talkInfoList.size()>0");
                } else {
                    Log.e(Constant.TAG, "talkInfoList.size()=0");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initView(View view) {
        slv_edit_talk = (SwipeListView) view.findViewById(R.id.slv_edit_talk);
        ll_talk_empty = view.findViewById(R.id.ll_talk_empty);
    }

    private void initListener() {
        slv_edit_talk.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes mTalkInfoList directly, which holds as long as the adapter
                // shows that same list in the same order.
                TalkInfo talkInfo = mTalkInfoList.get(position);
                if (talkInfo != null) {
                    mSelectPosition = position;
                    mSelectItemTalkInfo.title = talkInfo.title;
                    mSelectItemTalkInfo.content = talkInfo.content;
                    showMsgDialog();
                }
            }
        });
    }

    private void initAdapter() {
        // With an empty list no adapter is created; editTalkMsg builds one later when the first
        // entry is added.
        if (mTalkInfoList.size() == 0) {
            slv_edit_talk.setVisibility(View.GONE);
            ll_talk_empty.setVisibility(View.VISIBLE);
        } else {
            slv_edit_talk.setVisibility(View.VISIBLE);
            ll_talk_empty.setVisibility(View.GONE);
            mAdapter = new SwipeAdapter(mContext, mTalkInfoList);
            mAdapter.setOnItemMenuClickImpl(mOnItemMenuClickImpl);
            slv_edit_talk.setAdapter(mAdapter);
        }
    }

    /**
     * Appends the entry to the stored list, creating a new stored bean when none exists, then
     * saves it; the caller adds it to mTalkInfoList separately.
     */
    private void addTalkInfo(TalkInfo talkInfo) {
        //保存当前添加的数据
        TalkBean talkBean = SpUtils.getSpUtils(mContext).getObject(SpUtils.KEY_TALK, TalkBean.class);
        if (talkBean != null && talkBean.talkInfoList != null) {
            talkBean.talkInfoList.add(talkInfo);
        } else {
            talkBean = new TalkBean();
            talkBean.talkInfoList = new ArrayList<>();
            talkBean.talkInfoList.add(talkInfo);
        }
        SpUtils.getSpUtils(mContext).setObject(SpUtils.KEY_TALK, talkBean);
    }

    /**
     * Updates the stored entry at the same index as the in-memory row, so it relies on the stored
     * list and mTalkInfoList having the same order. That holds because every reorder and delete
     * rewrites the stored list from mTalkInfoList.
     */
    private void upDateTalkInfo(int pos, TalkInfo talkInfo) {
        // Returns early for add mode (-1) or when editTalkMsg could not find the row.
        if (pos == -1 || talkInfo == null) {
            return;
        }
        TalkBean talkBean = SpUtils.getSpUtils(mContext).getObject(SpUtils.KEY_TALK, TalkBean.class);
        if (talkBean != null && talkBean.talkInfoList != null) {
            TalkInfo info = talkBean.talkInfoList.get(pos);
            if (info != null) {
                info.title = talkInfo.title;
                info.content = talkInfo.content;
            }
            SpUtils.getSpUtils(mContext).setObject(SpUtils.KEY_TALK, talkBean);
        }

    }

    private void deleteTalkInfo(TalkInfo talkInfo) {
        TalkBean talkBean = SpUtils.getSpUtils(mContext).getObject(SpUtils.KEY_TALK, TalkBean.class);
        if (talkBean != null && talkBean.talkInfoList != null && talkBean.talkInfoList.size() > 0) {
            talkBean.talkInfoList.remove(talkInfo);
        }

    }


    /**
     * 点击看一条信息：
     */
    private void showMsgDialog() {
        View dialog_view = LayoutInflater.from(mContext).inflate(R.layout.dialog_talk_msg, null);
        TextView tv_dialog_msg_tag2 = (TextView) dialog_view.findViewById(R.id.tv_dialog_msg_tag2);
        TextView tv_dialog_msg_content2 = (TextView) dialog_view.findViewById(R.id.tv_dialog_msg_content2);
        TextView tv_dialog_msg_edit = (TextView) dialog_view.findViewById(R.id.tv_dialog_msg_edit);
        TextView tv_dialog_detail = (TextView) dialog_view.findViewById(R.id.tv_dialog_detail);
        // The edit button is routed to onClick, which closes this dialog and opens the edit dialog
        // for the same selection.
        tv_dialog_msg_edit.setOnClickListener(this);
        // Concatenating with "" turns a null title or content into the text "null" rather than
        // passing null to setText.
        tv_dialog_msg_tag2.setText(mSelectItemTalkInfo.title + "");
        tv_dialog_msg_content2.setText(mSelectItemTalkInfo.content + "");
        mDialogUtils.showDefineWDialog(DensityUtil.dip2px(mContext, 300), DensityUtil.dip2px(mContext, 304), dialog_view, true);
    }


    /**
     * @param talkInfo：         不为null：编辑 为null：添加
     */
    private void showEditDialog(TalkInfo talkInfo) {
        View dialog_view = LayoutInflater.from(mContext).inflate(R.layout.dialog_talk_edit, null);
        et_dialog_edit_tag2 = (EditText) dialog_view.findViewById(R.id.et_dialog_edit_tag2);
        et_dialog_edit_content2 = (EditText) dialog_view.findViewById(R.id.et_dialog_edit_content2);

        tv_dialog_edit_error = (TextView) dialog_view.findViewById(R.id.tv_dialog_edit_error);
        TextView tv_dialog_edit_cancel = (TextView) dialog_view.findViewById(R.id.tv_dialog_edit_cancel);
        TextView tv_dialog_edit_confirm = (TextView) dialog_view.findViewById(R.id.tv_dialog_edit_confirm);

        iv_dialog_tag_delete = (ImageView) dialog_view.findViewById(R.id.iv_dialog_tag_delete);
        tv_dialog_tag_num = (TextView) dialog_view.findViewById(R.id.tv_dialog_tag_num);
        iv_dialog_content_delete = (ImageView) dialog_view.findViewById(R.id.iv_dialog_content_delete);
        tv_dialog_content_num = (TextView) dialog_view.findViewById(R.id.tv_dialog_content_num);

        //输入监听
        et_dialog_edit_tag2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the trimmed text, so spaces at either end do not use up the limit; for
                // example "  hi " leaves 18, shown as "18/20".
                String tag = et_dialog_edit_tag2.getText().toString().trim();
                int num = 0;
                if (!TextUtils.isEmpty(tag)) {
                    num = tag.length();
                    iv_dialog_tag_delete.setVisibility(View.VISIBLE);
                } else {
                    iv_dialog_tag_delete.setVisibility(View.INVISIBLE);
                }
                // Remaining count out of 20 for the title; an empty field shows "20/20" and hides
                // the clear icon.
                tv_dialog_tag_num.setText((20 - num) + "/20");
            }
        });

        et_dialog_edit_content2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String tag = et_dialog_edit_content2.getText().toString().trim();
                int num = 0;
                if (!TextUtils.isEmpty(tag)) {
                    num = tag.length();
                    iv_dialog_content_delete.setVisibility(View.VISIBLE);
                } else {
                    iv_dialog_content_delete.setVisibility(View.INVISIBLE);
                }
                // Same scheme for content against 100; typing "hello" shows "95/100".
                tv_dialog_content_num.setText((100 - num) + "/100");
            }
        });
        //------点击事件
        tv_dialog_edit_cancel.setOnClickListener(this);
        tv_dialog_edit_confirm.setOnClickListener(this);
        iv_dialog_tag_delete.setOnClickListener(this);
        iv_dialog_content_delete.setOnClickListener(this);
        //编辑
        if (talkInfo != null) {
            // The watchers are already attached, so setText here also refreshes the counters. The
            // explicit update below still runs because add mode never calls setText and the cursor
            // has to be moved to the end.
            et_dialog_edit_tag2.setText(talkInfo.title + "");
            et_dialog_edit_content2.setText(talkInfo.content + "");
        }
        //更新数字
        String tag = et_dialog_edit_tag2.getText().toString().trim();
        int num = 0;
        if (!TextUtils.isEmpty(tag)) {
            num = tag.length();
            // Puts the cursor after the last character; trimmed length is at most the field
            // length, so the index stays in range.
            et_dialog_edit_tag2.setSelection(num);//光标在哪里
            iv_dialog_tag_delete.setVisibility(View.VISIBLE);
        } else {
            iv_dialog_tag_delete.setVisibility(View.INVISIBLE);
        }
        tv_dialog_tag_num.setText((20 - num) + "/20");

        String content = et_dialog_edit_content2.getText().toString().trim();
        int contentNum = 0;
        if (!TextUtils.isEmpty(content)) {
            contentNum = content.length();
            et_dialog_edit_content2.setSelection(contentNum);//光标在哪里
            iv_dialog_content_delete.setVisibility(View.VISIBLE);
        } else {
            iv_dialog_content_delete.setVisibility(View.INVISIBLE);
        }
        tv_dialog_content_num.setText((100 - contentNum) + "/100");
        mDialogUtils.showDefineWDialog(DensityUtil.dip2px(mContext, 300), DensityUtil.dip2px(mContext, 304), dialog_view, false);
    }


    /**
     * 编辑之后的事情
     */
    private void editTalkMsg(final String actTitle, final String actContent) {
        //1.刷新列表
        if (mSelectPosition == -1) {//添添加
            //2存bean
            TalkInfo talkInfo = new TalkInfo();
            talkInfo.title = actTitle;
            talkInfo.content = actContent;
            if (mTalkInfoList != null) {
                mTalkInfoList.add(talkInfo);
            }
            addTalkInfo(talkInfo);
        } else {//编辑某一个
            //2存bean
            TalkInfo talkInfo = null;
            // The bounds check makes a stale or out-of-range position leave talkInfo null, which
            // upDateTalkInfo then ignores.
            if (mTalkInfoList != null && mTalkInfoList.size() > 0 && mSelectPosition >= 0 && mSelectPosition < mTalkInfoList.size()) {
                talkInfo = mTalkInfoList.get(mSelectPosition);
                if (talkInfo != null) {
                    talkInfo.title = actTitle;
                    talkInfo.content = actContent;
                }
            }
            upDateTalkInfo(mSelectPosition, talkInfo);
            // Resetting to -1 makes the next confirm an add unless a row is tapped again.
            mSelectPosition = -1;
        }




        if (mTalkInfoList.size() == 0) {
            slv_edit_talk.setVisibility(View.GONE);
            ll_talk_empty.setVisibility(View.VISIBLE);
        } else {
            slv_edit_talk.setVisibility(View.VISIBLE);
            ll_talk_empty.setVisibility(View.GONE);

            // The adapter exists only if the list was non-empty at construction or after an
            // earlier add; otherwise it is created now.
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            } else {
                mAdapter = new SwipeAdapter(mContext, mTalkInfoList);
                mAdapter.setOnItemMenuClickImpl(mOnItemMenuClickImpl);
                slv_edit_talk.setAdapter(mAdapter);
            }
        }

        //3消失dialog
        mDialogUtils.closeDialog();
    }


    /**
     * Moves one row to index 0 and shifts the rows before it down by one; for [A, B, C] and
     * position 2 the result is [C, A, B].
     */
    private void doGoTop(int position) {
        TalkInfo talkInfo = mTalkInfoList.get(position);
        mTalkInfoList.remove(position);

        List<TalkInfo> newList = new ArrayList<>();
        newList.add(talkInfo);
        newList.addAll(mTalkInfoList);
        // The same list object is refilled rather than the field being reassigned.
        mTalkInfoList.clear();
        mTalkInfoList.addAll(newList);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // The stored list is overwritten from mTalkInfoList, so the stored order matches what
        // upDateTalkInfo later indexes by position.
        TalkBean talkBean = new TalkBean();
        talkBean.talkInfoList = mTalkInfoList;
        SpUtils.getSpUtils(mContext).setObject(SpUtils.KEY_TALK, talkBean);
    }

    /**
     * Removes the row, switches to the empty placeholder when none remain, and saves the whole
     * remaining list.
     */
    private void doDelete(int position) {
        mTalkInfoList.remove(position);
        if (mTalkInfoList.size() == 0) {
            slv_edit_talk.setVisibility(View.GONE);
            ll_talk_empty.setVisibility(View.VISIBLE);
        } else {
            slv_edit_talk.setVisibility(View.VISIBLE);
            ll_talk_empty.setVisibility(View.GONE);
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }

        TalkBean talkBean = new TalkBean();
        talkBean.talkInfoList = mTalkInfoList;
        SpUtils.getSpUtils(mContext).setObject(SpUtils.KEY_TALK, talkBean);
    }

    /**
     * 添加一条新的talk：打开空的编辑框
     */
    @Override
    public void addTalkMsg() {
        // Forces add mode so confirm appends rather than overwriting a previously tapped row.
        mSelectPosition = -1;
        showEditDialog(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_dialog_tag_delete://title
                if (et_dialog_edit_tag2 != null) {
                    et_dialog_edit_tag2.setText("");
                }
                break;
            case R.id.iv_dialog_content_delete://内容
                if (et_dialog_edit_content2 != null) {
                    et_dialog_edit_content2.setText("");
                }
                break;
            case R.id.tv_dialog_edit_cancel:
                mDialogUtils.closeDialog();
                break;
            case R.id.tv_dialog_edit_confirm:
                String tag_title = "";
                String tag_content = "";
                if (et_dialog_edit_tag2 != null) {
                    tag_title = et_dialog_edit_tag2.getText().toString().trim();
                }
                if (et_dialog_edit_content2 != null) {
                    tag_content = et_dialog_edit_content2.getText().toString().trim();
                }
                // Cancels any pending hide first, so a repeated error starts a fresh five-second
                // timer.
                mHandler.removeMessages(1);
                Message msg = mHandler.obtainMessage();
                msg.what = 1;
                // The title is checked before the content, so a dialog with both empty shows only
                // the title error.
                if (TextUtils.isEmpty(tag_title)) {
                    tv_dialog_edit_error.setVisibility(View.VISIBLE);
                    tv_dialog_edit_error.setText(mContext.getResources().getString(R.string.dialog_error_title) + "");
                    mHandler.sendMessageDelayed(msg, 5000);
                } else if (TextUtils.isEmpty(tag_content)) {
                    tv_dialog_edit_error.setVisibility(View.VISIBLE);
                    tv_dialog_edit_error.setText(mContext.getResources().getString(R.string.dialog_error_content) + "");
                    mHandler.sendMessageDelayed(msg, 5000);
                } else {
                    tv_dialog_edit_error.setVisibility(View.INVISIBLE);
                    mHandler.removeMessages(1);
                    // Only input with a non-blank title and non-blank content reaches editTalkMsg,
                    // and both values are passed trimmed.
                    editTalkMsg(tag_title, tag_content);
                }
                break;
            case R.id.tv_dialog_msg_edit://看一条数据：打开编辑
                // mSelectPosition is still the tapped row, so confirming the edit dialog updates
                // that row instead of adding a new one.
                mDialogUtils.closeDialog();
                showEditDialog(mSelectItemTalkInfo);
                break;
        }
    }
}
