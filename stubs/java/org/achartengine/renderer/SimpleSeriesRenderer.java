/*
 * This project's small stand-in for the part of achartengine that the sales screen
 * (com.melmetra.app.Vendas_DadosFragment) uses. Own code, written from that caller; it is not
 * the achartengine library.
 */
package org.achartengine.renderer;

import android.graphics.Color;

/**
 * Drawing settings for one pie slice: its colour. The pie draws no separate value text, so the
 * values text size is ignored.
 */
public class SimpleSeriesRenderer {

    private int mColor = Color.BLUE;

    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    public void setChartValuesTextSize(float textSize) {
    }
}
