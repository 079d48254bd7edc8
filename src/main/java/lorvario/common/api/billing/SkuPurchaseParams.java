/*
 * Optional purchase settings: proration mode and the existing transaction to move from.
 */
package lorvario.common.api.billing;

import com.badlogic.gdx.pay.Transaction;

public class SkuPurchaseParams {

    public ProrationMode prorationMode;

    public Transaction from;
}
