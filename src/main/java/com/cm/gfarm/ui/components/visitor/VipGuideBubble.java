/*
 * Shows one VIP guide bubble bound to a Guide: the target object view, a circular countdown timer
 * and success or failure icons with glows. VipGuideController drives it through a fixed sequence:
 * onBubbleAdded when the bubble joins the queue, onBubbleMovedToFront when it reaches the head,
 * onVipGuidanceResume when guidance continues, and then showGuideResult or onGuideFinished. The
 * timer colour is recomputed on every tick in updateTimer from the guide state and the time left.
 * onBubbleAdded resets every animated actor first, so actions and tints left from an earlier cycle
 * do not carry over.
 */
package com.cm.gfarm.ui.components.visitor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.zoo.model.guide.GuidanceInfo;
import com.cm.gfarm.api.zoo.model.guide.Guide;
import com.cm.gfarm.api.zoo.model.guide.GuideState;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.CircleTimerAdapter;
import com.cm.gfarm.ui.components.common.CircleTimerCallback;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;

@Layout
public class VipGuideBubble extends ModelAwareGdxView<Guide> implements CircleTimerCallback {
	
	@Autowired
	public ZooViewApi zooViewApi;

	@Autowired
	public CircleTimerAdapter circleTimer;
	@Autowired
	public ObjView	objView;
	@GdxButton
	@Click
	public Button closeButton;
	
	@Info
	public GuidanceInfo guidanceInfo;
	
	public Actor bg,
				 bgBubble;
	public Group objGroup;
	public Actor successIcon,
				 successGlow,
				 failureIcon,
				 failureGlow;
	public Group wishGroup;

	@Override
	public void init() {
		super.init();
		// Registers this bubble with the adapter so that updateTimer is called on each timer tick.
		this.circleTimer.circleTimerCallback = this;
		// Disables touch on every child of wishGroup except the close button, so the decorative
		// parts do not take hits.
		for (Actor a : wishGroup.getChildren()) {
			if (a != closeButton) {
				a.setTouchable(Touchable.disabled);
			}
		}
	}

	@Override
	protected void onBind(Guide guide) {
		super.onBind(guide);
		// Transform must be on for setScale on the group to take effect; (100, -100) is the pivot
		// used by the scale animations.
		objGroup.setTransform(true);
		objGroup.setOrigin(100, -100);
		circleTimer.bind(guide);
		
		onBubbleAdded();
	}	
	
	@Override
	public void onUnbind(Guide guide) {
		super.onUnbind(guide);
		objView.unbind();
		circleTimer.unbind();
		// onGuideFinished fades the timer to zero alpha, so pending actions are cleared and the
		// tint is restored to white before the bubble is reused.
		circleTimer.timer.clearActions();
		circleTimer.timer.getColor().set(Color.WHITE);
	}
	
	/**
	 * Cancels pending actions, shows the actor and restores a white tint with full alpha on each
	 * of the six animated actors.
	 */
	public void resetElements() {
		resetActor(successIcon);
		resetActor(successGlow);
		resetActor(failureIcon);
		resetActor(failureGlow);
		resetActor(circleTimer.timer);
		resetActor(objGroup);
	}
	
	public void onBubbleAdded() {
		resetElements();
		this.setVisible(true);
		failureIcon.setVisible(false);
		successIcon.setVisible(false);
		failureGlow.setVisible(false);
		successGlow.setVisible(false);
		objGroup.setVisible(true);
		// Scale 0 keeps the object group invisible until showGuideTarget scales it up to 1.
		objGroup.setScale(0);
		// The timer is hidden until the controller moves this bubble to the front.
		circleTimer.timerActor.setVisible(false);
		
		// The background and close button stay hidden and untouchable until onVipGuidanceResume.
		bg.setVisible(false);
		closeButton.setVisible(false);
		closeButton.setTouchable(Touchable.disabled);
		
		// The controller rotates and fades the parent pivot out when it removes a bubble, so
		// fading that pivot back in makes a recycled bubble visible again.
		getView().getParent().addAction(Actions.fadeIn(0.35f));
	}
	
	public void onBubbleMovedToFront() {
		circleTimer.timerActor.setVisible(true);
	}
	
	public void onVipGuidanceResume() {
		bg.setVisible(true);
		closeButton.setVisible(true);
		closeButton.setTouchable(Touchable.enabled);
	}
	
	/**
	 * After guideResultIconDelay, the timer and object group fade out over 0.5 s while the
	 * matching icon and glow grow from scale 0 to 1.
	 */
	public void onGuideFinished(boolean success) {
		fadeOut(circleTimer.timer, guidanceInfo.guideResultIconDelay);
		fadeOut(objGroup, guidanceInfo.guideResultIconDelay);
		showAnimated((success ? successIcon : failureIcon), guidanceInfo.guideResultIconDelay);
		showAnimated((success ? successGlow : failureGlow), guidanceInfo.guideResultIconDelay);
	}
	
	private void resetActor(Actor a) {
		a.clearActions();
		a.setVisible(true);
		a.getColor().set(Color.WHITE);
	}
	
	private void fadeOut(Actor a, float delay) {
		a.addAction(Actions.sequence(Actions.delay(delay), Actions.fadeOut(0.5f)));
	}
	
	private void showAnimated(Actor a, float delay) {
		a.setVisible(true);
		a.setScale(0);
		a.addAction(Actions.sequence(Actions.delay(delay), Actions.scaleTo(1, 1, guidanceInfo.guideResultAnimationTime, Interpolation.exp5Out)));
	}
	
	@Override
	public void updateTimer(CircleTimerAdapter timerLogic, float deltaTime) {
		GuideState state = model.guideState.get();
		Color c = timerLogic.timer.getColor();
		switch(state) {
		case STARTED:
			closeButton.setVisible(true);
			timerLogic.timer.setVisible(true);
			
			// Starts from the max colour, which the blink logic below may override.
			c.set(guidanceInfo.guideTimerColorMax);
			
			float timeLeftSec = model.guideTask.getTimeLeftSec();
			
			// Blink phase example at rate 2: at 0.125 s past the blink threshold the angle is π/2,
			// x = 0.5 and it rounds to 1, so the min colour shows; at 0.25 s the angle is π, x = 0
			// and the blink colour shows. The colour alternates rate times per second.
			if (timeLeftSec <= guidanceInfo.guideTimerBlinkTime) {
				c.set(guidanceInfo.guideTimerColorMin);
				float x = (guidanceInfo.guideTimerBlinkTime - timeLeftSec) * MathUtils.PI2 * guidanceInfo.guideTimerBlinkRate;
				x = 0.5f + 0.5f * MathUtils.cos(x);
				if (Math.round(x) == 0) {
					c.set(guidanceInfo.guideTimerColorBlink);
				}
			}

			break;
			
		case FINISHED:
			closeButton.setVisible(false);
			// A NaN progress hides the timer; any numeric progress keeps it shown.
			boolean visible = !Float.isNaN(model.guideTimerProgress);
			timerLogic.timer.setVisible(visible);
			
			break;
		default:
			break;
		}
	}
	
	public void closeButtonClick() {
		if (model.isVipGuideStageTransition()) {
			//cancel is ignored during a stage transition
			return;
		} 
		model.cancel();
	}
	
	/**
	 * Only the correct icon pops in, over 0.1 s; the glows are left untouched. The object group
	 * shrinks over 0.3 s and is then hidden.
	 */
	public void showGuideResult(boolean success) {
		//hide helper display elements, like closeButton
		bg.setVisible(false);
		closeButton.setVisible(false);
		closeButton.setTouchable(Touchable.disabled);

		//put the correct icon into wish bubble by making it visible
		Actor icon = success ? successIcon : failureIcon;
		
		icon.setVisible(true);
		icon.setScale(0);
		icon.addAction(Actions.scaleTo(1, 1, 0.1f, Interpolation.exp5Out));
		
		//scale down and hide the guide object view
		objGroup.addAction(Actions.sequence(Actions.scaleTo(0, 0, 0.3f, Interpolation.exp5In), Actions.hide()));
	}
	
	public void showGuideTarget() {
		// show() is needed first because showGuideResult ends with hide(); the group then scales
		// from its current scale (0 after onBubbleAdded) to 1.
		objGroup.addAction(Actions.sequence(Actions.show(), Actions.scaleTo(1, 1, 0.25f, Interpolation.pow3)));
	}
	
}
