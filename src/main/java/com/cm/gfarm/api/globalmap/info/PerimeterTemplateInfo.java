/*
 * Describes a border: the sizes of the corner, horizontal and vertical pieces, and a renderer for
 * each side and corner.
 */
package com.cm.gfarm.api.globalmap.info;

public class PerimeterTemplateInfo extends MapRegionAbstractTemplateInfo {

	public int cornerWidth, cornerHeight, horizontalWidth, horizontalHeight, verticalWidth, verticalHeight;

	public GlobalMapRendererInfo rendererNorth, rendererSouth, rendererEast, rendererWest, rendererNorthEast, rendererNorthWest,
		rendererSouthEast, rendererSouthWest;
}
