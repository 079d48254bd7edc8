package lorvario.common.api.clip.model;

import lorvario.common.api.time.model.Time;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Holder;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.lang.value.MFloatHolder;
import lorvario.util.lang.value.MIntHolder;

/**
 * Plays the bound clip on the ticks of a Time. eofCounter counts the passes through the clip's end,
 * where eofAction decides what happens next; play keeps the eofAction, loop sets LOOP.
 */
public abstract class AbstractClipPlayer<T extends AbstractClip> extends BindableImpl<T> implements Time.Listener {

	public enum EofAction {
		LOOP, STOP, PAUSE, REWIND
	}

	public final Holder<EofAction> eofAction = Holder.Impl.create(EofAction.LOOP);

	public final MIntHolder eofCounter = new MIntHolder();

	public final MFloatHolder speed = new MFloatHolder(1);

	public final MBooleanHolder playing = new MBooleanHolder();

	public final MBooleanHolder paused = new MBooleanHolder();

	Time time;

	protected abstract void onPlay();

	protected abstract void onStop();

	public abstract float getPos();

	public abstract void setPos(float pos);

	public T getClip() {
		return model;
	}

	/**
	 * A null time leaves the updates to the caller.
	 */
	public void play(Time time, T clip) {
		stop();
		bind(clip);
		paused.setFalse();
		playing.setTrue();
		onPlay();
		this.time = time;
		if (time != null) {
			time.addListener(this);
		}
		// Reset last: an eof listener that plays another clip on the reset finds this one playing,
		// so its stop returns the borrowed state and the time listener before it starts anew.
		eofCounter.setInt(0);
	}

	public void loop(Time time, T clip) {
		eofAction.set(EofAction.LOOP);
		play(time, clip);
	}

	public void stop() {
		if (playing.getBoolean()) {
			if (time != null) {
				time.removeListener(this);
				time = null;
			}
			onStop();
			playing.setFalse();
		}
		unbindSafe();
	}

	public boolean isPlaying() {
		return playing.getBoolean();
	}

	public boolean isPaused() {
		return paused.getBoolean();
	}

	public void pause() {
		paused.setTrue();
	}

	public void resume() {
		paused.setFalse();
	}

	public void setSpeed(float speed) {
		this.speed.setFloat(speed);
	}

	public void seek(float pos) {
		setPos(pos);
	}

	/**
	 * Just under the duration, since a looping clip at its end time shows its first frame.
	 */
	public void seekToEnd() {
		setPos(model.duration - 0.01f);
	}
}
