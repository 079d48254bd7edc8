/*
 * Kinds of festive stage; both count as collect stages, but only collectStatic counts as a static
 * one.
 */
package com.cm.gfarm.api.zoo.model.events.festive.stage;

public enum FestiveEventStageType {
    collectObjs,
    collectStatic
}
