/*
 * Saves and restores the habitat species and baby species, linked to their buildings by building
 * id. Adult records come first, each an info id hash plus a building id. A baby section follows
 * only when at least one adult was written. On load, records whose building is gone are still read
 * in full so the stream stays aligned, but nothing is created for them. Restored animals are
 * mirrored at random.
 */
package com.cm.gfarm.api.zoo.model.habitats;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.buildings.Buildings;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapterSerializer;

import java.io.IOException;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.unit.model.UnitSystemTimeTaskWrapper;
import lorvario.context.annotations.Autowired;

public class HabitatsSerializer extends ZooAdapterSerializer<Habitats> {

	@Autowired
	public SpeciesApi speciesApi;
		
	@Override
	public void load() throws IOException {
		Buildings buildings = model.zoo.buildings;
		InfoSet speciesInfoSet = speciesApi.getSpeciesInfoSet();
		// Each record is a species id hash and a building id, in the same order that save writes
		// them.
		int count = readSize();
		for (int i = 0; i < count; i++) {
			SpeciesInfo speciesInfo = readIdHash(speciesInfoSet);
			int num = dataIn.readInt();
			Building building = buildings.findBuilding(num);
			// When the building no longer exists, the record is dropped, since its bytes have
			// already been consumed.
			if (building != null) {
				Habitat habitat = building.getHabitat();
				Species species = model.createSpecies(speciesInfo, habitat, null);
				// The flip is chosen at random on each load and is not stored.
				if (model.randomizer.randomBoolean()) {
					species.flipped.setTrue();
				}
			}
		}
		
		// This must match save, which writes the baby section only after a nonempty species list.
		// With zero adults no baby size is present to read.
		if (count > 0) {
			int babyCount = readSize();
			for (int i = 0; i < babyCount; i++) {
				int num = dataIn.readInt();
				Building building = buildings.getBuilding(num);
				BabySpeciesState state = readEnum(BabySpeciesState.class);
				long time = 0;
				// Only FEEDING, PLAYING and WASHING carry a task time. Every other state leaves
				// time at 0.
				switch (state) {
				case FEEDING:
				case PLAYING:
				case WASHING:
					time = readTaskTime(); break;
				}
				if (building != null) {
					Habitat habitat = building.getHabitat();
					BabySpecies babySpecies = model.createBabySpecies(habitat);
					// a negative task time marks a paused task
					boolean pause = time < 0;
					if (pause) {
						// For a paused task the stored value is negative, so subtracting it adds
						// its size to the current time. For example, systime 100000 and time -5000
						// give 105000.
						time = systime() - time;
					}
					babySpecies.updateState(state, time);
					UnitSystemTimeTaskWrapper stateTask = babySpecies.stateTask;
					// The pause is applied after updateState, so that the task it creates exists.
					// States without a task leave stateTask null.
					if (pause && stateTask != null) {
						stateTask.pause();
					}
					// Only a baby that is ready may be mirrored.
					if (babySpecies.isReady()) {
						if (model.randomizer.randomBoolean()) {
							babySpecies.flipped.setTrue();
						}
					}				
				}							
			}
		}
	}

	@Override
	public void save() throws IOException {
		Array<Species> list = model.unitManager.getComponents(Species.class);
		writeSize(list);
		for (int i = 0, size = list.size; i < size; i++) {
			Species species = list.get(i);
			// Removed species must not be saved, because load would recreate them.
			assert !species.isRemoved();
			writeIdHash(species.librarySpecies.info);
			writeInt(species.habitat.building.buildingId);
		}		
			
		if (list.size > 0) {
			Array<BabySpecies> babyList = model.unitManager.getComponents(BabySpecies.class);
			writeSize(babyList);
			
			for (int i = 0, size = babyList.size; i < size; i++) {
				BabySpecies species = babyList.get(i);
				assert !species.isRemoved();
				writeInt(species.habitat.building.buildingId);
				writeEnumHolder(species.state);
				switch (species.state.get()) {
				case FEEDING:
				case PLAYING:
				case WASHING:
					writeTask(species.stateTask); break;
				}
			}
		}
	}

}
