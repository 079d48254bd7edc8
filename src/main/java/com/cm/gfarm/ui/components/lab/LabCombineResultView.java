/*
 * Shows the lab's combine-result panel in one of two states chosen by the lab's lowLevel flag. In
 * the upgrade state it shows a warning naming the higher rarity of the two slot species, plus
 * either the upgrade price or the required zoo status. Otherwise it shows the results grid with a
 * timer and a no-results note. onBind registers the combine result, lowLevel and upgrade-selection
 * holders so that onUpdate redraws on changes, and onUnbind removes the same registrations. Each
 * bind also rebuilds a looping spine noise effect driven by its own clock.
 */
package com.cm.gfarm.ui.components.lab;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.zoo.model.buildings.UpgradeSelection;
import com.cm.gfarm.api.zoo.model.lab.Lab;
import com.cm.gfarm.api.zoo.model.lab.LabCombineResult;
import com.cm.gfarm.api.zoo.model.lab.LabResult;
import com.cm.gfarm.api.zoo.model.lab.LabSpecies;
import com.cm.gfarm.api.zoo.model.status.StatusInfo;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.CompositePriceAdapter;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.api.layout.Layout;
import lorvario.common.api.time.impl.TimeImpl;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class LabCombineResultView extends ModelAwareGdxView<Lab> {

    @Autowired
    public ZooViewApi zooViewApi;

    // header
    @GdxLabel
    public Label resultsTitle;
    @GdxLabel
    public Label timerText;
    @GdxLabel
    public Label noResultsText;
    @GdxLabel
    public Label upgradeWarningText;
    @GdxLabel
    public Label upgradeRequiredText;
    public final Group upgradeWarningGroup = new Group();
    public final Group noiseLabScreenEffect = new Group();

    // results
    @Autowired
    public RegistryScrollAdapter<LabResult, LabResultView> results;
    @Autowired
    public ZooControllerManager controller;

    // upgrade
    @Autowired
    @Bind(value = "upgradeSelection.price")
    public CompositePriceAdapter upgradePrice;

    /**
     * Passes the parent dialog state to each result view's rarity effect: HIDING toggles shining
     * with true, SHOWN with false, and other states change nothing.
     */
    public void onParentDialogStateChange(DialogState state) {
        for (LabResultView view : results.views) {
            if (state == DialogState.HIDING) {
                view.rarityEffect.toggleShining(true);
            } else if (state == DialogState.SHOWN) {
                view.rarityEffect.toggleShining(false);
            }
        }
    }

    @Override
    public void init() {
        // Set before super.init(), unlike the settings that follow, so it is already in place when
        // the base initialisation runs.
        results.viewType = LabResultView.class;
        
        super.init();
        
        results.columns = 2;

        upgradePrice.priceViewType = LabUpgradePriceView.class;
    }

    @Override
    protected void onBind(Lab model) {
        super.onBind(model);

        registerUpdate(model.combineResult);
        registerUpdate(model.lowLevel);
        UpgradeSelection upgradeSelection = model.getUpgradeSelection();

        registerUpdate(upgradeSelection.zooStatusEnough);
        // Also listens to the selection's model holder, so a different upgrade target redraws the
        // price and status.
        registerUpdate(upgradeSelection.getModelHolder());
        
        createScreenNoiseEffect();
    }

    @Override
    protected void onUnbind(Lab model) {
        UpgradeSelection upgradeSelection = model.getUpgradeSelection();
        unregisterUpdate(upgradeSelection.getModelHolder());
        unregisterUpdate(upgradeSelection.zooStatusEnough);

        unregisterUpdate(model.combineResult);
        unregisterUpdate(model.lowLevel);

        super.onUnbind(model);
    }

    @Override
    protected void onUpdate(Lab model) {
        super.onUpdate(model);

        // Everything is hidden and the grid unbound first, so each branch below turns on only its
        // own pieces, and a null model leaves the panel empty.
        resultsTitle.setVisible(false);
        noResultsText.setVisible(false);
        upgradePrice.scroll.setVisible(false);
        upgradeWarningGroup.setVisible(false);
        upgradeWarningText.setVisible(false);
        results.unbindSafe();

        if (model != null) {
            if (model.lowLevel.getBoolean()) {

                SpeciesRarity rarity = null;
                LabSpecies slot1Species = model.slot1.species.get();
                if (slot1Species != null) {
                    rarity = slot1Species.species.info.rarity;
                }
                LabSpecies slot2Species = model.slot2.species.get();
                // Keeps the higher rarity by enum ordinal: if slot1 has ordinal 1 and slot2
                // ordinal 3, slot2's rarity is named. With both slots empty no warning is shown.
                if (slot2Species != null && (rarity == null || rarity.ordinal() < slot2Species.species.info.rarity.ordinal())) {
                    rarity = slot2Species.species.info.rarity;
                }

                if (rarity != null) {
                    String rarityName = controller.zooApi.getSpeciesRarityName(rarity);
                    CharSequence message = getComponentMessageFormatted("upgradeWarningText", rarityName);
                    upgradeWarningText.setText(message);
                    upgradeWarningText.setVisible(true);
                } 

                // upgrade
                if (getModel().getUpgradeSelection().zooStatusEnough.getBoolean()) {
                    upgradePrice.scroll.setVisible(true);
                } else {
                    upgradeWarningGroup.setVisible(true);
                    StatusInfo requiredStatus = getModel().getUpgradeSelection().getRequiredStatus();
                    if (requiredStatus == null) {
                        upgradeRequiredText.setText("");
                    } else {
                        upgradeRequiredText.setText(requiredStatus.getName());
                    }
                }
            } else {
                // header
                resultsTitle.setVisible(true);
                LabCombineResult cr = model.combineResult.get();
                // The note appears only when a combine result exists but has no possible results;
                // with no result the timer is blanked and the grid stays unbound.
                noResultsText.setVisible(cr != null && !cr.result.hasPossibleResults());
                if (cr == null) {
                    timerText.setText("");
                } else {
                    results.bind(cr.results);
                    
                    zooViewApi.getTimeHHMMSS(cr.duration.getFloat(), timerText);                    
                }
            }
        }
    }
    
    /**
     * Clears earlier children so repeated binds don't stack effects. The inner actor advances a
     * private TimeImpl by each frame's delta, and the spine effect plays on that clock, so it
     * advances only while the group is acting on the stage.
     */
    private void createScreenNoiseEffect() {
        final TimeImpl time = new TimeImpl();
        noiseLabScreenEffect.clearChildren();
        noiseLabScreenEffect.addActor(new Actor() {
            @Override
            public void act(float delta) {
                super.act(delta);
                time.update(delta);
            }
        });
        zooViewApi.addSpineEffect(noiseLabScreenEffect, time, zooViewApi.info.labScreenNoiseSpine, true);
    }
    
}
