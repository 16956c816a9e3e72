/*
 * This project's small stand-in for the part of achartengine that the sales screen
 * (com.melmetra.app.Vendas_DadosFragment) uses. Own code, written from that caller; it is not
 * the achartengine library.
 */
package org.achartengine;

import android.content.Context;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

/** Builds chart views. Only the pie chart is provided. */
public class ChartFactory {

    private ChartFactory() {
    }

    /**
     * Returns a view that draws the series as a pie. The view keeps references to the series and
     * renderer rather than copies, so later changes show on the next redraw.
     */
    public static GraphicalView getPieChartView(Context context, CategorySeries dataset, DefaultRenderer renderer) {
        if (dataset == null || renderer == null) {
            throw new IllegalArgumentException("Dataset and renderer must not be null");
        }
        return new GraphicalView(context, dataset, renderer);
    }
}
