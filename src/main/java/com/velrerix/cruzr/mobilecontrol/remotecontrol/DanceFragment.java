/*
 * Shows the dance names held in MainApplication and sends play and stop commands for them to the
 * connected robot account. A row click first broadcasts a stop on RxBus, then checks the row and
 * sends a play. Replies to the play arrive in mSessionListener, which turns them into
 * MediaPlayingState events on RxBus. stopingFlag and the list's checked row are the shared state
 * that decides whether a success reply means playing or stopped. A local broadcast that the dance
 * list has synced rebuilds the list, and destroying the fragment sends a stop.
 */
package com.velrerix.cruzr.mobilecontrol.remotecontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.trello.rxlifecycle2.android.FragmentEvent;
import com.velrerix.cruzr.mobilecontrol.MainApplication;
import com.velrerix.cruzr.mobilecontrol.R;
import com.velrerix.cruzr.mobilecontrol.adapter.MediaSingleAdapter;
import com.velrerix.cruzr.mobilecontrol.bean.MediaPlayingState;
import com.velrerix.cruzr.mobilecontrol.communication.MsgManager;
import com.velrerix.cruzr.mobilecontrol.communication.command.BaseCommand;
import com.velrerix.cruzr.mobilecontrol.communication.command.PlayDanceCommand;
import com.velrerix.cruzr.mobilecontrol.communication.command.StopDanceCommand;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.IPlayDanceListener;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.ISessionListener;
import com.velrerix.cruzr.mobilecontrol.utils.CommentUtils;
import com.velrerix.cruzr.mobilecontrol.utils.Constant;
import com.velrerix.cruzr.mobilecontrol.utils.RxBus;
import com.velrerix.cruzr.mobilecontrol.utils.ToastCommon;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class DanceFragment extends BaseFragment {

    private static final String TAG = "YDFragment";
    @BindView(R.id.music_content_list)
    ListView music_content_list;
    private MediaSingleAdapter mDanceViewAdapter;
    /**
     * Evaluated once, when the fragment object is built, so every command goes to the account that
     * was connected at that moment.
     */
    private String account = getAccount();
    private Unbinder unbinder;
    /**
     * Set in onCreateView and cleared in onDestroyView. The click handler uses it between those
     * two points.
     */
    private RemoteControlActivity activity;

    private String getAccount() {
        return CommentUtils.getCurConnectedRobotAccount();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The cast requires the host to be RemoteControlActivity. Any other host throws
        // ClassCastException here.
        activity = (RemoteControlActivity) getActivity();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered on every resume and unregistered in onPause, so sync broadcasts are handled
        // only while the fragment is resumed.
        MainApplication.lbm.registerReceiver(mBroadcastReceiver, new IntentFilter(Constant.MEDIA_SYNC_DANCE_FINISH_ACTION));
        refreshDanceList();
        // 监听media的播放，停止播放
        RxBus.getInstance().toObservale(String.class)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // bindToLifecycle ends this subscription at the matching onPause, so each
                        // resume creates exactly one listener. The click handler's own stop
                        // broadcast also arrives here and runs stopDance.
                        if (Constant.stopMediaPlay.equals(s)) {
                            stopDance(null);
                        }
                    }
                });
    }

    private void refreshDanceList() {
        // Builds a fresh adapter on every call, which drops any checked row. The list view itself
        // is handed to the adapter as well.
        mDanceViewAdapter = new MediaSingleAdapter(getActivity(), MainApplication.dancesNames, R.layout.music_list_item, R.drawable.icon_dance, music_content_list);
        music_content_list.setAdapter(mDanceViewAdapter);
        // Single choice is what lets checkedDanceName read the one row being played.
        music_content_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        Boolean handstate = MainApplication.getHandMotionState();
        // Only an explicit false blocks playing. A null state, meaning not yet known, still allows
        // clicks.
        if (handstate != null && !handstate) {
            music_content_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ToastCommon.createToast().ToastShow(getString(R.string.hand_motion_not_avail));
                }
            });
        } else {
            music_content_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    // The stop is sent before the play, and the play is posted to the main thread
                    // rather than run inline. Checking the row afterwards keeps the selection even
                    // though stopDance clears choices; it is checked before the play is sent, so a
                    // fast reply finds it.
                    activity.updateTabAndPageListener(false);
                    RxBus.getInstance().send(Constant.stopMediaPlay);
                    Observable.create(new ObservableOnSubscribe<Integer>() {
                        @Override
                        public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                            // Emits the row once and never completes. observeOn runs the play as a
                            // later main-thread task, so work already queued on the main thread
                            // runs first.
                            e.onNext(position);
                        }
                    }).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Integer>() {
                                @Override
                                public void accept(Integer integer) throws Exception {
                                    music_content_list.setItemChecked(position, true);
                                    // Redraws every row so the new checked state shows.
                                    mDanceViewAdapter.notifyDataSetInvalidated();
                                    // playDance clears stopingFlag before it sends, so a later
                                    // success reply counts as playing.
                                    playDance(MainApplication.dancesNames.get(position));
                                }
                            });
                }
            });
        }
    }
    /**
     * Set false by playDance and true by stopDance. A success reply reads it to choose between a
     * playing and a stopped state. For example, if A is played and a stop follows before the
     * reply, the success then reports not playing with the name "", because the choices were
     * cleared.
     */
    private boolean stopingFlag = false;

    /**
     * 监听音乐播放状态
     */
    private ISessionListener mSessionListener = new IPlayDanceListener() {
        @Override
        public void onResult(final String result, final String inner_error_detail) {
            Log.d("playdance", "onResult:" + result);
            // The stop command carries no listener, so any success seen here answers a play
            // command.
            if (("success").equals(result)) {
                MediaPlayingState mediaPlayingState = null;
                String lable ="";
                // ButterKnife's unbind sets the bound list to null, so replies that arrive after
                // onDestroyView publish nothing.
                if (!stopingFlag && music_content_list != null) {
                    mediaPlayingState = new MediaPlayingState(true, checkedDanceName(), lable);
                } else if (music_content_list != null) {
                    mediaPlayingState = new MediaPlayingState(false, checkedDanceName(), lable);
                }
                if (mediaPlayingState!= null) {
                    RxBus.getInstance().send(mediaPlayingState);
                }

            }
            // Each of these five results publishes a stopped state with an empty name. The toast
            // below appears only for the exact detail "errorCode:164".
            if (("fail_inner_error").equals(result) ||
                    ("fail_invalid_data").equals(result) ||
                    ("fail_not_connect").equals(result) ||
                    ("cancel").equals(result) ||
                    ("forbidden").equals(result)) {
                // Emits at most one message and never completes. bindUntilEvent disposes it at
                // DESTROY, so no toast appears after that.
                Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> e) throws Exception {
                        if (!TextUtils.isEmpty(inner_error_detail)
                                && inner_error_detail.equals("errorCode:164")) {
                            e.onNext(getString(R.string.remote_control_play_dance_fail));
                        }
                    }
                }).compose(bindUntilEvent(FragmentEvent.DESTROY))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String s) throws Exception {
                                ToastCommon.createToast().ToastShow(s);
                            }
                        });
                if (music_content_list != null) {
                    RxBus.getInstance().send(new MediaPlayingState(false, "", ""));
                }
            }
            // Reports a stopped state that keeps the name of the row still checked, or "" if a
            // stop has already cleared it.
            if (("complete").equals(result) && music_content_list != null) {
                RxBus.getInstance().send(new MediaPlayingState(false, checkedDanceName(), ""));
            }
        }

        @Override
        public void onTimeout() {
            Log.d("wan_net", "onTimeout");
        }

        @Override
        public void onCancel() {
            Log.d("wan_net", "onCancel");
        }

        // Replies in the one-argument form are ignored. Only the two-argument form changes state.
        @Override
        public void onResult(String result) {


        }

        @Override
        public void onInvalidDataFormat() {
            Log.d("wan_net", "onInvalidDataFormat");
        }

        @Override
        public void onSendError(int errcode) {
            // Any send error, whatever its code, reports a stopped state with no dance name.
            MediaPlayingState mediaPlayingState = new MediaPlayingState(false, "", "");
            RxBus.getInstance().send(mediaPlayingState);
            Log.d("wan_net", "onSendError");
        }
    };

    /**
     * The name of the checked dance, or "" once a stop has cleared the choices.
     */
    private String checkedDanceName() {
        // For example, checked position 2 gives dancesNames.get(2), and INVALID_POSITION gives "".
        // The list must still match the adapter's contents for the index to hold.
        int position = music_content_list.getCheckedItemPosition();
        return position == ListView.INVALID_POSITION ? "" : MainApplication.dancesNames.get(position);
    }

    public void playDance(String name) {

        // The command carries mSessionListener, so replies to this play reach onResult above.
        BaseCommand command = new PlayDanceCommand(mSessionListener, name);
        stopingFlag = false;
        MsgManager.getInstance().sendInstantMsg(command, account, true);
    }

    public void stopDance(View view) {
        // Both checks are needed because onDestroy and RxBus can call this after unbind has nulled
        // the list, or before any adapter exists.
        if (music_content_list != null)
            music_content_list.clearChoices();
        if (mDanceViewAdapter != null)
            mDanceViewAdapter.notifyDataSetInvalidated();
        // No listener is attached, so replies to the stop never reach mSessionListener.
        BaseCommand command = new StopDanceCommand(null);
        MsgManager.getInstance().sendInstantMsg(command, account, true);
        stopingFlag = true;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume. Without it, a second resume would register the
        // same receiver twice.
        MainApplication.lbm.unregisterReceiver(mBroadcastReceiver);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            // Emits the action on an io thread, then handles it on the main thread. The stream is
            // disposed when the fragment is destroyed.
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> e) throws Exception {
                    e.onNext(action);
                }
            }).compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            if (Constant.MEDIA_SYNC_DANCE_FINISH_ACTION.equals(s)) {
                                // An empty list starts a fetch instead of a rebuild. A non-empty
                                // one rebuilds the adapter, which clears the checked row.
                                if (MainApplication.dancesNames.size() == 0) {
                                    MainApplication.getDanceList(null);
                                } else {
                                    refreshDanceList();
                                }

                            }
                        }
                    });

        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound views, which is why the reply and stop paths check
        // music_content_list.
        unbinder.unbind();
        activity = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops any dance started from this page. stopDance copes with the views and adapter
        // already being null at this point.
        stopDance(null);
    }
}
