/*
 * This project's small stand-in for the part of achartengine that the sales screen
 * (com.melmetra.app.Vendas_DadosFragment) uses. Own code, written from that caller; it is not
 * the achartengine library.
 */
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Whole-chart settings plus the per-slice renderers, which are matched to the series items by
 * index. Text sizes are in pixels. The title is drawn in the labels colour. Click, zoom, external
 * zoom and in-scroll only concern touch handling, which this stand-in does not do, and the
 * legend is never drawn, so those settings are ignored.
 */
public class DefaultRenderer {

    private String mChartTitle = "";
    private float mChartTitleTextSize = 15f;
    private float mLabelsTextSize = 10f;
    private int mLabelsColor = Color.LTGRAY;
    private boolean mShowLabels = true;
    private boolean mAntialiasing = true;
    private float mScale = 1f;
    private final List<SimpleSeriesRenderer> mRenderers = new ArrayList<SimpleSeriesRenderer>();

    public void setChartTitle(String title) {
        mChartTitle = title;
    }

    public String getChartTitle() {
        return mChartTitle;
    }

    public void setChartTitleTextSize(float textSize) {
        mChartTitleTextSize = textSize;
    }

    public float getChartTitleTextSize() {
        return mChartTitleTextSize;
    }

    /** Text size of the slice labels. */
    public void setLabelsTextSize(float textSize) {
        mLabelsTextSize = textSize;
    }

    public float getLabelsTextSize() {
        return mLabelsTextSize;
    }

    /** Colour of the slice labels, their pointer lines and the title. */
    public void setLabelsColor(int color) {
        mLabelsColor = color;
    }

    public int getLabelsColor() {
        return mLabelsColor;
    }

    public void setShowLabels(boolean showLabels) {
        mShowLabels = showLabels;
    }

    public boolean isShowLabels() {
        return mShowLabels;
    }

    public void setShowLegend(boolean showLegend) {
    }

    public void setAntialiasing(boolean antialiasing) {
        mAntialiasing = antialiasing;
    }

    public boolean isAntialiasing() {
        return mAntialiasing;
    }

    /**
     * Multiplies the pie radius. For example, 0.8 draws the pie at 80% of the radius that would
     * fit the space left around it for labels.
     */
    public void setScale(float scale) {
        mScale = scale;
    }

    public float getScale() {
        return mScale;
    }

    public void setClickEnabled(boolean enabled) {
    }

    public void setZoomEnabled(boolean enabled) {
    }

    public void setExternalZoomEnabled(boolean enabled) {
    }

    public void setInScroll(boolean inScroll) {
    }

    /** Renderer i colours series item i, so add them in the same order as the items. */
    public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
        mRenderers.add(renderer);
    }

    public int getSeriesRendererCount() {
        return mRenderers.size();
    }

    public SimpleSeriesRenderer getSeriesRendererAt(int index) {
        return mRenderers.get(index);
    }
}
