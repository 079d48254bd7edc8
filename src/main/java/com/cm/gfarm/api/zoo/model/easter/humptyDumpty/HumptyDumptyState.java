/*
 * Behaviour states: sit idles, action plays, and leave removes the unit when its task ends.
 */
package com.cm.gfarm.api.zoo.model.easter.humptyDumpty;

public enum HumptyDumptyState {

    sit, action, leave

}
