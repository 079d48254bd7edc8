/*
 * Id-keyed look of a HUD notification: background and icon drawable names and two glow colors.
 */
package com.cm.gfarm.api.zooview.impl.hud;

import com.badlogic.gdx.graphics.Color;

import lorvario.util.lang.AbstractIdEntity;

public class HudNotificationViewInfo extends AbstractIdEntity {
	public String bgDrawable;
	public String iconDrawable;
	public Color buttonGlowColor;
	public Color downGlowColor;

}
