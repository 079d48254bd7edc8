/*
 * Preference bean holding install, start and stop times, version code and atlas profile.
 */
package lorvario.common.gdx;

import lorvario.util.lang.AbstractPrefs;

public class GdxContextGamePreferences extends AbstractPrefs {

	public long installTime;

	public long startTime;

	public long stopTime;

	public int versionCode;

	public String atlasProfile;
}
