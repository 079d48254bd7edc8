/*
 * Pairs a building state with a bubble name and a colour, as an identified entity of view
 * configuration.
 */
package com.cm.gfarm.api.zooview.model.info;

import com.badlogic.gdx.graphics.Color;
import com.cm.gfarm.api.zoo.model.buildings.components.BuildingState;

import lorvario.util.lang.AbstractIdEntity;

public class BuildingStateViewInfo extends AbstractIdEntity {
	
	public BuildingState state;

	public String bubble;
	
	public Color color;
	
}
