/*
 * States of a heart object: still flying or already collected.
 */
package com.cm.gfarm.api.zoo.model.valentine.hearts;

public enum ValentineHeartState
{
    flying,
    collected
    ;
}
