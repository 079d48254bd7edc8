package lorvario.common.api.billing;

/**
 * Delivers what a sku sells once its purchase succeeded.
 */
public interface PurchaseHandler {

	void onPurchase();
}
