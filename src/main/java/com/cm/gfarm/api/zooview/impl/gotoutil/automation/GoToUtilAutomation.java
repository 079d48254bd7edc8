/*
 * Drives scripted tutorial automation on a bound GoToUtil. A run starts at bind time when both
 * system properties are set, or from the debug auto-tap toggle. A run loads an automation config
 * and a list of custom tutorial steps, adds the steps to the zoo tutorial and starts the auto
 * tapper. While a step runs, the step-running listener forces forceable steps, first long-pressing
 * the last found unit, entering shop mode or tapping a tip where the step calls for it. Emulated
 * input becomes tapper actions timed by the config's delays. A non-null config marks an active
 * run, and both start paths stop an active run before starting again.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.automation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.LifecycleListener;
import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.persistence.ZooDebugSettings;
import com.cm.gfarm.api.zoo.model.tips.Tip;
import com.cm.gfarm.api.zoo.model.tutorial.Tutorial;
import com.cm.gfarm.api.zoo.model.tutorial.TutorialStepInfo;
import com.cm.gfarm.api.zooview.impl.gotoutil.ForceStepCallback;
import com.cm.gfarm.api.zooview.impl.gotoutil.GoToStep;
import com.cm.gfarm.api.zooview.impl.gotoutil.GoToUtil;
import com.cm.gfarm.api.zooview.impl.gotoutil.Popups;
import com.cm.gfarm.api.zooview.impl.gotoutil.WaitForBroadcastEventStep;
import com.cm.gfarm.api.zooview.impl.gotoutil.WaitForPopupStep;
import com.cm.gfarm.api.zooview.model.ZooView;
import com.cm.gfarm.ui.components.common.ZooControllerManager;
import com.cm.gfarm.ui.components.tutorial.customevents.TutorialCustomEventsGenerator;

import java.util.List;

import lorvario.common.api.info.InfoApi;
import lorvario.common.api.unit.model.Unit;
import lorvario.common.gdx.GdxContextGame;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Bean;
import lorvario.context.impl.annotations.Preferences;
import lorvario.util.lang.Bindable;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.math.RectFloat;

@Bean(singleton = true)
public class GoToUtilAutomation extends Bindable.Impl<GoToUtil> implements LifecycleListener, ForceStepCallback {

    /**
     * Info names loaded when the debug auto-tap setting turns on, in place of the names from
     * system properties.
     */
    public static final String DEFAULT_CONFIG = "automation_config";
    public static final String DEFAULT_STEPS = "automation_steps";

    @Preferences(create = true)
    private ZooDebugSettings zooDebugSettings;

    @Autowired
    public TutorialCustomEventsGenerator tutorialCustomEventsGenerator;

    @Autowired
    private InfoApi infoApi;

    @Autowired
    private GdxContextGame game;

    @Autowired
    private GoToUtilLogger goToUtilLogger;

    @Autowired
    private ZooControllerManager zooControllerManager;

    @Autowired
    private AutoTapper exactTapper;

    @Autowired
    private FastRandomTapper fastRandomTapper;

    /**
     * Tapper that all emulated input goes through; init points it at the exact tapper, and bind,
     * start, stop and unbind use only this reference.
     */
    private AutoTapper autoTapper;

    private List<TutorialStepInfo> automationSteps;

    /**
     * Non-null only between start and stop; the emulate methods read their delays from it, so they
     * expect an active run.
     */
    private TutorialAutomationInfo config;
    /**
     * Set by the Gdx lifecycle pause and resume callbacks; while true, emulateLongPress on a unit
     * does nothing and returns false.
     */
    private boolean applicationPaused = false;

    @Override
    public void init() {
        super.init();
        // Must run before onBind, which binds this tapper.
        autoTapper = exactTapper;
    }

    @Override
    public void onBind(GoToUtil model) {
        super.onBind(model);

        // The tapper is bound before any start, because start calls autoTapper.start.
        autoTapper.bind(this);

        // A run starts here only when both properties are set; otherwise only the auto-tap setting
        // can start one.
        String automationTestConfigName = System.getProperty("automationTestConfig");
        String automationTestStepsName = System.getProperty("automationTestSteps");

        //noinspection ConstantConditions
        zooDebugSettings.autoTap.addListener(zooDebugSettingsListener, true);

        // An active run is stopped first, so its custom steps are cleaned up and its listeners
        // removed before the new ones are added.
        if (automationTestConfigName != null && automationTestStepsName != null) {

            if (config != null) {
                stop();
            }
            start(automationTestConfigName, automationTestStepsName);
        }

        // Registered so that pause and resume reach this object; removed again in onUnbind.
        Gdx.app.addLifecycleListener(this);
    }

    @Override
    public void onUnbind(GoToUtil model) {

        //noinspection ConstantConditions
        zooDebugSettings.autoTap.removeListener(zooDebugSettingsListener);

        if (config != null) {
            stop();
        }
        // Unbound only after stop, which still calls autoTapper.stop.
        autoTapper.unbindSafe();

        Gdx.app.removeLifecycleListener(this);

        super.onUnbind(model);
    }
    
    /**
     * Order matters: the logger is bound, config and steps are loaded, the steps are added to the
     * tutorial, the tapper starts, and only then is the step listener attached. The config's
     * overrideDefaultTutorial flag is passed with the steps.
     */
    private void start(String automationTestConfigName, String automationTestStepsName) {
        
        goToUtilLogger.bind(model);
        
        config = infoApi.loadInfo(TutorialAutomationInfo.class, automationTestConfigName);
        // Loaded as a raw List, and its elements are taken as TutorialStepInfo.
        automationSteps = infoApi.loadInfo(List.class, automationTestStepsName);

        Tutorial tutorial = model.getZoo().getTutorial();

        tutorial.addCustomSteps(automationSteps, config.overrideDefaultTutorial);

        autoTapper.start();

        model.stepRunning.addListener(stepRunningListener, true);

        // rebind the events generator if it is already bound to a view
        ZooView zooView = tutorialCustomEventsGenerator.getModel();
        // Done last, after the custom steps are in the tutorial.
        if (zooView != null) {
            tutorialCustomEventsGenerator.unbind();
            tutorialCustomEventsGenerator.bind(zooView);
        }
    }

    /**
     * Undoes start, except that the events generator is not rebound; clearing config marks that no
     * run is active.
     */
    private void stop() {
        
        goToUtilLogger.unbindSafe();
        model.stepRunning.removeListener(stepRunningListener);

        Tutorial tutorial = model.getZoo().getTutorial();
        tutorial.cleanUpCustomSteps();
        config = null;
        automationSteps = null;
        autoTapper.stop();
    }

    @Override
    public void dispose() {
    }

    @Override
    public void emulateTap(Unit unit) {
        // Taps the centre of the unit's model bounds. The centre is converted to widget
        // coordinates and truncated to int, so 123.9 becomes 123.
        RectFloat bounds = unit.get(Obj.class).bounds;
        float pivotXModel = bounds.getCenterX();
        float pivotYModel = bounds.getCenterY();
        int pivotXWidget = (int) getModel().getModel().getUnitViewManager().modelToWidgetX(pivotXModel, pivotYModel);
        int pivotYWidget = (int) getModel().getModel().getUnitViewManager().modelToWidgetY(pivotXModel, pivotYModel);
        emulateTap(pivotXWidget, pivotYWidget);
    }

    @Override
    public boolean emulateLongPress(Unit unit) {
        // Returning false lets the caller fall back to moving a building directly.
        if (applicationPaused) {
            return false;
        }

        RectFloat bounds = unit.get(Obj.class).bounds;
        float pivotXModel = bounds.getCenterX();
        float pivotYModel = bounds.getCenterY();
        int pivotXWidget = (int) getModel().getModel().getUnitViewManager().modelToWidgetX(pivotXModel, pivotYModel);
        int pivotYWidget = (int) getModel().getModel().getUnitViewManager().modelToWidgetY(pivotXModel, pivotYModel);

        emulateLongPress(pivotXWidget, pivotYWidget);
        return true;
    }

    @Override
    public void emulateTap(int pivotXWidget, int pivotYWidget) {
        // A tap passes touchDownDelay for both delay arguments, whereas a long press has separate
        // down and up delays.
        autoTapper.emulateTouchDown(pivotXWidget, pivotYWidget, config.touchDownDelay, config.touchDownDelay);
    }

    @Override
    public void emulateLongPress(int pivotXWidget, int pivotYWidget) {
        autoTapper.emulateTouchDown(pivotXWidget, pivotYWidget, config.touchDownDelayLongPress, config.touchUpDelayLongPress);
    }

    @Override
    public void emulateBackButton() {
        // Emulates the Gdx BACK key with the config's key delays.
        autoTapper.emulateKeyDown(Input.Keys.BACK, config.backKeyDownDelay, config.keyUpDelay);
    }

    @Override
    public void pause() {
        applicationPaused = true;
    }

    @Override
    public void resume() {
        applicationPaused = false;
    }

    /**
     * Reacts when a step starts or stops running. On start it may emulate input before forcing the
     * step. On stop it drops the tapper's pending actions.
     */
    private HolderListener<MBoolean> stepRunningListener = new HolderListener.Adapter<MBoolean>() {

        @Override
        public void afterSet(HolderView<MBoolean> holder, MBoolean newValue,
                             MBoolean oldValue) {

            if (newValue.value) {
                GoToStep step = getModel().getCurrentStep();
                if (step.isForceable()) {
                    if (step instanceof WaitForPopupStep) {
                        WaitForPopupStep waitForPopupStep = (WaitForPopupStep) step;

                        // For the building allocation popup with a found unit, the unit is
                        // long-pressed; if that is refused while paused, a building is put into
                        // move mode instead. The return skips step.force. With no found unit the
                        // step is forced as usual.
                        if (Popups.BuildingAllocationController.name().equals(waitForPopupStep.popupToOpen)) {
                            Unit unit = getModel().getLastFoundUnit();

                            if (unit != null) {

                                boolean emulated = emulateLongPress(unit);

                                if (!emulated) {
                                    if (unit.containsComponent(Building.class)) {
                                        Building building = unit.get(Building.class);
                                        // long press not emulated, start moving the building directly
                                        building.beginMove();
                                    }
                                }
                                return;
                            }
                        } else if (Popups.ShopView.name().equals(waitForPopupStep.popupToOpen)) {
                            // Enters shop mode, then falls through so the step is still forced.
                            zooControllerManager.setZooMode(ZooMode.shop);
                        }
                    }
                    step.force(GoToUtilAutomation.this);
                } else if (step instanceof WaitForBroadcastEventStep) {
                    WaitForBroadcastEventStep waitForBroadcastEventStep = (WaitForBroadcastEventStep) step;
                    if (ZooEventType.visitorConsumeTip.name().equals(waitForBroadcastEventStep.eventId)) {
                        Unit unit = getModel().getLastFoundUnit();
                        if (unit != null && unit.containsComponent(Tip.class)) {
                            emulateTap(unit);
                        }
                    }
                }
            } else {
                // Pending taps are discarded once the step is no longer running.
                autoTapper.stopAndClearActions();
            }
        }
    };

    /**
     * Turning auto-tap on always restarts with the default config and steps, even during a run;
     * turning it off stops any active run.
     */
    private HolderListener<MBoolean> zooDebugSettingsListener = new HolderListener.Adapter<MBoolean>() {

        @Override
        public void afterSet(HolderView<MBoolean> holder, MBoolean newValue,
                             MBoolean oldValue) {
            if (newValue.value) {
                if (config != null) {
                    stop();
                }
                start(DEFAULT_CONFIG, DEFAULT_STEPS);
            } else {
                if (config != null) {
                    stop();
                }
            }
        }
    };
}
