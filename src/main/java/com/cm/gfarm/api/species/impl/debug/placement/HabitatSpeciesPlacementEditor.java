/*
 * Acts as the land-species delegate of SpeciesPlacementEditor, working on the first Habitat
 * component found in the player's zoo. onBind sets habitat and habitats and collects the non-sea
 * placements; every other method reads those fields. updateSpecies rebuilds the habitat with a
 * male, female and baby of the selected species. updateTransform copies the layout and placement
 * into the editor's x, y, s and flip holders, and writeTransform pushes them back and moves the
 * species. flip, updateTransform, writeTransform and getContainer dereference habitat without a
 * null check, so they need a habitat to have been found.
 */
package com.cm.gfarm.api.species.impl.debug.placement;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.species.model.SpeciesType;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildingSkins.BuildingSkin;
import com.cm.gfarm.api.zoo.model.buildingSkins.BuildingSkins;
import com.cm.gfarm.api.zoo.model.buildingSkins.info.BuildingSkinInfo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.habitats.BabySpecies;
import com.cm.gfarm.api.zoo.model.habitats.BabySpeciesState;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.habitats.Habitats;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesBase;

import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.lang.registry.impl.RegistryMapImpl;
import lorvario.util.lang.value.MBooleanHolder;

public class HabitatSpeciesPlacementEditor extends BindableImpl<SpeciesPlacementEditor> implements SpeciesPlacementEditorDelegate {

	public Habitat habitat;
	
	public Habitats habitats;

	/**
	 * When true, getX, getY and getS return the baby-booth values, and updateSpecies leaves the
	 * baby out of the READY state.
	 */
	public final MBooleanHolder babyBooth = LangHelper.booleanHolder();

	/**
	 * Filled once in onBind with every placement whose species is not a sea species, sorted by id
	 * ignoring case.
	 */
	public final RegistryMap<SpeciesEditorPlacement, String> habitatPlacements =
			RegistryMapImpl.createMap();

	public HabitatSpeciesPlacementEditor() {
	}

	@Override
	public void onBind(SpeciesPlacementEditor model) {
		super.onBind(model);

		Zoo zoo = model.playerApi.getPlayer().getZoo();
		habitats = zoo.habitats;

		{
			// This local shadows the habitats field. If the zoo has no Habitat component, habitat
			// stays null and updateSpecies stops after handling the skin.
			Array<Habitat> habitats = zoo.unitManager.getComponents(Habitat.class);
			if (habitats.size > 0) {
				habitat = habitats.get(0);
			}
		}

		//add all except sea
		for (int i=0; i<model.placements.size(); i++) {
			SpeciesEditorPlacement placement = model.placements.get(i);
			if (!placement.info.sea) {
				habitatPlacements.add(placement);
			}
		}
		habitatPlacements.sort(AbstractIdEntity.CASE_INSENSTIVIE_ID_COMPARATOR);
	}

	@Override
	public RegistryMap<SpeciesEditorPlacement, String> getPlacements() {
		return habitatPlacements;
	}

	@Override
	public void updateSpecies() {
		SpeciesEditorPlacement placement = model.placement.get();

		BuildingSkins buildingSkins = model.getModel().buildingSkins;
		// A placement with a skin info gets that skin, bought first if the zoo has none for the
		// species, and activated. Without one, any existing skin for the species is deactivated.
		BuildingSkinInfo habitatSkinInfo = placement.habitatSkinInfo;
		BuildingSkin skin = buildingSkins.findSkin(placement.info);
		if (habitatSkinInfo != null) {
			if (skin == null) {
				skin = buildingSkins.buyBuildingSkin(habitatSkinInfo);
			}
			skin.activate(true);
		} else {
			if (skin != null) {
				skin.activate(false);
			}
		}

		SpeciesEditorLayout layout = model.layout.get();
		SpeciesInfo species = placement.info;
		
		if (habitat == null) {
			return;
		}
		// Removes the previous occupants so the habitat holds only the three species created
		// below.
		habitats.clearHabitat(habitat);

		// Each created species gets the largest float as flipTime, the same value flip() sets
		// after toggling.
		habitats.createSpecies(SpeciesType.MALE, species, habitat, null).flipTime = Float.MAX_VALUE;
		habitats.createSpecies(SpeciesType.FEMALE, species, habitat, null).flipTime = Float.MAX_VALUE;

		BabySpecies baby = habitats.createBabySpecies(habitat);
		baby.flipTime = Float.MAX_VALUE;
		// Outside booth mode the baby is put straight into READY with 0 as the last argument.
		if (!isBabyBooth()) {
			habitats.updateBabySpeciesState(baby, BabySpeciesState.READY, 0);
		}

		// Copies the placement's three scales into the habitat layout. The editor layout then
		// overwrites positions and flags, and only in that case are all species refreshed.
		placement.apply(habitat.layout);
		
		if (layout != null) {
			layout.apply(habitat.layout);
			habitat.habitats.updateAllSpecies(habitat, false);
		}
	}

	boolean isBabyBooth() {
		return babyBooth.getBoolean();
	}

	public void setBabyBoothMode(boolean value) {
		babyBooth.setBoolean(value);
		// The rebuild is needed because booth mode changes both the baby's state and its
		// coordinates.
		model.updateSpecies();
	}

	@Override
	public void flip(SpeciesType speciesType) {
		// Toggles the species and records the new state in the editor layout's rotated flag and
		// the matching flip holder. This requires a non-null editor layout.
		SpeciesBase species = habitat.getSpecies(speciesType);
		species.flip();
		species.flipTime = Float.MAX_VALUE;

		switch(speciesType) {
		case BABY:
			model.layout.get().setBabyRotated(species.flipped.getBoolean());
			model.babyFlip.setBoolean(species.flipped.getBoolean());
			break;
		case FEMALE:
			model.layout.get().setFemaleRotated(species.flipped.getBoolean());
			model.femaleFlip.setBoolean(species.flipped.getBoolean());
			break;
		case MALE:
			model.layout.get().setMaleRotated(species.flipped.getBoolean());
			model.maleFlip.setBoolean(species.flipped.getBoolean());
			break;
		}
	}

	@Override
	public void updateTransform() {
		SpeciesType speciesType = model.speciesType.get();
		SpeciesEditorLayout layout = model.layout.get();
		SpeciesEditorPlacement placement = model.placement.get();

		if (layout != null) {
			float x = layout.getX(speciesType, isBabyBooth());
			model.x.setFloat(x);

			float y = layout.getY(speciesType, isBabyBooth());
			model.y.setFloat(y);
			
			//update flipped
			model.maleFlip.setBoolean(habitat.getMale().flipped.getBoolean());
			model.femaleFlip.setBoolean(habitat.getFemale().flipped.getBoolean());
			model.babyFlip.setBoolean(habitat.getBaby().flipped.getBoolean());
			
			if (layout.isMaleRotated() ^ habitat.getMale().flipped.getBoolean()) {
				flip(SpeciesType.MALE);
			}
			if (layout.isFemaleRotated() ^ habitat.getFemale().flipped.getBoolean()) {
				flip(SpeciesType.FEMALE);
			}
			if (layout.isBabyRotated() ^ habitat.getBaby().flipped.getBoolean()) {
				flip(SpeciesType.BABY);
			}
		}

		// Scale comes from the placement, not the layout, and is also logged.
		if (placement != null) {
			float s = placement.getS(speciesType, isBabyBooth());
			model.s.setFloat(s);
			out("scale=%.2f", s);
		}
	}

	@Override
	public void writeTransform() {
		SpeciesType speciesType = this.model.speciesType.get();
		boolean babyBooth  = isBabyBooth();

		// Only the holder for the selected type matters; a type outside the switch keeps false.
		boolean flip = false;
		switch (speciesType) {
		case BABY:
			flip = this.model.babyFlip.getBoolean();
			break;
		case FEMALE:
			flip = this.model.femaleFlip.getBoolean();
			break;
		case MALE:
			flip = this.model.maleFlip.getBoolean();
			break;
		}
		SpeciesEditorLayout layout = this.model.layout.get();
		if (layout != null) {
			// setS takes no booth flag, so in booth mode the edited scale still lands in bs, not
			// bbs.
			layout.set(speciesType, this.model.x.getFloat(), this.model.y.getFloat(), this.model.s.getFloat(), babyBooth, flip);
		}

		SpeciesEditorPlacement placement = this.model.placement.get();
		if (placement != null) {
			placement.setS(speciesType, this.model.s.getFloat());
		}

		habitat.layout.set(speciesType, this.model.x.getFloat(), this.model.y.getFloat(), this.model.s.getFloat(), babyBooth, flip);
		
		//move species
		SpeciesBase species = habitat.getSpecies(speciesType);
		// After the habitat layout is updated, the species is repositioned within the building
		// bounds, using booth mode and the building's rotation.
		habitats.speciesApi.moveSpeciesToContainer(habitat.building.bounds, species, habitat.layout, babyBooth, habitat.building.rotated.getBoolean());
	}

	@Override
	public void activate() {
		if (habitat != null) {
			habitats.zoo.fireEvent(ZooEventType.viewportCenterUnit, habitat);
		}
	}
	
	@Override
	public Building getContainer() {
		return habitat.building;
	}
	
	@Override
	public void toggleSpeciesClip(SpeciesType speciesType, String clipId) {
		// Reaches the habitat through the editor's habitat delegate rather than through this
		// instance's own field.
		model.habitatSpeciesPlacementEditor.habitat.getSpecies(speciesType).clipId.set(clipId);
	}


}
