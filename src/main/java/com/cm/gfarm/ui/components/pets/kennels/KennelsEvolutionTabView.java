/*
 * Evolution tab of the kennels window. It binds gene slots to a bottom scroll and incubation
 * stages to a top scroll, plus a speedup adapter, a price adapter, and price and speed-up groups
 * whose visibility follows the tab's state. The evolve button, shown by evolveButtonVisible,
 * starts incubation on the model. The timer label shows the current stage's configured duration,
 * formatted by zooViewApi. The remaining click handlers only log.
 */
package com.cm.gfarm.ui.components.pets.kennels;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.pets.kennels.GeneCapacity;
import com.cm.gfarm.api.zoo.model.pets.kennels.KennelEvolutionTab;
import com.cm.gfarm.api.zoo.model.pets.kennels.KennelStage;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.PriceAdapter;
import com.cm.gfarm.ui.components.common.SystemTimeTaskSpeedupAdapter;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class KennelsEvolutionTabView extends ModelAwareGdxView<KennelEvolutionTab> {

    @Autowired
    public ZooViewApi zooViewApi;

    @Autowired
    @Bind("slots")
    public RegistryScrollAdapter<GeneCapacity, KennelGeneInfoView> scrollBottom;

    @Autowired
    @Bind("incubationStages")
    public RegistryScrollAdapter<KennelStage, KennelStageView> scrollTop;

    @Autowired
    @Bind("speedup")
    public SystemTimeTaskSpeedupAdapter speedup;

    @Click
    @GdxButton
    @Bind(bindVisible = true, value = "evolveButtonVisible")
    public ButtonEx evolveButton;

    @Autowired
    @Bind(bindVisible = true, transform = "showPurchase", value = "state")
    public Group priceGroup;

    @Autowired
    @Bind("price")
    public PriceAdapter price2;

    @Autowired
    @Bind(bindVisible = true, transform = "speedUp", value = "state")
    public Group speedUpGroup;

    @GdxLabel
    @Bind(transform = ".durationText", value = "model")
    public Label timer2;

    @Override
    public void init() {
        super.init();

        assert evolveButton != null;
        // Both scroll adapters are set to a single row, so stages and gene slots each lay out in
        // one line.
        scrollTop.rows = 1;
        scrollBottom.rows = 1;

    }

    public CharSequence getDurationText() {
        float time = Math.max(0, (model.speedup.timeLeft.getFloat()));
        // The text comes from the current stage's info.time, written by getTimeHHMMSS into the
        // cleared builder.
        float originalTime = model.getStage().info.time;
        return zooViewApi.getTimeHHMMSS(originalTime, clearSB());
    }

    public void evolveButtonClick() {
        out("clicked KennelsEvolutionTabView.evolveButtonClick");
        // Logs the click, then hands the request to the evolution tab model.
        model.startIncubation();
    }

    /**
     * This handler and the three after it only log the click.
     */
    public void attentionTabButtonClick() {
        out("clicked KennelsEvolutionTabView.attentionTabButtonClick");
    }

    public void growButtonClick() {
        out("clicked KennelsEvolutionTabView.growButtonClick");
    }

    public void helpButtonClick() {
        out("clicked KennelsEvolutionTabView.helpButtonClick");
    }

    public void fillfullButtonClick() {
        out("clicked KennelsEvolutionTabView.fillfullButtonClick");
    }
}
