/*
 * Stand-in for the cloud video SDK's VideoCanvas (not served by any registry):
 * holds the view, render mode and uid it is built with.
 */
package io.agora.rtc.video;

import android.view.SurfaceView;

public class VideoCanvas {
    public SurfaceView view;
    public int renderMode;
    public int uid;

    public VideoCanvas(SurfaceView view) {
        this.view = view;
    }

    public VideoCanvas(SurfaceView view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}
