/*
 * Shows a research level label and a progress bar for a LevelProgressInt, and stays hidden while
 * no model is bound. Binding makes it visible and binds the bar to the same model. Unbinding hides
 * it, detaches the bar and resets it to zero, so a later bind does not start from old progress.
 */
package com.cm.gfarm.ui.components.levelup;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBarEx;

import lorvario.context.annotations.Bind;
import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.util.lang.value.LevelProgressInt;

@Layout
public class SpeciesLevelUpResearchProgressView extends ModelAwareGdxView<LevelProgressInt> {

    @Bind("level")
    public Label researchLevel;
    
    public ProgressBarEx researchProgress;
    
    @Override
    public void init() {
        super.init();
        
        getView().setVisible(false);
    }
    
    @Override
    public void onBind(LevelProgressInt model) {
        super.onBind(model);
        
        setVisible(true);
        
        researchProgress.bind(model);
    }
    
    @Override
    public void onUnbind(LevelProgressInt model) {
        super.onUnbind(model);
        
        setVisible(false);
        
        researchProgress.unbind();
        researchProgress.setValue(0);
    }
}
