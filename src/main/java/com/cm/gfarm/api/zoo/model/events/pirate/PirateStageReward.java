/*
 * Holds a pirate stage's reward registry and builds its title. getTitle loads the chapter info
 * keyed by the event info id and resolves that chapter's name id in the common message group.
 */
package com.cm.gfarm.api.zoo.model.events.pirate;

import com.cm.gfarm.api.zoo.model.events.common.EventInfo;
import com.cm.gfarm.api.zoo.model.events.common.EventReward;

import lorvario.common.api.info.InfoApi;
import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.impl.RegistryImpl;

public class PirateStageReward extends AbstractIdEntity {

    /**
     * Message group used for every getCommonMessage lookup.
     */
    private static final CharSequence PREFIX_COMMON = "common";

    public EventInfo eventInfo;

    public final Registry<EventReward> rewards = RegistryImpl.create();

    public InfoApi infoApi;

    public String getTitle() {
        PirateChapterInfo pirateChapterInfo = infoApi.loadInfo(PirateChapterInfo.class, eventInfo.id);
        return getCommonMessage(pirateChapterInfo.chapterNameId);
    }

    public String getCommonMessage(CharSequence key) {
        return localApi.getMessage(PREFIX_COMMON, key);
    }

}
