/*
 * Kinds of management tasks; ManagementTask creates mini game rules only for trimming, sponging
 * and sweeping.
 */
package com.cm.gfarm.api.zoo.model.management.tasks;

public enum ManagementTaskType {

    watering, trimming, sponging, washing, sweeping

}
