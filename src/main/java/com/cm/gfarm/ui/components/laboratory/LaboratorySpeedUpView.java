/*
 * Panel that lists the current combine result's lab results and slides in and out with the lab
 * state. init records the panel's rest position and sets a 400-unit slide height and a 0.5-second
 * particle delay. afterSet uses them to move the panel in on entering ExperimentResultSelect, or
 * out after the delay when leaving it. onUpdate rebinds the result list to the lab's current
 * combine result. Transition times come from the game's dialog fade time.
 */
package com.cm.gfarm.ui.components.laboratory;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.cm.gfarm.api.zoo.model.lab.Lab;
import com.cm.gfarm.api.zoo.model.lab.LabCombineResult;
import com.cm.gfarm.api.zoo.model.lab.LabResult;
import com.cm.gfarm.api.zoo.model.lab.LabState;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.HolderView;

@Layout
public class LaboratorySpeedUpView extends ModelAwareGdxView<Lab> {

	@Autowired
	public GdxContextGame game;
	
	@Autowired
	public ZooControllerManager controller;	
	
	@Autowired
	public RegistryScrollAdapter<LabResult, LaboratorySpeedUpSpeciesView> results;

	@Autowired
	public ZooViewApi zooViewApi;
	
	/**
	 * The rest position is read from the group in init and is the target of the slide-in.
	 */
	public float speedUpPanelPosX;
	
	public float speedUpPanelPosY;
	
	/**
	 * The panel hides this far below its rest position.
	 */
	public float speedUpPanelHeight;
	
	/**
	 * Delay in seconds before the slide-out, set in init.
	 */
	public float particlesAnimationDuration;
	
	public final Group spineEffectGroup = new Group();
	
	public final Group LabSpeedUpViewGroup = new Group();
	
	/**
	 * Slides the panel in on entering ExperimentResultSelect and slides it out after leaving it. A
	 * null new state changes nothing.
	 */
	public void afterSet(HolderView<LabState> holder, LabState newValue, LabState oldValue) {
		if (newValue != null){
			// With a null old state, the panel jumps without animation. It is shown at its rest
			// position only if the new state is ExperimentResultSelect; otherwise it is hidden
			// one panel height lower. For example, rest Y 100 and height 400 give -300.
			if (oldValue == null){
				boolean visible = (newValue == LabState.ExperimentResultSelect);
				float positionY = (!visible ? (speedUpPanelPosY - speedUpPanelHeight) : speedUpPanelPosY);
				LabSpeedUpViewGroup.setY(positionY);
				LabSpeedUpViewGroup.setVisible(visible);
			} else {
				// Entering the result state refreshes the list first, then moves the panel to its
				// rest position and fades it in, both over the dialog fade time.
				if (newValue == LabState.ExperimentResultSelect && oldValue != LabState.ExperimentResultSelect){
					update();
					LabSpeedUpViewGroup.setVisible(true);
					LabSpeedUpViewGroup.addAction(Actions.parallel(
					Actions.moveTo(speedUpPanelPosX, speedUpPanelPosY, getTransitionTime(), Interpolation.exp5Out),
					Actions.fadeIn(getTransitionTime())));
				} else if (newValue != LabState.ExperimentResultSelect && oldValue == LabState.ExperimentResultSelect){
					// Leaving the result state keeps the group visible while it waits the particle
					// delay, then moves it one panel height down and fades it out in parallel.
					LabSpeedUpViewGroup.setVisible(true);
					LabSpeedUpViewGroup.addAction(Actions.sequence(
					Actions.delay(particlesAnimationDuration),
					Actions.parallel(Actions.moveTo(speedUpPanelPosX, speedUpPanelPosY - speedUpPanelHeight, getTransitionTime(), Interpolation.exp5In),
					Actions.fadeOut(getTransitionTime()))));
				}
			}
		}
	}	
	
	@Override
	public void init() {
		super.init();
		results.viewType = LaboratorySpeedUpSpeciesView.class;
		zooViewApi.createShining(spineEffectGroup);
		// The rest position is read before any slide action moves the group, so init must run
		// before afterSet animates.
		speedUpPanelPosX = LabSpeedUpViewGroup.getX();
		speedUpPanelPosY = LabSpeedUpViewGroup.getY();
		speedUpPanelHeight = 400;
		particlesAnimationDuration = 0.5f;
		// Scrolling is disabled on both axes.
		results.scroll.setScrollingDisabled(true, true);
		
	}
	
	@Override
	protected void onUpdate(Lab model) {
		super.onUpdate(model);
		// Unbinding first leaves the list empty when no lab is bound or the lab has no combine
		// result.
		results.unbindSafe();				
		if (model != null) {
			LabCombineResult result = model.combineResult.get();
			if (result != null) {
				results.bind(result.results);
			}
		}
	}

	/**
	 * Every slide and fade uses the game's dialog fade time.
	 */
	public float getTransitionTime(){
		return game.info.dialogFadeTime;
	}
}
