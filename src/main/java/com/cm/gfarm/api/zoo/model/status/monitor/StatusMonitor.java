/*
 * Tracks the live state of one monitor, identified by its MonitorType: a lock flag, the current
 * mood and visitor, a numeric value, generated and assigned quests, selection, a visitor message
 * bubble and the fulfilled quest complexities. Selection, quest assignment, quest generation
 * checks, current amounts and showing the status are all delegated to the owning StatusMonitors,
 * so those calls need monitors to be set. reset clears the runtime state but keeps type, info,
 * monitors and the selected flag.
 */
package com.cm.gfarm.api.zoo.model.status.monitor;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.quests.Quest;
import com.cm.gfarm.api.zoo.model.status.quest.StatusQuestComplexity;
import com.cm.gfarm.api.zoo.model.status.quest.StatusQuestInfo;

import lorvario.common.gdx.util.actor.TextBubble;
import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.Holder;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.Selectible;
import lorvario.util.lang.value.MBooleanHolder;

public class StatusMonitor extends AbstractEntity implements IdAware<MonitorType>, Selectible {
    
    /**
     * Back-reference to the owning container, skipped by Java serialization; only the two saving
     * setters allow it to be null.
     */
    public transient StatusMonitors monitors;
    
    public MonitorTypeInfo info;

    public final MBooleanHolder locked = LangHelper.booleanHolder();
    public MonitorType type;
    public String messageKey;
    /**
     * A null mood is what makes the monitor count as empty.
     */
    public final Holder<MonitorMoodInfo> mood = LangHelper.holder();
    public final Holder<VisitorInfo> visitor = LangHelper.holder();
    
    public int valS;

    public StatusQuestInfo lastGeneratedQuest;
    public final Holder<Quest> quest = LangHelper.holder();
    public final MBooleanHolder selected = LangHelper.booleanHolder();
    
    public VisitorInfo prevVisitor;


    public final TextBubble visitorMessageBubble = new TextBubble();
    
    /**
     * One entry is appended per questFulfilled call, duplicates included; reset empties it.
     */
    public final Array<StatusQuestComplexity> fulfilledStatusQuests = LangHelper.array();
    
    
    // --- methods
    
    @Override
    public void reset() {
        super.reset();

        locked.setFalse();
        
        messageKey = null;
        mood.setNull();
        visitor.setNull();
        
        valS = 0;

        lastGeneratedQuest = null;
        quest.reset();
        
        prevVisitor = null;
        
        visitorMessageBubble.reset();
        
        fulfilledStatusQuests.clear();
    }
    
    @Override
    public MonitorType getId() {
        return type;
    }

    public String getTitle() {
        // The title text is looked up from the key parts MonitorType, the type name and title, so
        // type must be set.
        return localApi.getMessage("MonitorType", type.name(), "title");
    }
    
    public boolean isEmpty() {
        return mood.isNull();
    }
    
    public void showStatus() {
        monitors.zoo.status.show();
    }
    
    public int getCurrentAmount() {
        return monitors.getValCurrent(type);
    }
    
    public String getMessage() {
        return localApi.getMessage(messageKey);
    }
    
    public void setLastGeneratedQuest(StatusQuestInfo lastGeneratedQuest) {
        this.lastGeneratedQuest = lastGeneratedQuest;
        // persist the change if attached to monitors
        if (monitors != null) {
            monitors.save();
        }
    }
    
    /**
     * The index follows enum order, so kiosks gives 0 and babies gives 3.
     */
    public int getIndex() {
        return type.ordinal();
    }

    public void select() {
        monitors.select(this);
    }
    
    public void assignQuest(Quest quest) {
        monitors.assignQuest(quest, this);
    }
    
    @Override
    public MBooleanHolder getSelected() {
        return selected;
    }
    
    public boolean canGenerateQuest() {
        return monitors.canGenerateQuest(this);
    }
    
    public void questFulfilled(StatusQuestComplexity fulfilledType) {
        // The entry is recorded before saving, so a detached monitor still keeps it in memory
        // until reset.
        fulfilledStatusQuests.add(fulfilledType);
        
        if (monitors != null) {
            monitors.save();
        }
    }
    
}
