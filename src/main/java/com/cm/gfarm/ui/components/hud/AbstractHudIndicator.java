/*
 * Base HUD view whose background, icon and optional text label pop in and out together. init makes
 * the view ignore touches and hides all three. animate runs the same timed sequence on each: reset
 * to zero scale and full transparency, show, grow to full size and opacity, hold, shrink and fade,
 * then hide. The timings come from the injected ZooViewInfo.
 */
package com.cm.gfarm.ui.components.hud;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;

import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Configured;
import lorvario.context.annotations.Info;

/**
 * @param <T> model type
 * 
 * animated elements: bg, icon and text
 * 
 */
public class AbstractHudIndicator<T> extends ModelAwareGdxView<T> {

	@Configured
	public Label text;

	@Info
	public ZooViewInfo info;

	public final Image bg = new Image();

	public final Image icon = new Image();

	@Override
	public void init() {
		super.init();
		getView().setTouchable(Touchable.disabled);
		bg.setVisible(false);
		icon.setVisible(false);
		// text may be missing; subclasses can assign it before calling this init.
		if(text != null)
			text.setVisible(false);
	}
	
	protected void animate() {

		animate(bg, false);
		animate(icon, false);
		animate(text, false);
	}

	/**
	 * Null actors are ignored, so a missing label is harmless. fall=true would start from double
	 * scale instead of zero; animate always passes false.
	 */
	void animate(Actor v, boolean fall) {
		if (v != null) {
			ActorHelper.centerOrigin(v);
			// Clearing earlier actions lets a new trigger restart the sequence part-way through
			// instead of stacking sequences.
			v.clearActions();
			v.getColor().a = 0f;

			SequenceAction a = Actions.sequence();
			if (fall) {
				a.addAction(Actions.scaleTo(2, 2));
			} else {
				a.addAction(Actions.scaleTo(0, 0));
			}
			a.addAction(Actions.alpha(0));
			a.addAction(Actions.show());

			a.addAction(Actions.parallel(
					Actions.scaleTo(1, 1, info.achievsHudShowTime, Interpolation.swingOut),
					Actions.alpha(1, info.achievsHudShowTime)
					));

			a.addAction(Actions.delay(info.achievsHudDelayTime));

			a.addAction(Actions.parallel(
					Actions.scaleTo(0, 0, info.achievsHudHideTime, Interpolation.swingOut),
					Actions.alpha(0, info.achievsHudHideTime)));
			a.addAction(Actions.hide());
			v.addAction(a);
		}
	}
	

}
