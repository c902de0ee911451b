/*
 * Draws a row of bar images while waving is on, placing each at a random height level and
 * redrawing every 200 ms so the row appears to move. Settings start from the defaults in
 * initDefaultAttr and are then overridden by any SoundWaveView XML attributes. startWave turns the
 * loop on and shows the view; stopWave hides it, and the loop ends at the next draw because the
 * re-post checks mWaving.
 */
package com.velrerix.cruzr.mobilecontrol.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.velrerix.cruzr.mobilecontrol.R;
import com.velrerix.cruzr.mobilecontrol.utils.CommentUtils;

/**
 * 绘制声音波形图
 */
public class SoundWaveView extends View {
    private static final String TAG = SoundWaveView.class.getSimpleName();

    // 波形条的宽度
    private int mWaveBarWidth;
    // 波形条的最小高度
    private int mWaveBarMinHeight;
    // 波形条的最大高度
    private int mWaveBarMaxHeight;
    // 波形条颜色
    private int mWaveBarColor;
    // 波形条高度把最大最小高度分位几级，随机生成各图片级别绘制波形图
    private int mWaveBarHeightLevels;
    // 波形条个数
    private int mWaveBarCount;
    // 波形条绘制方向
    private int mOrientation;
    // 波形是否在绘制
    private boolean mWaving;

    // 画笔
    private Paint mPaint;
    private Context mContext;
    private Bitmap mWaveBarBitmap=null;


    public SoundWaveView(Context context) {
        this(context, null);
    }

    public SoundWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SoundWaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initCustomAttrs(context, attrs);

        // The stroke width follows mWaveBarWidth, so this must run after initCustomAttrs has read
        // any XML value.
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mWaveBarWidth);

        Log.d(TAG, "mmWaveBarWidth = " + mWaveBarWidth +
                " mWaveBarMaxHeight = " + mWaveBarMaxHeight +
                " mWaveBarCount = " + mWaveBarCount);
    }


    private void initCustomAttrs(Context context, AttributeSet attrs) {
        initDefaultAttr(context);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SoundWaveView);
        int indexCount = typedArray.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int attr = typedArray.getIndex(i);
            getAttrValueFromXML(attr, typedArray);
        }
        typedArray.recycle();
    }


    private void initDefaultAttr(Context context) {
        mContext = context;

        mWaveBarCount = 10;
        mWaveBarColor = 0xffff0000;
        //转换成物理像素，因为设置给画笔的是物理像素
        mWaveBarWidth = CommentUtils.dip2px(context, 3);//默认宽度
        mWaveBarMinHeight = CommentUtils.dip2px(context, 1);//最小高度
        mWaveBarMaxHeight = CommentUtils.dip2px(context, 10);//最大高度
        mWaveBarHeightLevels = 5;
        mOrientation = 0;

        mWaving = false;
    }

    /**
     * Attributes not matched here are ignored, and each getter falls back to the current field, so
     * an absent value keeps the default.
     */
    private void getAttrValueFromXML(int attr, TypedArray typedArray) {
        if (attr == R.styleable.SoundWaveView_wave_bar_color) {
            mWaveBarColor = typedArray.getColor(attr, mWaveBarColor);
        } else if (attr == R.styleable.SoundWaveView_wave_bar_count) {
            mWaveBarCount = typedArray.getInteger(attr, mWaveBarCount);
        } else if (attr == R.styleable.SoundWaveView_wave_bar_width) {
            mWaveBarWidth = typedArray.getDimensionPixelSize(attr, mWaveBarWidth);
        } else if (attr == R.styleable.SoundWaveView_wave_bar_height_levels) {
            mWaveBarHeightLevels = typedArray.getInteger(attr, mWaveBarHeightLevels);
        } else if (attr == R.styleable.SoundWaveView_wave_bar_min_height) {
            mWaveBarMinHeight = typedArray.getDimensionPixelSize(attr, mWaveBarMinHeight);
        } else if (attr == R.styleable.SoundWaveView_wave_bar_max_height) {
            mWaveBarMaxHeight = typedArray.getDimensionPixelSize(attr, mWaveBarMaxHeight);
        } else if (attr == R.styleable.SoundWaveView_wave_bar_orientation) {
            mOrientation = typedArray.getInteger(attr, mOrientation);
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mWaving) {
            drawWaveBar(canvas);
        }
    }

    private void drawWaveBar(Canvas canvas) {
        // Set to 50 on every draw, replacing the default and any wave_bar_count value.
        mWaveBarCount=50;
        int width = getWidth();
        int height = getHeight();

        //波形条间隔
        float interval = (float) (width - mWaveBarWidth) / (mWaveBarCount - 1);
        //高度每一级增长间距
        float heightLevel = (float) (mWaveBarMaxHeight - mWaveBarMinHeight) / mWaveBarHeightLevels;
        int originX;
        int originY;

        // Orientation 0 lays bars left to right from half a bar width in; any other value goes
        // right to left from half a bar width before the right edge and moves each bar a further
        // 20 dp down.
        if (mOrientation == 0) {
            originX = mWaveBarWidth / 2;
            originY = 0;
            for (int i = 0; i < mWaveBarCount; i++) {
                float x = originX + i * interval;
                int randomLevel = CommentUtils.getRandomInt(mWaveBarHeightLevels + 1);
                float waveBarHeight = randomLevel * heightLevel + mWaveBarMinHeight;
                // A bar of waveBarHeight would be centred vertically from this top, but the bitmap
                // is drawn at its own size, so the random height only shifts where its top edge
                // lands.
                float top = (height - waveBarHeight) / 2 + originY;
                float bottom = top + waveBarHeight;
                Resources res= getResources();
                // This branch decodes the image for each bar on each draw, while the other branch
                // keeps one decoded copy in mWaveBarBitmap.
                Bitmap bmp= BitmapFactory.decodeResource(res, R.mipmap.img_lan_d_1) ;
                if(bmp!=null){
                    Log.e("sound","bmp != null");
                }else {
                    Log.e("sound","bmp == null");
                }
                    canvas.drawBitmap(bmp, x, top, mPaint);
            }
        } else {
            originX = width - mWaveBarWidth / 2;
            originY = 0;
            // 按从右到左的顺序绘制
            for (int i = 0; i < mWaveBarCount; i++) {
                float xPos = originX - i * interval;
                float xLeft=xPos;
                int randomLevel = CommentUtils.getRandomInt(mWaveBarHeightLevels + 1);
                float waveBarHeight = randomLevel * heightLevel + mWaveBarMinHeight;
                float top = (height - waveBarHeight) / 2 + originY+CommentUtils.dip2px(mContext,20);
                float bottom = top + waveBarHeight;
                if (mWaveBarBitmap == null) {
                    Resources res = getResources();
                    mWaveBarBitmap = BitmapFactory.decodeResource(res, R.mipmap.img_lan_d_1);
                }
                Log.e("sound","mWaveBarCount=="+mWaveBarCount);
                if (mWaveBarBitmap != null) {
                    Log.e("sound", "bmp2 != null");
                } else {
                    Log.e("sound", "bmp2 == null");
                }

                canvas.drawBitmap(mWaveBarBitmap, xLeft, top, mPaint);

            }
        }

        // Schedules the next draw 200 ms later, about five frames a second, for as long as mWaving
        // stays true.
        if (mWaving) {
            //延时重绘，持续刷新波形
            postInvalidateDelayed(200);
        }
    }


    public void startWave() {
        mWaving = true;
        setVisibility(View.VISIBLE);
        // The draw this triggers starts the delayed-redraw chain in drawWaveBar.
        invalidate();
    }

    public void stopWave() {
        mWaving = false;
        // No invalidate is needed: the already scheduled draw sees mWaving false, draws nothing
        // and posts no further redraw.
        setVisibility(View.INVISIBLE);
    }
}
