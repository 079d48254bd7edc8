/*
 * Animates a species image flying between the lab's species list and a slot, driven by the lab's
 * select events. Before a selection, the incoming species flies from its list tile to the slot.
 * After a selection, the slot's former species flies from the slot back to its tile, deferred
 * through GdxHelper.post. Each flight locks input and keeps its completion runnable in pendingRun.
 * A new flight first completes the previous one, so input is unlocked and the slot's display is
 * re-enabled. labView must be set before any event arrives.
 */
package com.cm.gfarm.ui.components.laboratory;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.lab.Lab;
import com.cm.gfarm.api.zoo.model.lab.LabSlot;
import com.cm.gfarm.api.zoo.model.lab.LabSpecies;
import com.cm.gfarm.ui.components.common.SpeciesStaticView;

import lorvario.common.gdx.api.input.InputApi;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodEvents;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.math.RectFloat;

public class LabSpeciesAnimator extends BindableImpl<Lab> {

	@Autowired
	public InputApi inputApi;
	
	@Autowired
	public SpeciesStaticView animated;

	public LaboratoryView labView;
	
	/**
	 * Scratch rectangle, filled first with the start bounds and then with the target bounds.
	 */
	final RectFloat rc = new RectFloat(); 
	
	
	@BindMethodEvents({
		@Bind("events")
	})
	public void onZooEvent(PayloadEvent e) {
		ZooEventType type = (ZooEventType) e.getType();
		switch (type) {
		case labSpeciesBeforeSelect: {
			LabSlot slot = (LabSlot) e.getPayload();
			if (slot.speciesAfter != null){
				animateSpecies(slot, slot.speciesAfter, true);
			}
			break;
		}
		case labSpeciesAfterSelect: {
			final LabSlot slotFinal = (LabSlot) e.getPayload();
			final LabSpecies speciesFinal = slotFinal.speciesBefore;
			if (speciesFinal != null) {
				GdxHelper.post(new Runnable() {
					@Override
					public void run() {
						animateSpecies(slotFinal, speciesFinal, false);
					}
				});
			}
			break;
		}
		default:
			break;
		}
	}
	
	private Runnable pendingRun;

	void animateSpecies(final LabSlot slot, LabSpecies species, final boolean listToSlot) {
		// A flight still in progress is finished first, as its actions get cleared below.
		if (pendingRun != null) {
			Runnable p = pendingRun;
			pendingRun = null;
			p.run();
		}
		//place the list at its shown position while measuring
		Group g = labView.list.group;
		// The list's current offset, which may be mid-slide, is restored on both exit paths.
		float gy = g.getY();
		g.setY(labView.list.groupY);
		
		validate(species != null);
		LabSpeciesView lsv = labView.list.findSpeciesView(species);
		validate(lsv != null);
		
		final LabSlotView slotView;
		
		if (labView.slot1.getModel() == slot) {
			slotView = labView.slot1;
		}
		else {
			slotView = labView.slot2;
		}
		
		// For list-to-slot, the monitor takes the species tint now, while disableUpdate keeps the
		// species itself hidden until the image lands.
		if (listToSlot) {
			slotView.disableUpdate = true;
			slotView.setMonitorColor(species);
		}
		
		final Image image = animated.image;
		labView.animationsGroup.addActor(image);
		
		// A tile without content is bound to the species. If it still has none, the flight is
		// skipped below and r runs at once to undo the slot lock.
		if (lsv.content == null) {
			lsv.bindContent(species);
		}

		Runnable r = new Runnable() {
			@Override
			public void run() {
				slotView.disableUpdate = false;
				if (listToSlot) {
					slotView.showSpecies(slot.species.get());
				}
				
				if (pendingRun == this) {
					pendingRun = null;
				}
				inputApi.removeInputLock(LabSpeciesAnimator.this);
			}
		};
				
		if (lsv.content == null) {
			r.run();
			g.setY(gy);
			image.remove();
			return;
		}
		
		
		
		Actor a1 = lsv.content.view.image;
		Actor a2 = slotView.objView.actor;
		// After the swap, a1 is always the start and a2 the end, so a slot-to-list flight goes
		// from the slot's actor to the tile image.
		if (!listToSlot) {
			Actor t = a1;
			a1 = a2;
			a2 = t;
		}
		
		// Both bounds are converted into the flying image's parent coordinates. The image is
		// placed at a1, and rc is then reused to hold a2 as the target.
		ActorHelper.getBounds(a1, rc);
		ActorHelper.translate(a1.getParent(), image.getParent(), rc);
		ActorHelper.setBounds(image, rc);
		
		ActorHelper.getBounds(a2, rc);
		ActorHelper.translate(a2.getParent(), image.getParent(), rc);
		
		
		// Locked with this animator as the key, which r removes with the same key.
		inputApi.addInputLock(this);
		
		animated.bind(species.getId());
		// Kept so that a flight starting before this one ends runs r early through the check at
		// the top of this method.
		pendingRun = r;
		image.clearActions();
		// Over 0.5 s with pow3Out, the image moves and resizes onto a2's bounds. Then r runs, and
		// the image is removed from animationsGroup.
		image.addAction(Actions.sequence(
				Actions.parallel(
					Actions.moveTo(rc.x, rc.y, 0.5f, Interpolation.pow3Out),
					Actions.sizeTo(rc.w, rc.h, 0.5f, Interpolation.pow3Out)
				),
				Actions.run(r),
				Actions.removeActor()
		));
		g.setY(gy);
	}
	
}
