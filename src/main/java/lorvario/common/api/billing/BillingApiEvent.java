/*
 * Events fired by BillingApi, each declaring the class of its payload: install and restore carry
 * the BillingApi, purchase begin and end carry the Sku, and failures carry an EventPayload.
 */
package lorvario.common.api.billing;

import lorvario.util.lang.event.PayloadEnum;

public enum BillingApiEvent implements PayloadEnum {
    installed(BillingApi.class),
    restoredPurchases(BillingApi.class),
    purchaseBegin(Sku.class),
    purchaseEnd(Sku.class),
    unresolvedSku(BillingApi.EventPayload.class),
    unexpectedError(BillingApi.EventPayload.class), ;

    BillingApiEvent(Class<?> payloadType) {
        this.payloadType = payloadType;
    }

    @Override
    public Class<?> getPayloadType() {
        return payloadType;
    }

    final public Class<?> payloadType;

}
