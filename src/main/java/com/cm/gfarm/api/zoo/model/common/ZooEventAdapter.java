/*
 * Fixes the generic unit-manager event adapter to zoo event types, adding nothing.
 */
package com.cm.gfarm.api.zoo.model.common;

import lorvario.common.api.unit.model.UnitManagerEventAdapter;

public class ZooEventAdapter extends UnitManagerEventAdapter<ZooEventType> {
}
