package com.cm.gfarm.api.zoo.model.analytics;

import lorvario.util.lang.AbstractIdEntity;

/**
 * Plain data holder; fields left unset stay null or false, so onBegin defaults to the onEnd path.
 */
public class AnalyticsEventInfo extends AbstractIdEntity {

    /**
     * Category of event
     */
    public String category;

    /**
     * Some specific action
     */
    public String action;

    public String questId;

    public String tutorialStepId;

    /**
     * sets flag indicating that the event should be processed by onBegin methods<br/>
     * if false -- then on onEnd methods
     */
    public boolean onBegin;

}
