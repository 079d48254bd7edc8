/*
 * A festive shop article that pairs its static info and reward with a mutable price and a
 * purchased flag. Buying and confirming are passed to the owning event, which does the actual
 * work. The article is locked while it is tied to a stage that is not completed.
 */
package com.cm.gfarm.api.zoo.model.events.festive.shop;

import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.zoo.model.common.BaseReward;
import com.cm.gfarm.api.zoo.model.events.festive.FestiveEvent;
import com.cm.gfarm.api.zoo.model.events.festive.stage.FestiveEventStage;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.value.MBooleanHolder;

public class FestiveEventArticle extends AbstractEntity {

    public transient FestiveEvent event;
    public transient FestiveEventStage stage;
    public FestiveEventArticleInfo info;
    public BaseReward reward;

    public final Price price = new Price();
    public final MBooleanHolder purchased = LangHelper.booleanHolder();

    public void confirm() {
        event.confirmPurchase(this);
    }

    public void purchase() {
        event.purchaseArticle(this);
    }

    /**
     * An article with no stage is never locked; one tied to a pending or current stage stays
     * locked until that stage reaches completed.
     */
    public boolean isLocked() {
        return stage != null && !stage.isCompleted();
    }

    /**
     * Reads through the reward, so the reward must be set before this is called.
     */
    public ObjInfo getObjInfo() {
        return reward.getObjInfo();
    }
}
