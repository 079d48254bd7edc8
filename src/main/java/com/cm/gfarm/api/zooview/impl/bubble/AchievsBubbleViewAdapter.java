/*
 * Points the holder-driven bubble base at the office achievements bubble and the
 * zoo.achievs.unclamied flag.
 */
package com.cm.gfarm.api.zooview.impl.bubble;

public class AchievsBubbleViewAdapter  extends HolderBubbleViewAdapter{

    @Override
    protected void onSetupHolderBubble() {
        bubbleId = zooViewInfo.officeAchievsFulfilledBubble;
        holder = zoo.achievs.unclamied;
    }
}
