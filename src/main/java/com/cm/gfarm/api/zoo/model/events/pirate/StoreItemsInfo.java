/*
 * Store reward data for avatars, habitats and buildings, each id array sitting beside an array of
 * SecuredInt prices.
 */
package com.cm.gfarm.api.zoo.model.events.pirate;

import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.value.SecuredInt;

public class StoreItemsInfo extends AbstractIdEntity {

    public String[] rewardAvatars;
    public SecuredInt[] rewardAvatarsPrices;

    public String[] rewardsHabitats;
    public SecuredInt[] rewardsHabitatsPrices;

    public String[] rewardBuildings;
    public SecuredInt[] rewardBuildingsPrices;

}
