/*
 * Picks a readable colour for a background: white weighs to 255 and gives BLACK, while 0xFF404040
 * weighs to 64 and gives WHITE.
 */
package com.wellaren.util;

import android.graphics.Color;

public final class ColorUtils {
	/** White on dark colours, black on light ones, after the colour's perceived brightness. */
	public static int getContrastColor(int color) {
		int brightness = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
		return brightness >= 128 ? Color.BLACK : Color.WHITE;
	}
}
