/*
 * Region with no root renderer; clone copies the base region fields into a new EmptyRegion.
 */
package com.cm.gfarm.api.globalmap;

import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;

public class EmptyRegion extends Region {

	@Override
	public AbstractGdxRenderer getRegionRootRenderer() {
		return null;
	}

	public Region clone() {
		EmptyRegion r = new EmptyRegion();
		copyFields(r);
		return r;
	}
	
}
