package com.velrerix.cruzr.mobilecontrol.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Battery gauge: a circle filled with water up to the battery level, whose
 * surface is two sine waves, a translucent one behind and a solid one in front. The wave shift,
 * water level and amplitude are properties that PwrLevelWaveViewHelper animates.
 */
public class PwrLevelWaveView extends View {

    public enum ShapeType {
        CIRCLE
    }

    // Size of the waves drawn into the shader bitmap; the ratios below scale from these.
    private static final float DEFAULT_AMPLITUDE_RATIO = 0.05f;
    private static final float DEFAULT_WATER_LEVEL_RATIO = 0.5f;

    private static final int DEFAULT_BEHIND_WAVE_COLOR = Color.parseColor("#28ffffff");
    private static final int DEFAULT_FRONT_WAVE_COLOR = Color.parseColor("#3cffffff");
    private static final int BORDER_COLOR = Color.parseColor("#33000000");

    private ShapeType mShapeType = ShapeType.CIRCLE;
    private boolean mShowWave;

    // 0..1 of the view width, moves the waves sideways.
    private float mWaveShiftRatio = 0f;
    // 0..1 of the view height, from the bottom; empty until the first level is set.
    private float mWaterLevelRatio = 0f;
    // Wave height as a share of the view height.
    private float mAmplitudeRatio = DEFAULT_AMPLITUDE_RATIO;

    private int mBehindWaveColor = DEFAULT_BEHIND_WAVE_COLOR;
    private int mFrontWaveColor = DEFAULT_FRONT_WAVE_COLOR;

    private BitmapShader mWaveShader;
    private final Matrix mShaderMatrix = new Matrix();
    private final Paint mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PwrLevelWaveView(Context context) {
        this(context, null);
    }

    public PwrLevelWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PwrLevelWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(BORDER_COLOR);
        mBorderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setShapeType(ShapeType shapeType) {
        mShapeType = shapeType;
        invalidate();
    }

    public void setShowWave(boolean showWave) {
        mShowWave = showWave;
        invalidate();
    }

    public void setWaveShiftRatio(float waveShiftRatio) {
        if (mWaveShiftRatio != waveShiftRatio) {
            mWaveShiftRatio = waveShiftRatio;
            invalidate();
        }
    }

    public float getWaterLevelRatio() {
        return mWaterLevelRatio;
    }

    public void setWaterLevelRatio(float waterLevelRatio) {
        if (mWaterLevelRatio != waterLevelRatio) {
            mWaterLevelRatio = waterLevelRatio;
            invalidate();
        }
    }

    public void setAmplitudeRatio(float amplitudeRatio) {
        if (mAmplitudeRatio != amplitudeRatio) {
            mAmplitudeRatio = amplitudeRatio;
            invalidate();
        }
    }

    public void setWaveColor(int behindWaveColor, int frontWaveColor) {
        mBehindWaveColor = behindWaveColor;
        mFrontWaveColor = frontWaveColor;
        if (getWidth() > 0 && getHeight() > 0) {
            // The colours are baked into the shader bitmap, so it is drawn again.
            mWaveShader = null;
            createShader();
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWaveShader = null;
        createShader();
    }

    /**
     * Draws one wave length of both waves across the width, water below them, into a bitmap
     * that is repeated sideways. The front wave is a quarter length ahead of the one behind.
     */
    private void createShader() {
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        double angularFrequency = 2.0f * Math.PI / width;
        float amplitude = height * DEFAULT_AMPLITUDE_RATIO;
        float waterLevel = height * DEFAULT_WATER_LEVEL_RATIO;

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint wavePaint = new Paint();
        wavePaint.setStrokeWidth(2);
        wavePaint.setAntiAlias(true);

        int endX = width + 1;
        int endY = height + 1;
        float[] waveY = new float[endX];

        wavePaint.setColor(mBehindWaveColor);
        for (int beginX = 0; beginX < endX; beginX++) {
            float beginY = (float) (waterLevel + amplitude * Math.sin(beginX * angularFrequency));
            canvas.drawLine(beginX, beginY, beginX, endY, wavePaint);
            waveY[beginX] = beginY;
        }

        wavePaint.setColor(mFrontWaveColor);
        int shift = width / 4;
        for (int beginX = 0; beginX < endX; beginX++) {
            canvas.drawLine(beginX, waveY[(beginX + shift) % endX], beginX, endY, wavePaint);
        }

        mWaveShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
        mWavePaint.setShader(mWaveShader);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mShowWave || mWaveShader == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();

        // Scale the drawn waves to the current amplitude around their rest line, then move them
        // sideways by the shift and up or down to the water level.
        mShaderMatrix.setScale(1f, mAmplitudeRatio / DEFAULT_AMPLITUDE_RATIO,
                0, DEFAULT_WATER_LEVEL_RATIO * height);
        mShaderMatrix.postTranslate(mWaveShiftRatio * width,
                (DEFAULT_WATER_LEVEL_RATIO - mWaterLevelRatio) * height);
        mWaveShader.setLocalMatrix(mShaderMatrix);

        float borderWidth = mBorderPaint.getStrokeWidth();
        switch (mShapeType) {
            case CIRCLE:
                float radius = Math.min(width, height) / 2f;
                canvas.drawCircle(width / 2f, height / 2f, radius - borderWidth, mWavePaint);
                canvas.drawCircle(width / 2f, height / 2f, radius - borderWidth / 2f, mBorderPaint);
                break;
        }
    }
}
