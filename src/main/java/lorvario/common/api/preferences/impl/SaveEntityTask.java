package lorvario.common.api.preferences.impl;

import lorvario.common.api.pool.model.Poolable;
import lorvario.common.api.time.model.TimeTask;
import lorvario.context.impl.annotations.Bean;

@Bean(singleton = false)
public class SaveEntityTask implements Runnable, Poolable {
	PreferencesApiImpl api;
	Object entity;
	TimeTask task;

	@Override
	public void run() {
		api.execute(this);
	}

	@Override
	public void reset() {
		entity = null;
		task = null;
		api = null;
	}

}
