package com.fenrovan.onispos.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Tappable layout around buttons and menu items. A tap runs the normal click listener, plays a
 * short ripple from the touch point and then calls the OnRippleCompleteListener once.
 */
public class RippleView extends RelativeLayout {

    /**
     * Called when the ripple of a tap has finished.
     */
    public interface OnRippleCompleteListener {
        void onComplete(RippleView rippleView);
    }

    // ripple length in milliseconds
    static final int DURATION = 150;

    private OnRippleCompleteListener onRippleCompleteListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // ripple centre, -1 until a touch sets it
    private float centerX = -1, centerY = -1;
    // start time of the running ripple, -1 when none runs
    private long startTime = -1;

    public RippleView(Context context) {
        super(context);
        init();
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setClickable(true);
        paint.setColor(Color.argb(70, 128, 128, 128));
    }

    public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
        this.onRippleCompleteListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // the ripple grows from where the finger went down
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            centerX = event.getX();
            centerY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        startRipple();
        return handled;
    }

    // draws the ripple for DURATION ms, then reports the tap to the listener
    private void startRipple() {
        if (centerX < 0) {
            centerX = getWidth() / 2f;
            centerY = getHeight() / 2f;
        }
        startTime = SystemClock.uptimeMillis();
        invalidate();

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                startTime = -1;
                centerX = -1;
                centerY = -1;
                invalidate();
                if (onRippleCompleteListener != null) {
                    onRippleCompleteListener.onComplete(RippleView.this);
                }
            }
        }, DURATION);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // the circle is drawn over the children, growing until it covers the view
        if (startTime >= 0) {
            float progress = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) DURATION);
            float radius = progress * Math.max(getWidth(), getHeight());
            canvas.drawCircle(centerX, centerY, radius, paint);
            postInvalidate();
        }
    }
}
