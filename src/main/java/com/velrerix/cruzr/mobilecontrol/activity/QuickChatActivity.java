/*
 * Shows the saved quick-chat entries in a list and lets the user pin an entry to the top, delete
 * it, or open the add or edit screen for it. onCreate loads every entry from the QuickChatDao
 * handler into emotionBean, and that list is shared by the adapter, the menu handlers and the
 * empty-state view. Pinning and deleting change that list in memory first and then write the
 * change to the store. When the edit screen finishes with the add-or-edit result code and
 * Constant.isDefineEmotionChange is set, the list is loaded again and handed to the adapter.
 */
package com.velrerix.cruzr.mobilecontrol.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velrerix.cruzr.mobilecontrol.R;
import com.velrerix.cruzr.mobilecontrol.adapter.SlidingMenuAdapter;
import com.velrerix.cruzr.mobilecontrol.bean.EmotionBean;
import com.velrerix.cruzr.mobilecontrol.bean.EmotionInfo;
import com.velrerix.cruzr.mobilecontrol.dao.IOFactory;
import com.velrerix.cruzr.mobilecontrol.dao.IOHandler;
import com.velrerix.cruzr.mobilecontrol.dao.QuickChatDao;
import com.velrerix.cruzr.mobilecontrol.remotecontrol.BaseActivity;
import com.velrerix.cruzr.mobilecontrol.utils.Constant;
import com.velrerix.cruzr.mobilecontrol.utils.DensityUtil;
import com.velrerix.cruzr.mobilecontrol.utils.DialogUtils;

/**
 * Description: 快速命令列表页
 */
public class QuickChatActivity extends BaseActivity {
    private static final String TAG = "QuickChatActivity";
    @BindView(R.id.iv_top_back)
    ImageView ivTopBack;
    @BindView(R.id.tv_top_title)
    TextView tvTopTitle;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.bt_add_chat)
    Button btAddChat;

    /**
     * Created in initView and reused for every delete-confirmation dialog.
     */
    private DialogUtils mDialogUtils = null;

    @BindView(R.id.ll_quick_chat_empty)
    View llQuickChatEmpty;


    /**
     * Holds the list loaded from the store. The adapter, handleMenuOpt, set2top and
     * deleteCurrentEmotion all index into it by adapter position.
     */
    private EmotionBean emotionBean;
    private SlidingMenuAdapter mAdapter;
    private IOHandler<EmotionInfo> mIOHandler = null;

    /**
     * The two request codes tell the add and edit launches apart. onActivityResult only tests the
     * result code, RESULT_CODE_START_ADD_OR_EDIT_CHAT.
     */
    public static final int REQUEST_CODE_START_ADD_CHAT = 1;
    public static final int REQUEST_CODE_START_EDIT_CHAT = 2;
    public static final int RESULT_CODE_START_ADD_OR_EDIT_CHAT = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        setContentView(R.layout.activity_quick_chat);
        ButterKnife.bind(this);
        initAnima();
        // initData must run before initView and initAdapter: setEmptyView and the adapter
        // constructor both read emotionBean.emotionInfoList, which initData fills.
        initData();
        initView();
        initAdapter();
    }

    private void initView() {
        tvTopTitle.setText(getString(R.string.bt_talk));

        mDialogUtils = new DialogUtils(this);

        setEmptyView();
    }

    private void initData() {
        mIOHandler = IOFactory.getIOHandler(QuickChatDao.class);
        emotionBean = new EmotionBean();
        // The result may be null or empty. setEmptyView shows the empty layout in both cases.
        emotionBean.emotionInfoList = mIOHandler.queryAll();

    }

    private void initAdapter() {
        mAdapter = new SlidingMenuAdapter(emotionBean.emotionInfoList, this);

        mAdapter.setOnClickListener(new SlidingMenuAdapter.OnClickListener() {
            @Override
            public void onMenuClick(int position, int opt) {
                handleMenuOpt(position, opt);
            }

            @Override
            public void onContentClick(int position) {
                // Passes the entry's store id, not its list position, under the "msg_position"
                // key, along with the entry itself.
                start2ChatEditAct(emotionBean.emotionInfoList.get(position).getId(), emotionBean.emotionInfoList.get(position));
            }
        });

        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Each scroll-state change passes null to the adapter's setScrollingMenu, dropping
                // the menu reference it currently holds.
                mAdapter.setScrollingMenu(null);
            }
        });
    }

    @OnClick({R.id.iv_top_back, R.id.bt_add_chat})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_top_back:
                finish();
                break;
            case R.id.bt_add_chat:
                start2ChatAddAct();
                break;
        }
    }

    // 弹出菜单短按,进行操作
    private void handleMenuOpt(int position, int opt) {
        EmotionInfo emotionInfo = emotionBean.emotionInfoList.get(position);
        // Only option 1 (pin to top) and option 3 (confirm delete) are handled. Any other opt
        // value does nothing.
        switch (opt) {
            case 1:
                set2top(position, emotionInfo);
                break;
            case 3:
                showDeleteSureDialog(position, emotionInfo);
                break;
        }
    }

    private void setEmptyView() {
        if (emotionBean.emotionInfoList == null) {
            llQuickChatEmpty.setVisibility(View.VISIBLE);
        } else if (emotionBean.emotionInfoList.size() == 0) {
            llQuickChatEmpty.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the empty layout's space in the layout, while GONE would not.
            llQuickChatEmpty.setVisibility(View.INVISIBLE);
        }
    }

    private void set2top(int position, EmotionInfo emotionInfo) {
        // Moves the item to index 0 and shifts the items above it down by one: [A, B, C] with
        // position 2 becomes [C, A, B]. The whole reordered list is then written back in order.
        emotionBean.emotionInfoList.remove(position);
        emotionBean.emotionInfoList.add(0, emotionInfo);
        mAdapter.notifyDataSetChanged();
        // The store receives the whole reordered list, not just the moved item.
        mIOHandler.update(emotionBean.emotionInfoList);
    }

    private void start2ChatAddAct() {
        Intent intent = new Intent(this, EmotionEditActivity.class);
        startActivityForResult(intent, REQUEST_CODE_START_ADD_CHAT);
        overridePendingTransition(R.anim.right_in, 0);
    }

    private void start2ChatEditAct(int emotionId, EmotionInfo emotion) {
        Intent intent = new Intent(this, EmotionEditActivity.class);
        Bundle bundle = new Bundle();
        // Sending the position key along with the serialized entry makes the edit screen open in
        // edit mode instead of add mode.
        bundle.putInt("msg_position", emotionId);
        bundle.putSerializable("emotioninfo", emotion);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_START_EDIT_CHAT);
        overridePendingTransition(R.anim.right_in, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Data reloads only when the global change flag is also set. requestCode is not checked,
        // and the flag is not cleared here.
        if (resultCode == RESULT_CODE_START_ADD_OR_EDIT_CHAT && Constant.isDefineEmotionChange) {
            reloadData();
        }
    }

    private void reloadData() {
        // initData builds a new EmotionBean and list, so the adapter still holds the old list
        // until setData passes it the new one.
        initData();
        mAdapter.setData(emotionBean.emotionInfoList);
        mAdapter.notifyDataSetChanged();
        setEmptyView();
    }

    private void showDeleteSureDialog(final int position, final EmotionInfo emotionInfo) {
        LayoutInflater inflate = LayoutInflater.from(this);
        View dialog_sure = inflate.inflate(R.layout.dialog_sure, null);
        TextView tv_dialog_delete_cancel = (TextView) dialog_sure.findViewById(R.id.tv_dialog_delete_cancel);
        TextView tv_dialog_delete_sure = (TextView) dialog_sure.findViewById(R.id.tv_dialog_delete_sure);
        TextView tv_dialog_delete_content = (TextView) dialog_sure.findViewById(R.id.tv_dialog_delete_content);
        if (emotionInfo != null)
            tv_dialog_delete_content.setText("" + emotionInfo.getTitle());

        tv_dialog_delete_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogUtils.closeDialog();
            }
        });

        tv_dialog_delete_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion happens before the refresh, so notifyDataSetChanged redraws the list
                // without the removed item.
                deleteCurrentEmotion(position);
                mDialogUtils.closeDialog();
                mAdapter.notifyDataSetChanged();
            }
        });

        // The 300 by 200 dp dialog size is converted to pixels for the current screen density.
        mDialogUtils.showDefineWDialog(DensityUtil.dip2px(this, 300), DensityUtil.dip2px(this, 200), dialog_sure, true);
    }

    private void deleteCurrentEmotion(int position) {
        // position is the index captured when the dialog opened; the store deletes by row id.
        mIOHandler.delete(emotionBean.emotionInfoList.remove(position).getId());
        // Called after the removal, so deleting the last entry shows the empty layout.
        setEmptyView();
    }
}
