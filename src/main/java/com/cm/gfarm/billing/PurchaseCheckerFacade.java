/*
 * Singleton bean that supplies purchase payloads and offers hooks for checking and consuming
 * purchases; isDesktop is true only when the game runs in debug mode on a desktop backend.
 */
package com.cm.gfarm.billing;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

import lorvario.common.api.billing.model.PurchaseInfo;
import lorvario.common.gdx.GdxContextGame;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bean;
import lorvario.util.lang.GenericBean;

@Bean(singleton = true)
public class PurchaseCheckerFacade extends GenericBean {

    @Autowired
    public GdxContextGame game;

    boolean isDesktop() {
        return (game.isDebug() && Gdx.app.getType() == Application.ApplicationType.Desktop);
    }

    /**
     * Both arguments are ignored; the payload is the base bean's systime() value turned into a
     * decimal string.
     */
    public String getPayload(String packageName, String productId) {
        return "" + systime();
    }

    public void checkPurchase(PurchaseInfo purchaseInfo) {
    }

    public void consumePurchase(PurchaseInfo purchaseInfo) {
    }
}
