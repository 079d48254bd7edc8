/*
 * Popup for raising a habitat's baby through its care cycle. The cycle has feed, play and wash
 * steps, each a request followed by a timed activity, and ends in READY. onUpdate rebuilds the
 * whole display from three registered holders: the level lock, the baby state and the baby-enabled
 * flag. It first resets every element to a default, then shows what the current state needs. The
 * feed, play, wash and speedup buttons all call exec. exec asks the controller to check the baby
 * price, with this view as the Runnable, and run then unbinds the view and advances the baby
 * state.
 */
package com.cm.gfarm.ui.components.buildings;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Scaling;
import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.zoo.model.buildings.HabitatSelection;
import com.cm.gfarm.api.zoo.model.habitats.BabySpecies;
import com.cm.gfarm.api.zoo.model.habitats.BabySpeciesState;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.LevelLockAdapter;
import com.cm.gfarm.ui.components.common.ObjView;
import com.cm.gfarm.ui.components.common.PriceAdapter;
import com.cm.gfarm.ui.components.common.TaskSpeedupAdapter;
import com.cm.gfarm.ui.components.common.UnitTaskRemainingTimeAdapter;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class HabitatBabyView extends ModelAwareGdxView<HabitatSelection> implements Runnable {

    /**
     * Bound in onUpdate only during the timed states, and released on every refresh.
     */
    @Autowired
    public UnitTaskRemainingTimeAdapter babyStateTime;
    @Autowired
    public ZooControllerManager controller;

    @Autowired
    public ZooViewApi zooViewApi;

    @Autowired
    public PriceAdapter babyPrice;

    @Autowired
    @Bind("babySpeedup.taskSpeedup")
    public TaskSpeedupAdapter speedup;

    @Autowired
    public ObjView babySpeciesIcon;

    @Autowired
    @Bind("habitat.habitats.levelRequiredToGrowBaby")
    public LevelLockAdapter levelLock;

    @GdxButton
    @Click
    public Button feedButton;

    @GdxButton
    @Click
    public Button playButton;

    @GdxButton
    @Click
    public Button washButton;

    /**
     * mainLifecycleGroup and statusRequiredGroup swap in onUpdate depending on whether babies are
     * enabled.
     */
    public final Group mainLifecycleGroup = new Group();
    public final Group statusRequiredGroup = new Group();
    public final Image babySpeciesIconGlow = new Image();
    public final Group babyPriceGroup = new Group();

    public final Group stateInProgressGroup = new Group();
    public final Group stateReadyGroup = new Group();
    public final Group babyTintIcons = new Group();

    public final Image feedIcon = new Image();
    public final Image feedIconColour = new Image();

    public final Image playIcon = new Image();
    public final Image playIconColour = new Image();

    public final Image washIcon = new Image();
    public final Image washIconColour = new Image();

    public final Image progressIcon = new Image();

    @GdxLabel
    public Label babyNameText;

    @GdxLabel
    public Label stateNameText;

    @GdxLabel
    public Label upgradeRequiredTitle;

    /**
     * babyPopupBg and babyPopupBgMin swap on the level lock: when it is locked, the minimal
     * background is shown.
     */
    public Actor babyPopupBg;
    public Actor babyPopupBgMin;

    public void init() {
        super.init();
        babySpeciesIconGlow.setTouchable(Touchable.disabled);
        babySpeciesIcon.baby = true;
        progressIcon.setScaling(Scaling.fit);
        // Sends the speedup adapter's button through the same price check and state change as the
        // care buttons.
        speedup.buttonAction = new Runnable() {

            @Override
            public void run() {
                exec();
            }
        };

    }

    public void onBind(HabitatSelection model) {
        super.onBind(model);
        // These three holders drive onUpdate. onUnbind unregisters the same three.
        registerUpdate(model.habitat.habitats.levelRequiredToGrowBaby.locked);
        registerUpdate(model.babySpeciesState);
        registerUpdate(model.babyEnabled);
        // The price is bound once per bind, not on each update.
        Price price = model.getBabyPrice();
        babyPrice.bind(price);
    }

    public void onUnbind(HabitatSelection model) {
        unregisterUpdate(model.babySpeciesState);
        unregisterUpdate(model.babyEnabled);
        unregisterUpdate(model.habitat.habitats.levelRequiredToGrowBaby.locked);

        // Whether the timer is bound depends on the last state drawn, so the safe unbind is used.
        babyStateTime.unbindSafe();
        babyPrice.unbindSafe();
        super.onUnbind(model);
    }

    public void onUpdate() {
        super.onUpdate();

        // Default for every element. The branches below only turn on what the current state needs,
        // so nothing shown for an earlier state is left visible.
        babyPopupBg.setVisible(true);
        babyPopupBgMin.setVisible(false);

        babyNameText.setVisible(false);
        stateNameText.setVisible(false);

        feedButton.setVisible(false);
        playButton.setVisible(false);
        washButton.setVisible(false);

        stateInProgressGroup.setVisible(false);
        stateReadyGroup.setVisible(false);
        babyPriceGroup.setVisible(false);
        babyTintIcons.setVisible(false);

        // Both adapters are released here and rebound below only in FEEDING, PLAYING, WASHING or
        // READY.
        babyStateTime.unbindSafe();
        babySpeciesIcon.unbindSafe();

        feedIcon.setVisible(true);
        feedIconColour.setVisible(false);

        playIcon.setVisible(true);
        playIconColour.setVisible(false);

        washIcon.setVisible(true);
        washIconColour.setVisible(false);

        mainLifecycleGroup.setVisible(true);
        statusRequiredGroup.setVisible(false);

        if (model != null) {
            // When the level is locked, the smaller background replaces the full one.
            if (model.habitat.habitats.levelRequiredToGrowBaby.locked.getBoolean()) {
                babyPopupBg.setVisible(false);
                babyPopupBgMin.setVisible(true);
            } else {
                babyPopupBg.setVisible(true);
                babyPopupBgMin.setVisible(false);
            }
            if (model.babyEnabled.getBoolean()) {
                BabySpeciesState state = model.babySpeciesState.get();
                if (state != null) {
                    babyNameText.setVisible(true);
                    babyNameText.setText(model.habitat.getSpeciesInfo().getBabyName());

                    stateNameText.setVisible(true);
                    stateNameText.setText(getMessage(state));
                    BabySpecies baby = model.habitat.getBaby();
                    // temporal marks the timed states; the in-progress group is shown only for
                    // them.
                    stateInProgressGroup.setVisible(state.temporal);
                    switch (state) {

                    // Each NEEDS_ state shows its matching button together with the price and the
                    // tinted icons.
                    case NEEDS_FOOD:
                        feedButton.setVisible(true);
                        babyPriceGroup.setVisible(true);
                        babyTintIcons.setVisible(true);
                        break;

                    // Each timed state uses the colour version of its icon as the progress image
                    // and binds the countdown to the baby's stateTask.
                    case FEEDING:
                        progressIcon.setDrawable(feedIconColour.getDrawable());
                        babyStateTime.bind(baby.stateTask);
                        break;

                    case NEEDS_PLAY:
                        playButton.setVisible(true);
                        babyPriceGroup.setVisible(true);
                        babyTintIcons.setVisible(true);
                        break;

                    case PLAYING:
                        progressIcon.setDrawable(playIconColour.getDrawable());
                        babyStateTime.bind(baby.stateTask);
                        break;

                    case NEEDS_WASH:
                        washButton.setVisible(true);
                        babyPriceGroup.setVisible(true);
                        babyTintIcons.setVisible(true);
                        break;

                    case WASHING:
                        progressIcon.setDrawable(washIconColour.getDrawable());
                        babyStateTime.bind(baby.stateTask);
                        break;
                    // READY shows the ready group and binds the icon to the baby's library species
                    // info.
                    case READY:
                        stateReadyGroup.setVisible(true);
                        babyTintIcons.setVisible(false);
                        babySpeciesIcon.bind(baby.librarySpecies.info);
                        break;

                    default:
                        break;
                    }

                    // Uses enum declaration order. A care icon turns to colour once the current
                    // state is declared after that care's timed state. For example, a state
                    // declared after PLAYING but not after WASHING colours feed and play but
                    // leaves wash grey. Each check is nested in the previous one.
                    int stateId = state.ordinal();

                    if (stateId > BabySpeciesState.FEEDING.ordinal()) {
                        feedIcon.setVisible(false);
                        feedIconColour.setVisible(true);

                        if (stateId > BabySpeciesState.PLAYING.ordinal()) {
                            playIcon.setVisible(false);
                            playIconColour.setVisible(true);

                            if (stateId > BabySpeciesState.WASHING.ordinal()) {
                                washIcon.setVisible(false);
                                washIconColour.setVisible(true);
                            }

                        }

                    }
                }

            } else {
                // When babies are disabled, the requirement group replaces the lifecycle group,
                // and only the baby name is shown, if a state exists.
                mainLifecycleGroup.setVisible(false);
                statusRequiredGroup.setVisible(true);

                BabySpeciesState state = model.babySpeciesState.get();
                if (state != null) {
                    babyNameText.setVisible(true);
                    babyNameText.setText(model.habitat.getSpeciesInfo().getBabyName());
                }

            }
        }

    }

    /**
     * Does nothing while unbound. Otherwise it sets the skipUpdate flags of this view and of its
     * price and timer adapters. It then hands the current baby price, and this view as the
     * callback, to the controller's price check.
     */
    void exec() {
        if (model != null) {
            skipUpdate = true;
            babyPrice.skipUpdate = true;
            babyStateTime.skipUpdate = true;
            Price price = model.getBabyPrice();
            controller.checkPrice(price, this);
        }
    }

    public void playButtonClick() {
        exec();
    }

    public void washButtonClick() {
        exec();
    }

    public void feedButtonClick() {
        exec();
    }

    /**
     * Callback passed to checkPrice in exec. It unbinds this view, then advances the baby state on
     * the selection it held.
     */
    @Override
    public void run() {
        HabitatSelection m = model; // store local ref since unbind will reset
                                    // the field value

        unbind();

        m.changeBabyState();
    }

}
