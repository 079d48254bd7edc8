/*
 * Shows a habitat and keeps its picture in step with the habitat model. Changes to the male,
 * female or baby species rebuild the renderer and refresh the units view. A level change captures
 * the old-level renderer before the value changes, then rebuilds with that previous renderer
 * available. When magic dust becomes visible, a particle effect is added into the building's
 * composite renderer. Skin events rebuild the view, and bubble events center the bubble on this
 * building.
 */
package com.cm.gfarm.api.zooview.impl.building;

import com.cm.gfarm.api.zoo.model.buildingSkins.SkinEvent;
import com.cm.gfarm.api.zoo.model.buildingSkins.SkinnedBuildingInfo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesBase;
import com.cm.gfarm.api.zooview.impl.bubble.BubbleUnitEvent;

import lorvario.common.api.unit.AbstractUnitEvent;
import lorvario.common.api.unit.Unit;
import lorvario.common.gdx.api.particle.model.ParticleEffectRenderer;
import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.render.model.CompositeRenderer;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.lang.value.MInt;

public class HabitatViewAdapter extends BuildingViewAdapter {

	Habitat habitat;
	/**
	 * Holds the renderer built for the level being left. It is set only between levelListener's
	 * beforeSet and afterSet, and is null at other times.
	 */
	AbstractGdxRenderer prevRenderer;
	
	/**
	 * One raw-typed listener is shared by all three species holders.
	 */
	final HolderListener speciesListener = new HolderListener.Adapter<SpeciesBase>() {

		public void afterSet(HolderView<SpeciesBase> holder, SpeciesBase newValue, SpeciesBase oldValue) {
			updateRenderer();
			zooView.unitsViewAdapter.update();
		};
		
	};
	
	final HolderListener<MInt> levelListener = new HolderListener.Adapter<MInt>() {
		
		@Override
		public void beforeSet(HolderView<MInt> holder, MInt newValue, MInt oldValue) {
			// This is a fresh renderer built while habitatLevel still holds the old level.
			prevRenderer = getBuildingRenderer();
		}

		@Override
		public void afterSet(HolderView<MInt> holder, MInt newValue, MInt oldValue) {
			// The renderer is rebuilt while getPrevBuildingRenderer can still return the old-level
			// renderer. It is then released.
			updateRenderer(true);
			prevRenderer = null;
		}
		
	};
	
	final HolderListener<MBoolean> magicDustListener = new HolderListener.Adapter<MBoolean>() {
		
		@Override
		public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
			// The effect plays only when the new value is true.
			if (newValue.value) {
				addMagicDustEffect();
			}
		}
		
	};
	
	@Override
	protected void onBind(UnitView view) {
		// The habitat comes from the view's model and is stored before super.onBind, so the
		// overridden getBuildingRenderer can read it.
		habitat = view.getModel().get(Habitat.class);
		habitat.male.addListener(speciesListener);
		habitat.female.addListener(speciesListener);
		habitat.baby.addListener(speciesListener);
		habitat.habitatLevel.addListener(levelListener);

		super.onBind(view);
		
		// Attached only after super.onBind. Its callback adds to buildingRenderer.renderer.
		habitat.magicDustVisible.addListener(magicDustListener, true);
	}

	@Override
	protected void onUnbind(UnitView view) {
		habitat.male.removeListener(speciesListener);
		habitat.female.removeListener(speciesListener);
		habitat.baby.removeListener(speciesListener);
		habitat.habitatLevel.removeListener(levelListener);
		habitat.magicDustVisible.removeListener(magicDustListener);
		habitat = null;

		super.onUnbind(view);
	}
	
	@Override
	protected AbstractGdxRenderer getBuildingRenderer() {
		// A skin, when found, takes priority over the habitat's own renderer.
		SkinnedBuildingInfo skin = habitat.findSkin();
		AbstractGdxRenderer renderer = skin != null 
				? zooViewApi.getBuildingRenderer(skin, null, false, null, 1, null, null)
				: zooViewApi.getHabitatRenderer(habitat)
						;
		return renderer;
	}

	void addMagicDustEffect() {
		// The effect is disposed when it finishes and is raised 200 units. The cast below needs
		// the current building renderer to be a CompositeRenderer.
		ParticleEffectRenderer renderer = zooViewApi.particleApi.playEffect("habitat", time, "ui");
		renderer.disposeOnFinish = true;
		renderer.preTransform.translate(0, 200);
		((CompositeRenderer)buildingRenderer.renderer).add(renderer);
	}
	
	@Override
	protected AbstractGdxRenderer getPrevBuildingRenderer() {
		return prevRenderer;
	}
	
	@Override
	public void unitEvent(Unit unit, AbstractUnitEvent event) {
		// super.unitEvent is not called here, so events of other types are ignored.
		if (event instanceof SkinEvent) {
			updateRenderer();
		} else if (event instanceof BubbleUnitEvent) {
			BubbleUnitEvent bubbleEvent = (BubbleUnitEvent) event;
			Building building = unit.find(Building.class);
			// The bubble is centered on this view's model only when the event's unit has a
			// Building component.
			if (building != null) {
				zooView.centerRenderer(bubbleEvent.bubble.spineRenderer, unitView.getModel());
			}
		}
	}	
	
}
