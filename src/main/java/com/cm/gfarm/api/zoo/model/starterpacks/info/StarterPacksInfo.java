/*
 * Shared starter pack settings: reward image ids and popup delay.
 */
package com.cm.gfarm.api.zoo.model.starterpacks.info;

import lorvario.util.lang.AbstractEntity;

public class StarterPacksInfo extends AbstractEntity {

    public String[] rewardIdImages;

    public int starterPackPopupDelay;

}
