/*
 * Subscription proration choices, as plain constants with no data.
 */
package lorvario.common.api.billing;

public enum ProrationMode {

    IMMEDIATE_WITH_TIME_PRORATION,

    IMMEDIATE_AND_CHARGE_PRORATED_PRICE,

    IMMEDIATE_WITHOUT_PRORATION,

    DEFERRED
}
