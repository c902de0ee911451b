package com.velrerix.cruzr.mobilecontrol.slide.model;

/**
 * Interface to be used for Slidr activities which allows control over locking and unlocking the view.
 *
 */
public interface SlidrInterface {

    /**
     * Locks the slider to its current state, ignoring any touch events until it is unlocked.
     */
    void lock();

    /**
     * Unlocks the slider, allowing touch events to drag and modify its state.
     */
    void unlock();
}
