/*
 * Supplies the fading coin indicator's timings and maximum scale from ZooViewInfo, reusing the
 * warehouse icon durations and the collected-resource scale, and fades this view's own actor. The
 * class only answers these getters; the FadingResourceIndicator base decides when each value is
 * used.
 */
package com.cm.gfarm.ui.components.pirates.resourceanimation;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cm.gfarm.api.resourceanimations.impl.PirateCoinResourceAnimation;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;
import com.cm.gfarm.ui.components.hud.FadingResourceIndicator;

import lorvario.common.api.layout.Layout;
import lorvario.context.annotations.Info;

@Layout
public class PiratesHudNotificationView extends FadingResourceIndicator<PirateCoinResourceAnimation> implements Runnable {

	@Info
	public ZooViewInfo zooViewInfo;

	@Override
	protected Actor getFadingContent() {
		return getView();
	}

	@Override
	protected float getAlphaDuration() {
		return zooViewInfo.warehouseIconAppearDuration;
	}

	@Override
	protected float getScaleDuration() {
		return zooViewInfo.warehouseIconScaleDuration;
	}

	@Override
	protected float getScaleMax() {
		return zooViewInfo.collectedResourceIconScaleTo;
	}

	@Override
	protected float getStayInMaxScaleDuration() {
		return zooViewInfo.warehouseIconStayInMaxScaleDuration;
	}

}
