package com.cm.gfarm.api.zoo.model.quests;

/**
 * Section a quest belongs to.
 */
public enum QuestSectionType {
    /**
     * Quest.isLocal and Quest.isZoo compare against these values, and a null section matches
     * neither.
     */
    LOCAL, ZOO,
}
