// Stand-in for LoopView (looping wheel picker view): written for this app, only the members it calls.
package com.weigan.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws rows as flat, evenly spaced text with no curved wheel effect, unlike the library's view,
 * which scales and bends rows as if on a turning cylinder.
 */
public class LoopView extends View {
    private static final int VISIBLE_ROWS = 7;
    private final List<String> items = new ArrayList<>();
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint otherPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float itemHeight;
    private OnItemSelectedListener listener;
    private int selectedIndex;
    private float scrollY;
    private float lastY;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        itemHeight = textSize * 2.2f;
        selectedPaint.setTextSize(textSize);
        selectedPaint.setColor(0xff313131);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        otherPaint.setTextSize(textSize);
        otherPaint.setColor(0xffafafaf);
        otherPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xffc5c5c5);
    }

    public void setItems(List<String> items) {
        this.items.clear();
        this.items.addAll(items);
        selectedIndex = 0;
        scrollY = 0;
        invalidate();
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (itemHeight * VISIBLE_ROWS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
        if (items.isEmpty()) return;
        float baseline = (selectedPaint.descent() + selectedPaint.ascent()) / 2;
        int half = VISIBLE_ROWS / 2 + 1;
        for (int row = -half; row <= half; row++) {
            float y = centerY + row * itemHeight - scrollY;
            Paint paint = Math.abs(y - centerY) < itemHeight / 2 ? selectedPaint : otherPaint;
            canvas.drawText(items.get(wrap(selectedIndex + row)), getWidth() / 2f, y - baseline, paint);
        }
    }

    private int wrap(int index) {
        int n = items.size();
        return ((index % n) + n) % n;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollY += lastY - event.getY();
                lastY = event.getY();
                int rows = Math.round(scrollY / itemHeight);
                if (rows != 0) {
                    selectedIndex = wrap(selectedIndex + rows);
                    scrollY -= rows * itemHeight;
                }
                invalidate();
                return true;
            // Release snaps straight back to the centred row and calls the listener at once, even
            // after a plain tap, whereas the library's view flings and animates into place and
            // notifies only after it settles.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scrollY = 0;
                invalidate();
                if (listener != null) listener.onItemSelected(selectedIndex);
                return true;
            default:
                return true;
        }
    }
}
