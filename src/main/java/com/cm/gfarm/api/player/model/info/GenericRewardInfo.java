/*
 * Describes a reward made of building ids, species ids and amounts of six currencies. It also
 * flattens those amounts into an array indexed by ResourceType ordinal, in the same layout
 * ResourcesInfo uses.
 */
package com.cm.gfarm.api.player.model.info;

import com.cm.gfarm.api.player.model.ResourceType;

import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.value.SecuredInt;

public class GenericRewardInfo extends AbstractIdEntity {
    public String[] buildings;
    public String[] species;
    public SecuredInt token;
    public SecuredInt money;
    public SecuredInt pearl;
    public SecuredInt pirateCoin;
    public SecuredInt rubies;
    public SecuredInt zooEgg;

    /**
     * Cache for getResources; it is transient, so serialization leaves it out.
     */
    private transient int[] resources;

    public int[] getResources() {
        // Built on the first call only, so later changes to the amount fields are not reflected.
        // Every resource type other than the six listed stays 0.
        if (resources == null) {
            resources = new int[ResourceType.values().length];
            resources[ResourceType.MONEY.ordinal()] = SecuredInt.get(money);
            resources[ResourceType.TOKEN.ordinal()] = SecuredInt.get(token);
            resources[ResourceType.PEARL.ordinal()] = SecuredInt.get(pearl);
            resources[ResourceType.PIRATE_COIN.ordinal()] = SecuredInt.get(pirateCoin);
            resources[ResourceType.RUBIES.ordinal()] = SecuredInt.get(rubies);
            resources[ResourceType.ZOO_EGG.ordinal()] = SecuredInt.get(zooEgg);
        }
        return resources;
    }


}
