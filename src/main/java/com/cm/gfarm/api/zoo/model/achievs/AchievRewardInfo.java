/*
 * Reward amounts for one achievement, held as SecuredInt values that may be null; each getter
 * turns a null amount into 0.
 */
package com.cm.gfarm.api.zoo.model.achievs;

import com.cm.gfarm.api.player.model.ResourceType;

import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.value.SecuredInt;

public class AchievRewardInfo extends AbstractIdEntity {

    public int status;
    public String achiev;

    public SecuredInt xp;
    public SecuredInt money;
    public SecuredInt tokens;
    public SecuredInt rubies;
    public SecuredInt fragments;

    /**
     * Fragments have no ResourceType case here, and any type without a case returns -1 instead of
     * 0.
     */
    public int getReward(ResourceType type) {
        switch (type) {
            case XP: {
                return getXp();
            }
            case MONEY: {
                return getMoney();
            }
            case TOKEN: {
                return getTokens();
            }
            case RUBIES: {
                return getRubies();
            }

        }
        return -1;
    }
    public int getXp() {
        return  xp == null ? 0 : xp.get();
    }
    public int getMoney() {
        return  money == null ? 0 : money.get();
    }
    public int getTokens() {
        return  tokens == null ? 0 : tokens.get();
    }
    public int getRubies() {
        return  rubies == null ? 0 : rubies.get();
    }
    public int getFragments() {
        return  fragments == null ? 0 : fragments.get();
    }

    /**
     * Copy constructor: every amount is wrapped in a new SecuredInt, so the copy shares no amount
     * objects with the source.
     */
    public AchievRewardInfo(AchievRewardInfo ai) {
        this.id = ai.id;
        this.status = ai.status;
        this.achiev = ai.achiev;

        this.xp = new SecuredInt(SecuredInt.get(ai.xp));
        this.money = new SecuredInt(SecuredInt.get(ai.money));
        this.tokens = new SecuredInt(SecuredInt.get(ai.tokens));
        this.rubies = new SecuredInt(SecuredInt.get(ai.rubies));
        this.fragments = new SecuredInt(SecuredInt.get(ai.fragments));
    }

    /**
     * Leaves every amount null, which the getters report as 0.
     */
    public AchievRewardInfo() {
    }
}
