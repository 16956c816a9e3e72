package model;

/**
 * Colour matrices (4x5, row-major) that tint the grey tank images to a product's colour, one per
 * product sigla. The grey of the tank images (160, 160, 160) becomes the colour in each comment,
 * light enough for the black figures drawn over it; alpha is left alone, so transparent areas and
 * the level mask keep working.
 */
public class colorsTanque {

    // #64B5F6, light blue
    public static float[] prod_GE = {
            0.625f, 0, 0, 0, 0,
            0, 1.131f, 0, 0, 0,
            0, 0, 1.538f, 0, 0,
            0, 0, 0, 1, 0
    };

    // #81C784, green
    public static float[] prod_GA = {
            0.806f, 0, 0, 0, 0,
            0, 1.244f, 0, 0, 0,
            0, 0, 0.825f, 0, 0,
            0, 0, 0, 1, 0
    };

    // #FFD54F, yellow
    public static float[] prod_GC = {
            1.594f, 0, 0, 0, 0,
            0, 1.331f, 0, 0, 0,
            0, 0, 0.494f, 0, 0,
            0, 0, 0, 1, 0
    };

    // #B39DDB, lavender
    public static float[] prod_AA = {
            1.119f, 0, 0, 0, 0,
            0, 0.981f, 0, 0, 0,
            0, 0, 1.369f, 0, 0,
            0, 0, 0, 1, 0
    };

    // #4DB6AC, teal
    public static float[] prod_AC = {
            0.481f, 0, 0, 0, 0,
            0, 1.137f, 0, 0, 0,
            0, 0, 1.075f, 0, 0,
            0, 0, 0, 1, 0
    };

    // #F48FB1, pink
    public static float[] prod_EA = {
            1.525f, 0, 0, 0, 0,
            0, 0.894f, 0, 0, 0,
            0, 0, 1.106f, 0, 0,
            0, 0, 0, 1, 0
    };

    // #4DD0E1, cyan
    public static float[] prod_EC = {
            0.481f, 0, 0, 0, 0,
            0, 1.3f, 0, 0, 0,
            0, 0, 1.406f, 0, 0,
            0, 0, 0, 1, 0
    };

    // #BCAAA4, greyish brown
    public static float[] prod_DA = {
            1.175f, 0, 0, 0, 0,
            0, 1.062f, 0, 0, 0,
            0, 0, 1.025f, 0, 0,
            0, 0, 0, 1, 0
    };

    // #D7A86E, tan
    public static float[] prod_DC = {
            1.344f, 0, 0, 0, 0,
            0, 1.05f, 0, 0, 0,
            0, 0, 0.688f, 0, 0,
            0, 0, 0, 1, 0
    };

    // #FFB74D, orange
    public static float[] prod_DE = {
            1.594f, 0, 0, 0, 0,
            0, 1.144f, 0, 0, 0,
            0, 0, 0.481f, 0, 0,
            0, 0, 0, 1, 0
    };

    // #D4E157, lime
    public static float[] prod_QS = {
            1.325f, 0, 0, 0, 0,
            0, 1.406f, 0, 0, 0,
            0, 0, 0.544f, 0, 0,
            0, 0, 0, 1, 0
    };

    // #90A4AE, blue grey
    public static float[] prod_OL = {
            0.9f, 0, 0, 0, 0,
            0, 1.025f, 0, 0, 0,
            0, 0, 1.087f, 0, 0,
            0, 0, 0, 1, 0
    };

    // #EF9A9A, light red
    public static float[] prod_GZ = {
            1.494f, 0, 0, 0, 0,
            0, 0.963f, 0, 0, 0,
            0, 0, 0.963f, 0, 0,
            0, 0, 0, 1, 0
    };

}
