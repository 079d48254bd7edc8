/*
 * Shows the reward Spine and reloads its skin from the machine's reward id on each update. A
 * listener on the actor's time triggers the attention animation. While the machine is active and
 * its limit is not reached, that animation plays at random intervals and then returns to the
 * default loop.
 */
package com.cm.gfarm.ui.components.events.witch.cloudmachine;

import lorvario.common.api.time.model.Time;
import lorvario.common.gdx.api.spine.SpineActor;
import lorvario.context.annotations.Autowired;
import lorvario.util.math.Dir;

public class WitchCloudMachineRewardAdapter extends WitchCloudMachineAdapter implements Time.Listener {

    @Autowired
    public SpineActor spineActor;

    /**
     * Earliest time for the next attention play; starting at 0 lets the first active tick with a
     * positive time play it at once.
     */
    float rewardAttentionTime = 0;

    @Override
    public void init() {
        super.init();
        spineActor.time.addListener(this);
    }

    @Override
    public void update(Time time) {
        if(model != null && model.isActive()){
            if(rewardAttentionTime < time.getTime() && !model.isLimitReached()){
                spineActor.renderer.playAndLoop(info.cloudRewardAttentionAnimation, info.cloudRewardAnimationDefault);
                // The next attention play comes after a random delay drawn from
                // cloudRewardAttentionTime.
                rewardAttentionTime = time.getTime() + randomizer.randomFloat(info.cloudRewardAttentionTime);
            }
        }
    }
    
 
    @Override
    protected void onUpdate() {
        super.onUpdate();       
        if(model != null){
            spineActor.align = Dir.S;

            String cloudRewardSkinPrefix = info.cloudRewardSpinePrefix;
            // The skin name is the prefix followed by the reward id; for example, prefix "r_" and
            // reward "gold" give "r_gold".
            String rewardSpineSkin = cloudRewardSkinPrefix + model.reward.get();
            
            spineActor.loadClipSet(rewardSpineSkin, info.witchAtlas);
            spineActor.loop(info.cloudRewardAnimationDefault);
        }

    }
}
