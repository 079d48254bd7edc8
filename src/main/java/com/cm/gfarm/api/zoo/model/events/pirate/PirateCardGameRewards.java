/*
 * Holds the pirate card-game reward ranges for each level, one array per resource type.
 */
package com.cm.gfarm.api.zoo.model.events.pirate;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.Zoo;

import lorvario.common.api.info.model.InfoSet;
import lorvario.util.lang.AbstractIdEntity;

public class PirateCardGameRewards extends AbstractIdEntity {

    public int level;
    public int[] fragments;
    public int[] money;
    public int[] token;
    public int[] pearl;
    public int[] experience;
    public int[] rubies;

    /**
     * Picks the rewards row at index zoo level minus 1, so level 1 reads the first entry. It then
     * draws a value from that resource's array through the events randomizer. PIRATE_COIN always
     * yields 1, and any type not listed yields 0.
     */
    public static int getValue(Zoo zoo, ResourceType type, InfoSet<PirateCardGameRewards> rewardsInfo) {
        int result = 0;
        PirateCardGameRewards rewards = rewardsInfo.getByIndex(zoo.getLevelValue() - 1);

        switch (type) {
            case MONEY:
                result = zoo.events.randomizer.randomInt(rewards.money, true);
                break;
            case TOKEN:
                result = zoo.events.randomizer.randomInt(rewards.token, true);
                break;
            case PEARL:
                result = zoo.events.randomizer.randomInt(rewards.pearl, true);
                break;
            case XP:
                result = zoo.events.randomizer.randomInt(rewards.experience, true);
                break;
            case RUBIES:
                result = zoo.events.randomizer.randomInt(rewards.rubies, true);
                break;
            case PIRATE_COIN:
                result = 1;
                break;

            default:
                break;
        }

        return result;
    }
}
