// Stand-in for MPAndroidChart 3.x (pie chart view): written for this app, only the members it calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;
import java.util.Locale;

public class PieChart extends View {
    private final Legend legend = new Legend();
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private PieData data;
    private String noDataText = "No chart data available.";
    private CharSequence centerText = "";
    private boolean usePercentValues;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    public void clear() {
        data = null;
        invalidate();
    }

    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public Legend getLegend() {
        return legend;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Unlike MPAndroidChart, whose chart shows the no-data text only while no data is set,
        // this stub also shows it when the data set has no entries or its values add up to zero or
        // less.
        List<PieEntry> entries = data == null ? null : data.getDataSet().getEntries();
        float total = 0;
        if (entries != null) {
            for (PieEntry entry : entries) total += entry.getValue();
        }
        if (total <= 0) {
            textPaint.setColor(Color.rgb(247, 189, 51));
            textPaint.setTextSize(sp(12));
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        PieDataSet dataSet = data.getDataSet();
        float legendHeight = legend.isEnabled() ? sp(24) : 0;
        float radius = Math.min(getWidth(), getHeight() - legendHeight) / 2f - sp(8);
        float cx = getWidth() / 2f;
        float cy = (getHeight() - legendHeight) / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float angle = 270;
        textPaint.setTextSize(sp(12));
        for (int i = 0; i < entries.size(); i++) {
            float sweep = entries.get(i).getValue() / total * 360;
            slicePaint.setColor(dataSet.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, slicePaint);
            angle += sweep;
        }
        slicePaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, radius / 2, slicePaint);
        angle = 270;
        textPaint.setColor(Color.WHITE);
        // Each slice gets only its formatted value here; this stub never draws entry labels or a
        // description, both of which the library's pie chart draws by default.
        for (PieEntry entry : entries) {
            float sweep = entry.getValue() / total * 360;
            if (sweep > 0) {
                double mid = Math.toRadians(angle + sweep / 2);
                float r = radius * 0.75f;
                String value = usePercentValues
                        ? String.format(Locale.US, "%.1f %%", entry.getValue() / total * 100)
                        : String.format(Locale.US, "%.1f", entry.getValue());
                canvas.drawText(value, cx + (float) Math.cos(mid) * r, cy + (float) Math.sin(mid) * r, textPaint);
            }
            angle += sweep;
        }
        textPaint.setColor(Color.BLACK);
        canvas.drawText(centerText.toString(), cx, cy + textPaint.getTextSize() / 3, textPaint);
        if (legend.isEnabled()) drawLegend(canvas, entries, dataSet);
    }

    private void drawLegend(Canvas canvas, List<PieEntry> entries, PieDataSet dataSet) {
        float box = sp(8);
        float gap = sp(6);
        textPaint.setTextSize(sp(11));
        textPaint.setColor(Color.BLACK);
        float width = 0;
        for (PieEntry entry : entries) width += box + gap + textPaint.measureText(entry.getLabel()) + gap * 2;
        float x = (getWidth() - width) / 2f;
        float y = getHeight() - sp(12);
        textPaint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < entries.size(); i++) {
            slicePaint.setColor(dataSet.getColor(i));
            canvas.drawRect(x, y - box, x + box, y, slicePaint);
            x += box + gap;
            canvas.drawText(entries.get(i).getLabel(), x, y, textPaint);
            x += textPaint.measureText(entries.get(i).getLabel()) + gap * 2;
        }
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
