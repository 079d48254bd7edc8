/*
 * Creates tutorial custom events for the bound ZooView and coordinates the trackers that produce
 * them. On bind it stores the zoo and its tutorial, hooks stage input on whichever screen is
 * current, and subscribes to popup state changes if the tutorial has dialog or laboratory
 * triggers. It also binds each tracker in CUSTOM_EVENTS whose needToBind accepts it. Trackers call
 * hasControllerOrStepOrDialogsOrTouchDown to decide whether a firing must wait, and handle keeps
 * the touch flag current. Popup callbacks fire dialog and laboratory events directly. Unbind
 * reverses every step and clears zoo and tutorial.
 */
package com.cm.gfarm.ui.components.tutorial.customevents;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.player.PlayerApi;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.triggers.ZooTriggerType;
import com.cm.gfarm.api.zoo.model.tutorial.Tutorial;
import com.cm.gfarm.api.zooview.impl.gotoutil.PopupStateDetector;
import com.cm.gfarm.api.zooview.impl.gotoutil.ScriptsExecutor;
import com.cm.gfarm.api.zooview.model.ZooView;
import com.cm.gfarm.ui.components.lab.LabView;

import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.api.screen.Screen;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bean;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Callable;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;

@Bean(singleton = true)
public class TutorialCustomEventsGenerator extends BindableImpl<ZooView> implements EventListener, Callable.CP<PopupStateDetector.PopupStateDetectorCallback> {

    /**
     * Tracker classes fetched as beans from the game context and bound in this order.
     */
    private static final Class<?>[] CUSTOM_EVENTS = { TipsEvents.class, BuildingStateEvents.class,
                                                      ProfitEvents.class, NoHabitatToSettleEvents.class,
                                                      VisitorRequiresGuideEvents.class, BabySpeciesEvents.class,
                                                      UnlocksEvents.class };

    @Autowired
    public GdxContextGame game;

    @Autowired
    public PlayerApi playerApi;

    @Autowired
    public PopupStateDetector popupStateDetector;

    @Autowired
    public ScriptsExecutor scriptsExecutor;

    /**
     * True from a captured touchDown until its touchUp. Trackers read it through
     * hasStepOrDialogsOrTouchDown.
     */
    boolean touchDown;
    Tutorial tutorial;
    Zoo zoo;

    /**
     * Holds every tracker fetched on bind, bound or not, so onUnbind can release each one.
     */
    private final Array<AbstractCustomEvents> customEvents = new Array<AbstractCustomEvents>();

    /**
     * Tracks whether this object is registered with popupStateDetector, so removal happens at most
     * once.
     */
    private boolean zooDialogsListenerActive = false;

    /**
     * Placeholder actor passed to addTouchFocus, so the touchUp for the same pointer is routed
     * back to this listener and resets touchDown.
     */
    private final Actor fakeActor = new Actor();

    private HolderListener<Screen> screenListener = new HolderListener.Adapter<Screen>() {
        @Override
        public void afterSet(HolderView<Screen> holder, Screen newValue, Screen oldValue) {
            // Moves the capture listener from the old screen's stage root to the new one, so only
            // the current screen's input is watched.
            if (oldValue != null) {
                oldValue.getStage().getRoot().removeCaptureListener(TutorialCustomEventsGenerator.this);
            }
            if (newValue != null) {
                newValue.getStage().getRoot().addCaptureListener(TutorialCustomEventsGenerator.this);
            }
        }
    };

    @Override
    public void onBind(ZooView model) {
        super.onBind(model);

        // Set before the dialog check and the tracker loop, because both read tutorial and the
        // trackers read zoo.
        this.zoo = model.getZoo();
        this.tutorial = zoo.tutorial;

        scriptsExecutor.screenApi.screenHolder.addListener(screenListener, true);

        if (needToBindDialogsListener()) {
            // popups tracker
            popupStateDetector.addListener(this);
            zooDialogsListenerActive = true;
        }

        for (Class<?> customEventsClass : CUSTOM_EVENTS) {
            AbstractCustomEvents ace = (AbstractCustomEvents)((GdxContextGame)game).context.getBean(customEventsClass);

            // Trackers with no matching tutorial triggers stay unbound but are still stored below.
            if (ace.needToBind(this)) {
                ace.bind(this);
            }

            customEvents.add(ace);
        }
    }

    @Override
    public void onUnbind(ZooView model) {
        for (AbstractCustomEvents ace : customEvents) {
            // Every stored tracker goes through unbindSafe, including those that were never bound.
            ace.unbindSafe();
        }
        customEvents.clear();

        cleanUpPopupsListener();

        super.onUnbind(model);

        scriptsExecutor.screenApi.screenHolder.removeListener(screenListener);

        // Removing screenListener does not detach from the current screen, so the capture listener
        // is removed from its stage root here.
        Screen screen = scriptsExecutor.screenApi.getScreen();
        if (screen != null) {
            Stage stage = screen.getStage();
            if (stage != null && stage.getRoot() != null) {
                stage.getRoot().removeCaptureListener(this);
            }
        }

        // Cleared only after the trackers are unbound, since their onUnbind reads zoo, as
        // ProfitEvents does.
        this.zoo = null;
        this.tutorial = null;
    }

    private boolean needToBindDialogsListener() {
        return tutorial.containsTriggersForEvent(ZooTriggerType.TUTORIAL_DIALOG_SHOWN)
            || tutorial.containsTriggersForEvent(ZooTriggerType.TUTORIAL_DIALOG_HIDDEN)
            || tutorial.containsTriggersForEvent(ZooTriggerType.TUTORIAL_LABORATORY_ACTIVATION_ENOUGH_SPECIES)
            || tutorial.containsTriggersForEvent(ZooTriggerType.TUTORIAL_LABORATORY_ACTIVATION_NOT_ENOUGH_SPECIES);
    }

    @Override
    public boolean handle(Event event) {
        if (event instanceof InputEvent) {
            InputEvent ie = (InputEvent)cast(event);

            switch (ie.getType()) {
                case touchDown:
                    touchDown = true;
                    // Touch focus makes the stage deliver this pointer's later touchUp to this
                    // listener even when the release lands outside the original target.
                    ie.getStage().addTouchFocus(this, fakeActor, ie.getTarget(), ie.getPointer(), ie.getButton());
                    break;
                case touchUp:
                    touchDown = false;
                    ie.getStage().removeTouchFocus(this, fakeActor, ie.getTarget(), ie.getPointer(), ie.getButton());
                    break;
            }
        }

        // Returns false so the input is never marked handled and keeps flowing to the real actors.
        return false;
    }

    private void cleanUpPopupsListener() {
        if (zooDialogsListenerActive) {
            popupStateDetector.removeListener(this);
            zooDialogsListenerActive = false;
        }
    }

    protected boolean hasControllerOrStepOrDialogsOrTouchDown() {
        // An active popup controller blocks firing on its own; otherwise touch, a running script
        // and visible or scheduled popups are checked.
        if (popupStateDetector.hasController()) {
            return true;
        } else {
            return hasStepOrDialogsOrTouchDown();
        }
    }

    protected boolean hasStepOrDialogsOrTouchDown() {
        return touchDown || scriptsExecutor.inProgress.getBoolean() || popupStateDetector.hasAnyVisibleOrScheduledPopupsIgnoreController();
    }

    @Override
    public void call(PopupStateDetector.PopupStateDetectorCallback p) {
        switch (p.popupState) {
            case DIALOG_HIDDEN:
                fire(ZooTriggerType.TUTORIAL_DIALOG_HIDDEN, p);
                break;
            case DIALOG_SHOWN:
                fire(ZooTriggerType.TUTORIAL_DIALOG_SHOWN, p);

                if (p.dialogView.viewType == LabView.class) {
                    // Two or more entries in the lab's first slot list select the ENOUGH event.
                    // For example, a size of 1 fires NOT_ENOUGH_SPECIES instead.
                    if (getModel().getZoo().lab.slot1.list.size() >= 2) {
                        fire(ZooTriggerType.TUTORIAL_LABORATORY_ACTIVATION_ENOUGH_SPECIES);
                    } else {
                        fire(ZooTriggerType.TUTORIAL_LABORATORY_ACTIVATION_NOT_ENOUGH_SPECIES);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void fire(ZooTriggerType eventType) {
        tutorial.fireCustomEvent(eventType);

        // Once the tutorial has no triggers left for any of the four dialog or laboratory events,
        // the popup subscription is dropped.
        if (!needToBindDialogsListener()) {
            cleanUpPopupsListener();
        }
    }

    private void fire(ZooTriggerType eventType, PopupStateDetector.PopupStateDetectorCallback p) {
        // Same as the overload above, but the popup callback is passed along with the event.
        tutorial.fireCustomEvent(eventType, p);

        if (!needToBindDialogsListener()) {
            cleanUpPopupsListener();
        }
    }
}
