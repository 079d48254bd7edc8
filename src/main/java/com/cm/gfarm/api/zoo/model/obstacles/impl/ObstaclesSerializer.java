/*
 * Stores each obstacle's durability keyed by its building id, and on load writes the durability
 * back into the obstacle of the already existing building with that id.
 */
package com.cm.gfarm.api.zoo.model.obstacles.impl;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.components.Obstacle;
import com.cm.gfarm.api.zoo.model.buildings.impl.BuildingsImpl;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapterSerializer;

import java.io.IOException;

public class ObstaclesSerializer extends ZooAdapterSerializer<ObstaclesImpl>{

	@Override
	public void save() throws IOException {
		Array<Obstacle> obstacles = ((ObstaclesImpl)model).unitManager.getComponents(Obstacle.class);
		writeSize(obstacles);
		for (Obstacle obstacle : obstacles) {
			writeShort(obstacle.building.buildingId);
			writeHolder(obstacle.durability);
		}
	}

	@Override
	public void load() throws IOException {
		BuildingsImpl buildings = model.zoo.buildings;
		int n = readSize();
		for (int i = 0; i < n; i++) {
			int buildingId = readShort();
			Building building = buildings.getBuilding(buildingId);
			Obstacle obstacle = building.get(Obstacle.class);
			// Buildings must be loaded first: the building and its Obstacle component are looked
			// up, not created.
			readHolder(obstacle.durability);
		}
	}

}
