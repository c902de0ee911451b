package com.velrerix.cruzr.mobilecontrol.slide.model;

/**
 * Listener for when view is open, closed, etc.
 *
 */
public interface SlidrListener {

    /**
     * Called when the slider view is changing its current state. The slider
     * could be being dragged or it could have been set to open or closed using the returned {@link SlidrInterface}.
     * Use this if you want to fade out content as the screen closes.
     *
     * @param percent A value ranging from 0 (opened) to 1 (closed).
     */
    void onSlideChange(float percent);

    /**
     * Called when the slider view is fully open.
     */
    void onSlideOpened();

    /**
     * Called when the slider view is fully closed.
     */
    void onSlideClosed();

    /**
     * Called when the slider view state changed.
     *
     * @param state the new state of slider view
     */
    void onSlideStateChanged(int state);
}
