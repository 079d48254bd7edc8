/*
 * Audio panel bound to AudioPreferences: two sliders set music and sound volume in 0.01 steps, and
 * two toggles flip the mute flags.
 */
package com.cm.gfarm.ui.components.admin;

import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.ToggleButton;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxSlider;
import lorvario.common.gdx.api.audio.AudioApi;
import lorvario.common.gdx.api.audio.model.preferences.AudioPreferences;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindChecked;

@Layout
public class AudioPreferencesView extends ModelAwareGdxView<AudioPreferences> {

	@Autowired
	public AudioApi audioApi;

	@GdxSlider(step = 0.01f)
	@Bind("musicVol")
	public Slider musicVol;

	/**
	 * Inverse binding: checked means music plays, unchecked means it is muted.
	 */
	@GdxButton
	@BindChecked(@Bind(value = "musicMute", inverse = true))
	@Click
	public ToggleButton musicMute;

	@GdxSlider(step = 0.01f)
	@Bind("soundVol")
	public Slider soundVol;

	@GdxButton
	@BindChecked(@Bind(value = "soundMute", inverse = true))
	@Click
	public ToggleButton soundMute;

	/**
	 * Flips the model flag; the binding then updates the toggle.
	 */
	public void musicMuteClick() {
		model.musicMute.inverse();
	}

	public void soundMuteClick() {
		model.soundMute.inverse();
	}

}
