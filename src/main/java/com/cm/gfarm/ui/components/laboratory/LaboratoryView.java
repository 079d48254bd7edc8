/*
 * Main laboratory screen bound to a Lab. Child views are bound to lab sub-models, and listeners on
 * the state and experiment-result holders drive showResult and update. onUpdate redraws per state:
 * it plays or stops the burst effect and shows the result species name and rarity icon. It also
 * sets the required-status notice, the new-species counter layout and the result shade. Whatever
 * onBind registers, onUnbind removes again. Parent dialog state changes are copied into
 * model.setViewVisible and decide when results are marked viewed and when the premium species
 * popup may appear.
 */
package com.cm.gfarm.ui.components.laboratory;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.api.zoo.model.buildings.UpgradeSelection;
import com.cm.gfarm.api.zoo.model.lab.Lab;
import com.cm.gfarm.api.zoo.model.lab.LabExperimentResult;
import com.cm.gfarm.api.zoo.model.lab.LabSelectParentsState;
import com.cm.gfarm.api.zoo.model.lab.LabState;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;
import com.cm.gfarm.api.zoo.model.status.StatusInfo;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.SpeciesRarityView;
import com.cm.gfarm.ui.components.common.ZooVideoPlacementAdapter;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.tfx.TfxActor;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;

@Layout
public class LaboratoryView extends ClosableView<Lab> {
    @Autowired
    @Bind
    public LaboratoryCombineResultView result;
    @Autowired
    @Bind
    public LaboratoryCellView cell;
    @Autowired
    @Bind
    public LabSpeciesAnimator speciesAnimator;
    @Autowired
    @Bind("slot1")
    public LabSlotView slot1;
    @Autowired
    @Bind("slot2")
    public LabSlotView slot2;
    @Autowired
    @Bind
    public LabSpeciesListView list;
    @Autowired
    @Bind
    public LaboratoryButtonsView buttons;
    @Autowired
    @Bind("placementSpeedup")
    public ZooVideoPlacementAdapter placementAdapter;
    @GdxButton
    @Click
    public Button helpButton;
    @GdxLabel
    public Label speciesNameText;
    @GdxLabel
    public Label statusText;
    @Autowired
    @Bind
    public LaboratoryNewSpeciesView newSpecieMessage;
    public TfxActor newSpeciesTfx;
    @Autowired
    @Bind
    public LaboratorySpeedUpView speedUpResult;

    @Autowired
    public SpeciesRarityView rarityIcon;

    public final Group resultsGroup = new Group();
    public final Group animationsGroup = new Group();
    public final Group speciesCounterGroup = new Group();
    public Actor counterBackgroundImage;
    public Actor counterMaxActor;
    public Actor counterMinActor;
    @Autowired
    @Bind
    public LaboratorySpeciesCounterView counter;
    /**
     * True from the parent dialog's SHOWN until its next HIDING; updateExperimentResult marks a
     * finished result viewed only while it is true.
     */
    private boolean parentDialogShown = false;
    public final Group upgradeStatusGroup = new Group();
    public final Group speciesParentGroup = new Group();
    public Actor labExperimentResultShade;

    @Override
    public void init() {
        super.init();
        // The second slot's object view and spine effect are mirrored horizontally relative to
        // slot1.
        slot2.objView.hflip = true;
        slot2.spineEffect.flipHorz = true;

        // Gives the animator a back reference to this view.
        speciesAnimator.labView = this;
    }

    /**
     * Any new experiment result value triggers showResult(true).
     */
    final HolderListener<LabExperimentResult> experimentResultListener = new HolderListener.Adapter<LabExperimentResult>() {
        @Override
        public void afterSet(HolderView<LabExperimentResult> holder, LabExperimentResult newValue, LabExperimentResult oldValue) {
            showResult(true);
        }
    };

    @Override
    protected void onBind(Lab model) {
        // Records the concrete view class in the static Lab.labViewType before the base bind runs.
        Lab.labViewType = getClass();
        super.onBind(model);
        // In scene2d a disabled touchable actor takes no touch events, so the shade does not block
        // input.
        labExperimentResultShade.setTouchable(Touchable.disabled);

        LabExperimentResult labExperimentResult = model.experimentResult.get();
        if (labExperimentResult != null) {
            // A result that already exists when binding is shown on the next frame via
            // postRunnable, after binding has finished.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    showResult(false);
                }
            });
        }

        model.experimentResult.addListener(experimentResultListener);
        model.state.addListener(labStateListener, true);

        // Four holders are registered here for updates; onUnbind unregisters the same four.
        registerUpdate(model.lowLevel);
        registerUpdate(model.parentSelectState);

        UpgradeSelection upgradeSelection = model.getUpgradeSelection();
        registerUpdate(upgradeSelection.zooStatusEnough);
        registerUpdate(upgradeSelection.getModelHolder());
        updateNewIcon(labExperimentResult);
    }

    @Override
    protected void onUnbind(Lab model) {
        // Removes everything onBind added, so lab changes no longer reach this view after
        // unbinding.
        UpgradeSelection upgradeSelection = model.getUpgradeSelection();
        unregisterUpdate(upgradeSelection.getModelHolder());
        unregisterUpdate(upgradeSelection.zooStatusEnough);

        model.experimentResult.removeListener(experimentResultListener);

        unregisterUpdate(model.parentSelectState);
        unregisterUpdate(model.lowLevel);
        model.state.removeListener(labStateListener);
        super.onUnbind(model);
    }

    @Override
    protected void onUpdate(Lab model) {
        super.onUpdate(model);
        if (model != null) {
            LabState state = model.state.get();
            // ExperimentFinished plays the burst effect and may open the premium popup. The three
            // listed working states stop all effects. Any other state leaves the effects as they
            // are.
            switch (state) {
                case ExperimentFinished: {
                    newSpeciesTfx.playEffect("ZooLabEffect", "LabBurstEffect");
                    maybeShowPremiumSpeciesBreedPopup();
                }
                break;
                case ExperimentInProgress:
                case ExperimentResultSelect:
                case SelectParents:
                    newSpeciesTfx.stopAllEffects(false);
                    break;
            }

            LabExperimentResult labExperimentResult = model.experimentResult.get();
            updateExperimentResult(labExperimentResult);
            updateStatusRequired(model);
            updateNewIcon(labExperimentResult);

            buttons.update();

            // The shade is visible in every state except SelectParents and ExperimentInProgress,
            // and the result view only in SelectParents.
            boolean visibleState = model.state.is(LabState.SelectParents, LabState.ExperimentInProgress);
            labExperimentResultShade.setVisible(!visibleState);
            result.setVisible(state == LabState.SelectParents ? true : false);
        }
    }

    private void updateExperimentResult(LabExperimentResult labExperimentResult) {
        LibrarySpecies species;
        SpeciesInfo speciesInfo;
        boolean known = false;
        // A result is shown when it is strict or already has a species. With no species, the child
        // info is used: its own name if the lab says the result is known, otherwise the generic
        // name of its rarity.
        if (labExperimentResult != null && (labExperimentResult.strict || labExperimentResult.result.isNotNull())) {
            species = labExperimentResult.result.get();
            if (species == null) {
                speciesInfo = labExperimentResult.child;
                known = model.isCurrentExperimentResultKnown();
                if (known) {
                    speciesNameText.setText(speciesInfo.getIdAwareMessage("name"));
                } else {
                    speciesNameText.setText(getMessage(speciesInfo.rarity, "name"));
                }
                rarityIcon.bind(speciesInfo);
            } else {
                speciesNameText.setText(species.info.getIdAwareMessage("name"));
                rarityIcon.bind(species.info);
            }

            speciesParentGroup.setVisible(true);

            // The result is marked viewed here only when the experiment is finished and the parent
            // dialog is on screen.
            boolean experimentFinished = model.state.get() == LabState.ExperimentFinished;
            if (experimentFinished && parentDialogShown) {
                if (!labExperimentResult.viewed) {
                    labExperimentResult.setViewed();
                }
            }
        } else {
            // With no result to show, the parent group is hidden and the icon released.
            speciesParentGroup.setVisible(false);
            rarityIcon.unbindSafe();
        }
    }

    private void updateNewIcon(LabExperimentResult labExperimentResult) {
        LibrarySpecies species;
        boolean newSpecie = false;
        // newSpecie is true only when there is a result species that the player does not own.
        if (labExperimentResult != null && (labExperimentResult.strict || labExperimentResult.result.isNotNull())) {
            species = labExperimentResult.result.get();
            if (species != null) {
                if (!species.owned.getBoolean()) {
                    newSpecie = true;
                }
            }
        }

        // The counter background takes the y and height of the max actor for a new species, or of
        // the min actor otherwise. The resize is skipped if any of the three layout actors is
        // missing.
        if (counterBackgroundImage != null && counterMaxActor != null && counterMinActor != null) {
            float y = newSpecie ? counterMaxActor.getY() : counterMinActor.getY();
            float height = (newSpecie ? counterMaxActor : counterMinActor).getHeight();
            newSpecieMessage.setVisible(newSpecie);
            counterBackgroundImage.setHeight(height);
            counterBackgroundImage.setY(y);
        }
    }

    /**
     * The required-status notice appears only when the lab is low level, both parents are selected
     * and the zoo status is not enough. The check reads this.model, not the parameter.
     */
    private void updateStatusRequired(Lab model) {
        boolean show = this.model != null
                && this.model.lowLevel.isTrue()
                && this.model.parentSelectState.is(LabSelectParentsState.bothSelected)
                && this.model.getUpgradeSelection().zooStatusEnough.isFalse();

        if (show) {
            StatusInfo requiredStatus = this.model.getUpgradeSelection().getRequiredStatus();
            String text = requiredStatus == null ? "" : requiredStatus.getName();
            statusText.setText(text);
            upgradeStatusGroup.setVisible(true);
        } else {
            upgradeStatusGroup.setVisible(false);
        }
    }

    /**
     * On each state change, the view is updated and the change is forwarded to the speed-up view.
     * Reaching ExperimentFinished also shows the result.
     */
    private HolderListener<LabState> labStateListener = new HolderListener.Adapter<LabState>() {
        @Override
        public void afterSet(HolderView<LabState> holder, LabState newValue, LabState oldValue) {
            update();
            speedUpResult.afterSet(holder, newValue, oldValue);
            if (newValue == LabState.ExperimentFinished) {
                showResult(true);
            }
        }
    };

    /**
     * With a result, the cell view is shown and the result is marked viewed on the next frame. The
     * holder is read again then, so a result cleared in between is left alone. Without a result,
     * all new-species effects stop.
     */
    void showResult(boolean validate) {
        boolean show = false;
        LabExperimentResult labExperimentResult = null;
        if ((labExperimentResult = model.experimentResult.get()) != null) {
            show = true;
        }
        if (show) {
            gdxViewApi.showView(cell, show);
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    LabExperimentResult labExperimentResult = model.experimentResult.get();
                    if (labExperimentResult != null && !labExperimentResult.viewed) {
                        labExperimentResult.setViewed();
                    }
                }
            });
        } else {
            newSpeciesTfx.stopAllEffects(false);
        }
    }

    public void helpButtonClick() {
        // Opens the help dialog with the same lab as its model.
        controller.dialogs.showDialog(model, LaboratoryHelpView.class);
    }

    @Override
    public void onParentDialogStateChange(DialogView<Lab, ?> view, DialogState state) {
        super.onParentDialogStateChange(view, state);

        // SHOWN sets the flag first so the premium popup check can run.
        if (state == DialogState.SHOWN) {
            parentDialogShown = true;
            maybeShowPremiumSpeciesBreedPopup();
        }

        // HIDING clears the flag; both states are forwarded to the result view.
        if (state == DialogState.HIDING || state == DialogState.SHOWN) {
            parentDialogShown = state == DialogState.SHOWN;
            result.onParentDialogStateChange(state);
        }

        // The lab's view-visible flag follows the parent dialog: true on SHOWN, false on HIDING,
        // unchanged for other states.
        switch (state) {
            case HIDING:
                model.setViewVisible(false);
                break;
            case SHOWN:
                model.setViewVisible(true);
                break;
        }
    }

    private void maybeShowPremiumSpeciesBreedPopup() {

        // show premium species popup only when everything is ready
        LabExperimentResult experimentResult = model.experimentResult.get();
        // The popup is queued only when the view is bound, the lab has a zoo and the result has a
        // species flagged for the premium popup.
        if (isBound() && model.getZoo() != null && experimentResult != null && experimentResult.result.isNotNull()
                && experimentResult.showPremiumSpeciesPopup) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    // The deferred run checks again because the view may have been unbound or the
                    // zoo mode changed since it was queued.
                    if (isBound()) {
                        if (controller.isBound()) {
                            ZooMode zm = controller.zooMode.get();
                            if (zm == ZooMode.lab) {
                                LabExperimentResult lexp = getModel().experimentResult.get();
                                // For example, a common main result with an extra result
                                // qualifies, and an AMAZING main result without an extra result
                                // also qualifies.
                                boolean amazing = lexp != null
                                        && (lexp.extraResult.isNotNull()
                                        || (lexp.result.isNotNull()
                                        && lexp.result.get().info.rarity == SpeciesRarity.AMAZING));

                                if (amazing) {
                                    controller.dialogs.showDialog(lexp, PremiumSpeciesBreedView.class,
                                            false);
                                }
                            }
                        }
                    }
                }
            };

            // Runs on the zoo's next tick rather than immediately.
            model.getZoo().runNextTime(r);
        }
    }
}
