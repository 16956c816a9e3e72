/*
 * This project's small stand-in for the part of achartengine that the sales screen
 * (com.melmetra.app.Vendas_DadosFragment) uses. Own code, written from that caller; it is not
 * the achartengine library.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Draws a pie chart: the title centred at the top, then one slice per series item, each sweeping
 * its share of the total and filled with the colour of the renderer at the same index. Slices
 * start at 12 o'clock and go clockwise. With labels on, each category is written beside its slice
 * and joined to it by a short line; the caller shows no legend, so none is drawn. Items with a value of zero or less get no slice and no label, and if no item
 * is positive only the title is drawn. Items without a renderer of their own are drawn grey.
 */
public class GraphicalView extends View {

    private final CategorySeries mSeries;
    private final DefaultRenderer mRenderer;
    private final Paint mSlicePaint = new Paint();
    private final Paint mTextPaint = new Paint();
    private final RectF mOval = new RectF();

    /** One slice label: the text, the point on the slice edge and the label's centre line. */
    private static class Label {
        String text;
        float edgeX, edgeY, y;
    }

    GraphicalView(Context context, CategorySeries series, DefaultRenderer renderer) {
        super(context);
        mSeries = series;
        mRenderer = renderer;
        mSlicePaint.setStyle(Paint.Style.FILL);
    }

    private int colorAt(int index) {
        if (index < mRenderer.getSeriesRendererCount()) {
            SimpleSeriesRenderer r = mRenderer.getSeriesRendererAt(index);
            if (r != null) {
                return r.getColor();
            }
        }
        return Color.GRAY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        if (right <= left || bottom <= top) {
            return;
        }

        boolean aa = mRenderer.isAntialiasing();
        mSlicePaint.setAntiAlias(aa);
        mTextPaint.setAntiAlias(aa);
        mTextPaint.setColor(mRenderer.getLabelsColor());

        String title = mRenderer.getChartTitle();
        if (title != null && title.length() > 0) {
            mTextPaint.setTextSize(mRenderer.getChartTitleTextSize());
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            canvas.drawText(title, (left + right) / 2f, top - fm.ascent, mTextPaint);
            top += (fm.descent - fm.ascent) * 1.5f;
        }

        int count = mSeries.getItemCount();
        double total = 0;
        for (int i = 0; i < count; i++) {
            total += Math.max(0, mSeries.getValue(i));
        }
        if (total <= 0) {
            return;
        }

        float textSize = mRenderer.getLabelsTextSize();
        mTextPaint.setTextSize(textSize);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;

        // Room around the pie: the widest label plus its pointer line on each side, and half a
        // line of text above and below.
        boolean showLabels = mRenderer.isShowLabels();
        float lead = textSize;
        float marginX = 0;
        float marginY = 0;
        if (showLabels) {
            float widest = 0;
            for (int i = 0; i < count; i++) {
                if (mSeries.getValue(i) > 0) {
                    widest = Math.max(widest, mTextPaint.measureText(String.valueOf(mSeries.getCategory(i))));
                }
            }
            marginX = widest + 2 * lead;
            marginY = lineHeight / 2f;
        }
        float cx = (left + right) / 2f;
        float cy = (top + bottom) / 2f;
        float fit = Math.min((right - left) / 2f - marginX, (bottom - top) / 2f - marginY);
        // When long labels leave too little room the pie keeps a small minimum size and the
        // labels may run past the edges.
        fit = Math.max(fit, Math.min(right - left, bottom - top) / 8f);
        float radius = fit * mRenderer.getScale();
        if (radius <= 0) {
            return;
        }
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        List<Label> rightLabels = new ArrayList<Label>();
        List<Label> leftLabels = new ArrayList<Label>();
        float start = -90f;
        for (int i = 0; i < count; i++) {
            double value = mSeries.getValue(i);
            if (value <= 0) {
                continue;
            }
            float sweep = (float) (360.0 * value / total);
            mSlicePaint.setColor(colorAt(i));
            canvas.drawArc(mOval, start, sweep, true, mSlicePaint);

            if (showLabels) {
                double mid = Math.toRadians(start + sweep / 2f);
                Label label = new Label();
                label.text = String.valueOf(mSeries.getCategory(i));
                label.edgeX = cx + (float) (radius * Math.cos(mid));
                label.edgeY = cy + (float) (radius * Math.sin(mid));
                label.y = cy + (float) ((radius + lead / 2f) * Math.sin(mid));
                if (Math.cos(mid) >= 0) {
                    rightLabels.add(label);
                } else {
                    leftLabels.add(label);
                }
            }
            start += sweep;
        }

        if (showLabels) {
            mTextPaint.setStrokeWidth(Math.max(1f, textSize / 15f));
            drawLabels(canvas, rightLabels, cx + radius + lead, true, top, bottom, lineHeight, fm);
            drawLabels(canvas, leftLabels, cx - radius - lead, false, top, bottom, lineHeight, fm);
        }
    }

    /**
     * Draws the labels of one side in a column starting at anchorX. Labels are spread so that no
     * two are closer than one line of text, keeping within top and bottom where there is room.
     */
    private void drawLabels(Canvas canvas, List<Label> labels, float anchorX, boolean rightSide,
                            float top, float bottom, float lineHeight, Paint.FontMetrics fm) {
        int n = labels.size();
        if (n == 0) {
            return;
        }
        Collections.sort(labels, new Comparator<Label>() {
            @Override
            public int compare(Label a, Label b) {
                return Float.compare(a.y, b.y);
            }
        });
        float half = lineHeight / 2f;
        labels.get(0).y = Math.max(labels.get(0).y, top + half);
        for (int i = 1; i < n; i++) {
            labels.get(i).y = Math.max(labels.get(i).y, labels.get(i - 1).y + lineHeight);
        }
        labels.get(n - 1).y = Math.min(labels.get(n - 1).y, bottom - half);
        for (int i = n - 2; i >= 0; i--) {
            labels.get(i).y = Math.min(labels.get(i).y, labels.get(i + 1).y - lineHeight);
        }

        float tick = rightSide ? lineHeight / 4f : -lineHeight / 4f;
        mTextPaint.setTextAlign(rightSide ? Paint.Align.LEFT : Paint.Align.RIGHT);
        float baselineOffset = -(fm.ascent + fm.descent) / 2f;
        for (Label label : labels) {
            canvas.drawLine(label.edgeX, label.edgeY, anchorX, label.y, mTextPaint);
            canvas.drawLine(anchorX, label.y, anchorX + tick, label.y, mTextPaint);
            canvas.drawText(label.text, anchorX + 2 * tick, label.y + baselineOffset, mTextPaint);
        }
    }
}
