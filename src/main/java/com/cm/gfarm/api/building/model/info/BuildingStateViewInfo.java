/*
 * Id-keyed view settings for one building state: a tint color, a bubble string and a video-ad
 * flag.
 */
package com.cm.gfarm.api.building.model.info;

import com.badlogic.gdx.graphics.Color;
import com.cm.gfarm.api.zoo.model.buildings.components.BuildingState;

import lorvario.util.lang.AbstractIdEntity;

public class BuildingStateViewInfo extends AbstractIdEntity {
	
	public Color color;
	
	public BuildingState state;
	
	public String bubble;
	public boolean videoAd;
}
