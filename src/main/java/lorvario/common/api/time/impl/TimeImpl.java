package lorvario.common.api.time.impl;

import com.badlogic.gdx.utils.SnapshotArray;

import lorvario.common.api.time.model.Time;

public class TimeImpl implements Time {

	public float dt;

	public float time;

	protected final SnapshotArray<Time.Listener> listeners = new SnapshotArray<Time.Listener>(Time.Listener.class);

	@Override
	public float update(float dt) {
		this.dt = dt;
		time += dt;
		// a listener may remove itself, or one after it, while it is told; a removed one is not told
		Time.Listener[] items = listeners.begin();
		for (int i = 0, n = listeners.size; i < n; i++) {
			if (listeners.contains(items[i], true)) {
				items[i].update(this);
			}
		}
		listeners.end();
		return time;
	}

	@Override
	public float getTime() {
		return time;
	}

	@Override
	public void setTime(float time) {
		this.time = time;
	}

	@Override
	public float getDt() {
		return dt;
	}

	@Override
	public void addListener(Time.Listener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeListener(Time.Listener listener) {
		listeners.removeValue(listener, true);
	}

	/** drops every listener, as a new program's clock has none */
	public void removeListeners() {
		listeners.clear();
	}

	@Override
	public boolean containsListener(Time.Listener listener) {
		return listeners.contains(listener, true);
	}
}
