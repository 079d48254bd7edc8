/*
 * Drives one Spine clip: onPlay borrows a skeleton and animation state from the clip set's pool
 * and loops the clip's animation on track 0, and onStop returns that state to the pool. Each
 * update advances track 0 by the frame time scaled by speed, poses the skeleton, and runs the
 * end-of-clip action when the loop count changes. getPos and setPos work in the track-time units
 * of that entry.
 */
package lorvario.common.gdx.api.spine;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationState.TrackEntry;
import com.esotericsoftware.spine.Skeleton;

import lorvario.common.api.clip.model.AbstractClipPlayer;
import lorvario.common.api.time.model.Time;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.GdxDebugSettings;
import lorvario.context.annotations.Autowired;

public class SpineClipPlayer extends AbstractClipPlayer<SpineClip> {

	public GdxDebugSettings debugSettings;

	@Autowired
	public GdxContextGame game;

	public SpineClipState state;

	@Override
	public void init() {
		super.init();
		debugSettings = game.getDebugSettings();
	}

	@Override
	protected void onPlay() {

		assert state == null;

		SpineClipSet set = model.set;
		state = set.statePool.get();

		// AnimationState reads the timelines field directly; getTimelines loads a lazily loaded
		// animation into it.
		model.animation.getTimelines();

		state.animationState.setAnimation(0, model.animation, true);

		state.skeleton.setToSetupPose();
	}

	@Override
	protected void onStop() {
		if (isBound()) {
			SpineClipSet set = model.set;

			if (state != null) {
				set.statePool.put(state);
				state = null;
			}
		}
	}

	@Override
	public void update(Time time) {

		// a player unbound from its clip while it plays (its holder cleared) stops
		if (!isBound()) {
			stop();
			return;
		}

		if (!debugSettings.skipUpdateSpine && !isPaused()) {
			if (model.duration > 0) {

				float dt = time.getDt();
				if (dt == 0) {
					return;
				}

				AnimationState animationState = state.animationState;

				animationState.setTimeScale(speed.getFloat());
				animationState.update(dt);

				final Skeleton skeleton = state.skeleton;
				animationState.apply(skeleton);
				skeleton.updateWorldTransform();

				TrackEntry entry = animationState.getCurrent(0);

				if (entry != null) {
					// Number of whole loops played: track time 2.3 with animation end 1.0 gives 2,
					// and a change from the stored count means the end was passed since the last
					// update.
					int counter = (int) (entry.getTrackTime() / entry.getAnimationEnd());
					int oldCounter = eofCounter.getInt();
					if (counter != oldCounter) {

						// Negative track time, such as from a negative speed, gives a negative
						// count; its magnitude is kept and the state is advanced by one clip
						// duration.
						if (counter < 0) {
							counter = -counter;
							animationState.update(model.duration);
						}

						EofAction action = eofAction.get();
						switch (action) {

						case PAUSE:

							pause();
							// Parks just before the end, so the pose shows the last frame instead
							// of wrapping to the first.
							setPos(model.duration - 0.01f);
							break;

						case REWIND:

							pause();
							setPos(0);
							break;

						case STOP:

							stop();
							break;
						default:
							break;
						}

						// The action just taken may have left the player unbound, and then the
						// counter is not written.
						if (isBound()) {
							eofCounter.setInt(counter);
						}
					}
				}
			} else {
				// static pose
				AnimationState animationState = state.animationState;
				final Skeleton skeleton = state.skeleton;
				animationState.apply(skeleton);
				skeleton.updateWorldTransform();
			}
		}
	}

	@Override
	public float getPos() {
		float f = 0;
		if (state != null) {
			TrackEntry entry = state.animationState.getCurrent(0);
			if (entry != null) {
				return getNormalTime(entry);
			}
		}

		return f;
	}

	float getNormalTime(TrackEntry entry) {
		float t = entry.getTrackTime();
		float et = entry.getAnimationEnd();
		// Track time folded into one loop: -0.5 with end 2.0 gives -0.5 from %, then 1.5 after
		// adding the end.
		float nt = t % et;

		if (nt < 0) {
			nt += et;
		}

		assert nt >= 0 && nt <= et;
		return nt;
	}

	@Override
	public void setPos(float pos) {
		if (state != null) {

			AnimationState animationState = state.animationState;

			TrackEntry entry = animationState.getCurrent(0);

			if (entry != null) {

				final Skeleton skeleton = state.skeleton;

				float currentPos = entry.getTrackTime();
				float posDiff = pos - currentPos;

				// Dividing by speed means the update, which the state multiplies by its time
				// scale, moves track time by exactly pos minus the current time.
				posDiff /= speed.getFloat();
				animationState.update(posDiff);
				animationState.apply(skeleton);
				skeleton.updateWorldTransform();
			}
		}
	}

}
