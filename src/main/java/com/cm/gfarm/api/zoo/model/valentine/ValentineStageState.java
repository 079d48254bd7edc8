/*
 * Lifecycle states of a stage; completed means full progress, pending none.
 */
package com.cm.gfarm.api.zoo.model.valentine;

public enum ValentineStageState
{
    pending,
    current,
    completed
    ;
}
