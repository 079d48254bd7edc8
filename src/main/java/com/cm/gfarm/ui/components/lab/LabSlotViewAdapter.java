/*
 * Composes a lab slot from the species list and the current-species view. On first bind it also
 * builds a looping white-noise spine effect. It reacts to the parent dialog's state: it toggles
 * rarity shining on the current species view and on every list row, and re-centers the list on the
 * selected species once the dialog is shown.
 */
package com.cm.gfarm.ui.components.lab;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.cm.gfarm.api.zoo.model.lab.LabSlot;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.api.time.impl.TimeImpl;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

public class LabSlotViewAdapter extends ModelAwareGdxView<LabSlot> {

	@Autowired
	@Bind
	public LabSlotSpeciesListViewAdapter list;

	@Autowired
	@Bind("species")
	public LabSlotSpeciesViewAdapter species;

	@Autowired
	public ZooViewApi zooViewApi;
	/**
	 * Holds the white-noise spine effect, which is created only once.
	 */
	public final Group whiteNoiseEffect = new Group();

	@Override
	protected void onBind(LabSlot model) {
		super.onBind(model);
		// A rebind finds children already present and does not create the animation a second time.
		if (!whiteNoiseEffect.hasChildren())
			createWhiteNoiseAnimation();
	}

	private void createWhiteNoiseAnimation() {
		// Private clock for the spine effect, advanced only by the helper actor's act, so the
		// effect progresses only while this group is being acted.
		final TimeImpl time = new TimeImpl();

		whiteNoiseEffect.addActor(new Actor() {

			@Override
			public void act(float delta) {
				super.act(delta);
				time.update(delta);
			}

		});

		zooViewApi.addSpineEffect(whiteNoiseEffect, time, zooViewApi.info.labSlotWhiteNoiseSpine, true);
	}

	public void onParentDialogStateChange(DialogState s) {
		// Shining is toggled on while the dialog hides and off once it is shown, for the slot view
		// and every list row alike.
		if (s == DialogState.HIDING) {
			species.rarityEffect.toggleShining(true);
			for (LabSpeciesView v : list.scrollAdapter.views) {
				v.rarityEffect.toggleShining(true);
			}

		} else if (s == DialogState.SHOWN) {
			species.rarityEffect.toggleShining(false);
			for (LabSpeciesView v : list.scrollAdapter.views) {
				v.rarityEffect.toggleShining(false);
			}
			// The list is scrolled to the selected species only when a slot model is bound.
			if (isBound())
				list.scrollToListItem(model.species.get());
		}

	}
}
