/*
 * Turns touches on a colour wheel into an HSV colour. Size changes rebuild the hue and saturation
 * shaders, and each draw darkens the wheel by the current value. Each down or move touch sets hue
 * and saturation and passes the colour to the listener, so a listener is set before touches
 * arrive.
 */
package com.nordavik.mywallpaper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.nordavik.mywallpaper.listener.OnSeekColorListener;

/**
 * A color wheel at the current HSV value: hue by angle, saturation by distance from the centre.
 */
public class ColorPicker extends View {

    /**
     * Hue is in degrees from 0 to 360, and saturation and value run from 0 to 1. The start is
     * white (0, 0, 1), so lowering only the value gives grey.
     */
    private final float[] mHSV = {0f, 0f, 1f};
    private final Paint mHuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSaturationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The circles are drawn in this order: hue sweep, then a white fade toward the centre, then a
     * black veil over both.
     */
    private final Paint[] mPaints = {mHuePaint, mSaturationPaint, mValuePaint};
    private OnSeekColorListener mOnSeekColorListener;

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekColorListener(OnSeekColorListener listener) {
        mOnSeekColorListener = listener;
    }

    public void setHSVValue(float value) {
        mHSV[2] = value;
        invalidate();
    }

    public int getColor() {
        return Color.HSVToColor(mHSV);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Clockwise from 3 o'clock, as atan2 runs with y pointing down.
        mHuePaint.setShader(new SweepGradient(w / 2f, h / 2f, new int[]{Color.RED, Color.YELLOW,
                Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED}, null));
        mSaturationPaint.setShader(new RadialGradient(w / 2f, h / 2f, radius(), Color.WHITE,
                Color.TRANSPARENT, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The veil's alpha rises as the value falls. A value of 0.5 gives round(127.5) = 128, and
        // a value of 1 gives 0.
        mValuePaint.setColor(Color.argb(Math.round((1 - mHSV[2]) * 255), 0, 0, 0));
        for (Paint paint : mPaints)
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
            // atan2 returns -180 to 180 degrees, and +360 then %360 maps that to 0 to 360. A point
            // straight above the centre (dy < 0) gives 270.
            mHSV[0] = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
            // The cap at 1 keeps touches outside the circle at full saturation.
            mHSV[1] = Math.min(1f, (float) Math.hypot(dx, dy) / radius());
            mOnSeekColorListener.onSeekColorListener(getColor());
        }
        // The view consumes every event, including down, so the following move events still reach
        // it.
        return true;
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }
}
