/*
 * Keeps one stack trace string per failure event of the bound game and writes or reads the whole
 * list as a single array, so it travels inside a GameRecorder recording.
 */
package lorvario.common.gdx.util.recorder;

import com.badlogic.gdx.utils.Array;

import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.GdxContextGameEventType;
import lorvario.util.io.DataSerializer;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.event.PayloadEvent;

/**
 * Stack traces of the game's failures, oldest first.
 */
public class ErrorRecorder extends BindableImpl<GdxContextGame> implements DataSerializer {

	public final Array<String> stacks = LangHelper.array();

	final Callable.CP<PayloadEvent> gameEventListener = new Callable.CP<PayloadEvent>() {

		@Override
		public void call(PayloadEvent event) {
			// The trace is read from model.failure when the event arrives, so the game must set
			// failure before it fires the failure event.
			if (event.getType() == GdxContextGameEventType.failure) {
				stacks.add(StringHelper.getStackTrace(model.failure));
			}
		}
	};

	@Override
	protected void onBind(GdxContextGame model) {
		super.onBind(model);
		model.events.addListener(gameEventListener);
	}

	@Override
	protected void onUnbind(GdxContextGame model) {
		model.events.removeListener(gameEventListener);
		super.onUnbind(model);
	}

	@Override
	public void save(DataIO io) {
		io.writeArray(stacks);
	}

	@Override
	public void load(DataIO io) {
		// Cleared first so that loading replaces the list instead of appending to it.
		stacks.clear();
		io.readArray(stacks);
	}
}
