/*
 * Bean pairing a festive object info with a collected amount.
 */
package com.cm.gfarm.api.zoo.model.events.festive.obj;

import lorvario.util.lang.GenericBean;

public class FestiveEventCollectedObjs extends GenericBean {

    public FestiveEventObjInfo objInfo;
    public int amount;
}
