/*
 * Shows a building inside a UI group. Non-habitat buildings are drawn by ObjView bound to the
 * building's info. Habitats are drawn by a composite renderer scaled to fit the root group, with
 * animals added through SpeciesInHabitatHelper. As a SpeciesEnclosure, the view gives that helper
 * the zoo view, habitat, layout, scale and bounds, plus a place to attach species renderers.
 * onBind builds the habitat renderer before adding species, and onUnbind disposes it and empties
 * the composite.
 */
package com.cm.gfarm.ui.components.common;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.HabitatType;
import com.cm.gfarm.api.species.model.SpeciesLayout;
import com.cm.gfarm.api.species.model.SpeciesType;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildingSkins.SkinnedBuildingInfo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.habitats.BabySpecies;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.habitats.Species;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.api.zooview.impl.building.SpeciesEnclosure;
import com.cm.gfarm.api.zooview.impl.building.SpeciesInHabitatHelper;
import com.cm.gfarm.api.zooview.model.ZooView;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;

import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.render.model.CompositeRenderer;
import lorvario.common.gdx.api.render.model.RenderableActor;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.common.gdx.util.GdxAffineTransform;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.util.math.Projector;
import lorvario.util.math.RectFloat;
import lorvario.util.math.RectInt;

public class BuildingView extends ModelAwareGdxView<Building> implements SpeciesEnclosure {

	public @Autowired ObjView objView;

	private ZooView zooView;

	public @Autowired ZooViewApi zooViewApi;

	public @Info ZooViewInfo zooViewInfo;

	public @Autowired SpeciesInHabitatHelper speciesInHabitatHelper;

	/**
	 * Holds the renderable actor first and ObjView's actor after it, so ObjView draws on top.
	 */
	private final Group root = new Group();

	public final RenderableActor buildingRenderableActor = new RenderableActor();

	private final CompositeRenderer buildingRootRenderer = new CompositeRenderer();

	private AbstractGdxRenderer buildingRenderer;

	/**
	 * Fit scale from setTransformForHabitat; it is assigned only when a habitat is bound.
	 */
	private float scale;

	/**
	 * Inserted into the habitat renderer at its "species" slot; if it never gets a parent, species
	 * renderers go straight into the root renderer.
	 */
	public @Autowired CompositeRenderer speciesLayerInRenderer;

	@Override
	public void init() {
		super.init();

		buildingRenderableActor.bind(buildingRootRenderer);
		root.addActor(buildingRenderableActor);
		root.addActor(objView.getView());

		setView(root);
	}

	@Override
	protected void onBind(Building model) {
		super.onBind(model);

		// zooView is assigned only in this branch, so getZooView returns null for other building
		// types.
		if (model.info.type == BuildingType.HABITAT) {
			zooView = zooViewApi.getZooView(model.getZoo());
			// The renderer and species layer have to exist before species are added, because
			// addSpeciesRenderer checks whether the layer was inserted.
			setTransformForHabitat();

			displayHabitatSpeciesIfAny();
		} else {
			// The level is set before binding so ObjView binds with the current upgrade level.
			objView.buildingLevel = model.getUpgradeLevel();
			objView.bind(model.info);
			ActorHelper.fillParent(objView.getView());
		}

	}

	@Override
	protected void onUnbind(Building model) {
		zooView = null;

		// Cleanup runs for both branches, whatever type was bound.
		objView.unbindSafe();
		hideHabitatSpeciesIfAny();

		if (this.buildingRenderer != null) {
			this.buildingRenderer.dispose();
			this.buildingRenderer = null;
		}
		this.buildingRootRenderer.removeAll();

		// Detaches the species layer so the next habitat bind can insert it again.
		speciesLayerInRenderer.remove();

		super.onUnbind(model);
	}

	/**
	 * Clears any earlier species, then adds a baby prototype with its state and adult prototypes
	 * with no state.
	 */
	private void displayHabitatSpeciesIfAny() {
		hideHabitatSpeciesIfAny();

		Building building = getModel();
		if (building == null || building.info.type != BuildingType.HABITAT) {
			return;
		}

		speciesInHabitatHelper.bind(this);

		Habitat habitat = building.get(Habitat.class);

		// Adults get a null type when the habitat lacks two adults and has no baby. For example,
		// one male alone gets null; with a baby, or with both adults, they get MALE and FEMALE.
		boolean onlyBaby = !habitat.hasTwoAdultSpecies();
		BabySpecies babySpecies = habitat.getBaby();
		if (babySpecies != null) {
			speciesInHabitatHelper.addSpeciesPrototype(
					SpeciesType.BABY,
					babySpecies.librarySpecies.info,
					babySpecies.state.get(),
					building.rotated.getBoolean(),
					babySpecies.flipped.getBoolean()
			);

			onlyBaby = false;
		}

		Species species = habitat.getMale();
		if (species != null) {
			speciesInHabitatHelper.addSpeciesPrototype(
					onlyBaby ? null : SpeciesType.MALE,
					species.librarySpecies.info,
					null,
					building.rotated.getBoolean(),
					species.flipped.getBoolean()
			);
		}

		species = habitat.getFemale();
		if (species != null) {
			speciesInHabitatHelper.addSpeciesPrototype(
					onlyBaby ? null : SpeciesType.FEMALE,
					species.librarySpecies.info,
					null,
					building.rotated.getBoolean(),
					species.flipped.getBoolean()
			);
		}
	}

	private void hideHabitatSpeciesIfAny() {
		if (speciesInHabitatHelper.isBound()) {
			speciesInHabitatHelper.removeSpeciesPrototypes();
			speciesInHabitatHelper.unbind();
		}
	}

	/**
	 * Fits the building's bounding box into root. For example, root 200x100 and box 400x100 give
	 * scaleX 0.5 and scaleY 1, so scale is 0.5. The offset of minus half the object's bounds is
	 * projected into preTransform, and postTransform applies the scale.
	 */
	private void setTransformForHabitat() {
		Projector projector = zooView.unitViewManager.projector;

		Obj obj = model.getUnit().get(Obj.class);
		Habitat habitat = model.getUnit().get(Habitat.class);

		// Without species info, the habitat type passed to getBoundingBox is null.
		HabitatType habitatType = habitat.getSpeciesInfo() == null ? null : habitat.getSpeciesInfo().getHabitatType();

		// A skinned building takes its bounding box and renderer from the skin, with no habitat
		// type.
		SkinnedBuildingInfo skinnedBuildingInfo = model.getZoo().buildingSkins.findSkinBuildingInfo(habitat);

		RectFloat boundingBox;
		if (skinnedBuildingInfo == null) {
			boundingBox = zooViewApi.getBoundingBox(model.info, 1, habitatType, false);
		} else {
			boundingBox = zooViewApi.getBoundingBox(skinnedBuildingInfo, 1, null, false);
		}

		float w = boundingBox.w;
		float h = boundingBox.h;

		float pxWidth = root.getWidth();
		float pxHeight = root.getHeight();

		float scaleX = pxWidth / w;
		float scaleY = pxHeight / h;

		scale = Math.min(scaleX, scaleY);
		float x = -obj.bounds.w / 2.0f * scale;
		float y = -obj.bounds.h / 2.0f * scale;

		projector.m2v(x, y, buildingRootRenderer.preTransform);
		// Shifts by half of root's width horizontally and by the negative of the projected y
		// translation vertically.
		buildingRootRenderer.preTransform.translate(root.getWidth() / 2, -buildingRootRenderer.preTransform.getTranslateY());
		GdxAffineTransform postTransform = buildingRootRenderer.postTransform;
		postTransform.setToScale(scale, scale);

		if (skinnedBuildingInfo != null) {
			buildingRenderer = zooViewApi.getBuildingRenderer(skinnedBuildingInfo, null, skinnedBuildingInfo.isLocked(model.getZoo()), null, 1, null, null);
		} else {
			buildingRenderer = zooViewApi.getHabitatRenderer(habitat);
		}

		buildingRootRenderer.add(buildingRenderer);

		// insert the species layer at the position of the "species" renderer
		if (buildingRenderer instanceof CompositeRenderer) {
			CompositeRenderer tempBuildingRenderer = (CompositeRenderer) buildingRenderer;

			// Only the first "species" renderer gets the layer, because of the break.
			for (int i = 0; i < tempBuildingRenderer.renderers.size; i++) {
				AbstractGdxRenderer renderer = tempBuildingRenderer.renderers.get(i);
				if ("species".equals(renderer.getId())) {
					tempBuildingRenderer.add(speciesLayerInRenderer, i);
					break;
				}
			}
		}
	}

	@Override
	public ZooView getZooView() {
		return zooView;
	}

	@Override
	public Habitat getHabitat() {
		return model.getHabitat();
	}

	@Override
	public SpeciesLayout getSpeciesLayout() {
		return model.getHabitat().layout;
	}

	@Override
	public void addSpeciesRenderer(AbstractGdxRenderer renderer) {
		// Falls back to the root renderer when setTransformForHabitat found no "species" slot.
		if (speciesLayerInRenderer.parent == null) {
			buildingRootRenderer.add(renderer);
		} else {
			speciesLayerInRenderer.add(renderer);
		}

	}

	@Override
	public void removeSpeciesRenderer(AbstractGdxRenderer renderer) {
		// remove() detaches the renderer from whichever composite holds it.
		renderer.remove();
	}

	@Override
	public float getScale() {
		return scale;
	}

	@Override
	public RectInt getAllocationBuildingBounds() {
		return getHabitat().building.bounds;
	}

	@Override
	public Zoo getZoo() {
		return getHabitat().building.getZoo();
	}
}
