/*
 * One queued purchase, with its details stored as properties text.
 */
package com.cm.gfarm.api.zoo.model.net;

import lorvario.util.lang.AbstractEntity;

public class PurchaseReport extends AbstractEntity {
    public String properties;
}
