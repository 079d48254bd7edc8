package com.cm.gfarm.api.globalmap.info;

/**
 * Grid of width by height cells, each drawn by the one renderer.
 */
public class MapRegionSimpleTemplateInfo extends MapRegionAbstractTemplateInfo {

	public int width;

	public int height;

	public boolean fillGapBelow;

	public GlobalMapRendererInfo renderer;
}
