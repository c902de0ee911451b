// Part of the stand-in for the missing mapview library; map/MapActivity only declares a field of
// this type, so it is kept to a bitmap drawn at one map position.
package com.velrerix.cruzr.mapview.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.velrerix.cruzr.mapview.MapView;

/**
 * Draws one bitmap centred on a map position, at its own size whatever the zoom.
 */
public class BitmapLayer extends MapBaseLayer {

    private Bitmap bitmap;
    private PointF location;

    public BitmapLayer(MapView mapView, Bitmap bitmap) {
        super(mapView);
        this.bitmap = bitmap;
    }

    public void setLocation(PointF location) {
        this.location = location;
    }

    @Override
    public void onTouch(MotionEvent event) {
    }

    @Override
    public void draw(Canvas canvas, Matrix currentMatrix, float currentZoom, float currentRotateDegrees) {
        if (!isVisible || bitmap == null || location == null) {
            return;
        }
        float[] pos = {location.x, location.y};
        currentMatrix.mapPoints(pos);
        Matrix matrix = new Matrix();
        matrix.setTranslate(pos[0] - bitmap.getWidth() / 2f, pos[1] - bitmap.getHeight() / 2f);
        canvas.drawBitmap(bitmap, matrix, null);
    }
}
