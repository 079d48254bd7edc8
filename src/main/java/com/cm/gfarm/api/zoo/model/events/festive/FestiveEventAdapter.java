/*
 * Base for festive event activities bound to FestiveEvent.
 */
package com.cm.gfarm.api.zoo.model.events.festive;

import com.cm.gfarm.api.zoo.model.common.impl.AbstractFestiveZooEventActivity;

public abstract class FestiveEventAdapter extends AbstractFestiveZooEventActivity<FestiveEvent> {
}
