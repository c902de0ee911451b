/*
 * Lets the user pick a song from the shared MainApplication.musicNames list and plays or stops it
 * on the connected robot by sending PlayMusicCommand messages through MsgManager. The list is
 * rebuilt on each resume and again whenever a local broadcast reports that the music sync
 * finished. A click first sends Constant.stopMediaPlay on RxBus, which this fragment's own
 * subscription turns into a stop command, and then sends the play command. Play replies become
 * MediaPlayingState events on RxBus. stopingFlag is set by stopPlayMusic and cleared by playMusic,
 * and it keeps late progress replies from being reported as playing.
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
import com.velrerix.cruzr.mobilecontrol.communication.command.PlayMusicCommand;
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

public class MusicFragment extends BaseFragment {

    private static final String TAG = "MusicFragment";
    @BindView(R.id.music_content_list)
    ListView music_content_list;
    /**
     * Set in onCreateView and cleared in onDestroyView, so it can only be used while the view
     * exists.
     */
    private RemoteControlActivity activity;
    /**
     * The field initializer reads this once, when the fragment object is constructed. Every
     * command this fragment sends goes to this account, even if the connected robot changes later.
     */
    private String account = getAccount();
    private Unbinder unbinder;
    private MediaSingleAdapter mMusicViewAdapter;
    /**
     * Registered in onResume and unregistered in onPause, so sync-finished broadcasts are only
     * handled while the fragment is resumed.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // The action is re-emitted through Rx so the work moves to the main thread, because
            // the list view is touched below. bindUntilEvent(DESTROY) drops the work if the
            // fragment is destroyed first.
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> e) throws Exception {
                    e.onNext(action);
                }
            }).compose(MusicFragment.this.<String>bindUntilEvent(FragmentEvent.DESTROY)).subscribeOn(Schedulers
                    .io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    if (Constant.MEDIA_SYNC_MUSIC_FINISH_ACTION.equals(s)) {
                        // If the list is still empty after the sync, this calls
                        // MainApplication.getMusicList(null) instead of showing an empty adapter.
                        // Otherwise the adapter is rebuilt over the updated names.
                        if (MainApplication.musicNames.size() == 0) {
                            MainApplication.getMusicList(null);
                        } else {
                            refreshMusicList();
                        }
                    }
                }
            });

        }
    };


    private String getAccount() {
        return CommentUtils.getCurConnectedRobotAccount();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_music, container, false);
        unbinder = ButterKnife.bind(this, view);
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
        // Calling bindToLifecycle from onResume ends the subscription at onPause, so each resume
        // makes one fresh subscription instead of stacking them. Any Constant.stopMediaPlay string
        // on the bus stops playback, including the one this fragment sends on a click.
        RxBus.getInstance().toObservale(String.class).compose(this.<String>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull String s) throws Exception {
                        if (Constant.stopMediaPlay.equals(s)) {
                            stopPlayMusic(null);
                        }
                    }
                });
        MainApplication.lbm.registerReceiver(mBroadcastReceiver, new IntentFilter(Constant
                .MEDIA_SYNC_MUSIC_FINISH_ACTION));
        // Rebuilds the list on every resume so it shows whatever names MainApplication holds now.
        refreshMusicList();
    }


    /**
     * Each call creates a new adapter over MainApplication.musicNames itself, not a copy. Single
     * choice mode lets setItemChecked mark the playing row.
     */
    private void refreshMusicList() {
        mMusicViewAdapter = new MediaSingleAdapter(getActivity(),
                MainApplication.musicNames, R.layout.music_list_item, R.drawable.icon_music, music_content_list);
        music_content_list.setAdapter(mMusicViewAdapter);
        music_content_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        music_content_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, final long id) {
                activity.updateTabAndPageListener(false);
                // The stop goes out before the new song is requested, so the old song is stopped
                // and stopingFlag set first. playMusic clears the flag again.
                RxBus.getInstance().send(Constant.stopMediaPlay);
                // The play step is delivered through observeOn(mainThread), so it runs in a later
                // main-thread turn rather than inside this click handler.
                Observable.create(new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                        e.onNext(position);
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {

                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Integer integer) throws Exception {
                        // position is the clicked row captured from the outer click. The name is
                        // read from the shared list only when this runs.
                        playMusic(MainApplication.musicNames.get(position));
                        music_content_list.setItemChecked(position, true);
                        mMusicViewAdapter.notifyDataSetChanged();

                    }
                });

            }

        });
    }

    @Override
    public void onPause() {
        super.onPause();
        MainApplication.lbm.unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * This can run after the view is gone, as it does from onDestroy after ButterKnife has unbound
     * the list, hence the null checks. The stop command is sent even when nothing is playing.
     */
    public void stopPlayMusic(View view) {
        if (music_content_list != null) {
            music_content_list.clearChoices();
        }
        if (mMusicViewAdapter != null) {
            mMusicViewAdapter.notifyDataSetInvalidated();
        }
        BaseCommand command = new PlayMusicCommand(mStopMediaListener, "stop", null, null, null);
        MsgManager.getInstance().sendInstantMsg(command, account, true);
        // Set after the stop is sent, so progress replies still arriving for the old song no
        // longer produce a playing state.
        stopingFlag = true;
    }

    private boolean stopingFlag = false;
    /**
     * Handles replies to play commands and turns them into MediaPlayingState events on RxBus.
     * Timeout, cancel and the one-argument onResult only log.
     */
    private IPlayMediaListener mPlayMediaListener = new IPlayMediaListener() {

        @Override
        public void onResult(String result, String name, int current, int total) {
            Log.d("wan_net", "mPlayMediaListener result " + result + " name=" + name + " current=" + current + " " +
                    "total=" + total);
            String positionStr = CommentUtils.getTimeFromMillisecond(current);
            String totalStr = CommentUtils.getTimeFromMillisecond(total);
            String time = positionStr + "/" + totalStr;
            if (!TextUtils.isEmpty(name)) {
                // Keeps only the part after the last slash, so "/sdcard/music/a.mp3" becomes
                // "a.mp3". A name without a slash gives index -1, so index + 1 is 0 and the name
                // is kept. A name ending in a slash is also kept whole.
                int index = name.lastIndexOf("/");
                if ((index + 1) < name.length() && (index + 1) > 0)
                    name = name.substring(index + 1);
            }
            MediaPlayingState state = null;
            // A playing state needs three things: a result other than "success", a positive
            // position and no stop in progress.
            if (!"success".equals(result) && current > 0 && !stopingFlag) {
                state = new MediaPlayingState(true, name, time);
            }
            // The end of the song overrides the playing state. With current 5000 and total 5000 a
            // not-playing state is posted, even while stopingFlag is set. A position of zero never
            // posts anything.
            if (current > 0 && current == total) {
                state = new MediaPlayingState(false, name, time);
            }
            if (state != null) {
                RxBus.getInstance().send(state);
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
            // This failure path posts a not-playing state with empty name and time, so RxBus
            // listeners get an end state even though no progress came back.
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

    public void playMusic(String musicName) {
        List<String> list = new ArrayList<>();
        list.add(musicName);
        // Sends a one-song list. The stop flag is cleared before sending so progress for this song
        // is shown again, the first reply included.
        BaseCommand command = new PlayMusicCommand(mPlayMediaListener, "play", "no_recycle", list, "now");
        stopingFlag = false;
        MsgManager.getInstance().sendInstantMsg(command, account, true);
    }

    /**
     * Replies to stop commands are only logged. The two failure callbacks are the only ones that
     * post a not-playing state on RxBus.
     */
    private IPlayMediaListener mStopMediaListener = new IPlayMediaListener() {

        @Override
        public void onResult(String result, String name, int current, int total) {
            Log.d("wan_net", "mStopMediaListener result " + result + " name=" + name + " current=" + current + " " +
                    "total=" + total);
        }

        @Override
        public void onTimeout() {
            Log.d("wan_net", "mStopMediaListener onTimeout ");
        }

        @Override
        public void onCancel() {
            Log.d("wan_net", "mStopMediaListener onCancel ");
        }

        @Override
        public void onResult(String result) {
            Log.d("wan_net", "mStopMediaListener onResult ");
        }

        @Override
        public void onInvalidDataFormat() {
            MediaPlayingState state = new MediaPlayingState(false, "", "");
            RxBus.getInstance().send(state);
            Log.d("wan_net", "mStopMediaListener onInvalidDataFormat ");
        }

        @Override
        public void onSendError(int errorCode) {
            MediaPlayingState state = new MediaPlayingState(false, "", "");
            RxBus.getInstance().send(state);
            Log.d("wan_net", "mStopMediaListener onSendError ");
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Once the view is gone, the fragment keeps no reference to the activity.
        activity = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops playback on the robot when the fragment is destroyed. onDestroyView has already
        // run by then, so stopPlayMusic relies on its null checks.
        stopPlayMusic(null);
    }
}
