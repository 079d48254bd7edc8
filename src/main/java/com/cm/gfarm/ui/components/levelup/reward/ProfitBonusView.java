/*
 * Reward row showing a species' profit rate gain as an amount per time unit. On bind the label
 * text becomes the library's profit rate increase for the species, then a slash, then the common
 * message for time.min. An increase of 5 therefore gives "5/" followed by that message.
 */
package com.cm.gfarm.ui.components.levelup.reward;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.impl.ModelAwareGdxView;
import lorvario.context.impl.annotations.Autowired;

@Layout
public class ProfitBonusView extends ModelAwareGdxView<LibrarySpecies> {

    public Label profitLabel;
    
    @Autowired
    public ZooViewApi zooViewApi;

    public ProfitBonusView() {
    }
    
    @Override
    public void onBind(LibrarySpecies model) {
        super.onBind(model);
        profitLabel.setText(clearSB().append(model.library.getSpeciesProfitRateIncrease(model)).append('/').append(zooViewApi.getCommonMessage("time.min")));
    }
    
    @Override
    public void onUnbind(LibrarySpecies model) {
        super.onUnbind(model);
    }
}
