/*
 * Stand-in for Android-PickerView's WheelView (com.contrarywind:wheelview, not served): a vertical
 * wheel of text items. The middle row is the current item; dragging moves it one row per row
 * height, and the listener hears the item the wheel stops on.
 */
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;

import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends View {

    public enum DividerType {
        FILL, WRAP, CIRCLE
    }

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private WheelAdapter adapter;
    private OnItemSelectedListener listener;
    private int currentItem;
    private int visibleCount = 5;
    private float lineSpacing = 2f;
    private boolean cyclic;
    private float downY;
    private int downItem;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(16);
        textPaint.setColor(Color.GRAY);
        centerPaint.setColor(Color.BLACK);
        dividerPaint.setColor(Color.LTGRAY);
        dividerPaint.setStrokeWidth(2);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        setCurrentItem(currentItem);
        requestLayout();
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setCurrentItem(int item) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        currentItem = count == 0 ? Math.max(item, 0) : Math.max(0, Math.min(item, count - 1));
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setTextSize(float sp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
        textPaint.setTextSize(px);
        centerPaint.setTextSize(px);
    }

    public void setLineSpacingMultiplier(float multiplier) {
        lineSpacing = multiplier;
    }

    public void setItemsVisibleCount(int count) {
        visibleCount = count;
    }

    public void setDividerWidth(int width) {
        dividerPaint.setStrokeWidth(width);
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        centerPaint.setTypeface(typeface);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    private float rowHeight() {
        return centerPaint.getTextSize() * lineSpacing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (rowHeight() * visibleCount);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    /**
     * Rows are drawn flat and the dividers are always two full-width lines; the library's wheel
     * draws its items on a curve and shapes the divider by DividerType, which this stub never
     * reads.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        float row = rowHeight();
        float centerY = getHeight() / 2f;
        for (int offset = -visibleCount / 2; offset <= visibleCount / 2; offset++) {
            int index = currentItem + offset;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = String.valueOf(adapter.getItem(index));
            Paint paint = offset == 0 ? centerPaint : textPaint;
            float y = centerY + offset * row + paint.getTextSize() / 3f;
            canvas.drawText(text, (getWidth() - paint.measureText(text)) / 2f, y, paint);
        }
        canvas.drawLine(0, centerY - row / 2, getWidth(), centerY - row / 2, dividerPaint);
        canvas.drawLine(0, centerY + row / 2, getWidth(), centerY + row / 2, dividerPaint);
    }

    /**
     * The wheel moves only while the finger is down, one item per row height, with no fling or
     * settling scroll; the library scrolls with inertia and reports the item once that scroll
     * stops.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downItem = currentItem;
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(downItem + Math.round((downY - event.getY()) / rowHeight()));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onItemSelected(currentItem);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(int item) {
        int count = adapter.getItemsCount();
        currentItem = cyclic ? ((item % count) + count) % count : Math.max(0, Math.min(item, count - 1));
        invalidate();
    }
}
