/*
 * Drives the kennel evolution tab: the annotated fields are wired by @Bind to properties of a
 * KennelEvolutionTabContentModel. Boolean model flags show or hide the stage groups, and two
 * labels are formatted through getDurationText and getDurationText2. init links the slot selection
 * to the gene slot list. While bound, a listener on the selected slot shows a
 * MissingEvolutionGeneView for a slot whose gene capacity is not full. The start button hands off
 * to model.startEvolution().
 */
package com.cm.gfarm.ui.components.pets.kennels.tabs;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.pets.kennels.KennelEvolutionTabContentModel;
import com.cm.gfarm.api.zoo.model.pets.kennels.info.EvolutionStageInfo;
import com.cm.gfarm.api.zoo.model.pets.kennels.selection.EvolutionCapacitySlot;
import com.cm.gfarm.api.zoo.model.pets.pets.Pet;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.PriceAdapter;
import com.cm.gfarm.ui.components.common.SingleSelectionAdapter;
import com.cm.gfarm.ui.components.common.SystemTimeTaskSpeedupAdapter;
import com.cm.gfarm.ui.components.pets.EvolutionLevelView;
import com.cm.gfarm.ui.components.pets.kennels.EvolutionGeneInfoView;
import com.cm.gfarm.ui.components.pets.kennels.MissingEvolutionGeneView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;

@Layout
public class KennelEvolutionTabContentView extends ModelAwareGdxView<KennelEvolutionTabContentModel> {
    @Autowired
    @Bind("speedup")
    public SystemTimeTaskSpeedupAdapter speedup;
    @GdxLabel
    public Label title;
    @Autowired
    @Bind("price")
    public PriceAdapter price2;
    @Autowired
    @Bind("levelFrom")
    public EvolutionLevelView prevLevel;
    @Autowired
    @Bind("levelTo")
    public EvolutionLevelView nextLevel;
    @GdxLabel
    public Label evolveText;
    @GdxLabel
    public Label labelReadyToEvolution;
    @GdxLabel
    public Label labelsFillGenesToBegin;
    /**
     * Re-rendered from timer.timeLeft through the ".durationText" transform, giving a HH:MM:SS
     * countdown.
     */
    @GdxLabel
    @Bind(transform = ".durationText", value = "timer.timeLeft")
    public Label timerTime;
    /**
     * Bound to "timer" but shows the current stage's total duration through the ".durationText2"
     * transform, not the time left.
     */
    @GdxLabel
    @Bind(transform = ".durationText2", value = "timer")
    public Label timer2;
    @GdxButton
    @Click
    public ButtonEx startEvolutionButton;
    @GdxLabel
    public Label lastLevelText;
    @Autowired
    @Bind(bindVisible = true, value = "isEvolutionInProgress")
    public Group evolutionInProgressGroup;
    @Autowired
    @Bind(bindVisible = true, value = "isEvolutionPrepeareStage")
    public Group evolutionPrepeareStageGroup;
    /**
     * Uses the same visibility flag as notEnoughExperienceGroup, so the two groups always appear
     * and disappear together.
     */
    @Autowired
    @Bind(bindVisible = true, value = "isNotEnoughExperience")
    public Group evolutionPriceGroup;
    @Autowired
    @Bind(bindVisible = true, value = "isEvolutionReadyToBegin")
    public Group evolutionReadyToBeginGroup;
    @Autowired
    @Bind(bindVisible = true, value = "isMaxLevelEvolutionNotPossible")
    public Group maxLevelEvolutionNotPossibleGroup;
    @Autowired
    @Bind(bindVisible = true, value = "isNotEnoughExperience")
    public Group notEnoughExperienceGroup;
    @Autowired
    @Bind(bindVisible = true, value = "isPetCurrentLevel")
    public Group petCurrentLevelGroup;
    @Autowired
    @Bind(bindVisible = true, value = "isPrepeareToEvolution")
    public Group prepeareToEvolutionGroup;
    @Autowired
    @Bind("slotSelection")
    public SingleSelectionAdapter<EvolutionCapacitySlot, EvolutionGeneInfoView> selectedSlot;
    @GdxLabel
    public Label labelGeneTitle;
    @Autowired
    @Bind(bindVisible = true, value = "isGeneSlotsSelection")
    public Group geneSlotsSelectionGroup;
    @Autowired
    @Bind("evolutionGenes")
    public RegistryScrollAdapter<EvolutionCapacitySlot, EvolutionGeneInfoView> geneSlots;
    /**
     * Shares the "levelFrom" property with prevLevel, so both show the starting evolution level.
     */
    @GdxLabel
    @Bind("levelFrom")
    public Label petXPTitle;
    @Autowired
    public MissingEvolutionGeneView missingGeneView;
    @Autowired
    public ZooViewApi zooViewApi;

    /**
     * Reads the remaining time as a float and formats it as hours, minutes and seconds into the
     * buffer returned by clearSB().
     */
    public CharSequence getDurationText(){
        float time = model.timer.timeLeft.getFloat();
        return zooViewApi.getTimeHHMMSS(time, clearSB());
    }

    public CharSequence getDurationText2(){
        EvolutionStageInfo currentEvolutionInfo = model.currentStage.get();
        // With no current stage the label shows a zero duration instead of failing on null.
        float time = currentEvolutionInfo == null ? 0 : currentEvolutionInfo.time;
        return zooViewApi.getTimeHHMMSS(time, clearSB());
    }

    @Override
    public void init() {
        super.init();
        // Gives the selection adapter the scroll adapter that lists the same EvolutionCapacitySlot
        // items, so the selection can work against geneSlots' item views.
        selectedSlot.scrollAdapter = geneSlots;
    }

    /**
     * Runs on each change of the selected slot. The dim is visible only while a slot is selected.
     * The missing gene view is always hidden and unbound first, so a previous slot never stays
     * shown. It is rebound and shown only for a selected slot whose gene capacity is not full:
     * selecting a full slot leaves it hidden, and clearing the selection hides both the view and
     * the dim.
     */
    private HolderListener<EvolutionCapacitySlot> geneSlotListener= new HolderListener.Adapter<EvolutionCapacitySlot>() {

        @Override
        public void afterSet(HolderView<EvolutionCapacitySlot> view,
                EvolutionCapacitySlot evolutionCapacitySlot,
                EvolutionCapacitySlot oldValue) {
            selectedSlot.dim.setVisible(evolutionCapacitySlot != null);
            missingGeneView.setVisible(false);
            missingGeneView.unbindSafe();
            if(evolutionCapacitySlot != null && !evolutionCapacitySlot.geneCapacity.isFull()){
                missingGeneView.bind(evolutionCapacitySlot);
                missingGeneView.setVisible(true);
            }
        }
    };

    @Override
    protected void onBind(KennelEvolutionTabContentModel model) {
        // Hidden before binding so no earlier slot shows until the listener decides.
        missingGeneView.setVisible(false);
        super.onBind(model);

        // The inner model must be a Pet, or this cast throws ClassCastException; the title shows
        // the pet's current name.
        labelGeneTitle.setText(((Pet) model.getModel()).name.get());

        // Registered after super.onBind has bound the fields the listener touches; onUnbind
        // removes this same instance.
        model.slotSelection.selected.addListener(geneSlotListener, true);
    }

    @Override
    protected void onUnbind(KennelEvolutionTabContentModel model) {
        super.onUnbind(model);
        // Removing the listener stops selection changes on the old model from driving this view
        // after unbinding.
        model.slotSelection.selected.removeListener(geneSlotListener);
    }

    /**
     * Click handler for startEvolutionButton; it logs the click and then delegates to the model.
     */
    public void startEvolutionButtonClick() {
        out("clicked KennelEvolutionTabContentView.startEvolutionButtonClick");
        model.startEvolution();
    }


}
