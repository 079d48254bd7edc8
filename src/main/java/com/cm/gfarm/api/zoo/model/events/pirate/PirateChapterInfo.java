package com.cm.gfarm.api.zoo.model.events.pirate;

import com.cm.gfarm.api.zoo.model.events.pirate.cardgame.PrizeType;

import lorvario.util.lang.AbstractIdEntity;

/**
 * Holds the data for one pirate chapter: ids of its stages, tasks, dialogs and texts, the maximum
 * ship level and the card prize types for high and low levels.
 */
public class PirateChapterInfo extends AbstractIdEntity {

    public String chapterStages;
    public String chapterTasks;
    public String chapterEventDialogs;
    public String chapterMessageId;
    public String chapterNameId;
    public String chapterDialogsPrefix;
    public int maxPirateShipLevel;

    public PrizeType[] gameCardsTypesHighLevel;
    public PrizeType[] gameCardsTypesLowLevel;

}
