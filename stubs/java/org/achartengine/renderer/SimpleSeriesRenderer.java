/*
 * This project's small stand-in for the part of achartengine that the sales screen
 * (com.melmetra.app.Vendas_DadosFragment) uses. Own code, written from that caller; it is not
 * the achartengine library.
 */
package org.achartengine.renderer;

import android.graphics.Color;

/**
 * Drawing settings for one pie slice: its colour, and the text size for chart values. The pie
 * draws no separate value text, so the values text size is only stored.
 */
public class SimpleSeriesRenderer {

    private int mColor = Color.BLUE;
    private float mChartValuesTextSize = 10f;

    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    public void setChartValuesTextSize(float textSize) {
        mChartValuesTextSize = textSize;
    }

    public float getChartValuesTextSize() {
        return mChartValuesTextSize;
    }
}
