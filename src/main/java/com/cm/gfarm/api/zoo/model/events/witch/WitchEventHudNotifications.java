/*
 * Keeps the zoo HUD showing at most one witch-event notification that matches the current state of
 * the bound WitchEvent. Once bound, it listens to unit additions and removals, zoo events, the
 * conversion machine's state and ingredients, and the cloud machine's state. Each signal runs one
 * of the switch methods, which re-check the model and add or remove a notification through
 * addNotification. Conversion and cloud notifications take priority and replace whatever witch
 * notification is shown, while rope and cat notifications only appear when the slot is empty. Each
 * added notification carries goToScriptFactory, which builds the navigation script for its type.
 */
package com.cm.gfarm.api.zoo.model.events.witch;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.events.witch.cloudmachine.WitchCloudMachineState;
import com.cm.gfarm.api.zoo.model.events.witch.conversionmachine.ConversionIngredient;
import com.cm.gfarm.api.zoo.model.events.witch.conversionmachine.ConversionState;
import com.cm.gfarm.api.zoo.model.events.witch.units.WitchCat;
import com.cm.gfarm.api.zoo.model.events.witch.units.WitchCatState;
import com.cm.gfarm.api.zoo.model.events.witch.units.WitchRope;
import com.cm.gfarm.api.zoo.model.guide.Guide;
import com.cm.gfarm.api.zoo.model.hud.HudNotification;
import com.cm.gfarm.api.zoo.model.hud.HudNotificationType;
import com.cm.gfarm.api.zoo.model.scripts.CenterViewportScript;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zoo.model.scripts.ScriptType;
import com.cm.gfarm.api.zoo.model.scripts.comparator.UnitComparator;
import com.cm.gfarm.api.zoo.model.scripts.comparator.UnitComparatorParser;
import com.cm.gfarm.api.zoo.model.scripts.filter.Filter;

import lorvario.common.api.unit.Unit;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Callable;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.RegistryListener;
import lorvario.util.lang.registry.RegistryView;

public class WitchEventHudNotifications extends BindableImpl<WitchEvent> implements RegistryListener<Unit> {

    /**
     * Sends each zoo event type to the switch method that re-checks the matching notification; the
     * switch has no default, so any other event type is ignored.
     */
    private Callable.CP<PayloadEvent> zooEventsListener = new Callable.CP<PayloadEvent>() {
        @Override
        public void call(PayloadEvent payload) {
            ZooEventType type = (ZooEventType) payload.getType();
            switch (type) {
            case guide:
            case visitorGuideRequired:
                switchCatNotification();
                break;

            case witchConversionStarted:
            case witchConversionMachineItemPurchase:
            case witchConversionIngredientCollected:
            case witchConversionCollected:
                switchConversionMachineNotifications();
                break;

            case witchEventRopeCreated:
                switchRopeNotification();
                break;
            case witchCatStateChanged:
                switchCatNotification();
                break;
            case witchRopeCollected:
                switchRopeNotification();
                break;
            }
        }
    };
    
    /**
     * A null new state is skipped, so clearing the holder does not touch the conversion
     * notifications.
     */
    private HolderListener<ConversionState> conversionMachineStateListener = new HolderListener.Adapter<ConversionState>() {

        @Override
        public void afterSet(HolderView<ConversionState> holder, ConversionState newValue, ConversionState oldValue) {
            if (newValue != null) {
                switchConversionMachineNotifications();
            }            
        }        
        
    };
    
    /**
     * Any replacement of the ingredients registry re-checks the conversion notifications, because
     * canStartConversion may change with it.
     */
    private HolderListener<Registry<ConversionIngredient>> conversionMachineIngredientsListener = new HolderListener.Adapter<Registry<ConversionIngredient>>() {
        
        @Override
        public void afterSet(HolderView<Registry<ConversionIngredient>> holder,
                Registry<ConversionIngredient> newValue, Registry<ConversionIngredient> oldValue) {
            switchConversionMachineNotifications();
        }
        
    };
    
    /**
     * A pending cloud machine takes the slot as a top notification; every other state removes the
     * cloud notification.
     */
    private HolderListener<WitchCloudMachineState> cloudMachineStateListener = new HolderListener.Adapter<WitchCloudMachineState>() {

        @Override
        public void afterSet(HolderView<WitchCloudMachineState> holder, WitchCloudMachineState newValue,
                WitchCloudMachineState oldValue) {
            if (newValue == WitchCloudMachineState.pending) {
                addNotification(HudNotificationType.EVENT_CLOUD_MACHINE_READY, true);
            } else {
                model.zoo.hudNotifications.removeNotifications(HudNotificationType.EVENT_CLOUD_MACHINE_READY);
            }
        }

    };    
    
    /**
     * Builds the script that runs when a notification is activated, chosen by the notification's
     * type; any type not listed gets null.
     */
    private Callable.CRP<ScriptBatch, HudNotification> goToScriptFactory = new Callable.CRP<ScriptBatch, HudNotification>() {

        @Override
        public ScriptBatch call(HudNotification HudNotification) {
            switch (HudNotification.type) {
            case EVENT_CAT_READY:
                return createCenterViewportScript(new Filter() {
                    
                    @Override
                    public boolean accept(Zoo zoo, Unit obj) {
                        // Uses the same test as switchCatNotification (a cat in guide state whose
                        // guide shows a bubble), so the viewport goes to a cat that could have
                        // raised this notification.
                        WitchCat cat = obj.find(WitchCat.class);
                        if (cat != null && cat.state.is(WitchCatState.guide)) {
                            Guide guide = cat.find(Guide.class);
                            if (guide != null) {
                                if (guide.guideState.get().showBubble) {
                                    return true;
                                }
                            }

                        }
                        return false;
                    }
                    
                }, model.zoo.hudNotifications.zoo.scriptParser.comparatorParser.obtainUnitComparator(UnitComparatorParser.UnitComparatorType.closestToViewportCenter));
                
            case EVENT_ROPE_READY:
                return createCenterViewportScript(new Filter() {
                    
                    @Override
                    public boolean accept(Zoo zoo, Unit obj) {
                        return obj.containsComponent(WitchRope.class);
                    }
                    
                }, model.zoo.hudNotifications.zoo.scriptParser.comparatorParser.obtainUnitComparator(UnitComparatorParser.UnitComparatorType.closestToViewportCenter));
                
            case EVENT_CONVERSION_COMPLETE:
            case EVENT_MAY_START_CONVERSION:
            case EVENT_CLOUD_MACHINE_READY:
                // The conversion and cloud notifications all lead to the sanctuary building, using
                // the model's goto-steps batch.
                Building building = model.findSanctuary();
                return model.getModel().getGotoStepsUnit(building);
            }
            return null;
        }

        // Wraps one centerViewport script, with the given filter and comparator, in a fresh batch
        // obtained from the zoo's script parser.
        private ScriptBatch createCenterViewportScript(Filter filter, UnitComparator unitComparator) {
            ScriptBatch batch = model.zoo.hudNotifications.zoo.scriptParser.obtainScriptBatch();
            CenterViewportScript script = (CenterViewportScript) model.zoo.hudNotifications.zoo.scriptParser.obtainScript(ScriptType.centerViewport);
            script.filters.add(filter);
            script.unitComparator = unitComparator;
            batch.scripts.add(script);
            return batch;
        }

    };    
    
    @Override
    public void onBind(WitchEvent model) {
        super.onBind(model);

        // Adding listeners with true on the three holders lets the notifications reflect the
        // machines' current states, not only later changes.
        model.unitManager.getUnits().addListener(this);

        model.getEventManager().addListener(zooEventsListener);

        model.conversionMachine.state.addListener(conversionMachineStateListener, true);
        model.conversionMachine.ingredients.addListener(conversionMachineIngredientsListener, true);
        model.cloudMachine.state.addListener(cloudMachineStateListener, true);
    }

    @Override
    public void onUnbind(WitchEvent model) {
        model.getEventManager().removeListener(zooEventsListener);

        model.cloudMachine.state.removeListener(cloudMachineStateListener);
        model.conversionMachine.state.removeListener(conversionMachineStateListener);
        model.conversionMachine.ingredients.removeListener(conversionMachineIngredientsListener);

        model.unitManager.getUnits().removeListener(this);
        // Listeners are removed first so nothing re-adds a notification during cleanup;
        // super.onUnbind runs last because this cleanup still reads the model field.
        removeAllWitchNotifications();
        
        super.onUnbind(model);
    }


    private void removeAllWitchNotifications() {
        model.zoo.hudNotifications.removeNotifications(null, HudNotificationType.EVENT_CAT_READY);
        model.zoo.hudNotifications.removeNotifications(null, HudNotificationType.EVENT_ROPE_READY);
        model.zoo.hudNotifications.removeNotifications(null, HudNotificationType.EVENT_MAY_START_CONVERSION);
        model.zoo.hudNotifications.removeNotifications(null, HudNotificationType.EVENT_CONVERSION_COMPLETE);
        model.zoo.hudNotifications.removeNotifications(null, HudNotificationType.EVENT_CLOUD_MACHINE_READY);
    }

    /**
     * True if any of the five witch notification types is present; addNotification uses this to
     * keep the slot to a single notification.
     */
    private boolean containsWitchNotifications() {
        return model.zoo.hudNotifications.containsNotifications(HudNotificationType.EVENT_CAT_READY)
                || model.zoo.hudNotifications.containsNotifications(HudNotificationType.EVENT_ROPE_READY)
                || model.zoo.hudNotifications.containsNotifications(HudNotificationType.EVENT_MAY_START_CONVERSION)
                || model.zoo.hudNotifications.containsNotifications(HudNotificationType.EVENT_CONVERSION_COMPLETE)
                || model.zoo.hudNotifications.containsNotifications(HudNotificationType.EVENT_CLOUD_MACHINE_READY);
    }

    /**
     * A finished conversion wins over a startable one; when neither applies, both are removed and
     * the rope check runs again so a rope notification can take the freed slot.
     */
    private void switchConversionMachineNotifications() {
        if (model.conversionMachine.state.get() == ConversionState.ConversionFinished) {
            addNotification(HudNotificationType.EVENT_CONVERSION_COMPLETE, true);
        } else if (model.conversionMachine.canStartConversion() && model.conversionMachine.state.get() == ConversionState.ConversionNotStarted) {
            addNotification(HudNotificationType.EVENT_MAY_START_CONVERSION,true);
        } else {
            model.zoo.hudNotifications.removeNotifications(HudNotificationType.EVENT_CONVERSION_COMPLETE);
            model.zoo.hudNotifications.removeNotifications(HudNotificationType.EVENT_MAY_START_CONVERSION);

            switchRopeNotification();
        }
    }

    /**
     * Counts only ropes whose unit is not flagged removed, so a rope that is still listed but
     * removed does not keep the notification alive.
     */
    private void switchRopeNotification() {
        Array<WitchRope> ropes = model.zoo.unitManager.getComponents(WitchRope.class);

        int count = 0;
        for (int i = 0; i < ropes.size; i++) {
            if (!ropes.get(i).getUnit().isRemoved()) {
                count++;
            }
        }

        if (count > 0) {
            addNotification(HudNotificationType.EVENT_ROPE_READY, false);
        } else {
            model.zoo.hudNotifications.removeNotifications(HudNotificationType.EVENT_ROPE_READY);
        }
    }

    /**
     * Stops at the first cat in guide state whose guide shows a bubble; if no cat qualifies,
     * including when there are no cats, the cat notification is removed.
     */
    private void switchCatNotification() {
        Array<WitchCat> cats = this.model.zoo.unitManager.getComponents(WitchCat.class);

        if (cats.size > 0) {
            for (int i = 0; i < cats.size; i++) {
                WitchCat cat = cats.get(i);

                if (cat.state.is(WitchCatState.guide)) {
                    Guide guide = cat.find(Guide.class);

                    if (guide != null) {
                        if (guide.guideState.get().showBubble) {
                            addNotification(HudNotificationType.EVENT_CAT_READY, false);
                            return;
                        }
                    }
                }
            }
        }

        model.zoo.hudNotifications.removeNotifications(HudNotificationType.EVENT_CAT_READY);
    }

    /**
     * Top types go first: if a top type is not shown yet, every witch notification is cleared
     * before it is added. For example, with a rope notification shown, a finished conversion
     * removes it and adds EVENT_CONVERSION_COMPLETE, and a later rope check adds nothing.
     */
    private void addNotification(HudNotificationType type, boolean top) {
        if (top && !model.zoo.hudNotifications.containsNotifications(type)) {
            removeAllWitchNotifications();
        }

        // If the type is already present, this check also blocks a duplicate, because
        // containsWitchNotifications finds that same type.
        if (!containsWitchNotifications()) {
            HudNotification notification = this.model.zoo.hudNotifications.obtainNotification(type);
            notification.goToScriptFactory = goToScriptFactory;
            model.zoo.hudNotifications.addNotification(notification);
        }
    }

    /**
     * Any change to the unit registry can add or remove ropes and cats, so both notifications are
     * re-checked.
     */
    @Override
    public void afterAdd(RegistryView<Unit> registry, Unit value, int index) {
        switchRopeNotification();
        switchCatNotification();
    }

    @Override
    public void afterRemove(RegistryView<Unit> registry, Unit value, int index) {
        switchRopeNotification();
        switchCatNotification();
    }

    @Override
    public void afterUpdate(RegistryView<Unit> registry, Unit value, int index) {
    }

    @Override
    public void beforeAdd(RegistryView<Unit> registry, Unit value, int index) {
    }

    @Override
    public void beforeRemove(RegistryView<Unit> registry, Unit value, int index) {
    }

}
