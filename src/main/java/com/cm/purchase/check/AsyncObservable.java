/*
 * Names the purchase-check calls as CallbackId constants, one per server operation.
 */
package com.cm.purchase.check;

interface AsyncObservable {
    
    static public enum CallbackId {
        GetServerTime,
        GetOrderPayload,
        CheckPurchase,
        CheckIfOrderExist,
        StoreOrder,
        ConsumePurchase
    }
}
