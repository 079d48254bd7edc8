package lorvario.common.api.time.impl;

import com.badlogic.gdx.utils.Array;

import lorvario.common.api.time.model.Time;

public class TimeImpl implements Time {

	public float dt;

	public float time;

	protected final Array<Time.Listener> listeners = new Array<Time.Listener>();

	@Override
	public float update(float dt) {
		this.dt = dt;
		time += dt;
		for (int i = 0; i < listeners.size; i++) {
			listeners.get(i).update(this);
		}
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

	@Override
	public boolean containsListener(Time.Listener listener) {
		return listeners.contains(listener, true);
	}

	@Override
	public Array<Time.Listener> getListeners() {
		return listeners;
	}
}
