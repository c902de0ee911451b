/*
 * Shows the video names held in MainApplication.videoNames and asks the connected robot to play or
 * stop them, publishing playback progress on RxBus. The list is rebuilt on resume and whenever a
 * video-sync-finished local broadcast arrives. Tapping an entry first sends the shared stop-media
 * message on RxBus, which this fragment's own subscription answers by sending a stop command. It
 * then sends a play command for the tapped name. Play replies flow through mPlayMediaListener,
 * which suppresses progress while stopingFlag is set, and pausing or destroying the fragment sends
 * a stop.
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
import com.velrerix.cruzr.mobilecontrol.communication.command.PlayVideoCommand;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.IPlayMediaListener;
import com.velrerix.cruzr.mobilecontrol.utils.CommentUtils;
import com.velrerix.cruzr.mobilecontrol.utils.Constant;
import com.velrerix.cruzr.mobilecontrol.utils.RxBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends BaseFragment {

    private final static String TAG = VideoFragment.class.getSimpleName();

    private MediaSingleAdapter mVideoViewAdapter;

    /**
     * Captured once at construction and reused for every play and stop command.
     */
    private String account = getAccount();

    @BindView(R.id.music_content_list) ListView music_content_list;

    private RemoteControlActivity activity;
    private Unbinder unbinder;

    /**
     * Kept so that onDestroyView can withdraw them from MsgManager; the next play or stop replaces
     * each one.
     */
    private BaseCommand mStartPlayVideoCommand;
    private BaseCommand mStopPlayVideoCommand;
    /**
     * Set after a stop is sent and cleared just before a play is sent; while it is set, progress
     * replies for a play are not republished.
     */
    private boolean stopingFlag = false;

    private String getAccount() {
        return CommentUtils.getCurConnectedRobotAccount();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_music, container, false);

        unbinder = ButterKnife.bind(this, view);
        // The cast requires the host to be a RemoteControlActivity, which item clicks use for
        // updateTabAndPageListener; the reference is dropped in onDestroyView.
        activity = (RemoteControlActivity) getActivity();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Registered only between onResume and onPause. onReceive moves the action to the main thread,
     * and bindUntilEvent(DESTROY) drops it if the fragment is destroyed first.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> e) throws Exception {
                    e.onNext(action);
                }
            }).compose(VideoFragment.this.bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            if (Constant.MEDIA_SYNC_VIDEO_FINISH_ACTION.equals(s)) {
                                // With no names yet, the list is requested from MainApplication
                                // instead of rebuilding an empty view.
                                if (MainApplication.videoNames.size() == 0) {
                                    MainApplication.getVideoList(null);
                                }else {
                                    refreshVideoList();
                                }
                            }
                        }
                    });
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        MainApplication.lbm.registerReceiver(mBroadcastReceiver, new IntentFilter(Constant.MEDIA_SYNC_VIDEO_FINISH_ACTION));
        refreshVideoList();
        // A subscription made with bindToLifecycle in onResume ends at onPause, so each resume
        // adds only one listener. It reacts to the same stop message this fragment sends on item
        // clicks.
        RxBus.getInstance().toObservale(String.class)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        if (Constant.stopMediaPlay.equals(s)) {
                            stopPlayVideo(null);
                        }
                    }
                });
    }

    private void refreshVideoList() {
        // A new adapter over the shared videoNames list is built on every refresh, and the click
        // listener is set again each time.
        mVideoViewAdapter = new MediaSingleAdapter(getActivity(), MainApplication.videoNames, R.layout.music_list_item,
                R.drawable.icon_video, music_content_list);

        music_content_list.setAdapter(mVideoViewAdapter);
        music_content_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        music_content_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, final View view, final int position, long id) {
                // The stop message is sent before the play is scheduled on the main thread. When
                // the stop handler runs first, it raises stopingFlag, and playVideo then clears
                // it.
                activity.updateTabAndPageListener(false);
                RxBus.getInstance().send(Constant.stopMediaPlay);
                Observable.create(new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                        e.onNext(position);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(Integer integer) throws Exception {
                                // position is the tapped row and indexes videoNames as the list
                                // stands when this runs.
                                playVideo(MainApplication.videoNames.get(position));
                                music_content_list.setItemChecked(position, true);
                                mVideoViewAdapter.notifyDataSetChanged();
                            }
                        });
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        MainApplication.lbm.unregisterReceiver(mBroadcastReceiver);
        stopPlayVideo(null);
    }

    public void stopPlayVideo(View view) {
        // The list can be null here because onDestroy calls this after onDestroyView has unbound
        // the views; the adapter is null until the first refreshVideoList.
        if (music_content_list != null) {
            music_content_list.clearChoices();
        }
        if (null != mVideoViewAdapter) {
            mVideoViewAdapter.notifyDataSetInvalidated();
        }
        // A stop is sent on every call, even when nothing is playing; its listener only logs.
        mStopPlayVideoCommand = new PlayVideoCommand(mStopPlayMediaListener, "stop", null, null, null);
        MsgManager.getInstance().sendInstantMsg(mStopPlayVideoCommand, account, true);
        stopingFlag = true;
    }

    public void playVideo(String videoName) {

        // The play command takes a list of names, and here the list always holds exactly one.
        List<String> list = new ArrayList<>();

        list.add(videoName);
        mStartPlayVideoCommand = new PlayVideoCommand(mPlayMediaListener,"play", "no_recycle", list, "now");
        stopingFlag = false;
        MsgManager.getInstance().sendInstantMsg(mStartPlayVideoCommand, account, true);

    }

    private IPlayMediaListener mPlayMediaListener = new IPlayMediaListener() {
        @Override
        public void onResult(String result, String name, int current, int total) {
            Log.d("wan_net", "mPlayMediaListener result " + result + " name=" + name + " current=" + current + " total=" + total);

            // Progress is read only from replies whose result is not "success". Example: in
            // "/sdcard/video/a.mp4" the last '/' is at index 13, so fileName becomes "a.mp4". A
            // name with no '/' (index -1), or one ending in '/', is kept whole.
            if (!"success".equals(result)) {
                String fileName = name;
                if (!TextUtils.isEmpty(name)) {
                    int position = name.lastIndexOf("/");
                    if (position+1 < name.length() && position+1 > 0) {
                        fileName = name.substring(position+1);
                    }
                }
                // Nothing is published when current is zero or negative, or after a stop has been
                // sent.
                if (current > 0 && !stopingFlag) {
                    String curTime = CommentUtils.getTimeFromMillisecond(current);
                    String totalTime = CommentUtils.getTimeFromMillisecond(total);
                    RxBus.getInstance().send(new MediaPlayingState(true, fileName, curTime+"/"+totalTime));
                }

            }


            // This check runs for any result. When current reaches total, for example 5000 and
            // 5000, a not-playing state is published; a current of 0 never counts as finished,
            // even when total is 0.
            if (current > 0 && current == total) {
                RxBus.getInstance().send(new MediaPlayingState(false, "",""));
            }

        }

        @Override
        public void onTimeout() {
            Log.d("wan_net", "mPlayMediaListener onTimeout ");
        }

        @Override
        public void onCancel() {
            Log.d("wan_net", "mPlayMediaListener onCancel ");
        }

        @Override
        public void onResult(String result) {
            Log.d("wan_net", "mPlayMediaListener onResult ");
        }

        @Override
        public void onInvalidDataFormat() {
            // Invalid replies and send errors both publish a not-playing state, so subscribers
            // stop showing a video as playing.
            MediaPlayingState state = new MediaPlayingState(false, "", "");
            RxBus.getInstance().send(state);
            Log.d("wan_net", "mPlayMediaListener onInvalidDataFormat ");
        }

        @Override
        public void onSendError(int errorCode) {
            MediaPlayingState state = new MediaPlayingState(false, "", "");
            RxBus.getInstance().send(state);
            Log.d("wan_net", "mPlayMediaListener onSendError ");
        }
    };

    private IPlayMediaListener mStopPlayMediaListener = new IPlayMediaListener() {
        @Override
        public void onResult(String result, String name, int current, int total) {
            Log.d("wan_net", "mPlayMediaListener result " + result + " name=" + name + " current=" + current + " total=" + total);

            if ("success".equals(result)) {
            }


        }

        @Override
        public void onTimeout() {
            Log.d("wan_net", "mPlayMediaListener onTimeout ");
        }

        @Override
        public void onCancel() {
            Log.d("wan_net", "mPlayMediaListener onCancel ");
        }

        @Override
        public void onResult(String result) {
            Log.d("wan_net", "mPlayMediaListener onResult ");
        }

        @Override
        public void onInvalidDataFormat() {
            Log.d("wan_net", "mPlayMediaListener onInvalidDataFormat ");
        }

        @Override
        public void onSendError(int errorCode) {
            Log.d("wan_net", "mPlayMediaListener onSendError ");
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Withdraws the most recent play and stop commands from MsgManager; either one may be null
        // if no such command was sent.
        MsgManager.getInstance().removeMsg(mStartPlayVideoCommand);
        MsgManager.getInstance().removeMsg(mStopPlayVideoCommand);
        activity = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sends one more stop after onPause has already sent one; the null checks in stopPlayVideo
        // cover the views unbound by onDestroyView.
        stopPlayVideo(null);
    }
}
