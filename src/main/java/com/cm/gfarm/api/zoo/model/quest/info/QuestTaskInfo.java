/*
 * Describes one quest task as a trigger with extra data: a description looked up by key through
 * the inherited getIdAwareMessage, go-to steps, a token price to fulfill it and an icon.
 */
package com.cm.gfarm.api.zoo.model.quest.info;

import com.cm.gfarm.api.zoo.model.triggers.TriggerInfo;
import com.cm.gfarm.api.zoo.model.quests.info.QuestInfo;

public class QuestTaskInfo extends TriggerInfo {
    public static final String   KEY_DESCRIPTION = "description";
    public static final String[] KEYS            = { KEY_DESCRIPTION };

    public transient QuestInfo   questInfo;

    public String getDescription() {
        return getIdAwareMessage(KEY_DESCRIPTION);
    }

    public String                goToSteps;

    public int                   fulfillPriceTokens;

    public String                icon;
}
