/*
 * Dialog view for a selected box office. It binds profit figures, the level and its profit bonus,
 * a countdown to the next profit, and the collect, upgrade and speed-up controls. A spine money
 * clip is scrubbed every frame to match the profit task's completion. The view also acts as the
 * upgrade adapter's callback and closes itself when a repression bubble appears on the unit. init
 * must run before the view is bound, because it creates the spine clip and wires the adapters.
 */
package com.cm.gfarm.ui.components.boxoffice;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.buildings.BoxOfficeSelection;
import com.cm.gfarm.api.zoo.model.common.RepressionBubble;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.buildings.adapters.UpgradeSelectionAdapter;
import com.cm.gfarm.ui.components.common.TaskSpeedupAdapter;
import com.cm.gfarm.ui.components.common.UnitSelectionView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.common.gdx.api.view.model.ScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodEvents;
import lorvario.util.lang.event.PayloadEvent;

@Layout
public class BoxOfficeView extends UnitSelectionView<BoxOfficeSelection> implements UpgradeSelectionAdapter.UpgradeAdapterCallback{
    @GdxLabel
    @Bind("boxOffice.habitatsProfit")
    public Label speciesProfit;
    @GdxLabel
    @Bind("boxOffice.habitatsProfit")
    public Label habitatsProfit;
    @GdxLabel
    @Bind("boxOffice.baseProfit")
    public Label baseProfit;
    @GdxLabel
    @Bind("boxOffice.totalProfit")
    public Label totalProfit;

    @Click
    @GdxButton
    @Bind(bindVisible = true, value = "boxOffice.completed")
    public Button collectButton;

    SpineClipRenderer spine;

    @Autowired
    @Bind("upgrade")
    public UpgradeSelectionAdapter upgrade;

    @Autowired
    @Bind("speedup.taskSpeedup")
    public TaskSpeedupAdapter speedup;

    @GdxLabel
    @Bind(value = "boxOffice.levelProfitPercent", transform = ".levelProfitPercentText")
    public Label levelProfitPercent;

    @Autowired
    public ZooViewApi zooViewApi;

    @GdxLabel
    @Bind(value = "upgrade.upgrade.level", transform = ".levelTextValue")
    public Label levelText;

    /**
     * Refreshed on a fixed interval rather than only on model change, so the countdown keeps
     * moving.
     */
    @GdxLabel
    @Bind(updateInterval = 1, transform = ".timerText")
    public Label timer;

    @Autowired
    public ScrollAdapter scroll;

    /**
     * Drives the money animation from game state, not from elapsed time: each frame sets the clip
     * position to duration times completion.
     */
    public final Group moneyBounds = new Group() {
        @Override
        public void act(float delta) {
            super.act(delta);
            // Unbound means there is no model, so there is no completion to read.
            if (!isBound()) {
                return;
            }

            float compl = model.boxOffice.getCompletion();

            //Hack for completion=1 animation state
            if (compl == 1) {
                compl -= 0.001f;
            }

            // Example: a clip duration of 2 and a completion of 1, lowered to 0.999, places the
            // clip at 1.998.
            spine.player.setPos(spine.player.getModel().duration * compl);
        }
    };

    @Override
    public void init() {
        super.init();
        // Registering this view as the callback routes the adapter's upgrade action to doUpgrade.
        upgrade.upgradeAdapterCallback = this;
        upgrade.hideButtonOnMaxLevel = true;

        // The clip is placed inside moneyBounds, whose act() then drives it. spine is null until
        // this line runs.
        spine = zooViewApi.addSpineFit(moneyBounds, "misc-boxOffice-money", null, null);

        // The speed-up adapter's button calls the price-checked speedUpButtonClick rather than
        // speeding up directly.
        speedup.buttonAction = new Runnable() {
            @Override
            public void run() {
                speedUpButtonClick();
            }
        };
        speedup.updateButtonVisibility = true;
    }

    public CharSequence getTimerText() {
        // Writes into the builder returned by clearSB. With no model, the result is the cleared,
        // empty text.
        StringBuilder sb = clearSB();
        if (model != null) {
            float cur = model.boxOffice.profitTask.getTimeLeftSec();
            zooViewApi.getTimeHHMMSS(cur, sb);
        }
        return sb;
    }

    public CharSequence getLevelProfitPercentText() {
        // A level profit percent of 15 gives "+15%".
        return clearSB().append('+').append(model.boxOffice.levelProfitPercent.getInt()).append('%');
    }


    public void collectButtonClick() {
        model.boxOffice.collectProfit();
    }



    @Override
    public void doUpgrade() {
        // Called by the upgrade adapter through the callback set in init; it opens the upgrade
        // dialog for this box office's building.
        controller.dialogs.showUpgradeDialog(model.boxOffice.building);
    }

    public CharSequence getLevelTextValue() {
        return getComponentMessageFormatted("lvl", model.getUpgrade().getLevel());
    }

    public void speedUpButtonClick() {
        // The speed-up happens only when checkPrice accepts its price; otherwise nothing changes.
        if (checkPrice(model.speedup.taskSpeedup.speedupPrice)) {
            model.profitSpeedup();
        }

    }

    @BindMethodEvents(@Bind("zoo.eventManager"))
    public void onEvent(PayloadEvent event) {
        ZooEventType type = (ZooEventType) event.getType();
        switch (type) {
            case unitComponentAdded:
                // On any added component, this checks whether the box office's unit now holds a
                // RepressionBubble, and if so closes the dialog.
                if (model.boxOffice.getUnit().containsComponent(RepressionBubble.class)) {
                    hideParentDialog();
                }
                break;
            default:
                break;
        }
    }
}
