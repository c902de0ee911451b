/*
 * Map mark layer built on MarkLayer that adds no behaviour of its own: its three constructors hand
 * their arguments to the superclass, and its touch handler ignores every event. The shortest
 * constructor passes null for both list arguments, and the three-list constructor passes null for
 * both bitmap lists, so what those nulls mean is left to MarkLayer.
 */
package com.velrerix.cruzr.mobilecontrol.map;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.velrerix.cruzr.mapview.MapView;
import com.velrerix.cruzr.mapview.layer.MarkLayer;

import java.util.List;

/**
 * 标点工具类
 */
public class CustomMarkLayer  extends MarkLayer {

    // 标点坐标
    private List<PointF> marks;
    // 默认标点图片
    private List<Bitmap> marksNormalBitmap;
    // 选中标点图片
    private List<Bitmap> marksSelectedBitmap;
    // 标点半径
    private float radiusMark;
    // 标点标题数组
    private List<String> marksName;
    private Paint paint;
    private Paint.FontMetrics fontMetrics;
    private float offY;
    private float fontTotalHeight;
    private Bitmap bmpMark, bmpMarkTouch, bmpMarkTouchGoToNormal,
            bmpMarkTouchGoToSelected;
    private boolean isClickMark = false;
    private boolean isClickGoTo = false;
    private int num = -1;

    public CustomMarkLayer(MapView mapView) {
        super(mapView, null, null);
    }

    public CustomMarkLayer(MapView mapView, List<PointF> marks,
                           List<String> marksName) {
        super(mapView, marks, marksName, null, null);
    }

    public CustomMarkLayer(MapView mapView, List<PointF> marks,
                           List<String> marksName, List<Bitmap> marksNormalBitmap,
                           List<Bitmap> marksSelectedBitmap) {
        super(mapView, marks, marksName, marksNormalBitmap, marksSelectedBitmap);
    }

    /**
     * Empty override, so touch events delivered to this layer produce no reaction here, whatever
     * the parent class would have done.
     */
    @Override
    public void onTouch(MotionEvent event) {
    }

    private MarkIsClickListener listener;
    private Bitmap iconBitmap = null;


}
