/*
 * States a festive stage moves through; FestiveEventStage starts every stage as pending.
 */
package com.cm.gfarm.api.zoo.model.events.festive.stage;

public enum FestiveEventStageState {
    pending,
    current,
    completed
}
