/*
 * Lays out a building's beauty points through the inherited adapter.
 */
package com.cm.gfarm.ui.components.buildings;

import lorvario.common.api.layout.Layout;

@Layout
public class BuildingBeautyView extends BeautyPointsAdapter {

}
