/*
 * Renders one of the laboratory's two parent slots as a clickable button with a species display, a
 * tinted monitor and a spine effect. A listener on both slots' species holders restarts the
 * button's bounce hint on every change. Species changes reach onSpeciesChange, which shows the
 * species and sets the monitor unless disableUpdate is set, so the species animator can hold the
 * display back until its flight lands. Clicks go to the slot model, and both the button's
 * touchability and the close image's visibility depend on the lab being in SelectParents.
 */
package com.cm.gfarm.ui.components.laboratory;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Act;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cm.gfarm.api.zoo.model.lab.LabSlot;
import com.cm.gfarm.api.zoo.model.lab.LabSpecies;
import com.cm.gfarm.api.zoo.model.lab.LabState;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.spine.SpineActor;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodHolder;
import lorvario.context.annotations.BindTouchable;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;

public class LabSlotView extends ModelAwareGdxView<LabSlot> {

	public static final Color NO_SPECIES_SELECTED_COLOR = new Color(408731903);
	
	/**
	 * While true, onSpeciesChange does nothing. LabSpeciesAnimator sets it for a list-to-slot
	 * flight, and the flight's completion runnable clears it.
	 */
	public boolean disableUpdate;
	
	@Click
	@GdxButton
	@BindTouchable(@Bind(transform = ".buttonTouchable", value = "lab.state"))
	public Button button;

	@Autowired
	@Bind(value = "lab.state",
			bindVisible = true,
			transform = ".closeButtonVisible",
			updateInterval = 0.1f
			)
	public Image close;

	@Autowired
	public ObjView objView;

	@Autowired
	public ZooViewApi zooViewApi;
	
	@Autowired
	public SpineActor spineEffect;
	
	public final Image viewTint = new Image();
	


	/**
	 * Watches both slots because slot 2's hint depends on slot 1. Slot 1 pulses while it is empty.
	 * Slot 2 pulses only when it is empty and slot 1 is filled, so the hint points at one slot at
	 * a time. The last check plays one immediate bounce when the changed holder goes to null and
	 * its former species is the one this slot holds now. Each playBounce replaces the previous
	 * animation.
	 */
	HolderListener.Adapter<LabSpecies> listener = new HolderListener.Adapter<LabSpecies>() {
		@Override
		public void afterSet(
				HolderView<LabSpecies> holder, LabSpecies before,
				LabSpecies after) {
			stopAttentionAnimation();
			
			LabSlot s1 = model.lab.slot1;
			LabSlot s2 = model.lab.slot2;
			
			if (model == s1 && s1.isEmpty()) {
				playBounce(false);
			}
			
			if (model == s2 && s2.isEmpty() && !s1.isEmpty()) {
				playBounce(false);
			}
			
			if (model.species.get() == before && after == null) {
				playBounce(true);
			}
		}
	};
	
	/**
	 * Read through the close image's bind transform. It is true only in SelectParents with a
	 * species shown in objView.
	 */
	public boolean isCloseButtonVisible() {
		return model.lab.state.get() == LabState.SelectParents && objView.isBound();
	}

	
	@Override
	public void init() {
		super.init();
		
		spineEffect.setClipSet(zooViewApi.getMiscSpineClipSet("misc-laboratory-screen"));
	}
	
	@Override
	protected void onBind(LabSlot model) {
		super.onBind(model);
		
		model.lab.slot1.species.addListener(listener, true);
		model.lab.slot2.species.addListener(listener, true);
	}

	@Override
	protected void onUnbind(LabSlot model) {
		// Removed while model is still set, because the listener reads model.lab.
		model.lab.slot1.species.removeListener(listener);
		model.lab.slot2.species.removeListener(listener);
		
		super.onUnbind(model);
		
		// The species display is released last, so no species stays shown after unbinding.
		objView.unbindSafe();
		
	}
	
	@BindMethodHolder({
		@Bind("species")
	})
	public void onSpeciesChange(){
		if (!disableUpdate) {
			LabSpecies species = model.species.get();
			showSpecies(species);
			setMonitorColor(species);
		}
	}
	
	public void setMonitorColor(LabSpecies species){
		// With a species, the monitor loops "idle" and is tinted for that species. Without one, it
		// loops "idle-0" and takes the fixed no-selection color.
		String animation = species != null ? "idle" : "idle-0";

		spineEffect.renderer.loop(animation);
		
		if (species != null) {
			zooViewApi.tint(viewTint, species);
		} else {
			viewTint.setColor(NO_SPECIES_SELECTED_COLOR);
		}
	}

	
	/**
	 * Builds a 0.35 s grow to 1.2 and a 0.35 s shrink back to 1. The one-shot form plays once,
	 * straight away. The looping form waits 5 s before each bounce and repeats forever, so one
	 * cycle lasts 5.7 s.
	 */
	public void playBounce(boolean isPlayOneShot) {
		stopAttentionAnimation();
		
		Actor actor = button;
		
		SequenceAction seq = Actions.sequence();
		if (!isPlayOneShot) {
			seq.addAction(Actions.delay(5));
		}
		seq.addAction(Actions.scaleTo(1.2f, 1.2f, 0.35f));
		seq.addAction(Actions.scaleTo(1, 1, 0.35f));
		
		if (isPlayOneShot) {
			actor.addAction(seq);
		} else {
			actor.addAction(Act.forever(seq));
		}
	}
	
	public void stopAttentionAnimation() {
		Actor a = button;
		a.clearActions();
		// The scale is reset as well, since clearing actions mid-bounce would leave the button
		// enlarged.
		a.setScale(1);
	}	

	public void showSpecies(LabSpecies species) {
		// Unbinds first, so a null species leaves the slot empty instead of still showing the
		// previous one.
		objView.unbindSafe();
		if (species != null) {
			objView.bind(species.species.info);
		}
	}

	public Touchable getButtonTouchable() {
		return model.lab.state.is(LabState.SelectParents) ? Touchable.enabled : Touchable.disabled;
	}
	
	public void buttonClick() {
		model.onClick();
	}
	
}
