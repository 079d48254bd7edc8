/*
 * Ship panel that shows the ship's upgrade level in a label and passes the ship's building,
 * through bindings, to both the base view and the upgrade popup.
 */
package com.cm.gfarm.ui.components.pirates;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.events.pirate.PirateShip;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class PiratesShipView extends ModelAwareGdxView<PirateShip> {

    @GdxLabel
    @Bind("upgrade.level")
    public Label             piratesLevel;

    @Autowired
    @Bind("building")
    public PiratesBaseView base;

    @Autowired
    @Bind("building")
    public PiratesUpgradePopup       upgradePopup;

}
