package utils.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as the progress grows towards the maximum.
 */
public class SimpleProgressRing extends View {
    private int maxProgress = 100;
    private int progress = 0;
    private final float stroke = 3 * getResources().getDisplayMetrics().density;
    private final Paint trackPaint = paint(Color.argb(64, 255, 255, 255));
    private final Paint progressPaint = paint(Color.WHITE);
    private final RectF oval = new RectF();

    public SimpleProgressRing(Context context) {
        this(context, null);
    }

    public SimpleProgressRing(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private Paint paint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(color);
        return paint;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        oval.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        canvas.drawArc(oval, 0f, 360f, false, trackPaint);
        float part = maxProgress > 0 ? Math.max(0, Math.min(progress, maxProgress)) / (float) maxProgress : 0f;
        canvas.drawArc(oval, -90f, 360f * part, false, progressPaint);
    }
}
