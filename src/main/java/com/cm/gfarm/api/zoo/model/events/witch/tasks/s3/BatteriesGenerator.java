/*
 * Binds the shared conversion generator logic to the createBatteries task type, its one override.
 */
package com.cm.gfarm.api.zoo.model.events.witch.tasks.s3;

import com.cm.gfarm.api.zoo.model.events.witch.WitchTaskType;
import com.cm.gfarm.api.zoo.model.events.witch.conversionmachine.ConversionGenerator;

public class BatteriesGenerator
    extends ConversionGenerator
{

    @Override
    protected WitchTaskType getConversionTaskType()
    {
        return WitchTaskType.createBatteries;
    }

}
