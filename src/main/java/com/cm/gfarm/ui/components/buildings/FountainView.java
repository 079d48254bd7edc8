/*
 * Panel for a Fountain. It shows either the stored capacity with a collect button or a countdown
 * until the capacity resets. capacityGroup and timerGroup bind the same reset task with opposite
 * visibility. The timer label's binding refreshes once a second through getTimerText.
 */
package com.cm.gfarm.ui.components.buildings;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.buildings.components.Fountain;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class FountainView extends ModelAwareGdxView<Fountain> {

    @Autowired
    @Bind("building")
    public BuildingBaseView base;

    @Autowired
    public ZooViewApi zooViewApi;

    @Autowired
    @Bind("building")
    public FountainUpgradePopup upgradePopup;

    @Autowired
    @Bind()
    public FountainInfoPopup infoPopup;

    @GdxButton
    @Click
    @Bind(value = "capacity.appendable", inverse = true, bindVisible = true)
    public Button collectButton;

    @GdxLabel
    @Bind(value = "capacity.count", transform = "capacity.text")
    public Label capacity;

    @GdxLabel
    @Bind(value = "", transform = ".timerText", updateInterval = 1f)
    public Label timer;

    @Bind(value = "resetCapacityTask.task", inverse = true, bindVisible = true)
    public final Group capacityGroup = new Group();

    @Bind(value = "resetCapacityTask.task", bindVisible = true)
    public final Group timerGroup = new Group();

    public void init() {
        super.init();
        // Hides the button of the base building view's ad component for this panel.
        base.ad.button.setVisible(false);
    }

    public void collectButtonClick() {
        model.collectProfit();
    }

    /**
     * Writes into the builder returned by clearSB. It appends hours, minutes and seconds of
     * remaining time only when a model is bound and its reset task is pending. Otherwise nothing
     * is appended.
     */
    public CharSequence getTimerText() {
        StringBuilder sb = clearSB();
        if (model != null && model.resetCapacityTask.isPending()) {
            float sec = model.resetCapacityTask.getTimeLeftSec();
            zooViewApi.getTimeHHMMSS(sec, sb);
        }

        return sb;
    }

}
