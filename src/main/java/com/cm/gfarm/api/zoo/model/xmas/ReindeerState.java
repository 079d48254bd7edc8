/*
 * Reindeer phases: walking to a cell, playing an action, leaving the zoo.
 */
package com.cm.gfarm.api.zoo.model.xmas;

public enum ReindeerState {
    walk,
    action,
    leave;
}
