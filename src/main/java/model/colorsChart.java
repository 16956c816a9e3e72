/*
 * Keeps one static chart palette, parsed from hex strings when the class loads and read or swapped
 * through static accessors.
 */
package model;

import android.graphics.Color;

public class colorsChart {


    /**
     * Ten colors: Color.parseColor turns each "#rrggbb" into an opaque ARGB int, so only indexes 0
     * to 9 are valid.
     */
    public static   int [] CoresGrafico = {


            Color.parseColor("#e48701"),
            Color.parseColor("#a5bc4e"),
            Color.parseColor("#1b95d9"),
            Color.parseColor("#caca9e"),
            Color.parseColor("#6693b0"),
            Color.parseColor("#f05e27"),
            Color.parseColor("#86d1e4"),
            Color.parseColor("#e4f9a0"),
            Color.parseColor("#ffd512"),
            Color.parseColor("#75b000")
    };

    /**
     * Returns the stored array itself, so edits to its entries reach every other reader.
     */
    public static int[] getCoresGrafico() {
        return CoresGrafico;
    }

    public static void setCoresGrafico(int[] coresGrafico) {
        CoresGrafico = coresGrafico;
    }

}
