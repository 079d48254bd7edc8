package lorvario.common.gdx.api.input.keyboard;

import com.badlogic.gdx.Input;

/**
 * A run bound to keys pressed together.
 */
public class KeyTask {

	public String description;

	public int[] keys;

	public Runnable run;

	/** e.g. "Alt-Left+F4" */
	public String keysToString() {
		StringBuilder sb = new StringBuilder();
		for (int key : keys) {
			if (sb.length() > 0) {
				sb.append('+');
			}
			sb.append(Input.Keys.toString(key));
		}
		return sb.toString();
	}
}
