/*
 * Acts as the sea-species delegate of SpeciesPlacementEditor, working on the zoo's aquarium and
 * its building, both set in onBind. updateSpecies fills one aquarium cell with the selected
 * species, copies layout and scales into aquarium.layout, and activates the cell. updateTransform
 * and writeTransform move values between the editor's holders and the layouts, always with
 * babyBooth false. Species are located by scanning all AquaSpecies components for the first one of
 * the requested type.
 */
package com.cm.gfarm.api.species.impl.debug.placement;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.species.model.SpeciesType;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.aquarium.AquaCell;
import com.cm.gfarm.api.zoo.model.aquarium.AquaCellBabyState;
import com.cm.gfarm.api.zoo.model.aquarium.AquaSpecies;
import com.cm.gfarm.api.zoo.model.aquarium.Aquarium;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;

import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.lang.registry.impl.RegistryMapImpl;

public class SeaSpeciesPlacementEditor extends BindableImpl<SpeciesPlacementEditor> implements SpeciesPlacementEditorDelegate {

	Aquarium aquarium;
	
	Building aquariumBuilding;
	
	public final RegistryMap<SpeciesEditorPlacement, String> seaPlacements =
			RegistryMapImpl.createMap();

	public SeaSpeciesPlacementEditor() {
	}

	@Override
	public void onBind(SpeciesPlacementEditor model) {
		super.onBind(model);

		// aquariumBuilding is read once here; activate and writeTransform use this stored
		// reference.
		aquarium = model.playerApi.getPlayer().getZoo().aquarium;
		aquariumBuilding = aquarium.getBuilding();
		
		//add all sea species
		for (int i=0; i<model.placements.size(); i++) {
			SpeciesEditorPlacement placement = model.placements.get(i);
			if (placement.info.sea) {
				seaPlacements.add(placement);
			}
		}
		// Only sea placements are kept, sorted by id ignoring case.
		seaPlacements.sort(AbstractIdEntity.CASE_INSENSTIVIE_ID_COMPARATOR);
	}

	@Override
	public void updateSpecies() {
		SpeciesEditorPlacement placement = model.placement.get();
		SpeciesEditorLayout layout = model.layout.get();
		SpeciesInfo species = placement.info;

		// Reuses the cell that already holds the species, otherwise asks for an empty one. If
		// neither exists, nothing changes.
		AquaCell cell = aquarium.findCell(species);
		if (cell == null) {
			cell = aquarium.findEmptyCell(true);
		}
		if (cell != null) {
			// addSpecies gets the same arguments for a missing male and a missing female; which
			// sex it adds is decided by addSpecies.
			if (!cell.male.getBoolean()) {
				aquarium.addSpecies(cell, species);
			}
			if (!cell.female.getBoolean()) {
				aquarium.addSpecies(cell, species);
			}
			// The baby is forced present and CLAIMED so all three types exist for editing.
			cell.baby.setTrue();
			cell.babyState.set(AquaCellBabyState.CLAIMED);

			// This first copy skips bbx and bby, and the scales come from the placement. Both are
			// set before activateCellImmediately runs.
			if (layout != null) {
				aquarium.layout.mx = layout.mx;
				aquarium.layout.my = layout.my;
				aquarium.layout.fx = layout.fx;
				aquarium.layout.fy = layout.fy;
				aquarium.layout.bx = layout.bx;
				aquarium.layout.by = layout.by;
				aquarium.layout.flags = layout.flags;
			}
			aquarium.layout.ms = placement.ms;
			aquarium.layout.fs = placement.fs;
			aquarium.layout.bs = placement.bs;

			aquarium.activateCellImmediately(cell, false);

			// Applied again after activation, this time also copying bbx and bby.
			if (layout != null) {
				layout.apply(aquarium.layout);
			}
		}
	}

	@Override
	public RegistryMap<SpeciesEditorPlacement, String> getPlacements() {
		return seaPlacements;
	}

	@Override
	public void activate() {
		if (aquariumBuilding != null) {
			aquarium.zoo.fireEvent(ZooEventType.viewportCenterUnit, aquariumBuilding);
		}
	}
	
	@Override
	public void updateTransform() {
		SpeciesType speciesType = model.speciesType.get();
		SpeciesEditorLayout layout = model.layout.get();
		SpeciesEditorPlacement placement = model.placement.get();

		if (layout != null) {
			// Sea species have no booth, so false is passed for babyBooth.
			float x = layout.getX(speciesType, false);
			model.x.setFloat(x);

			float y = layout.getY(speciesType, false);
			model.y.setFloat(y);
	
			AquaSpecies species = findAquaSpecies(SpeciesType.MALE);
			if (species != null) {
				if (layout.isMaleRotated() ^ species.flipped.getBoolean()) {
					// Calls species.flip() directly instead of this.flip, so the layout's rotated
					// flags are not rewritten here; only the holder is synced afterwards.
					species.flip(); 
				}
				model.maleFlip.setBoolean(species.flipped.getBoolean());
			}
	
			species = findAquaSpecies(SpeciesType.FEMALE);
			if (species != null) {
				if (layout.isFemaleRotated() ^ species.flipped.getBoolean()) {
					species.flip(); 
				}
				model.femaleFlip.setBoolean(species.flipped.getBoolean());
			}
	
			species = findAquaSpecies(SpeciesType.BABY);
			if (species != null) {
				if (layout.isBabyRotated() ^ species.flipped.getBoolean()) {
					species.flip(); 
				}
				model.babyFlip.setBoolean(species.flipped.getBoolean());
			}
		}

		if (placement != null) {
			float s = placement.getS(speciesType, false);
			model.s.setFloat(s);
			out("scale=%.2f", s);
		}
	}
	
	@Override
	public void writeTransform() {
		SpeciesType speciesType = this.model.speciesType.get();
		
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
			layout.set(speciesType, this.model.x.getFloat(), this.model.y.getFloat(), this.model.s.getFloat(), false, flip);
		}

		SpeciesEditorPlacement placement = this.model.placement.get();
		// Without a placement, the aquarium layout is not updated and no species is moved. A type
		// with no species found is also not moved.
		if (placement != null) {
			placement.setS(speciesType, this.model.s.getFloat());
			
			//aquariumLayout
			aquarium.layout.set(speciesType, this.model.x.getFloat(), this.model.y.getFloat(), this.model.s.getFloat(), false, flip);
			
			AquaSpecies species = findAquaSpecies(speciesType);
			if (species != null) {
				aquarium.speciesApi.moveSpeciesToContainer(aquariumBuilding.bounds, species, aquarium.layout, false, false);
			}
		}
		
	}

	@Override
	public void flip(SpeciesType speciesType) {
		AquaSpecies species = findAquaSpecies(speciesType);
		// Toggles flipped directly and then records it in the layout and holder. This needs a
		// matching species and a non-null editor layout.
		species.flipped.setBoolean(!species.flipped.getBoolean());
		species.flipTime = Float.MAX_VALUE;

		switch (speciesType) {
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
	public Building getContainer() {
		return aquariumBuilding;
	}
	
	private AquaSpecies findAquaSpecies(SpeciesType speciesType) {
		// Linear scan of every AquaSpecies in the zoo. The first one of the type wins, and null is
		// returned when none matches.
		Array<AquaSpecies> units = aquarium.zoo.unitManager.getComponents(AquaSpecies.class);
		for (int i=0; i<units.size; i++) {
			AquaSpecies unit = units.get(i);
			if (unit.type == speciesType) {
				return unit;
			}
		}
		return null;
	}
	
	@Override
	public void toggleSpeciesClip(SpeciesType speciesType, String clipId) {
		AquaSpecies species = findAquaSpecies(speciesType);
		species.clipId.set(clipId);
	}

}
