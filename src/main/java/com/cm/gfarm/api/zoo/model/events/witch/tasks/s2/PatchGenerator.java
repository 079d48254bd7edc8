/*
 * Binds the shared conversion generator logic to the createPatches task type, its one override.
 */
package com.cm.gfarm.api.zoo.model.events.witch.tasks.s2;

import com.cm.gfarm.api.zoo.model.events.witch.WitchTaskType;
import com.cm.gfarm.api.zoo.model.events.witch.conversionmachine.ConversionGenerator;

public class PatchGenerator
    extends ConversionGenerator
{

    @Override
    protected WitchTaskType getConversionTaskType()
    {
        return WitchTaskType.createPatches;
    }

}
