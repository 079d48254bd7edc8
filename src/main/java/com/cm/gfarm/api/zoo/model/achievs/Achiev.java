/*
 * Holds one achievement's runtime state on top of its trigger state: claim flag, status and a
 * reward whose nonzero amounts become entries in the rewards registry each time setReward is
 * called. Claiming and video playback go through the owning Achievs, which must be set first.
 * reset clears all of this so the object can be reused.
 */
package com.cm.gfarm.api.zoo.model.achievs;

import com.cm.gfarm.api.player.model.Resource;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.triggers.TriggerState;
import com.cm.gfarm.api.zoo.model.triggers.ZooTriggerType;
import com.cm.gfarm.api.zoo.model.vipguidance.ResourceOrFragmentReward;

import lorvario.util.lang.IdAware;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.lang.value.SecuredInt;

public class Achiev extends TriggerState<AchievInfo> implements IdAware<String> {

    /**
     * Back reference that reset sets to null; claimReward and showVideo throw NullPointerException
     * until it is reassigned.
     */
    public transient Achievs achievs;

    private AchievRewardInfo reward;

    public final MBooleanHolder claimed = new MBooleanHolder(false);
    public final RegistryMap<ResourceOrFragmentReward, String> rewards = LangHelper.registryMap();

    public int  status;

    @Override
    public void reset() {
        super.reset();
        achievs = null;
        status = 0;
        reward = null;
        rewards.removeAll();
        claimed.reset();
    }

    @Override
    public String getId() {
        return info.id;
    }

    public void claimReward() {
        achievs.claimReward(this);
    }

    public AchievInfo getAchievInfo() {
        return info;
    }

    public boolean isClaimed() {
        return claimed.getBoolean();
    }


    /**
     * Needs a reward to be set; reward is null after reset.
     */
    public boolean isToken(){
        return reward.getTokens()>0;
    }

    /**
     * Each positive amount adds one entry in the order xp, money, tokens, rubies, fragments, and
     * the fragments entry carries no Resource. Example: xp 50 and rubies 3 give two entries.
     */
    private void setupReward(AchievRewardInfo rewardInfo) {
        // rewards
        rewards.removeAll();
        if (rewardInfo != null) {
            if(SecuredInt.get(rewardInfo.xp)>0) {
                // Amounts are read again through getReward(), which is the same object as
                // rewardInfo because setReward assigns reward before calling this.
                rewards.add(new ResourceOrFragmentReward(new Resource(ResourceType.XP, SecuredInt.get(getReward().xp))));
            }
            if(SecuredInt.get(rewardInfo.money)>0) {
                rewards.add(new ResourceOrFragmentReward(new Resource(ResourceType.MONEY, SecuredInt.get(getReward().money))));
            }
            if(SecuredInt.get(rewardInfo.tokens)>0) {
                rewards.add(new ResourceOrFragmentReward(new Resource(ResourceType.TOKEN, SecuredInt.get(getReward().tokens))));
            }
            if(SecuredInt.get(rewardInfo.rubies)>0) {
                rewards.add(new ResourceOrFragmentReward(new Resource(ResourceType.RUBIES, SecuredInt.get(getReward().rubies))));
            }
            if(SecuredInt.get(rewardInfo.fragments)>0) {
                rewards.add(new ResourceOrFragmentReward(null, SecuredInt.get(getReward().fragments)));
            }

        }
    }

    public AchievRewardInfo getReward() {
        return reward;
    }

    public void setReward(AchievRewardInfo reward) {
        this.reward = reward;
        setupReward(reward);
    }

    public void showVideo(){
        achievs.showVideo(this);
    }

    public boolean isVideo(){
        // Video achievements are recognised only by their trigger type.
        return info.trigger == ZooTriggerType.ACHIEV_VIDEO_AD_WATCHED;
    }
}
