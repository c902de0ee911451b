package com.velrerix.cruzr.mapview;

/**
 * Events of a MapView. Loading and drawing report on the UI thread; a zoom change reports on
 * the thread that changed the zoom (the UI thread for gestures).
 */
public interface MapViewListener {

    /** The bitmap given to loadMap is shown. */
    void onMapLoadSuccess();

    /** loadMap was given no bitmap. */
    void onMapLoadFail();

    /** The map and its layers were drawn again after refresh(). */
    void onMapRefreshFinish();

    /** The zoom changed, by a pinch or by setCurrentZoom; newScale is the new zoom. */
    void onMapScaleChange(float newScale);
}
