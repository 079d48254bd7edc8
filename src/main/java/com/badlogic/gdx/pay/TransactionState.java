package com.badlogic.gdx.pay;

/** Indicates the state of the purchase / transaction. */
public enum TransactionState {
	/**
	 * Declaration order fixes ordinal() and values() order.
	 */
	pending, purchased, undefined
}
