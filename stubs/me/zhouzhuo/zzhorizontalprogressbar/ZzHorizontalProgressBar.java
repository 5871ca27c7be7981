// Stand-in for ZzHorizontalProgressBar (me.zhouzhuo.zzhorizontalprogressbar): a horizontal progress bar with a
// rounded background, a border and a gradient fill from 0 to max (100).
package me.zhouzhuo.zzhorizontalprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a pill-shaped bar: the border colour fills the view, the background is inset by a tenth of
 * the height (at least 1 px), and a gradient covers progress/max of the inner width. This stub
 * takes no styling from attrs, whereas the library sets colours and max from XML attributes.
 */
public class ZzHorizontalProgressBar extends View {
    private int max = 100;
    private int progress = 0;
    private int bgColor = 0xFFE0E0E0;
    private int borderColor = 0xFFE0E0E0;
    private int gradientFrom = 0xFFFF6368;
    private int gradientTo = 0xFFE90404;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public ZzHorizontalProgressBar(Context context) {
        this(context, null);
    }

    public ZzHorizontalProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZzHorizontalProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = Math.max(1, max);
        invalidate();
    }

    public int getProgressColor() {
        return gradientFrom;
    }

    /** One solid fill colour. */
    public void setProgressColor(int color) {
        this.gradientFrom = color;
        this.gradientTo = color;
        invalidate();
    }

    public void setBgColor(int color) {
        this.bgColor = color;
        invalidate();
    }

    public void setBorderColor(int color) {
        this.borderColor = color;
        invalidate();
    }

    public void setGradientFrom(int color) {
        this.gradientFrom = color;
        invalidate();
    }

    public void setGradientTo(int color) {
        this.gradientTo = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight();
        if (w <= 0 || h <= 0) return;
        float radius = h / 2f;
        float border = Math.max(1f, h / 10f);
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(borderColor);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(bgColor);
        rect.set(border, border, w - border, h - border);
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (progress <= 0) return;
        float right = border + (w - 2 * border) * progress / max;
        rect.set(border, border, right, h - border);
        paint.setShader(new LinearGradient(border, 0, right, 0, gradientFrom, gradientTo, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setShader(null);
    }
}
