package com.cm.gfarm.api.globalmap.info;

import lorvario.util.lang.AbstractIdEntity;

/**
 * id names the renderer file ("void" for none).
 */
public class GlobalMapRendererInfo extends AbstractIdEntity {

	public float probability;

	public boolean rotated;
}
