package com.velrerix.cruzr.mapview.layer;

import com.velrerix.cruzr.mapview.MapView;

/**
 * A layer that shows one bitmap on the map.
 */
public abstract class BitmapLayer extends MapBaseLayer {

    public BitmapLayer(MapView mapView) {
        super(mapView);
    }
}
