/*
 * Draws a happiness bar for a bound Pet: an arrow child is slid along the bar's width to mark the
 * pet's current happiness, and two images nudge that happiness up or down. Binding starts a
 * repeating action on the arrow that recomputes its position every time the arrow's actions are
 * processed, and unbinding clears it, so the arrow follows the model only while a pet is bound.
 */
package com.cm.gfarm.ui.components.pets;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cm.gfarm.api.zoo.model.pets.pets.Pet;
import com.cm.gfarm.api.zoo.model.pets.pets.PetHappiness;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;

@Layout
public class PetModsBar extends ModelAwareGdxView<Pet> implements Runnable {

	@Autowired
	public Group arrow;

	@Autowired
	@Click
	public Image img04;
	
	@Autowired
	@Click
	public Image img01;
	
	/**
	 * Maps the level ordinal plus the fractional value inside that level to a pixel offset, e.g.
	 * ordinal 2, value 0.5, width 400 gives (0.5 + 0.125) * 400 = 250; a null level starts from 0.
	 */
	private void refreshHappines() {		
		float h = getModel().getHappinesValue();
		float len = getView().getWidth();
		PetHappiness ph = getModel().happiness.get();
		// each happiness level takes a quarter of the bar
		float startPos = (ph == null) ? 0 : (float)ph.ordinal() * 0.25f;
		h = (startPos + h * 0.25f) * len;						
		setupArrowPos(h);		
	}
	
	private void setupArrowPos(float x) {
		// Subtracts half the arrow's width so the arrow is centred on x rather than starting at
		// it.
		arrow.setX(x - arrow.getWidth() / 2);
	}	
	
	@Override
	protected void onBind(Pet model) {
		super.onBind(model);
		// Clearing first keeps a rebind from stacking a second forever-action on the arrow.
		arrow.clearActions();
		arrow.addAction(Actions.forever(Actions.run(this)));
		// Positions the arrow at once instead of waiting for the first action tick.
		refreshHappines();
	}

	@Override
	protected void onUnbind(Pet model) {
		// Stops the per-frame refresh so it no longer reads the model after unbinding.
		arrow.clearActions();
		super.onUnbind(model);
	}

	@Override
	public void run() {
		refreshHappines();
	}
	
	public void img01Click() {
		getModel().addHappines(1f);
	}
	
	public void img04Click() {
		getModel().addHappines(-1f);
	}

}
