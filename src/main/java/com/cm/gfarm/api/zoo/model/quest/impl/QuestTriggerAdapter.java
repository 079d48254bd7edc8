/*
 * Base for quest trigger adapters: it caches the zoo's quests manager on bind and clears it on
 * unbind, so a subclass's onEvent can use manager only while the adapter is bound.
 */
package com.cm.gfarm.api.zoo.model.quest.impl;

import com.cm.gfarm.api.zoo.model.common.impl.ZooImpl;
import com.cm.gfarm.api.zoo.model.triggers.ZooTriggerAdapter;

public class QuestTriggerAdapter extends ZooTriggerAdapter {

    QuestsImpl manager;
    
    @Override
    protected void onBind(ZooImpl zoo) {
        super.onBind(zoo);
        this.manager = zoo.quests;
    }

    @Override
    protected void onUnbind(ZooImpl zoo) {
        this.manager = null;
        super.onUnbind(zoo);
    }
    
}
