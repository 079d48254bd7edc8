/*
 * One entry in the Xmas event shop, built by Xmas.activate and Xmas.addArticle with a price, a
 * purchased flag and a reward; purchase() hands the work back to the owning Xmas.
 */
package com.cm.gfarm.api.zoo.model.xmas;

import com.cm.gfarm.api.player.model.Price;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.value.MBooleanHolder;

public class XmasArticle extends AbstractEntity {

    public final Price price = new Price();
    public final MBooleanHolder purchased = LangHelper.booleanHolder();

    public XmasReward reward;

    /**
     * Back-links set by Xmas; stage is set only for articles that come from stage rewards.
     */
    public transient Xmas xmas;
    public transient XmasStage stage;

    public XmasArticle() {
    }

    public void purchase() {
        xmas.purchaseArticle(this);
    }
}
