/*
 * A vertical list of HUD buttons with scrolling disabled, whose rows animate in and out. Each
 * model gets an OfferButtonView or a RightButtonView based on its button type. The factory
 * installed in init builds each row action. On add, the Spine fade-in starts and the cell height
 * grows from 0 to the view height over 0.4s. On removal, the view's fade-out clip plays first and
 * the cell collapses once that clip's duration has passed.
 */
package com.cm.gfarm.ui.components.hud;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.cm.gfarm.api.zoo.model.hud.HudButtonAbstractModel;

import lorvario.common.gdx.api.view.model.CellAction;
import lorvario.common.gdx.api.view.model.CellProperty;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.util.lang.Callable;

public class HudButtonsScrollAdapter extends RegistryScrollAdapter<HudButtonAbstractModel<?>, HudButtonAbstractView> {

	Callable.CRP<Action, RegistryScrollAdapter<HudButtonAbstractModel<?>, HudButtonAbstractView>> hudButtonsAnimationFactory = new Callable.CRP<Action, RegistryScrollAdapter<HudButtonAbstractModel<?>, HudButtonAbstractView>>() {
		@Override
		public Action call(RegistryScrollAdapter<HudButtonAbstractModel<?>, HudButtonAbstractView> p) {
			final Action action;
			// animatedAdd separates a row being inserted from a row being removed.
			if (p.animatedAdd) {
				p.animatedView.animateFadeIn();
				// The view is made visible before its cell starts to grow.
				p.animatedView.getView().setVisible(true);

				action = CellAction.create(p.table, CellProperty.height, 0, p.animatedView.getView().getHeight(), .4f, Interpolation.swingOut);
			} else {
				float duration = p.animatedView.animateFadeOut();

				SequenceAction sequence = Actions.sequence();
				action = sequence;
				// Example: a fade-out of 0.5s gives a 0.5s delay and then a 0.4s collapse, 0.9s in
				// total; with a zero duration the delay is skipped.
				if (duration > 0) {
					sequence.addAction(Actions.delay(duration));
				}
				sequence.addAction(CellAction.create(p.table, CellProperty.height, p.animatedView.getView().getHeight(), 0, .4f, Interpolation.swingOut));
			}
			return action;
		}
	};

	@Override
	public void init() {
		setVBox();
		// Clipping is off, so content such as a button scaled by its bounce can draw past the list
		// bounds.
		scroll.clip = false;
		animated = true;

		setAnimationActionFactory(hudButtonsAnimationFactory);

		table.top();
		scroll.setTouchable(Touchable.childrenOnly);
		disableScroll();

		super.init();
	}

	@Override
	public HudButtonAbstractView createView(HudButtonAbstractModel<?> model) {
		HudButtonAbstractView view;
		switch (model.getHudButtonType()) {
			case OFFER_BUTTON:
				view = viewApi.createView(OfferButtonView.class);
				break;
			// Every type except OFFER_BUTTON gets a RightButtonView.
			default:
				view = viewApi.createView(RightButtonView.class);
		}

		return view;
	}

}
