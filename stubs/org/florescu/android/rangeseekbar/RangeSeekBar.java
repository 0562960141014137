// Stand-in for the range seek bar library's RangeSeekBar: a bar with two thumbs over a range of
// numbers; dragging the nearer thumb changes the selected range and tells the listener.
package org.florescu.android.rangeseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar<T extends Number> extends View {

    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    // values come back in the type of the range's minimum (Integer until a range is set)
    private Number sample = 0;
    private double min = 0, max = 100, selectedMin = 0, selectedMax = 100;
    private boolean draggingMin;
    private OnRangeSeekBarChangeListener<T> listener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 12 * getResources().getDisplayMetrics().density;
    }

    /** Sets the range and selects all of it. */
    public void setRangeValues(T minValue, T maxValue) {
        sample = minValue;
        min = selectedMin = minValue.doubleValue();
        max = selectedMax = maxValue.doubleValue();
        invalidate();
    }

    public void setSelectedMinValue(T value) {
        selectedMin = clamp(value.doubleValue());
        invalidate();
    }

    public void setSelectedMaxValue(T value) {
        selectedMax = clamp(value.doubleValue());
        invalidate();
    }

    public T getSelectedMinValue() {
        return toValue(selectedMin);
    }

    public T getSelectedMaxValue() {
        return toValue(selectedMax);
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    private double clamp(double value) {
        return Math.max(min, Math.min(max, value));
    }

    @SuppressWarnings("unchecked")
    private T toValue(double value) {
        Number n;
        if (sample instanceof Integer) {
            n = (int) Math.round(value);
        } else if (sample instanceof Long) {
            n = Math.round(value);
        } else if (sample instanceof Float) {
            n = (float) value;
        } else {
            // Short, Byte and BigDecimal ranges come back as Double here, while the library
            // returns values in the range's own type.
            n = value;
        }
        return (T) n;
    }

    private float xOf(double value) {
        double fraction = max > min ? (value - min) / (max - min) : 0;
        return radius + (float) fraction * (getWidth() - 2 * radius);
    }

    private double valueAt(float x) {
        double fraction = (x - radius) / (getWidth() - 2 * radius);
        return min + Math.max(0, Math.min(1, fraction)) * (max - min);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (3 * radius), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float left = xOf(selectedMin), right = xOf(selectedMax);
        paint.setStrokeWidth(radius / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(radius, y, getWidth() - radius, y, paint);
        paint.setColor(isEnabled() ? 0xFF2196F3 : Color.GRAY);
        canvas.drawLine(left, y, right, y, paint);
        canvas.drawCircle(left, y, radius, paint);
        canvas.drawCircle(right, y, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP) {
            return true;
        }
        double value = toValue(valueAt(event.getX())).doubleValue();
        // A touch anywhere on the bar moves a thumb; the library ignores a press that doesn't land
        // on a thumb.
        if (action == MotionEvent.ACTION_DOWN) {
            // the nearer thumb; on a tie, the max thumb unless the touch is left of both
            draggingMin = Math.abs(value - selectedMin) < Math.abs(value - selectedMax) || value < selectedMin;
        }
        double oldMin = selectedMin, oldMax = selectedMax;
        if (draggingMin) {
            selectedMin = Math.min(value, selectedMax);
        } else {
            selectedMax = Math.max(value, selectedMin);
        }
        if (oldMin != selectedMin || oldMax != selectedMax) {
            invalidate();
            // Called on every down or move that changes a value, whereas the library by default
            // notifies only when the finger lifts, unless notifyWhileDragging is set.
            if (listener != null) {
                listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
            }
        }
        return true;
    }
}
