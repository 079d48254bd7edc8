package com.cm.gfarm.api.zoo.model.habitats.impl;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.buildings.Buildings;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapterSerializer;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.habitats.Species;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesState;

import java.io.IOException;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.unit.model.UnitSystemTimeTaskWrapper;
import lorvario.context.impl.annotations.Autowired;

/**
 * Writes and reads the species in habitats as a flat list. Each record holds the species id hash,
 * the habitat building id, the state and, for pregnant species only, the pregnancy task. Loading
 * rebuilds each species through HabitatsImpl: it calls createSpecies with no origin, restores the
 * state, and recreates the baby and pregnancy timer. Version 0 data has only species and
 * buildings, so those species load IDLE.
 */
public class HabitatsSerializer extends ZooAdapterSerializer<HabitatsImpl> {

	@Autowired
	SpeciesApi speciesApi;

	@Override
	public void save() throws IOException {
		Array<Species> species = model.unitManager.getComponents(Species.class);
		writeSize(species);
		for (int i = 0, n = species.size; i < n; i++) {
			Species s = species.get(i);
			assert !s.isRemoved();
			writeIdHash(s.info);
			writeInt(s.habitat.building.buildingId);
			SpeciesState state = writeEnumHolder(s.state);
			// The task is written only for PREGNANT, and readVersion1 reads it back only in that
			// case, so the two orders must stay in step.
			if (state == SpeciesState.PREGNANT) {
				writeTask(s.pregnancyTask);
			}
		}
	}

	private void readVersion1() throws IOException {
		int n = readSize();
		Buildings buildings = model.zoo.buildings;
		InfoSet<SpeciesInfo> infoSet = speciesApi.getSpeciesInfoSet();

		for (int i = 0; i < n; i++) {
			SpeciesInfo species = readIdHash(infoSet);

			int buildingId = dataIn.readInt();
			Building b = buildings.findBuilding(buildingId);
			assert b != null;

			Class<SpeciesState> stateClass = SpeciesState.class;

			Habitat habitat = b.getHabitat();
			// With a null origin nothing is charged and no add event fires. createSpecies sets
			// IDLE, which readEnumHolder then replaces with the saved state.
			Species s = model.createSpecies(species, habitat, null);
			SpeciesState state = readEnumHolder(stateClass, s.state);
			switch (state) {
			case PREGNANT:
				model.createBabySpecies(s);
				long endTime = readTaskTime();
				// A negative saved time encodes a paused task. It is rebuilt as now plus that
				// amount, so -5000 becomes 5000 ms from now, and the task is paused after
				// scheduling. A saved 0 would make setPregnant start a fresh full pregnancy.
				boolean paused = endTime < 0;
				if (paused) {
					endTime = systime() - endTime;
				}

				model.setPregnant(s, endTime);
				if (paused) {
					UnitSystemTimeTaskWrapper task = s.pregnancyTask;
					// An end time already past makes setPregnant skip scheduling, so the task is
					// checked before pausing.
					if (task != null) {
						task.pause();
					}
				}

				break;
			case BABY_READY:
				model.createBabySpecies(s);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void load() throws IOException {
		if (version <= 0) {
			readVersion0();
		} else {
			readVersion1();
		}
	}

	private void readVersion0() throws IOException {
		int n = readSize();
		Buildings buildings = model.getZoo().getBuildings();
		InfoSet<SpeciesInfo> infoSet = speciesApi.getSpeciesInfoSet();

		for (int i = 0; i < n; i++) {
			SpeciesInfo species = readIdHash(infoSet);

			// Version 0 stored the building id as a short and no state, so these species stay
			// IDLE.
			int buildingId = readShort();
			Building b = buildings.findBuilding(buildingId);
			assert b != null;
			assert b.getUnit().containsComponent(Habitat.class);

			Habitat habitat = b.getHabitat();
			model.createSpecies(species, habitat, null);
		}
	}

	@Override
	public byte getVersion() {
		return 1;
	}
}
