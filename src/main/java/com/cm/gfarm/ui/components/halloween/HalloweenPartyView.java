/*
 * Party tab of the Halloween screen. Annotated bindings keep its labels, monster-state actors and
 * stage list in step with the Halloween model, and click handlers send button presses back to the
 * model. init wires a vertical slider to the stage list once. Each bind attaches the stage
 * progress bar, refreshes the message bubble and posts a scroll to the current stage. Formatting
 * methods such as getEventTimerText back the labels whose bindings name a transform.
 */
package com.cm.gfarm.ui.components.halloween;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBarEx;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.cm.gfarm.api.zoo.model.halloween.Halloween;
import com.cm.gfarm.api.zoo.model.halloween.HalloweenReward;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.layout.Layout;
import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.annotations.GdxProgress;
import lorvario.common.gdx.annotations.GdxSlider;
import lorvario.common.gdx.api.spine.SpineActor;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.common.gdx.api.view.model.SliderAndScrollPaneConnection;
import lorvario.common.gdx.util.actor.TextBubbleAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodHolder;
import lorvario.util.lang.CalcUtils;
import lorvario.util.lang.value.ProgressFloat;

@Layout
public class HalloweenPartyView extends ModelAwareGdxView<Halloween> {

    @Click
    @GdxButton
    public Button tabButton;

    /**
     * Bound to the model itself with a refresh interval, so the countdown text is rebuilt
     * periodically and not only when a property changes.
     */
    @GdxLabel
    @Bind(updateInterval = 1, transform = ".eventTimerText", value = ".")
    public Label eventTimer;
    
    @Bind(value = "currentStageIndex", transform = ".stageIndexText")
    @GdxLabel(fit = false)
    public Label stageText;

    @GdxLabel
    @Bind(transform = ".scareRatingText", value = "monsters.scareRating")
    public Label monsterProgressCounter;

    @GdxLabel
    @Bind("monsterSummonPrice")
    public Label summonPrice;

    @Autowired
    @Bind(value = "pumpkin.pumpkinInfo")
    public ObjView jack;
    
    @GdxSlider(vertical = true)
    public Slider stagesSlider;

    @GdxProgress
    public ProgressBarEx stageProgressBar;

    @Autowired
    @Bind("currentStageReward.objInfo")
    public ObjView rewardView;

    @Click
    @GdxButton
    public Button allocateScarecrowButton;

    @Click
    @GdxButton
    public Button summonButton;

    public Actor shine;
    
    public Actor sliderBg;
    
    @Autowired
    @Bind(value = "messageBubble")
    public TextBubbleAdapter tb;
    
    @Autowired
    public SpineActor attentionBubble;
    
    @Autowired
    @Bind(value = "rewards")
    public RegistryScrollAdapter<HalloweenReward, HalloweenStageView> stages;

    
    @Bind(value = "monsterInZoo", bindVisible = true)
    public Actor monsterInZoo;

    @Bind(value = "monsterClosed", bindVisible = true)
    public Actor monsterClosed;

    @Bind(value = "monsterCaught", bindVisible = true)
    public Actor monsterCaught;

    @Bind(value = "monsterUnsummoned", bindVisible = true)
    public Actor monsterUnsummoned;
    
    /**
     * firstStageGroup and monsterBarGroup bind the same monstersStage flag with opposite sense, so
     * only one of them is visible at a time.
     */
    @Bind(value = "monstersStage", bindVisible = true, inverse = true)
    public Group firstStageGroup;

    @Bind(value = "monstersStage", bindVisible = true)
    public Group monsterBarGroup;
    
    /**
     * The label's value comes from the halloweenInfo.demonUnlockStage transform, keyed on
     * currentStageIndex.
     */
    @GdxLabel(fit = false)
    @Bind(value = "currentStageIndex", transform = "halloweenInfo.demonUnlockStage")
    public Label monsterLevel;
    
    @GdxLabel
    @Bind(updateInterval = 1, value = ".", transform = ".monstersTimerText")
    public Label monsersTimer;
    
    @GdxLabel
    @Bind(value = ".", transform = ".summonLabelText")
    public Label summonLabel;

    @Autowired
    public ZooViewApi zooViewApi;

    /**
     * Couples stagesSlider with the stages scroll list. Its settings must be assigned before
     * connect() is called in init.
     */
    public SliderAndScrollPaneConnection sspc = new SliderAndScrollPaneConnection();
    
    @Override
    public void init() {
        super.init();
        // A single column makes the registry a vertical list, which the vertical slider then
        // tracks.
        stages.columns = 1;
        sspc.slider = stagesSlider;
        sspc.registryScrollAdapter = stages;
        sspc.sliderBg = sliderBg;
        sspc.horizontal = false;
        sspc.resizeKnob = false;
        // The slider runs vertically and its position is inverted relative to the list's scroll
        // position. resizeKnob stays false so the knob keeps its size whatever the list length.
        sspc.invertSliderPos = true;
        sspc.connect();
        
        zooViewApi.initAttentionBubble(tb, attentionBubble);

        // One full turn every 9 seconds, repeated for the lifetime of the actor.
        shine.addAction(Actions.forever(Actions.rotateBy(360f, 9f)));
        tb.hideOnClick = true;
        tb.useTextAsKey = false;
    }

    @Override
    protected void onBind(final Halloween model) {
        super.onBind(model);

        // The stage progress may be null. In that case the bar is left unbound below, rather than
        // being bound to nothing.
        ProgressFloat stageProgress = model.getStageProgress();

        // scroll the stage list near the current stage once layout is done
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // The model is read again when the runnable runs, not captured at bind time.
                // Scrolling targets two stages past the current one: with current 3 and 10 stages,
                // id 5 goes through CalcUtils.limit with bounds 0 and 10.
                int current = HalloweenPartyView.this.getModel().currentStageIndex.getInt();
                int maxSize = HalloweenPartyView.this.getModel().stages.size();
                sspc.scrollToById(CalcUtils.limit(current + 2, 0, maxSize), false);
            }
        });
        
        if (stageProgress != null) {
            stageProgressBar.bind(stageProgress);
        }

        // Refreshes the bubble text now, because bindings alone would not update it until the next
        // change.
        model.messageBubble.updateText();
    }

    @Override
    protected void onUnbind(Halloween model) {
        // The progress bar was bound by hand in onBind, so it is released here before the base
        // unbind clears the model.
        stageProgressBar.unbindSafe();
        super.onUnbind(model);
    }

    /**
     * Runs whenever messageBubble.visible changes. It lets zooViewApi show or hide the attention
     * bubble to match.
     */
    @BindMethodHolder(@Bind(value = "messageBubble.visible"))
    public void onMessageBubbleVisibleChange() {
        zooViewApi.onTextBubbleVisibleChange(model.messageBubble, attentionBubble);
    }

    public void tabButtonClick() {
        model.showParty();
    }

    public CharSequence getEventTimerText() {
        float time = model.task.getTimeLeftSec();
        return zooViewApi.getTimeRounded(time, clearSB());
    }

    public void allocateScarecrowButtonClick() {
        model.allocateScarecrow();
    }

    /**
     * Shows the rating against the stage target; a rating of 12 with scarePoints 40 gives "12/40".
     */
    public CharSequence getScareRatingText() {
        return Integer.toString(model.monsters.scareRating.getInt()) + "/" + model.stage.scarePoints;
    }

    public void summonButtonClick() {
        model.monsters.summonMonsters();
    }

    public CharSequence getMonstersTimerText() {
        SystemTimeTask task = model.monsters.generator.getTaskInstance();
        // NaN stands in when the generator has no scheduled task. getTimeRounded is left to format
        // that case.
        float time = Float.NaN;
        if (task != null) {
            time = task.getTimeLeftSec();
        }
        return zooViewApi.getTimeRounded(time, clearSB());
    }
    
    public CharSequence getStageIndexText() {
        // currentStageIndex is zero-based, so it is shown one higher. Index 0 shows "1", while -1
        // becomes 0 and shows an empty string.
        int index = model.currentStageIndex.getInt() + 1;
        return index <= 0 ? "" : Integer.toString(index);
    }


    public CharSequence getSummonLabelText() {
        // Fills the localized "summonLabel" message with the current summon count.
        int n = model.getMonsterSummonNumber();
        return getComponentMessageFormatted("summonLabel", n);
    }
}
