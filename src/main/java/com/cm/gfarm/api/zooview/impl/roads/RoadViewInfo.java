/*
 * Identified road view entry carrying a count of extra renderers.
 */
package com.cm.gfarm.api.zooview.impl.roads;

import lorvario.util.lang.AbstractIdEntity;

public class RoadViewInfo extends AbstractIdEntity {

	public int numAdditionalRenderers;
	
	
}
