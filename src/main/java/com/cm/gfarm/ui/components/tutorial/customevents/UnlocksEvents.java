/*
 * Queues tutorial "unlock" custom events for the zoo and fires them one at a time. When bound, it
 * listens to zoo events, the status level, the unlocked level and the zoo's open flag, and each
 * relevant change runs checkForUnlocks. That method tests the unlock condition for every trigger
 * type the tutorial contains and appends each one that is met to a queue, skipping duplicates.
 * Each new entry asks the inherited logic to fire when possible. fireEvent then takes the queue
 * head, and events are spaced by the configured new-feature dialog delay.
 */
package com.cm.gfarm.ui.components.tutorial.customevents;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.sectors.Sector;
import com.cm.gfarm.api.zoo.model.status.StatusInfo;
import com.cm.gfarm.api.zoo.model.triggers.ZooTriggerType;

import lorvario.util.lang.Callable;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.lang.value.MInt;

public class UnlocksEvents extends TrackingEvents implements Callable.CP<PayloadEvent>, HolderListener<MInt> {
   
    /**
     * Queue of trigger types waiting to fire, in the order they were found. Entries stay unique
     * only while queued: once fireEvent removes one, a later check re-adds it if its condition
     * still holds and the tutorial still has that trigger.
     */
    private Array<ZooTriggerType> unlockTypes = new Array<ZooTriggerType>();

    /**
     * A separate listener is needed because the open flag is an MBoolean holder, while this class
     * itself listens to MInt holders. Any change of the flag reruns the full check.
     */
    private HolderListener<MBoolean> zooOpenListener = new HolderListener.Adapter<MBoolean>() {
        @Override
        public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
            checkForUnlocks();
        }
    };
    
    @Override
    public void onBind(TutorialCustomEventsGenerator model) {
        super.onBind(model);
        // The event manager delivers zoo events to call(PayloadEvent); the two int holders deliver
        // to afterSet.
        model.zoo.getEventManager().addListener(this);
        model.zoo.status.level.addListener(this);
        model.zoo.metrics.unlockedLevel.addListener(this);
        model.zoo.metrics.open.addListener(zooOpenListener, true);
    }
    
    @Override
    public void onUnbind(TutorialCustomEventsGenerator model) {
        // Removes the same four listeners that onBind registered, so no callback reaches this
        // object after unbinding.
        model.zoo.metrics.open.removeListener(zooOpenListener);
        model.zoo.metrics.unlockedLevel.removeListener(this);
        model.zoo.getEventManager().removeListener(this);
        model.zoo.status.level.removeListener(this);
        super.onUnbind(model);
    }
   
    @Override
    protected boolean eventsNeeded() {
        // Returns true while at least one trigger type is still queued.
        return unlockTypes.size > 0;
    }

    @Override
    protected void fireEvent() {
        // The guard keeps removeIndex(0) from running on an empty queue.
        if (unlockTypes.size > 0) {
            ZooTriggerType unlockType = unlockTypes.removeIndex(0);
            model.tutorial.fireCustomEvent(unlockType);
        }
    }

    @Override
    protected float getDelayBetweenEvents() {
        return zooViewInfo.newFeatureDialogDelay;
    }
    
    @Override
    public boolean needToBind(TutorialCustomEventsGenerator model) {
        // Assert mode disables this generator entirely. Otherwise it binds if the tutorial has a
        // trigger for any of the sixteen types that checkForUnlocks can queue.
        return !LangHelper.isAssert()
                && (model.tutorial.containsTriggersForEvent(ZooTriggerType.TUTORIAL_UNLOCK_ACHIEVEMENTS)
                        || model.tutorial.containsTriggersForEvent(ZooTriggerType.TUTORIAL_UNLOCK_BABIES)
                        || model.tutorial.containsTriggersForEvent(ZooTriggerType.TUTORIAL_UNLOCK_FOUNTAIN)
                        || model.tutorial.containsTriggersForEvent(ZooTriggerType.TUTORIAL_UNLOCK_LAB)
                        || model.tutorial.containsTriggersForEvent(ZooTriggerType.TUTORIAL_UNLOCK_MALLS)
                        || model.tutorial.containsTriggersForEvent(ZooTriggerType.TUTORIAL_UNLOCK_MULTIPLE_QUESTS)
                        || model.tutorial.containsTriggersForEvent(ZooTriggerType.TUTORIAL_UNLOCK_SECTORS)
                        || model.tutorial.containsTriggersForEvent(ZooTriggerType.TUTORIAL_UNLOCK_STATUSES)
                        || model.tutorial.containsTriggersForEvent(ZooTriggerType.TUTORIAL_UNLOCK_BEAUTY)
                        || model.tutorial.containsTriggersForEvent(ZooTriggerType.TUTORIAL_UNLOCK_BUS)
                        || model.tutorial.containsTriggersForEvent(ZooTriggerType.TUTORIAL_UNLOCK_SHELL)
                        || model.tutorial.containsTriggersForEvent(ZooTriggerType.TUTORIAL_UNLOCK_SCUBADIVER)
                        || model.tutorial.containsTriggersForEvent(ZooTriggerType.TUTORIAL_UNLOCK_OCEANARIUM)
                        || model.tutorial.containsTriggersForEvent(ZooTriggerType.TUTORIAL_UNLOCK_PREMIUM_SPECIES)
                        || model.tutorial.containsTriggersForEvent(ZooTriggerType.TUTORIAL_UNLOCK_VIP)
                        || model.tutorial.containsTriggersForEvent(ZooTriggerType.TUTORIAL_REMOVE_QUESTGIVER));
    }
    
    /**
     * Nothing happens before the change; the check runs in afterSet, once the new value is in
     * place.
     */
    @Override
    public void beforeSet(HolderView<MInt> holder, MInt newValue, MInt oldValue) {
    }
    
    @Override
    public void afterSet(HolderView<MInt> holder, MInt newValue, MInt oldValue) {
        // Shared by the status level and unlocked level holders, so a change in either one reruns
        // every unlock condition.
        checkForUnlocks();
    }    
    
    @Override
    public void call(PayloadEvent event) {
        // The cast assumes every event from the zoo event manager carries a ZooEventType. Only the
        // four types listed below can change an unlock condition here.
        ZooEventType type = (ZooEventType)event.getType();
        if (type == ZooEventType.playerLevelUpClaimed 
        || type == ZooEventType.sectorUnlock
        || type == ZooEventType.questCreated
        || type == ZooEventType.statusClaimed) {
            checkForUnlocks();
        }
    }
    
    /**
     * Re-evaluates every condition from scratch on each call. A block runs only when the tutorial
     * has a trigger for its type, so types the tutorial does not use are never queued. Conditions
     * that are already met are queued again, and addUnlockType drops the repeats.
     */
    private void checkForUnlocks() {
        Zoo zoo = getModel().getModel().getZoo();
        if (model.tutorial.containsTriggersForEvent(ZooTriggerType.TUTORIAL_UNLOCK_ACHIEVEMENTS) && !zoo.achievs.statusLock.isLocked()) {
            addUnlockType(ZooTriggerType.TUTORIAL_UNLOCK_ACHIEVEMENTS);
        }
        
        if (model.tutorial.containsTriggersForEvent(ZooTriggerType.TUTORIAL_UNLOCK_BABIES)) {
        	// statusRequiredToGrowBaby is used as a 1-based position in the status list; for
        	// example, a value of 3 reads index 2.
        	StatusInfo statusInfo = zoo.status.statuses.getList().get(
    			getModel().scriptsExecutor.zooInfo.statusRequiredToGrowBaby - 1);
        
        	if ( zoo.status.isObtained(statusInfo) ) {
        		addUnlockType(ZooTriggerType.TUTORIAL_UNLOCK_BABIES);
        	}
        }
        
        if (model.tutorial.containsTriggersForEvent(ZooTriggerType.TUTORIAL_UNLOCK_BEAUTY) && !zoo.beauty.statusLock.isLocked()) {
            addUnlockType(ZooTriggerType.TUTORIAL_UNLOCK_BEAUTY);
        }
        
        if (model.tutorial.containsTriggersForEvent(ZooTriggerType.TUTORIAL_UNLOCK_FOUNTAIN)) {
            Building fountainBuilding = zoo.buildings.findBuilding(BuildingType.FOUNTAIN);
            // The fountain building may not exist, so a null result means no unlock.
            if (fountainBuilding != null && !fountainBuilding.isLocked()) {
                addUnlockType(ZooTriggerType.TUTORIAL_UNLOCK_FOUNTAIN);
            }
        }
        
        if (model.tutorial.containsTriggersForEvent(ZooTriggerType.TUTORIAL_UNLOCK_LAB)) {
            Building labBuilding = zoo.buildings.findBuilding(BuildingType.LAB);
            // The lab counts as unlocked only when both the lab feature's status lock and the lab
            // building's own lock are open.
            if (!zoo.lab.statusLock.isLocked() && !labBuilding.isLocked()) {
                addUnlockType(ZooTriggerType.TUTORIAL_UNLOCK_LAB);
            }
        }
        
        if (model.tutorial.containsTriggersForEvent(ZooTriggerType.TUTORIAL_UNLOCK_MALLS) && !zoo.malls.statusLock.isLocked()) {
            addUnlockType(ZooTriggerType.TUTORIAL_UNLOCK_MALLS);
        }
        
        // Requires at least two quests in the list.
        if (model.tutorial.containsTriggersForEvent(ZooTriggerType.TUTORIAL_UNLOCK_MULTIPLE_QUESTS) && zoo.quests.list.getSize() > 1) {
            addUnlockType(ZooTriggerType.TUTORIAL_UNLOCK_MULTIPLE_QUESTS);
        }
        
        if (model.tutorial.containsTriggersForEvent(ZooTriggerType.TUTORIAL_UNLOCK_SECTORS)) {
            // Starts at index 1, so the first sector is never considered. Only sectors with a
            // positive unlockLevel count. Any one of them being unlocked qualifies, and repeats
            // within the loop are filtered by addUnlockType.
            for (int i = 1; i < zoo.sectors.sectors.size(); i++) {
                Sector sector = zoo.sectors.sectors.get(i);
                if (sector.sectors.info.unlockLevel > 0) {
                    if (!sector.locked.getBoolean()) {
                        addUnlockType(ZooTriggerType.TUTORIAL_UNLOCK_SECTORS);
                    }
                }
            }
        }
        
        if (model.tutorial.containsTriggersForEvent(ZooTriggerType.TUTORIAL_UNLOCK_STATUSES) && !zoo.status.levelLock.isLocked()) {
            addUnlockType(ZooTriggerType.TUTORIAL_UNLOCK_STATUSES);
        }
        
        if (model.tutorial.containsTriggersForEvent(ZooTriggerType.TUTORIAL_UNLOCK_BUS)) {
            boolean locked = zoo.visits.isLocked();
        	if (!locked) {
                addUnlockType(ZooTriggerType.TUTORIAL_UNLOCK_BUS);
        	}
        }
        
        if (model.tutorial.containsTriggersForEvent(ZooTriggerType.TUTORIAL_UNLOCK_SHELL)) {
            // The shell building may be null, so it is checked before its lock is read.
            if (zoo.shell.shellBuilding != null) {
                if (!zoo.shell.shellBuilding.isLocked()) {
                    addUnlockType(ZooTriggerType.TUTORIAL_UNLOCK_SHELL);
                }
            }
        }
        
        if (model.tutorial.containsTriggersForEvent(ZooTriggerType.TUTORIAL_UNLOCK_SCUBADIVER)) {
            // As with the shell, a missing scuba pool building means no unlock.
            if (zoo.scubadiver.scubaPoolBuilding != null) {
                if (!zoo.scubadiver.scubaPoolBuilding.isLocked()) {
                    addUnlockType(ZooTriggerType.TUTORIAL_UNLOCK_SCUBADIVER);
                }
            }
        }
        
        if (model.tutorial.containsTriggersForEvent(ZooTriggerType.TUTORIAL_UNLOCK_OCEANARIUM)) {
            if (!zoo.aquarium.levelLock.isLocked()) {
                addUnlockType(ZooTriggerType.TUTORIAL_UNLOCK_OCEANARIUM);
            }
        }

        if (model.tutorial.containsTriggersForEvent(ZooTriggerType.TUTORIAL_UNLOCK_PREMIUM_SPECIES)) {
            if (!zoo.premiumSpecies.levelLock.isLocked()) {
                addUnlockType(ZooTriggerType.TUTORIAL_UNLOCK_PREMIUM_SPECIES);
            }
        }

        if (model.tutorial.containsTriggersForEvent(ZooTriggerType.TUTORIAL_UNLOCK_VIP)) {
            if (!zoo.vipGuidance.levelLock.isLocked()) {
                addUnlockType(ZooTriggerType.TUTORIAL_UNLOCK_VIP);
            }
        }

        // The comparison is inclusive. For example, with questGiverRemoveLevel 10, a zoo at level
        // 10 already qualifies.
        if (model.tutorial.containsTriggersForEvent(ZooTriggerType.TUTORIAL_REMOVE_QUESTGIVER) && zoo.getLevelValue() >= zoo.quests.info.questGiverRemoveLevel) {
            addUnlockType(ZooTriggerType.TUTORIAL_REMOVE_QUESTGIVER);
        }
    }

    /**
     * libGDX Array.contains with true compares by identity, which is enough for enum constants.
     * Only a newly added type requests a firing, so repeated checks do not stack requests.
     */
    private void addUnlockType(ZooTriggerType unlockType) {
        if (!unlockTypes.contains(unlockType, true)) {
            unlockTypes.add(unlockType);
            fireEventWhenPossible();
        }
    }

    
}
