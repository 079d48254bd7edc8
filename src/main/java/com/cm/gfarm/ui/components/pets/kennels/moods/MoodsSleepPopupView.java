/*
 * A popup view with no specific model type that gathers the images, labels and two click-handled
 * buttons of a sleep/lay screen. The two handlers, named after the layButton and wakeupButton
 * fields plus "Click", only pass a fixed message to out and touch none of the declared images or
 * labels.
 */
package com.cm.gfarm.ui.components.pets.kennels.moods;

import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;

@Layout
public class MoodsSleepPopupView extends ModelAwareGdxView<Object> {
	@Autowired
	public Image bg;
	@Autowired
	public Image reward;
	@Autowired
	public Image frame;
	@Autowired
	public Image cover;
	@Autowired
	public Image image;
	@Autowired
	public Image stripe01;
	@Autowired
	public Image stripe02;
	@Autowired
	public Image timerIcon;
	@Autowired
	public Image glow;
	@Autowired
	public Image spineEffectActor;
	@GdxLabel
	public Label topCaptureText;
	@GdxLabel
	public Label layText;
	@Autowired
	public Image layGroup;
	@GdxLabel
	public Label hint;
	@GdxLabel
	public Label text;
	@GdxLabel
	public Label timer;
	@GdxButton
	@Click
	public ButtonEx layButton;
	@GdxButton
	@Click
	public ButtonEx wakeupButton;
	@GdxLabel
	public Label title;
	@GdxLabel
	public Label wakeupText;
	@Autowired
	public Image emotionIcon;
	@Autowired
	public Image down_glow;
	
	public void layButtonClick() {
		out("clicked MoodsSleepPopupView.layButtonClick");
	}
	

	public void wakeupButtonClick() {
		out("clicked MoodsSleepPopupView.wakeupButtonClick");
	}

}
