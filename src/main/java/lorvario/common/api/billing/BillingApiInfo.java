/*
 * Billing settings holding just a public key string.
 */
package lorvario.common.api.billing;

public class BillingApiInfo {

	public String publicKey;
}
