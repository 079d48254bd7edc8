/*
 * Shown while the pet is ACTIVE, it displays the time left on the pet's current sleep-state task
 * next to the mood indicator. The label is bound to the timer's timeLeft and uses getTimeLeftText
 * as its transform, so each timeLeft change re-renders the text.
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
public class MoodsSleepTimeView extends ModelAwareGdxView<Pet> {
	
	@Autowired
	@Bind
	public MoodsIndicatorView moodsIndicator;

	@Autowired
	public ZooViewApi zooViewApi;
	
	@Autowired
	@Bind("petSleep.stateTask.taskInstance")
	public SystemTimeTaskTimer timerData;
	
	@Bind(value = ".timerData.timeLeft", transform = ".timeLeftText")
	@GdxLabel
	public Label timer2;
		
	@GdxLabel
	public Label hint3;
	
	/**
	 * Formats the float timeLeft as hours, minutes and seconds through zooViewApi; it is called by
	 * the binding of timer2.
	 */
	public CharSequence getTimeLeftText() {
		return zooViewApi.getTimeHHMMSS(timerData.timeLeft.getFloat());
	}

	@Override
	protected void onBind(Pet model) {
		super.onBind(model);
	}

	
}
