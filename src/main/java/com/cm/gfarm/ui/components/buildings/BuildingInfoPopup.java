/*
 * Popup body for a building that shows its profit and upgrade data. Its two adapters are bound to
 * the building's profit and upgrade properties, and the class adds no behavior of its own.
 */
package com.cm.gfarm.ui.components.buildings;

import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.buildings.adapters.ProfitAdapter;
import com.cm.gfarm.ui.components.buildings.adapters.UpgradeAdapter;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class BuildingInfoPopup extends ModelAwareGdxView<Building> {

    @Autowired
    public ZooViewApi zooViewApi;

    @Autowired
    @Bind("profit")
    public ProfitAdapter pa;

    @Autowired
    @Bind("upgrade")
    public UpgradeAdapter ua;

}
