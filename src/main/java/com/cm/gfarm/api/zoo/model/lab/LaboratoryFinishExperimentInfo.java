/*
 * Tuning values for the finish-experiment popup. The finish bounds are compared with seconds left,
 * and the two cooldowns are converted from seconds to milliseconds.
 */
package com.cm.gfarm.api.zoo.model.lab;

import lorvario.util.lang.AbstractEntity;

public class LaboratoryFinishExperimentInfo extends AbstractEntity {

    public float experimentFinishMax;
    public float experimentFinishMin;
    public float timeSinceLastPopupShowMin;
    public float timeSinceLastAdMin;
    public float experimentLengthMin;

}
