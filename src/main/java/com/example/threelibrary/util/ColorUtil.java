/*
 * Picks a contrasting color for an ARGB color by darkening light colors and lightening dark ones,
 * keeping alpha unchanged; luminance decides the direction.
 */
package com.example.threelibrary.util;

import android.graphics.Color;

public abstract class ColorUtil {
    /**
     * White (luminance 1.0) becomes (76,76,76), since 255 * 0.3 truncates to 76; black (luminance
     * 0) becomes white. The dark branch yields 0 to 76 per channel and the light branch 77 to 255,
     * so results never leave 0 to 255.
     */
    public static int invertColor(int color) {
        int alpha = Color.alpha(color);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        // Calculate the luminance of the color
        float luminance = luminance(red, green, blue);

        // Determine the inverted color based on luminance
        if (luminance > 0.5) {
            // If the original color is light, create a dark version
            red = (int) (red * 0.3f);
            green = (int) (green * 0.3f);
            blue = (int) (blue * 0.3f);
        } else {
            // If the original color is dark, create a light version
            red = 255 - (int) (red * 0.7f);
            green = 255 - (int) (green * 0.7f);
            blue = 255 - (int) (blue * 0.7f);
        }

        return Color.argb(alpha, red, green, blue);
    }

    private static float luminance(int red, int green, int blue) {
        // Rec. 709 weights; dividing by 255 scales the result to 0 to 1, which invertColor
        // compares against 0.5.
        return (0.2126f * red + 0.7152f * green + 0.0722f * blue) / 255f;
    }
}
