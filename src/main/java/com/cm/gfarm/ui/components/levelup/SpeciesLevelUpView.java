/*
 * Dialog content shown when a library species reaches a new research level. It shows the species,
 * its research progress and a one-column list of reward views, and it closes through the claim
 * button. onBind binds the progress view to the species research and fills the list. onUnbind
 * undoes this, unbinding and clearing before the base unbind runs.
 */
package com.cm.gfarm.ui.components.levelup;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;
import com.cm.gfarm.api.zoo.model.library.ResearchLevelInfo;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ObjView;
import com.cm.gfarm.ui.components.common.ZooScrollAdapter;
import com.cm.gfarm.ui.components.levelup.reward.GeneRevealedView;
import com.cm.gfarm.ui.components.levelup.reward.ProfitBonusView;
import com.cm.gfarm.ui.components.levelup.reward.RequestBonusView;

import lorvario.common.api.bind.Bind;
import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.context.impl.annotations.Autowired;

@Layout
public class SpeciesLevelUpView extends ClosableView<LibrarySpecies> {

    @Autowired
    public ZooViewApi zooViewApi;
    
    @Bind("info.id")
    @Autowired
    public ObjView objView;
    
    @Bind("info.name")
    public Label name;
    
    @Autowired
    public SpeciesLevelUpResearchProgressView researchLevel;
    
    public Image shineTop;
    public Image shineBottom;
    public Group stars;
    
    @Autowired
    public ZooScrollAdapter rewards;
    
    @GdxButton
    @Click
    public Button claimButton;

    @Override
    public void init() {
        // Rewards are stacked vertically, one per row.
        rewards.columns = 1;
        
        zooViewApi.initShining(shineTop, 0);
        zooViewApi.initShining(shineBottom, 1);
        zooViewApi.initShiningStars(stars);
    }
    
    @Override
    protected void onBind(LibrarySpecies model) {
        super.onBind(model);
        
        researchLevel.bind(model.research);
        findAndBindRewards(model);
    }
        
    @Override
    protected void onUnbind(LibrarySpecies model) {
        researchLevel.unbind();
        // Clearing is required because findAndBindRewards only appends; without it, rebinding
        // would repeat the rewards.
        rewards.clear();
        
        super.onUnbind(model);
    }
    
    public void claimButtonClick() {
        hideParentDialog();
    }

    /**
     * Search for a new reward (gained at reached level)
     */
    private void findAndBindRewards(LibrarySpecies model) {
        ResearchLevelInfo currentLevelInfo = model.researchLevelInfo;
        
        // Level 0 has no previous level to compare with, so no rewards are added for it.
        int currentLevel = model.research.level.getInt();
        
        if (currentLevel > 0) {
            ResearchLevelInfo previousLevelInfo = model.library.getResearchLevelInfo(currentLevel - 1);
            boolean showHabitats = previousLevelInfo.showHabitats;
            boolean currentShowHabitats = currentLevelInfo.showHabitats;
            
            // A profit reward appears only if the library reports a positive profit rate increase
            // for this species.
            if (model.library.getSpeciesProfitRateIncrease(model) > 0) {
                rewards.addView(model, ProfitBonusView.class);
            }
            // A gene reward appears only when the count of visible genes changed between levels
            // and the species has at least that many genes. For example, going from showGenes 1 to
            // 2 with three gene indices adds the view, which then shows the second gene.
            if (previousLevelInfo.showGenes != currentLevelInfo.showGenes) {
                if (model.info.geneIndices.length >= currentLevelInfo.showGenes) {
                    rewards.addView(model, GeneRevealedView.class);
                }
            }
            
            // Every level above zero lists the request bonus.
            rewards.addView(model, RequestBonusView.class);
        }
    }
}
