/*
 * Drives the witch event's HUD button: it picks a Spine skin from the kinds of task in the current
 * stage and redraws whenever something that affects that choice changes. On bind it subscribes to
 * zoo events, to the event's unit registry, to both conversion machine holders and to the cloud
 * machine state. On unbind it drops the same subscriptions before the base unbind. Zoo events
 * outside the listed types, unit updates and the before-add and before-remove hooks cause no
 * refresh. Each refresh re-runs getSpineSkinName, which queries live event state each time rather
 * than caching a skin.
 */
package com.cm.gfarm.api.zoo.model.events.witch;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.events.common.EventTask;
import com.cm.gfarm.api.zoo.model.events.common.HudButtonModelEvents;
import com.cm.gfarm.api.zoo.model.events.witch.units.WitchCat;
import com.cm.gfarm.api.zoo.model.events.witch.units.WitchCatState;
import com.cm.gfarm.api.zoo.model.guide.Guide;
import com.cm.gfarm.api.zoo.model.hud.HudButtonType;

import lorvario.common.api.unit.Unit;
import lorvario.util.lang.Callable;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.RegistryListener;
import lorvario.util.lang.registry.RegistryView;

public class HudButtonModelWitch extends HudButtonModelEvents<WitchEvent>
        implements RegistryListener<Unit> {
    
    private static final String SPINE_SKIN_WITCH_GAME = "WITCH_GAME";
    private static final String SPINE_SKIN_WITCH_STRINGS = "WITCH_STRINGS";
    private static final String SPINE_SKIN_WITCH_EVENT = "WITCH_EVENT";
    private static final String SPINE_SKIN_WITCH_WAITING = "WITCH_WAITING";
    private static final String SPINE_SKIN_WITCH_QUEST = "WITCH_QUEST";
    private static final String SPINE_SKIN_WITCH_COMPLETE = "WITCH_COMPLETE";
    
    /**
     * Timer background colour built once from a packed RGBA int and returned to every caller, so
     * callers must not modify it.
     */
    private static final Color TIMER_BG_COLOR_WITCH = new Color(0x851125ff);
    
    /**
     * Refreshes only for guide and witch-specific event types, because those are the ones that can
     * change which skin getSpineSkinName picks; any other event type is ignored.
     */
    private Callable.CP<PayloadEvent> zooEventsListener = new Callable.CP<PayloadEvent>() {
        @Override
        public void call(PayloadEvent event) {
            ZooEventType type = (ZooEventType) event.getType();
            switch (type) {
            case guide:
            case visitorGuideRequired:
            case witchConversionStarted:
            case witchConversionMachineItemPurchase:
            case witchConversionIngredientCollected:
            case witchConversionCollected:
            case witchEventRopeCreated:
            case witchCatStateChanged:
            case witchRopeCollected:
                refresh();
                break;
            default:
                break;
            }
        }
    };
    
    public HudButtonModelWitch() {
    }
    
    @Override
    public void onBind(WitchEvent event) {
        // The base binding runs first, and the subscriptions below then read the event's managers
        // and machines.
        super.onBind(event);
        event.getEventManager().addListener(zooEventsListener);
        event.unitManager.getUnits().addListener(this);
        event.conversionMachine.state.addListener(this);
        event.conversionMachine.ingredients.addListener(this);
        event.cloudMachine.state.addListener(this);
    }
    
    @Override
    public void onUnbind(WitchEvent event) {
        // Mirrors onBind in reverse so no listener outlives the binding, then lets the base class
        // unbind last.
        event.getEventManager().removeListener(zooEventsListener);
        event.cloudMachine.state.removeListener(this);
        event.conversionMachine.state.removeListener(this);
        event.conversionMachine.ingredients.removeListener(this);
        event.unitManager.getUnits().removeListener(this);
        super.onUnbind(event);
    }
    
    @Override
    public HudButtonType getHudButtonType() {
        return HudButtonType.EVENT_WITCH_BUTTON;
    }
    
    @Override
    public Color getTimerBgColor() {
        return TIMER_BG_COLOR_WITCH;
    }
    
    @Override
    public String getSpineSkinName() {
        // Without an event or a current stage the skin falls back to the base class choice.
        if (events != null && events.currentStage != null) {
            boolean isGuide = false;
            boolean isString = false;
            boolean isBattery = false;
            boolean isCreate = false;
            boolean isCloud = false;
            
            // find what is current task to decide skin
            for (int i = 0; i < events.currentStage.tasks.size; i++) {
                // Only tasks carrying witch task info set a flag, and several flags can be true at
                // once when a stage mixes task kinds.
                EventTask eventTask = events.currentStage.tasks.get(i);
                if (eventTask.info instanceof WitchEventTaskInfo) {
                    WitchEventTaskInfo info = (WitchEventTaskInfo) eventTask.info;
                    switch (info.type) {
                    case collectKioskResources:
                    case collectSpeciesResources:
                        isBattery = true;
                        break;
                    case collectRopes:
                        isString = true;
                        break;
                    case guideCatsToSanctuary:
                        isGuide = true;
                        break;
                    case createBatteries:
                    case createPatches:
                        isCreate = true;
                        break;
                    case createClouds:
                        isCloud = true;
                        break;
                    default:
                        break;
                    }
                }
            }
            
            // Flags are tested in a fixed priority: guide, then ropes, then batteries or patches,
            // then clouds. For example, a stage with collectRopes and createClouds tasks gets
            // WITCH_STRINGS. A guide stage with no guiding cat showing a bubble does not fall
            // through to the lower flags; it reaches the base skin.
            if (isGuide) {
                Array<WitchCat> cats = this.model.zoo.unitManager.getComponents(WitchCat.class);
                if (cats.size > 0) {
                    for (int i = 0; i < cats.size; i++) {
                        WitchCat wc = cats.get(i);
                        // The event skin is shown only while at least one cat is being guided and
                        // its Guide component wants a speech bubble.
                        if (wc.state.is(WitchCatState.guide)) {
                            Guide guide = wc.find(Guide.class);
                            if(guide != null && guide.guideState.get().showBubble) {
                                return SPINE_SKIN_WITCH_EVENT;
                            }
                            
                        }
                    }
                }
            } else if (isString) {
                return SPINE_SKIN_WITCH_STRINGS;
            } else if (isBattery || isCreate) {
                // check states
                switch (this.model.conversionMachine.state.get()) {
                case ConversionNotStarted:
                    return SPINE_SKIN_WITCH_QUEST;
                case ConversionInProgress:
                    return SPINE_SKIN_WITCH_WAITING;
                case ConversionFinished:
                    return SPINE_SKIN_WITCH_COMPLETE;
                }
            } else if (isCloud) {
                return SPINE_SKIN_WITCH_GAME;
            }
        } 
        return super.getSpineSkinName();
    }
    
    @Override
    public void beforeAdd(RegistryView<Unit> view, Unit component, int index) {
        
    }
    
    @Override
    public void afterAdd(RegistryView<Unit> view, Unit component, int index) {
        // A unit entering the registry, such as a new cat, can change the guide-bubble check, so
        // the skin is re-evaluated after the add.
        refresh();
    }
    
    @Override
    public void beforeRemove(RegistryView<Unit> view, Unit component, int index) {
    }
    
    @Override
    public void afterRemove(RegistryView<Unit> view, Unit component, int index) {
        // Re-evaluates after a removal, because a guided cat may have left the registry.
        refresh();
    }
    
    @Override
    public void afterUpdate(RegistryView<Unit> view, Unit component, int index) {
    }
}
