/*
 * One stored purchase report, its details kept as a properties string.
 */
package com.cm.gfarm.net;

import lorvario.util.lang.AbstractEntity;

public class PurchaseReport extends AbstractEntity {

    public String properties;

}
