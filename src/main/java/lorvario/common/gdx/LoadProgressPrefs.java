/*
 * Preferences that keep the last run's loading time, with one array of bean name hashes and one of
 * bean percentages.
 */
package lorvario.common.gdx;

import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.IntArray;

import lorvario.util.lang.AbstractPrefs;

public class LoadProgressPrefs extends AbstractPrefs {

	/**
	 * Loading time of the last run, seconds.
	 */
	public float loadingTime;

	public final IntArray beanNamesHash = new IntArray();

	public final FloatArray beanPercentage = new FloatArray();
}
