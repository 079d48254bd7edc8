/*
 * States a stage moves through; only completed reports full progress.
 */
package com.cm.gfarm.api.zoo.model.xmas;

public enum XmasStageState {

    pending,
    current,
    completed;

}
