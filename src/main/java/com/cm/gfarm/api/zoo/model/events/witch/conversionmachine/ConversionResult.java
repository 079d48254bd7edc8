/*
 * Wraps the task info a conversion produces and exposes its id, which the machine uses for the
 * icon and the duration.
 */
package com.cm.gfarm.api.zoo.model.events.witch.conversionmachine;

import com.cm.gfarm.api.zoo.model.events.witch.WitchEventTaskInfo;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.IdAware;

public class ConversionResult extends AbstractEntity implements IdAware<String> {

    public WitchEventTaskInfo info;

    @Override
    public String getId() {
        return this.info.id;
    }
}
