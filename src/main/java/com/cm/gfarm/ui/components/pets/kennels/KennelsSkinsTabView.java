/*
 * Skins tab of the kennels window, made up of a name info panel, a title label and two market
 * views, one for kennels and one for skins, with no bindings or handlers of its own.
 */
package com.cm.gfarm.ui.components.pets.kennels;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.pets.kennels.Kennels;
import com.cm.gfarm.ui.components.pets.kennels.market.MarketKennelsView;
import com.cm.gfarm.ui.components.pets.kennels.market.MarketSkinsView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;

@Layout
public class KennelsSkinsTabView extends ModelAwareGdxView<Kennels> {

    @Autowired
    public KennelsNameInfoPanelView kennelsInfo;


    @GdxLabel
    public Label tabTitleName;

    @Autowired
    public MarketKennelsView kennelsMarket;

    @Autowired
    public MarketSkinsView skinsMarket;

}
