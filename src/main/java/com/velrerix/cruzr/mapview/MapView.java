/*
 * Keeps one matrix that carries map-bitmap pixels to view pixels; onDraw paints with it, and
 * touches and zoom calls change it. loadMap stores the bitmap and fits it at once when the view
 * has a size; otherwise needFit lets onSizeChanged fit it later, and the fit also sets the zoom
 * range. In onTouchEvent, one finger translates the matrix and two fingers go to pinch, which
 * rebuilds the matrix from a copy saved when the second finger went down. A touch that never moved
 * is handed to each visible layer, last added first. refresh marks a pending draw, so the listener
 * hears onMapRefreshFinish once that draw has run.
 */
package com.velrerix.cruzr.mapview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.velrerix.cruzr.mapview.layer.MapBaseLayer;
import com.velrerix.cruzr.mapview.utils.MyLogger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shows a map bitmap and the layers added to it. One finger drags the map, two fingers zoom it
 * (and turn it, when rotation is on), and a tap goes to the layers. The zoom is the number of
 * view pixels per map-bitmap pixel; a loaded map first shows whole and centred, at the smallest
 * zoom.
 */
public class MapView extends View {

    /** The largest zoom is at least this, or four times the whole-map zoom if that is larger. */
    private static final float MAX_ZOOM = 4f;
    /** Two-finger gestures pick zoom or rotation (when not together) past these amounts. */
    private static final float ZOOM_THRESHOLD = 0.1f;
    /**
     * ZOOM_THRESHOLD is a fraction of the starting finger distance (0.1 means 10 percent closer or
     * wider); ROTATE_THRESHOLD is in degrees of turn of the line between the two fingers.
     */
    private static final float ROTATE_THRESHOLD = 10f;

    /**
     * The gesture a two-finger touch is locked to: NONE means not yet decided; pinch applies zoom
     * for ZOOM or BOTH and rotation for ROTATE or BOTH.
     */
    private static final int GESTURE_NONE = 0;
    private static final int GESTURE_ZOOM = 1;
    private static final int GESTURE_ROTATE = 2;
    private static final int GESTURE_BOTH = 3;

    private Bitmap mapBitmap;
    /**
     * True from loadMap until fitMap runs, so that a bitmap loaded before the view had a size is
     * still fitted on the first onSizeChanged.
     */
    private boolean needFit = false;
    private final Matrix currentMatrix = new Matrix();
    /**
     * Copy of currentMatrix taken when the second finger goes down; each pinch step starts over
     * from it, so changes do not pile up event by event.
     */
    private final Matrix savedMatrix = new Matrix();
    private final Paint mapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Kept apart from the matrix; setCurrentZoom divides by it to get a scale factor, so it must
     * match the scale actually held in currentMatrix.
     */
    private float currentZoom = 1f;
    private float minZoom = 1f;
    private float maxZoom = MAX_ZOOM;
    /**
     * Sum of pinch rotations since the last fit, passed to layers when they draw; it is not
     * wrapped into any range.
     */
    private float currentRotateDegrees = 0f;

    private boolean isRotate = true;
    private boolean isScaleAndRotateTogether = true;

    /**
     * CopyOnWriteArrayList lets the draw and tap loops walk the list while addLayer adds to it
     * without a ConcurrentModificationException.
     */
    private final List<MapBaseLayer> layers = new CopyOnWriteArrayList<MapBaseLayer>();
    private MapViewListener mapViewListener;
    /**
     * Written by refresh, possibly off the UI thread, and cleared by onDraw on the UI thread;
     * volatile makes the write visible there.
     */
    private volatile boolean refreshPending = false;

    /**
     * How far in pixels a finger may move and still count as a tap, read once from the system
     * configuration.
     */
    private final int touchSlop;
    private boolean isTap;
    private boolean isDragging;
    private boolean isPinching;
    private int gesture;
    private float downX, downY, lastX, lastY;
    /**
     * Taken at the second finger's down: finger distance and angle, their midpoint, and the zoom
     * and rotation at that moment.
     */
    private float startDist, startAngle, startZoom, startRotate, startMidX, startMidY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMapViewListener(MapViewListener listener) {
        mapViewListener = listener;
    }

    /** Whether two fingers may turn the map. */
    public void setRotate(boolean rotate) {
        isRotate = rotate;
    }

    /** Whether one two-finger gesture may zoom and turn at once, or only the first it shows. */
    public void setScaleAndRotateTogether(boolean together) {
        isScaleAndRotateTogether = together;
    }

    /**
     * Shows bitmap as the map, whole and centred, then reports onMapLoadSuccess, or onMapLoadFail
     * for a null bitmap. May be called from any thread; the work is done on the UI thread.
     */
    public void loadMap(final Bitmap bitmap) {
        // Off the UI thread the call is posted to the view's queue and reruns there, so the rest
        // of this method runs on the UI thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    loadMap(bitmap);
                }
            });
            return;
        }
        if (bitmap == null) {
            MyLogger.mLog().e("loadMap: no bitmap");
            if (mapViewListener != null) {
                mapViewListener.onMapLoadFail();
            }
            return;
        }
        MyLogger.mLog().d("loadMap " + bitmap.getWidth() + "x" + bitmap.getHeight());
        mapBitmap = bitmap;
        needFit = true;
        // Before the first layout the size is 0 and a fit would give zoom 0, so the fit waits for
        // onSizeChanged.
        if (getWidth() > 0 && getHeight() > 0) {
            fitMap();
        }
        // Success is reported before the map is drawn; onMapRefreshFinish comes after the draw
        // that refresh requests.
        if (mapViewListener != null) {
            mapViewListener.onMapLoadSuccess();
        }
        refresh();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs the fit that loadMap put off; once needFit is false, a later resize keeps the
        // current matrix.
        if (mapBitmap != null && needFit && w > 0 && h > 0) {
            fitMap();
        }
    }

    private void fitMap() {
        needFit = false;
        // Fitting zoom is the smaller of the two ratios: a 1000x500 bitmap in a 500x500 view gives
        // min(0.5, 1.0) = 0.5, and maxZoom becomes max(4, 2) = 4.
        float zoom = Math.min((float) getWidth() / mapBitmap.getWidth(),
                (float) getHeight() / mapBitmap.getHeight());
        minZoom = zoom;
        maxZoom = Math.max(MAX_ZOOM, zoom * 4);
        currentRotateDegrees = 0f;
        currentMatrix.reset();
        currentMatrix.postScale(zoom, zoom);
        // Centres the scaled bitmap: in that example it is 500x250, so it moves down (500 - 250) /
        // 2 = 125 and not sideways.
        currentMatrix.postTranslate((getWidth() - mapBitmap.getWidth() * zoom) / 2,
                (getHeight() - mapBitmap.getHeight() * zoom) / 2);
        // Reports onMapScaleChange only when the fitted zoom differs from the zoom before.
        setZoomValue(zoom);
    }

    public float getCurrentZoom() {
        return currentZoom;
    }

    public float getMinZoom() {
        return minZoom;
    }

    public float getMaxZoom() {
        return maxZoom;
    }

    /** Zooms to zoom, kept between the smallest and largest zoom, around the view's centre. */
    public void setCurrentZoom(float zoom) {
        // Clamped first, then turned into a factor against the current zoom: with currentZoom 1
        // and maxZoom 4, a request for 6 becomes 4, and the matrix scales by 4 around the view
        // centre, which stays in place.
        zoom = Math.max(minZoom, Math.min(maxZoom, zoom));
        float factor = zoom / currentZoom;
        currentMatrix.postScale(factor, factor, getWidth() / 2f, getHeight() / 2f);
        setZoomValue(zoom);
        refresh();
    }

    private void setZoomValue(float zoom) {
        // Exact float compare, so a clamped pinch that returns the same zoom sends no event.
        if (zoom != currentZoom) {
            currentZoom = zoom;
            if (mapViewListener != null) {
                mapViewListener.onMapScaleChange(zoom);
            }
        }
    }

    /** Maps map-bitmap pixels to view pixels. Layers use it to hit-test taps. */
    public Matrix getCurrentMatrix() {
        // The live matrix itself is returned, so changing it moves the map.
        return currentMatrix;
    }

    public void addLayer(MapBaseLayer layer) {
        // Ignores null and any layer already present, as judged by equals.
        if (layer != null && !layers.contains(layer)) {
            layers.add(layer);
        }
    }

    /** Draws the map and its layers again; onMapRefreshFinish follows the drawing. */
    public void refresh() {
        // The flag is set before postInvalidate so the draw it causes sees it; several refresh
        // calls before one draw give one onMapRefreshFinish.
        refreshPending = true;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Layers draw after the bitmap in the order added, so later ones paint on top; with no
        // bitmap nothing is drawn, but a pending refresh is still reported.
        if (mapBitmap != null) {
            canvas.drawBitmap(mapBitmap, currentMatrix, mapPaint);
            for (MapBaseLayer layer : layers) {
                if (layer.isVisible()) {
                    layer.draw(canvas, currentMatrix, currentZoom, currentRotateDegrees);
                }
            }
        }
        if (refreshPending) {
            refreshPending = false;
            if (mapViewListener != null) {
                mapViewListener.onMapRefreshFinish();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a map, touches go to the default View handling and no gesture state changes.
        if (mapBitmap == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                // Each touch starts as both a possible tap and a drag; the drag moves the map only
                // once the finger passes touchSlop.
                isTap = true;
                isDragging = true;
                isPinching = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch; a third changes nothing here, and pinch
                // keeps reading pointers 0 and 1.
                if (event.getPointerCount() == 2) {
                    isTap = false;
                    isDragging = false;
                    isPinching = true;
                    startDist = distance(event);
                    startAngle = angle(event);
                    startMidX = (event.getX(0) + event.getX(1)) / 2;
                    startMidY = (event.getY(0) + event.getY(1)) / 2;
                    startZoom = currentZoom;
                    startRotate = currentRotateDegrees;
                    // With the together option off, NONE leaves the choice to pinch, which locks
                    // to the first threshold crossed.
                    savedMatrix.set(currentMatrix);
                    gesture = isScaleAndRotateTogether ? GESTURE_BOTH : GESTURE_NONE;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isPinching && event.getPointerCount() >= 2) {
                    pinch(event);
                } else if (isDragging) {
                    float x = event.getX();
                    float y = event.getY();
                    // With touchSlop 16, a move 10 px from the down point is still a tap and the
                    // map stays; at 20 px the tap ends, and each later move shifts the matrix by
                    // its step from the previous event.
                    if (isTap && Math.hypot(x - downX, y - downY) > touchSlop) {
                        isTap = false;
                    }
                    if (!isTap) {
                        currentMatrix.postTranslate(x - lastX, y - lastY);
                        invalidate();
                    }
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The count still includes the lifting finger, so 2 means one finger stays down.
                if (event.getPointerCount() == 2) {
                    // The finger left on the screen goes on dragging from where it is.
                    int index = event.getActionIndex() == 0 ? 1 : 0;
                    lastX = event.getX(index);
                    lastY = event.getY(index);
                    isPinching = false;
                    isDragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Every visible layer gets the same event, from last added to first, whether or
                // not an earlier one acted on it.
                if (isTap) {
                    for (int i = layers.size() - 1; i >= 0; i--) {
                        MapBaseLayer layer = layers.get(i);
                        if (layer.isVisible()) {
                            layer.onTouch(event);
                        }
                    }
                }
                isDragging = false;
                isPinching = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled touch ends every gesture state, and no layer is told of it.
                isTap = false;
                isDragging = false;
                isPinching = false;
                break;
            default:
                break;
        }
        return true;
    }

    private void pinch(MotionEvent event) {
        float dist = distance(event);
        // Guards the divisions below when both fingers sit on one point.
        if (startDist <= 0 || dist <= 0) {
            return;
        }
        // Zoom follows the ratio of finger distances: startZoom 1, start distance 200 and now 300
        // give 1.5, then clamped to the zoom range.
        float zoom = Math.max(minZoom, Math.min(maxZoom, startZoom * dist / startDist));
        float degrees = angle(event) - startAngle;
        if (gesture == GESTURE_NONE) {
            // Zoom is tested first: 250 / 200 - 1 = 0.25 passes 0.1 and locks to zoom even if the
            // fingers also turned more than 10 degrees.
            if (Math.abs(dist / startDist - 1) > ZOOM_THRESHOLD) {
                gesture = GESTURE_ZOOM;
            } else if (isRotate && Math.abs(degrees) > ROTATE_THRESHOLD) {
                gesture = GESTURE_ROTATE;
            }
        }
        float midX = (event.getX(0) + event.getX(1)) / 2;
        float midY = (event.getY(0) + event.getY(1)) / 2;

        // Restarting from the saved matrix makes the result depend only on where the fingers are
        // now compared with where they started.
        currentMatrix.set(savedMatrix);
        if (gesture == GESTURE_ZOOM || gesture == GESTURE_BOTH) {
            float factor = zoom / startZoom;
            // Scale and rotation pivot on the starting midpoint; the translate after them moves
            // that point along with the fingers' current midpoint, so the map follows the fingers.
            currentMatrix.postScale(factor, factor, startMidX, startMidY);
            setZoomValue(zoom);
        }
        // isRotate is tested again because BOTH is chosen whatever it is set to.
        if (isRotate && (gesture == GESTURE_ROTATE || gesture == GESTURE_BOTH)) {
            currentMatrix.postRotate(degrees, startMidX, startMidY);
            currentRotateDegrees = startRotate + degrees;
        }
        currentMatrix.postTranslate(midX - startMidX, midY - startMidY);
        invalidate();
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        // Angle in degrees of the line from pointer 0 to pointer 1, between -180 and 180; screen y
        // grows downward, so a rise in it is a clockwise turn, matching postRotate.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0),
                event.getX(1) - event.getX(0)));
    }
}
