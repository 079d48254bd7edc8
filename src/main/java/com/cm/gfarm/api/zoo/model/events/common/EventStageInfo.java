/*
 * Holds static stage configuration: dialog actor names, stage reward values, and the name,
 * description and outro texts looked up with fixed keys through getIdAwareMessage.
 * EventStage.getRewards reads its reward fields.
 */
package com.cm.gfarm.api.zoo.model.events.common;

import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.value.SecuredInt;

public class EventStageInfo extends AbstractIdEntity {
    public static final String KEY_DESC = "desc";
    public static final String KEY_OUTRO = "outro";
    public String dialogLeftActor;
    public String dialogRightActor;
    public String[] rewardBuildings;
    public SecuredInt rewardMoney;
    public SecuredInt rewardPirateCoins;
    public SecuredInt rewardPearls;
    public SecuredInt rewardTokens;
    public SecuredInt rewardXp;
    public SecuredInt rewardZooEgg;

    public String getName() {
        return getIdAwareMessage("name");
    }

    public String getDesc() {
        return getIdAwareMessage(KEY_DESC);
    }

    public String getOutro() {
        return getIdAwareMessage(KEY_OUTRO);
    }
}
