/*
 * Fountain layout of the generic building upgrade popup; it adds no behaviour.
 */
package com.cm.gfarm.ui.components.buildings;

import lorvario.common.api.layout.Layout;

@Layout
public class FountainUpgradePopup extends BuildingUpgradePopup {

}
