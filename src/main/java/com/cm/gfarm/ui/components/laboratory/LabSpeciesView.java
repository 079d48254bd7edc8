/*
 * Shows one species slot of the lab. On bind it either builds a content view for a known species
 * or reveals the unknown placeholder, and tints the background and frame by the species' rarity.
 * animate switches the slot to another species with a drop-and-return motion. The view itself is
 * the Runnable run at the midpoint, so content and colors change to the bound model while the slot
 * is out of view. bindContent and disposeContent share the content field, so each bind first
 * disposes the previous content view.
 */
package com.cm.gfarm.ui.components.laboratory;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cm.gfarm.api.zoo.model.lab.LabInfo;
import com.cm.gfarm.api.zoo.model.lab.LabSelectParentsState;
import com.cm.gfarm.api.zoo.model.lab.LabSpecies;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.util.math.PointFloat;

@Layout
public class LabSpeciesView extends ModelAwareGdxView<LabSpecies> implements Runnable {

	public Actor bg;
	@GdxButton
	@Click
	public Button button;
	public Actor unknown;

	@Override
	protected void onBind(LabSpecies obj) {
		super.onBind(obj);

		bindContent(obj);
		updateColor(obj);
		// The background never takes touches, so clicks reach the button on top of it.
		bg.setTouchable(Touchable.disabled);
	}

	@Override
	protected void onUnbind(LabSpecies obj) {
		
		disposeContent();

		super.onUnbind(obj);
	}
	
	/**
	 * Also hides the unknown placeholder, so bindContent starts from a blank slot and shows
	 * exactly one of content or placeholder.
	 */
	void disposeContent() {
		if (content != null) {
			gdxViewApi.disposeView(content);
			content = null;
		}
		unknown.setVisible(false);
	}
	
	void updateColor(LabSpecies obj) {
		// Both tints are reset to white first, so a slot that is no longer known or breedable
		// drops any earlier tint.
		bg.setColor(Color.WHITE);
		frameTint.setColor(Color.WHITE);
		
		if (obj != null && obj.known) {
			LabInfo labInfo = obj.lab.info;
			// The rarity ordinal indexes speciesBackgroudColors, so that array needs one entry per
			// rarity value.
			int rarityIndex = obj.species.info.rarity.ordinal();
			Color frameColor = labInfo.speciesBackgroudColors[rarityIndex];
			
			frameTint.setColor(frameColor);
			
			// The no-breed colors apply only while exactly one parent is selected and this species
			// cannot be bred with it.
			if (!obj.canBreedCurrentSelected() && obj.lab.parentSelectState.is(LabSelectParentsState.oneSelected)) {
				bg.setColor(labInfo.labSpeciesNoBreedBg);
				frameTint.setColor(labInfo.labSpeciesNoBreedFrame);
			}
		}
	
	}
	
	public void buttonClick() {
		model.lab.selectSpecies(model);
	}

	LabSpeciesContentView content;
	static final float FLIP_HALF_TIME = 0.12f;
	static final PointFloat CONTENT_POS = new PointFloat(0, 112.1f);

	@Override
	public void run() {
		// Run by the animation at its midpoint: the slot showed the previous species until now and
		// switches to the bound model here.
		bindContent(model);
		updateColor(model);
	}
	
	public boolean animate(LabSpecies from) {
		
		log.debugMethod("from", from == null ? null : from.getId(), "model", model != null ? model.getId() : null);
		
		
		// No animation, and false is returned, when the same species is passed or both are
		// unknown, since the slot would look the same. A null from still animates, from the
		// unknown look.
		if (from != null && ((!from.known && !model.known) || from == model)) {
			return false;
		}
		
		// The previous species is shown first, so the motion starts from the old look.
		updateColor(from);
		
		bindContent(from);
		
		Group group = (Group)getView();
		group.setTransform(true);
		
		ActorHelper.centerOrigin(group);

		// Touch stays off during the motion; the last action of the sequence sets childrenOnly
		// again.
		group.setTouchable(Touchable.disabled);

		// Drops any unfinished motion before starting a new one.
		group.clearActions();
		animateTranslate(group);
		
		return true;
	}
	
	void animateTranslate(Group group) {
		
		// The start position is captured so the slot can return to it. The slot goes down to y =
		// -height in 0.12s, swaps content, then comes back in 0.12s, for 0.24s in total.
		float x = group.getX();
		float y = group.getY();
		group.addAction(Actions.parallel(
			Actions.sequence(
				Actions.moveTo(x, -group.getHeight(), FLIP_HALF_TIME, Interpolation.pow2In),
				Actions.run(this),
				Actions.moveTo(x, y, FLIP_HALF_TIME, Interpolation.pow2Out),
				Actions.touchable(Touchable.childrenOnly)
			)
		));
	}
	
	/**
	 * Same swap as a horizontal squeeze to zero width and back, with run at the midpoint.
	 */
	void animateFlip(Actor actor) {
		
		actor.addAction(Actions.parallel(
			Actions.sequence(
				Actions.scaleTo(0, 1, FLIP_HALF_TIME, Interpolation.pow2In),
				Actions.run(this),
				Actions.scaleTo(1, 1, FLIP_HALF_TIME, Interpolation.pow2Out),
				Actions.touchable(Touchable.childrenOnly)
			)
		));
	}

	public final Image frameTint = new Image();

	public void bindContent(LabSpecies obj) {	
		
		disposeContent();
		
		if (obj != null && obj.known) {
			content = gdxViewApi.createView(LabSpeciesContentView.class);

			content.bind(obj);
			Actor contentView = content.getView();
			// The content is placed at a fixed offset inside the button, so it moves and takes
			// clicks with the button.
			contentView.setPosition(CONTENT_POS.x, CONTENT_POS.y);
			button.addActor(contentView);
		} else {
			unknown.setVisible(true);
		}
	}

}
