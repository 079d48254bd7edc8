/*
 * Shows or hides the indicator's content based on minRemainingTime, so that the icon is fully
 * faded in and scaled up when that time runs out. The base-class hook minRemainingTimeModified
 * compares that time with the total fade-in length. It then starts either a fade-in or a fade-out
 * action sequence on getFadingContent(). The fadeIn and fadeOut flags record which sequence is
 * queued. Each sequence ends by calling run(), which clears the flags and hides the content after
 * a fade-out. Durations and the target scale come from ZooViewInfo, and subclasses may override
 * the getters or the faded actor.
 */
package com.cm.gfarm.ui.components.hud;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.resourceanimations.ResourceHolderAnimation;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;

import lorvario.context.annotations.Info;

/**
 * @see ZooViewInfo#warehouseIconAppearDuration
 * @see ZooViewInfo#warehouseIconScaleDuration
 * @see ZooViewInfo#collectedResourceIconScaleTo
 */
public abstract class FadingResourceIndicator<T extends ResourceHolderAnimation> extends ResourceIndicatorMinRemainingTimeTrack<T> implements Runnable {

	@Info
	public ZooViewInfo zooViewInfo;

	/**
	 * True from the moment a fade-in sequence is queued until its final run() step; it stops
	 * repeated time updates from restarting the fade-in.
	 */
	private boolean fadeIn = false;

	/**
	 * True while a fade-out is in progress; when it is chained after a running fade-in, it is set
	 * only once that fade-in has finished.
	 */
	private boolean fadeOut = false;

	public void init() {
		super.init();

		// The indicator is purely visual, so it and its children ignore touch input.
		getView().setTouchable(Touchable.disabled);
		getFadingContent().setVisible(false);
	}

	public void onBind(T model) {
		// A reused view must not carry the previous model's animation state; the content starts
		// hidden and the next time update decides whether to show it.
		getFadingContent().setVisible(false);
		fadeIn = false;
		fadeOut = false;
		super.onBind(model);
	}

	@Override
	protected void minRemainingTimeModified() {
		// Example: alpha 0.3 + stay 0.5 + scale 0.2 gives a fade-in of 1.0; a remaining time of
		// 0.8 shows the content, while 1.5 hides it.
		if (minRemainingTime <= getFadeInAnimationDuration()) {
			showFadingContent();
		} else {
			hideFadingContent();
		}
	}

	protected float getFadeInAnimationDuration() {
		// The sum of the three steps queued by showFadingContent, so the fade-in ends exactly when
		// the remaining time reaches zero.
		return getAlphaDuration() + getStayInMaxScaleDuration() + getScaleDuration();
	}

	protected Actor getFadingContent() {
		return getView();
	}

	protected float getAlphaDuration() {
		return zooViewInfo.warehouseIconAppearDuration;
	}

	protected float getScaleDuration() {
		return zooViewInfo.warehouseIconScaleDuration;
	}

	protected float getScaleMax() {
		return zooViewInfo.collectedResourceIconScaleTo;
	}

	protected float getStayInMaxScaleDuration() {
		return zooViewInfo.warehouseIconStayInMaxScaleDuration;
	}

	private void showFadingContent() {
		if (!fadeIn) {
			float alphaTime = getAlphaDuration();
			float scaleTime = getScaleDuration();
			float stayInMaxSaleTime = getStayInMaxScaleDuration();
			Actor fadingContent = getFadingContent();
			if (fadeOut) {
				// When a fade-out is reversed midway, the durations are cut by the part still
				// left. For example, an alpha of 0.4 with an appear duration of 0.3 gives 0.6 *
				// 0.3 = 0.18s. The scale time is multiplied by the gap between the current scale
				// and the maximum.
				float alphaLeft = 1 - fadingContent.getColor().a;
				alphaTime *= alphaLeft;
				scaleTime *= getScaleMax() - fadingContent.getScaleX();
				fadeOut = false;
			} else if (!fadingContent.isVisible()) {
				fadingContent.setVisible(true);
				// Starting from hidden, the content is made transparent so the alpha step fades it
				// in from zero.
				fadingContent.getColor().a = 0;
			}
			fadeIn = true;
			// Drops any running fade-out so it can't hide the content after this sequence starts.
			fadingContent.clearActions();
			SequenceAction seq = Actions.sequence();
			// Steps with a zero duration are skipped, so the sequence can still reach run()
			// straight away.
			if (alphaTime > 0) {
				seq.addAction(Actions.alpha(1, alphaTime));
			}
			if (scaleTime > 0) {
				seq.addAction(Actions.scaleTo(getScaleMax(), getScaleMax(), scaleTime));
			}
			if (stayInMaxSaleTime > 0) {
				seq.addAction(Actions.delay(stayInMaxSaleTime));
			}
			seq.addAction(Actions.run(this));
			fadingContent.addAction(seq);
		}
	}

	private void hideFadingContent() {
		if (!fadeOut) {
			Actor fadingContent = getFadingContent();
			// Content that is already hidden needs no fade-out, so fadeOut stays false.
			if (fadingContent.isVisible()) {
				float alphaTime = getAlphaDuration();
				float scaleTime = getScaleDuration();
				SequenceAction seq = Actions.sequence();
				if (scaleTime > 0) {
					// This reverses the fade-in: the content shrinks back to scale 1 and then
					// fades to transparent.
					seq.addAction(Actions.scaleTo(1, 1, scaleTime));
				}
				if (alphaTime > 0) {
					seq.addAction(Actions.alpha(0, alphaTime));
				}
				seq.addAction(Actions.run(this));
				if (!fadeIn) {
					fadingContent.clearActions();
					fadingContent.addAction(seq);
					fadeOut = true;
				} else {
					// ensure previous fade in animation will not reset the alpha
					Array<Action> actions = fadingContent.getActions();
					// Appending instead of replacing lets the fade-in reach its own run(), which
					// clears fadeIn. The extra runnable then sets fadeOut just before the fade-out
					// steps, so the final run() hides the content.
					if (actions.size == 1 && actions.get(0) instanceof SequenceAction) {
						SequenceAction runningSeq = (SequenceAction)actions.get(0);
						runningSeq.addAction(Actions.run(new Runnable() {

							@Override
							public void run() {
								fadeOut = true;
							}
						}));
						runningSeq.addAction(seq);
					} else {
						fadingContent.clearActions();
						fadingContent.addAction(seq);
						fadeOut = true;
					}
				}
			}
		}
	}

	@Override
	public void run() {
		// Called as the last step of both sequences; a completed fade-out also hides the content.
		if (fadeIn) {
			fadeIn = false;
		}
		if (fadeOut) {
			fadeOut = false;
			getFadingContent().setVisible(false);
		}
	}

}
