/*
 * Drives the lab dialog for a Lab model: a display label whose text follows the lab state, two
 * parent slots, buttons, speed-up, combine result, experiment result and a result cell. On bind it
 * listens to the model's experimentResult holder and registers model.state for updates. onUpdate
 * reads that state to set the label text and start or stop the new-species effect. Whenever a
 * result is present, showResult reveals the shade and result group and hands the result to the
 * cell on the next frame. An AMAZING or double result can also open PremiumSpeciesBreedView after
 * a short delay. Parent dialog state changes are passed on to the child views.
 */
package com.cm.gfarm.ui.components.lab;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.ZooUIAction;
import com.cm.gfarm.api.zoo.model.lab.Lab;
import com.cm.gfarm.api.zoo.model.lab.LabExperimentResult;
import com.cm.gfarm.api.zoo.model.lab.LabState;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.screen.DialogManager;
import lorvario.common.gdx.api.screen.DialogShowCommand;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.screen.ScreenApi;
import lorvario.common.gdx.api.tfx.TfxActor;
import lorvario.common.gdx.api.view.GdxViewApi;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.Filter;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.registry.Registry;

@Layout
public class LabView extends ClosableView<Lab> {

    @Autowired
    public ScreenApi screenApi;

    @Autowired
    public GdxViewApi gdxViewApi;

    @Bind("slot1")
    @Autowired
    public LabSlotViewAdapter slot1;
    @Bind("slot2")
    @Autowired
    public LabSlotViewAdapter slot2;

    @Bind
    @Autowired
    public LabButtonsView buttons;

    @Bind
    @Autowired
    public LabSpeedUpView speedUpResult;

    @GdxLabel
    public Label displayText;

    @Bind
    @Autowired
    public LabCombineResultView result;

    @Bind("experimentResult")
    @Autowired
    public LabExperimentResultView experimentResult;

    @Bind("experimentResult")
    @Autowired
    public LabCellView cell;

    public final Group bgGroup = new Group();

    public TfxActor newSpeciesTfx;

    public Image labExperimentResultShade;

    public Group labExperimentGroup;

    /**
     * Starts the endless display flicker, makes the first slot's gears spin clockwise, and hides
     * the result shade and group until showResult finds a result.
     */
    @Override
    public void init() {
        super.init();
        flickDisplay();
        slot1.list.gearsSpinClockwise = true;
        labExperimentResultShade.setVisible(false);
        labExperimentGroup.setVisible(false);
    }

    @Override
    protected void onBind(final Lab model) {
        super.onBind(model);
        findDialogView().unbindOnClose = false;

        // A result that already exists at bind time is shown without animation. The call is posted
        // to the next frame rather than made inline.
        LabExperimentResult labExperimentResult = model.experimentResult.get();
        if (labExperimentResult != null) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    showResult(false);
                }
            });
        }
        // Results set after bind come through the listener and are animated. The registered state
        // holder is what onUpdate reads.
        model.experimentResult.addListener(experimentResultListener);
        registerUpdate(model.state);
    }

    @Override
    protected void onUnbind(final Lab model) {
        // Undoes both registrations made in onBind before the base unbind runs.
        model.experimentResult.removeListener(experimentResultListener);
        unregisterUpdate(model.state);
        super.onUnbind(model);
    }

    /**
     * Fires on every set, including a set to null. showResult checks for null itself and hides the
     * result layer in that case.
     */
    final HolderListener<LabExperimentResult> experimentResultListener = new HolderListener.Adapter<LabExperimentResult>() {
        @Override
        public void afterSet(HolderView<LabExperimentResult> holder, LabExperimentResult newValue, LabExperimentResult oldValue) {
            showResult(true);
        }
    };

    /**
     * The visibility of the shade and group follows whether a result exists. The cell is shown at
     * once, but cell.show with both slots runs on the next frame. With no result, the new-species
     * effect is stopped instead.
     */
    void showResult(final boolean animate) {
        LabExperimentResult labExperimentResult = model.experimentResult.get();
        boolean isVisible = labExperimentResult != null;
        labExperimentResultShade.setVisible(isVisible);
        labExperimentGroup.setVisible(isVisible);
        if (isVisible) {
            gdxViewApi.showView(cell, true);
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    // Re-reads the holder because it may change before the posted runnable runs.
                    // setViewed is called only while viewed is false, so a result is marked once.
                    LabExperimentResult labExperimentResult = model.experimentResult.get();
                    cell.show(animate, slot1, slot2, null);
                    if (labExperimentResult != null && !labExperimentResult.viewed) {
                        labExperimentResult.setViewed();
                    }
                }
            });
        } else {
            newSpeciesTfx.stopAllEffects(false);
        }
    }

    /**
     * Maps each lab state to a message key. Three states stop the new-species effect.
     * ExperimentFinished plays the lab burst and may schedule the premium popup.
     * ExperimentResultSelect reuses the experimentResult text.
     */
    @Override
    protected void onUpdate(Lab model) {
        super.onUpdate(model);
        if (model != null) {
            LabState modelState = model.state.get();
            String key = null;
            switch (modelState) {
                case SelectParents:
                    newSpeciesTfx.stopAllEffects(false);
                    key = "displayText.selectParents";
                    break;
                case ExperimentInProgress:
                    newSpeciesTfx.stopAllEffects(false);
                    key = "displayText.experimentInProgress";
                    break;
                case ExperimentFinished:
                    newSpeciesTfx.playEffect("ZooLabEffect", "LabBurstEffect");
                    key = "displayText.experimentResult";
                    maybeShowPremiumSpeciesBreedPopup();
                    break;
                case ExperimentResultSelect:
                    newSpeciesTfx.stopAllEffects(false);
                    key = "displayText.experimentResult";
                    break;
            }
            // The key is resolved through this component's messages, so the label shows localized
            // text rather than the key.
            final String message = getComponentMessage(key);
            displayText.setText(message);
        }
    }

    /**
     * Runs when the state reaches ExperimentFinished and when the dialog is SHOWN. It schedules
     * anything only if the result has a species and its showPremiumSpeciesPopup flag is set. The
     * popup is then checked again after a 0.5 delay.
     */
    private void maybeShowPremiumSpeciesBreedPopup() {
        LabExperimentResult labExperimentResult = model.experimentResult.get();
        if (labExperimentResult != null && labExperimentResult.result.isNotNull() && labExperimentResult.showPremiumSpeciesPopup) {
            controller.timeTaskManager.addAfter(new Runnable() {
                @Override
                public void run() {
                    // Checked again inside the task because the view may be unbound, or the zoo
                    // may have left lab mode, during the delay.
                    if (isBound() && controller.zooMode.get() == ZooMode.lab) {
                        LabExperimentResult experimentResult = getModel().experimentResult.get();
                        if (experimentResult != null) {
                            boolean showAmazingViewAfterBreeding = false;
                            // Any extra result opens the popup. Otherwise the single result must
                            // be AMAZING. For example, extraResult null with a result of another
                            // rarity shows nothing.
                            if (experimentResult.extraResult.isNotNull()) {
                                showAmazingViewAfterBreeding = true;
                            } else if (experimentResult.result.isNotNull()) {
                                LibrarySpecies resultSpecies = experimentResult.result.get();
                                showAmazingViewAfterBreeding = resultSpecies.info.rarity == SpeciesRarity.AMAZING;
                            }
                            if (showAmazingViewAfterBreeding) {
                                controller.dialogs.showDialog(experimentResult, PremiumSpeciesBreedView.class, false);
                            }

                        }
                    }
                }
            }, 0.5f);
        }
    }

    /**
     * One shared runnable is reused by every flicker cycle to restart the next one.
     */
    final Runnable flickDisplayRunnable = new Runnable() {

        @Override
        public void run() {
            flickDisplay();
        }
    };

    /** Flickers the display text a few times after a random delay, then reschedules itself. */
    void flickDisplay() {
        // Each flick fades alpha to 0.5 over 0.05 and back to 1 over 0.05. For example, a delay of
        // 2.0 with a count of 3 gives 2.0 + 3 × 0.1 = 2.3 before the next cycle starts.
        float delay = randomizer.randomFloat(1, 5);
        int flickCount = randomizer.randomInt(1, 3);
        SequenceAction seq = Actions.sequence(Actions.delay(delay));
        // Clears earlier actions so a new cycle replaces any pending one instead of stacking
        // sequences. The steps appended to seq after it is added still run, because the sequence
        // only plays during later act calls.
        displayText.clearActions();
        displayText.addAction(seq);
        for (int i = 0; i < flickCount; i++) {
            seq.addAction(Actions.alpha(0.5f, 0.05f));
            seq.addAction(Actions.alpha(1f, 0.05f));
        }
        // The last step calls flickDisplay again, which loops forever with a new random delay and
        // count each time.
        seq.addAction(Actions.run(flickDisplayRunnable));
    }

    @Override
    public void closeButtonClick() {
        // Reports the close as a UI action on the model before the base close runs.
        model.fireEvent(ZooEventType.uiAction, ZooUIAction.LabView_closeButton);
        super.closeButtonClick();
    }

    @Override
    public void onParentDialogStateChange(DialogView<Lab, ?> dialogView, DialogState state) {
        super.onParentDialogStateChange(dialogView, state);
        if (state == DialogState.SHOWN) {
            experimentResult.onParentDialogShown();
            maybeShowPremiumSpeciesBreedPopup();
        } else {
            DialogManager dialogs = cell.screenApi.dialogs();
            Registry<Filter<DialogShowCommand>> dialogShowCommandFilter = dialogs.exclusiveBlackFilters;
            dialogShowCommandFilter.removeSafe(cell);
            dialogs.checkExclusiveDialogs();
        }

        if (state == DialogState.HIDING || state == DialogState.SHOWN) {
            cell.parentDialogStateChange(state);
            if (state == DialogState.HIDING) {
                experimentResult.onParentDialogHiding();
            }
            result.onParentDialogStateChange(state);
            slot1.onParentDialogStateChange(state);
            slot2.onParentDialogStateChange(state);
            speedUpResult.onParentDialogStateChange(state);
        }
    }

}
