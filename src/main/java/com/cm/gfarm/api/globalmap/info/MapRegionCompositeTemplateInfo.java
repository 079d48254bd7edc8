package com.cm.gfarm.api.globalmap.info;

/**
 * Grid of width by height cells, each drawn by one of the renderers, picked by probability.
 */
public class MapRegionCompositeTemplateInfo extends MapRegionAbstractTemplateInfo {

	public int width;

	public int height;

	public boolean fillGapBelow;

	public GlobalMapRendererInfo[] renderers;
}
