/*
 * Reads the two theme strings from resources once, into a mutable Config; its public fields can be
 * changed at run time, as the tests do.
 */
package com.wellaren.manager;

import android.content.Context;

import com.mondo.inter.R;

/**
 * The app's theme settings, read from its string resources.
 */
public final class ConfigManager {
	public final Config config = new Config();

	public ConfigManager(Context context) {
		config.PrimaryBgColor = context.getString(R.string.PrimaryBgColor);
		config.ActionBarBgColor = context.getString(R.string.ActionBarBgColor);
	}

	public static final class Config {
		// "DARK" picks the dark layouts; any other value the light ones.
		public String PrimaryBgColor;
		// A colour Color.parseColor reads; the menu icons take its contrast colour.
		public String ActionBarBgColor;
	}
}
