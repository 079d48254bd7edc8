/*
 * Reward row showing the request bonus of the current research level as a percentage.
 */
package com.cm.gfarm.ui.components.levelup.reward;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;
import com.cm.gfarm.api.zoo.model.library.ResearchLevelInfo;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.impl.ModelAwareGdxView;

@Layout
public class RequestBonusView extends ModelAwareGdxView<LibrarySpecies> {

    public Label amount;
    
    @Override
    public void onBind(LibrarySpecies model) {
        super.onBind(model);
        
        ResearchLevelInfo currentLevelInfo = model.researchLevelInfo;
        // requestBonus is a fraction. It is scaled by 100 and the int cast truncates toward zero,
        // so 0.155 shows as +15%.
        amount.setText(clearSB().append('+').append((int)(currentLevelInfo.requestBonus * 100)).append('%'));
    }
    
    @Override
    public void onUnbind(LibrarySpecies model) {
        super.onUnbind(model);
    }
}
