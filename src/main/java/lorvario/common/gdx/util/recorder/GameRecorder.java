/*
 * Captures input from the game's input api into a flat int array, each event stamped with its
 * game-time offset from startTime. update, called by the game's Time, replays those events.
 * Binding binds the three sub-recorders, registers both listeners and starts recording; unbinding
 * stops and undoes this. Once playback passes the last event it calls record(), which clears the
 * played events. save writes the events, then the properties, preferences and errors recorders in
 * that order, and load reads them back in the same order.
 */
package lorvario.common.gdx.util.recorder;

import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.utils.IntArray;

import java.io.ByteArrayOutputStream;

import lorvario.common.api.time.model.Time;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.api.input.InputApi;
import lorvario.util.io.DataSerializer;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Holder;
import lorvario.util.lang.LangHelper;

/**
 * Records a session to tell and repeat it: the input events with the game time they came at, and
 * through its recorders the environment, the preferences and the errors. It records from the
 * moment it is bound; play() feeds the recorded events to the input api at their times, then
 * recording starts again. As bytes: the events, then each recorder in turn.
 */
public class GameRecorder extends BindableImpl<GdxContextGame> implements DataSerializer, Time.Listener {

	public static GameRecorder instance;

	/**
	 * Type codes are stored in the second int of each event and switched on by dispatch, so their
	 * values must stay distinct and unchanged for saved recordings to replay.
	 */
	static final int KEY_DOWN = 0, KEY_UP = 1, KEY_TYPED = 2, TOUCH_DOWN = 3, TOUCH_UP = 4, TOUCH_DRAGGED = 5,
			MOUSE_MOVED = 6, SCROLLED = 7;

	/**
	 * Six ints an event: the time (float bits), the type and four arguments.
	 */
	static final int EVENT_SIZE = 6;

	/**
	 * Null means stopped: stop() sets it, and isRecording and isPlayback are then both false.
	 */
	public final Holder<RecorderMode> mode = LangHelper.holder();

	/**
	 * Each event is [time bits, type, a, b, c, d]. For example, a touchDown 1.5 s after start at
	 * (100, 200), pointer 0, button 1 is stored as floatToIntBits(1.5f), 3, 100, 200, 0, 1.
	 */
	final IntArray events = new IntArray();

	/**
	 * Game time the recording or playback started at.
	 */
	float startTime;

	/**
	 * Next event to play.
	 */
	int playIndex;

	final PropertiesRecorder propertiesRecorder = new PropertiesRecorder();
	final PreferencesRecorder preferencesRecorder = new PreferencesRecorder();
	final ErrorRecorder errorRecorder = new ErrorRecorder();
	/**
	 * This order is the order save and load use after the events, and getRecorder returns the
	 * first one matching the requested type.
	 */
	final BindableImpl<?>[] recorders = { propertiesRecorder, preferencesRecorder, errorRecorder };

	final InputAdapter inputListener = new InputAdapter() {

		@Override
		public boolean keyDown(int keycode) {
			return add(KEY_DOWN, keycode, 0, 0, 0);
		}

		@Override
		public boolean keyUp(int keycode) {
			return add(KEY_UP, keycode, 0, 0, 0);
		}

		@Override
		public boolean keyTyped(char character) {
			return add(KEY_TYPED, character, 0, 0, 0);
		}

		@Override
		public boolean touchDown(int screenX, int screenY, int pointer, int button) {
			return add(TOUCH_DOWN, screenX, screenY, pointer, button);
		}

		@Override
		public boolean touchUp(int screenX, int screenY, int pointer, int button) {
			return add(TOUCH_UP, screenX, screenY, pointer, button);
		}

		@Override
		public boolean touchDragged(int screenX, int screenY, int pointer) {
			return add(TOUCH_DRAGGED, screenX, screenY, pointer, 0);
		}

		@Override
		public boolean mouseMoved(int screenX, int screenY) {
			return add(MOUSE_MOVED, screenX, screenY, 0, 0);
		}

		@Override
		public boolean scrolled(float amountX, float amountY) {
			// Scroll amounts are floats, so they are kept as int bits and turned back in dispatch.
			return add(SCROLLED, Float.floatToIntBits(amountX), Float.floatToIntBits(amountY), 0, 0);
		}

		// Every event takes exactly EVENT_SIZE ints, which update relies on when stepping through
		// the array. The method always returns false, so it never reports an event as handled.
		boolean add(int type, int a, int b, int c, int d) {
			if (isRecording()) {
				events.add(Float.floatToIntBits(model.time.getTime() - startTime));
				events.add(type, a, b, c);
				events.add(d);
			}
			return false;
		}
	};

	@Override
	public void init() {
		super.init();
		// Makes the most recently initialized recorder reachable through the static field.
		instance = this;
	}

	@Override
	protected void onBind(GdxContextGame model) {
		super.onBind(model);
		propertiesRecorder.bind(model);
		preferencesRecorder.bind(model);
		errorRecorder.bind(model);
		model.inputApi.listeners.add(inputListener);
		model.time.addListener(this);
		// Recording starts as soon as the recorder is bound, with offsets measured from the
		// current game time.
		record();
	}

	@Override
	protected void onUnbind(GdxContextGame model) {
		stop();
		model.time.removeListener(this);
		model.inputApi.listeners.remove(inputListener);
		for (BindableImpl<?> recorder : recorders) {
			recorder.unbind();
		}
		super.onUnbind(model);
	}

	@SuppressWarnings("unchecked")
	public <T> T getRecorder(Class<T> type) {
		for (BindableImpl<?> recorder : recorders) {
			if (type.isInstance(recorder)) {
				return (T) recorder;
			}
		}
		// Null when none of the three recorders is of the requested type.
		return null;
	}

	public boolean isRecording() {
		return mode.get() == RecorderMode.record;
	}

	public boolean isPlayback() {
		return mode.get() == RecorderMode.playback;
	}

	/**
	 * Starts a new recording. Listeners of the mode still see the old events.
	 */
	public void record() {
		mode.set(RecorderMode.record);
		events.clear();
		startTime = model.time.getTime();
	}

	public void play() {
		playIndex = 0;
		// Event times are offsets, so playback is re-anchored to now: an event recorded at 2.0 s
		// plays once 2.0 s of game time have passed since play().
		startTime = model.time.getTime();
		// The mode is set last, so a mode listener already sees playIndex and startTime reset.
		mode.set(RecorderMode.playback);
	}

	public void stop() {
		mode.set(null);
	}

	/**
	 * Drops the events recorded so far.
	 */
	public void clear() {
		// Only while recording; during playback update is still reading the events.
		if (isRecording()) {
			events.clear();
			startTime = model.time.getTime();
		}
	}

	@Override
	public void update(Time time) {
		if (!isPlayback()) {
			return;
		}
		float elapsed = time.getTime() - startTime;
		// Every event that is due is played in one update, so a long frame can dispatch several.
		// With elapsed 0.5 and events at 0.1, 0.4 and 0.6, the first two are dispatched and the
		// loop stops at 0.6.
		while (playIndex < events.size && Float.intBitsToFloat(events.get(playIndex)) <= elapsed) {
			// playIndex points at the time slot; dispatch is given the index of the type slot
			// right after it.
			dispatch(model.inputApi, playIndex + 1);
			playIndex += EVENT_SIZE;
		}
		// Also reached at once when play() starts with no events, so the next update switches
		// straight back to recording.
		if (playIndex >= events.size) {
			record();
		}
	}

	void dispatch(InputApi input, int i) {
		// Reads the backing array directly: i is the type slot and i+1 to i+4 are the four
		// arguments. An unknown type dispatches nothing.
		int[] e = events.items;
		switch (e[i]) {
		case KEY_DOWN:
			input.keyDown(e[i + 1]);
			break;
		case KEY_UP:
			input.keyUp(e[i + 1]);
			break;
		case KEY_TYPED:
			input.keyTyped((char) e[i + 1]);
			break;
		case TOUCH_DOWN:
			input.touchDown(e[i + 1], e[i + 2], e[i + 3], e[i + 4]);
			break;
		case TOUCH_UP:
			input.touchUp(e[i + 1], e[i + 2], e[i + 3], e[i + 4]);
			break;
		case TOUCH_DRAGGED:
			input.touchDragged(e[i + 1], e[i + 2], e[i + 3]);
			break;
		case MOUSE_MOVED:
			input.mouseMoved(e[i + 1], e[i + 2]);
			break;
		case SCROLLED:
			input.scrolled(Float.intBitsToFloat(e[i + 1]), Float.intBitsToFloat(e[i + 2]));
			break;
		}
	}

	@Override
	public void save(DataIO io) {
		io.writeArray(events);
		for (BindableImpl<?> recorder : recorders) {
			((DataSerializer) recorder).save(io);
		}
	}

	@Override
	public void load(DataIO io) {
		// Cleared first so loading replaces the events instead of appending to them.
		events.clear();
		io.readArray(events);
		for (BindableImpl<?> recorder : recorders) {
			((DataSerializer) recorder).load(io);
		}
	}

	public byte[] saveBytes() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataIO io = new DataIO(out);
		save(io);
		io.close();
		return out.toByteArray();
	}

	public void loadBytes(byte[] bytes) {
		DataIO.loadBytes(this, bytes);
	}
}
