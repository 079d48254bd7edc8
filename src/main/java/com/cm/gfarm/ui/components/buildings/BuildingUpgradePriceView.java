/*
 * Shows a price through the bound PriceAdapter and keeps the whole view visible only while the
 * price amount is positive. The view registers itself on the amount holder when bound and removes
 * itself on unbind.
 */
package com.cm.gfarm.ui.components.buildings;

import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.ui.components.common.PriceAdapter;

import lorvario.context.annotations.Bind;
import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MLong;

@Layout
public class BuildingUpgradePriceView extends ModelAwareGdxView<Price> implements HolderListener<MLong> { 
    
    @Autowired
    @Bind
    public PriceAdapter price;

    @Override
    public void onBind(Price model) {
        super.onBind(model);
        model.amount.addListener(this, true);
    }

    @Override
    public void onUnbind(Price model) {
        super.onUnbind(model);
        model.amount.removeListener(this);
    }

    @Override
    public void beforeSet(HolderView<MLong> holder, MLong newValue, MLong oldValue) {
        
    }

    @Override
    public void afterSet(HolderView<MLong> holder, MLong newValue, MLong oldValue) {
        // An amount of 0 or less hides the view; an amount of 150 shows it.
        setVisible(newValue.getValue() > 0);
    }

}
