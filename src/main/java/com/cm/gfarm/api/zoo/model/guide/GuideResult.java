/*
 * Lists the outcomes of a guide or VIP stage; Guide treats only SUCCESS as success.
 */
package com.cm.gfarm.api.zoo.model.guide;

public enum GuideResult {
    CANCEL,
    FAIL,
    SUCCESS,
    TIMEOUT
}
