/*
 * Preference screen for audio: two buttons bound to the musicMute and soundMute model properties,
 * and two sliders bound to musicVol and soundVol with a 0.01 step.
 */
package lorvario.common.gdx.api.audio.model.preferences;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;

import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxSlider;
import lorvario.common.gdx.api.audio.AudioApi;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

public class AudioPreferencesView extends ModelAwareGdxView<AudioPreferences> {

	@Autowired
	public AudioApi audioApi;

	/**
	 * Music and sound mute toggles.
	 */
	@Click
	@GdxButton
	@Bind(transform = ".musicMuteTransform", value = "musicMute")
	public Button musicMute;

	@Click
	@GdxButton
	@Bind(transform = ".soundMuteTransform", value = "soundMute")
	public Button soundMute;

	/**
	 * Music and sound volume sliders.
	 */
	@GdxSlider(step = 0.01f)
	@Bind("musicVol")
	public Slider musicVol;

	@GdxSlider(step = 0.01f)
	@Bind("soundVol")
	public Slider soundVol;

	/**
	 * Flips the model's mute flag; the button's checked state is set separately by the transform
	 * method below.
	 */
	public void musicMuteClick() {
		model.musicMute.inverse();
	}

	public void soundMuteClick() {
		model.soundMute.inverse();
	}

	/**
	 * Checks the button when music is not muted, so a checked button means audio on, and always
	 * returns true.
	 */
	public boolean getMusicMuteTransform() {
		musicMute.setChecked(!model.musicMute.getBoolean());
		return true;
	}

	public boolean getSoundMuteTransform() {
		soundMute.setChecked(!model.soundMute.getBoolean());
		return true;
	}

}
