/*
 * Ties a PurchaseChecker to the activity lifecycle and exposes it to the game as a registered
 * PurchaseCheckerFacade bean. onBind creates and connects a checker, then registers a facade whose
 * methods use whatever checker the purchaseChecker field holds at call time. onStart reconnects,
 * building a new checker if onStop cleared the field, and onStop disconnects and nulls it. The
 * facade methods catch checker exceptions and pass them to handle rather than throwing, so a
 * caller gets a null payload or a plain return when something fails.
 */
package com.telrilin.zc;

import com.cm.gfarm.billing.PurchaseCheckerFacade;
import com.cm.purchase.check.ProtectedBoolean;
import com.cm.purchase.check.PurchaseChecker;
import com.cm.purchase.check.exception.PurchaseCheckException;
import com.cm.purchase.check.thrift.FulfilledOrderInfo;
import com.cm.purchase.check.thrift.PreliminaryOrderInfo;

import lorvario.common.api.billing.model.PurchaseInfo;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.android.GdxActivity;
import lorvario.common.gdx.android.GdxActivityAdapter;
import lorvario.common.gdx.android.GdxActivityEvent;
import lorvario.util.lang.event.PayloadEvent;

public class PurchaseCheckerAdapter extends GdxActivityAdapter {

    /**
     * Shared by the lifecycle handlers and the facade; it is null between onStop and the next
     * onStart.
     */
    PurchaseChecker purchaseChecker;

    @Override
    public void init() {
        super.init();
        debug();
    }

    @Override
    protected void onBind(GdxActivity model) {
        super.onBind(model);
        // Any Throwable is logged and swallowed, so if construction or connect fails, no facade
        // gets registered and binding still completes.
        try {
            this.purchaseChecker = new PurchaseChecker(model);
            purchaseChecker.connect();

            PurchaseCheckerFacade facade = new PurchaseCheckerFacade() {

                @Override
                public String getPayload(String packageName, String productId) {
                    // Stays null when building the preliminary order or fetching its payload
                    // throws.
                    String payload = null;
                    try {
                        PreliminaryOrderInfo orderInfo = new PreliminaryOrderInfo(packageName, productId);
                        payload = purchaseChecker.getOrderPayload(orderInfo);
                    } catch (Exception ex) {
                        handle(ex);
                    }
                    return payload;
                }

                @Override
                public void checkPurchase(PurchaseInfo purchaseInfo) {
                    try {
                        // Builds the order from the purchase's payload, raw content and signature,
                        // which the checker verifies together.
                        FulfilledOrderInfo orderInfo = new FulfilledOrderInfo(purchaseInfo.payload, purchaseInfo.content, purchaseInfo.signature);

                        System.out.println("checkPurchase: debug=" + log.isDebugEnabled());
                        System.out.println("checking purchase order: " + orderInfo.getSignature());
                        System.out.println("original json: " + orderInfo.getOriginalJson());
                        System.out.println("developer payload: " + orderInfo.getDeveloperPayload());

                        ProtectedBoolean checkResult = purchaseChecker.checkPurchase(orderInfo);
                        System.out.println("checking purchase result: " + checkResult.getValue());
                        // A false result becomes a PurchaseCheckException, so a failed check
                        // reaches handle by the same path as a checker error.
                        boolean checkOk = checkResult.getValue();
                        if (!checkOk) {
                            throw new PurchaseCheckException("check failed");
                        }
                    } catch (PurchaseCheckException e) {
                        handle(e);
                    }
                }

                @Override
                public void consumePurchase(PurchaseInfo purchaseInfo) {
                    try {
                        System.out.println("consuming purchase: " + purchaseInfo);
                        // Consumption is keyed by the purchase's payload string, not by its token
                        // or order id.
                        purchaseChecker.consumePurchase(purchaseInfo.payload);
                        System.out.println("purchase consumed: " + purchaseInfo);
                    } catch (PurchaseCheckException e) {
                        handle(e);
                    }
                }
            };


            ((GdxContextGame)game).context.registerBean(PurchaseCheckerFacade.class, facade);


        } catch (Throwable exc) {
            log.error("Can not init checker", exc);
        }
    }

    @Override
    protected void onActivityEvent(GdxActivityEvent type, PayloadEvent e) {
        super.onActivityEvent(type, e);

        // Only onStart and onStop are acted on; every other event is just passed to the base
        // class.
        switch (type) {
            case onStart:
                try {
                    // After onStop the field is null, so a fresh checker has to be built before
                    // connecting.
                    if (purchaseChecker == null) {
                        purchaseChecker = new PurchaseChecker(model);
                    }
                    if (purchaseChecker != null) {
                        purchaseChecker.connect();
                    }
                } catch (Throwable exc) {
                    log.error("pch.connect() failed", exc);
                }
                break;
            case onStop:
                try {
                    if (purchaseChecker != null) {
                        purchaseChecker.disconnect();
                    }
                } catch (Throwable exc) {
                    log.error("pch.destroy() failed", exc);
                } finally {
                    // Cleared in finally, so even a failed disconnect forces a new checker on the
                    // next onStart.
                    purchaseChecker = null;
                }
                break;
        }
    };


}
