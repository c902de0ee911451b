/*
 * Layout callbacks ChannelPresenter uses to place local and remote video surfaces in containers,
 * plus finished() to end the call.
 */
package com.velrerix.cruzr.mobilecontrol.agora;

import android.view.SurfaceView;

public interface  IChannelView{
    void changeLocalView2Small(SurfaceView small);
    void smoothChangeLocalView2Small(SurfaceView small);
    void switchSource2SmallContainer(SurfaceView big, SurfaceView small);
    void set2LocalViewContainer(SurfaceView local);
    void set2BigContainer(SurfaceView big);
    void finished();
}
