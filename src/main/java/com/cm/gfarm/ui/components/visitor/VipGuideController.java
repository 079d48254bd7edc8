/*
 * Runs VIP guidance as a fan of bubbles, using a pool of NUM_BUBBLES bubbles and a queue,
 * nextGuideBubbles, whose head holds the current target. On bind, up to NUM_BUBBLES bubbles are
 * queued, rotated into place and z-ordered with the head on top. When vipGuideStage changes, the
 * head shows the result and the guidance timer pauses. After 1 s the head is removed and swung
 * away, and it is recycled to the tail if objects remain; guidance resumes 0.4 s later. The start
 * countdown and the "xN" success counter are also driven here.
 */
package com.cm.gfarm.ui.components.visitor;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.guide.Guide;
import com.cm.gfarm.api.zoo.model.guide.GuideResult;
import com.cm.gfarm.api.zooview.impl.animator.VipVisitorClips;

import java.util.ArrayList;
import java.util.List;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodHolder;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MInt;

@Layout
public class VipGuideController extends AbstractGuideController {

	@Bind
	@Autowired
	public VipGuidanceGetReadyTimer timer;

	public Group vipGuideBubbleGroup, starsGroup, starsGroup1, starsGroup2, guideCountGroup;
	public Label guideCounterText;
	/**
	 * Holds the last value shown, so the pulse plays only when the count really changes.
	 */
	public int guideCounterValue;

	/**
	 * Sets the pool size, which is also how many guide objects are shown ahead at once.
	 */
	public final int NUM_BUBBLES = 4; 
	/**
	 * Rotates a queued bubble at index i by -8·i degrees, so with four bubbles the angles are 0,
	 * -8, -16 and -24.
	 */
	public final float NEXT_BUBBLE_ANGLE = -8f;
	
	public final float BUBBLE_REMOVE_ANGLE = 40f;

	public List<VipGuideBubble> vipGuideBubbles = new ArrayList<VipGuideBubble>();
	/**
	 * vipGuideBubbles is the fixed pool; nextGuideBubbles is the visible queue, ordered front
	 * first.
	 */
	public List<VipGuideBubble> nextGuideBubbles = new ArrayList<VipGuideBubble>();
	
	@Override
	protected void onGuideFinished() {
		// Relies on the queue holding at least one bubble when the guide finishes.
		nextGuideBubbles.get(0).onGuideFinished(model.isGuideSuccess());
	}
	
	@Override
	protected void onGuideStarted() {
		// The guidance timer stays paused for the countdown and is resumed in the callback.
		this.model.pauseVipGuidanceTimer();
		
		this.timer.playCountdown(new Runnable() {
			@Override
			public void run() {
				// force sets the counter text immediately, without the pulse.
				udateSuccessfulVipGuideCount(true);
				updateTargetBubbleObjectView();
				resumeVipGuidance();
			}
		});
	}

	@BindMethodHolder(@Bind(value = "vipGuideStage"))
	public void onVipGuideStageChange(HolderView<MInt> holder, MInt oldValue,
			MInt newValue) {
		// Animates only on a real stage change; a change from or to null, such as the first
		// binding, is ignored.
		if (oldValue != null && newValue != null
				&& oldValue.getValue() != newValue.getValue()) {
			updateGuideObjView(true);
		}
	}
	
	@Override
	public void init() {
		super.init();

		// Each star group is made non-touchable so it does not catch taps.
		zooViewApi.initShiningStars(starsGroup);
		starsGroup.setTouchable(Touchable.disabled);
		zooViewApi.initShiningStars(starsGroup1);
		starsGroup1.setTouchable(Touchable.disabled);
		zooViewApi.initShiningStars(starsGroup2);
		starsGroup2.setTouchable(Touchable.disabled);
		
		initVipBubbles();

	};
	
	@Override
	public void onBind(Guide model) {
		super.onBind(model);
		
		// Every pool bubble is bound but hidden; only the queued ones are shown again through
		// onBubbleAdded.
		for (VipGuideBubble guideBubble : vipGuideBubbles ) {
			guideBubble.bind(model);
			guideBubble.setVisible(false);
		}
		// Queues the first min(pool, objects) bubbles: 6 objects queue 4 bubbles, while 2 objects
		// queue 2 and leave the other two hidden.
		for (int i = 0; i < vipGuideBubbles.size() && i < model.vipGuideObjs.size(); i++ ) {
			final VipGuideBubble guideBubble = vipGuideBubbles.get(i);
			nextGuideBubbles.add(guideBubble);
			guideBubble.onBubbleAdded();
		}
		
		guideCounterValue = 0;
		guideCountGroup.setTransform(true);
		guideCountGroup.setOrigin(40, -40);
		guideCountGroup.setVisible(false);
		// Places the fan instantly on bind, then stacks the queue so the head is on top and starts
		// the head's timer.
		updateBubblesPositions(true);
		updateBubblesOrderZ();
		updateFrontBubble();
	}

	@Override
	public void onUnbind(Guide model) {
		
		// The queue is emptied first because onBind only appends to it.
		nextGuideBubbles.clear();
		for (VipGuideBubble guideBubble : vipGuideBubbles )
			guideBubble.unbindSafe();
		
		super.onUnbind(model);
	}
	
	@Override
	protected void updateGuideObjView(boolean animate) {
		super.updateGuideObjView(animate);

		if (animate) {
			// The stage value has already moved on, so value - 1 indexes the result of the stage
			// just finished.
			int currentStage = model.vipGuideStage.getInt() - 1;
			final int nextStage = currentStage + 1;
			// Example with 6 objects: a stage value of 1 gives next 1, and 1 + 4 <= 6, so the head
			// is recycled; a value of 3 gives 3 + 4 > 6, so the queue shrinks instead.
			final boolean hasMoreStagesForNewBubble = nextStage + NUM_BUBBLES <= model.vipGuideObjs.size();

			final boolean success = model.vipGuideResults.get(currentStage) == GuideResult.SUCCESS;
			VipVisitorClips clips = zooViewApi.getVipVisitorClips(model.info);
			SpineClip visitorClip = success ? clips.happy : clips.sad;

			final VipGuideBubble currBubble = nextGuideBubbles.get(0);
			currBubble.showGuideResult(success);
			udateSuccessfulVipGuideCount(false);
			
			// Paused through the transition and resumed by the last step of the sequence below.
			model.pauseVipGuidanceTimer();
			
			// Timeline: after 1 s the head is dequeued and swung out over 0.35 s (fading from 0.15
			// s). After 0.7 s more it may be re-added to the tail; guidance resumes 0.4 s after
			// the dequeue.
			root.addAction(Actions.sequence(
					Actions.delay(1.0f),
					Actions.run(new Runnable() {
						@Override
						public void run() {
							//change the state of the guide scene
							if (!nextGuideBubbles.isEmpty())
								nextGuideBubbles.remove(0);
							currBubble.getView().getParent().addAction(Actions.sequence(
									Actions.parallel(
											Actions.rotateTo(BUBBLE_REMOVE_ANGLE, 0.35f, Interpolation.pow2In),
											Actions.sequence(Actions.delay(0.15f), Actions.fadeOut(0.2f))
									),
									Actions.delay(0.7f),
									Actions.run(new Runnable() {
										@Override
										public void run() {
											if (hasMoreStagesForNewBubble) {
												//put first element at the end
												nextGuideBubbles.add(currBubble);
												updateBubblesOrderZ();
												updateBubblesPositions(true);
												currBubble.onBubbleAdded();
											}
										}
									})
							));
							
							// The remaining bubbles rotate one slot forward, staggered 0.18 s per
							// index, and the new head shows its target and timer.
							if (!nextGuideBubbles.isEmpty()) {
								updateTargetBubbleObjectView();
								updateBubblesPositions(false);
								updateFrontBubble();
							}
							
							
						}
					}),
					Actions.delay(0.4f),
					Actions.run(new Runnable() {
						@Override
						public void run() {
							resumeVipGuidance();
						}
					})
			));
			
			//play the visitor reaction clip last
			visitorView.spineClipRenderer.get().player.play(zooViewApi.getTime(), visitorClip);
		}
	}
	
	private void updateTargetBubbleObjectView() {
		updateTargetObjectView(nextGuideBubbles.get(0).objView);
		nextGuideBubbles.get(0).showGuideTarget();
	}

	@Override
	public void onBack() {
		if (model.isVipGuideStageTransition()) {
			//cancel is ignored during a stage transition
			return;
		}
		model.cancel();
	}
	
	@Override
	protected boolean isGuidanceHintNeeded(Guide model) {
		return zoo.vipGuidance.showHint(model);
	}
	
	@Override
	protected boolean isTargetGlowNeeded(Guide model) {
		return zoo.vipGuidance.showTargetGlow(model);
	}

	private void initVipBubbles() {
		for (int i = 0; i < NUM_BUBBLES; i++) {
			VipGuideBubble guideBubble = context.getBean(VipGuideBubble.class);
			Group pivot = new Group();
			
			//rotation pivot of the bubble
			pivot.setOrigin(152, 0);
			pivot.addActor(guideBubble.getView());
			
			vipGuideBubbleGroup.addActor(pivot);
			vipGuideBubbles.add(guideBubble);
		}
	}

	
	private void updateFrontBubble() {
		nextGuideBubbles.get(0).onBubbleMovedToFront();
	}
	
	
	private void resumeVipGuidance() {
		this.model.resumeVipGuidanceTimer();
		if (!nextGuideBubbles.isEmpty())
			nextGuideBubbles.get(0).onVipGuidanceResume();
	}
	
	private void updateBubblesPositions(boolean instant) {
		for (int i = 0; i < nextGuideBubbles.size(); i++) {
			if (instant) {
				nextGuideBubbles.get(i).getView().getParent().setRotation(NEXT_BUBBLE_ANGLE * i);
			} else {
				Actor a = nextGuideBubbles.get(i).getView().getParent();
				a.addAction(Actions.sequence(
						Actions.delay(i * 0.18f),
						Actions.rotateTo(NEXT_BUBBLE_ANGLE * i, 0.7f, Interpolation.smooth)
				));
			}
		}
	}

	private void updateBubblesOrderZ() {
		// Gives the head the highest z: with 3 queued, index 2 gets 1 and index 0 gets 3.
		for (int i = nextGuideBubbles.size() - 1; i >= 0; i--) {
			int zIndex = nextGuideBubbles.size() - i;
			nextGuideBubbles.get(i).getView().getParent().setZIndex(zIndex);
		}
	}
	
	/**
	 * Clears any running pulse and resets the scale first, so calls that overlap do not compound.
	 * The pulse grows to 1.3 over 0.2 s, swaps the text at the peak, then shrinks back over 0.15
	 * s.
	 */
	private void udateSuccessfulVipGuideCount(boolean force) {
		int newValue = model.getSuccessfulVipGuideStages();
		guideCountGroup.setVisible(true);
		guideCountGroup.clearActions();
		guideCountGroup.setScale(1);
		if (force) {
			this.guideCounterValue = newValue;
			this.guideCounterText.setText("x" + newValue);
		} else {
			if (this.guideCounterValue != newValue) {
				this.guideCounterValue = newValue;
				guideCountGroup.addAction(Actions.sequence(
						Actions.scaleTo(1.3f, 1.3f, 0.2f, Interpolation.pow5In),
						Actions.run(new Runnable() {
							@Override
							public void run() {
								guideCounterText.setText("x" + guideCounterValue);
							}
						}),
						Actions.scaleTo(1, 1, 0.15f, Interpolation.pow5Out)
					)
				);
			}
		}
	}

	@Override
	protected String getHintMessage() {
		return "vipHint";
	}

}
