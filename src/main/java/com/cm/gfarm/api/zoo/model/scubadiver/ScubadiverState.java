/*
 * Declares four states named for mission generation, selection, execution and reward.
 */
package com.cm.gfarm.api.zoo.model.scubadiver;

public enum ScubadiverState {
	missionGeneration,
	missionSelection,
	missionExecution,
	missionReward;
}
