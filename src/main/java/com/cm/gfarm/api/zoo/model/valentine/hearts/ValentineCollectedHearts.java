/*
 * Bean pairing a heart kind's info with the number of those hearts collected.
 */
package com.cm.gfarm.api.zoo.model.valentine.hearts;

import com.cm.gfarm.api.zoo.model.valentine.info.ValentineHeartInfo;

import lorvario.util.lang.GenericBean;

public class ValentineCollectedHearts extends GenericBean
{

    public ValentineHeartInfo heartInfo;
    public int amount;
}
