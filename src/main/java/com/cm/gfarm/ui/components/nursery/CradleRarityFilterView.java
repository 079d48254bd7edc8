/*
 * Filter button for one species rarity in the nursery's cradle list. It is checked while the
 * selected cradle has that rarity, and each click selects a cradle of that rarity. It tints its
 * background by rarity and shows the rarity badge only while the filter is enabled. For MYTHIC
 * only, it adds a pooled Spine actor to its view. Each time the clip player's EOF counter changes,
 * the actor loops a randomly chosen background clip. onUnbind returns the actor to the pool and
 * disposes its renderer.
 */
package com.cm.gfarm.ui.components.nursery;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.zoo.model.nursery.Cradle;
import com.cm.gfarm.api.zoo.model.nursery.CradleRarityFilter;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.SpeciesRarityView;

import lorvario.common.api.layout.Layout;
import lorvario.common.api.pool.model.Pool;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.render.model.RenderableActor;
import lorvario.common.gdx.api.spine.SpineApi;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.spine.SpineClipPlayer;
import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.common.gdx.api.spine.SpineClipSet;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MInt;

@Layout
public class CradleRarityFilterView extends ModelAwareGdxView<CradleRarityFilter> implements HolderListener<MInt> {

	@Click
	@GdxButton
	@Bind("enabled")
	public ButtonEx button;
	
	public Image tintBg;
	
	/**
	 * Offsets are fractions of the parent's bounds: a 100×80 parent puts the clip at x 37, y -36,
	 * scaled to half size.
	 */
	static final float SPINE_DX_PERCENT = 0.37f;
	static final float SPINE_DY_PERCENT = -0.45f;
	static final float SPINE_SCALE = 0.5f;

	public RenderableActor clipActor;
	
	@Autowired
	public Pool<RenderableActor> clipActorPool;

	@Autowired
	public SpineApi spineApi;
	
	@Autowired
	public ZooViewApi zooViewApi;
	
	@Autowired
	public SpeciesRarityView	rarityView;

	@Override
	public void init() {
		super.init();
		// Keeps the button from being drawn with the disabled look; enabled state is shown through
		// the badge and clip visibility instead.
		button.decorateDisabled = false;
	}
	
	@Override
	protected void onBind(CradleRarityFilter model) {
		// Only the MYTHIC filter gets the Spine background; clipActor stays null for every other
		// rarity.
		if (model.rarity == SpeciesRarity.MYTHIC) {
			SpineClipRenderer clipRenderer = spineApi.getSpineRenderer();
			
			clipActor = clipActorPool.get();
			clipActor.setScale(SPINE_SCALE);
			Group parent = (Group) getView();
			// The parent and button sizes are zeroed before ActorHelper measures the parent's
			// bounds, and the clip offsets are based on that measurement.
			parent.setSize(0, 0);
			button.setSize(0, 0);
			Rectangle parentBounds = ActorHelper.calculateBounds(parent, false);
			clipActor.setPosition(parentBounds.width * SPINE_DX_PERCENT, parentBounds.height * SPINE_DY_PERCENT);
			
			clipActor.bind(clipRenderer);
			parent.addActor(clipActor);
			
			// listen to clip EOF to play other clip
			((SpineClipPlayer) clipRenderer.player).eofCounter.addListener(this, true);
		}
		
		super.onBind(model);
		// Redraws on changes to enabled and to the selected cradle, so the checked state follows
		// selections made elsewhere.
		registerUpdate(model.enabled);
		registerUpdate(model.nursery.selectedCradle);
	}

	@Override
	protected void onUnbind(CradleRarityFilter model) {
		unregisterUpdate(model.enabled);
		unregisterUpdate(model.nursery.selectedCradle);
		if (clipActor != null) {
			// Removes the EOF listener before the actor is unbound and pooled, then disposes the
			// renderer that the actor was showing.
			AbstractGdxRenderer clipRenderer = clipActor.getModel();
			((SpineClipPlayer) ((SpineClipRenderer) clipRenderer).player).eofCounter.removeListener(this);
			clipActor.unbind();
			clipActorPool.put(clipActor);
			clipActor = null;
			clipRenderer.dispose();
		}
		super.onUnbind(model);
	}
	
	@Override
	public void beforeSet(HolderView<MInt> source, MInt newValue, MInt oldValue) {
	}
	
	@Override
	public void afterSet(HolderView<MInt> source, MInt newValue, MInt oldValue) {
		SpineClipSet clipSet = zooViewApi.getMiscSpineClipSet("misc-NurseryRarityBg_" + SpeciesRarity.MYTHIC.name());
		// Math.random() is in [0, 1), so clipId is 0..size, and size is folded back to size - 1.
		// With 3 clips, clips 0 and 1 each get 1/4 and clip 2 gets 1/2.
		int clipId = (int) (Math.random() * (clipSet.clips.size + 1));
		if (clipId >= clipSet.clips.size) {
			clipId--;	
		}
		SpineClip clip = clipSet.getClip(clipId);
		((SpineClipPlayer)((SpineClipRenderer) clipActor.getModel()).player).loop(game.time, clip);
	}	

	@Override
	protected void onUpdate(CradleRarityFilter model) {
		super.onUpdate(model);
		if (model != null) {

			updateChecked();
			
			zooViewApi.tint(tintBg, model.rarity);

			if (model.enabled.getBoolean()) {
				// Binds the badge only when it is neither bound nor binding, so repeated updates
				// do not rebind it.
				if (!rarityView.isBound() && !rarityView.isBinding()) {
					rarityView.bind(model.rarity);
				}	
			}
			else {
				rarityView.unbindSafe();
			}
			
			if (clipActor != null) {
				clipActor.setVisible(model.enabled.getBoolean());
			}
			
		}
	}
	
	private void updateChecked() {
		Cradle selectedCradle =	model.nursery.selectedCradle.get();
		// Checked only if a cradle is selected and its species rarity equals this filter's rarity.
		button.setChecked(selectedCradle != null && selectedCradle.ls.info.rarity == model.rarity);
	}
	
	/**
	 * Picks the first or the last cradle of this rarity in cradlesFiltered. For a list [C, R1, R2,
	 * E] with R1 selected, the item before R1 is C, of a different rarity, so the search runs
	 * backwards and selects R2. With R2 selected, the item before it is R1, so the search runs
	 * forwards and selects R1. The click therefore alternates between the two ends of the rarity
	 * group.
	 */
	public void buttonClick() {
		Cradle selectedCradle =	model.nursery.selectedCradle.get();
		Cradle newCradle = null;
	
		boolean searchBackwards = false;
		
		if (selectedCradle != null) {
			if (selectedCradle.ls.info.rarity == model.rarity) {
				int selectedIndex = 0;
				for (int i = 0; i < model.nursery.cradlesFiltered.getSize(); i++) {
					Cradle cr = model.nursery.cradlesFiltered.get(i);
					if (cr == selectedCradle) {
						selectedIndex = i;
						break;
					}
				}
				// If the selected cradle is not found in the list, selectedIndex stays 0, which
				// also leads to a backwards search.
				if (selectedIndex != 0) {
					if (model.nursery.cradlesFiltered.get(selectedIndex - 1).ls.info.rarity != selectedCradle.ls.info.rarity) {
						searchBackwards = true;
					}
				}
				else {
					searchBackwards = true;
				}
			}
			else if (selectedCradle.ls.info.rarity.ordinal() > model.rarity.ordinal()) {
				searchBackwards = true;
			}
		}
		
		if (searchBackwards) {
			for (int i = model.nursery.cradlesFiltered.getSize() - 1; i >= 0; i--) {
				Cradle cr = model.nursery.cradlesFiltered.get(i);
				if (cr.ls.info.rarity == model.rarity) {
					newCradle = cr;
					break;
				}
			}
		}
		else {
			for (int i = 0; i < model.nursery.cradlesFiltered.getSize(); i++) {
				Cradle cr = model.nursery.cradlesFiltered.get(i);
				if (cr.ls.info.rarity == model.rarity) {
					newCradle = cr;
					break;
				}
			}
		}
		
		// If no cradle matches, newCradle is null and a current selection is cleared. If the
		// choice is unchanged, no selection update arrives, so the checked state is re-applied
		// directly.
		if (selectedCradle != newCradle) {
			model.nursery.selectCradle(newCradle);			
		}
		else {
			updateChecked();
		}
	}
	
}
