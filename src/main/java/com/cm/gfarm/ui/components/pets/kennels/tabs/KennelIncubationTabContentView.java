/*
 * Drives a kennel's incubation tab from a KennelSelection, binding the fields to properties under
 * incubationSelection. The grow button appears only when the selection is fulfillable. The running
 * flag hides the slot and price groups and shows the in-progress group. Stages and gene slots are
 * listed in horizontal, unclipped scroll adapters. While bound, a listener on the selected gene
 * slot shows a MissingGeneView for a slot that is not full. Grow starts incubation on the kennel.
 */
package com.cm.gfarm.ui.components.pets.kennels.tabs;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.pets.kennels.selection.GeneCapacitySlot;
import com.cm.gfarm.api.zoo.model.pets.kennels.selection.KennelIncubationStage;
import com.cm.gfarm.api.zoo.model.pets.kennels.selection.KennelSelection;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.PriceAdapter;
import com.cm.gfarm.ui.components.common.SingleSelectionAdapter;
import com.cm.gfarm.ui.components.common.SystemTimeTaskSpeedupAdapter;
import com.cm.gfarm.ui.components.pets.kennels.KennelGeneInfoView;
import com.cm.gfarm.ui.components.pets.kennels.KennelIncubationStageView;
import com.cm.gfarm.ui.components.pets.kennels.MissingGeneView;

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
public class KennelIncubationTabContentView extends ModelAwareGdxView<KennelSelection> {
    @GdxLabel
    @Bind("kennel.info.name")
    public Label kennelTitle;
    @GdxButton
    @Click
    @Bind(bindVisible = true, value = "incubationSelection.fulfillable")
    public ButtonEx growButton;
    @GdxLabel
    @Bind(transform = ".durationText", value = "incubationSelection.timerData.timeLeft")
    public Label timer;
    /**
     * Bound to "running" but shows the selected stage's full duration through the ".durationText2"
     * transform.
     */
    @GdxLabel
    @Bind(transform = ".durationText2", value = "incubationSelection.running")
    public Label timer2;
    @Autowired
    @Bind("incubationSelection.speedup")
    public SystemTimeTaskSpeedupAdapter speedup;
    @Autowired
    @Bind("incubationSelection.price")
    public PriceAdapter price2;
    @Autowired
    @Bind("incubationSelection.incubationStages")
    public RegistryScrollAdapter<KennelIncubationStage, KennelIncubationStageView> stages;
    @Autowired
    @Bind("incubationSelection.slots")
    public RegistryScrollAdapter<GeneCapacitySlot, KennelGeneInfoView> geneSlots;
    @Autowired
    @Bind("incubationSelection.slotSelection")
    public SingleSelectionAdapter<GeneCapacitySlot, KennelGeneInfoView> selectedSlot;
    /**
     * inverse = true hides this group while incubation is running; incubationInProgressGroup is
     * driven by the same flag without inverse, so exactly one of them shows.
     */
    @Bind(bindVisible = true, inverse = true, value = "incubationSelection.running")
    @Autowired
    public Group genesSlotsGroup;
    @Bind(bindVisible = true, inverse = true, value = "incubationSelection.running")
    @Autowired
    public Group priceGroup;
    @Autowired
    public ZooViewApi zooViewApi;
    /**
     * Autowired from the layout like the other groups, and bound the same way.
     */
    @Bind(bindVisible = true, value = "incubationSelection.running")
    @Autowired
    public Group incubationInProgressGroup;
    
    @Autowired
    public MissingGeneView missingGeneView;

    public CharSequence getDurationText(){
        float time = model.incubationSelection.timerData.timeLeft.getFloat();
        return zooViewApi.getTimeHHMMSS(time, clearSB());
    }

    /**
     * Takes the duration from the stage currently selected in stageSelection, falling back to zero
     * when none is selected.
     */
    public CharSequence getDurationText2(){
        KennelIncubationStage currentIncuationStage = model.incubationSelection.stageSelection.selected.get();
        float time = currentIncuationStage == null ? 0 : currentIncuationStage.info.time;
        return zooViewApi.getTimeHHMMSS(time, clearSB());
    }
    
    /**
     * Each slot change sets the dim from whether a slot is selected, then hides and unbinds the
     * missing gene view. It rebinds and shows the view only for a selected slot with non-full gene
     * capacity, so a full or null slot leaves it hidden.
     */
    private HolderListener<GeneCapacitySlot> geneSlotListener= new HolderListener.Adapter<GeneCapacitySlot>() {

        @Override
        public void afterSet(HolderView<GeneCapacitySlot> view,
                GeneCapacitySlot geneCapacitySlot,
                GeneCapacitySlot oldValue) {
            selectedSlot.dim.setVisible(geneCapacitySlot != null);
            missingGeneView.setVisible(false);
            missingGeneView.unbindSafe();
            if(geneCapacitySlot != null && !geneCapacitySlot.geneCapacity.isFull()){
                missingGeneView.bind(geneCapacitySlot);
                missingGeneView.setVisible(true);
            }
        }
    };

    @Override
    public void init() {
        super.init();
        // Lays stages out horizontally and turns off clipping on their scroll, so item views are
        // not cut off at its edges; gene slots get the same setup below.
        stages.setHBox();
        stages.scroll.clip = false;
        geneSlots.setHBox();
        geneSlots.scroll.clip = false;
        // Lets the selection adapter work with the item views of geneSlots, which lists the same
        // GeneCapacitySlot items.
        selectedSlot.scrollAdapter = geneSlots;
    }

    @Override
    public void onBind(KennelSelection model) {
        super.onBind(model);
        model.incubationSelection.slotSelection.selected.addListener(geneSlotListener, true);
    }

    @Override
    public void onUnbind(KennelSelection model) {
        // Removed before super.onUnbind, the reverse of the order used in onBind.
        model.incubationSelection.slotSelection.selected.removeListener(geneSlotListener);
        super.onUnbind(model);
    }

    public void evolveButtonClick() {
        out("clicked KennelsIncubationTabView.evolveButtonClick");
    }

    /**
     * Starts incubation on the selected kennel's incubation object directly, rather than going
     * through incubationSelection.
     */
    public void growButtonClick() {
        out("clicked KennelsIncubationTabView.growButtonClick");
        model.kennel.incubation.startIncubation();
    }

    public void fillfullButtonClick() {
        out("clicked KennelsIncubationTabView.fillfullButtonClick");
    }

    public void helpButtonClick() {
        out("clicked KennelsIncubationTabView.helpButtonClick");
    }

    public void attentionTabButtonClick() {
        out("clicked KennelsIncubationTabView.attentionTabButtonClick");
    }

}
