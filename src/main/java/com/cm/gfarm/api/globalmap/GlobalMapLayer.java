/*
 * One typed layer of the global map, holding an ordered list of regions and a composite root
 * renderer taken from the map's render API on bind. Unbinding clears the regions, then empties,
 * disposes and drops that renderer, so the next bind fetches a fresh one.
 */
package com.cm.gfarm.api.globalmap;

import com.badlogic.gdx.utils.Array;

import lorvario.common.gdx.api.render.model.CompositeRenderer;
import lorvario.util.lang.BindableImpl;

public class GlobalMapLayer extends BindableImpl<GlobalMap> {

	public final Array<Region> regions = new Array<Region>();

	public CompositeRenderer rootRenderer;

	public GlobalMapLayerType type;
	
	
	@Override
	public void onBind(GlobalMap model) {
		super.onBind(model);
		
		rootRenderer = model.renderApi.getCompositeRenderer();
	}
	
	@Override
	public void onUnbind(GlobalMap model) {
		regions.clear();

		rootRenderer.removeAll();
		rootRenderer.dispose();
		rootRenderer = null;

		super.onUnbind(model);
	}
	
	public Region findRegion(String regionId) {
		for (int i = 0; i < regions.size; i++) {
			Region r = regions.get(i);
			// The first match is returned; a region whose regionId is null throws
			// NullPointerException here.
			if (r.regionId.equals(regionId))
				return r;
		}
		return null;
	}
	
	public String toString() {
		String s = type.name() + ":\n";
		for (int i = 0; i < regions.size; i++) {
			Region r = regions.get(i);
			s += "    " + r + ",\n";
		}
		return s;
	}
	
	public enum GlobalMapLayerType {
		GROUND,
		LAND_OBJECTS
	}
}
