/*
 * Exposes an event's id and its current stage index.
 */
package com.cm.gfarm.api.zoo.model.common.impl;

import com.cm.gfarm.api.zoo.model.info.ZooEventId;

public interface ZooEventApi {
    ZooEventId getEventId();
    int getCurrentStageIndex();
}
