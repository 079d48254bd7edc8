/*
 * Data holder injected into InitTutorStep through @Info, carrying three habitat position arrays
 * and a pointer delay.
 */
package com.cm.gfarm.api.zoo.model.tutorial.init;

import lorvario.util.lang.AbstractEntity;

public class InitTutorInfo extends AbstractEntity {
    public int[] habitatPos;

    public int[] habitat2Pos;
    public int[] habitat3Pos;
    public float habitatStepPointerDelay;
}
