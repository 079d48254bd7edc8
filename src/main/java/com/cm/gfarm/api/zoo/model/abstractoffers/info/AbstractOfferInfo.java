/*
 * Shared public data for offer definitions: level range, probability, timeout and notification
 * lead time, status, group rules, priority flags, duration in days and an activation date array;
 * each subclass implements isVoid.
 */
package com.cm.gfarm.api.zoo.model.abstractoffers.info;

import lorvario.util.lang.AbstractIdEntity;

public abstract class AbstractOfferInfo extends AbstractIdEntity {

    public int minLevel;

    public int maxLevel;

    public float probability;

    public float timeout;

    public float pushNotificationTimeBeforeTimeout;

    public int status;

    public int groupId;

    public int ifGroupNotBought;

    public boolean singleOffer;

    public Boolean havePurchases;

    public boolean highPriority;

    public int durationDays;

    public int[] activationDate;
    
    

    public abstract boolean isVoid();
}
