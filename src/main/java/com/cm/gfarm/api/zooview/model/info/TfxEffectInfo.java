/*
 * Identified entity holding arrays of library names, effect names and float delays.
 */
package com.cm.gfarm.api.zooview.model.info;

import lorvario.util.lang.AbstractIdEntity;

public class TfxEffectInfo extends AbstractIdEntity {

	public String[] libs;
	public String[] effects;
	public float[] delays;

}
