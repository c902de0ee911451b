/*
 * Lets the user build an ordered list of at most ten actions and hands it back to the caller as a
 * semicolon-joined string. The incoming "key_action" extra is split into the preselected list, and
 * every stored ActionBean becomes a candidate. Tapping a candidate appends it to the drag grid. An
 * adapter callback keeps the count label and the save button in step whenever the selection
 * changes. Save joins the names of mChannelHasSelectList and returns them on the intent that
 * started this activity.
 */
package com.velrerix.cruzr.mobilecontrol.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.velrerix.cruzr.mobilecontrol.R;
import com.velrerix.cruzr.mobilecontrol.adapter.DragAdapter;
import com.velrerix.cruzr.mobilecontrol.adapter.NormalAdapter;
import com.velrerix.cruzr.mobilecontrol.bean.ActionBean;
import com.velrerix.cruzr.mobilecontrol.bean.ChannelItem;
import com.velrerix.cruzr.mobilecontrol.dao.ActionBeanDao;
import com.velrerix.cruzr.mobilecontrol.dao.IOFactory;
import com.velrerix.cruzr.mobilecontrol.interfaces.AdapterInterface;
import com.velrerix.cruzr.mobilecontrol.slide.model.SlidrConfig;
import com.velrerix.cruzr.mobilecontrol.utils.ToastCommon;
import com.velrerix.cruzr.mobilecontrol.view.DragGrid;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择动作 activity
 */

public class ChoiceActionActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "ChoiceActionActivity";
    private Intent requestIntent;
    private String mActionStr;
    private TextView tv_hasselect_num;
    private DragGrid gv_has_select;
    private GridView gv_can_select;
    private TextView tv_action_top_cancel;
    private TextView tv_action_top_save;
    SlidrConfig.Builder mBuilder;
    SlidrConfig mSlidrConfig;

    private List<String> actionList = new ArrayList<>();
    private DragAdapter mHasSelectAdapter;
    private List<ChannelItem> mChannelHasSelectList = new ArrayList<>();
    private NormalAdapter mCanSelectAdapter;
    private List<ActionBean> actionDatas;
    private List<ChannelItem> mChannelItemList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_choice_action);
        requestIntent = getIntent();
        // May be null or empty when the caller passes no previous selection; initData then starts
        // with nothing selected.
        mActionStr = requestIntent.getStringExtra("key_action");
        //初始化已选动作数据
        initData();
        initView();
        initListener();
        initAdapter();
    }

    private void initData() {
        // Candidates keep the order the DAO returns them in; a null or empty result leaves the
        // candidate grid empty.
        actionDatas = IOFactory.getIOHandler(ActionBeanDao.class).queryAll();
        if (actionDatas != null && actionDatas.size() > 0) {
            for (ActionBean actionBean : actionDatas) {
                ChannelItem item = new ChannelItem();
                item.setName(actionBean.getActionName());
                mChannelItemList.add(item);
            }
        }
        if (!TextUtils.isEmpty(mActionStr)) {
            // "wave;nod" gives two selected items, "wave" and "nod"; "a;;b" gives an item with an
            // empty name in the middle, while trailing separators are dropped by split.
            String[] actions = mActionStr.split(";");
            if (actions != null && actions.length > 0) {
                for (String str : actions) {
                    ChannelItem channelItem = new ChannelItem();
                    channelItem.setName("" + str);
                    mChannelHasSelectList.add(channelItem);
                }
            }
        }
    }

    private void initView() {
        tv_hasselect_num = (TextView) findViewById(R.id.tv_hasselect_num);
        gv_has_select = (DragGrid) findViewById(R.id.gv_has_select);
        gv_can_select = (GridView) findViewById(R.id.gv_can_select);

        tv_action_top_cancel = (TextView) findViewById(R.id.tv_action_top_cancel);
        tv_action_top_save = (TextView) findViewById(R.id.tv_action_top_save);

        //判断是否选择动作 动态设置颜色 和 点击状态
        if (mChannelHasSelectList.size() > 0) {
            tv_action_top_save.setTextColor(getResources().getColor(R.color.white));
            tv_action_top_save.setClickable(true);
        } else {
            tv_action_top_save.setTextColor(getResources().getColor(R.color.textSecondary));
            tv_action_top_save.setClickable(false);
        }

        String sizeFormat = getString(R.string.text_action_size);
        String textActionSize;
        // With three preselected actions the format string receives 3; with none it receives 0.
        if (mChannelHasSelectList != null && mChannelHasSelectList.size() > 0) {
            textActionSize = String.format(sizeFormat, mChannelHasSelectList.size());
        } else {
            textActionSize = String.format(sizeFormat, 0);
        }
        tv_hasselect_num.setText(textActionSize);
    }


    private void initListener() {
        //返回点击事件
        tv_action_top_cancel.setOnClickListener(this);
        //保存点击事件
        tv_action_top_save.setOnClickListener(this);
        // setOnClickListener makes the view clickable: an empty selection keeps save disabled.
        tv_action_top_save.setClickable(mChannelHasSelectList.size() > 0);
    }

    private void updateActionSize(int size) {
        // Guards calls made before initView has looked up the label.
        if (tv_hasselect_num != null) {
            String sizeFormat = getString(R.string.text_action_size);
            String textActionSize = String.format(sizeFormat, size);
            tv_hasselect_num.setText(textActionSize);
        }
    }

    /**
     * The selected list is passed to DragAdapter, and save later reads that same list rather than
     * the adapter.
     */
    private void initAdapter() {

        //添加至动作点击事件
        mHasSelectAdapter = new DragAdapter(this, mChannelHasSelectList);
        mHasSelectAdapter.setAdapterInterface(mAdapterInterface);
        mCanSelectAdapter = new NormalAdapter(this, mChannelItemList);
        gv_has_select.setAdapter(mHasSelectAdapter);
        gv_can_select.setAdapter(mCanSelectAdapter);
        gv_can_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ChannelItem selectItem = mChannelItemList.get(position);
                // The last candidate is handled as a random pick: tapping it adds an action chosen
                // by randomAction in place of that entry.
                if (position  == mChannelItemList.size()-1) {
                    selectItem = randomAction();
                }
                if (null != mHasSelectAdapter) {
                    // Caps the selection at ten: on the eleventh tap a toast is shown and nothing
                    // is added.
                    if (mHasSelectAdapter.getCount() >= 10) {
                        ToastCommon.createToast().ToastShow(ChoiceActionActivity.this, getString(R.string.action_choice_tag));
                    } else {
                        mHasSelectAdapter.addItem(selectItem);
                        updateActionSize(mHasSelectAdapter.getCount());
                    }
                }
                // Enabled even when the cap blocks the add, since the count is then already ten.
                tv_action_top_save.setTextColor(getResources().getColor(R.color.white));
                tv_action_top_save.setClickable(true);
            }
        });
    }

    /**
     * Registered on the selected-grid adapter in initAdapter; it recomputes the save state and the
     * count from the adapter's count, and position is not used here.
     */
    private AdapterInterface mAdapterInterface = new AdapterInterface() {
        @Override
        public void onItemUpdate(int position) {
            if (null != mHasSelectAdapter) {
                if (mHasSelectAdapter.getCount() > 0) {
                    tv_action_top_save.setTextColor(getResources().getColor(R.color.white));
                    tv_action_top_save.setClickable(true);
                } else {
                    tv_action_top_save.setTextColor(getResources().getColor(R.color.textSecondary));
                    tv_action_top_save.setClickable(false);
                }
                updateActionSize(mHasSelectAdapter.getCount());
            }
        }


    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_action_top_cancel:
                finish();
                break;
            case R.id.tv_action_top_save:
                // 返回数据到主界面
                StringBuilder sb = new StringBuilder();
                // ["wave", "nod"] joins to "wave;nod"; an empty list gives "".
                for (int i = 0; i < mChannelHasSelectList.size(); i++) {
                    if (i == 0) {
                        sb.append(mChannelHasSelectList.get(i).getName());
                    } else {
                        sb.append(";" + mChannelHasSelectList.get(i).getName());
                    }
                }
                if(null != requestIntent){
                    // The reply key "action_key" differs from the incoming "key_action", and
                    // result code 1 is RESULT_FIRST_USER rather than RESULT_OK (-1), so the caller
                    // must check for 1.
                    requestIntent.putExtra("action_key",sb.toString());
                    setResult(1, requestIntent);
                }
                finish();
                break;
            default:
                break;

        }
    }
    private ChannelItem randomAction() {
        // The returned id is used directly as an index into actionDatas, so it must lie within 0
        // and actionDatas.size() - 1.
        int randomActionId = ActionBeanDao.getRandomActionId();
        Log.i(TAG, "randomItem: index="+randomActionId);
        String name = actionDatas.get(randomActionId).getActionName();
        Log.i(TAG, "randomAction: name="+name);
        ChannelItem item = new ChannelItem();
        item.setName(name);
        return item;
    }
}
