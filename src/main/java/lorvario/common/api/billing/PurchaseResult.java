/*
 * Outcome of a purchase attempt: succeeded, failed or cancelled.
 */
package lorvario.common.api.billing;

public enum PurchaseResult {
	success, error, cancel
}
