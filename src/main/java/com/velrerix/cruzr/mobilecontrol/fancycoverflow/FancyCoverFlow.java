package com.velrerix.cruzr.mobilecontrol.fancycoverflow;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * A Gallery whose items shrink, fade, lose colour and turn about the vertical axis the further
 * they are from the centre. Each effect grows linearly with the distance up to the action
 * distance, where it reaches the value set for unselected items.
 */
@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {

    /** Action distance that means "half the width of the cover flow". */
    private static final int ACTION_DISTANCE_AUTO = Integer.MAX_VALUE;

    private float mUnselectedAlpha = 0.3f;
    private float mUnselectedSaturation = 0.0f;
    private float mUnselectedScale = 0.75f;
    private int mMaxRotation = 75;
    // Where items shrink towards: 0 the top, 0.5 the middle, 1 the bottom.
    private float mScaleDownGravity = 1.0f;
    private int mActionDistance = ACTION_DISTANCE_AUTO;

    private final Camera mTransformationCamera = new Camera();
    private final Paint mSaturationPaint = new Paint();
    private final ColorMatrix mColorMatrix = new ColorMatrix();

    public FancyCoverFlow(Context context) {
        super(context);
        init();
    }

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FancyCoverFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Gallery already draws the selected item last, on top of its neighbours.
        setStaticTransformationsEnabled(true);
    }

    @Override
    public void setUnselectedAlpha(float unselectedAlpha) {
        super.setUnselectedAlpha(unselectedAlpha);
        mUnselectedAlpha = unselectedAlpha;
    }

    public void setUnselectedSaturation(float unselectedSaturation) {
        mUnselectedSaturation = unselectedSaturation;
    }

    public void setUnselectedScale(float unselectedScale) {
        mUnselectedScale = unselectedScale;
    }

    public void setMaxRotation(int maxRotation) {
        mMaxRotation = maxRotation;
    }

    public void setScaleDownGravity(float scaleDownGravity) {
        mScaleDownGravity = scaleDownGravity;
    }

    /**
     * @param actionDistance distance in pixels from the centre at which an item shows the full
     *                       unselected effect; Integer.MAX_VALUE uses half the width.
     */
    public void setActionDistance(int actionDistance) {
        mActionDistance = actionDistance;
    }

    /**
     * How far the child is from the centre, from -1 (one action distance to the left) to 1.
     */
    private float getOffset(View child) {
        int coverFlowCenter = getWidth() / 2;
        int childCenter = child.getLeft() + child.getWidth() / 2;
        int actionDistance = mActionDistance == ACTION_DISTANCE_AUTO
                ? (int) ((getWidth() + child.getWidth()) / 2.0f) : mActionDistance;
        if (actionDistance <= 0) {
            return 0f;
        }
        float offset = (childCenter - coverFlowCenter) / (float) actionDistance;
        return Math.max(-1f, Math.min(1f, offset));
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        float offset = getOffset(child);
        float effect = Math.abs(offset);
        int width = child.getWidth();
        int height = child.getHeight();

        t.clear();
        t.setTransformationType(Transformation.TYPE_BOTH);
        t.setAlpha(1f - (1f - mUnselectedAlpha) * effect);

        Matrix matrix = t.getMatrix();
        if (mMaxRotation != 0) {
            mTransformationCamera.save();
            mTransformationCamera.rotateY(-offset * mMaxRotation);
            mTransformationCamera.getMatrix(matrix);
            mTransformationCamera.restore();
            matrix.preTranslate(-width / 2f, -height / 2f);
            matrix.postTranslate(width / 2f, height / 2f);
        }

        float scale = 1f - (1f - mUnselectedScale) * effect;
        if (scale != 1f) {
            matrix.postScale(scale, scale, width / 2f, height * mScaleDownGravity);
        }
        return true;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        float saturation = 1f - (1f - mUnselectedSaturation) * Math.abs(getOffset(child));
        if (saturation >= 1f) {
            return super.drawChild(canvas, child, drawingTime);
        }
        mColorMatrix.setSaturation(saturation);
        mSaturationPaint.setColorFilter(new ColorMatrixColorFilter(mColorMatrix));
        int count = canvas.saveLayer(child.getLeft(), child.getTop(), child.getRight(), child.getBottom(),
                mSaturationPaint);
        boolean result = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(count);
        return result;
    }

    /**
     * Layout parameters for the items of a FancyCoverFlow.
     */
    public static class LayoutParams extends Gallery.LayoutParams {

        public LayoutParams(int w, int h) {
            super(w, h);
        }
    }
}
