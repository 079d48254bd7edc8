/*
 * Shown while the pet is in the SLEEP state, it displays the time left on the pet's sleep-state
 * task as formatted text beside the mood indicator. The timer label is redrawn through
 * getTimeLeftText whenever timeLeft changes.
 */
package com.cm.gfarm.ui.components.pets.kennels.moods;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.common.SystemTimeTaskTimer;
import com.cm.gfarm.api.zoo.model.pets.pets.Pet;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class MoodsWakeTimeView extends ModelAwareGdxView<Pet> {

	@Autowired
	@Bind
	public MoodsIndicatorView moodsIndicator;

	@Autowired
	public ZooViewApi zooViewApi;
	
	@Autowired
	@Bind("petSleep.stateTask.taskInstance")
	public SystemTimeTaskTimer timerData;
	
	@GdxLabel
	@Bind(value = ".timerData.timeLeft", transform = ".timeLeftText")
	public Label timer;
	
	@GdxLabel
	public Label hint2;
	
	/**
	 * Converts the timer's float timeLeft with zooViewApi's HH:MM:SS formatting; this is the
	 * transform named on the timer label.
	 */
	public CharSequence getTimeLeftText() {
		return zooViewApi.getTimeHHMMSS(timerData.timeLeft.getFloat());
	}



	
}
