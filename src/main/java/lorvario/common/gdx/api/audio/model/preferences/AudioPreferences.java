/*
 * Audio preferences as mutable holders: music and sound mute flags, and music and sound volumes
 * created with 1. MusicEx reads musicVol as its fade target.
 */
package lorvario.common.gdx.api.audio.model.preferences;

import lorvario.util.lang.AbstractPrefs;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.lang.value.MFloatHolder;

public class AudioPreferences extends AbstractPrefs {

	public final MBooleanHolder musicMute = new MBooleanHolder();

	public final MBooleanHolder soundMute = new MBooleanHolder();

	public final MFloatHolder musicVol = new MFloatHolder(1);

	public final MFloatHolder soundVol = new MFloatHolder(1);
}
