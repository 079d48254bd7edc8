/*
 * Two views of the festive event screen: stages or articles.
 */
package com.cm.gfarm.api.zoo.model.events.festive;

public enum FestiveEventScreenViewType {
    STAGES,
    ARTICLES;
}
