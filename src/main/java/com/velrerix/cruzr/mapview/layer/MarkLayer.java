package com.velrerix.cruzr.mapview.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.velrerix.cruzr.mapview.MapView;
import com.velrerix.cruzr.mapview.utils.MyLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Marks on the map: mark i is drawn at marks[i] (map-bitmap pixels) with icon normal[i], or
 * selected[i] while it is the selected mark, and the title names[i] above it. The lists are the
 * caller's own and are read at each draw, so a PointF changed in place moves its mark on the next
 * refresh. Any list may be null or shorter than the marks; a missing icon is drawn as a dot.
 *
 * A tap on a mark selects it and reports markIconIsClick(i); a second tap on the selected mark
 * reports markGoToIsClick(i); a tap anywhere else clears the selection and reports
 * markIconLostFocus().
 */
public class MarkLayer extends MapBaseLayer {

    public interface MarkIsClickListener {
        void markIconIsClick(int num);

        void markIconLostFocus();

        void markGoToIsClick(int num);
    }

    private List<PointF> marks;
    private List<String> marksName;
    private List<Bitmap> marksNormalBitmap;
    private List<Bitmap> marksSelectedBitmap;
    /** Rotation in degrees of single marks' icons, by mark index. */
    private Map<Integer, Integer> rotations = new HashMap<Integer, Integer>();
    private Matrix iconMatrix = new Matrix();

    private MarkIsClickListener listener;
    /** Index of the selected mark, or -1. */
    private int selectedIndex = -1;

    private float radiusMark;
    private Paint paint;
    private Paint textPaint;
    private Paint selectedTextPaint;

    public MarkLayer(MapView mapView, List<PointF> marks, List<String> marksName) {
        this(mapView, marks, marksName, null, null);
    }

    public MarkLayer(MapView mapView, List<PointF> marks, List<String> marksName,
                     List<Bitmap> marksNormalBitmap, List<Bitmap> marksSelectedBitmap) {
        super(mapView);
        this.marks = marks;
        this.marksName = marksName;
        this.marksNormalBitmap = marksNormalBitmap;
        this.marksSelectedBitmap = marksSelectedBitmap;

        float density = mapView.getResources().getDisplayMetrics().density;
        radiusMark = 10 * density;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        selectedTextPaint = new Paint(textPaint);
        selectedTextPaint.setColor(Color.BLUE);
        selectedTextPaint.setFakeBoldText(true);
    }

    public void setMarkIsClickListener(MarkIsClickListener listener) {
        this.listener = listener;
    }

    public void setMarks(List<PointF> marks) {
        this.marks = marks;
    }

    public void setMarksName(List<String> marksName) {
        this.marksName = marksName;
    }

    public void setMarksNormalBitmap(List<Bitmap> marksNormalBitmap) {
        this.marksNormalBitmap = marksNormalBitmap;
    }

    public void setMarksSelectedBitmap(List<Bitmap> marksSelectedBitmap) {
        this.marksSelectedBitmap = marksSelectedBitmap;
    }

    /**
     * Turns the icon of mark index by degrees (clockwise) around its centre; the map refreshes on
     * the caller's refresh().
     */
    public void rotationPoint(int index, int degrees) {
        rotations.put(index, degrees);
    }

    @Override
    public void onTouch(MotionEvent event) {
        if (marks == null) {
            return;
        }
        Matrix matrix = mapView.getCurrentMatrix();
        float[] pos = new float[2];
        int hit = -1;
        // The last mark is drawn on top, so it is tested first.
        for (int i = marks.size() - 1; i >= 0; i--) {
            PointF mark = marks.get(i);
            pos[0] = mark.x;
            pos[1] = mark.y;
            matrix.mapPoints(pos);
            float radius = radiusMark;
            Bitmap bmp = getBitmap(i);
            if (bmp != null) {
                radius = Math.max(radius, Math.max(bmp.getWidth(), bmp.getHeight()) / 2f);
            }
            float dx = event.getX() - pos[0];
            float dy = event.getY() - pos[1];
            if (dx * dx + dy * dy <= radius * radius) {
                hit = i;
                break;
            }
        }
        MyLogger.mLog().d("mark tap hit=" + hit + " selected=" + selectedIndex);
        if (hit == -1) {
            selectedIndex = -1;
            if (listener != null) {
                listener.markIconLostFocus();
            }
        } else if (hit == selectedIndex) {
            if (listener != null) {
                listener.markGoToIsClick(hit);
            }
        } else {
            selectedIndex = hit;
            if (listener != null) {
                listener.markIconIsClick(hit);
            }
        }
        mapView.refresh();
    }

    @Override
    public void draw(Canvas canvas, Matrix currentMatrix, float currentZoom, float currentRotateDegrees) {
        if (!isVisible || marks == null) {
            return;
        }
        float[] pos = new float[2];
        for (int i = 0; i < marks.size(); i++) {
            PointF mark = marks.get(i);
            pos[0] = mark.x;
            pos[1] = mark.y;
            currentMatrix.mapPoints(pos);
            float x = pos[0];
            float y = pos[1];

            float top;
            Bitmap bmp = getBitmap(i);
            if (bmp != null) {
                Integer degrees = rotations.get(i);
                iconMatrix.setTranslate(x - bmp.getWidth() / 2f, y - bmp.getHeight() / 2f);
                if (degrees != null) {
                    iconMatrix.postRotate(degrees, x, y);
                }
                canvas.drawBitmap(bmp, iconMatrix, null);
                top = y - bmp.getHeight() / 2f;
            } else {
                canvas.drawCircle(x, y, radiusMark, paint);
                top = y - radiusMark;
            }

            if (marksName != null && i < marksName.size() && marksName.get(i) != null) {
                Paint p = i == selectedIndex ? selectedTextPaint : textPaint;
                canvas.drawText(marksName.get(i), x, top - p.descent(), p);
            }
        }
    }

    private Bitmap getBitmap(int i) {
        if (i == selectedIndex && marksSelectedBitmap != null && i < marksSelectedBitmap.size()) {
            return marksSelectedBitmap.get(i);
        }
        if (marksNormalBitmap != null && i < marksNormalBitmap.size()) {
            return marksNormalBitmap.get(i);
        }
        return null;
    }
}
