/*
 * Lifecycle states a zoo event can be in.
 */
package com.cm.gfarm.api.zoo.model.common.impl;

public enum ZooEventState {
    initial,
    running,
    winning,
    finished,
}
