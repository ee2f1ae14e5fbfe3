// Stand-in for at.grabner.circleprogress.CircleProgressView (Circle-Progress-View, not served on
// Maven Central). A ring that either spins (a short arc going round) or shows a value out of 100
// as a bar over the rim, with the value as a percentage in its centre.
package at.grabner.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {

    private static final float MAX_VALUE = 100f;
    private static final float SPIN_ARC = 60f;
    private static final float SPIN_STEP = 6f;

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint spinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circle = new RectF();

    private int[] barColors = {0xFF5C9DFF};
    private float value;
    private boolean spinning;
    private float spinAngle;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attrs go only to View here, so layout attributes have no effect on this view; the
     * library's own view reads its own styled attributes from attrs, such as bar colour and
     * maximum value.
     */
    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        for (Paint paint : new Paint[] {rimPaint, barPaint, spinPaint}) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(6 * density);
        }
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        spinPaint.setStrokeCap(Paint.Cap.ROUND);
        rimPaint.setColor(0x33000000);
        spinPaint.setColor(barColors[0]);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setBarColor(int... colors) {
        barColors = colors.length > 0 ? colors.clone() : barColors;
        updateBarShader();
        invalidate();
    }

    public void setSpinBarColor(int color) {
        spinPaint.setColor(color);
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void spin() {
        spinning = true;
        postInvalidate();
    }

    public void stopSpinning() {
        spinning = false;
        postInvalidate();
    }

    public void setValue(float value) {
        this.value = Math.max(0f, Math.min(MAX_VALUE, value));
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float inset = rimPaint.getStrokeWidth() / 2;
        float size = Math.min(w - getPaddingLeft() - getPaddingRight(),
                h - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - size) / 2;
        circle.set(left + inset, top + inset, left + size - inset, top + size - inset);
        textPaint.setTextSize(size / 4);
        updateBarShader();
    }

    private void updateBarShader() {
        if (barColors.length > 1 && circle.width() > 0) {
            barPaint.setShader(new SweepGradient(circle.centerX(), circle.centerY(), barColors, null));
        } else {
            barPaint.setShader(null);
            barPaint.setColor(barColors[0]);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(circle, 0, 360, false, rimPaint);
        if (spinning) {
            canvas.drawArc(circle, spinAngle - 90, SPIN_ARC, false, spinPaint);
            spinAngle = (spinAngle + SPIN_STEP) % 360;
            postInvalidateOnAnimation();
        } else {
            canvas.drawArc(circle, -90, 360 * value / MAX_VALUE, false, barPaint);
            float baseline = circle.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(Math.round(value) + "%", circle.centerX(), baseline, textPaint);
        }
    }
}
