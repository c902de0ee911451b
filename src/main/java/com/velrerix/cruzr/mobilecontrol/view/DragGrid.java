/*
 * Lets the user reorder and remove items of a grid backed by a DragAdapter. dispatchTouchEvent
 * records every touch point before any other handler runs, so the long-press handler can capture a
 * snapshot of the pressed cell and the finger's offset within it. While mDragPosition is valid,
 * onTouchEvent takes over from the grid: it swaps items through the adapter as the finger crosses
 * cells, and dispatchDraw paints the snapshot under the finger. On lift or cancel, stopDrag clears
 * this state and gives touch handling back to the grid.
 */
package com.velrerix.cruzr.mobilecontrol.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.velrerix.cruzr.mobilecontrol.adapter.DragAdapter;

/**
 * The grid of picked actions. A long press lifts an item, which then follows the finger; each
 * time it passes over another cell it moves to that place (DragAdapter.exchange), and it is put
 * down where the finger is lifted. A tap takes the item out (DragAdapter.remove).
 */
public class DragGrid extends GridView {

    /**
     * Out of 255, so the lifted copy is drawn partly see-through.
     */
    private static final int DRAG_ALPHA = 200;

    /**
     * Adapter position of the lifted item, or INVALID_POSITION when nothing is lifted; every drag
     * branch checks this field.
     */
    private int mDragPosition = INVALID_POSITION;
    private Bitmap mDragBitmap;
    private final Paint mDragPaint = new Paint();
    /**
     * Last touch point in grid coordinates, updated in dispatchTouchEvent before the long-press
     * listener reads it.
     */
    private float mLastX;
    private float mLastY;
    // Where in the lifted item the finger holds it.
    private float mOffsetX;
    private float mOffsetY;

    public DragGrid(Context context) {
        super(context);
        init();
    }

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragGrid(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mDragPaint.setAlpha(DRAG_ALPHA);
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return startDrag(view, position);
            }
        });
    }

    private DragAdapter getDragAdapter() {
        return getAdapter() instanceof DragAdapter ? (DragAdapter) getAdapter() : null;
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        DragAdapter adapter = getDragAdapter();
        if (adapter != null) {
            // The item is removed before any item-click listener runs, so such a listener gets a
            // position whose item is already gone.
            adapter.remove(position);
        }
        return super.performItemClick(view, position, id);
    }

    private boolean startDrag(View view, int position) {
        // Bitmap.createBitmap rejects a zero width or height, so a cell that has not been laid out
        // is not lifted; returning false leaves the long press unconsumed.
        if (getDragAdapter() == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        mDragBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(mDragBitmap));
        // Example: finger at x=150 on a cell whose left edge is 100 gives an offset of 50, so
        // dispatchDraw places the bitmap at mLastX-50 and the same point stays under the finger.
        mOffsetX = mLastX - view.getLeft();
        mOffsetY = mLastY - view.getTop();
        mDragPosition = position;
        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        if (getParent() != null) {
            // Keeps a scrolling parent from taking the move events during the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        invalidate();
        return true;
    }

    private void stopDrag(MotionEvent ev) {
        mDragPosition = INVALID_POSITION;
        if (mDragBitmap != null) {
            // dispatchDraw checks for null, so the recycled bitmap is never drawn.
            mDragBitmap.recycle();
            mDragBitmap = null;
        }
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        // The grid's own touch handling forgets the gesture.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mLastX = ev.getX();
        mLastY = ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Over a gap or outside the grid this is INVALID_POSITION, and nothing moves.
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                DragAdapter adapter = getDragAdapter();
                if (position != INVALID_POSITION && position != mDragPosition && adapter != null) {
                    adapter.exchange(mDragPosition, position);
                    // Example: lifted at 2 and dragged over 5 calls exchange(2,5); moving on to 6
                    // then calls exchange(5,6).
                    mDragPosition = position;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopDrag(ev);
                break;
        }
        // All events of a drag are consumed here, so the grid neither scrolls nor clicks.
        return true;
    }

    /**
     * While an item is lifted its cell stays empty; the item is drawn under the finger instead.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // indexOfChild counts only visible children; with first visible position 8, child index 2
        // is adapter position 10.
        if (mDragPosition != INVALID_POSITION
                && getFirstVisiblePosition() + indexOfChild(child) == mDragPosition) {
            return false;
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children, so the lifted item sits on top of them.
        if (mDragPosition != INVALID_POSITION && mDragBitmap != null) {
            canvas.drawBitmap(mDragBitmap, mLastX - mOffsetX, mLastY - mOffsetY, mDragPaint);
        }
    }
}
