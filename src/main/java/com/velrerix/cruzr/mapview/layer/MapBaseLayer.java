package com.velrerix.cruzr.mapview.layer;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;

import com.velrerix.cruzr.mapview.MapView;

/**
 * Something a MapView draws over its map. Positions are in map-bitmap pixels; the matrix given to
 * draw maps them to the view.
 */
public abstract class MapBaseLayer {

    protected MapView mapView;

    protected boolean isVisible = true;

    public MapBaseLayer(MapView mapView) {
        this.mapView = mapView;
    }

    /**
     * Called with the ACTION_UP event of a tap on the map (a touch that did not move and did not
     * zoom). Event coordinates are view coordinates.
     */
    public abstract void onTouch(MotionEvent event);

    /**
     * Draws the layer. currentMatrix maps map-bitmap pixels to view pixels, currentZoom is the
     * map's zoom and currentRotateDegrees its rotation.
     */
    public abstract void draw(Canvas canvas, Matrix currentMatrix, float currentZoom,
                              float currentRotateDegrees);

    public boolean isVisible() {
        return isVisible;
    }
}
