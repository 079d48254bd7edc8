package lorvario.common.gdx.api.render.model.clip;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import lorvario.common.api.clip.model.AbstractClip;
import lorvario.common.api.clip.model.AbstractClipPlayer;
import lorvario.common.api.time.model.Time;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.GdxDebugSettings;
import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.render.model.CompositeRenderer;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.lang.value.MInt;

/**
 * Renders what its player plays. Subclasses set player before init. A renderer with
 * disposeOnFinish disposes itself when its player stops.
 */
public abstract class AbstractClipRenderer<C extends AbstractClip, P extends AbstractClipPlayer<C>> extends AbstractGdxRenderer
		implements HolderListener<MBoolean> {

	@Autowired
	public GdxContextGame game;

	public GdxDebugSettings debugSettings;

	public P player;

	/**
	 * Time that play and loop attach the player to.
	 */
	public Time time;

	public ShaderProgram shader;

	public boolean disposeOnFinish;

	Runnable finishCallback;

	/**
	 * Looped once the playing clip reaches its end (playAndLoop).
	 */
	C nextClip;

	final HolderListener<MInt> eofListener = new HolderListener.Adapter<MInt>() {
		@Override
		public void afterSet(HolderView<MInt> holder, MInt newValue, MInt oldValue) {
			if (nextClip != null && newValue.getValue() > 0) {
				C clip = nextClip;
				nextClip = null;
				loop(clip);
			}
		}
	};

	@Override
	public void init() {
		super.init();
		debugSettings = game.getDebugSettings();
		player.playing.addListener(this);
		player.eofCounter.addListener(eofListener);
	}

	protected void onClipChange(C clip) {
	}

	/**
	 * A clip played or looped here replaces a clip that playAndLoop left to follow.
	 */
	public void play(C clip) {
		nextClip = null;
		onClipChange(clip);
		player.play(time, clip);
	}

	public void loop(C clip) {
		nextClip = null;
		onClipChange(clip);
		player.loop(time, clip);
	}

	public void loop(Time time, C clip) {
		this.time = time;
		loop(clip);
	}

	/**
	 * Plays the clip once in parent (when given); at its end runs finishCallback (when given) and
	 * disposes this renderer.
	 */
	public void playAndDispose(C clip, Time time, Runnable finishCallback, CompositeRenderer parent) {
		this.time = time;
		this.finishCallback = finishCallback;
		disposeOnFinish = true;
		if (parent != null) {
			parent.add(this);
		}
		player.eofAction.set(AbstractClipPlayer.EofAction.STOP);
		play(clip);
	}

	/**
	 * Plays first once, then loops next.
	 */
	public void playAndLoop(C first, C next) {
		play(first);
		nextClip = next;
	}

	@Override
	public void beforeSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
	}

	@Override
	public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
		if (!newValue.value) {
			if (finishCallback != null) {
				Runnable callback = finishCallback;
				finishCallback = null;
				callback.run();
			}
			if (disposeOnFinish) {
				disposeOnFinish = false;
				dispose();
			}
		}
	}

	@Override
	public void reset() {
		nextClip = null;
		finishCallback = null;
		disposeOnFinish = false;
		player.stop();
		// what its last user listened for on the eof counter stays with that user, not with the renderer's next one
		player.eofCounter.reset();
		player.eofCounter.addListener(eofListener);
		player.eofAction.set(AbstractClipPlayer.EofAction.LOOP);
		player.setSpeed(1);
		time = null;
		shader = null;
		super.reset();
	}
}
