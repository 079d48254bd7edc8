/*
 * Two atlas profiles whose lowercase names are built with the English locale, so they do not
 * change with the device's default locale.
 */
package com.cm.gfarm;

import java.util.Locale;

public enum AtlasProfile {
	DEFAULT, SMALL;

	public String getProfileName() {
		return name().toLowerCase(Locale.ENGLISH);
	}
}
