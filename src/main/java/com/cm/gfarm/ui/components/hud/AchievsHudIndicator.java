/*
 * HUD indicator that plays the base pop-in animation each time an achievement is fulfilled, with
 * achievText as the animated text.
 */
package com.cm.gfarm.ui.components.hud;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.achievs.Achievs;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodEvents;
import lorvario.util.lang.event.PayloadEvent;

@Layout
public class AchievsHudIndicator extends AbstractHudIndicator<Achievs> {
	
	@GdxLabel
	public Label achievText;

	@Override
	public void init() {
		// Must be assigned before super.init, so the base hides it and animate includes it.
		text = achievText;
		super.init();
	}

	@BindMethodEvents(@Bind("eventManager"))
	public void onEvent(PayloadEvent event) {
		// The cast assumes every event from this manager carries a ZooEventType.
		ZooEventType type = (ZooEventType) event.getType();

		switch (type) {
		case achievFulfilled:
			animate();
			break;
		}
	}
}
