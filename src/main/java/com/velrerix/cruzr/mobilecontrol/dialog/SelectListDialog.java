/*
 * Lets the user pick one entry from a CommonListBS list shown in a RecyclerView. The adapter is
 * built on the business object's data list. Selecting through commonListBS and then calling
 * notifyDataSetChanged redraws the new choice, and the dialog closes itself 50 ms later on the
 * main thread. Clicking the entry that is already selected changes nothing and leaves the dialog
 * open.
 */
package com.velrerix.cruzr.mobilecontrol.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velrerix.cruzr.mobilecontrol.R;
import com.velrerix.cruzr.mobilecontrol.adapter.SelectListAdapter;
import com.velrerix.cruzr.mobilecontrol.communication.business.CommonListBS;

public class SelectListDialog extends Dialog implements SelectListAdapter.OnItemClickListener {
    private static final String TAG = "SelectListDialog";
    private Context context;
    SelectListAdapter adapter;
    private CommonListBS commonListBS;


    private Handler handler;
    @BindView(R.id.list)
    RecyclerView list;

    public SelectListDialog(@NonNull Context context, @NonNull CommonListBS commonListBS) {
        super(context);
        setContentView(R.layout.select_list_dialog_layout);
        // Binding must follow setContentView so the list view exists, and initView relies on list
        // being bound.
        ButterKnife.bind(this);
        this.context = context;
        this.commonListBS = commonListBS;
        // Uses the main looper, so the delayed dismiss runs on the UI thread whichever thread
        // built the dialog.
        handler = new Handler(context.getMainLooper());
        initView();
    }

    private void initView() {
        Log.d("data_size", "dialog.size=" + commonListBS.getDataList().size());
        adapter = new SelectListAdapter(commonListBS.getDataList(), context);
        adapter.setOnItemClickListener(this);
        list.setAdapter(adapter);
    }


    @Override
    public void onItemClick(int position) {
        Log.d(TAG, "click position=" + position + " curSelectPosition=" + commonListBS.getCurSelectPosition());
        // For example, with the current selection at 2, clicking 2 does nothing, while clicking 3
        // calls select(3), redraws the list and closes the dialog after 50 ms.
        if (position != commonListBS.getCurSelectPosition()) {
            commonListBS.select(position);
            adapter.notifyDataSetChanged();
            // The 50 ms delay gives the list a chance to redraw before dismiss runs.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 50);
        }
    }

}
