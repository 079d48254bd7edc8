/*
 * Trades event eggs for other resources. init registers each configured article and points it back
 * at this manager. purchase charges the article's egg price in ZOO_EGG and then grants its reward.
 */
package com.cm.gfarm.api.zoo.model.easter.exchange;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.common.ExpenseType;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.easter.Easter;
import com.cm.gfarm.api.zoo.model.easter.EasterAdapter;
import com.cm.gfarm.api.zoo.model.metrics.ZooResources;

import lorvario.common.api.info.model.InfoSet;
import lorvario.context.annotations.Info;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.registry.Registry;

public class EasterExchange extends EasterAdapter {

    // fields
    public final Registry<EasterExchangeArticleInfo> articles = LangHelper.registry();

    // injects
    @Info
    public InfoSet<EasterExchangeArticleInfo> easterExchangeArticles;

    @Override
    public void init() {
        super.init();

        // Runs once per init. Each injected article gets this exchange as its manager and is added
        // to the registry.
        for (EasterExchangeArticleInfo info : easterExchangeArticles) {
            info.manager = this;
            articles.add(info);
        }
    }

    @Override
    public void onActivate() {
    }

    public void purchase(EasterExchangeArticleInfo info) {
        // Purchases are ignored unless both this adapter and the Easter model are bound.
        if (isBound() && model.isBound()) {
            ZooResources resources = model.zoo.getResources();
            // The reward is added only when the egg charge succeeds. For example, with eggs 10 and
            // resource 5, 10 ZOO_EGG are subtracted, then 5 of resourceType are added. If the
            // charge fails, nothing is granted.
            if (resources.sub(ExpenseType.easterExchange, info, ResourceType.ZOO_EGG, info.eggs.get())) {
                resources.add(IncomeType.easterExchange, info, info.resourceType, info.resource.get());
            }
        }
    }

}
