package lorvario.common.gdx.api.audio.model;

/**
 * Where sounds and music are found, and the ids and timings the audio api uses.
 */
public class SoundSettingsInfo {

	public static final String DEFAULT_EXTENSION = ".mp3";

	public String soundFilePrefix = "sounds/";

	public String soundFileExtension = DEFAULT_EXTENSION;

	public String musicFilePrefix = "music/";

	public String musicFileExtension = DEFAULT_EXTENSION;

	public String buttonClickSoundId;

	public String lockedComponentClickSoundId;

	public String popupShowSoundId;

	public String popupHideSoundId;

	public String defaultMusicId;

	public float musicFadeOutDuration;

	public float musicFadeInDuration;

	/**
	 * Plays of one sound at once, counted by their durations.
	 */
	public int maxSameSoundsPlay = 3;

	public float soundLengthDurationDivider;

	public float soundDefaultDuration;
}
