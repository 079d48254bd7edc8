/*
 * Bubble settings: spine and skin names, object layer, fade-in, fade-out, idle and attention
 * animation names, attention delay, scale and a skip-fade-out flag.
 */
package com.cm.gfarm.api.zooview.model.info;

import com.cm.gfarm.api.zooview.impl.common.ZooObjLayer;

import lorvario.util.lang.AbstractIdEntity;

public class BubbleInfo extends AbstractIdEntity {

	public String spine;

	public String spineSkin;

	public ZooObjLayer objLayer;

	public String fadeIn;
	public String fadeOut;
	public String idle;
	public String attention;
	public float attentionDelay;

	public boolean skipFadeOut = false;

	public float scale;
}
