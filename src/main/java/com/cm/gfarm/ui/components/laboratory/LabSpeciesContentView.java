/*
 * Displays one lab species tile: a rarity view, a static species image, and a row of flask icons
 * drawn straight onto the batch. On bind, the colors are reset to white and then dimmed from the
 * lab info. This happens when the species is known but cannot breed with the one parent already
 * chosen, or when the species is itself selected.
 */
package com.cm.gfarm.ui.components.laboratory;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.cm.gfarm.api.zoo.model.lab.LabInfo;
import com.cm.gfarm.api.zoo.model.lab.LabSelectParentsState;
import com.cm.gfarm.api.zoo.model.lab.LabSpecies;
import com.cm.gfarm.ui.components.common.SpeciesRarityView;
import com.cm.gfarm.ui.components.common.SpeciesStaticView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class LabSpeciesContentView extends ModelAwareGdxView<LabSpecies> {

	@Autowired
	@Bind("species.info")
	public SpeciesRarityView rarity;
		
	@Autowired
	@Bind("id")
	public SpeciesStaticView view;
	
	/**
	 * Flasks are squares whose side is the actor's height, centred horizontally: empty ones first,
	 * then half, then full. For example, width 100, height 20 and count 3 start at x + (100 - 60)
	 * / 2 = x + 20.
	 */
	public final Actor flasks = new Actor(){
		@Override
		public void draw(Batch g, float parentAlpha) {
			if (model == null) {
				return;
			}
			
			int c = model.getFlaskCount();
			if (c <= 0) {
				return;
			}
			
			float width = getWidth();
			float height = getHeight();
			float f = getX() + (width - height * c) * 0.5f;
			float y = getY();
			f = renderFlasks(model.flasksEmpty, g, view.zooViewApi.flaskEmpty, f, y, height);
			f = renderFlasks(model.flasksHalf, g, view.zooViewApi.flaskHalf, f, y, height);
			renderFlasks(model.flasksFull, g, view.zooViewApi.flaskFull, f, y, height);
		}
		
	};

		
	static final Table table = new Table();

	
	@Override
	protected void onBind(LabSpecies species) {
		super.onBind(species);
		
		// Reset before the checks, so a tile matching neither case keeps white colors.
		rarity.color = rarity.colorSpine = Color.WHITE;
		view.getView().setColor(Color.WHITE);
		if (species.known && !species.canBreedCurrentSelected() && species.lab.parentSelectState.is(LabSelectParentsState.oneSelected)) {
			LabInfo info = species.lab.info;
			view.getView().setColor(info.labSpeciesNoBreedSpecie);
			rarity.color = info.labSpeciesNoBreedRarity;
			rarity.colorSpine = info.labSpeciesNoBreedRaritySpine;
		}
		
		// A selected species gets the no-breed image color but keeps its rarity colors, unless the
		// check above also applied.
		if (species.selected) {
			LabInfo info = species.lab.info;
			view.getView().setColor(info.labSpeciesNoBreedSpecie);
		}
	}
	
	/**
	 * Draws count squares of side height, starting at f, and returns the x after the last one so
	 * calls can be chained. A zero count returns f unchanged.
	 */
	float renderFlasks(byte count, Batch g, TextureRegionDrawable drawable, float f, float y, float height) {
		for (int i = 0; i < count; i++) {
			drawable.draw(g, f, y, height, height);
			f += height;
		}
		return f;
	}
	
	@Override
	protected void onUnbind(LabSpecies model) {
		rarity.unbindSafe();
		
		super.onUnbind(model);
	}
	
}
