/*
 * Shows a discount badge next to a resource indicator while a discount exists for the indicator's
 * resource type, sliding and fading the badge panel in or out. On bind the panel is hidden at
 * once, and a detector is bound to the zoo's discounts. The detector's callback goes through
 * syncDiscount, which moves onto the render thread and only animates when the wanted state differs
 * from isVisible. Midway through the show animation this object runs as a Runnable, which starts
 * the stars twinkling and reschedules itself on the panel.
 */
package com.cm.gfarm.ui.components.hud;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.resourceanimations.ResourceAnimationManager;
import com.cm.gfarm.api.resourceanimations.ResourceHolderAnimation;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.discounts.Discount;
import com.cm.gfarm.api.zoo.model.discounts.DiscountByResourceTypeDetector;
import com.cm.gfarm.api.zoo.model.discounts.Discounts;

import lorvario.common.gdx.util.GdxHelper;

public class ResourceAndDiscountIndicator<T extends ResourceHolderAnimation> extends ResourceIndicator<T> implements
		Runnable {
	private static final float DISCOUNT_FADE_IN_DURATION = 1f;
	private static final float DISCOUNT_FADE_OUT_DURATION = 1f;

	/**
	 * The hidden spot is the shown spot moved left by the badge width and up by its height: a
	 * panel at (100,50) with a 40x30 badge hides at (60,80).
	 */
	private float discountPanelHiddenPosX;
	private float discountPanelHiddenPosY;
	private float discountPanelShownPosX;
	private float discountPanelShownPosY;

	/**
	 * Target state of the badge, so repeated detector reports with the same value start no new
	 * animation.
	 */
	private boolean isVisible = false;

	public final Group discountPanel = new Group();
	public final Group discountStars = new Group();
	public final Image discountBadge = new Image();

	private DiscountByResourceTypeDetector offerDetector = new DiscountByResourceTypeDetector() {
		@Override
		public void offersExist(Discount offer, boolean exist) {
			syncDiscount(exist);
		}

		@Override
		public ResourceType getResourceType() {
			@SuppressWarnings("unchecked")
			T m = (T) ResourceAndDiscountIndicator.this.getModel();
			return m.getResourceType();
		}
	};

	@Override
	public void init() {
		super.init();

		discountPanel.setTouchable(Touchable.disabled);
		// Whatever position the panel has when init runs becomes its shown position, and every
		// show and hide animation uses it.
		discountPanelShownPosX = discountPanel.getX();
		discountPanelShownPosY = discountPanel.getY();
		discountPanelHiddenPosX = discountPanelShownPosX - discountBadge.getWidth();
		discountPanelHiddenPosY = discountPanelShownPosY + discountBadge.getHeight();

	}

	@Override
	public void onBind(T model) {
		super.onBind(model);
		// Hiding at once drops any badge or animation left from an earlier model; the detector
		// then reports the real state.
		hideDiscount(true);
		if (model.isBound()) {
			// With no zoo or no discounts the detector stays unbound and the badge stays hidden.
			Zoo zoo = ((ResourceAnimationManager) model.getModel()).getZoo();
			if (zoo != null) {
				Discounts discounts = zoo.discounts;
				if (discounts != null) {
					offerDetector.bind(discounts);
				}
			}
		}
	}

	@Override
	public void onUnbind(T model) {
		super.onUnbind(model);
		offerDetector.unbindSafe();
	}

	private void syncDiscount(final boolean show) {
		// The detector may call back off the render thread, and scene2d actors must be changed on
		// it, so the call is posted and re-entered there.
		if (!GdxHelper.isGdxThread()) {
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					syncDiscount(show);
				}
			});
			return;
		}

		if (show) {
			if (!isVisible) {
				showDiscount();
			}
		} else {
			if (isVisible) {
				hideDiscount(false);
			}
		}
	}

	private void hideDiscount(boolean immediately) {
		isVisible = false;
		// Clearing actions also cancels the delayed Actions.run(this) that run() queued on this
		// panel, so hiding stops the star rescheduling loop.
		discountPanel.clearActions();
		if (immediately) {
			discountPanel.getColor().a = 0f;
			discountPanel.setPosition(discountPanelHiddenPosX, discountPanelHiddenPosY);
		} else {
			// The slide-out always starts from the shown position, even if a show animation was
			// cut short.
			discountPanel.setPosition(discountPanelShownPosX, discountPanelShownPosY);
			discountPanel.addAction(Actions.parallel(
					Actions.moveTo(discountPanelHiddenPosX, discountPanelHiddenPosY, DISCOUNT_FADE_IN_DURATION),
					Actions.fadeOut(DISCOUNT_FADE_OUT_DURATION)));
		}
	}

	private void showDiscount() {
		isVisible = true;
		discountPanel.clearActions();
		discountPanel.setPosition(discountPanelHiddenPosX, discountPanelHiddenPosY);
		discountPanel.getColor().a = 0f;
		// After a short random delay, the panel bounces into place over one second while fading in
		// for 0.5s and wobbling. run(this) fires after the fade and the first rotation, about
		// 0.95s in.
		discountPanel.addAction(
				Actions.sequence(
						Actions.delay(randomizer.randomFloat(0.45f)),
						Actions.parallel(
								Actions.moveTo(discountPanelShownPosX, discountPanelShownPosY, DISCOUNT_FADE_IN_DURATION,
										Interpolation.bounceOut),
								Actions.sequence(
										Actions.fadeIn(0.5f),
										Actions.rotateTo(-45f, 0.45f, Interpolation.exp5Out),
										Actions.run(this),
										Actions.rotateTo(50f, 0.4f, Interpolation.pow3),
										Actions.rotateTo(0f, 0.45f, Interpolation.bounceOut)
								)
						)
				)
		);
	}

	/**
	 * Plays a random shining sequence on each star, then schedules itself again after a random pause.
	 */
	@Override
	public synchronized void run() {
		// Each star gets cycles of fade-in, hold, fade-out and pause until the summed time reaches
		// a random period. For example, with a period of 1.0 and a first cycle of 0.3+0.2+0.5, the
		// sum hits 1.0, so there is one cycle ending in the long fade.
		for(Actor star : discountStars.getChildren()) {
			float randomShiningPeriod = randomizer.randomFloat(4f);
			star.clearActions();
			SequenceAction sequenceAction = Actions.sequence();
			float timeLine = 0f;
			// Alpha is reset first, so each sequence starts from invisible. A period of zero adds
			// no steps, and the star stays hidden.
			star.getColor().a = 0f;
			while(timeLine < randomShiningPeriod) {
				float blickIn = randomizer.randomFloat(0.15f, 0.6f);
				float shine = randomizer.randomFloat(0.1f, 0.5f);
				float blickOut = randomizer.randomFloat(0.4f, 0.6f);
				timeLine += (blickIn + shine + blickOut);

				sequenceAction.addAction(Actions.fadeIn(blickIn));
				sequenceAction.addAction(Actions.delay(shine));
				if (timeLine >= randomShiningPeriod) {
					// The last cycle ends with a slower 1.5 to 2.5 second fade-out and no pause.
					sequenceAction.addAction(Actions.fadeOut(randomizer.randomFloat(1.5f, 2.5f)));
				} else {
					sequenceAction.addAction(Actions.fadeOut(blickOut));
					float hide = randomizer.randomFloat(0.1f, 0.7f);
					sequenceAction.addAction(Actions.delay(hide));
				}
			}
			star.addAction(sequenceAction);
		}
		// The next round is queued on the panel, not on the stars, so hideDiscount's clearActions
		// ends it.
		discountPanel.addAction(Actions.sequence(Actions.delay(randomizer.randomFloat(15f, 60f), Actions.run(this))));
	}
}
