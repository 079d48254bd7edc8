/*
 * Info popup for a Fountain. It shows the capacity limit in a label and hands the fountain's
 * upgrade to an UpgradeAdapter, both through binding annotations.
 */
package com.cm.gfarm.ui.components.buildings;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.buildings.components.Fountain;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.buildings.adapters.UpgradeAdapter;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class FountainInfoPopup extends ModelAwareGdxView<Fountain> {

    @Autowired
    public ZooViewApi zooViewApi;

    @GdxLabel
    @Bind("capacity.limit")
    public Label capacity;

    @Autowired
    @Bind("upgrade")
    public UpgradeAdapter ua;

}
