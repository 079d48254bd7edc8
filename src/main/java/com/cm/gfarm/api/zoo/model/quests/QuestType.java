/*
 * Enumerates four quest kinds; declaration order fixes each constant's ordinal.
 */
package com.cm.gfarm.api.zoo.model.quests;

public enum QuestType {
    GENERIC,
    STATUS,
    PRESET,
    MAIN,
    
}
