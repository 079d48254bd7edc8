/*
 * Kinds of reward a request can give: money or XP.
 */
package com.cm.gfarm.api.zoo.model.requests;

public enum RequestRewardType {
    
    MONEY,

    XP;

}
