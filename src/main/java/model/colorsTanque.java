package model;

/**
 * Colour matrices (4x5, row-major) that tint the grey tank images to a product's colour, one per
 * product sigla. The grey of the tank images (160, 160, 160) becomes the colour in each comment;
 * alpha is left alone, so transparent areas and the level mask keep working.
 */
public class colorsTanque {

    // #1E5BC6, blue
    public static float[] prod_GE = {
            0.188f, 0, 0, 0, 0,
            0, 0.569f, 0, 0, 0,
            0, 0, 1.238f, 0, 0,
            0, 0, 0, 1, 0
    };

    // #2E9E3E, green
    public static float[] prod_GA = {
            0.287f, 0, 0, 0, 0,
            0, 0.988f, 0, 0, 0,
            0, 0, 0.388f, 0, 0,
            0, 0, 0, 1, 0
    };

    // #E6B800, yellow
    public static float[] prod_GC = {
            1.438f, 0, 0, 0, 0,
            0, 1.15f, 0, 0, 0,
            0, 0, 0, 0, 0,
            0, 0, 0, 1, 0
    };

    // #7B3FB5, purple
    public static float[] prod_AA = {
            0.769f, 0, 0, 0, 0,
            0, 0.394f, 0, 0, 0,
            0, 0, 1.131f, 0, 0,
            0, 0, 0, 1, 0
    };

    // #00A6A6, teal
    public static float[] prod_AC = {
            0, 0, 0, 0, 0,
            0, 1.038f, 0, 0, 0,
            0, 0, 1.038f, 0, 0,
            0, 0, 0, 1, 0
    };

    // #C2185B, magenta
    public static float[] prod_EA = {
            1.212f, 0, 0, 0, 0,
            0, 0.15f, 0, 0, 0,
            0, 0, 0.569f, 0, 0,
            0, 0, 0, 1, 0
    };

    // #4DD0E1, light cyan
    public static float[] prod_EC = {
            0.481f, 0, 0, 0, 0,
            0, 1.3f, 0, 0, 0,
            0, 0, 1.406f, 0, 0,
            0, 0, 0, 1, 0
    };

    // #8D6E63, grey brown
    public static float[] prod_DA = {
            0.881f, 0, 0, 0, 0,
            0, 0.688f, 0, 0, 0,
            0, 0, 0.619f, 0, 0,
            0, 0, 0, 1, 0
    };

    // #5D4037, dark brown
    public static float[] prod_DC = {
            0.581f, 0, 0, 0, 0,
            0, 0.4f, 0, 0, 0,
            0, 0, 0.344f, 0, 0,
            0, 0, 0, 1, 0
    };

    // #FF6F00, orange
    public static float[] prod_DE = {
            1.594f, 0, 0, 0, 0,
            0, 0.694f, 0, 0, 0,
            0, 0, 0, 0, 0,
            0, 0, 0, 1, 0
    };

    // #9E9D24, olive
    public static float[] prod_QS = {
            0.988f, 0, 0, 0, 0,
            0, 0.981f, 0, 0, 0,
            0, 0, 0.225f, 0, 0,
            0, 0, 0, 1, 0
    };

    // #455A64, slate
    public static float[] prod_OL = {
            0.431f, 0, 0, 0, 0,
            0, 0.562f, 0, 0, 0,
            0, 0, 0.625f, 0, 0,
            0, 0, 0, 1, 0
    };

    // #D32F2F, red
    public static float[] prod_GZ = {
            1.319f, 0, 0, 0, 0,
            0, 0.294f, 0, 0, 0,
            0, 0, 0.294f, 0, 0,
            0, 0, 0, 1, 0
    };

}
