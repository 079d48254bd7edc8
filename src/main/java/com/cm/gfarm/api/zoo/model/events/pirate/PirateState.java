/*
 * Phases a pirate unit cycles through: walking, performing an action, leaving.
 */
package com.cm.gfarm.api.zoo.model.events.pirate;

public enum PirateState {

    walk,
    action,
    leave,

}
