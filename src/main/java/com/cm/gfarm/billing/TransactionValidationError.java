/*
 * A checked exception that ZooBilling stores on a sku as its purchase error when server validation
 * returns false.
 */
package com.cm.gfarm.billing;

public class TransactionValidationError extends Exception {

	private static final long serialVersionUID = 4384419009572081447L;

}
