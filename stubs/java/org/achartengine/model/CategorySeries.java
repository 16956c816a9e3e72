/*
 * This project's small stand-in for the part of achartengine that the sales screen
 * (com.melmetra.app.Vendas_DadosFragment) uses. Own code, written from that caller; it is not
 * the achartengine library.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of (category, value) pairs. Item i is drawn as slice i of the
 * pie and takes its colour from the i-th series renderer.
 */
public class CategorySeries {

    private final List<String> mCategories = new ArrayList<String>();
    private final List<Double> mValues = new ArrayList<Double>();

    /** The title is not drawn: the chart's title comes from the renderer. */
    public CategorySeries(String title) {
    }

    /** Appends one item; items keep the order in which they are added. */
    public void add(String category, double value) {
        mCategories.add(category);
        mValues.add(value);
    }

    public int getItemCount() {
        return mValues.size();
    }

    public String getCategory(int index) {
        return mCategories.get(index);
    }

    public double getValue(int index) {
        return mValues.get(index);
    }
}
