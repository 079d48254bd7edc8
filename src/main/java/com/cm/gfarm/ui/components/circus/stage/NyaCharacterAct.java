package com.cm.gfarm.ui.components.circus.stage;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.circus.Circus;
import com.cm.gfarm.api.zoo.model.circus.CircusInfo;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.api.zooview.impl.nyacharacter.NyaCharacterClips;
import com.cm.gfarm.ui.components.circus.CircusStageView;

import java.util.StringTokenizer;

import lorvario.common.gdx.api.render.model.RenderableActor;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.spine.SpineClipPlayer;
import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MInt;
import lorvario.util.math.PointFloat;

/**
 * Drives one spine character through a fixed state loop on the circus stage and listens to the
 * player's end-of-clip counter to advance work animations.
 */
public abstract class NyaCharacterAct extends CircusAct implements HolderListener<MInt> {
	
	protected boolean onlyFrontWork = false;
	/**
	 * When set, work animations are not interrupted by state switches.
	 */
	protected boolean atomicAnimations = false;

	protected float maxScale;
	protected float minScale;

	/**
	 * relative x position inside showArea on beginning and to go to after end. Relative to view area. Values from
	 * config are relative to show area. Will be moved to view in onBind.
	 */
	protected float startPosX;
	/**
	 * relative y position inside showArea on beginning and to go to after end. Relative to view area. Values from config
	 * are relative to show area. Will be moved to view in onBind.
	 */
	protected float startPosY;
	/**
	 * relative x position inside showArea where the act begins. Relative to view area. Values from config are relative
	 * to show area. Will be moved to view in onBind.
	 */
	protected float firstPosOnStageX;
	/**
	 * relative y position inside showArea where the act begins. Relative to view area. Values from config are relative
	 * to show area. Will be moved to view in onBind.
	 */
	protected float firstPosOnStageY;
	/**
	 * relative x position inside showArea where the act ends. Relative to view area. Values from config are relative to
	 * show area. Will be moved to view in onBind.
	 */
	protected float lastPosOnStageX;
	/**
	 * relative y position inside showArea where the act ends. Relative to view area. Values from config are relative to
	 * show area. Will be moved to view in onBind.
	 */
	protected float lastPosOnStageY;
	/** time of each work action in animation states */
	protected float workTimeMin;
	protected float workTimeMax;
	/** duration of the fade in at the beginning */
	protected float fadeInTime;
	/** duration of the fade out at the end */
	protected float fadeOutTime;
	/** times each dist is chosen is the same rating like the list value */
	protected String[] animationsWorkFront;
	/**
	 * Weights parallel to animationsWorkFront by index.
	 */
	protected float[] animationRatingsWorkFront;
	/** times each dist is chosen is the same rating like the list value */
	protected String[] animationsWorkBack;
	protected float[] animationRatingsWorkBack;

	@Autowired
	public ZooViewApi						zooViewApi;

	@Autowired
	public RenderableActor					spineRendererActor;

	@Autowired
	public SpineClipRenderer				spineRenderer;

	private NyaCharacterClips				clips;

	private CharacterState					currentState;

	private CharacterState					nextStateForAtomicAnimations;

	private float							actorOldPosY;

	private boolean	activated	= false;

	/**
	 * Mirrors the state of the renderer's postTransform flip and is never reset, so it must change
	 * only together with flipHorizontal.
	 */
	private boolean	flipped		= false;

	private boolean	front		= false;

	private static enum CharacterState {
		FADE_IN, GO_TO_FIRST_TARGET, WORK, GO_TO_TARGET, GO_TO_LAST_TARGET, GO_TO_BEGINNING, FADE_OUT
	}

	@Override
	public void onBind(CircusStageView model) {
		super.onBind(model);
		activated = false;

		// Clips double as an "already converted" flag, so the configured positions are shifted
		// into show-area coordinates only once even if the act is bound again.
		if (clips == null) {
			clips = initClips(((Circus)getModel().getModel()).info);

			Group centerShowArea = ((CircusStageView)getModel()).centerShowArea;
			startPosX -= centerShowArea.getX();
			startPosY -= centerShowArea.getY();
			firstPosOnStageX -= centerShowArea.getX();
			firstPosOnStageY -= centerShowArea.getY();
			lastPosOnStageX -= centerShowArea.getX();
			lastPosOnStageY -= centerShowArea.getY();
		}
		spineRendererActor.bind(spineRenderer);

		Group stageRoot = ((CircusStageView)getModel()).centerShowArea;
		stageRoot.addActor(spineRendererActor);
		nextStateForAtomicAnimations = null;
		// Ignores the atomic rule because currentState is kept from the previous bind and may
		// still be WORK.
		switchState(CharacterState.FADE_IN, true);

		((SpineClipPlayer)spineRenderer.player).eofCounter.addListener(this);
	}

	@Override
	public void onUnbind(CircusStageView model) {
		activated = false;
		((SpineClipPlayer)spineRenderer.player).eofCounter.removeListener(this);

		spineRendererActor.remove();
		spineRendererActor.unbindSafe();
		super.onUnbind(model);
	}

	@Override
	public void onStop(boolean immediate) {
		if (isBound()) {
			activated = false;
			spineRendererActor.clearActions();
			// An immediate stop only clears actions; otherwise the character walks off and leaves
			// the stage through the stopping states.
			if (!immediate) {
				switchState(CharacterState.GO_TO_LAST_TARGET, false);
				getModel().circusActPassivated(this);
			}
		}
	}

	private Runnable	stateRunnable	= new Runnable() {

											@Override
											public void run() {
												switch (currentState) {
													case FADE_IN:
														switchState(CharacterState.GO_TO_FIRST_TARGET, false);
														break;
													case GO_TO_FIRST_TARGET:
														if ((float)Math.random() > 0.5f) {
															switchState(CharacterState.WORK, false);
														} else {
															switchState(CharacterState.GO_TO_TARGET, false);
														}
														break;
													case WORK:
														switchState(CharacterState.GO_TO_TARGET, false);
														break;
													case GO_TO_TARGET:
														switchState(CharacterState.WORK, false);
														break;
													case GO_TO_LAST_TARGET:
														switchState(CharacterState.GO_TO_BEGINNING, false);
														break;
													case GO_TO_BEGINNING:
														switchState(CharacterState.FADE_OUT, false);
														break;
													case FADE_OUT:
														getModel().circusActStopped(NyaCharacterAct.this);
														break;
												}
											}
										};

	private void switchState(final CharacterState newState, boolean ignoreAtomicAnimations) {
		// With atomic animations, a running non-idle work clip is not cut off; the requested state
		// is stored and applied by afterSet when the clip ends.
		if (currentState == CharacterState.WORK
				&& (((SpineClipPlayer)spineRenderer.player).getClip() != clips.idleFront && ((SpineClipPlayer)spineRenderer.player)
						.getClip() != clips.idleBack) && atomicAnimations && !ignoreAtomicAnimations) {
			// let the running work animation finish, the state is switched on its end
			nextStateForAtomicAnimations = newState;
		} else {
			switch (newState) {
				case FADE_IN:
					((SpineClipPlayer)spineRenderer.player).loop(((CircusStageView)model).game.time, getWorkAnimation(true));

					spineRendererActor.setPosition(startPosX, startPosY);
					spineRendererActor.getColor().a = 0;
					spineRendererActor.setScale(calculateScale(spineRendererActor.getY()));
					spineRendererActor.addAction(Actions.sequence(Actions.alpha(1, fadeInTime, null),
							Actions.run(stateRunnable)));
					front = true;
					break;
				case GO_TO_FIRST_TARGET:
					moveAndScale(firstPosOnStageX, firstPosOnStageY);
					break;
				case WORK:
					if (!activated) {
						activated = true;
						// Set before notifying, so isActive already reports true inside
						// circusActActivated; this happens only once per bind.
						currentState = newState;
						getModel().circusActActivated(this);
					}
					float workTime = getRandomFloat(workTimeMin, workTimeMax);

					((SpineClipPlayer)spineRenderer.player).loop(((CircusStageView)model).game.time, getWorkAnimation(front));

					spineRendererActor.addAction(Actions.sequence(Actions.delay(workTime), Actions.run(stateRunnable)));
					break;
				case GO_TO_TARGET:
					PointFloat moveTarget = calculateMoveTarget();
					Group centerShowArea = ((CircusStageView)getModel()).centerShowArea;
					// The target is in the same frame as the configured positions and is shifted
					// into the show area like them.
					moveAndScale(moveTarget.x - centerShowArea.getX(), moveTarget.y - centerShowArea.getY());
					break;
				case GO_TO_LAST_TARGET:
					moveAndScale(lastPosOnStageX, lastPosOnStageY);
					break;
				case GO_TO_BEGINNING:
					moveAndScale(startPosX, startPosY);
					break;
				case FADE_OUT:
					((SpineClipPlayer)spineRenderer.player).loop(((CircusStageView)model).game.time, getWorkAnimation(false));
					spineRendererActor.setPosition(startPosX, startPosY);
					spineRendererActor.getColor().a = 1;
					spineRendererActor.setScale(calculateScale(spineRendererActor.getY()));
					spineRendererActor.addAction(Actions.sequence(Actions.alpha(0, fadeOutTime, null),
							Actions.run(stateRunnable)));
					break;
			}
			currentState = newState;
		}
	}

	/**
	 * Weighted pick: ratings {1, 3} with random 0.5 give 2, then 2-1=1, then 1-3=-2, so index 1
	 * wins. Empty ratings or an id with no matching clip give the idle clip; animations must be at
	 * least as long as the ratings.
	 */
	private SpineClip getWorkAnimation(boolean front) {
		if (onlyFrontWork) {
			front = true;
		}
		String[] animations = front ? animationsWorkFront : animationsWorkBack;
		float[] animationRatings = front ? animationRatingsWorkFront : animationRatingsWorkBack;

		SpineClip clip;
		float rating = 0;
		Array<SpineClip> actAnimations = front ? clips.actsFront : clips.actsBack;

		for (int i = 0; i < animationRatings.length; i++) {
			rating += animationRatings[i];
		}
		rating *= Math.random();
		for (int i = 0; i < animationRatings.length; i++) {
			rating -= animationRatings[i];
			if (rating <= 0) {
				String animationId = animations[i];
				for (int j = 0; j < actAnimations.size; j++) {
					clip = actAnimations.get(j);
					if (animationId.equals(clip.id)) {
						return clip;
					}
				}
				break;
			}
		}
		clip = front ? clips.idleFront : clips.idleBack;
		return clip;
	}

	@Override
	public boolean isStopping() {
		return currentState == CharacterState.FADE_OUT
				|| currentState == CharacterState.GO_TO_LAST_TARGET
				|| currentState == CharacterState.GO_TO_BEGINNING;
	}

	private void moveAndScale(float targetX, float targetY) {
		float moveTime = calculateMoveTime(spineRendererActor.getX(), spineRendererActor.getY(), targetX, targetY);
		float scale = calculateScale(targetY);
		spineRendererActor.addAction(Actions.sequence(
				Actions.parallel(Actions.moveTo(targetX, targetY, moveTime, null),
						Actions.scaleTo(scale, scale, moveTime, null)), Actions.run(stateRunnable)));
		spineRenderer.player.stop();
		// Taken before the move runs, so not moving upward means the character faces front.
		front = targetY <= spineRendererActor.getY();
		// Toggles the mirror only when the walking direction disagrees with the current flip; an
		// equal x counts as moving right.
		if ((targetX < spineRendererActor.getX()) ^ flipped) {
			flipped = flipped == true ? false : true;
			spineRenderer.postTransform.flipHorizontal();
		}
		((SpineClipPlayer)spineRenderer.player).loop(((CircusStageView)model).game.time, front ? clips.walkFront
				: clips.walkBack);
	}

	/**
	 * @param y
	 *            relative position to show area, not view area at play
	 */
	private float calculateScale(float y) {
		float scale;
		CircusStageView stageView = getModel();
		float fahrestY = stageView.stageEdgeEllipse.getY() + stageView.stageEdgeEllipse.getHeight();
		if (y > fahrestY) {
			scale = minScale;
		} else {
			float closestY = stageView.centerShowArea.getY();
			if (y < closestY) {
				scale = maxScale;
			} else {
				scale = minScale + (fahrestY - y) / (fahrestY - closestY) * (maxScale - minScale);
			}
		}
		return scale;
	}

	/**
	 * Straight-line distance over cleanerVelocity: a 30,40 offset at velocity 100 takes 0.5
	 * seconds.
	 */
	private float calculateMoveTime(float startX, float startY, float endX, float endY) {
		float velocity = ((Circus)getModel().getModel()).info.cleanerVelocity;
		float distanceX = startX - endX;
		float distanceY = startY - endY;
		float distance = (float)Math.sqrt(distanceX * distanceX + distanceY * distanceY);
		return distance / velocity;
	}

	protected abstract NyaCharacterClips initClips(CircusInfo info);

	@Override
	public boolean isActive() {
		return currentState == CharacterState.WORK || currentState == CharacterState.GO_TO_TARGET;
	}

	@Override
	protected boolean allowsSimultaneousActs() {
		return true;
	}

	/**
	 * A null source gives an empty array; empty tokens between commas are skipped and tokens are
	 * not trimmed.
	 */
	protected Array<String> getStringArray(String source) {
		Array<String> tmpArray = new Array<String>();
		if (source != null) {
			StringTokenizer stoken = new StringTokenizer(source, ",");
			while (stoken.hasMoreTokens()) {
				tmpArray.add(stoken.nextToken());
			}
		}
		return tmpArray;
	}

	protected float[] getFloatArray(String source) {
		Array<String> tmpArray = getStringArray(source);
		float[] target = new float[tmpArray.size];
		for (int i = 0; i < tmpArray.size; i++) {
			// Throws NumberFormatException on a token that is not a number.
			target[i] = Float.valueOf(tmpArray.get(i));
		}
		return target;
	}

	@Override
	public void beforeSet(HolderView<MInt> holder, MInt newValue, MInt oldValue) {
	}

	@Override
	public void afterSet(HolderView<MInt> holder, MInt newValue, MInt oldValue) {
		// Reacts only when the counter grows, i.e. a clip reached its end, and only while the
		// player is bound.
		if (spineRenderer.player.isBound() && !spineRenderer.player.isUnbinding() && newValue.getValue() > oldValue.getValue()) {
			if (nextStateForAtomicAnimations != null) {
				// Passes true so the stored state is not deferred a second time.
				switchState(nextStateForAtomicAnimations, true);
				nextStateForAtomicAnimations = null;
			}
			if (currentState == CharacterState.WORK) {
				((SpineClipPlayer)spineRenderer.player).loop(((CircusStageView)model).game.time, getWorkAnimation(front));
			}
		}
	}

	@Override
	public void onAct(float delta) {
		// Removing and re-adding puts the actor last among the show area's children, so it draws
		// on top; done only when its y changed.
		if (spineRendererActor.getY() != actorOldPosY) {
			actorOldPosY = spineRendererActor.getY();
			Group stageRoot = ((CircusStageView)getModel()).centerShowArea;
			spineRendererActor.remove();
			stageRoot.addActor(spineRendererActor);
		}
	}

	protected abstract PointFloat calculateMoveTarget();
}
