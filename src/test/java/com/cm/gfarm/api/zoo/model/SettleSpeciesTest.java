package com.cm.gfarm.api.zoo.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.habitats.Species;

import org.junit.Before;
import org.junit.Test;

import lorvario.common.gdx.GdxContextGame;

/**
 * Settling from the warehouse into a 4x4 habitat at 8,8 of zoo/info. zoo/info/speciesPlacements
 * holds what the placement editor exports: one layout (male at 1,2, female at 2.5,1, baby at 3,3,
 * in its booth at 0.5,0.5) and the lion's placement on it (scales 0.75, 0.5, 0.25, 0.25); the
 * zebra has none.
 */
public class SettleSpeciesTest {

	Zoo zoo;

	Habitat habitat;

	@Before
	public void createZoo() {
		ZooTest zooTest = new ZooTest();
		zooTest.createZoo();
		// no screens: the lab then does not ask whether its dialog shows
		GdxContextGame.instance = null;
		zoo = zooTest.zoo;
		habitat = zoo.buildings.build(zoo.buildingApi.getBuildingInfo("genericHabitat"), 8, 8).getHabitat();
	}

	Species settle(String speciesId) {
		return zoo.warehouse.settleSpecies(zoo.warehouse.storeSpecies(speciesId, true), habitat);
	}

	void assertStands(Species species, float x, float y, float scale) {
		Obj obj = species.get(Obj.class);
		assertEquals(8 + x, obj.bounds.x, 0);
		assertEquals(8 + y, obj.bounds.y, 0);
		assertEquals(scale, species.scale.getFloat(), 0);
	}

	@Test
	public void settledSpeciesStandsWhereItsPlacementSays() {
		Species male = settle("lion");
		Species female = settle("lion");
		assertSame(male, habitat.male.get());
		assertSame(female, habitat.female.get());
		assertStands(male, 1, 2, 0.75f);
		assertStands(female, 2.5f, 1, 0.5f);
		assertTrue(zoo.library.getLibrarySpecies("lion").isOwned());
		assertNull(zoo.warehouse.species.findByKey("lion"));
	}

	@Test
	public void speciesWithoutPlacementStandsAtTheDefaultsInFullSize() {
		assertStands(settle("zebra"), 0.5f, 0.5f, 1);
	}
}
