/*
 * Main valentine event screen with two sections, stages and shop, switched through a button group.
 * The group reads the selection through the model's isSectionSelected and writes it through
 * selectSection, and onSelectedViewChange shows the matching group whenever selectedView changes.
 * Stages scroll vertically in one column and articles horizontally in one row, and once the stage
 * list is laid out it scrolls to the current stage. Timer labels refresh every second, and the
 * summon and help buttons forward to the event model.
 */
package com.cm.gfarm.ui.components.valentines;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroupEx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.valentine.Valentine;
import com.cm.gfarm.api.zoo.model.valentine.ValentineArticle;
import com.cm.gfarm.api.zoo.model.valentine.ValentineScreenViewType;
import com.cm.gfarm.api.zoo.model.valentine.ValentineStage;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.spine.SpineActor;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.common.gdx.api.view.model.RegistryScrollEvent;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodEvents;
import lorvario.context.annotations.BindMethodHolder;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Filter;
import lorvario.util.lang.event.PayloadEvent;

@Layout
public class ValentinesScreenView extends ClosableView<Valentine> {

    @Autowired
    @Bind("articles")
    public RegistryScrollAdapter<ValentineArticle, ValentinesArticleView> articles;

    @Autowired
    @Bind("stages")
    public RegistryScrollAdapter<ValentineStage, ValentinesStageView> stages;

    /**
     * Visible only while the event has a heartsStage value.
     */
    @Bind(value = "heartsStage", bindVisible = true)
    public Actor emotionsGroup;

    /**
     * Both timer labels bind to the view itself and call their getter through the transform once a
     * second.
     */
    @GdxLabel
    @Bind(value = ".", transform = ".eventTimerText", updateInterval = 1f)
    public Label eventTimer;

    @GdxLabel
    @Bind(value = ".", transform = ".heartsTimerText", updateInterval = 1f)
    public Label emotionsTimer;

    /**
     * Count and price come from the current stage's info, so they change when the stage moves on.
     */
    @GdxLabel
    @Bind(value = "stage.stageInfo.purchasedHeartsCount")
    public Label summonCount;

    @GdxLabel
    @Bind(value = "stage.stageInfo.purchasedHeartPrice")
    public Label summonPrice;

    @GdxButton
    @Click
    public Button summonButton;

    @GdxButton
    @Click
    public Button askButton;

    @GdxButton(style = "toolbarButton")
    @Click
    public Button valentinesShopButton;

    @GdxButton(style = "toolbarButton")
    @Click
    public Button valentinesEventButton;

    @Autowired
    public ZooViewApi zooViewApi;

    @Autowired
    public SpineActor pig;

    /**
     * Maps each toolbar button to a section; buttons join the group in onBind and leave it in
     * onUnbind through setupButtons.
     */
    @Autowired
    @Bind("selectedView")
    ButtonGroupEx<ValentineScreenViewType> buttonGroup;

    public Actor valentinesStagesGroup;
    public Actor valentinesShopGroup;
    @Autowired
    public SpineActor askButtonSpine;

    @Override
    public void init() {
        super.init();
        // Idle clips start in init and do not depend on the bound model.
        zooViewApi.loopMiscSpineClip(pig, "misc-halloweenHead", "idle");
        zooViewApi.loopMiscSpineClip(askButtonSpine, "misc-helpOpenBubble", "idle");

        // The filter and handler read model when they are called, so they rely on the view being
        // bound at that moment; being created in init, they serve every later bind.
        buttonGroup.selectedFilter = new Filter<ValentineScreenViewType>() {

            @Override
            public boolean accept(ValentineScreenViewType e) {
                return model.isSectionSelected(e);
            }
        };

        buttonGroup.actionHandler = new Callable.CP<ValentineScreenViewType>() {

            @Override
            public void call(ValentineScreenViewType value) {
                model.selectSection(value);
            }
        };

    }

    @Override
    protected void onBind(Valentine model) {
        super.onBind(model);
        // setScrollingDisabled takes the x flag first: stages turn off horizontal scroll for a
        // vertical single column, and articles turn off vertical scroll for a horizontal single
        // row.
        stages.columns = 1;
        stages.scroll.setScrollingDisabled(true, false);

        articles.rows = 1;
        articles.scroll.setScrollingDisabled(false, true);

        setupButtons(true);
    }

    @Override
    protected void onUnbind(Valentine model) {
        // Buttons leave the group before the adapters and the base unbind, the reverse of onBind,
        // which adds them after the base bind.
        setupButtons(false);

        stages.unbindSafe();
        articles.unbindSafe();

        super.onUnbind(model);
    }

    /**
     * Adds the button under its section when binding, removes it otherwise, so binds and unbinds
     * must come in pairs.
     */
    void setupButton(Button button, ValentineScreenViewType section, boolean bind) {
        if (bind) {
            buttonGroup.addButton(button, section);
        } else {
            buttonGroup.removeButton(button);
        }
    }

    void setupButtons(boolean bind) {
        setupButton(valentinesEventButton, ValentineScreenViewType.STAGES, bind);
        setupButton(valentinesShopButton, ValentineScreenViewType.ARTICLES, bind);
    }

    @BindMethodEvents(@Bind(".stages.events"))
    public void onStagesScrollEvent(PayloadEvent e) {

        // Only afterBuildLayout is handled: once the stage list has built its items it scrolls to
        // the model's current stage.
        RegistryScrollEvent type = (RegistryScrollEvent) e.getType();
        switch (type) {
            case afterBuildLayout:
                stages.scrollY(model.stage);
                break;
            default:
                break;
        }
    }

    @BindMethodHolder(@Bind("selectedView"))
    public void onSelectedViewChange() {
        // One group shows for STAGES and the other for ARTICLES; any other value hides both.
        ValentineScreenViewType selectedView = model.selectedView.get();
        valentinesStagesGroup.setVisible(selectedView == ValentineScreenViewType.STAGES);
        valentinesShopGroup.setVisible(selectedView == ValentineScreenViewType.ARTICLES);
    }

    public void summonButtonClick() {
        model.purchaseHearts();
    }

    public CharSequence getEventTimerText() {
        // Remaining event time in seconds, formatted by getTimeRounded into the shared builder.
        float time = model.task.getTimeLeftSec();
        return zooViewApi.getTimeRounded(time, clearSB());
    }

    public CharSequence getHeartsRatingText() {
        // Hearts rating over the current stage's target; rating 12 with heartsPoints 40 gives
        // "12/40".
        return model.hearts.heartsRating.getInt() + "/" + model.stage.stageInfo.heartsPoints;
    }

    public CharSequence getHeartsTimerText() {
        // ZooViewApi takes the generator itself and produces the text.
        return zooViewApi.getTimeHHMMSS(model.hearts.generator);
    }

    public void askButtonClick() {
        model.showHelp();
    }


}
