/*
 * Deprecated identified entity holding a sector's integer bounds rectangle and its preBought flag.
 */
package com.cm.gfarm.api.zoo.model.sectors.info;

import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.math.RectInt;

@Deprecated
public class SectorInfo extends AbstractIdEntity {

    public RectInt bounds;

	public boolean preBought;

}
