/*
 * Pairs a count of collected eggs with the info of that egg kind.
 */
package com.cm.gfarm.api.zoo.model.easter.eggs;

import com.cm.gfarm.api.zoo.model.easter.info.EasterEggInfo;

import lorvario.util.lang.GenericBean;

public class EasterCollectedEggs extends GenericBean {

    public int amount;
    public EasterEggInfo easterEggInfo;

}
