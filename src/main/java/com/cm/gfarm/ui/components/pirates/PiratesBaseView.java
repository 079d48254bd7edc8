package com.cm.gfarm.ui.components.pirates;

import com.cm.gfarm.ui.components.buildings.BuildingBaseView;

import lorvario.common.api.layout.Layout;

/**
 * Pirate ship building panel, with the building panel's behaviour.
 */
@Layout
public class PiratesBaseView extends BuildingBaseView {
}
