package model;

import android.content.Context;
import android.util.DisplayMetrics;

import java.security.MessageDigest;

/**
 * Static helpers shared by the screens and the custom views.
 */
public class GlobalFunctions {

    /**
     * Converts dp to pixels with the display density: 160 x 120 dp becomes 320 x 240 px at
     * density 2. The result is not rounded; callers truncate it.
     */
    public static float convertDpToPixel(float dp, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return dp * (metrics.densityDpi / 160f);
    }

    /**
     * Converts pixels back to dp, the inverse of convertDpToPixel.
     */
    public static float convertPixelsToDp(float px, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return px / (metrics.densityDpi / 160f);
    }

    /**
     * Returns the MD5 of the text's UTF-8 bytes as 32 lowercase hex digits, or an empty string
     * if the digest is not available.
     */
    public static String computeMD5Hash(String texto) {
        StringBuilder hash = new StringBuilder();
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            for (byte b : digest.digest(texto.getBytes("UTF-8"))) {
                hash.append(String.format("%02x", b & 0xff));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hash.toString();
    }
}
