/*
 * Shows the aquarium's cells in a horizontal scroll adapter with a counter of opened species out
 * of total sea species. On bind, a pending selectedCell is scrolled into view once on the next
 * frame and then cleared. On unbind, the model is asked to check its baby-claimed animation.
 */
package com.cm.gfarm.ui.components.aquarium;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.aquarium.AquaCell;
import com.cm.gfarm.api.zoo.model.aquarium.Aquarium;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class AquariumView extends ClosableView<Aquarium> {

	/**
	 * The leading-dot transform resolves to getSpeciesCountText, giving text such as "3/12" for 3
	 * opened of 12.
	 */
	@GdxLabel
	@Bind(value = { "openedSpecies" }, transform = ".speciesCountText")
	public Label speciesCount;

	@Autowired
	@Bind("cells")
	public RegistryScrollAdapter<AquaCell, AquaCellView> cells;
		
	public Actor sliderBg;

	@Override
	public void init() {
		super.init();
		cells.setHBox();
	}

	public CharSequence getSpeciesCountText() {
		return clearSB().append(model.openedSpecies.getInt()).append('/').append(model.getSeaSpeciesCount());
	}
	
	@Override
	public void onBind(Aquarium model) {
		super.onBind(model);
		if (model.selectedCell != null) {
			// Deferred to the next frame; the runnable rechecks that the view is still bound and
			// the selection still set. Clearing selectedCell makes the scroll happen once.
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					if (isBound() && getModel().selectedCell != null) {
						cells.scrollX(getModel().selectedCell);
						getModel().selectedCell = null;
					}
				}
			});
		}
	}
	
	@Override
	protected void onUnbind(Aquarium model) {
		model.checkAnimateBabyClaimed();
		super.onUnbind(model);
	}
}
