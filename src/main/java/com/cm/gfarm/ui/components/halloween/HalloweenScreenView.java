/*
 * Top-level Halloween window that hosts the party and shop views as tabs, with a help button. init
 * registers both tabs once, pairing each HalloweenViewMode with its view's tab button. Each bind
 * resets the mode to party and then attaches the tab adapter to model.viewMode, so the window
 * opens on the party tab. Unbind detaches the tabs before the base unbind.
 */
package com.cm.gfarm.ui.components.halloween;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.zoo.model.halloween.Halloween;
import com.cm.gfarm.api.zoo.model.halloween.HalloweenViewMode;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.halloween.help.HalloweenHelpsView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.screen.DialogManager;
import lorvario.common.gdx.api.view.model.TabsAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class HalloweenScreenView extends ClosableView<Halloween> {


    @Autowired
    @Bind
    public HalloweenPartyView party;

    @Autowired
    @Bind
    public HalloweenShopView shop;

    @Click
    @GdxButton
    public Button helpButton;
    
    @Autowired
    public TabsAdapter<HalloweenViewMode> tabs;
    
    @Autowired
    public DialogManager dm;
    
    @Override
    public void init() {
        super.init();
        tabs.selectedButtonUntouchable = true;
        // The adapter adds no click listener of its own. Tab buttons are handled by the views' own
        // click methods, which call model.showParty or model.showShop.
        tabs.registerButtonClickListener = false;
        tabs.addTab(HalloweenViewMode.party, party.tabButton, party);
        tabs.addTab(HalloweenViewMode.shop, shop.tabButton, shop);
    }

    @Override
    protected void onBind(Halloween model) {
        super.onBind(model);
        // The mode is set before the tabs are bound, so the adapter selects the party tab as soon
        // as it attaches.
        model.viewMode.set(HalloweenViewMode.party);
        tabs.bind(model.viewMode);
    }

    @Override
    protected void onUnbind(Halloween model) {
        tabs.unbind();
        super.onUnbind(model);
    }
    
    public void helpButtonClick() {
        // Opens the help dialog with the same Halloween model.
        dm.showDialog(model, HalloweenHelpsView.class);
    }
}
