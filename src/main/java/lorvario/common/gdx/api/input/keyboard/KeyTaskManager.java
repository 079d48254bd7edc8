/*
 * A set of held keys is kept by a listener that is added to the InputApi listeners on bind and
 * removed on unbind. On each key down, every task whose last key is that key and whose keys are
 * all held is run.
 */
package lorvario.common.gdx.api.input.keyboard;

import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntSet;

import lorvario.common.gdx.api.input.InputApi;
import lorvario.util.lang.BindableImpl;

/**
 * Bound to the InputApi, it runs a task when the last of its keys goes down while the others are
 * held.
 */
public class KeyTaskManager extends BindableImpl<InputApi> {

	public final Array<KeyTask> tasks = new Array<KeyTask>();

	final IntSet pressed = new IntSet();

	final InputProcessor listener = new InputAdapter() {
		@Override
		public boolean keyDown(int keycode) {
			pressed.add(keycode);
			for (int i = 0; i < tasks.size; i++) {
				KeyTask task = tasks.get(i);
				// Example: for keys {ALT_LEFT, F4}, pressing Alt then F4 runs the task, but
				// pressing F4 then Alt does not, because Alt is not the last key.
				if (task.keys[task.keys.length - 1] == keycode && isPressed(task.keys)) {
					task.run.run();
				}
			}
			return false;
		}

		@Override
		public boolean keyUp(int keycode) {
			pressed.remove(keycode);
			return false;
		}
	};

	/**
	 * Returns true for an empty array.
	 */
	boolean isPressed(int[] keys) {
		for (int key : keys) {
			if (!pressed.contains(key)) {
				return false;
			}
		}
		return true;
	}

	@Override
	protected void onBind(InputApi model) {
		super.onBind(model);
		model.listeners.add(listener);
	}

	@Override
	protected void onUnbind(InputApi model) {
		model.listeners.remove(listener);
		// Cleared because a key-up that happens while unbound is never seen, and the key would
		// otherwise stay pressed.
		pressed.clear();
		super.onUnbind(model);
	}

	public KeyTask addKeyPressRun(String description, Runnable run, int... keys) {
		KeyTask task = new KeyTask();
		task.description = description;
		task.run = run;
		// keys must hold at least one key, because keyDown reads the last one.
		task.keys = keys;
		tasks.add(task);
		return task;
	}

	public KeyTask addKeyPressRun(Runnable run, int... keys) {
		return addKeyPressRun(null, run, keys);
	}
}
