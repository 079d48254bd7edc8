/*
 * Kinds of stage; collectHearts is the only kind with partial progress.
 */
package com.cm.gfarm.api.zoo.model.valentine;

public enum ValentineStageType
{
    collectHearts
    ;
}
